/*
 * Carries one flat record that may describe a patrol, a repair report, a reminder message, a
 * maintenance entry or a detection entry. Every field has a plain getter and setter with no
 * checks, so nothing ties related fields together or fills in defaults. The class also gives a
 * natural order through compareTo, which reads five Long time fields in a fixed order and puts
 * newer records first. compareTo relies on the private helper sortKey to turn missing or
 * non-positive times into 0, so a null never reaches a comparison.
 */
package com.calratro.iot.maintenance.vo;

/**
 * compareTo looks only at five time fields, so two records that differ in every other field but
 * share those times compare as 0. A sorted set or map built on this order would keep only one of
 * them.
 */
public class UpkeepCheckRecordVO extends BaseEntity implements Comparable<UpkeepCheckRecordVO> {

    /**
     * Stored as a String, like time, happenTime and the reminder fields, so none of these takes
     * part in the ordering in compareTo.
     */
    private String effectiveDate;//生效日期
    private String workState;//工单状态
    private String invalidDate;//失效日期
    private String remindContent;//消息内容
    private String file;
    /**
     * Text form of a check time. The Long detectionTime, also marked 点检时间, is the one compareTo
     * uses, and nothing here keeps the two in step.
     */
    private String time;//点检时间
    /**
     * Long, but not one of the compareTo keys, so records that differ only in patrolTime compare
     * as equal.
     */
    private Long patrolTime;

    //巡检信息
    private Long planMarkedTime;//计划时间
    private String dataSources;//巡检任务来源
    /**
     * Second sort key, read only when both updateTime keys are equal.
     */
    private Long maintenanceTime;
    private String content;
    private String checkResult;
    private String result;
    private String remark;
    private Long deviceId;
    private String deviceName;//设备名
    private String patrolName;
    private String workOrderId;
    private String maintenanceUserName;//保养人
    private String maintenanceUserTel;//电话
    private String orgName;//部门
    private String contact;//紧急联系人
    private String maintenanceSpecification;//保养说明书
    private String operatorName;
    private String operatorPhone;
    /**
     * Last sort key; if it also ties, compareTo returns 0.
     */
    private Long createTime;

    //设备报修
    private String happenTime;//故障发生时间
    private String stateContent;//设备运行状态
    private String orgId;

    //消息相关
    private String reminderTime;//提醒时间
    private String reminderTimeRepetition;//重复执行最后时间
    private String repetitionPeriod;//重复执行周期

    //保养
    private String planMarkedUserName;//管理员名
    private String planMarkedUserPhone;//保养人电话
    private String planPeriodTypeName;//周期名
    private String taskMaintainDetectionId;//点检任务id
    private String picUrls;//点检图片路径
    private String detectionSpecification;//检测说明书
    /**
     * Third sort key, read after updateTime and maintenanceTime.
     */
    private Long detectionTime;//点检时间

    private String detectionOrg;//检验单位
    private String detectionResult;//检验结果

    public String getCheckResult() {
        return checkResult;
    }

    public String getContact() {
        return contact;
    }

