/* Stand-in for the AMap navigation SDK (com.amap.api.navi, navi 6.x/7.x API, not served by any registry): only the members this app calls. */
package com.amap.api.navi.model;

/**
 * 导航中的一个定位点。
 */
public class AMapNaviLocation {
    /**
     * Never set, so always 0.
     */
    private float speed;

    /** 速度，单位 km/h */
    public float getSpeed() {
        return speed;
    }
}
