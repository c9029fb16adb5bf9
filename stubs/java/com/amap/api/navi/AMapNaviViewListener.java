/* Stand-in for the AMap navigation SDK (com.amap.api.navi, navi 6.x/7.x API, not served by any registry): only the members this app calls. */
package com.amap.api.navi;

/**
 * 导航界面上的操作回调。
 */
public interface AMapNaviViewListener {
    /**
     * The stub view stores this listener but never invokes any method here.
     */
    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int naviMode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean isLock);

    void onNaviViewLoaded();

    void onMapTypeChanged(int mapType);

    void onNaviViewShowMode(int showMode);
}
