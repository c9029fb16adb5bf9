/*
 * Transfers the result of an inspection task upload: the id of the scheduled task and its
 * completion time as a string, alongside the shared BaseParams fields.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * @Description 巡检处理上传数据_传输对象
 */
public class CommitDataParams extends BaseParams {
    /**
     * 安排执行任务ID
     */
    private String id;

    /**
     * 完工时间
     */
    private String sendTime;


    public String getId() {
        return id;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
