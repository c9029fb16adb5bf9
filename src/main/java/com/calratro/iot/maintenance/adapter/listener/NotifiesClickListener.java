/*
 * Callback for a tap on a notification, passing the tapped view and its NotifiesVO.
 */
package com.calratro.iot.maintenance.adapter.listener;

import android.view.View;

import com.calratro.iot.maintenance.vo.NotifiesVO;

public interface NotifiesClickListener {
    void onNotifyClick(View v, NotifiesVO notifies);
}
