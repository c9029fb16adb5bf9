/*
 * Draws an AMap driving route from a DrivePath: one polyline per step, or one per traffic segment
 * when traffic colouring is on, plus node markers, dotted lines to the start and end, and markers
 * for the start, end and through points. The three flags are only read inside addToMap, so the
 * setters and showTrafficLights must be called before it to take effect. Everything drawn goes
 * through RouteOverlay's helpers, which also record the points later used by zoomToSpan.
 */
package com.calratro.iot.maintenance.util.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线覆盖物
 */
public class DriveRouteOverlay extends RouteOverlay {

    private static final int ROUTE_COLOR = Color.parseColor("#537EDC");

    private final DrivePath drivePath;
    private final List<LatLonPoint> throughPoints;

    /**
     * With false, node markers are still added to the map, just hidden; the same holds for
     * markersVisible.
     */
    private boolean nodeIconVisible = true;
    private boolean markersVisible = true;
    private boolean trafficColored = false;

    /**
     * @param throughPoints 途经点，可为 null
     */
    public DriveRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start,
                             LatLonPoint end, List<LatLonPoint> throughPoints) {
        super(context, aMap, start, end);
        this.drivePath = path;
        this.throughPoints = throughPoints;
    }

    /**
     * 是否显示各路段起点的节点标记（默认显示）
     */
    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    /**
     * 是否显示起点、终点和途经点标记（默认显示）
     */
    public void setMarkersVisible(boolean visible) {
        this.markersVisible = visible;
    }

    /**
     * 按路况给路线分段着色：畅通绿、缓行黄、拥堵红、严重拥堵深红，没有路况数据的路段保持路线颜色。
     * 高德只返回红绿灯的总数（DrivePath.getTotalTrafficlights()），不返回位置，所以能在线路上表现的是路况。
     */
    public void showTrafficLights() {
        this.trafficColored = true;
    }

    @Override
    public void addToMap() {
        List<LatLng> routePoints = new ArrayList<>();
        List<DriveStep> steps = drivePath != null ? drivePath.getSteps() : null;
        if (steps != null) {
            for (DriveStep step : steps) {
                if (step == null) {
                    continue;
                }
                // A step whose polyline is empty or all-null is skipped entirely: no node marker,
                // no line, and no points for the connecting lines.
                List<LatLng> points = toLatLngs(step.getPolyline());
                if (points.isEmpty()) {
                    continue;
                }
                addNodeMarker(points.get(0), step.getAction(), step.getInstruction(), nodeIconVisible);
                List<TMC> tmcs = step.getTMCs();
                if (trafficColored && tmcs != null && !tmcs.isEmpty()) {
                    for (TMC tmc : tmcs) {
                        if (tmc != null) {
                            // In traffic mode the step's own polyline is not drawn; the TMC
                            // segments stand in for it, and any segment with fewer than two points
                            // draws nothing.
                            addPolyline(toLatLngs(tmc.getPolyline()), trafficColor(tmc.getStatus()), false);
                        }
                    }
                } else {
                    addPolyline(points, ROUTE_COLOR, false);
                }
                // The step's full polyline is collected even when TMC segments were drawn, so the
                // dotted connectors always attach to the step geometry.
                routePoints.addAll(points);
            }
        }
        // This must run after the loop, because it needs the first and last points of the whole
        // route.
        addConnectLines(routePoints, ROUTE_COLOR);
        addStartAndEndMarker(markersVisible);
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                LatLng position = toLatLng(point);
                if (position != null) {
                    addMarker(new MarkerOptions().position(position).title("途经点")
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE))
                            .visible(markersVisible));
                }
            }
        }
    }

    /**
     * Status strings are compared literally; any other value, null included, falls back to the
     * normal route colour.
     */
    private static int trafficColor(String status) {
        if ("畅通".equals(status)) {
            return Color.parseColor("#3BB54A");
        } else if ("缓行".equals(status)) {
            return Color.parseColor("#FFBA00");
        } else if ("拥堵".equals(status)) {
            return Color.parseColor("#F31D20");
        } else if ("严重拥堵".equals(status)) {
            return Color.parseColor("#A8090C");
        }
        return ROUTE_COLOR;
    }
}