    public String getContent() {
        return content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getDataSources() {
        return dataSources;
    }

    public String getDetectionOrg() {
        return detectionOrg;
    }

    public String getDetectionResult() {
        return detectionResult;
    }

    public String getDetectionSpecification() {
        return detectionSpecification;
    }

    public Long getDetectionTime() {
        return detectionTime;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getFile() {
        return file;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public String getInvalidDate() {
        return invalidDate;
    }

    public String getMaintenanceSpecification() {
        return maintenanceSpecification;
    }

    public Long getMaintenanceTime() {
        return maintenanceTime;
    }

    public String getMaintenanceUserName() {
        return maintenanceUserName;
    }

    public String getMaintenanceUserTel() {
        return maintenanceUserTel;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getOperatorPhone() {
        return operatorPhone;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPatrolName() {
        return patrolName;
    }

    public Long getPatrolTime() {
        return patrolTime;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public Long getPlanMarkedTime() {
        return planMarkedTime;
    }

    public String getPlanMarkedUserName() {
        return planMarkedUserName;
    }

    public String getPlanMarkedUserPhone() {
        return planMarkedUserPhone;
    }

    public String getPlanPeriodTypeName() {
        return planPeriodTypeName;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public String getReminderTimeRepetition() {
        return reminderTimeRepetition;
    }

    public String getRepetitionPeriod() {
        return repetitionPeriod;
    }

    public String getResult() {
        return result;
    }

    public String getStateContent() {
        return stateContent;
    }

    public String getTaskMaintainDetectionId() {
        return taskMaintainDetectionId;
    }

    public String getTime() {
        return time;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public String getWorkOrderId() {
        return workOrderId;
    }

    public String getWorkState() {
        return workState;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDataSources(String dataSources) {
        this.dataSources = dataSources;
    }

    public void setDetectionOrg(String detectionOrg) {
        this.detectionOrg = detectionOrg;
    }

    public void setDetectionResult(String detectionResult) {
        this.detectionResult = detectionResult;
    }

    public void setDetectionSpecification(String detectionSpecification) {
        this.detectionSpecification = detectionSpecification;
    }

    public void setDetectionTime(Long detectionTime) {
        this.detectionTime = detectionTime;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHappenTime(String happenTime) {
        this.happenTime = happenTime;
    }

    public void setInvalidDate(String invalidDate) {
        this.invalidDate = invalidDate;
    }

    public void setMaintenanceSpecification(String maintenanceSpecification) {
        this.maintenanceSpecification = maintenanceSpecification;
    }

    public void setMaintenanceTime(Long maintenanceTime) {
        this.maintenanceTime = maintenanceTime;
    }

    public void setMaintenanceUserName(String maintenanceUserName) {
        this.maintenanceUserName = maintenanceUserName;
    }

    public void setMaintenanceUserTel(String maintenanceUserTel) {
        this.maintenanceUserTel = maintenanceUserTel;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setOperatorPhone(String operatorPhone) {
        this.operatorPhone = operatorPhone;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPatrolName(String patrolName) {
        this.patrolName = patrolName;
    }

    public void setPatrolTime(Long patrolTime) {
        this.patrolTime = patrolTime;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public void setPlanMarkedTime(Long planMarkedTime) {
        this.planMarkedTime = planMarkedTime;
    }

    public void setPlanMarkedUserName(String planMarkedUserName) {
        this.planMarkedUserName = planMarkedUserName;
    }

    public void setPlanMarkedUserPhone(String planMarkedUserPhone) {
        this.planMarkedUserPhone = planMarkedUserPhone;
    }

    public void setPlanPeriodTypeName(String planPeriodTypeName) {
        this.planPeriodTypeName = planPeriodTypeName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setReminderTimeRepetition(String reminderTimeRepetition) {
        this.reminderTimeRepetition = reminderTimeRepetition;
    }

    public void setRepetitionPeriod(String repetitionPeriod) {
        this.repetitionPeriod = repetitionPeriod;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setStateContent(String stateContent) {
        this.stateContent = stateContent;
    }

    public void setTaskMaintainDetectionId(String taskMaintainDetectionId) {
        this.taskMaintainDetectionId = taskMaintainDetectionId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }

    /**
     * First sort key. It is declared below the accessors that use it, which Java allows because
     * field order inside a class does not limit method access.
     */
    private Long updateTime;
    /**
     * Separate from file; getFilePath and setFilePath read and write only this field.
     */
    private String filePath;
    /**
     * Newest first. The key is the first of updateTime, maintenanceTime, detectionTime,
     * planMarkedTime, createTime that differs between the two records, counting null, zero or
     * negative as 0. If none differs, the result is 0.
     */
    @Override
    public int compareTo(UpkeepCheckRecordVO vo) {
        // sortKey returns a primitive long, so != here compares numbers rather than Long object
        // references.
        if (sortKey(this.updateTime) != sortKey(vo.getUpdateTime())) {
            // The arguments are passed as (other, this) to get descending order. With
            // this.updateTime 200 and vo's 100, Long.compare(100, 200) is negative, so this record
            // sorts first.
            return Long.compare(sortKey(vo.getUpdateTime()), sortKey(this.updateTime));
        } else if (sortKey(this.maintenanceTime) != sortKey(vo.getMaintenanceTime())) {
            // Reached when the updateTime keys tie, for example both null, both 0, or one null and
            // one -3, since all of these map to 0.
            return Long.compare(sortKey(vo.getMaintenanceTime()), sortKey(this.maintenanceTime));
        }else if (sortKey(this.detectionTime) != sortKey(vo.getDetectionTime())) {
            return Long.compare(sortKey(vo.getDetectionTime()), sortKey(this.detectionTime));
        }else if (sortKey(this.planMarkedTime) != sortKey(vo.getPlanMarkedTime())) {
            return Long.compare(sortKey(vo.getPlanMarkedTime()), sortKey(this.planMarkedTime));
        } else if (sortKey(this.createTime) != sortKey(vo.getCreateTime())) {
            return Long.compare(sortKey(vo.getCreateTime()), sortKey(this.createTime));
        } else {
            // All five keys are equal, including the case where every time field on both records
            // is null or non-positive.
            return 0;
        }
    }

    /**
     * Maps null, 0 and negative values to 0 and leaves positive values as they are. The null check
     * comes first, so time > 0 never unboxes a null. Because compareTo sorts descending, a record
     * with no usable time on a key sorts after any record with a positive time on that key: null
     * against 5 puts the 5 first.
     */
    private static long sortKey(Long time) {
        return null != time && time > 0 ? time : 0L;
    }
}
