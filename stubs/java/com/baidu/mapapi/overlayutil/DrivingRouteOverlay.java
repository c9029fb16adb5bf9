/* Stand-in for the overlay helpers of Baidu's map demo (com.baidu.mapapi.overlayutil, shipped as demo source, not in any registry): only the members this app calls. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        this.routeLine = line;
    }

    @Override
    RouteLine<?> getRouteLine() {
        return routeLine;
    }
}
