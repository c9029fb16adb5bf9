/*
 * Callback for a click on a notification row, with its view and item.
 */
package com.calratro.iot.maintenance.msg.listener;

import android.view.View;

import com.calratro.iot.maintenance.vo.NotifiesVO;

/**
 * 消息列表行事件
 */
public interface NotifyClickListener {

    void onNotifyClick(View view, NotifiesVO notify);

}
