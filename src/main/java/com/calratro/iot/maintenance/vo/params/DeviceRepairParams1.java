/*
 * Holds the filter and paging values of a device repair query as a mutable bean whose setters
 * store exactly what they receive. Most values, including times and paging, are strings.
 * assignorId and rmOrgId are Long and stay null until set. Callers either fill it field by field
 * after the no-arg constructor or start from the int paging constructor, and toString gives a JSON
 * view of whatever is set.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;

public class DeviceRepairParams1 {
    /**
     * Null means no assignor was supplied, so there is no primitive default to mistake for a real
     * id.
     */
    private Long assignorId;

    private String beginTime;

    private String currentPage;

    private String deviceId;

    private String deviceName;

    private String endTime;

    private String orgId;

    private String orgName;

    private String pageSize;

    private String pageStart;

    private String repairReason;

    private Long rmOrgId;

    private String updateTime;

    private String userId;

    public DeviceRepairParams1() {
    }

    public Long getAssignorId() {
        return assignorId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getPageStart() {
        return pageStart;
    }

    public String getRepairReason() {
        return repairReason;
    }

    public Long getRmOrgId() {
        return rmOrgId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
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

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageStart(String pageStart) {
        this.pageStart = pageStart;
    }

    public void setRepairReason(String repairReason) {
        this.repairReason = repairReason;
    }

    public void setRmOrgId(Long rmOrgId) {
        this.rmOrgId = rmOrgId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // fastjson reads the getters and, with default features, skips null values, so only
        // populated fields appear in the output.
        return JSON.toJSONString(this);
    }

	/**
	 * Stores the two ints as text, so (1, 10) yields currentPage "1" and pageSize "10"; pageStart
	 * and all filters remain null.
	 */
	public DeviceRepairParams1(int currentPage, int pageSize) {
		super();
		this.currentPage=String.valueOf(currentPage);
		this.pageSize = String.valueOf(pageSize);
	}
    

}
