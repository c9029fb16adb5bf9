/*
 * Holds one fibre temperature reading as three strings: name, value and unit.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 光纤测温的一个测点值。
 */
public class OpticalFiberVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name; // 名称
    /**
     * The value is text, so comparing temperatures needs parsing first and must cope with null or
     * non-numeric input.
     */
    private String value; // 值
    private String unit; // 单位

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
