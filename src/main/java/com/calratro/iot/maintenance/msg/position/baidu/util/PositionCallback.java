package com.calratro.iot.maintenance.msg.position.baidu.util;

/**
 * 位置加载回调：在失败提示之外，调用方还提供开始和结束时的处理（显示、隐藏加载框）。
 */
public interface PositionCallback extends OnPositionFailListener {

    void onStart();

    void onFinish();
}
