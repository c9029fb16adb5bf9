/*
 * Carries the fields for confirming a warning, which identify the device, part, point, source and
 * type codes as strings. It extends StateParams, so whatever StateParams defines comes along,
 * including the paging values its two-argument constructor takes. This class itself only adds
 * plain getters and setters.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * @Description 预警确认的传参对象
 */
public class AlarmConfirmParams extends StateParams {

    private String deviceId;

    private String deviceIdFlag;

    private String msgTypeFlag;

    private String partId;

    private String pointId;

    private String promptMsgType;

    private String source;

    private String sourceType;

    private String typeCode;


    /**
     * Leaves every field null. The implicit super() call runs the StateParams no-argument
     * constructor.
     */
    public AlarmConfirmParams() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceIdFlag() {
        return deviceIdFlag;
    }

    public String getMsgTypeFlag() {
        return msgTypeFlag;
    }

    public String getPartId() {
        return partId;
    }

    public String getPointId() {
        return pointId;
    }

    public String getPromptMsgType() {
        return promptMsgType;
    }

    public String getSource() {
        return source;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIdFlag(String deviceIdFlag) {
        this.deviceIdFlag = deviceIdFlag;
    }

    public void setMsgTypeFlag(String msgTypeFlag) {
        this.msgTypeFlag = msgTypeFlag;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setPromptMsgType(String promptMsgType) {
        this.promptMsgType = promptMsgType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * Sets only the paging values, through StateParams. Every alarm-specific field stays null
     * until its setter runs; for example, new AlarmConfirmParams(1, 20) still needs setDeviceId.
     */
    public AlarmConfirmParams(int currentPage, int pageSize) {
        super(currentPage, pageSize);
    }
}
