/*
 * Holds one result row of an inspection record, one entry for each standard checked, and serves as
 * the element type of the standard list in RecordDetailVo. It is a flat bean of private fields
 * with direct getters and setters and no logic; unset ints and longs read 0 and unset strings read
 * null.
 */
package com.calratro.iot.maintenance.vo;

/**
 * 巡检记录的巡检项结果的Model
 */
public class RecordsValuesVo {
    private long createTime;
    private int deviceId;
    /**
     * Unlike recordId, standardId and deviceId, which are ints, this id is a String, so it cannot
     * be compared numerically with them without parsing.
     */
    private String id;
    private String name;
    private String patrolName;
    /**
     * quantify, result, value and unit are all text; a numeric reading in value must be parsed by
     * the caller, and the unit is stored apart from it rather than appended.
     */
    private String quantify;
    private int recordId;
    /**
     * recordTime and createTime are separate longs, and this class never derives one from the
     * other.
     */
    private long recordTime;
    private String remark;
    private String result;
    private int standardId;
    private String standardName;
    private String unit;
    private String value;


    public long getCreateTime() {
        return createTime;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPatrolName() {
        return patrolName;
    }

    public String getQuantify() {
        return quantify;
    }

    public int getRecordId() {
        return recordId;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getResult() {
        return result;
    }

    public int getStandardId() {
        return standardId;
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

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatrolName(String patrolName) {
        this.patrolName = patrolName;
    }

    public void setQuantify(String quantify) {
        this.quantify = quantify;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setStandardId(int standardId) {
        this.standardId = standardId;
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
