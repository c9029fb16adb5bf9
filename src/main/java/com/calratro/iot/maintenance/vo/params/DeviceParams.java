/*
 * Holds a device lookup: IC card number, device id, point space id and system type, on top of
 * BaseParams. Its own systemForm field hides the inherited one, and the overriding accessors use
 * this copy.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * @Description 根据设备ID查询设备信息_传输对象
 */
public class DeviceParams extends BaseParams {

    /**
     * IC卡号
     */
    private String cardCode;

    /**
     * 设备ID
     */
    public String deviceId;

    /**
     * 设备点位空间ID
     */
    private String partId;

    /**
     * 系统类型
     */
    private String systemForm;


    public String getCardCode() {
        return cardCode;
    }

    /**
     * Returns the deviceId field, which is public and so can also be assigned directly without the
     * setter.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public String getPartId() {
        return partId;
    }

    /**
     * Reads this class's systemForm. Neither the inherited field nor getSystemForms is linked to
     * it.
     */
    @Override
    public String getSystemForm() {
        return systemForm;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    @Override
    public void setSystemForm(String systemForm) {
        this.systemForm = systemForm;
    }
}
