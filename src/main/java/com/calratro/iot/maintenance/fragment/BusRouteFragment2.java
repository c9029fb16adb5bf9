/*
 * Shows transit and taxi options from the device's current position to a destination read from the
 * fragment arguments. A location client reports a fix about once a second. LocationReceiver calls
 * planRoute when the position has moved more than two metres, and planRoute sends a mass-transit
 * search. That search's callback fills BusRouteAdapter with one row per route line plus an
 * optional taxi row. An orientation sensor listener rebuilds locationData with the latest heading
 * between fixes. Lifecycle methods start and stop the location client and sensor, and a failed
 * search is retried once automatically and again when the page becomes visible.
 */
package com.calratro.iot.maintenance.fragment;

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
import com.calratro.iot.maintenance.activity.home.device.BaiduBusRouteActivity;
import com.calratro.iot.maintenance.activity.home.device.adapter.BusRouteAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.vo.BmapBusRouteVo;

import java.util.List;

/**
 * 百度乘车方案，根据当前定位规划公交及出租车路线
 */
public class BusRouteFragment2 extends BaseFragment implements SensorEventListener, OnGetRoutePlanResultListener {
    private View rootView;
    private TextView emptyText;
    private ListView listView;
    private BusRouteAdapter routeAdapter;
    /**
     * Raw orientation reading from the previous sensor event; onSensorChanged compares each new
     * reading against it.
     */
    private Double lastHeading = 0.0;
    private SensorManager sensorManager;
    /**
     * Whole-degree heading written into every MyLocationData built by the location receiver and by
     * the sensor listener.
     */
    private int heading = 0; // 方向
    private LocationClient locationClient;
    /**
     * Coordinates and radius of the last fix, kept so onSensorChanged can rebuild locationData
     * without waiting for a new fix.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private float accuracy;
    /**
     * Latest position and heading. The receiver measures new fixes against it for the 2 metre
     * rule, and retries take their start point from it. It stays null until the first fix or
     * accepted sensor reading.
     */
    private MyLocationData locationData;
    private LocationReceiver locationListener = new LocationReceiver();

    // 路线规划
    private RoutePlanSearch routeSearch = null;
    /**
     * Set when a search returns nothing; setUserVisibleHint reads it to re-plan when the page is
     * shown.
     */
    private boolean noResultShown = false;
    /**
     * Allows one automatic retry after a failed mass-transit search. It is cleared once that retry
     * is sent and set again by a successful result, so repeated failures do not loop.
     */
    private boolean needsPlan = true;

    private void initData() {
        initLocation();
    }

