/*
 * Holds one air switch configuration: six limits and alarm values, each stored as a String with a
 * plain getter and setter. Nothing here parses, checks ranges or converts units, so values stay
 * exactly as set, and a getter returns null for any value that was never set.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 空气开关配置。
 */
public class AirConfigVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Like every field here this is text, so "220" and "220.0" are different values to this class.
     */
    private String undervoltage; // 欠压告警值
    private String overvoltage; // 过压告警值
    private String overloadCurrent; // 过载电流
    private String electricity; // 月用电量上限
    private String leakageAlarm; // 漏电告警值
    private String leakageAction; // 漏电动作值

    public String getUndervoltage() {
        return undervoltage;
    }

    public void setUndervoltage(String undervoltage) {
        this.undervoltage = undervoltage;
    }

    public String getOvervoltage() {
        return overvoltage;
    }

    public void setOvervoltage(String overvoltage) {
        this.overvoltage = overvoltage;
    }

    public String getOverloadCurrent() {
        return overloadCurrent;
    }

    public void setOverloadCurrent(String overloadCurrent) {
        this.overloadCurrent = overloadCurrent;
    }

    public String getElectricity() {
        return electricity;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    public String getLeakageAlarm() {
        return leakageAlarm;
    }

    public void setLeakageAlarm(String leakageAlarm) {
        this.leakageAlarm = leakageAlarm;
    }

    public String getLeakageAction() {
        return leakageAction;
    }

    public void setLeakageAction(String leakageAction) {
        this.leakageAction = leakageAction;
    }
}
