/*
 * Describes one monitored device part and its measure points, which arrive a page at a time.
 * setMeasurePoints replaces the whole list, while appendMeasurePoints adds the next page to it.
 * The string id comes from BaseEntity. A selection flag and a count of timed tasks are also kept
 * on the object.
 */
package com.calratro.iot.maintenance.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时监测的设备（部件），带分页加载的测点列表。
 */
public class FireFightingDeviceVO extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String sid; // 部件编码
    private String name; // 名称
    private String deviceName; // 设备名称
    private String impPartName; // 重点部位名称
    private String partStateCode; // 部件状态 1：合闸
    private int taskCount; // 定时任务数
    /**
     * Starts false and changes only through setSelect.
     */
    private boolean select; // 是否选中
    private List<MeasurePointVO> measurePoints; // 测点

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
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

    public String getImpPartName() {
        return impPartName;
    }

    public void setImpPartName(String impPartName) {
        this.impPartName = impPartName;
    }

    public String getPartStateCode() {
        return partStateCode;
    }

    public void setPartStateCode(String partStateCode) {
        this.partStateCode = partStateCode;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<MeasurePointVO> getMeasurePoints() {
        return measurePoints;
    }

    public void setMeasurePoints(List<MeasurePointVO> measurePoints) {
        this.measurePoints = measurePoints;
    }

    /**
     * Adds the next page of measure points after the ones already held.
     */
    public void appendMeasurePoints(List<MeasurePointVO> points) {
        // A null page is ignored and the current list is left as it is.
        if (points == null) {
            return;
        }
        // The list is created on the first append, so appending [a, b] and then [c] to a fresh
        // object gives [a, b, c].
        if (measurePoints == null) {
            measurePoints = new ArrayList<>();
        }
        // When the list came from setMeasurePoints, addAll writes into that same list object, so
        // it must accept additions and the caller's list grows too.
        measurePoints.addAll(points);
    }
}
