/*
 * Handles the two messages posted by NormalTabActivity.onTabClicked. Message 1 clears the
 * activity's stored tap time when the one-second window ends. Message 2 broadcasts a tab
 * double-click action carrying the tab id in key_tab_id, then clears the time so the next tap
 * starts a new detection.
 */
package com.calratro.iot.maintenance.activity.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 选项页事件处理器
 */
public class TabMessageHandler extends Handler {

    private BaseCompatActivity activity;

    public TabMessageHandler(BaseCompatActivity activity) {
        this.activity = activity;
    }


    @Override
    public void dispatchMessage(Message message) {
        super.dispatchMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what){
            case 1:
                activity.setServerTime(0);
                break;
            case 2:
                Intent intent=new Intent("com.calratro.iot.maintenance.activity.base.tab.doubleclick");
                intent.putExtra("key_tab_id",msg.arg1);
                activity.sendBroadcast(intent);
                activity.setServerTime(0);
                break;
            default:
                break;
        }
    }
}
