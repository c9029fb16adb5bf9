/* Stand-in for Baidu location SDK (com.baidu.location, not served by any registry): only the members this app calls. */
package com.baidu.location;

/**
 * 一次定位结果。
 */
public class BDLocation {
    /**
     * Never set here; getters always return 0.
     */
    private double latitude;
    private double longitude;
    private float radius;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 定位精度半径，单位米 */
    public float getRadius() {
        return radius;
    }
}
