/*
 * Carries one device repair work order as a mutable bean: each field is written through its setter
 * and read back unchanged through its getter, with no validation, defaults or derived values
 * beyond Java's own (0 for the int fields, false for checked, null for everything else). Times
 * come in three forms: Long for begin, completion, end and planned begin; String for dispose and
 * review; Date for repair and report. Callers must therefore convert each field on its own terms
 * rather than assume one format. People on the order are kept as flat id, name and phone strings,
 * except collaborators, which are lists of the nested workCoop holder.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Extends BaseFields, so fields declared there are inherited alongside these. No constructor is
 * declared here, so instances come from the default constructor and are filled field by field
 * through the setters.
 */
public class DeviceRepairVO extends BaseFields {
    /**
     * Declared explicitly so the value stays the same when fields are added or removed. Java
     * serialization compares it when reading a stream, so changing it makes streams written with
     * the old value unreadable.
     */
    private static final long serialVersionUID = 8025284781670076321L;
    private String assignorId;  //委派人Id
    private String assignorName;    //委派人姓名
    private String assignorPhone;   //委派人手机
    /**
     * Boxed Long, so an unset time stays null instead of reading as 0; completionTime, endTime and
     * planBeginTime follow the same rule.
     */
    private Long beginTime; //开始(到达)时间
    /**
     * Plain boolean, so it reads false until setChecked is called. Its only annotation sits on the
     * setter; isChecked carries none.
     */
    private boolean checked;
    private Long completionTime;    //完工时间
    private String consumables; //耗材
    /**
     * cooperations and workCooperations are separate lists of the same workCoop type. Neither
     * setter fills or derives one from the other, so each must be populated on its own.
     */
    private List<workCoop> cooperations;
    /**
     * Cost is kept as text rather than a number, so any sum or comparison needs parsing by the
     * caller.
     */
    private String cost;  //费用支出
    /**
     * dataState and state are primitive ints, so an order whose state was never set reads as 0,
     * the same as an explicit 0.
     */
    private int dataState;
    private String depId;   //部门Id
    private String depName; //部门名称
    private String deviceId;
    private String deviceName;
    private String deviceTypeName;
    /**
     * Unlike beginTime and endTime, dispose and review times are plain strings. They keep whatever
     * format the setter received, and nothing here parses or checks them.
     */
    private String disposeTime; //处置时间
    private Long endTime;  //结束时间
    private String evaluateFiles;
    private String expectedHours;   //预计工时
    private String faultTypeName;
    private String filePath;
    private String handleOrgId;
    private String handleOrgName;
    private String handlePhone;     //处理人手机
    private String handleUser;  //处理人
    private String handleUserName; //处理人姓名
    private String initiator;   //发起人ID
    private String initiatorName; //发起人姓名
    private String initiatorPhone;  //发起人手机
    private String issuedOrgId; //下发班组id
    private String maintenanceReason;
    private String operatorId;
    private String orgId;
    private String orgName;
    private Long planBeginTime;
    private String planRepairTime;  //预计维修时长
    private String pointsAttention;
    private String position;    //维修位置
    private String remark;
    private String repairFilePath;
    private String repairReason;    //故障原因
    private String repairStateCode;
    /**
     * repairTime and reportTime are java.util.Date. The getter hands out the same mutable Date
     * object the setter stored, so changing it changes this order too.
     */
    private Date repairTime;
    private String repairUserName;
    private String repairUserTel;
    private String reportContent;   //报修内容
    /**
     * Report and work attachment paths are lists of strings, whereas filePath, repairFilePath and
     * evaluateFiles are single strings.
     */
    private List<String> reportPaths;
    private Date reportTime;
    private String reportUser;
    private String reportUserPhone;
    private String requiredEquipment;   //所需备用设备
    private String reviewResult;
    private String reviewTime;  //复核时间
    private String reviewUser;  //复核人
    private String solution; //解决方案
    private int state;  //工单状态
    private String timeUse; //实际用时
    private String workContent; //工作内容
    private List<workCoop> workCooperations;    //联合委派人填充协作人名称
    private String workMessageReminderId;
    private String workOrderType;   //工单类型
    private String workOrderTypeName;
    /**
     * Holds the joint-assignee ids as one string. The matching names travel separately in
     * workCooperations, and nothing in this class keeps the two in step.
     */
    private String workParticipants;    //联合委派ID
    private List<String> workPaths;

