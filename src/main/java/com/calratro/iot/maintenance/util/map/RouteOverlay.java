/*
 * Shared base for route overlays that draw on an AMap instance. Subclasses implement addToMap with
 * addPolyline, addNodeMarker, addConnectLines and addStartAndEndMarker. Every polyline that is
 * actually drawn adds its points to spanPoints, and zoomToSpan fits the camera to those points
 * plus the start and end. zoomToSpan therefore only covers the route after addToMap has run;
 * before that it frames just the start and end. Start and end are converted once in the
 * constructor and stay null when not given.
 */
package com.calratro.iot.maintenance.util.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.calratro.iot.maintenance.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物的公共部分：起终点标记、分段折线、节点标记和缩放到整条路线。
 * 起点或终点为 null 时不画对应的标记。
 */
abstract class RouteOverlay {

    /** 路线宽度（px） */
    static final float LINE_WIDTH = 18f;

    final Context context;
    final AMap aMap;
    final LatLng startPoint;
    final LatLng endPoint;

    /**
     * Only grows, in the order lines are drawn; nothing here clears it, so calling addToMap again
     * adds the same points a second time.
     */
    private final List<LatLng> spanPoints = new ArrayList<>();

    RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.aMap = aMap;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
    }

    /**
     * 把路线画到地图上
     */
    public abstract void addToMap();

    /**
     * 移动地图视角，使起终点和整条路线都在可见范围内
     */
    public void zoomToSpan() {
        List<LatLng> points = new ArrayList<>(spanPoints);
        if (startPoint != null) {
            points.add(startPoint);
        }
        if (endPoint != null) {
            points.add(endPoint);
        }
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // When every collected point equals the first one, there is nothing to fit bounds to, so
        // the camera centres on that point at zoom 16 instead.
        boolean single = true;
        for (LatLng point : points) {
            builder.include(point);
            if (!point.equals(points.get(0))) {
                single = false;
            }
        }
        if (single) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 16f));
            return;
        }
        // Without a context the padding falls back to a fixed 100 px instead of 50 dp.
        int padding = context != null ? DensityUtil.dip2px(context, 50f) : 100;
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
    }

    /**
     * 起点（绿）和终点（红）标记
     */
    void addStartAndEndMarker(boolean visible) {
        if (startPoint != null) {
            addMarker(new MarkerOptions().position(startPoint).title("起点")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                    .visible(visible));
        }
        if (endPoint != null) {
            addMarker(new MarkerOptions().position(endPoint).title("终点")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                    .visible(visible));
        }
    }

    /**
     * 路段起点的节点标记，标题为动作（如“左转”），内容为导航说明
     */
    void addNodeMarker(LatLng position, String action, String instruction, boolean visible) {
        if (position == null) {
            return;
        }
        addMarker(new MarkerOptions().position(position).title(action).snippet(instruction)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                .visible(visible));
    }

    /**
     * The single place where markers reach the map, used for start, end, node and through-point
     * markers.
     */
    void addMarker(MarkerOptions options) {
        aMap.addMarker(options);
    }

    /**
     * 画一段折线；少于两个点时不画
     */
    void addPolyline(List<LatLng> points, int color, boolean dotted) {
        // A line with fewer than two points is neither drawn nor added to spanPoints, so it has no
        // effect on zoomToSpan.
        if (points == null || points.size() < 2) {
            return;
        }
        spanPoints.addAll(points);
        aMap.addPolyline(new PolylineOptions().addAll(points)
                .color(color).width(LINE_WIDTH).setDottedLine(dotted));
    }

    /**
     * 起点到第一个路段、最后一个路段到终点的虚线连接
     */
    void addConnectLines(List<LatLng> routePoints, int color) {
        if (routePoints.isEmpty()) {
            return;
        }
        if (startPoint != null) {
            // These dotted connectors also pass through addPolyline, so their end points count
            // toward zoomToSpan as well.
            addPolyline(listOf(startPoint, routePoints.get(0)), color, true);
        }
        if (endPoint != null) {
            addPolyline(listOf(routePoints.get(routePoints.size() - 1), endPoint), color, true);
        }
    }

    static LatLng toLatLng(LatLonPoint point) {
        return point != null ? new LatLng(point.getLatitude(), point.getLongitude()) : null;
    }

    /**
     * Null entries are dropped, so the result never contains null and is empty, never null, for a
     * null input.
     */
    static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        List<LatLng> list = new ArrayList<>();
        if (points != null) {
            for (LatLonPoint point : points) {
                if (point != null) {
                    list.add(toLatLng(point));
                }
            }
        }
        return list;
    }

    private static List<LatLng> listOf(LatLng a, LatLng b) {
        List<LatLng> list = new ArrayList<>(2);
        list.add(a);
        list.add(b);
        return list;
    }
}
