/*
 * Carries one configured indicator value of a patrol record: its id, the record it belongs to, the
 * standard name, unit, reference value, quantify setting, result and remark. Every field is a
 * String with a plain getter and setter and no checks, so ids and numbers come in and go out as
 * text.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * @description 巡检参数指标配置
 */
public class PatrolStandardValueVO implements Serializable {
    private static final long serialVersionUID = 1047008432107798318L;
    /**
     * 主键ID
     */
    private String id;
    /**
     * 定量
     */
    private String quantify;
    /**
     * 巡检记录ID
     */
    private String recordId;
    /**
     * 备注
     */
    private String remark;
    /**
     * 巡检结果
     */
    private String result;
    /**
     * 参考标准
     */
    private String standardName;
    /**
     * 单位
     */
    private String unit;
    /**
     * 参考标值
     */
    private String value;

    public String getId() {
        return id;
    }

    public String getQuantify() {
        return quantify;
    }

    /**
     * Kept as text, while PatrolRecordVO stores recordId as a Long, so matching the two needs a
     * conversion such as Long.parseLong, which throws on non-numeric text.
     */
    public String getRecordId() {
        return recordId;
    }

    public String getRemark() {
        return remark;
    }

    public String getResult() {
        return result;
    }

    public String getStandardName() {
        return standardName;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuantify(String quantify) {
        this.quantify = quantify;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
