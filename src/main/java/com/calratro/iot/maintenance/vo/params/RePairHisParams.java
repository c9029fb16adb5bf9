/*
 * Holds the conditions of a paged repair-history query: a creation-time range, a device id, a
 * handling organization id, a repair state and a statistical type, all as strings. Page number and
 * size are inherited from PaginationParams. No field is parsed or checked here, so the time range
 * and state are passed on exactly as given.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 *
 * 功能描述：今日报修历史 history传的参数
 *
 */
public class RePairHisParams extends PaginationParams {
	//创建时间 开始
	private String createBeginTime;
	//创建时间 结束
	private String createEndTime;
	//注册编号
	private String deviceId;
	//组织id
	private String handleOrgId;
	//报修状态
	private String state;
	//查询条件
	private String statisticalType;

	public RePairHisParams() {}

	public String getCreateBeginTime() {
		return this.createBeginTime;
	}

	public String getCreateEndTime() {
		return this.createEndTime;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public String getHandleOrgId() {
		return this.handleOrgId;
	}

	public String getState() {
		return this.state;
	}

	public String getStatisticalType() {
		return this.statisticalType;
	}

	public void setCreateBeginTime(String createBeginTime) {
		this.createBeginTime = createBeginTime;
	}

	public void setCreateEndTime(String createEndTime) {
		this.createEndTime = createEndTime;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setHandleOrgId(String handleOrgId) {
		this.handleOrgId = handleOrgId;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStatisticalType(String statisticalType) {
		this.statisticalType = statisticalType;
	}

	/**
	 * Delegates paging to PaginationParams, which stores both ints as strings, so (1, 10) gives
	 * "1" and "10", and all six filters stay null.
	 */
	public RePairHisParams(int currentPage, int pageSize) {
		super(currentPage, pageSize);
	}

}
