/*
 * Carries the current temperature and humidity of an operating environment. Each is a ValueVo pair
 * of value text and unit text that the screen shows side by side.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 运行环境实时值：温度和湿度。
 */
public class RuntimeRelVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private ValueVo tem; // 温度
    private ValueVo hum; // 湿度

    public ValueVo getTem() {
        return tem;
    }

    public void setTem(ValueVo tem) {
        this.tem = tem;
    }

    public ValueVo getHum() {
        return hum;
    }

    public void setHum(ValueVo hum) {
        this.hum = hum;
    }

    /**
     * 一个值和它的单位
     */
    public static class ValueVo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Kept as a string, so the server's number text is shown without reformatting; callers
         * parse it if they need arithmetic.
         */
        private String value; // 值
        private String unit; // 单位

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
}
