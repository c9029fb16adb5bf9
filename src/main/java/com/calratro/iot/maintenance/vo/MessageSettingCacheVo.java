/*
 * Keeps the message settings, a sound choice plus a cleaning rule with count and day limits, as
 * one object that toString turns into JSON for caching.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 消息设置（提示音和本地消息清理规则），toString 给出缓存用的 JSON 文本。
 * cleaningType 0 按条数清理（branches、branchesMin），1 按天数清理（days、daysMin），其他值不清理。
 * 未设置时不清理，提示音用系统默认（audioPosition -1）。
 */
public class MessageSettingCacheVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The field initialisers give -1 to both audioPosition and cleaningType. An object built with
     * the no-argument constructor therefore starts with these two at -1 until a setter changes
     * them.
     */
    private int audioPosition = -1; // 提示音序号，-1 为系统默认
    private int cleaningType = -1; // 清理方式
    /**
     * The four limits default to 0, and nothing in this class checks that branchesMin is below
     * branches or daysMin below days.
     */
    private int branches; // 保留条数上限
    private int branchesMin; // 清理后保留条数
    private int days; // 保留天数上限
    private int daysMin; // 清理后保留天数

    public int getAudioPosition() {
        return audioPosition;
    }

    public void setAudioPosition(int audioPosition) {
        this.audioPosition = audioPosition;
    }

    public int getCleaningType() {
        return cleaningType;
    }

    public void setCleaningType(int cleaningType) {
        this.cleaningType = cleaningType;
    }

    public int getBranches() {
        return branches;
    }

    public void setBranches(int branches) {
        this.branches = branches;
    }

    public int getBranchesMin() {
        return branchesMin;
    }

    public void setBranchesMin(int branchesMin) {
        this.branchesMin = branchesMin;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getDaysMin() {
        return daysMin;
    }

    public void setDaysMin(int daysMin) {
        this.daysMin = daysMin;
    }

    /**
     * JSON text of this object (fastjson, null fields left out).
     */
    @Override
    public String toString() {
        // All six fields are ints, so every one is always written. A fresh object gives
        // audioPosition -1, cleaningType -1 and the four limits 0.
        return JSON.toJSONString(this);
    }
}
