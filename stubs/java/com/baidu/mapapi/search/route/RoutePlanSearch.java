/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 路线规划检索。没有检索服务器：每次检索都在主线程通过监听器回答一个
 * error 为 RESULT_NOT_FOUND（没有找到路线）的结果。
 */
public class RoutePlanSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * The option's start and end points are ignored, unlike the SDK, which sends them to Baidu's
     * route service and can return real routes.
     */
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        final WalkingRouteResult result = notFound(new WalkingRouteResult());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        final BikingRouteResult result = notFound(new BikingRouteResult());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetBikingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        final DrivingRouteResult result = notFound(new DrivingRouteResult());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean masstransitSearch(MassTransitRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        final MassTransitRouteResult result = notFound(new MassTransitRouteResult());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetMassTransitRouteResult(result);
                }
            }
        });
        return true;
    }

    private static <T extends SearchResult> T notFound(T result) {
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        return result;
    }
}
