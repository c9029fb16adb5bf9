/*
 * Holds a request to set a fresh-air damper: the data-space sid, the damper mode and the operated
 * flag. Each is kept as a plain string next to the inherited BaseParams fields.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * @Description 	设置风阀状态（新风）
 */
public class AirConfigParams extends BaseParams {
    /**  数据空间sID */
    private String partSid;

    /**  风阀状态 0表示自动，1，表示关阀，2表示开阀 */
    private String type;

    /**  0表示未操作风阀，1表示已操作风阀 */
    private String value;


    public String getPartSid() {
        return partSid;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setPartSid(String partSid) {
        this.partSid = partSid;
    }

    /**
     * The value is stored as given; nothing here limits it to the documented 0, 1 or 2.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