    /***
     * 初始化视图
     */
    private void initViews() {
        emptyText = rootView.findViewById(R.id.tvNoData);
        listView = rootView.findViewById(R.id.listView);
        routeAdapter = new BusRouteAdapter(getActivity());
        listView.setAdapter(routeAdapter);
        // Taxi rows show their fare description in an alert. Other rows open BaiduBusRouteActivity
        // with the row object unless their description is exactly "实时公交". Rows built from
        // mass-transit results have an empty description, so they always open the detail screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BmapBusRouteVo vo = (BmapBusRouteVo) adapterView.getItemAtPosition(i);
                if (vo == null) {
                    return;
                }
                if (vo.isTaxi()) {
                    ViewUtil.showAlert(getActivity(), false, null, new String[]{"出租车", vo.getDescription(), "确定"});
                } else {
                    // 非实时公交的方案进入线路详情
                    if (!"实时公交".equals(vo.getDescription())) {
                        Intent intent = new Intent(getActivity(), BaiduBusRouteActivity.class);
                        intent.putExtra("extra_data", vo);
                        startActivity(intent);
                    }
                }
            }
        });

        // Only looked up here; the listener is registered in onResume and removed in onStop.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // 路线规划
        routeSearch = RoutePlanSearch.newInstance();
        // Results of every search type come back to this fragment's OnGetRoutePlanResultListener
        // methods.
        routeSearch.setOnGetRoutePlanResultListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view recreation, so view setup and the location start
        // run only on first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_baidu_route_bus, container, false);
            initViews();
            initData();
        }

        // A cached view can still be attached to its previous container, and a view with a parent
        // cannot be added to another, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops location updates with the view; onResume starts the same client again if the
        // fragment comes back.
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroyView();
    }

    /**
     * Receives each fix from the location client and decides whether it is far enough from the
     * last one to need a new route search.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            accuracy = location.getRadius();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).direction(heading)
                    .latitude((double) location.getLatitude())
                    .longitude((double) location.getLongitude()).build();
            // A search is sent on the first fix or when the new point lies more than 2 metres from
            // locationData; a fix 1.5 m away is stored but not re-planned.
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            // 位置变化超过 2 米时重新规划路线
            if (locationData == null || DistanceUtil.getDistance(ll, new LatLng(locationData.latitude, locationData.longitude)) > 2) {
                planRoute(ll);
            }
            // Assigned after the distance check, so the next fix is measured against this one
            // whether or not a search was sent.
            locationData = locData;
        }

        public void handleLocation(BDLocation location) {
        }
    }

    // 公交实时 & 出租车
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
        // Results can arrive after the fragment is detached, when getActivity and the views no
        // longer belong to a live screen, so they are dropped.
        if (!isAdded()) {
            return;
        }
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                || result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
            // Null, error or empty result: clear the list, show the empty text, and retry once
            // from the last known position if needsPlan still allows it.
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            routeAdapter.clearDatas();
            noResultShown = true;
            if (needsPlan && locationData != null) {
                planRoute(new LatLng(locationData.latitude, locationData.longitude));
                needsPlan = false;
            }
            return;
        }
        // A success re-arms the single automatic retry for the next failure.
        needsPlan = true; // 可以重新发起请求
        // Rows are added without notifying, and the adapter is notified once at the end instead of
        // once per row.
        routeAdapter.clearDatasNotNotify();
        // 路线
        for (MassTransitRouteLine line : result.getRouteLines()) {
            // Fare is the sum of the line's ticket prices; entries of 2.0 and 3.0 give 5.0, and no
            // price info leaves 0.0.
            double price = 0.0;
            if (line.getPriceInfo() != null && !line.getPriceInfo().isEmpty()) {
                for (PriceInfo priceInfo : line.getPriceInfo()) {
                    price = price + priceInfo.getTicketPrice();
                }
            }
            BmapBusRouteVo vo = new BmapBusRouteVo();
            vo.setRouteLine(line);
            vo.setPrice(price);
            vo.setDescription("");
            vo.setTaxi(false);
            // Compares the city ids of the whole result's origin and destination, so every row
            // from one result gets the same same-city value.
            if (result.getDestination().getCityId() == result.getOrigin().getCityId()) {
                vo.setSameCity(true);
            } else {
                vo.setSameCity(false);
            }
            vo.setDistance(line.getDistance());
            vo.setDuration(line.getDuration());
            routeAdapter.appendDataNotNotify(vo);
        }
        // 出租车
        if (result.getTaxiInfo() != null && result.getTaxiInfo().getDistance() > 0
                && result.getTaxiInfo().getDuration() > 0) {
            // Added after the transit lines only when taxi info exists with a positive distance
            // and duration; price is the total fare and the description is the service's text.
            BmapBusRouteVo vo = new BmapBusRouteVo();
            vo.setPrice(result.getTaxiInfo().getTotalPrice());
            vo.setDescription(result.getTaxiInfo().getDesc());
            vo.setTaxi(true);
            if (result.getDestination().getCityId() == result.getOrigin().getCityId()) {
                vo.setSameCity(true);
            } else {
                vo.setSameCity(false);
            }
            vo.setDistance(result.getTaxiInfo().getDistance());
            vo.setDuration(result.getTaxiInfo().getDuration());
            routeAdapter.appendDataNotNotify(vo);
        }
        // The list is shown and notified only when at least one row was appended.
        if (routeAdapter.getCount() > 0) {
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            routeAdapter.notifyDataSetChanged();
        } else {
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    }

    // 具体公交线路规划
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // Same detached-fragment guard as the mass-transit callback.
        if (!isAdded()) {
            return;
        }
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                || result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
            // Unlike the mass-transit callback, a failure here clears the list with no retry.
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            routeAdapter.clearDatas();
            return;
        }
        routeAdapter.clearDatasNotNotify();
        List<TransitRouteLine> routeLines = result.getRouteLines();
        for (int i = 0; i < routeLines.size(); i++) {
            TransitRouteLine routeLine = routeLines.get(i);
            List<TransitRouteLine.TransitStep> steps = routeLine.getAllStep();
            StringBuffer nameBuffer = new StringBuffer();
            for (int j = 0; j < steps.size(); j++) {
                TransitRouteLine.TransitStep step = steps.get(j);
                if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE
                        || step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
                    nameBuffer.append(step.getVehicleInfo().getTitle());
                    nameBuffer.append(" -> ");
                }
            }
            // These rows carry only description, distance and duration: no route line, price, taxi
            // flag or same-city value is set.
            BmapBusRouteVo vo = new BmapBusRouteVo();
            vo.setDescription(nameBuffer.toString());
            vo.setDistance(routeLine.getDistance());
            vo.setDuration(routeLine.getDuration());
            routeAdapter.appendDataNotNotify(vo);
        }
        if (routeAdapter.getCount() > 0) {
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            routeAdapter.notifyDataSetChanged();
        } else {
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Driving, walking, indoor and biking results are ignored; only the two transit callbacks
     * update the list.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onPause() {
        // Location updates pause with the fragment and restart in onResume, while the sensor
        // listener stays registered until onStop.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
        super.onResume();
        // Orientation readings at UI rate are delivered to onSensorChanged until onStop
        // unregisters them.
        if (sensorManager != null) {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Index DATA_X of an orientation sensor event is the azimuth in degrees.
        double x = sensorEvent.values[SensorManager.DATA_X]; // Orientation
        // Only a change of more than one degree rebuilds locationData: 90.4 after 90.0 is ignored,
        // while 91.5 becomes heading 91. lastHeading is updated on every event, so the comparison
        // is with the previous reading, not the last accepted one.
        if (Math.abs(x - lastHeading) > 1.0) { // 防止微弱变化
            heading = (int) x;
            // Rebuilt from the stored fix coordinates, so the heading can change between location
            // updates.
            locationData = new MyLocationData.Builder().accuracy(accuracy)
                    .direction(heading).latitude(latitude).longitude(longitude)
                    .build();
        }
        lastHeading = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onStop() { //注销传感器
        // Pairs with the registration in onResume.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onStop();
    }

    public void initLocation() {
        // Uses high-accuracy mode with GPS, gcj02 coordinates, a 1000 ms scan span (about one fix
        // a second) and no address lookup. The client starts at once and is restarted by onResume
        // after a pause.
        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setOpenGps(true);
        option.setScanSpan(1000);
        option.setIsNeedAddress(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible after an empty result, re-plans from the last known
        // position; nothing is sent before the first fix or sensor reading.
        if (isVisibleToUser) {
            // 之前请求无结果且已有定位时重新规划
            if (noResultShown && locationData != null) {
                planRoute(new LatLng(locationData.latitude, locationData.longitude));
            }
        }
    }

    // 请求路线规划
    private void planRoute(LatLng ll) {
        try {
            PlanNode stNode = PlanNode.withLocation(ll);
            // The destination argument is read as "longitude,latitude": index 1 becomes latitude
            // and index 0 longitude, so "120.5,30.2" targets latitude 30.2, longitude 120.5.
            String[] latlngs = getArguments().getString("extra_datas").split(",");
            LatLng latLng = new LatLng(Double.parseDouble(latlngs[1]), Double.parseDouble(latlngs[0]));

            PlanNode enNode = PlanNode.withLocation(latLng);
            routeSearch.masstransitSearch((new MassTransitRoutePlanOption())
                    .from(stNode).to(enNode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
