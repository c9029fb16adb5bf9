/* Stand-in for the overlay helpers of Baidu's map demo (com.baidu.mapapi.overlayutil, shipped as demo source, not in any registry): only the members this app calls. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.BikingRouteLine;

public class BikingRouteOverlay extends OverlayManager {
    private BikingRouteLine routeLine;

    public BikingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(BikingRouteLine line) {
        this.routeLine = line;
    }

    @Override
    RouteLine<?> getRouteLine() {
        return routeLine;
    }
}
