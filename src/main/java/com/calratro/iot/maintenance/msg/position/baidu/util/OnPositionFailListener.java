package com.calratro.iot.maintenance.msg.position.baidu.util;

/**
 * 位置加载失败回调（PositionLoader 在没有位置或请求失败时调用）
 */
public interface OnPositionFailListener {

    /**
     * @param message 要提示给用户的文字
     */
    void onFail(String message);
}
