/*
 * Carries the ids for a per-state statistics query: the assignor id and management unit as Long,
 * and the organization, owner organization and user ids as strings. It stands alone rather than
 * extending BaseParams, and toString renders it as JSON through fastjson.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;

/**
 * 各个状态统计入参
 */
public class StateStatisticsParams {

    // 用户ID
    private Long assignorId;
    // 组织id 维护计划模块
    private String orgId;
    //部门id 部门管理模块
    private String ownerOrgId;
    // 管理单位
    private Long rmOrgId;
    // 用户ID
    private String userId;

    public Long getAssignorId() {
        return this.assignorId;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public String getOwnerOrgId() {
        return this.ownerOrgId;
    }

    public Long getRmOrgId() {
        return this.rmOrgId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAssignorId(Long assignorId) {
        this.assignorId = assignorId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOwnerOrgId(String ownerOrgId) {
        this.ownerOrgId = ownerOrgId;
    }

    public void setRmOrgId(Long rmOrgId) {
        this.rmOrgId = rmOrgId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
	public String toString() {
		// Only getter-backed properties are written, and by default any of the five ids left null
		// is omitted from the JSON.
		return JSON.toJSONString(this);
	}

}
