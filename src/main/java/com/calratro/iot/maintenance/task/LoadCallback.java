package com.calratro.iot.maintenance.task;

/**
 * 异步载入数据回调
 */
public interface LoadCallback<T> {

    /**
     * 执行任务数据
     */
    T load();

    /**
     * 返回回调数据
     *
     * @param ret 回调数据
     */
    void onResult(T ret);

    /**
     * 任务执行完毕
     */
    void onFinish();

}
