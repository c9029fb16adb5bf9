/*
 * Gathers the conditions of a maintenance-task query. These are the user and assignor ids, the
 * organization, executing organization and management unit, the plan and record ids, a begin time
 * and a data-state scope. They also include the plan and standard types and lists of plan period
 * types and states. Ids are Long and paging is two strings, because the class does not extend
 * PaginationParams. toString renders the whole object as JSON through fastjson.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 *
 * 功能描述：维护任务查询条件
 *
 */
public class PlanRecordsParams {
	// 用户ID
	private Long assignorId;
	// 开始时间
	private String beginTime;
	// 查询范围
	private Long dataState;
	// 执行组织
	private Long executeOrgId;
	// 当前组织
	private Long orgId;
	// 管理单位
	private Long rmOrgId;
	// 所属计划
	private Long planId;
	// 计划周期类型
	private List<Integer> planPeriodTypes;
	// 计划类型，长期润养护与特种养护
	private String planType;
	// 每页数量
	private String pageSize;
	// 当前页数
	private String currentPage;
	// 任务ID
	private Long recordId;
	// 标准类型
	private String standardType ;
	// 计划状态
	private List<Integer> states;
	// 用户ID
	private Long userId;
	public Long getAssignorId() {
		return this.assignorId;
	}

	public String getBeginTime() {
		return this.beginTime;
	}

	public String getCurrentPage() {
		return this.currentPage;
	}

	public Long getDataState() {
		return this.dataState;
	}

	public Long getExecuteOrgId() {
		return this.executeOrgId;
	}

	public Long getOrgId() {
		return this.orgId;
	}

	public String getPageSize() {
		return this.pageSize;
	}

	public Long getPlanId() {
		return this.planId;
	}

	/**
	 * Returns the very list the setter stored, so later changes the caller makes to that list show
	 * up here too.
	 */
	public List<Integer> getPlanPeriodTypes() {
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

	public void setAssignorId(Long assignorId) {
		this.assignorId = assignorId;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setDataState(Long dataState) {
		this.dataState = dataState;
	}

	public void setExecuteOrgId(Long executeOrgId) {
		this.executeOrgId = executeOrgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setPlanId(Long planId) {
		this.planId = planId;
	}

	/**
	 * Keeps the caller's list reference as given, and a null or empty list is stored with no
	 * check.
	 */
	public void setPlanPeriodTypes(List<Integer> planPeriodTypes) {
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

	/**
	 * Stores the caller's state list by reference, the same way as planPeriodTypes, with no copy
	 * or check.
	 */
	public void setStates(List<Integer> states) {
		this.states = states;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public PlanRecordsParams() {
	}

	/**
	 * fastjson writes every getter-backed property, with both lists as JSON arrays, and by default
	 * it leaves out properties that are null.
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}

	/**
	 * Sets only paging, converting both ints to strings, so every filter, both lists included,
	 * starts null.
	 */
	public PlanRecordsParams(int currentPage, int pageSize) {
		this.currentPage = String.valueOf(currentPage);
		this.pageSize = String.valueOf(pageSize);
	}

	/**
	 * Unlike PaginationParams, which turns the assignor into a string, this constructor keeps it
	 * as a Long in its own field. For example, (1, 20, 7L) gives "1", "20" and assignorId 7, and a
	 * null id stays null.
	 */
	public PlanRecordsParams(int currentPage, int pageSize, Long assignorId) {
		this.currentPage = String.valueOf(currentPage);
		this.pageSize = String.valueOf(pageSize);
		this.assignorId = assignorId;
	}


}
