/* Stand-in for the AMap navigation SDK (com.amap.api.navi, navi 6.x/7.x API, not served by any registry): only the members this app calls. */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航管理（单例）。没有算路服务器与导航引擎：创建后在主线程通知监听者初始化成功；算路把 app 给出的起点（可无）、
 * 途经点和终点连成一条路线，在主线程报告算路成功（路线 id 从 1 起）；有路线时开始导航会通知导航开始，
 * 并报告站在起点（速度 0）。画面不绘制，也不播报。
 */
public class AMapNavi {
    /** 算路结果码：成功 */
    private static final int CALC_SUCCESS = 1;

    private static AMapNavi instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    /** 最近一次算出的路线：依次经过的点 */
    private List<NaviLatLng> route;
    private int routeId;

    private AMapNavi(Context context) {
        this.context = context;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 驾车策略：此 stand-in 的编号，每个选项一位（躲避拥堵 1、不走高速 2、避免收费 4、高速优先 8、多路线 16）。
     */
    public int strategyConvert(boolean congestion, boolean avoidSpeed, boolean cost, boolean highSpeed, boolean multipleRoute) {
        return (congestion ? 1 : 0) | (avoidSpeed ? 2 : 0) | (cost ? 4 : 0) | (highSpeed ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    public boolean calculateWalkRoute(NaviLatLng to) {
        return calculate(null, null, to);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return from != null && calculate(from, null, to);
    }

    public boolean calculateRideRoute(NaviLatLng to) {
        return calculate(null, null, to);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return from != null && calculate(from, null, to);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return to != null && !to.isEmpty()
                && calculate(from == null || from.isEmpty() ? null : from.get(0), wayPoints, to.get(to.size() - 1));
    }

    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return to != null && !to.isEmpty() && calculate(null, wayPoints, to.get(to.size() - 1));
    }

    /**
     * 起点（无起点时从当前位置出发）、途经点、终点连成路线，并在主线程报告算路成功。
     */
    private boolean calculate(NaviLatLng from, List<NaviLatLng> wayPoints, NaviLatLng to) {
        if (to == null) {
            return false;
        }
        final List<NaviLatLng> points = new ArrayList<>();
        if (from != null) {
            points.add(from);
        }
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to);
        route = points;
        final int id = ++routeId;
        // Every calculation is reported as a success; unlike the real SDK, no
        // onCalculateRouteFailure callback is ever made.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AMapCalcRouteResult result = new AMapCalcRouteResult();
                result.setErrorCode(CALC_SUCCESS);
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onCalculateRouteSuccess(new int[]{id});
                    listener.onCalculateRouteSuccess(result);
                }
            }
        });
        return true;
    }

    /**
     * 沿最近算出的路线开始导航；没有路线时不能开始。
     */
    public boolean startNavi(final int naviType) {
        if (route == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onStartNavi(naviType);
                    // Only one default location follows, with speed 0; the real SDK keeps sending
                    // positions as the device moves and speaks guidance.
                    listener.onLocationChange(new AMapNaviLocation());
                }
            }
        });
        return true;
    }

    /**
     * Only forgets the route and tells no listener, so a later startNavi needs a new calculation
     * first.
     */
    public void stopNavi() {
        route = null;
    }

    public void destroy() {
        synchronized (AMapNavi.class) {
            listeners.clear();
            route = null;
            if (instance == this) {
                instance = null;
            }
        }
    }
}