    public String getAssignorId() {
        return assignorId;
    }

    public String getAssignorName() {
        return assignorName;
    }

    public String getAssignorPhone() {
        return assignorPhone;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public Long getCompletionTime() {
        return completionTime;
    }

    public String getConsumables() {
        return consumables;
    }

    /**
     * Returns the stored list itself, possibly null. Callers that iterate it must check for null,
     * and edits to the returned list change this order.
     */
    public List<workCoop> getCooperations() {
        return cooperations;
    }

    public String getCost() {
        return cost;
    }

    public int getDataState() {
        return dataState;
    }

    public String getDepId() {
        return depId;
    }

    public String getDepName() {
        return depName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDisposeTime() {
        return disposeTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getEvaluateFiles() {
        return evaluateFiles;
    }

    public String getExpectedHours() {
        return expectedHours;
    }

    public String getFaultTypeName() {
        return faultTypeName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getHandleOrgId() {
        return handleOrgId;
    }

    public String getHandleOrgName() {
        return handleOrgName;
    }

    public String getHandlePhone() {
        return handlePhone;
    }

    public String getHandleUser() {
        return handleUser;
    }

    public String getHandleUserName() {
        return handleUserName;
    }

    public String getInitiator() {
        return initiator;
    }

    public String getInitiatorName() {
        return initiatorName;
    }

    public String getInitiatorPhone() {
        return initiatorPhone;
    }

    public String getIssuedOrgId() {
        return issuedOrgId;
    }

    public String getMaintenanceReason() {
        return maintenanceReason;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public Long getPlanBeginTime() {
        return planBeginTime;
    }

    public String getPlanRepairTime() {
        return planRepairTime;
    }

    public String getPointsAttention() {
        return pointsAttention;
    }

    public String getPosition() {
        return position;
    }

    public String getRemark() {
        return remark;
    }

    public String getRepairFilePath() {
        return repairFilePath;
    }

    public String getRepairReason() {
        return repairReason;
    }

    public String getRepairStateCode() {
        return repairStateCode;
    }

    public Date getRepairTime() {
        return repairTime;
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

    public List<String> getReportPaths() {
        return reportPaths;
    }

    public Date getReportTime() {
        return reportTime;
    }

    public String getReportUser() {
        return reportUser;
    }

    public String getReportUserPhone() {
        return reportUserPhone;
    }

    public String getRequiredEquipment() {
        return requiredEquipment;
    }

    public String getReviewResult() {
        return reviewResult;
    }

    public String getReviewTime() {
        return reviewTime;
    }

    public String getReviewUser() {
        return reviewUser;
    }

    public String getSolution() {
        return solution;
    }

    public int getState() {
        return state;
    }

    public String getTimeUse() {
        return timeUse;
    }

    public String getWorkContent() {
        return workContent;
    }

    public List<workCoop> getWorkCooperations() {
        return workCooperations;
    }

    public String getWorkMessageReminderId() {
        return workMessageReminderId;
    }

    public String getWorkOrderType() {
        return workOrderType;
    }

    public String getWorkOrderTypeName() {
        return workOrderTypeName;
    }

    public String getWorkParticipants() {
        return workParticipants;
    }

    public List<String> getWorkPaths() {
        return workPaths;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAssignorId(String assignorId) {
        this.assignorId = assignorId;
    }

    public void setAssignorName(String assignorName) {
        this.assignorName = assignorName;
    }

    public void setAssignorPhone(String assignorPhone) {
        this.assignorPhone = assignorPhone;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * fastjson's serialize=false is attached to the setter of checked. The isChecked getter has no
     * annotation of its own.
     */
    @JSONField(serialize = false)
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCompletionTime(Long completionTime) {
        this.completionTime = completionTime;
    }

    public void setConsumables(String consumables) {
        this.consumables = consumables;
    }

    /**
     * Stores the caller's list reference as is, without copying it. Later changes the caller makes
     * to that list show through getCooperations.
     */
    public void setCooperations(List<workCoop> cooperations) {
        this.cooperations = cooperations;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setDataState(int dataState) {
        this.dataState = dataState;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setDisposeTime(String disposeTime) {
        this.disposeTime = disposeTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setEvaluateFiles(String evaluateFiles) {
        this.evaluateFiles = evaluateFiles;
    }

    public void setExpectedHours(String expectedHours) {
        this.expectedHours = expectedHours;
    }

    public void setFaultTypeName(String faultTypeName) {
        this.faultTypeName = faultTypeName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHandleOrgId(String handleOrgId) {
        this.handleOrgId = handleOrgId;
    }

    public void setHandleOrgName(String handleOrgName) {
        this.handleOrgName = handleOrgName;
    }

    public void setHandlePhone(String handlePhone) {
        this.handlePhone = handlePhone;
    }

    public void setHandleUser(String handleUser) {
        this.handleUser = handleUser;
    }

    public void setHandleUserName(String handleUserName) {
        this.handleUserName = handleUserName;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    public void setInitiatorPhone(String initiatorPhone) {
        this.initiatorPhone = initiatorPhone;
    }

    public void setIssuedOrgId(String issuedOrgId) {
        this.issuedOrgId = issuedOrgId;
    }

    public void setMaintenanceReason(String maintenanceReason) {
        this.maintenanceReason = maintenanceReason;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPlanBeginTime(Long planBeginTime) {
        this.planBeginTime = planBeginTime;
    }

    public void setPlanRepairTime(String planRepairTime) {
        this.planRepairTime = planRepairTime;
    }

    public void setPointsAttention(String pointsAttention) {
        this.pointsAttention = pointsAttention;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRepairFilePath(String repairFilePath) {
        this.repairFilePath = repairFilePath;
    }

    public void setRepairReason(String repairReason) {
        this.repairReason = repairReason;
    }

    public void setRepairStateCode(String repairStateCode) {
        this.repairStateCode = repairStateCode;
    }

    public void setRepairTime(Date repairTime) {
        this.repairTime = repairTime;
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

    public void setReportPaths(List<String> reportPaths) {
        this.reportPaths = reportPaths;
    }

    public void setReportTime(Date reportTime) {
        this.reportTime = reportTime;
    }

    public void setReportUser(String reportUser) {
        this.reportUser = reportUser;
    }

    public void setReportUserPhone(String reportUserPhone) {
        this.reportUserPhone = reportUserPhone;
    }

    public void setRequiredEquipment(String requiredEquipment) {
        this.requiredEquipment = requiredEquipment;
    }

    public void setReviewResult(String reviewResult) {
        this.reviewResult = reviewResult;
    }

    public void setReviewTime(String reviewTime) {
        this.reviewTime = reviewTime;
    }

    public void setReviewUser(String reviewUser) {
        this.reviewUser = reviewUser;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    /**
     * Accepts any int; no range of work-order states is checked here.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setTimeUse(String timeUse) {
        this.timeUse = timeUse;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    /**
     * Same reference-storing behaviour as setCooperations; the list is neither copied nor checked
     * for null or duplicate entries.
     */
    public void setWorkCooperations(List<workCoop> workCooperations) {
        this.workCooperations = workCooperations;
    }

    public void setWorkMessageReminderId(String workMessageReminderId) {
        this.workMessageReminderId = workMessageReminderId;
    }

    public void setWorkOrderType(String workOrderType) {
        this.workOrderType = workOrderType;
    }

    public void setWorkOrderTypeName(String workOrderTypeName) {
        this.workOrderTypeName = workOrderTypeName;
    }

    public void setWorkParticipants(String workParticipants) {
        this.workParticipants = workParticipants;
    }

    public void setWorkPaths(List<String> workPaths) {
        this.workPaths = workPaths;
    }

    /**
     * Static accessor for the stream version constant; it does not depend on any instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Non-static inner class: each instance holds a hidden reference to the DeviceRepairVO that
     * created it. Outside this class it is created with outerInstance.new workCoop(), and Java
     * serialization of a workCoop also needs that enclosing order to be serializable.
     */
    public class workCoop implements Serializable{
        /**
         * Only the collaborator's name is held. The object carries no id, so it cannot by itself
         * be matched against the ids in workParticipants.
         */
        private String userName;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

}
