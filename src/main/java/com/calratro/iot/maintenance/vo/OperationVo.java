/*
 * Holds one operation record, with its operator, state, quality and audit details as plain fields,
 * read and written only through getters and setters, with no derived values or checks.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

public class OperationVo implements Serializable {

    /**
     * Every field except operatorName is a primitive, so a value that was never set, or was absent
     * from the input, reads as 0 and cannot be told apart from a real 0.
     */
    private int id;
    private int operatorId;
    private String operatorName;
    private int state;
    private int serviceQuality;
    private int recordContent;
    /**
     * createTime and auditTime are long while the other numbers are int, so these time values are
     * not limited to the int range that bounds the ids and codes.
     */
    private long createTime;
    private int dataType;
    private int dataId;
    private int auditResult;
    private long auditTime;
    private int auditType;

    public int getAuditResult() {
        return auditResult;
    }

    public long getAuditTime() {
        return auditTime;
    }

    public int getAuditType() {
        return auditType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDataId() {
        return dataId;
    }

    public int getDataType() {
        return dataType;
    }

    public int getId() {
        return id;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public int getRecordContent() {
        return recordContent;
    }

    public int getServiceQuality() {
        return serviceQuality;
    }

    public int getState() {
        return state;
    }

    public void setAuditResult(int auditResult) {
        this.auditResult = auditResult;
    }

    public void setAuditTime(long auditTime) {
        this.auditTime = auditTime;
    }

    public void setAuditType(int auditType) {
        this.auditType = auditType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setRecordContent(int recordContent) {
        this.recordContent = recordContent;
    }

    public void setServiceQuality(int serviceQuality) {
        this.serviceQuality = serviceQuality;
    }

    public void setState(int state) {
        this.state = state;
    }
}
