/*
 * Adds a date string and a part id to the base query parameters.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * 设备重要电量数据
 */
public class ImpPartParams extends BaseParams {
    String date;
    /**
     * Primitive long, so an unset id is 0 and never null.
     */
    long impPartId;

    public String getDate() {
        return date;
    }

    public long getImpPartId() {
        return impPartId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setImpPartId(long impPartId) {
        this.impPartId = impPartId;
    }
}
