/*
 * Parameters for handling a repair request. The class adds a device id, a dispose time, a planned
 * repair time as a Long and a repair reason to BusiDataHandleParams. The accessors for device id,
 * planned repair time and reason override the parent's, so they read and write the fields of this
 * class.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 *
 * 功能描述：报修处理传入参数
 *
 */
public class RepairHandleParams extends BusiDataHandleParams {

	private String deviceId ;
	private String disposeTime;
	private Long planRepairTime;
	private String repairReason;

	public RepairHandleParams() {
		super();
	}

	@Override
	public String getDeviceId() {
		return this.deviceId;
	}

	public String getDisposeTime() {
		return this.disposeTime;
	}

	@Override
	public Long getPlanRepairTime() {
		return this.planRepairTime;
	}

	@Override
	public String getRepairReason() {
		return this.repairReason;
	}

	/* (non-Javadoc)
	 * @see com.calratro.iot.maintenance.vo.params.BusiDataHandleParams#setDeviceId(java.lang.String)
	 */
	@Override
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDisposeTime(String disposeTime) {
		this.disposeTime = disposeTime;
	}

	/* (non-Javadoc)
	 * @see com.calratro.iot.maintenance.vo.params.BusiDataHandleParams#setPlanRepairTime(java.lang.Long)
	 */
	@Override
	public void setPlanRepairTime(Long planRepairTime) {
		this.planRepairTime = planRepairTime;
	}

	@Override
	public void setRepairReason(String repairReason) {
		this.repairReason = repairReason;
	}

	/**
	 * Hands dataState, id and assignor to BusiDataHandleParams unchanged, and the four fields of
	 * this class stay null until their setters run.
	 */
	public RepairHandleParams(String dataState, String id, String assignor) {
		super(dataState, id, assignor);
	}


}
