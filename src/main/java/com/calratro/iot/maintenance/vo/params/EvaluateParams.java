/*
 * Carries the data of one evaluation submission: an operator, a quality value, free text and a
 * list of file strings. It renders itself as JSON through fastjson.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class EvaluateParams {
    private String dataId;
    /**
     * The setter stores the caller's list reference without copying it, so later changes to that
     * list show through getEvaluateFiles and toString.
     */
    private List<String> evaluateFiles;
    private String evaluateReason;
    private String operatorId;
    private String recordContent;
    private String serviceQuality;
    private String workMessageReminderId;

    public EvaluateParams() {
    }

    public String getDataId() {
        return dataId;
    }

    public List<String> getEvaluateFiles() {
        return evaluateFiles;
    }

    public String getEvaluateReason() {
        return evaluateReason;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getRecordContent() {
        return recordContent;
    }

    public String getServiceQuality() {
        return serviceQuality;
    }

    public String getWorkMessageReminderId() {
        return workMessageReminderId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setEvaluateFiles(List<String> evaluateFiles) {
        this.evaluateFiles = evaluateFiles;
    }

    public void setEvaluateReason(String evaluateReason) {
        this.evaluateReason = evaluateReason;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setRecordContent(String recordContent) {
        this.recordContent = recordContent;
    }

    public void setServiceQuality(String serviceQuality) {
        this.serviceQuality = serviceQuality;
    }

    public void setWorkMessageReminderId(String workMessageReminderId) {
        this.workMessageReminderId = workMessageReminderId;
    }
    /**
     * Uses fastjson defaults, so null fields are dropped, while an empty evaluateFiles list is
     * still written as [].
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
