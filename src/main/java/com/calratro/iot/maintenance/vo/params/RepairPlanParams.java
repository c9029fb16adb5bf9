/*
 * Adds a deviceTypeSid and a fault type, both strings, to the paging fields of PaginationParams
 * for a paged repair-plan query. The two-int constructor sets only paging.
 */
package com.calratro.iot.maintenance.vo.params;

public class RepairPlanParams extends PaginationParams {
	// 设备类型标识
	private String deviceTypeSid ;
	//故障类型
	private String faultType;

	public RepairPlanParams() {}

	public String getDeviceTypeSid() {
		return this.deviceTypeSid;
	}

	public String getFaultType() {
		return this.faultType;
	}

	public void setDeviceTypeSid(String deviceTypeSid) {
		this.deviceTypeSid = deviceTypeSid;
	}

	public void setFaultType(String faultType) {
		this.faultType = faultType;
	}

	public RepairPlanParams(int currentPage, int pageSize) {
		super(currentPage,pageSize);
	}

}
