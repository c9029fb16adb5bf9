/*
 * Base for periodic background jobs. Subclasses supply a TimerTask through createTask, and
 * startTimer schedules it on a fresh daemon Timer with no initial delay. It also holds a
 * PreferUtil fetched from BFactoryHelper for subclasses. Its fastjson helpers return null instead
 * of throwing when the JSON is bad.
 */
package com.calratro.iot.maintenance.manager.timer.base;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseTimer {
    protected final Context context;
    /** 周期，单位：秒 **/
    private long periodMillis;
    /** 任务定时器 **/
    private Timer timer;
    /** 任务 **/
    private TimerTask task;
    /** PreferUtil实例 **/
    private PreferUtil prefs;

    protected BaseTimer(Context context, long periodMillis) {
        this.context = context;
        // Stored as given but multiplied by 1000 when scheduling, so it acts as seconds: a value
        // of 5 gives a run every 5000 ms.
        this.periodMillis = periodMillis;
        /* 获取PreferUtil实例 **/
        prefs = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
    }

    /**
     * 将json String对象转成java对象
     */
    protected <T> T parseObject(String json, Class<T> toValueType) {
        T result = null;
        try {
            result = JSON.parseObject(json, toValueType);
        } catch (Exception error) {
            error.printStackTrace();
        }
        return result;
    }

    /**
     * 将json array String对象转成java对象
     */
    protected <T> List<T> parseArray(String json, Class<T> toValueType) {
        List<T> list = null;
        try {
            list = JSON.parseArray(json, toValueType);
        } catch (Exception error) {
            error.printStackTrace();
        }
        return list;
    }

    /**
     * 获取PreferUtil实例
     */
    public PreferUtil getPrefs() {
        return prefs;
    }

    /**
     * 启动定时任务
     */
    public void startTimer() {
        // Any previous timer is cancelled before scheduling, so repeated startTimer calls leave
        // only the newest schedule running.
        resetTimer(); /* 初始化定时器 **/
        task = createTask();
        /* 立即开始执行任务 **/
        timer.schedule(createTask(), 0, 1000 * periodMillis);
    }

    public void resetTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer cannot accept new tasks, so a new one is created each time. Passing
        // true makes its thread a daemon, so it does not keep the process alive.
        timer = new Timer(true);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 将json String对象转成特殊的java对象
     */
    protected <T> T parseTypeRef(String json, TypeReference<T> toValueTypeRef) {
        T result = null;
        // Blank input returns null without calling the parser.
        if (StringUtils.isBlank(json)) {
            return result;
        }
        try {
            result = JSON.parseObject(json, toValueTypeRef);
        } catch (Exception error) {
            error.printStackTrace();
        }
        return result;
    }

    /**
     * 结束定时任务
     */
    public void stopTimer() {
        // Precondition: startTimer or resetTimer must have run first, because timer is only
        // created in resetTimer.
        timer.cancel();
    }

    /**
     * 创建轮询实例
     */
    protected abstract TimerTask createTask();
}
