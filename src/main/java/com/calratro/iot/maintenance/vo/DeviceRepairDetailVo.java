/*
 * Carries the details of one repair report as a serializable bean with no logic. It covers the
 * repair user and reporter, the device, fault type and content, the report and planned repair
 * times, an attachment path, data state, org and creation time. Numeric fields are primitives, so
 * an unset one reads as 0 and cannot be told apart from a real zero.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure.
 * Changing its members changes the computed value and breaks reading instances serialized earlier.
 */
public class DeviceRepairDetailVo implements Serializable {
    /**
     * 报修Id
     */
    private int id;
    /**
     * 报修用户id
     */
    private int repairUserId;
    /**
     * 报修用户名
     */
    private String repairUserName;
    /**
     * 报修用户电话
     */
    private String repairUserTel;
    /**
     * 设备id
     */
    private int deviceId;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 报修故障类型名称
     */
    private String faultTypeName;
    /**
     * 报修内容
     */
    private String reportContent;
    /**
     * 报修时间
     */
    private long reportTime;
    /**
     * 报修人
     */
    private String reportUser;
    /**
     * 报修人电话
     */
    private String reportUserPhone;
    /**
     * 计划修理时间
     */
    private long planRepairTime;
    /**
     * A single path string stored as given. Unlike DeviceDocsVO, no setter here fills it from
     * another field.
     */
    private String filePath;
    /**
     * 数据状态
     */
    private int dataState;
    /**
     * 组织Id
     */
    private int orgId;
    /**
     * 组织名字
     */
    private String orgName;
    /**
     * 创建时间
     */
    private long createTime;

    /**
     * Returns 0 when never set, since the field is a primitive long.
     */
    public long getCreateTime() {
        return createTime;
    }

    public int getDataState() {
        return dataState;
    }

    /**
     * An int here, while DevicePart2VO uses Integer and DevicePartVO uses Long for deviceId. Ids
     * beyond the int range cannot be stored.
     */
    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFaultTypeName() {
        return faultTypeName;
    }

    public String getFilePath() {
        return filePath;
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

    /**
     * Returns 0 when no planned repair time was set.
     */
    public long getPlanRepairTime() {
        return planRepairTime;
    }

    public int getRepairUserId() {
        return repairUserId;
    }

    public String getRepairUserName() {
        return repairUserName;
    }

    public String getRepairUserTel() {
        return repairUserTel;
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

    /**
     * Setters store values as given, with no trimming and no range checks.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Any int is accepted, because nothing here limits which data states are allowed.
     */
    public void setDataState(int dataState) {
        this.dataState = dataState;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFaultTypeName(String faultTypeName) {
        this.faultTypeName = faultTypeName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A primitive int, so clearing the org is not possible and an unset org reads as 0.
     */
    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPlanRepairTime(long planRepairTime) {
        this.planRepairTime = planRepairTime;
    }

    public void setRepairUserId(int repairUserId) {
        this.repairUserId = repairUserId;
    }

    public void setRepairUserName(String repairUserName) {
        this.repairUserName = repairUserName;
    }

    public void setRepairUserTel(String repairUserTel) {
        this.repairUserTel = repairUserTel;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    /**
     * reportUser and repairUserName are separate fields. Setting one never fills the other.
     */
    public void setReportUser(String reportUser) {
        this.reportUser = reportUser;
    }

    public void setReportUserPhone(String reportUserPhone) {
        this.reportUserPhone = reportUserPhone;
    }
}
