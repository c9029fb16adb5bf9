/*
 * Runs a listener callback on a fixed period by handing BaseTimer a task that forwards each tick
 * to the current TickListener. Constructing it starts the timer at once.
 */
package com.calratro.iot.maintenance.manager.timer;

import android.content.Context;

import com.calratro.iot.maintenance.manager.timer.base.BaseTimer;

import java.util.TimerTask;

/**
 * 周期任务
 */
public class PeriodicTask extends BaseTimer {
    TickListener listener;

    public PeriodicTask(Context context, long periodMillis, TickListener listener) {
        super(context, periodMillis);
        this.listener = listener;
        this.startTimer();
    }

    @Override
    protected TimerTask createTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // The listener is read again on every tick, so setListener takes effect from the
                // next run, and a null listener makes the tick do nothing.
                if (listener != null) {
                    listener.onTick();
                }
            }
        };
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public interface TickListener {
        void onTick();
    }
}
