/*
 * Carries two series of runtime readings, hum and temp, each a list of TempBean points holding a
 * time, unit and value; both lists are null until set.
 */
package com.calratro.iot.maintenance.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class RuntimeRecordVO {
    private List<TempBean> hum;
    private List<TempBean> temp;

    public List<TempBean> getHum() {
        return hum;
    }

    public List<TempBean> getTemp() {
        return temp;
    }

    public void setHum(List<TempBean> hum) {
        this.hum = hum;
    }

    public void setTemp(List<TempBean> temp) {
        this.temp = temp;
    }

    /**
     * Static nested class, so points can be created without a RuntimeRecordVO; implementing
     * MultiItemEntity lets a multi-type adapter from that library ask each point for its view
     * type.
     */
    public static class TempBean implements MultiItemEntity {

        /**
         * Package-private, so code in this package can read these fields directly as well as
         * through the accessors.
         */
        long time;
        String unit;
        String value;

        public long getTime() {
            return time;
        }

        public String getUnit() {
            return unit;
        }

        public String getValue() {
            return value;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int getItemType() {
            // Always 1, so every point reports the same item type whether it sits in hum or temp.
            return 1;
        }
    }
}
