/* Stand-in for the AMap navigation SDK (com.amap.api.navi, navi 6.x/7.x API, not served by any registry): only the members this app calls. */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航管理（单例）。没有算路服务器：创建后在主线程通知监听者初始化成功；
 * 每次算路都在主线程以错误码 2（网络失败）通知算路失败；没有路线时不能开始导航。
 */
public class AMapNavi {
    /** 算路错误码：网络失败 */
    private static final int ERROR_NETWORK = 2;

    private static AMapNavi instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();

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
     * 没有算路引擎，也就没有策略表可查：总是抛出 UnsupportedOperationException。
     */
    public int strategyConvert(boolean congestion, boolean avoidSpeed, boolean cost, boolean highSpeed, boolean multipleRoute) {
        throw new UnsupportedOperationException("no route planning engine: driving strategy cannot be converted");
    }

    public boolean calculateWalkRoute(NaviLatLng to) {
        return calculate(to != null);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from != null && to != null);
    }

    public boolean calculateRideRoute(NaviLatLng to) {
        return calculate(to != null);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from != null && to != null);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return calculate(to != null && !to.isEmpty());
    }

    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return calculate(to != null && !to.isEmpty());
    }

    /**
     * 参数有效时接受请求，并在主线程报告算路失败（网络失败）。
     */
    private boolean calculate(boolean valid) {
        if (!valid) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AMapCalcRouteResult result = new AMapCalcRouteResult();
                result.setErrorCode(ERROR_NETWORK);
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onCalculateRouteFailure(ERROR_NETWORK);
                    listener.onCalculateRouteFailure(result);
                }
            }
        });
        return true;
    }

    /**
     * 没有算出的路线，导航不能开始。
     */
    public boolean startNavi(int naviType) {
        return false;
    }

    public void stopNavi() {
    }

    public void destroy() {
        synchronized (AMapNavi.class) {
            listeners.clear();
            if (instance == this) {
                instance = null;
            }
        }
    }
}
