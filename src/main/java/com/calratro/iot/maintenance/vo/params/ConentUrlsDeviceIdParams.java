/*
 * Carries a full fault report or work order: the report text from ConentParams plus device,
 * timing, people, organisation, maintenance and work-order type fields. Attachment locations
 * arrive in two ways. reportPaths holds a list exactly as given, while addUrl turns each relative
 * file name into a full URL and appends it to the comma-separated filePath string. The time fields
 * mix forms: beginTime and endTime are strings, while completionTime, planBeginTime and
 * planRepairTime are Long values. Apart from addUrl, every member only stores or returns a field,
 * so lists such as cooperations are shared by reference with the caller.
 */
package com.calratro.iot.maintenance.vo.params;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * @Description 故障上报传输对象
 */
public class ConentUrlsDeviceIdParams extends ConentParams {

    /**
     * 执行任务开始时间
     */
    private String beginTime;

    /**
     * 完工时间
     */
    private Long completionTime;

    /**
     * 协同人
     */
    private List<User> cooperations;

    /**
     * 检查规范及要求
     */
    private String detectionSpecification;

    /**
     * 检查类型
     */
    private String detectionType;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 执行任务结束时间
     */
    private String endTime;

    private Long executeOrgId;

    /**
     * 预计工时
     */
    private String expectedHours;

    /**
     * 图片路径
     */
    private String filePath;

    /**
     * 承单机构ID
     */
    private String handleOrgId;

    /**
     * 承单人
     */
    private String handleUser;

    /**
     * 发起人
     */
    private String initiator;

    /**
     * 发起人电话
     */
    private String initiatorPhone;

    /**
     * 下发机构ID
     */
    private String issuedOrgId;

    /**
     * 维修内容
     */
    private String maintenanceContents;

    /**
     * 故障原因
     */
    private String maintenanceReason;

    /**
     * 维修规范及要求
     */
    private String maintenanceSpecification;

    /**
     * 执行任务预计开始时间
     */
    private Long planBeginTime;

    /**
     * 工单实际开始执行时间
     */
    private Long planRepairTime;

    /**
     * 注意事项
     */
    private String pointsAttention;

    /**
     * 附件图片路径
     */
    private List<String> reportPaths;

    /**
     * 所需设备
     */
    private String requiredEquipment;

    /**
     * 处置措施
     */
    private String solution;

    /**
     * 任务状态
     */
    private String state;

    /**
     * 工作内容
     */
    private String workContent;

    /**
     * 工单类型ID
     */
    private String workOrderType;

    /**
     * 工单类型名称
     */
    private String workOrderTypeName;


    /**
     * Leaves every field null, including filePath, so the first addUrl call starts the list rather
     * than appending to it.
     */
    public ConentUrlsDeviceIdParams() {
    }

    /**
     * Builds filePath one attachment at a time. A null name is ignored; any other name is prefixed
     * with the fixed storage host, the platform file separator and the app/ownerDepApp/ folder.
     * For example, after addUrl("a.jpg") and addUrl("b.jpg") the field holds the two full URLs
     * joined by a single comma, with no trailing comma.
     */
    public void addUrl(String filePathTmp){
        // Returning early keeps a missing name from adding a broken entry or a stray comma.
        if(filePathTmp == null){

            return;
        }

        // File.separator is taken from the running platform. With only %s in the pattern, the
        // locale has no effect on the resulting text.
        filePathTmp = "http://oss-bucket.example" + File.separator  + String.format(Locale.CHINA, "app/ownerDepApp/%s", filePathTmp);

        // Null marks an empty list, so the first URL becomes the whole value.
        if(filePath == null){

            filePath = filePathTmp;
        }
        else{
            // Later URLs are joined with a comma and no space, so the value splits cleanly on ','.
            filePath += "," + filePathTmp;
        }
    }

    public String getBeginTime() {
        return beginTime;
    }

    public Long getCompletionTime() {
        return completionTime;
    }

