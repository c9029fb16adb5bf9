/*
 * Describes one monitoring camera: its code, name and position, an online state code, a thumbnail
 * and two stream addresses, one normal and one high-definition. All fields are strings stored
 * without checks, so codes and addresses are kept exactly as set and read back unchanged.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 监控摄像头。
 */
public class CameraMonitorVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code; // 摄像头编码
    private String name; // 名称
    private String position; // 安装位置
    /**
     * Stored as text and not interpreted here; a null state is neither "0" nor any other code.
     */
    private String state; // 状态 0：离线
    private String hlsAddr; // 播放地址
    /**
     * Returns null when unset; this class does not fall back to hlsAddr.
     */
    private String hlsHdAddr; // 高清播放地址
    private String thumbUrl; // 缩略图地址
    private String importantPartType; // 重点部位类型

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHlsAddr() {
        return hlsAddr;
    }

    public void setHlsAddr(String hlsAddr) {
        this.hlsAddr = hlsAddr;
    }

    public String getHlsHdAddr() {
        return hlsHdAddr;
    }

    public void setHlsHdAddr(String hlsHdAddr) {
        this.hlsHdAddr = hlsHdAddr;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getImportantPartType() {
        return importantPartType;
    }

    public void setImportantPartType(String importantPartType) {
        this.importantPartType = importantPartType;
    }
}
