/*
 * Shows public-transport route options from the device's current position to a destination given
 * in the fragment arguments, using Baidu location and route planning. A location client reports a
 * fix every second, and each fix that is the first or lies more than 2 meters from the stored
 * position starts a mass-transit search. Its result callback fills a list adapter with one entry
 * per route line, plus an optional taxi entry. Orientation sensor readings rebuild the stored
 * position with a new heading. After a failed search the fragment retries once at once, and again
 * whenever it becomes visible to the user.
 */
package com.calratro.iot.maintenance.msg.position.baidu.route;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.util.ViewUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PriceInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.route.MassTransitRoutePlanOption;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.activity.home.device.BaiduBusRouteActivity;
import com.calratro.iot.maintenance.msg.position.baidu.adapter.TransitRouteAdapter;
import com.calratro.iot.maintenance.vo.BmapBusRouteVo;

import java.util.List;

/**
 * Bus route
 * 公共交通
 */
public class BusRouteFragment2 extends BaseFragment implements SensorEventListener, OnGetRoutePlanResultListener {

    private View rootView;
    /**
     * Shown in place of listView whenever there are no routes to list.
     */
    private TextView emptyView;
    private ListView listView;
    private TransitRouteAdapter adapter;

    private SensorManager sensorManager;
    /**
     * Previous raw orientation reading, compared with each new one to skip small heading changes.
     */
    private Double lastSensorValue = 0.0D;
    private LocationClient locationClient;
    /**
     * Heading from the orientation sensor, truncated to an int and copied into each MyLocationData
     * built here.
     */
    private int direction = 0;
    /**
     * Position last used for the distance check; null until the first location fix or sensor event
     * builds it.
     */
    private MyLocationData myLocation;
    private float accuracy;
    private double latitude = 0.0D;
    private double longitude = 0.0D;
    private LocationReceiver locationReceiver = new LocationReceiver();
    private RoutePlanSearch routeSearch = null;
    /**
     * Set when a mass-transit search yields no usable routes, so that setUserVisibleHint searches
     * again.
     */
    private boolean hasNoRoute = false;


    private void initData() {
        initLocation();
    }

