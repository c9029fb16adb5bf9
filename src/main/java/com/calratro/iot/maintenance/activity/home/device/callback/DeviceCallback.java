/*
 * Declares the hooks a device load reports through: start, a string result on success, and finish.
 */
package com.calratro.iot.maintenance.activity.home.device.callback;

/**
 * 设备加载回调监听器
 */
public interface DeviceCallback {
    public void onStart();
    public void onSuccess(String result);
    public void onFinish();
}
