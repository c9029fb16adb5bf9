package com.calratro.iot.maintenance.widget.dialog.listener;

/**
 * 索引回调
 */

public interface IndexCallback {
    /**
     * 索引变化
     */
    void onIndexChanged(int index);
}
