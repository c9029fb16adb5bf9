/*
 * Carries what is submitted when a rectification order changes state: the order id, a dataType
 * naming the target state, a fault cause, an amount, a solution and a state. All are strings, held
 * on top of BaseParams. The amount is kept as text with no number check. Nothing here limits
 * dataType to a fixed set of values.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 *
 * 功能描述：整改单各个状态 提交参数
 *
 */
public class StartRepairParams extends BaseParams {

	//整改单ID
	private String dataId;
	//整改单状态(unreformed/未整改 repaired/已整改 completed/审核通过 SHBH/审核不通过)
	private String dataType ;
		//故障原因
	private String faultType;
	//整改金额
	private String repairAmount;
	//整改方案
	private String solution ;
	//状态(整改单状态)
	private String state;

	public String getDataId() {
		return this.dataId;
	}

	public String getDataType() {
		return this.dataType;
	}

	public String getFaultType() {
		return this.faultType;
	}

	public String getRepairAmount() {
		return this.repairAmount;
	}

	public String getSolution() {
		return this.solution;
	}

	public String getState() {
		return this.state;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setFaultType(String faultType) {
		this.faultType = faultType;
	}

	public void setRepairAmount(String repairAmount) {
		this.repairAmount = repairAmount;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public void setState(String state) {
		this.state = state;
	}

}
