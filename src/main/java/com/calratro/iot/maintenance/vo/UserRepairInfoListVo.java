/*
 * Holds one repair report row as a BaseRecyclerViewAdapterHelper multi-type item: who reported it,
 * who assigned it, who repairs it, the device and organisation, several timestamps and attachment
 * fields. Its getItemType is 0, which separates it from patrol items (1) and maintenance items
 * (2). Many fields are typed Object, so their getters return whatever was stored, and callers must
 * check the runtime type or use toString. The remaining ids and times are primitives that read as
 * 0 when never set, and every setter stores its argument unchecked.
 */
package com.calratro.iot.maintenance.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class UserRepairInfoListVo implements MultiItemEntity {

    private int assignorId;
    private String assignorName;
    private String assignorPhone;
    /**
     * Object-typed, as are auditFiles, filePath, files, repairFilePath and repairFiles. Each path
     * field has a files partner, but the class neither links nor converts the pairs.
     */
    private Object auditFilePath;
    private Object auditFiles;
    /**
     * Object, unlike dataState below, so this status may be null while dataState always holds a
     * number.
     */
    private Object authStatus;
    /**
     * Primitive long, like planRepairTime, repairTime, reportTime and updateTime. Unset values
     * read as 0, so callers cannot tell a missing time from 0.
     */
    private long createTime;
    private Object dataSource;
    private int dataState;
    /**
     * int here, while UpkeepCheckRecordVO holds deviceId as a nullable Long. Moving a value
     * between the two needs a null check, and values above Integer.MAX_VALUE do not fit.
     */
    private int deviceId;
    private String deviceName;
    /**
     * Object rather than long like the other time fields, so it can be null and has no fixed type.
     */
    private Object disposeTime;
    /**
     * Object; the class does no numeric conversion, so callers must check whether a number or text
     * was stored.
     */
    private Object expectedHours;
    private Object faultReason;
    /**
     * Object, like faultTypeName; the two are set independently and nothing here derives one from
     * the other.
     */
    private Object faultType;
    private Object faultTypeName;
    private Object filePath;
    private Object files;
    /**
     * Object, while hiddenDangerLevelCode beside it is a String; the two are not derived from each
     * other here.
     */
    private Object hiddenDangerLevel;
    private String hiddenDangerLevelCode;
    /**
     * Primitive int, 0 when unset.
     */
    private int id;
    /**
     * Object next to the single int id; whoever fills it decides its shape, and nothing keeps it
     * in sync with id.
     */
    private Object ids;
    private int orgId;
    private String orgName;
    private long planRepairTime;
    private Object remark;
    /**
     * Object, so the amount has no fixed numeric type and callers must convert it.
     */
    private Object repairAmount;
    private Object repairFilePath;
    private Object repairFiles;
    private Object repairReason;
    private long repairTime;
    /**
     * Repairing user's id as an int, 0 when unset. repairUserName and repairUserTel are stored
     * separately and not looked up from it.
     */
    private int repairUserId;
    private String repairUserName;
    private String repairUserTel;
    private String reportContent;
    private long reportTime;
    private String reportUser;
    private String reportUserPhone;
    private Object solution;
    /**
     * Object, so a state value can be a number, text or null; the class maps no values.
     */
    private Object state;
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

    public Object getAuditFilePath() {
        return auditFilePath;
    }

    public Object getAuditFiles() {
        return auditFiles;
    }

    public Object getAuthStatus() {
        return authStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Object getDataSource() {
        return dataSource;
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

    public Object getDisposeTime() {
        return disposeTime;
    }

    public Object getExpectedHours() {
        return expectedHours;
    }

    public Object getFaultReason() {
        return faultReason;
    }

    public Object getFaultType() {
        return faultType;
    }

    public Object getFaultTypeName() {
        return faultTypeName;
    }

    public Object getFilePath() {
        return filePath;
    }

    public Object getFiles() {
        return files;
    }

    public Object getHiddenDangerLevel() {
        return hiddenDangerLevel;
    }

    public String getHiddenDangerLevelCode() {
        return hiddenDangerLevelCode;
    }

    public int getId() {
        return id;
    }

    public Object getIds() {
        return ids;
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

    public Object getRemark() {
        return remark;
    }

    public Object getRepairAmount() {
        return repairAmount;
    }

    public Object getRepairFilePath() {
        return repairFilePath;
    }

    public Object getRepairFiles() {
        return repairFiles;
    }

    public Object getRepairReason() {
        return repairReason;
    }

    public long getRepairTime() {
        return repairTime;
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

    public Object getSolution() {
        return solution;
    }

    public Object getState() {
        return state;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAssignorId(int assignorId) {
        this.assignorId = assignorId;
    }

    public void setAssignorName(String assignorName) {
        this.assignorName = assignorName;
    }

    public void setAssignorPhone(String assignorPhone) {
        this.assignorPhone = assignorPhone;
    }

    public void setAuditFilePath(Object auditFilePath) {
        this.auditFilePath = auditFilePath;
    }

    public void setAuditFiles(Object auditFiles) {
        this.auditFiles = auditFiles;
    }

    public void setAuthStatus(Object authStatus) {
        this.authStatus = authStatus;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDataSource(Object dataSource) {
        this.dataSource = dataSource;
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

    public void setDisposeTime(Object disposeTime) {
        this.disposeTime = disposeTime;
    }

    public void setExpectedHours(Object expectedHours) {
        this.expectedHours = expectedHours;
    }

    public void setFaultReason(Object faultReason) {
        this.faultReason = faultReason;
    }

    public void setFaultType(Object faultType) {
        this.faultType = faultType;
    }

    public void setFaultTypeName(Object faultTypeName) {
        this.faultTypeName = faultTypeName;
    }

    public void setFilePath(Object filePath) {
        this.filePath = filePath;
    }

    public void setFiles(Object files) {
        this.files = files;
    }

    public void setHiddenDangerLevel(Object hiddenDangerLevel) {
        this.hiddenDangerLevel = hiddenDangerLevel;
    }

    public void setHiddenDangerLevelCode(String hiddenDangerLevelCode) {
        this.hiddenDangerLevelCode = hiddenDangerLevelCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIds(Object ids) {
        this.ids = ids;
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

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public void setRepairAmount(Object repairAmount) {
        this.repairAmount = repairAmount;
    }

    public void setRepairFilePath(Object repairFilePath) {
        this.repairFilePath = repairFilePath;
    }

    public void setRepairFiles(Object repairFiles) {
        this.repairFiles = repairFiles;
    }

    public void setRepairReason(Object repairReason) {
        this.repairReason = repairReason;
    }

    public void setRepairTime(long repairTime) {
        this.repairTime = repairTime;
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

    public void setReportUser(String reportUser) {
        this.reportUser = reportUser;
    }

    public void setReportUserPhone(String reportUserPhone) {
        this.reportUserPhone = reportUserPhone;
    }

    public void setSolution(Object solution) {
        this.solution = solution;
    }

    public void setState(Object state) {
        this.state = state;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int getItemType() {
        // Constant item type 0 for every instance.
        return 0;
    }
}
