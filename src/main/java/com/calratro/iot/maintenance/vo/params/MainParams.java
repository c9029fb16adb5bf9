/*
 * Carries the fields of a work order on top of the base parameters: the device, issuing
 * organization, initiator and contact, the work content and type, a completion time, a reminder id
 * and a list of files. Every value is a string or a list stored exactly as set, and no time or
 * phone format is checked. There is no toString here and no constructor beyond the implicit no-arg
 * one.
 */
package com.calratro.iot.maintenance.vo.params;

import java.util.List;

public class MainParams extends BaseParams {
    /**
     * Completion time is text, so its format is whatever the caller supplies.
     */
    private String completionTime;
    private String deviceId;
    /**
     * Stored by reference, because the setter does not copy the list, so callers sharing it see
     * each other's changes.
     */
    private List<String> evaluateFiles;
    private String initiator;
    private String initiatorPhone;
    private String issuedOrgId;
    private String workContent;
    private String workMessageReminderId;
    private String workOrderType;

    public String getCompletionTime() {
        return completionTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<String> getEvaluateFiles() {
        return evaluateFiles;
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

    public String getWorkContent() {
        return workContent;
    }

    public String getWorkMessageReminderId() {
        return workMessageReminderId;
    }

    public String getWorkOrderType() {
        return workOrderType;
    }

    public void setCompletionTime(String completionTime) {
        this.completionTime = completionTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEvaluateFiles(List<String> evaluateFiles) {
        this.evaluateFiles = evaluateFiles;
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

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public void setWorkMessageReminderId(String workMessageReminderId) {
        this.workMessageReminderId = workMessageReminderId;
    }

    public void setWorkOrderType(String workOrderType) {
        this.workOrderType = workOrderType;
    }
}
