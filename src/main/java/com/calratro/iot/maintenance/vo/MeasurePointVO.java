/*
 * Represents a measurement point and its live value for display: identifiers, device and part
 * names, a type code, raw and shown values, unit, alarm state, two flags and a selection mark.
 * Every field is set through its setter. The selection mark is a plain boolean, so it starts false
 * on every new instance.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 测点及其实时值。
 */
public class MeasurePointVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id and pointId are separate strings, and neither is derived from the other.
     */
    private String id; // 测点id
    private String pointId; // 测点编号
    private String name; // 测点名称
    private String deviceName; // 设备名称
    private String deviceImpPartName; // 设备所在重点部位名称
    private String pointTypeCode; // 测点类型编码
    /**
     * pointValue and value are both text and set independently; nothing here derives the shown
     * value from the raw one.
     */
    private String pointValue; // 测点值
    private String value; // 显示值
    private String unit; // 单位
    /**
     * state is a String, so an alarm check must compare text such as "1" with equals rather than
     * compare an int.
     */
    private String state; // 状态 1：告警
    /**
     * An Integer that may be null when not provided. Comparing it with an int literal unboxes it
     * and throws NullPointerException on null. By contrast, displayButton is a primitive and reads
     * 0 when absent.
     */
    private Integer displayIcon; // 是否显示图标 1：是
    private int displayButton; // 是否可控制 1：是
    private boolean selected; // 是否选中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceImpPartName() {
        return deviceImpPartName;
    }

    public void setDeviceImpPartName(String deviceImpPartName) {
        this.deviceImpPartName = deviceImpPartName;
    }

    public String getPointTypeCode() {
        return pointTypeCode;
    }

    public void setPointTypeCode(String pointTypeCode) {
        this.pointTypeCode = pointTypeCode;
    }

    public String getPointValue() {
        return pointValue;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Integer getDisplayIcon() {
        return displayIcon;
    }

    public void setDisplayIcon(Integer displayIcon) {
        this.displayIcon = displayIcon;
    }

    public int getDisplayButton() {
        return displayButton;
    }

    public void setDisplayButton(int displayButton) {
        this.displayButton = displayButton;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
