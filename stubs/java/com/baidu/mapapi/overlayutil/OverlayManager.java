/* Stand-in for the overlay helpers of Baidu's map demo (com.baidu.mapapi.overlayutil, shipped as demo source, not in any registry): only the members this app calls. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一条路线画到地图上：在路线的起点和终点各加一个标注，并能把地图移到路线范围的中心。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<LatLng> points = new ArrayList<>();

    OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** 当前要画的路线；没有数据时为 null */
    abstract RouteLine<?> getRouteLine();

    /**
     * Adds only the two end markers, whereas the SDK demo overlays also draw the route polyline
     * and a marker for each step.
     */
    public final void addToMap() {
        if (baiduMap == null) {
            return;
        }
        removeFromMap();
        RouteLine<?> line = getRouteLine();
        if (line == null) {
            return;
        }
        if (line.getStarting() != null && line.getStarting().getLocation() != null) {
            points.add(line.getStarting().getLocation());
        }
        if (line.getTerminal() != null && line.getTerminal().getLocation() != null) {
            points.add(line.getTerminal().getLocation());
        }
        for (LatLng point : points) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(point)));
        }
    }

    private void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
        points.clear();
    }

    /**
     * 把地图中心移到已画各点范围的中心（缩放级别不变）。
     */
    public void zoomToSpan() {
        if (baiduMap == null || points.isEmpty()) {
            return;
        }
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (LatLng point : points) {
            minLat = Math.min(minLat, point.latitude);
            maxLat = Math.max(maxLat, point.latitude);
            minLng = Math.min(minLng, point.longitude);
            maxLng = Math.max(maxLng, point.longitude);
        }
        LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        // Keeps the current zoom, while the demo's zoomToSpan also zooms so the whole route fits
        // on screen.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