    private void initViews() {
        emptyView = rootView.findViewById(R.id.tvNoData);
        listView = rootView.findViewById(R.id.listView);
        adapter = new TransitRouteAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries are BmapBusRouteVo objects built in the result callbacks; a null item is
                // ignored.
                BmapBusRouteVo bmapBusRouteVo = (BmapBusRouteVo) parent.getItemAtPosition(position);
                if (bmapBusRouteVo == null) return;
                // Taxi entries show their description in an alert, entries whose description is
                // the real-time bus text do nothing, and every other entry opens the route detail
                // activity.
                if(bmapBusRouteVo.isTaxi()){
                    ViewUtil.showAlert(getActivity(), false, null, new String[]{"出租车", bmapBusRouteVo.getDescription(), "确定"});
                } else if("实时公交".equals(bmapBusRouteVo.getDescription())){
                }else {
                    Intent intent = new Intent(getActivity(), BaiduBusRouteActivity.class);
                    // The whole route entry is passed to the detail activity as an extra under
                    // this key.
                    intent.putExtra("extra_data", bmapBusRouteVo);
                    BusRouteFragment2.this.startActivity(intent);
                }
            }
        });

        // Only the manager is fetched here; the orientation listener is registered in onResume and
        // removed in onStop.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // One search object for the fragment's life; every planning result comes back to this
        // fragment's callbacks.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused, so views, adapter, search and location client
        // are created only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_baidu_route_bus, container, false);
            initViews();
            initData();
        }
        // A reused view may still be attached to its old container, and a view can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroyView();
    }

    /**
     * 综合公交，得到搜索结果回调
     *
     * @param result 搜索结果
     */
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
        // Results can arrive after the fragment is detached, when getActivity and the views are no
        // longer usable.
        if(!isAdded()) return;
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines() == null
                || result.getRouteLines().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            adapter.clearDatas();

            //没有路径时，搜索
            hasNoRoute = true;
            // Retries only once per failure streak: the flag is cleared after the retry and set
            // again only by a successful result. No retry happens before any position is known.
            if(retryOnFailure) {
                if (myLocation != null) {
                    searchRoute(new LatLng(myLocation.latitude, myLocation.longitude));
                    retryOnFailure = false;
                }
            }
        } else {
            // A successful result re-arms the single retry for the next failure.
            retryOnFailure = true;
            // Entries are added without notifying and the list is refreshed once at the end.
            adapter.clearDatasNotNotify();
            List<MassTransitRouteLine> list = result.getRouteLines();
            BmapBusRouteVo bmapBusRouteVo = null;
            for (MassTransitRouteLine line : list) {
                // Total fare is the sum of all ticket prices of the line, e.g. legs of 2.0 and 3.0
                // give 5.0; no price info gives 0.
                double price = 0d;
                if (line.getPriceInfo() != null && !line.getPriceInfo().isEmpty()) {
                    for (PriceInfo priceInfo : line.getPriceInfo()) {
                        price += priceInfo.getTicketPrice();
                    }
                }
                bmapBusRouteVo = new BmapBusRouteVo();
                bmapBusRouteVo.setRouteLine(line);
                bmapBusRouteVo.setPrice(price);
                bmapBusRouteVo.setDescription("");
                bmapBusRouteVo.setTaxi(false);
                // Marks the route as same-city when origin and destination city ids match.
                if(result.getDestination().getCityId() == result.getOrigin().getCityId()){
                    bmapBusRouteVo.setSameCity(true);
                }else{
                    bmapBusRouteVo.setSameCity(false);
                }
                bmapBusRouteVo.setDistance(line.getDistance());
                bmapBusRouteVo.setDuration(line.getDuration());
                adapter.appendDataNotNotify(bmapBusRouteVo);
            }
            // The taxi entry is added only when the taxi distance and duration are both positive.
            if (result.getTaxiInfo() != null && result.getTaxiInfo().getDistance()>0 && result.getTaxiInfo().getDuration()>0) {
                bmapBusRouteVo = new BmapBusRouteVo();
                bmapBusRouteVo.setPrice(result.getTaxiInfo().getTotalPrice());
                bmapBusRouteVo.setDescription(result.getTaxiInfo().getDesc());
                bmapBusRouteVo.setTaxi(true);
                if(result.getDestination().getCityId() == result.getOrigin().getCityId()){
                    bmapBusRouteVo.setSameCity(true);
                }else{
                    bmapBusRouteVo.setSameCity(false);
                }
                bmapBusRouteVo.setDistance(result.getTaxiInfo().getDistance());
                bmapBusRouteVo.setDuration(result.getTaxiInfo().getDuration());
                adapter.appendDataNotNotify(bmapBusRouteVo);
            }
            // Both branches keep exactly one of emptyView and listView visible.
            if (adapter.getCount() > 0) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }



    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        if(!isAdded()) return;
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines() == null
                || result.getRouteLines().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // Clearing with notification empties the list shown by the adapter.
            adapter.clearDatas();
        } else {
            adapter.clearDatasNotNotify();
            List<TransitRouteLine> lines = result.getRouteLines();
            TransitRouteLine trLine = null;
            // Each route's description joins the titles of its bus and subway steps, e.g. two bus
            // legs give "A -> B -> " with a trailing arrow; walking steps are left out.
            for (int i = 0; i < lines.size(); i++) {
                trLine = lines.get(i);
                List<TransitRouteLine.TransitStep> steps = trLine.getAllStep();
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < steps.size(); j++) {
                    TransitRouteLine.TransitStep step = steps.get(j);
                    if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE ||
                            step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
                        sb.append(step.getVehicleInfo().getTitle()).append(" -> ");
                    }
                }
                BmapBusRouteVo bmapBusRouteVo = new BmapBusRouteVo();
                bmapBusRouteVo.setDescription(sb.toString());
                bmapBusRouteVo.setDistance(trLine.getDistance());
                bmapBusRouteVo.setDuration(trLine.getDuration());
                adapter.appendDataNotNotify(bmapBusRouteVo);
            }
            if (adapter.getCount() > 0) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    @Override
    public void onPause() {
        // Stops location updates while paused; onResume starts them again.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // On the first resume the client was already started by initLocation, so the
        // isStarted check prevents a second start. Later resumes restart the client that onPause
        // stopped.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
        super.onResume();
        if (sensorManager != null) {
            // Rate 2 is SensorManager.SENSOR_DELAY_UI.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), 2);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        double x = event.values[SensorManager.DATA_X];
        // Only changes of more than one degree from the previous reading rebuild the position,
        // e.g. 10.0 to 10.8 is skipped while 10.0 to 11.5 sets direction 11.
        if (Math.abs(x - lastSensorValue) > 1D) {
            direction = (int) x;
            // Built from the latitude and longitude fields, so before any fix it holds 0,0; the
            // first real fix is then far enough away to trigger a search.
            myLocation = new MyLocationData.Builder().accuracy(accuracy).direction(direction).latitude(latitude).longitude(longitude).build();
        }
        // Updated on every event, so slow drift of under one degree per reading never changes the
        // direction.
        lastSensorValue = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onStop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onStop();
    }

    /**
     * 创建并启动定位客户端
     */
    public void initLocation() {
        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener(locationReceiver);
        // High-accuracy mode with GPS, GCJ-02 coordinates, a fix every 1000 ms and no address
        // lookup.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setOpenGps(true);
        option.setScanSpan(1000);
        option.setIsNeedAddress(false);
        locationClient.setLocOption(option);
        // Starting here means the first onResume finds the client already started.
        locationClient.start();
    }


    /**
     * Allows one immediate retry after a failed mass-transit search; cleared when the retry is
     * made.
     */
    private boolean retryOnFailure = true;

    /**
     * 百度地图公交搜索路线
     *
     * @param curLatLng 当前经纬度
     */
    private void searchRoute(LatLng curLatLng) {
        try {
            PlanNode stNode = PlanNode.withLocation(curLatLng);
            //获取目的地坐标
            String[] destlatlngs = getArguments().getString("extra_datas").split(",");
            PlanNode enNode = PlanNode.withLocation(new LatLng(Double.parseDouble(destlatlngs[1]), Double.parseDouble(destlatlngs[0])));
            //混合路线规划
            routeSearch.masstransitSearch(new MassTransitRoutePlanOption().from(stNode).to(enNode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            //完全没有公共交通时才搜索
            if(hasNoRoute) {
                // Searches again only after a failed search and only when a position is already
                // known.
                if (myLocation != null) searchRoute(new LatLng(myLocation.latitude, myLocation.longitude));
            }
        }
    }

    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and leaves the stored position unchanged.
            if (location == null) return;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            accuracy = location.getRadius();
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(direction).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            LatLng curLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Searches on the first fix and whenever the new fix is more than 2 meters from the
            // stored position, so a device at rest does not search every second.
            if (myLocation == null || DistanceUtil.getDistance(curLatLng, new LatLng(myLocation.latitude, myLocation.longitude)) > 2) {
                searchRoute(curLatLng);
            }
            // Stored after the distance check so the next fix is compared with this one.
            myLocation = locData;
        }

        public void handleLocation(BDLocation location) {
        }
    }
}
