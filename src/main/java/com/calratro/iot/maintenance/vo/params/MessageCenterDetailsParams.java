/*
 * Filters a message-center detail query by device, state and two flag strings on top of the base
 * parameters.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * 消息处理
 */
public class MessageCenterDetailsParams extends BaseParams {
    /**
     * Long rather than String, so a non-numeric device id cannot be stored, and an unset one stays
     * null.
     */
    private Long deviceId;

    /**
     * deviceIdFlag is a separate string from deviceId; setting one does not touch the other.
     */
    private String deviceIdFlag;

    private String msgTypeFlag;

    private String state;

    public Long getDeviceId() {
        return deviceId;
    }

    public String getDeviceIdFlag() {
        return deviceIdFlag;
    }

    public String getMsgTypeFlag() {
        return msgTypeFlag;
    }

    public String getState() {
        return state;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIdFlag(String deviceIdFlag) {
        this.deviceIdFlag = deviceIdFlag;
    }

    public void setMsgTypeFlag(String msgTypeFlag) {
        this.msgTypeFlag = msgTypeFlag;
    }

    public void setState(String state) {
        this.state = state;
    }
}
