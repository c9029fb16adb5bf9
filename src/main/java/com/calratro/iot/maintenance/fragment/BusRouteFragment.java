/*
 * Shows public-transit routes from the device's current position to a destination passed in the
 * fragment arguments. onCreateView inflates the layout once and calls init, which binds the empty
 * view and list, starts a single high-accuracy location fix and creates the RouteSearch. The fix
 * arrives in onLocationChanged, which updates cityCode and calls searchBusRoute, and that parses
 * the destination and starts an asynchronous bus query. onBusRouteSearched then either fills the
 * list through a BusPathAdapter or shows the empty view, and onDestroy stops and releases the
 * location client.
 */
package com.calratro.iot.maintenance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.fragment.adapter.BusPathAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.umeng.socialize.utils.Log;

public class BusRouteFragment extends BaseFragment implements AMapLocationListener, RouteSearch.OnRouteSearchListener {

    /**
     * Inflated once and reused on later onCreateView calls.
     */
    private View rootView;

    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption = null;
    private BusRouteResult busRouteResult;// 公交模式查询结果
    /**
     * City sent with the bus query; replaced by the located city code when the fix reports a
     * non-empty one, otherwise this default is sent.
     */
    private String cityCode = "010";

    private TextView emptyView;
    private ListView routeList;
    //路径规划
    private RouteSearch routeSearch;

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Three outcomes lead to the empty view: an errorCode other than 1000, a null result or path
     * list, and an empty path list. Only a non-empty result is kept and shown, through a new
     * adapter on each call.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        //公交路径结果返回
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    routeList.setVisibility(View.VISIBLE);
                    busRouteResult = result;
                    BusPathAdapter busPathAdapter = new BusPathAdapter(getContext(), busRouteResult);
                    routeList.setAdapter(busPathAdapter);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    routeList.setVisibility(View.GONE);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                routeList.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            routeList.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }


    //搜索路线
    private void searchBusRoute(LatLonPoint stratPoint) {
        // Any failure here, such as missing arguments, no comma or a non-numeric part, is caught
        // and printed, so no query is sent and onBusRouteSearched never fires.
        try {
            String toPoint =getArguments().getString("extra_datas");

            // 终点格式为 "经度,纬度"
            String[] data = toPoint.split(",");
            // Index 1 goes first because LatLonPoint takes latitude then longitude; for example
            // "116.4,39.9" becomes latitude 39.9, longitude 116.4.
            LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(data[1]),Double.parseDouble(data[0]));
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(stratPoint,endPoint);
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 3, cityCode, 0);
            routeSearch.calculateBusRouteAsyn(query);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    // 描述：生成View.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs only on the first call, so the location client and RouteSearch are set up once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mapbusroute, container, false);
            init();
        }
        // A cached view may still be attached to its previous container; it must be detached
        // first, because Android throws when a view that has a parent is added again.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 定位成功后以当前位置为起点搜索公交路线
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // A non-zero error code means the fix failed; it is only logged and no route search
            // starts.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                LatLonPoint latLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                if (amapLocation.getCityCode() != null && !amapLocation.getCityCode().isEmpty()) {
                    cityCode = amapLocation.getCityCode();
                }
                // With onceLocation set in init, the search is started from a single fix.
                searchBusRoute(latLonPoint);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    public void init() {
        // The views are bound first because onBusRouteSearched toggles their visibility.
        emptyView = rootView.findViewById(R.id.tvNoData);
        routeList = rootView.findViewById(R.id.listView);
        locationClient = new AMapLocationClient(getContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔，并只定位一次
        locationOption.setInterval(2000L);
        locationOption.setOnceLocation(true);
        //  给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        //路径规划
        routeSearch = new RouteSearch(getContext());
        // RouteSearch and its listener must exist before onLocationChanged calls searchBusRoute,
        // which uses routeSearch directly.
        routeSearch.setRouteSearchListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the client after stopLocation and onDestroy makes a second call skip the
        // release.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
