/*
 * A device type as a code and name pair: sid is the type code, name the text shown, and both are
 * null until set.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 设备类型。
 */
public class DeviceTypeVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sid; // 类型编码
    private String name; // 类型名称

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
