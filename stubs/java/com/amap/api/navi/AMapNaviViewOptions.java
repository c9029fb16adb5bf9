/* Stand-in for the AMap navigation SDK (com.amap.api.navi, navi 6.x/7.x API, not served by any registry): only the members this app calls. */
package com.amap.api.navi;

/**
 * 导航界面参数：只保存设置的值。
 */
public class AMapNaviViewOptions {
    /**
     * Stored but never read, so no navigation behaviour changes.
     */
    private boolean reCalculateRouteForYaw = true;
    private boolean reCalculateRouteForTrafficJam;
    private boolean trafficInfoUpdateEnabled;

    public void setReCalculateRouteForYaw(boolean enabled) {
        reCalculateRouteForYaw = enabled;
    }

    public void setReCalculateRouteForTrafficJam(boolean enabled) {
        reCalculateRouteForTrafficJam = enabled;
    }

    public void setTrafficInfoUpdateEnabled(boolean enabled) {
        trafficInfoUpdateEnabled = enabled;
    }
}
