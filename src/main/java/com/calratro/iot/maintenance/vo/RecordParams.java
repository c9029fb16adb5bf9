/*
 * Holds the query for a device's operation records (the data id, its type and the audit types) and
 * turns itself into the JSON request body through toString.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 设备操作记录查询参数，toString 给出 JSON 文本。
 */
public class RecordParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dataId; // 数据id
    private String dataType; // 数据类型 1：维修
    /**
     * Several audit types travel in this one string rather than in a list, so callers join them
     * before setting it.
     */
    private String auditTypeList; // 审核类型，逗号分隔

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getAuditTypeList() {
        return auditTypeList;
    }

    public void setAuditTypeList(String auditTypeList) {
        this.auditTypeList = auditTypeList;
    }

    /**
     * JSON text of this object (fastjson, null fields left out).
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
