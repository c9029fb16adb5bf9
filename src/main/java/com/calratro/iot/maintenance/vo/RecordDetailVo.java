/*
 * Holds the detail of one inspection record as a flat mutable bean: plain fields for the assignor,
 * device, organisation, plan and the user who marked the plan, plus two lists, one of image paths
 * and one of per-standard results of type RecordsValuesVo. Every field is private and reached only
 * through a matching getter and setter that read or assign it directly, with no validation or
 * conversion. No constructor sets anything, so until setters run the numeric fields read 0 and the
 * strings and lists read null, and callers must check the lists for null before iterating.
 */
package com.calratro.iot.maintenance.vo;

import java.util.List;

/**
 * 巡检记录详情model
 */
public class RecordDetailVo {

    /**
     * The assignor id is an int, while the name and telephone are separate strings that nothing
     * here checks against the id.
     */
    private int assignorId;
    private String assignorName;
    private String assignorTel;
    /**
     * Both timestamps are longs; this class only stores the number passed in and fixes neither
     * unit nor epoch.
     */
    private long createTime;
    /**
     * An int code with no meanings defined here; an unset record reports 0.
     */
    private int dataState;
    private int deviceId;
    private String deviceName;
    /**
     * This single path and the filePaths list are independent fields, and setting one never fills
     * or updates the other.
     */
    private String filePath;
    private String maintenanceSpecification;
    private String maintenanceTypeName;
    private int orgId;
    private String orgName;
    private int planId;
    /**
     * This time and the three planMarkedUser fields are set separately, so they can disagree if a
     * caller sets them inconsistently.
     */
    private long planMarkedTime;
    private int planMarkedUser;
    private String planMarkedUserName;
    private String planMarkedUserPhone;
    private String remark;

    private List<String> filePaths; // 图片
    private List<RecordsValuesVo> lstStandardVal;    // 巡检标准列表

    public int getAssignorId() {
        return assignorId;
    }

    public String getAssignorName() {
        return assignorName;
    }

    public String getAssignorTel() {
        return assignorTel;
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

    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns the stored list itself, so a caller adding or removing paths changes this object.
     */
    public List<String> getFilePaths() {
        return filePaths;
    }

    public List<RecordsValuesVo> getLstStandardVal() {
        return lstStandardVal;
    }

    public String getMaintenanceSpecification() {
        return maintenanceSpecification;
    }

    public String getMaintenanceTypeName() {
        return maintenanceTypeName;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getPlanId() {
        return planId;
    }

    public long getPlanMarkedTime() {
        return planMarkedTime;
    }

    public int getPlanMarkedUser() {
        return planMarkedUser;
    }

    public String getPlanMarkedUserName() {
        return planMarkedUserName;
    }

    public String getPlanMarkedUserPhone() {
        return planMarkedUserPhone;
    }

    public String getRemark() {
        return remark;
    }

    public void setAssignorId(int assignorId) {
        this.assignorId = assignorId;
    }

    public void setAssignorName(String assignorName) {
        this.assignorName = assignorName;
    }

    public void setAssignorTel(String assignorTel) {
        this.assignorTel = assignorTel;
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

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show through
     * getLstStandardVal.
     */
    public void setLstStandardVal(List<RecordsValuesVo> lstStandardVal) {
        this.lstStandardVal = lstStandardVal;
    }

    public void setMaintenanceSpecification(String maintenanceSpecification) {
        this.maintenanceSpecification = maintenanceSpecification;
    }

    public void setMaintenanceTypeName(String maintenanceTypeName) {
        this.maintenanceTypeName = maintenanceTypeName;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setPlanMarkedTime(long planMarkedTime) {
        this.planMarkedTime = planMarkedTime;
    }

    public void setPlanMarkedUser(int planMarkedUser) {
        this.planMarkedUser = planMarkedUser;
    }

    public void setPlanMarkedUserName(String planMarkedUserName) {
        this.planMarkedUserName = planMarkedUserName;
    }

    public void setPlanMarkedUserPhone(String planMarkedUserPhone) {
        this.planMarkedUserPhone = planMarkedUserPhone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
