/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.core;

/**
 * 打车信息：描述、距离（米）、耗时（秒）与总价。
 */
public class TaxiInfo {
    private String desc;
    private int distance;
    private int duration;
    private float totalPrice;

    public String getDesc() {
        return desc;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public float getTotalPrice() {
        return totalPrice;
    }
}
