/*
 * Adds a single position string to the base query parameters; the field is package-private and can
 * be set directly from within the package.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * 设备提升坐标查询
 */
public class LocationParams extends BaseParams {

    /**
     * 定位参数
     */
    String position;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
