/*
 * Describes one timed on or off action for an air switch, which is submitted as JSON when the task
 * is added, changed or deleted. All fields are strings and are stored unchecked, so the HH:mm
 * time, the switch code and the weekday list must already be in the expected form when set.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 空气开关定时任务，toString 给出 JSON 文本（新增、修改、删除时提交）。
 */
public class AirTimingTasksVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id; // 任务id
    private String pointId; // 测点id
    private String time; // 执行时间 HH:mm
    private String switchStatus; // 开关动作 1：合闸，0：分闸
    private String state; // 任务状态
    /**
     * By the stated numbering, "1,2,7" means Sunday, Monday and Saturday; the list is not checked
     * here.
     */
    private String weeks; // 重复的星期，逗号分隔，1 为周日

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    /**
     * JSON text of this object (fastjson, null fields left out).
     */
    @Override
    public String toString() {
        // Fastjson reads the fields through the getters, so a task with only pointId, time and
        // weeks set gives JSON with just those three keys.
        return JSON.toJSONString(this);
    }
}
