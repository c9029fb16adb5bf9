/*
 * Carries the filter and paging values of a device repair query as a mutable bean: each field has
 * a plain getter and setter, and nothing is validated or converted on the way in. Times, ids and
 * paging values are held as strings, except assignorId and rmOrgId, which are Long and may be
 * null. The int constructor is the only place numbers are turned into text. toString renders the
 * current field values as JSON through fastjson.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;

public class DeviceRepairParams {
    /**
     * Boxed Long, so an unset assignor stays null rather than defaulting to zero; rmOrgId behaves
     * the same way.
     */
    private Long assignorId;

    private String beginTime;

    /**
     * Paging values are held as text, and the setters accept any string, including blank or
     * non-numeric ones, without checking.
     */
    private String currentPage;

    private String deviceId;

    private String deviceName;

    private String endTime;

    private String orgId;

    private String orgName;

    private String ownerOrgId;

    private String pageSize;

    private String pageStart;

    private String repairReason;

    private Long rmOrgId;

    private String state;

    private String updateTime;

    private String userId;

    private String userTypes;

    public DeviceRepairParams() {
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

    public String getOwnerOrgId() {
        return ownerOrgId;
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

    public String getState() {
        return state;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserTypes() {
        return userTypes;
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

    public void setOwnerOrgId(String ownerOrgId) {
        this.ownerOrgId = ownerOrgId;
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

    public void setState(String state) {
        this.state = state;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserTypes(String userTypes) {
        this.userTypes = userTypes;
    }
    

    @Override
    public String toString() {
        // Serializes through the getters with fastjson's default settings, under which null fields
        // are left out, so a freshly paged instance prints only its two page keys.
        return JSON.toJSONString(this);
    }

	/**
	 * Converts both page numbers to text with String.valueOf and leaves every other field null,
	 * including pageStart, which is not derived here. For example, (3, 20) stores currentPage "3"
	 * and pageSize "20". Zero or negative ints are stored as given.
	 */
	public DeviceRepairParams(int currentPage, int pageSize) {
		super();
		this.currentPage=String.valueOf(currentPage);
		this.pageSize = String.valueOf(pageSize);
	}
    

}
