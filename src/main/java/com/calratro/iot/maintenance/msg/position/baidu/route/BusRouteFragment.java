/*
 * Shows public-transit routes from the device's current position to a destination given in the
 * fragment arguments. init runs when the root view is first created: it starts a single
 * high-accuracy location fix and sets up the route searcher. onLocationChanged takes the fix's
 * city code when there is one and calls searchRoute, which parses the destination and issues an
 * asynchronous bus-route query. onBusRouteSearched then either fills the list with a path adapter
 * or shows the no-data view. The root view is kept across onCreateView calls, and onDestroy stops
 * and releases the location client.
 */
package com.calratro.iot.maintenance.msg.position.baidu.route;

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
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.fragment.adapter.BusPathAdapter;

/**
 * 公交路线
 */
public class BusRouteFragment extends BaseFragment implements AMapLocationListener, RouteSearch.OnRouteSearchListener {

    /**
     * Kept across onCreateView calls, so init and the location request run only once per fragment
     * instance.
     */
    private View rootView;

    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption = null;
    private RouteSearch routeSearch;
    private BusRouteResult busRouteResult;
    /**
     * Sent with the query when the location fix supplies no city code.
     */
    private String cityCode = "010";
    private TextView noDataView;
    private ListView listView;

    /**
     * 发起路径搜索
     */
    private void searchRoute(LatLonPoint start) {
        // A missing argument bundle or string, too few fields, or a non-numeric field throws here.
        // The exception is printed, no search starts, and the list stays as it was.
        try{
            Bundle args = getArguments();
            // 目标位置格式为"经度,纬度"
            String[] posStrs = args.getString("extra_datas").split(",");
            // LatLonPoint takes latitude first, so the second field comes first: "116.40,39.90"
            // gives latitude 39.90 and longitude 116.40.
            LatLonPoint end = new LatLonPoint(Double.parseDouble(posStrs[1]), Double.parseDouble(posStrs[0]));
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 3, cityCode, 0);
            // The answer arrives later in onBusRouteSearched, through the listener registered in
            // init.
            routeSearch.calculateBusRouteAsyn(query);		// 开始算路
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        // Only code 1000 with at least one path fills the list. Any other code, a null result, a
        // null path list or an empty path list shows the no-data view and hides the list.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    noDataView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    busRouteResult = result;
                    BusPathAdapter busRouteAdapter = new BusPathAdapter(getContext(), busRouteResult);
                    listView.setAdapter(busRouteAdapter);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } else {
                noDataView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and init happen only on the first call, and later calls return the same view.
        if(null == rootView){
            rootView = inflater.inflate(R.layout.fragment_mapbusroute, container, false);
            init();
        }
        // A view can have only one parent, so the kept view is detached from its old container
        // before it is returned. Otherwise adding it to the new container would throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(null != parent){
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes that are null or carry a nonzero error code are ignored, so no search starts.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            double lat = aMapLocation.getLatitude();
            double lng = aMapLocation.getLongitude();
            double accuracy = aMapLocation.getAccuracy();
            // The city code is replaced only by a non-empty value. Otherwise the previous value,
            // or "010", is kept.
            if (aMapLocation.getCityCode() != null && !aMapLocation.getCityCode().isEmpty()) {
                cityCode = aMapLocation.getCityCode();
            }
            searchRoute(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
        }
    }

    /**
     * Only bus queries are issued here, so the drive, ride and walk callbacks have nothing to
     * handle.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * 初始化视图，启动单次定位并准备路线搜索
     */
    public void init() {
        // Requires rootView to be set, because both lookups search inside it.
        noDataView = rootView.findViewById(R.id.tvNoData);
        listView = rootView.findViewById(R.id.listView);
        locationClient = new AMapLocationClient(getContext());
        this.locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(2000);
        // Once-location mode delivers one fix and then stops, so the interval above does not cause
        // repeated searches.
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        // searchRoute calls routeSearch, so it must be set before onLocationChanged runs.
        routeSearch = new RouteSearch(getContext());
        routeSearch.setRouteSearchListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is null if init never ran. Setting it to null afterwards stops a second
        // release.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
