/*
 * Carries the unhandled count for each of nine message categories in the message centre, one int
 * field per category, each filled by its setter.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 消息中心各类消息的未处理数量。
 */
public class MessageDisplayVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every count is a primitive int, so a category missing from the data reads as 0 and cannot be
     * told apart from a real zero.
     */
    private int flamingFire; // 火警
    private int fire; // 告警
    private int event; // 预警
    private int violation; // 违规
    private int remindMessage; // 提醒
    private int hiddenHazard; // 隐患
    private int offLine; // 离线
    private int fault; // 故障
    /**
     * There is no total field, so a badge covering all categories must add the nine counts. For
     * example, flamingFire 2 and fault 3 with the rest 0 gives 5.
     */
    private int systemNotice; // 通知

    public int getFlamingFire() {
        return flamingFire;
    }

    public void setFlamingFire(int flamingFire) {
        this.flamingFire = flamingFire;
    }

    public int getFire() {
        return fire;
    }

    public void setFire(int fire) {
        this.fire = fire;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public int getViolation() {
        return violation;
    }

    public void setViolation(int violation) {
        this.violation = violation;
    }

    public int getRemindMessage() {
        return remindMessage;
    }

    public void setRemindMessage(int remindMessage) {
        this.remindMessage = remindMessage;
    }

    public int getHiddenHazard() {
        return hiddenHazard;
    }

    public void setHiddenHazard(int hiddenHazard) {
        this.hiddenHazard = hiddenHazard;
    }

    public int getOffLine() {
        return offLine;
    }

    public void setOffLine(int offLine) {
        this.offLine = offLine;
    }

    public int getFault() {
        return fault;
    }

    public void setFault(int fault) {
        this.fault = fault;
    }

    public int getSystemNotice() {
        return systemNotice;
    }

    public void setSystemNotice(int systemNotice) {
        this.systemNotice = systemNotice;
    }
}
