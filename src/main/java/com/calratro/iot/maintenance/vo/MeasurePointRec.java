/*
 * Holds one recorded value of a measurement point: name, position, the value and unit as text, the
 * time both as text and as milliseconds, and two type fields.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 测点的一条记录值。
 */
public class MeasurePointRec implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name; // 测点名称
    private String position; // 位置
    /**
     * The reading is text, so numeric use needs parsing and handling of null or non-numeric
     * values.
     */
    private String value; // 采集值
    private String unit; // 单位
    private String time; // 采集时间
    /**
     * timeLong is a Long and time is a String. They are set separately, and nothing here keeps
     * them in step.
     */
    private Long timeLong; // 采集时间（毫秒）
    private String dataType; // 显示类型
    /**
     * dataType and data_type are separate fields with their own accessors (getData_type and
     * setData_type), so setting one leaves the other unchanged.
     */
    private String data_type; // 数据类型，空为数值

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(Long timeLong) {
        this.timeLong = timeLong;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }
}
