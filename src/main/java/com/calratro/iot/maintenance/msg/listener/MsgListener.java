/*
 * Callback that hands a chosen message item to its handler.
 */
package com.calratro.iot.maintenance.msg.listener;

import com.calratro.iot.maintenance.vo.MsgVo;

public interface MsgListener {

    void onMsgSelected(MsgVo msg);

}
