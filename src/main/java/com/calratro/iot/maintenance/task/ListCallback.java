package com.calratro.iot.maintenance.task;

import java.util.List;

/**
 * 异步载入数据回调
 */
public interface ListCallback<T> {

    /**
     * 执行任务数据
     */
    List<T> load();

    /**
     * 返回回调数据
     *
     * @param datas 回调数据
     */
    void onResult(List<T> datas);

    /**
     * 任务执行完毕
     */
    void onFinish();

}
