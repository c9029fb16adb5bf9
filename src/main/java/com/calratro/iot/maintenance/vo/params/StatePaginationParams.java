/*
 * Holds the filters of a paged maintenance-task detail query: the assigned user id as a Long, a
 * begin and end time, a device id and several state strings. Page number and size are inherited
 * from PaginationParams. dataState and dataStates are separate fields with their own accessors,
 * and nothing here fills one from the other or checks that the end time follows the begin time.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 *
 * 功能描述：各个部分的维护任务明细查询参数
 *
 */
public class StatePaginationParams extends PaginationParams {
	// 用户ID
	private Long assignUserId;
	// 开始时间
	private String beginTime;
	// 任务状态
	private String dataState;
	// 管理单位搜索条件
	private String dataStateCode;
	// 任务状态
	private String dataStates;
	// 注册编号
	private String deviceId;
	// 结束时间
	private String endTime;
	// 维护点分类
	private String notTaskDivisionState;
	// 维护计划状态
	private String state;
	
	/**
	 * Leaves assignUserId, every string filter and the inherited paging null until they are set.
	 */
	public StatePaginationParams() {}
	
	public Long getAssignUserId() {
		return this.assignUserId;
	}
	public String getBeginTime() {
		return this.beginTime;
	}
	public String getDataState() {
		return this.dataState;
	}
	public String getDataStateCode() {
		return this.dataStateCode;
	}
	public String getDataStates() {
		return this.dataStates;
	}
	public String getDeviceId() {
		return this.deviceId;
	}
	public String getEndTime() {
		return this.endTime;
	}
	public String getNotTaskDivisionState() {
		return this.notTaskDivisionState;
	}
	public String getState() {
		return this.state;
	}
	public void setAssignUserId(Long assignUserId) {
		this.assignUserId = assignUserId;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public void setDataState(String dataState) {
		this.dataState = dataState;
	}
	public void setDataStateCode(String dataStateCode) {
		this.dataStateCode = dataStateCode;
	}
	public void setDataStates(String dataStates) {
		this.dataStates = dataStates;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setNotTaskDivisionState(String notTaskDivisionState) {
		this.notTaskDivisionState = notTaskDivisionState;
	}
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Delegates paging to PaginationParams, which stores both ints as strings, so (2, 50) gives
	 * "2" and "50". Every filter, assignUserId included, starts null.
	 */
	public StatePaginationParams(int currentPage, int pageSize) {
		super(currentPage, pageSize);
	}


}
