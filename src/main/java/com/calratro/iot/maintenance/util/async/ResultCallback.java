/*
 * Callback for async tasks: onResult delivers the ResData, and onFinish signals completion.
 */
package com.calratro.iot.maintenance.util.async;

import com.calratro.iot.maintenance.vo.ResData;

/**
 * 异步结果返回
 */

public interface ResultCallback {
    public void onResult(ResData resData);
    public void onFinish();
}
