/*
 * Holds one work message in the message centre: id, title, content, device name, a millisecond
 * time, two type strings, a data source and a work-order id, all filled through the setters.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 消息中心的一条工作消息。
 */
public class MessageVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id; // 消息id
    private String title; // 标题
    private String content; // 内容
    private String deviceName; // 设备名称
    /**
     * A primitive long in milliseconds, so an unset time reads as 0 rather than null.
     */
    private long ctime; // 时间（毫秒）
    /**
     * promptMsgType and msgTypeFlag have the same names and String type as the fields of
     * MarkReadParams.
     */
    private String promptMsgType; // 提示消息类型
    private String msgTypeFlag; // 消息类别标志
    private String dataSources; // 数据来源
    /**
     * A plain String id, null until set; nothing here links it to a work-order object.
     */
    private String workOrderId; // 工单id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getPromptMsgType() {
        return promptMsgType;
    }

    public void setPromptMsgType(String promptMsgType) {
        this.promptMsgType = promptMsgType;
    }

    public String getMsgTypeFlag() {
        return msgTypeFlag;
    }

    public void setMsgTypeFlag(String msgTypeFlag) {
        this.msgTypeFlag = msgTypeFlag;
    }

    public String getDataSources() {
        return dataSources;
    }

    public void setDataSources(String dataSources) {
        this.dataSources = dataSources;
    }

    public String getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }
}
