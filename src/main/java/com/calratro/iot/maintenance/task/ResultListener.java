package com.calratro.iot.maintenance.task;

import com.calratro.iot.maintenance.vo.ResData;

/**
 * 请求结果回调
 */
public interface ResultListener {

    /**
     * 返回结果
     *
     * @param resData 回调数据
     */
    void onResult(ResData resData);

    /**
     * 任务执行完毕
     */
    void onFinish();

}
