/*
 * Adds a camera name, a device name and a state to whatever BaseEntity holds; state is free text,
 * not an enum, so callers compare its string value.
 */
package com.calratro.iot.maintenance.vo;

public class StatusInformationVO extends BaseEntity {
    private String cameraName;
    private String deviceName;
    private String state;

    public String getCameraName() {
        return cameraName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getState() {
        return state;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setState(String state) {
        this.state = state;
    }
}
