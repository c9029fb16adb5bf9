/*
 * Carries one record's assignor, device, organisation, report and timing fields as a flat
 * serializable bean. Every getter returns its field as stored and every setter assigns without
 * checks, so callers alone must keep related fields, such as an id and its name, consistent.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java serialization derives one from the class structure, so
 * adding, removing or retyping a field breaks reading of previously serialized instances.
 */
public class NewDeviceRepairVO implements Serializable {
    /**
     * Ids are primitive ints, so an unset id reads as 0 rather than null and cannot be told apart
     * from a stored 0.
     */
    private int assignorId;
    private String assignorName;
    private String assignorPhone;
    /**
     * Times are kept as raw long values with no unit or conversion applied here; each defaults to
     * 0.
     */
    private long createTime;
    private int dataState;
    private int deviceId;
    private String deviceName;
    /**
     * String fields, unlike the numeric ones, default to null until set.
     */
    private String hiddenDangerLevelCode;
    private int id;
    private int orgId;
    private String orgName;
    private long planRepairTime;
    private String repairReason;
    private String reportContent;
    private long reportTime;
    private String reportUser;
    /**
     * The reporter is stored only as name and phone strings, with no numeric id field.
     */
    private String reportUserPhone;

    private long updateTime;

    public int getAssignorId() {
        return assignorId;
    }

    public String getAssignorName() {
        return assignorName;
    }

    public String getAssignorPhone() {
        return assignorPhone;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDataState() {
        return dataState;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getHiddenDangerLevelCode() {
        return hiddenDangerLevelCode;
    }

    public int getId() {
        return id;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public long getPlanRepairTime() {
        return planRepairTime;
    }

    public String getRepairReason() {
        return repairReason;
    }

    public String getReportContent() {
        return reportContent;
    }

    public long getReportTime() {
        return reportTime;
    }

    public String getReportUser() {
        return reportUser;
    }

    public String getReportUserPhone() {
        return reportUserPhone;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Setting an id leaves the matching name and phone fields untouched; they must be set
     * separately to stay in step.
     */
    public void setAssignorId(int assignorId) {
        this.assignorId = assignorId;
    }

    public void setAssignorName(String assignorName) {
        this.assignorName = assignorName;
    }

    public void setAssignorPhone(String assignorPhone) {
        this.assignorPhone = assignorPhone;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDataState(int dataState) {
        this.dataState = dataState;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setHiddenDangerLevelCode(String hiddenDangerLevelCode) {
        this.hiddenDangerLevelCode = hiddenDangerLevelCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPlanRepairTime(long planRepairTime) {
        this.planRepairTime = planRepairTime;
    }

    public void setRepairReason(String repairReason) {
        this.repairReason = repairReason;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public void setReportUser(String reportUser) {
        this.reportUser = reportUser;
    }

    public void setReportUserPhone(String reportUserPhone) {
        this.reportUserPhone = reportUserPhone;
    }

    /**
     * No other setter changes updateTime, so callers must set it themselves when they modify the
     * record.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
