package com.calratro.iot.maintenance.task;

import com.calratro.iot.maintenance.vo.ResData;

/**
 * 数组请求回调
 */
public interface BatchCallback {

    /**
     * 任务开始执行
     */
    void onStart();

    /**
     * 返回单个结果
     *
     * @param resData 回调数据
     */
    void onResult(ResData resData);

    /**
     * 所有任务数据
     *
     * @param resDatas 回调数据
     */
    void onResults(ResData[] resDatas);

    /**
     * 任务执行完毕
     */
    void onFinish();

}
