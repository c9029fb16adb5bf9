/*
 * Draws an AMap cycling route from a RidePath: one polyline per step, a node marker at each step's
 * first point, dotted connectors to the start and end, and start and end markers. Unlike the
 * driving overlay, it has no visibility or colouring options, so all markers are always shown and
 * every step uses one colour.
 */
package com.calratro.iot.maintenance.util.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行路线覆盖物
 */
public class RideRouteOverlay extends RouteOverlay {

    private static final int ROUTE_COLOR = Color.parseColor("#2EA3E0");

    private final RidePath ridePath;

    public RideRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.ridePath = path;
    }

    /**
     * 骑行结果（RideStep）不带路况和红绿灯数据，所以这里没有可以显示的内容，调用后路线照常绘制。
     */
    public void showTrafficLights() {
    }

    @Override
    public void addToMap() {
        List<LatLng> routePoints = new ArrayList<>();
        List<RideStep> steps = ridePath != null ? ridePath.getSteps() : null;
        if (steps != null) {
            for (RideStep step : steps) {
                if (step == null) {
                    continue;
                }
                // A step with no usable points is skipped, so it gets neither a node marker nor
                // any points in routePoints.
                List<LatLng> points = toLatLngs(step.getPolyline());
                if (points.isEmpty()) {
                    continue;
                }
                addNodeMarker(points.get(0), step.getAction(), step.getInstruction(), true);
                addPolyline(points, ROUTE_COLOR, false);
                routePoints.addAll(points);
            }
        }
        // Runs after all steps so the connectors can use the first and last collected points.
        addConnectLines(routePoints, ROUTE_COLOR);
        addStartAndEndMarker(true);
    }
}
