package com.calratro.iot.maintenance.task;

import com.calratro.iot.maintenance.vo.ResData;

/**
 * 异步任务单个返回数据回调接口
 */
public interface ResultCallback {

    /**
     * 返回任务数据
     *
     * @param resData 任务数据
     */
    void onResult(ResData resData);

}