    public List<User> getCooperations() {
        return cooperations;
    }

    public String getDetectionSpecification() {
        return detectionSpecification;
    }

    public String getDetectionType() {
        return detectionType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExpectedHours() {
        return expectedHours;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getHandleOrgId() {
        return handleOrgId;
    }

    public String getHandleUser() {
        return handleUser;
    }

    public String getInitiator() {
        return initiator;
    }

    public String getInitiatorPhone() {
        return initiatorPhone;
    }

    public String getIssuedOrgId() {
        return issuedOrgId;
    }

    public String getMaintenanceContents() {
        return maintenanceContents;
    }

    public String getMaintenanceReason() {
        return maintenanceReason;
    }

    public String getMaintenanceSpecification() {
        return maintenanceSpecification;
    }

    public Long getPlanBeginTime() {
        return planBeginTime;
    }

    public Long getPlanRepairTime() {
        return planRepairTime;
    }

    public String getPointsAttention() {
        return pointsAttention;
    }

    public List<String> getReportPaths() {
        return reportPaths;
    }

    public String getRequiredEquipment() {
        return requiredEquipment;
    }

    public String getSolution() {
        return solution;
    }

    public String getState() {
        return state;
    }

    public String getWorkContent() {
        return workContent;
    }

    public String getWorkOrderType() {
        return workOrderType;
    }

    public String getWorkOrderTypeName() {
        return workOrderTypeName;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCompletionTime(Long completionTime) {
        this.completionTime = completionTime;
    }

    public void setCooperations(List<User> cooperations) {
        this.cooperations = cooperations;
    }

    public void setDetectionSpecification(String detectionSpecification) {
        this.detectionSpecification = detectionSpecification;
    }

    public void setDetectionType(String detectionType) {
        this.detectionType = detectionType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExpectedHours(String expectedHours) {
        this.expectedHours = expectedHours;
    }

    /**
     * Replaces the whole comma-separated list and discards anything addUrl built. Passing null
     * resets it, so the next addUrl starts afresh.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHandleOrgId(String handleOrgId) {
        this.handleOrgId = handleOrgId;
    }

    public void setHandleUser(String handleUser) {
        this.handleUser = handleUser;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public void setInitiatorPhone(String initiatorPhone) {
        this.initiatorPhone = initiatorPhone;
    }

    public void setIssuedOrgId(String issuedOrgId) {
        this.issuedOrgId = issuedOrgId;
    }

    public void setMaintenanceContents(String maintenanceContents) {
        this.maintenanceContents = maintenanceContents;
    }

    public void setMaintenanceReason(String maintenanceReason) {
        this.maintenanceReason = maintenanceReason;
    }

    public void setMaintenanceSpecification(String maintenanceSpecification) {
        this.maintenanceSpecification = maintenanceSpecification;
    }

    public void setPlanBeginTime(Long planBeginTime) {
        this.planBeginTime = planBeginTime;
    }

    public void setPlanRepairTime(Long planRepairTime) {
        this.planRepairTime = planRepairTime;
    }

    public void setPointsAttention(String pointsAttention) {
        this.pointsAttention = pointsAttention;
    }

    /**
     * Stores the caller's list itself. It is kept apart from filePath, and addUrl never touches
     * it.
     */
    public void setReportPaths(List<String> reportPaths) {
        this.reportPaths = reportPaths;
    }

    public void setRequiredEquipment(String requiredEquipment) {
        this.requiredEquipment = requiredEquipment;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public void setWorkOrderType(String workOrderType) {
        this.workOrderType = workOrderType;
    }

    public void setWorkOrderTypeName(String workOrderTypeName){
        this.workOrderTypeName = workOrderTypeName;

        this.workOrderTypeName = workOrderTypeName;
    }

    /**
     * Passes the report text up through ConentParams and leaves every other field null.
     */
    public ConentUrlsDeviceIdParams(String reportContent){
        super(reportContent);
    }
}
