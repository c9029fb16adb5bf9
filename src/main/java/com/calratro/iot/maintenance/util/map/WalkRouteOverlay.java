/*
 * Draws a walking route from a WalkPath onto the AMap. For each step it converts the step's
 * polyline with toLatLngs, draws it in ROUTE_COLOR and puts a node marker at its first point. All
 * step points are gathered in order and passed to addConnectLines, then addStartAndEndMarker
 * places the endpoints. These helpers come from RouteOverlay, and walkPath is only read when
 * addToMap runs.
 */
package com.calratro.iot.maintenance.util.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线覆盖物
 */
public class WalkRouteOverlay extends RouteOverlay {

    private static final int ROUTE_COLOR = Color.parseColor("#6DB74D");

    private final WalkPath walkPath;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.walkPath = path;
    }

    @Override
    public void addToMap() {
        List<LatLng> routePoints = new ArrayList<>();
        // A null path or step list still reaches addConnectLines, with an empty list, and still
        // gets start and end markers.
        List<WalkStep> steps = walkPath != null ? walkPath.getSteps() : null;
        if (steps != null) {
            for (WalkStep step : steps) {
                if (step == null) {
                    continue;
                }
                List<LatLng> points = toLatLngs(step.getPolyline());
                // Steps whose polyline yields no points are skipped, because points.get(0) needs
                // at least one point for the node marker.
                if (points.isEmpty()) {
                    continue;
                }
                addNodeMarker(points.get(0), step.getAction(), step.getInstruction(), true);
                addPolyline(points, ROUTE_COLOR, false);
                // Points are appended in step order, so two steps of 3 and 4 points leave 7
                // points, from the first step's start to the last step's end.
                routePoints.addAll(points);
            }
        }
        addConnectLines(routePoints, ROUTE_COLOR);
        addStartAndEndMarker(true);
    }
}
