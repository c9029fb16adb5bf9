/*
 * Holds the conditions of a maintenance plan-instance query, close to PlanRecordsParams, with
 * three differences. Paging is held as primitive ints, the plan period types are one string, and
 * there are extra device id, data source and page-type fields. Because pageSize and currentPage
 * are ints, an object made with the no-argument constructor reports page 0 and size 0 rather than
 * null. toString renders the object as JSON through fastjson.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 *
 * 功能描述：查询维护计划实例的查询参数
 *
 */
public class PlanRecordsParams2 {
	/**
	 * Has no comment of its own, and only its accessors touch it, since neither constructor sets
	 * it.
	 */
	private Long assignorId;
	//开始执行日期（统计计划执行时间，不是计划实例的时间）
	private String beginTime;
	//查询范围
	private Long dataState;
	//组织,设备组织
	private Long orgId;
	//设备ID
	private Long deviceId;
	//长期随手养护计划
	private String planType ;
	//数据来源（作业中心，临时工单，片区巡检，行业专项）
	private String dataSources ;
	//执行组织
	private Long executeOrgId;
	//管理单位
	private Long rmOrgId;
	//计划周期类型
	private String planPeriodTypes;
	//任务ID
	private Long recordId;
	//标准类型
	private String standardType ;
	//计划状态
	private List<Integer> states;
	//用户ID
	private Long userId;
	//页面类型
	private boolean isMessage;
	//每页数量
	private int pageSize;
	//当前页数
	private int currentPage;

	public PlanRecordsParams2() {}

	public Long getAssignorId() {
		return this.assignorId;
	}

	public String getBeginTime() {
		return this.beginTime;
	}

	/**
	 * Returns 0 when it was never set, because the field is a primitive int.
	 */
	public int getCurrentPage() {
		return this.currentPage;
	}

	public String getDataSources() {
		return this.dataSources;
	}

	public Long getDataState() {
		return this.dataState;
	}

	public Long getDeviceId() {
		return this.deviceId;
	}

	public Long getExecuteOrgId() {
		return this.executeOrgId;
	}

	public Long getOrgId() {
		return this.orgId;
	}

	public int getPageSize() {
		return this.pageSize;
	}

	public String getPlanPeriodTypes() {
		return this.planPeriodTypes;
	}

	public String getPlanType() {
		return this.planType;
	}

	public Long getRecordId() {
		return this.recordId;
	}

	public Long getRmOrgId() {
		return this.rmOrgId;
	}

	public String getStandardType() {
		return this.standardType;
	}

	public List<Integer> getStates() {
		return this.states;
	}

	public Long getUserId() {
		return this.userId;
	}

	/**
	 * The boolean accessor pair is isMessage and setMessage, so bean tools such as fastjson see a
	 * property named message, not isMessage.
	 */
	public boolean isMessage() {
		return this.isMessage;
	}

	public void setAssignorId(Long assignorId) {
		this.assignorId = assignorId;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setDataSources(String dataSources) {
		this.dataSources = dataSources;
	}

	public void setDataState(Long dataState) {
		this.dataState = dataState;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public void setExecuteOrgId(Long executeOrgId) {
		this.executeOrgId = executeOrgId;
	}

	public void setMessage(boolean isMessage) {
		this.isMessage = isMessage;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Takes the period types as a single string, where PlanRecordsParams takes a List of Integer,
	 * and nothing here splits or checks it.
	 */
	public void setPlanPeriodTypes(String planPeriodTypes) {
		this.planPeriodTypes = planPeriodTypes;
	}

	public void setPlanType(String planType) {
		this.planType = planType;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public void setRmOrgId(Long rmOrgId) {
		this.rmOrgId = rmOrgId;
	}

	public void setStandardType(String standardType) {
		this.standardType = standardType;
	}

	public void setStates(List<Integer> states) {
		this.states = states;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// The output always includes pageSize, currentPage and message, even when they are 0 or
		// false, because primitives are never null. Null object fields are left out by default.
		return JSON.toJSONString(this);
	}

	/**
	 * Stores the two ints as given with no conversion or range check, so (0, -1) is kept as it is.
	 */
	public PlanRecordsParams2(int currentPage, int pageSize) {
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}
	
}
