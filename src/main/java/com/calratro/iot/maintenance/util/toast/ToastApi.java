/*
 * Contract for a popup message: callers set the text and duration, optionally the position, then
 * call show.
 */
package com.calratro.iot.maintenance.util.toast;

/**
 * 在应用程序之上显示提示消息.
 *
 */
public interface ToastApi {
    /** 短显示时间(毫秒) */
    int SHORT_DURATION = 2000;
    /** 长显示时间(毫秒) */
    int LONG_DURATION = 3500;

    /**
     * 显示视图
     */
    void show();

    /**
     * 设置显示位置
     */
    public void setPosition(int gravity, int xOffset, int yOffset, int windowAnimations);

    /**
     * 设置文本内容
     */
    void setText(String text);

    /**
     * 设置显示的时间长度
     */
    void setDuration(int duration);

    /**
     * Takes a string resource id; ToastBase resolves it and passes the string to setText.
     */
    void setTextResId(int ResId);
}
