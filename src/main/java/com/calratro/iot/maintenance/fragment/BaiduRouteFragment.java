/*
 * Shows a Baidu map that plans a walking, biking or driving route from the device's position to a
 * destination taken from the fragment arguments, and passes the chosen route on to a navigation
 * activity. Destination comes from "extra_datas" as "longitude,latitude" and the travel mode from
 * "extra_navtype". Once the map reports it has loaded, the controls are set up, the destination
 * marker is placed and location tracking starts. Each location update, and each heading change
 * above one degree from the orientation sensor, refreshes the location layer. Location updates
 * also re-run the route search, whose asynchronous result callbacks draw the route and fill the
 * step list and summary texts. The location, heading, current route lines and retry flags are
 * fields shared by all these callbacks.
 */
package com.calratro.iot.maintenance.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.navi.model.NaviLatLng;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BikingRouteOverlay;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.NavigationByAmapActivity;
import com.calratro.iot.maintenance.activity.home.device.adapter.SingleTitleAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.util.DensityUtil;
import com.calratro.iot.maintenance.vo.enums.TypeNavigation;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图规划路线
 */
public class BaiduRouteFragment extends BaseFragment implements View.OnClickListener, SensorEventListener,  BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, OnGetRoutePlanResultListener {

    private View rootView;
    private TextureMapView mapView;
    private BaiduMap baiduMap;
    private Button zoomInButton;
    private Button zoomOutButton;
    private FloatingActionButton locationFab;
    private FrameLayout navigationSheet;
    private CardView zoomCard;

    /**
     * Raw sensor reading from the previous sensor event. It is overwritten on every event, so the
     * one-degree threshold compares against the last event, not against the last heading applied
     * to the map.
     */
    private Double lastHeading = 0.0;
    /**
     * Whole-degree heading applied to the location layer. Both the sensor callback and the
     * location listener use it, so they draw the same direction.
     */
    private int heading = 0;
    /**
     * Latitude and longitude of the latest location update. Both stay 0.0 until the first update
     * arrives. The sensor callback and locateMe read them.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    /**
     * Stays null until initLocation runs from onMapLoaded, which is why every lifecycle method
     * null-checks it.
     */
    private LocationClient locationClient;
    /**
     * Created with the fragment. The same instance is registered on each LocationClient that
     * initLocation builds.
     */
    private LocationListener locationListener = new LocationListener();

    private SensorManager sensorManager;

    /**
     * Behavior of navigationSheet. It stays null until initViews runs, which collapseBottomSheet
     * guards against.
     */
    private BottomSheetBehavior bottomSheet;

    //规划步骤
    private LinearLayout singlePlanLayout, multiPlanLayout;
    /**
     * infoText shows distance (plus traffic-light count for driving) or the not-found message.
     * durationText shows the trip time.
     */
    private TextView infoText, durationText;
    private RecyclerView detailsList;
    private SingleTitleAdapter stepAdapter;


    /**
     * 当前定位点
     */
    private MyLocationData myLocationData;
    /**
     * Radius of the latest location update. The sensor callback reuses it when it rebuilds the
     * location data.
     */
    private float accuracy;
    /**
     * True until the camera has been placed once. showDestinationMarker clears it when parsing
     * succeeds, and so does locateMe. Because onMapLoaded shows the marker before location starts,
     * the first location update only centers on the user when the destination could not be parsed.
     */
    boolean needsInitialCenter = true;

    /**
     * 方向传感器变化的角度，忽略不超过1度的变化
     */
    private final double ANGLE_OFFSET = 1.0;
    /**
     * 重新计算线路的最小距离，位置发生变化超过此值才重新计算。
     */
    private final double RECAL_LINE_DISTANCE = 2.0;


    /**
     * Inflates the layout only once per view lifetime. A retained rootView is returned again
     * without re-running initViews. onDestroyView sets rootView to null, so the next call inflates
     * a fresh tree.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_baidumap_route, container, false);
            //初始化控件
            initViews();
        }
        //Fragment 复用
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // An Android view can have only one parent, and adding a view that still has one throws.
        // So a reused rootView is detached from its old container before it is handed back.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    /**
     * 展开的底部面板收起
     */
    private void collapseBottomSheet() {
        // collapseBottomSheet can be reached before initViews has run, for example from
        // setUserVisibleHint.
        if (bottomSheet == null) {
        	return;
        }
        // Only the expanded state is collapsed. Dragging, settling or hidden sheets are left
        // alone.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }
    }


    /**
     * 地图控件及手势设置
     */
    private void configureMap() {
        // This runs from onMapLoaded and again on every resume, so these settings are reapplied
        // each time. It needs baiduMap and mapView from initViews.
        baiduMap.getUiSettings().setZoomGesturesEnabled(true);
        //开启地图的俯视效果
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(true);
        //开启地图的旋转效果
        baiduMap.getUiSettings().setRotateGesturesEnabled(true);
        //显示比例尺
        mapView.showScaleControl(true);
        //显示兴趣点
        baiduMap.showMapPoi(true);
        //显示实时路况图层
        baiduMap.setTrafficEnabled(true);
        //隐藏缩放控件
        mapView.showZoomControls(false);
        //设置地图最大和最小缩放级别
        baiduMap.setMaxAndMinZoomLevel(20f, 3f);
    }

    /**
     * 初始化控件、地图及路线查询
     */
    private void initViews() {
        // Binds the zoom and location buttons, the navigation button, the zoom card, the step list
        // and the map. It also wires the sheet behavior and the route search listener. Everything
        // after onCreateView relies on these references.
        zoomInButton = rootView.findViewById(R.id.btnZoomIn);
        zoomInButton.setOnClickListener(this);
        zoomOutButton = rootView.findViewById(R.id.btnZoomOut);
        zoomOutButton.setOnClickListener(this);
        locationFab = rootView.findViewById(R.id.fabLocation);
        locationFab.setOnClickListener(this);
        rootView.findViewById(R.id.fabNavigation).setOnClickListener(this);
        zoomCard = rootView.findViewById(R.id.cardZoom);

        singlePlanLayout = rootView.findViewById(R.id.layPlan0);
        multiPlanLayout = rootView.findViewById(R.id.layPlanAll);
        infoText = rootView.findViewById(R.id.tvInfo);
        durationText = rootView.findViewById(R.id.tvDuration);
        detailsList = rootView.findViewById(R.id.rvDetails);
        // Vertical list with divider lines. stepAdapter receives one instruction string per route
        // step.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        detailsList.setLayoutManager(linearLayoutManager);
        detailsList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        stepAdapter = new SingleTitleAdapter(getActivity());
        detailsList.setAdapter(stepAdapter);

        //获取方向传感器
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        //获取地图控件引用
        mapView = rootView.findViewById(R.id.mapBaidu);
        // baiduMap is taken once here and used by every later callback. Map setup itself is
        // deferred until onMapLoaded.
        baiduMap = mapView.getMap();
        //设置显示个人位置
        baiduMap.setMyLocationEnabled(true);
        // onMapLoaded is the entry point for the rest of setup: controls, destination marker and
        // location start.
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);

        navigationSheet = rootView.findViewById(R.id.layNavigation);
        // The callback hides the location button and the zoom card while the sheet is dragging,
        // settling or expanded, and shows them again only on collapse. The hidden state changes
        // neither.
        bottomSheet = BottomSheetBehavior.from(navigationSheet);
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onStateChanged(@NonNull View view, int state) {
                if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    locationFab.setVisibility(View.VISIBLE);
                    zoomCard.setVisibility(View.VISIBLE);
                }
                else if (state == BottomSheetBehavior.STATE_DRAGGING || state == BottomSheetBehavior.STATE_SETTLING || state == BottomSheetBehavior.STATE_EXPANDED) {
                    locationFab.setVisibility(View.GONE);
                    zoomCard.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });

        // The field initializer runs when the fragment is constructed, before onCreateView, so
        // this assignment is the value that searchRoute and the result callbacks use.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * 定位按钮：移动到当前位置，或在普通模式与罗盘模式之间切换
     */
    private void locateMe() {
        // Clearing this stops the first location update from moving the camera after the user has
        // pressed the button.
        needsInitialCenter = false;
        MapStatus mapStatus = baiduMap.getMapStatus();
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_position_geo); // 当前位置
        // Each press takes one of three paths. In compass mode it returns to normal mode and
        // straightens the map. Otherwise, if the camera center is more than 1 meter from the last
        // known position, it animates there at zoom 18. If the camera is already there, it
        // switches to compass mode. For example, starting far away: the first press moves the
        // camera, the second enables compass, and the third returns to normal.
        if (baiduMap.getLocationConfiguration() != null) {
            if (baiduMap.getLocationConfiguration().locationMode == MyLocationConfiguration.LocationMode.COMPASS) {
                baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
                locationFab.setImageResource(R.drawable.ic_my_location_24dp);

                MapStatus.Builder builder = new MapStatus.Builder();
                // Only rotation and overlook are set on a fresh builder here; target and zoom are
                // not given.
                MapStatus preMapStatus = builder.rotate(0f).overlook(90).build();
                //地图状态改变动画，后续的地图更新都需要用到animateMapStatus这个方法。
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(preMapStatus);
                baiduMap.animateMapStatus(mapStatusUpdate);
            }
            else {
                // Uses the coordinates of the latest location update rather than myLocationData,
                // which the sensor callback may have rebuilt.
                LatLng latLng = new LatLng(latitude, longitude);
                if (DistanceUtil.getDistance(mapStatus.target, latLng) > 1) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng).zoom(18.0f);
                    //地图状态改变动画，后续的地图更新都需要用到animateMapStatus这个方法。
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
                    baiduMap.animateMapStatus(mapStatusUpdate);
                }
                else {
                    baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.COMPASS, true, mCurrentMarker));
                    locationFab.setImageResource(R.drawable.ic_my_location_compass_24dp);
                }
            }
        }
        else {
            // Covers the case where no location configuration has been set yet, before
            // initLocation. It follows the same move-or-compass logic as normal mode.
            LatLng latLng = new LatLng(latitude, longitude);
            if (DistanceUtil.getDistance(mapStatus.target, latLng) > 1) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(18.0f);
                //地图状态改变动画，后续的地图更新都需要用到animateMapStatus这个方法。
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
                baiduMap.animateMapStatus(mapStatusUpdate);
            }
            else {
                baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.COMPASS, true, mCurrentMarker));
                locationFab.setImageResource(R.drawable.ic_my_location_compass_24dp);
            }
        }

        // Restarts location if a client exists. Before onMapLoaded has run there is none, and the
        // press only moves the camera.
        if (locationClient != null) {
            locationClient.start();//调用此方法开始定位
        }
    }

    /**
     * 目的地标记图标
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_position_red);

    /**
     * 标记传进来的目的地位置，并移动到该位置
     */
    private void showDestinationMarker() {
        //需要定位的位置
        Bundle bundle = getArguments();
        // The arguments and the string are read outside the try. Only splitting, index and
        // number-parsing errors are caught here.
        String json = bundle.getString("extra_datas");
        String[] mapPoint = json.split(",");
        try {
            // Index 1 is latitude and index 0 is longitude. For example, "116.40,39.91" becomes
            // LatLng(39.91, 116.40).
            LatLng position = new LatLng(Double.parseDouble(mapPoint[1]), Double.parseDouble(mapPoint[0]));
            OverlayOptions options = new MarkerOptions().position(position).icon(markerIcon);
            // clear removes every overlay first, so the destination marker is the only overlay
            // until a route is drawn.
            baiduMap.clear();
            baiduMap.addOverlay(options);

            //并移动到指定位置
            needsInitialCenter = false;
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(position).zoom(18.0f);
            //地图状态改变动画，后续的地图更新都需要用到animateMapStatus这个方法。
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the fragment's four click targets: locate, zoom out, zoom in and start navigation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabLocation:
                //当前会话定位
                locateMe();
                break;
            case R.id.btnZoomOut:
                // Each press lowers the zoom by 0.5, for example 18 to 17.5. The check passes at
                // the minimum itself. onMapStatusChangeFinish disables the button once a limit is
                // reached.
                float minZoomLevel = baiduMap.getMinZoomLevel();
                float zoomOut = baiduMap.getMapStatus().zoom;
                // Each press changes the zoom by 0.5 levels. The limits set in
                // configureMap are 3 and 20.
                if (zoomOut >= minZoomLevel) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.zoom(zoomOut - 0.5f);
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
                    //地图状态改变动画，后续的地图更新都需要用到animateMapStatus这个方法。
                    baiduMap.animateMapStatus(mapStatusUpdate);
                }
                break;
            case R.id.btnZoomIn:
                float maxZoomLevel = baiduMap.getMaxZoomLevel();
                float zoomIn = baiduMap.getMapStatus().zoom;
                // Mirror of zoom out: each press raises the zoom by 0.5 while the current level is
                // not above the maximum.
                if (zoomIn <= maxZoomLevel) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.zoom(zoomIn + 0.5f);
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
                    //地图状态改变动画，后续的地图更新都需要用到animateMapStatus这个方法。
                    baiduMap.animateMapStatus(mapStatusUpdate);
                }
                break;
            case R.id.fabNavigation:
                try {
                    // Passes the raw destination string as "end". It adds "start" only after a
                    // location update, plus the type code and the current route line for that
                    // mode.
                    Bundle bundle = getArguments();
                    String json = bundle.getString("extra_datas");
                    TypeNavigation navigation = TypeNavigation.getType(bundle.getInt("extra_navtype"));
                    Intent intent = new Intent(getActivity(), NavigationByAmapActivity.class);
                    intent.putExtra("end", json);
                    if (myLocationData != null) {
                        intent.putExtra("start", new NaviLatLng(myLocationData.latitude, myLocationData.longitude));
                    }
                    intent.putExtra("extra_navtype", navigation.getTypeInt());
                    // The route for the selected mode must exist. After a failed search it is
                    // null, so the user gets the not-found toast and no activity starts.
                    if (navigation == TypeNavigation.WALK && walkingRoute != null) {
                        intent.putExtra("extra_data", walkingRoute);
                    }
                    else if (navigation == TypeNavigation.BIKE && bikingRoute != null) {
                        intent.putExtra("extra_data", bikingRoute);
                    }
                    else if (navigation == TypeNavigation.DRIVE && drivingRoute != null) {
                        intent.putExtra("extra_data", drivingRoute);
                    }
                    else
                    {
                        showToast("未找到路线");
                        return;
                    }
                    startActivity(intent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    showToast("路程太长，建议采用其他出行方式！");
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Turns off the location layer and stops updates before the map view is destroyed. The map
        // view and rootView are then dropped so onCreateView inflates a new tree. The sensor
        // listener is removed separately in onStop.
        if (baiduMap != null) {
            baiduMap.hideInfoWindow();
            baiduMap.setMyLocationEnabled(false);
        }
        if (locationClient != null) {
            locationClient.stop();
        }
        if (mapView != null) {
            // 在执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
            mapView.onDestroy();
            mapView = null;
        }
        rootView = null;
        super.onDestroyView();
    }

    /**
     * 定位监听
     */
    public class LocationListener implements BDLocationListener {

        /**
         * Handles each location result. It stores the position, pushes it with the current heading
         * to the location layer, centers the camera once if needed, and re-runs the route search
         * on movement.
         */
        @Override
        public void onReceiveLocation(BDLocation position) {
            // mapView is null after onDestroyView, so updates arriving then are ignored.
            if (position != null && mapView != null) {
                // The shared fields are updated first so the sensor callback and locateMe see the
                // newest position.
                latitude = position.getLatitude();
                longitude = position.getLongitude();
                accuracy = position.getRadius();
                MyLocationData data = new MyLocationData.Builder()
                        //定位精度
                        .accuracy(position.getRadius())
                        //方向传感器获取的方向
                        .direction(heading)
                        .latitude(position.getLatitude())
                        .longitude(position.getLongitude()).build();
                // Kept separately from the location data so it can feed both the camera move and
                // the distance check.
                LatLng currentLatLng = new LatLng(position.getLatitude(), position.getLongitude());

                //设置定位数据, 只有先允许定位图层后设置数据才会生效，参见 setMyLocationEnabled(boolean)
                baiduMap.setMyLocationData(data);

                //第一次进入，并移动到当前位置
                if (needsInitialCenter) {
                    needsInitialCenter = false;
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(currentLatLng).zoom(18.0f);
                    //地图状态改变动画，后续的地图更新都需要用到animateMapStatus这个方法。
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
                    baiduMap.animateMapStatus(mapStatusUpdate);
                }
                //路线重新计算
                if (myLocationData == null || DistanceUtil.getDistance(currentLatLng, new LatLng(myLocationData.latitude, myLocationData.longitude)) > RECAL_LINE_DISTANCE) {
                    searchRoute(currentLatLng);
                }
                //保存当前定位点
                myLocationData = data;
            }
        }

        /**
         * Not part of the listener contract used here, and does nothing.
         */
        public void onLocationChanged(BDLocation bdLocation) {

        }
    }

    /**
     * Setup order matters. Controls come first. Then the marker clears overlays and may clear
     * needsInitialCenter. initLocation runs last, because it needs baiduMap and starts the updates
     * that trigger the first route search.
     */
    @Override
    public void onMapLoaded() {
        //打开自定义地图
        TextureMapView.setMapCustomEnable(true);
        //地图控件设置
        configureMap();
        //标记目的地位置
        showDestinationMarker();
        //初始化定位
        initLocation();
    }

    /**
     * Unused map status callbacks kept to satisfy the listener interface; only the finish event is
     * handled.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Greys out and disables zoom in at the maximum level, or zoom out at the minimum. Any level
     * strictly between the limits re-enables both. At level 20 with limits 3 and 20, only zoom in
     * changes, and zoom out keeps whatever state it had.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (baiduMap.getMaxZoomLevel() <= mapStatus.zoom) {
            zoomInButton.setTextColor(Color.parseColor("#bbbbbb"));
            zoomInButton.setEnabled(false);
        }
        else if (baiduMap.getMinZoomLevel() >= mapStatus.zoom) {
            zoomOutButton.setTextColor(Color.parseColor("#bbbbbb"));
            zoomOutButton.setEnabled(false);
        }
        else {
            zoomOutButton.setTextColor(Color.parseColor("#757575"));
            zoomOutButton.setEnabled(true);
            zoomInButton.setTextColor(Color.parseColor("#757575"));
            zoomInButton.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        // Hides and pauses the map and stops location updates while the fragment is not in the
        // foreground. The open sheet is also collapsed.
        if (mapView != null) {
            mapView.setVisibility(View.INVISIBLE);
            mapView.onPause();
        }
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        //收起底部面板
        collapseBottomSheet();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reverses onPause and registers for orientation events. It reapplies the map settings,
        // which needs baiduMap from initViews.
        if (mapView != null) {
            mapView.setVisibility(View.VISIBLE);
            mapView.onResume();
        }
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
        super.onResume();
        // 为系统的方向传感器注册监听器
        if (sensorManager != null) {
            // TYPE_ORIENTATION delivers azimuth in degrees in values[0] at UI rate.
            // onSensorChanged reads it.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        }
        //地图控件设置
        configureMap();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map view saves its own state into the same bundle after the fragment has saved its
        // own.
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The local variable shadows the heading field. The field is written through this.heading.
        double heading = event.values[SensorManager.DATA_X];
        // Changes of one degree or less are ignored. For example, from 10.0 a reading of 10.8 is
        // skipped, while 11.5 updates the layer with heading 11 because the cast truncates.
        if (Math.abs(heading - lastHeading) > ANGLE_OFFSET) {
            this.heading = (int) heading;
            // Rebuilds the location data with the stored accuracy and coordinates. This replaces
            // myLocationData, but with the same position, so the location listener's distance
            // check is unaffected.
            myLocationData = new MyLocationData.Builder()
                    .accuracy(accuracy)
                    .direction(this.heading)
                    .latitude(latitude)
                    .longitude(longitude).build();
            baiduMap.setMyLocationData(myLocationData);
        }
        lastHeading = heading;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onStop() {
        // 取消注册传感器监听
        if (sensorManager != null) {
            // Paired with the registration in onResume.
            sensorManager.unregisterListener(this);
        }
        super.onStop();
    }

    /**
     * 定位初始化
     */
    public void initLocation() {
        // Builds a new client each time and registers the shared listener. Called from
        // onMapLoaded, so baiduMap is ready.
        locationClient = new LocationClient(getActivity());
        //注册监听函数
        locationClient.registerLocationListener(locationListener);

        //配置百度地图定位相关参数:
        LocationClientOption optionLocationClient = new LocationClientOption();
        // High-accuracy mode with GPS on, one update every 1000 ms and no address lookup. Each
        // update goes to LocationListener.
        optionLocationClient.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        optionLocationClient.setCoorType("gcj02");//GCJ02 为国测局经测偏移之后的坐标
        optionLocationClient.setOpenGps(true);// 打开gps
        optionLocationClient.setScanSpan(1000);//每秒更新
        //不需要位置描述信息
        optionLocationClient.setIsNeedAddress(false);
        locationClient.setLocOption(optionLocationClient);

        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_position_geo); // 当前位置
        // Starts in normal mode; locateMe toggles between normal and compass from here.
        MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
        //设置定位图层的显示方式
        baiduMap.setMyLocationConfiguration(myLocationConfiguration);
        //开始定位
        locationClient.start();
    }

    /**
     * May be called before the view exists, hence the null checks on mapView. Hiding collapses the
     * sheet and hides the map; showing makes the map visible again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            collapseBottomSheet();
            if (mapView != null) {
                mapView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mapView != null) {
                mapView.setVisibility(View.VISIBLE);
            }
            // needsRecenter is set by any failed route result and is not reset afterwards. Every
            // later switch to visible re-runs the search from the stored location, provided one
            // exists.
            if (needsRecenter) {
                if (myLocationData != null) {
                    searchRoute(new LatLng(myLocationData.latitude, myLocationData.longitude));
                }
            }
        }
    }


    //百度路线查询模块
    private RoutePlanSearch routeSearch = null;
    /**
     * Latest successful route for each mode, or null after a failure. The navigation button passes
     * the one for the current mode.
     */
    private BikingRouteLine bikingRoute = null;
    private WalkingRouteLine walkingRoute = null;
    private DrivingRouteLine drivingRoute = null;
    /**
     * Index of the highlighted driving alternative. It survives new searches and is clamped when
     * fewer alternatives come back.
     */
    private int selectedRouteIndex = 0;


    /**
     * Allows one automatic retry after a failed search and is set back to true on success. For
     * example, a first failure re-searches and clears it; a second failure in a row shows the
     * not-found message.
     */
    private boolean autoCenter = true;
    private boolean needsRecenter = false;

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // Results can arrive after the fragment has been detached. Views must not be touched then.
        if (!isAdded()) {
            return;
        }
        // No result, an error code, or an empty list all count as failure. The step list and
        // duration are cleared and the walking route is dropped.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
            durationText.setText("");
            stepAdapter.clearData();
            walkingRoute = null;
            needsRecenter = true;
            //未找到路线时以当前位置重新查询一次
            if (autoCenter && myLocationData != null) {
                searchRoute(new LatLng(myLocationData.latitude, myLocationData.longitude));
                // Cleared right after issuing the retry, so if the retried search also fails it
                // falls through to the message.
                autoCenter = false;
                return;
            }
            showToast("未找到路线");
            infoText.setText("未找到路线");
            return;
        }
        autoCenter = true;
        // Only the first returned walking line is used and drawn.
        walkingRoute = result.getRouteLines().get(0);
        drawWalkingRoute(walkingRoute);
        ArrayList<String> datas = new ArrayList<>();
        List<WalkingRouteLine.WalkingStep> steps = walkingRoute.getAllStep();
        for (int i = 0; i < steps.size(); i++) {
            datas.add(steps.get(i).getInstructions());
        }
        stepAdapter.setNewData(datas);
        //计算距离
        int tripKm = walkingRoute.getDistance();
        String distanceInfo;
        if (1000 > tripKm) {
            distanceInfo = tripKm + "米";
        }
        else {
            distanceInfo = String.format("%.1f", (double) tripKm / 1000) + "公里";
        }
        infoText.setText(distanceInfo);
        //计算行程时间
        int tripTime = walkingRoute.getDuration();
        tripTime = tripTime / 60;
        String timeInfo;
        if (tripTime <= 60) {
            timeInfo = tripTime + "分钟";
        }
        else {
            timeInfo = (tripTime / 60) + "小时" + (tripTime % 60) + "分钟";
        }
        durationText.setText(timeInfo);
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {

    }

    /**
     * Same flow as the walking handler, using the first biking line and the same distance and time
     * formatting.
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
        if (!isAdded()) {
            return;
        }
        // Failure clears the biking route and uses the same one-retry rule through autoCenter.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
            durationText.setText("");
            stepAdapter.clearData();
            bikingRoute = null;
            needsRecenter = true;
            //未找到路线时以当前位置重新查询一次
            if (autoCenter && myLocationData != null) {
                searchRoute(new LatLng(myLocationData.latitude, myLocationData.longitude));
                autoCenter = false;
                return;
            }
            showToast("未找到路线");
            infoText.setText("未找到路线");
            return;
        }
        autoCenter = true;
        bikingRoute = result.getRouteLines().get(0);
        drawBikingRoute(bikingRoute);
        ArrayList<String> datas = new ArrayList<>();
        List<BikingRouteLine.BikingStep> steps = bikingRoute.getAllStep();
        for (int i = 0; i < steps.size(); i++) {
            datas.add(steps.get(i).getInstructions());
        }
        stepAdapter.setNewData(datas);
        //计算距离
        int tripKm = bikingRoute.getDistance();
        String distanceInfo;
        if (1000 > tripKm) {
            distanceInfo = tripKm + "米";
        }
        else {
            distanceInfo = String.format("%.1f", (double) tripKm / 1000) + "公里";
        }
        infoText.setText(distanceInfo);
        //计算行程时间
        int tripTime = bikingRoute.getDuration();
        tripTime = tripTime / 60;
        String timeInfo;
        if (tripTime <= 60) {
            timeInfo = tripTime + "分钟";
        }
        else {
            timeInfo = (tripTime / 60) + "小时" + (tripTime % 60) + "分钟";
        }
        durationText.setText(timeInfo);
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

    }

    /**
     * A single driving line is shown in the single-plan layout with distance, traffic lights and
     * time. Two or more get one button each, up to three, in the multi-plan layout.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (!isAdded()) {
            return;
        }
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
            durationText.setText("");
            stepAdapter.clearData();
            drivingRoute = null;
            // On failure the single-plan layout is shown, so the not-found text in infoText is
            // visible.
            multiPlanLayout.setVisibility(View.GONE);
            singlePlanLayout.setVisibility(View.VISIBLE);
            needsRecenter = true;
            //未找到路线时以当前位置重新查询一次
            if (autoCenter && myLocationData != null) {
                searchRoute(new LatLng(myLocationData.latitude, myLocationData.longitude));
                autoCenter = false;
                return;
            }
            showToast("未找到路线");
            infoText.setText("未找到路线");
            return;
        }
        autoCenter = true;
        List<DrivingRouteLine> routes = result.getRouteLines();
        // With exactly one line the stored index is reset to 0, so a later multi-line result
        // starts with the first alternative highlighted.
        if (routes.size() == 1) {
            //显示单个计划数据
            selectedRouteIndex = 0;
            multiPlanLayout.setVisibility(View.GONE);
            singlePlanLayout.setVisibility(View.VISIBLE);
            //查询结果获取的默认方案
            drivingRoute = routes.get(0);
            drawDrivingRoute(drivingRoute);
            ArrayList<String> datas = new ArrayList<>();
            List<DrivingRouteLine.DrivingStep> steps = drivingRoute.getAllStep();
            for (int i = 0; i < steps.size(); i++) {
                datas.add(steps.get(i).getInstructions());
            }
            stepAdapter.setNewData(datas);
            //计算距离
            int tripKm = drivingRoute.getDistance();
            String distanceInfo;
            if (1000 > tripKm) {
                distanceInfo = tripKm + "米";
            }
            else {
                distanceInfo = String.format("%.1f", (double) tripKm / 1000) + "公里";
            }
            //计算红绿灯数量
            int trafficLightsCount = drivingRoute.getLightNum();
            String trafficLightsCountStr;
            if (trafficLightsCount != 0) {
                trafficLightsCountStr = trafficLightsCount + "个";
            }
            else {
                trafficLightsCountStr = "没有";
            }
            trafficLightsCountStr = trafficLightsCountStr + "红绿灯";
            infoText.setText(distanceInfo + " - " + trafficLightsCountStr);

            //计算行程时间
            int tripTime = drivingRoute.getDuration();
            tripTime = tripTime / 60;
            String timeInfo;
            if (tripTime <= 60) {
                timeInfo = tripTime + "分钟";
            }
            else {
                timeInfo = (tripTime / 60) + "小时" + (tripTime % 60) + "分钟";
            }
            durationText.setText(timeInfo);
        }
        else {
            //显示多个方案按钮
            multiPlanLayout.setVisibility(View.VISIBLE);
            singlePlanLayout.setVisibility(View.GONE);
            // Old buttons and dividers are removed before rebuilding, since each result recreates
            // them.
            multiPlanLayout.removeAllViews();
            //最多显示三条路线
            int maxRouteLength = routes.size() > 3 ? 3 : routes.size();
            // Keeps the previous choice when possible. If index 2 was selected and only two lines
            // come back, index 1 is highlighted.
            if (selectedRouteIndex >= maxRouteLength) {
                selectedRouteIndex = maxRouteLength - 1;
            }
            Button planBtn;
            for (int routeIndex = 0; routeIndex < maxRouteLength; routeIndex++) {
                DrivingRouteLine route = routes.get(routeIndex);
                //计算距离
                int tripKm = route.getDistance();
                // The button label has three lines: distance, traffic-light count and time,
                // formatted the same way as the single-line case.
                StringBuffer routeLabelBuffer = new StringBuffer();
                if (1000 > tripKm) {
                    routeLabelBuffer.append(tripKm + "米");
                }
                else {
                    routeLabelBuffer.append(String.format("%.1f", (double) tripKm / 1000) + "公里");
                }
                routeLabelBuffer.append("\n");
                //计算红绿灯数量
                int trafficLightsCount = route.getLightNum();
                String trafficLightsCountStr;
                if (trafficLightsCount != 0) {
                    trafficLightsCountStr = trafficLightsCount + "个";
                }
                else {
                    trafficLightsCountStr = "没有";
                }
                trafficLightsCountStr = trafficLightsCountStr + "红绿灯";
                routeLabelBuffer.append(trafficLightsCountStr);
                routeLabelBuffer.append("\n");
                //计算行程时间
                int tripTime = route.getDuration();
                tripTime = tripTime / 60;
                if (tripTime <= 60) {
                    routeLabelBuffer.append(tripTime + "分钟");
                }
                else {
                    routeLabelBuffer.append(((tripTime / 60) + "小时" + (tripTime % 60) + "分钟"));
                }
                //创建按钮
                planBtn = new Button(getActivity());
                planBtn.setText(routeLabelBuffer.toString());
                planBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                planBtn.setGravity(Gravity.CENTER);
                planBtn.setLineSpacing(0, 1.2f);
                // Each button's listener keeps its own line and index, so a click can redraw
                // without searching again.
                planBtn.setOnClickListener(new RouteStepClickListener(route, routeIndex));
                // Only the highlighted alternative is drawn and becomes drivingRoute, which the
                // navigation button uses. Its steps fill the list.
                if (routeIndex == selectedRouteIndex) {
                    planBtn.setBackgroundResource(R.color.map_colorPressed);
                    planBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.defaultSkinColor));

                    //画出选中的路线
                    drawDrivingRoute(route);
                    drivingRoute = route;
                    ArrayList<String> datas = new ArrayList<>();
                    List<DrivingRouteLine.DrivingStep> steps = drivingRoute.getAllStep();
                    for (int i = 0; i < steps.size(); i++) {
                        datas.add(steps.get(i).getInstructions());
                    }
                    stepAdapter.setNewData(datas);
                }
                else {
                    planBtn.setTextColor(Color.parseColor("#ff333333"));
                    planBtn.setBackgroundResource(R.drawable.bg_btn_poi_selector);
                }
                // Width 0 with weight 1 makes all buttons share the row equally.
                LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                multiPlanLayout.addView(planBtn, linearParam);
                //分隔条
                if (routeIndex < (maxRouteLength - 1)) {
                    View divide = new View(getActivity());
                    divide.setBackgroundResource(R.color.list_divider);
                    LinearLayout.LayoutParams vlinearParam = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 0.4f), ViewGroup.LayoutParams.MATCH_PARENT);
                    multiPlanLayout.addView(divide, vlinearParam);
                }
            }
        }
    }

    /**
     * 在地图上画路线，并缩放到路线范围。
     */
    private void drawBikingRoute(BikingRouteLine bikingRoute) {
        // clear also removes the destination marker and any earlier route, so only this route's
        // overlay remains. The overlay is set as marker click listener so its markers respond.
        baiduMap.clear();
        BikingRouteOverlay overlay = new BikingRouteOverlay(baiduMap);
        baiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(bikingRoute);
        overlay.addToMap();
        //罗盘模式下不自动缩放
        if (null != mapView) {
            // Zooms to fit the route only when a location configuration exists and is not compass
            // mode. Before initLocation, no zoom happens.
            if (null != baiduMap.getLocationConfiguration() && baiduMap.getLocationConfiguration().locationMode != MyLocationConfiguration.LocationMode.COMPASS) {
                overlay.zoomToSpan();
            }
        }
    }

    /**
     * 在地图上画路线，并缩放到路线范围。
     */
    private void drawDrivingRoute(DrivingRouteLine drivingRoute) {
        // Same as the biking version, for a driving line. Called for the single line, for the
        // selected alternative and on alternative clicks.
        baiduMap.clear();
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
        baiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(drivingRoute);
        overlay.addToMap();
        //罗盘模式下不自动缩放
        if (null != mapView) {
            if (null != baiduMap.getLocationConfiguration() && baiduMap.getLocationConfiguration().locationMode != MyLocationConfiguration.LocationMode.COMPASS) {
                overlay.zoomToSpan();
            }
        }
    }

    /**
     * 在地图上画路线，并缩放到路线范围。
     */
    private void drawWalkingRoute(WalkingRouteLine walkingRoute) {
        // Same as the biking version, for a walking line.
        baiduMap.clear();
        WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
        baiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(walkingRoute);
        overlay.addToMap();
        //罗盘模式下不自动缩放
        if (null != mapView) {
            if (null != baiduMap.getLocationConfiguration() && baiduMap.getLocationConfiguration().locationMode != MyLocationConfiguration.LocationMode.COMPASS) {
                overlay.zoomToSpan();
            }
        }
    }

    /**
     * 根据当前位置及目的地，寻找合适路线。
     */
    private void searchRoute(LatLng originLatLng) {
        // Issues an asynchronous search. Its result arrives in the matching onGet callback, and
        // only one search type is sent per call.
        try {
            PlanNode originNode = PlanNode.withLocation(originLatLng);
            Bundle bundle = getArguments();

            String endPoint = bundle.getString("extra_datas");
            String[] endLocation = endPoint.split(",");
            // Destination is parsed the same way as in showDestinationMarker: longitude first,
            // then latitude.
            PlanNode endNode = PlanNode.withLocation(new LatLng(Double.parseDouble(endLocation[1]), Double.parseDouble(endLocation[0])));
            // Types other than walk, bike or drive send no search and leave the current route
            // shown.
            TypeNavigation navigation = TypeNavigation.getType(bundle.getInt("extra_navtype"));
            if (navigation == TypeNavigation.WALK) {
                //步行路线查询
                routeSearch.walkingSearch(new WalkingRoutePlanOption().from(originNode).to(endNode));
            }
            else if (navigation == TypeNavigation.BIKE) {
                //骑行路线查询
                routeSearch.bikingSearch(new BikingRoutePlanOption().from(originNode).to(endNode));
            }
            else if (navigation == TypeNavigation.DRIVE) {
                //驾车路线查询
                routeSearch.drivingSearch(new DrivingRoutePlanOption().from(originNode).to(endNode));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 多条驾车路线的方案切换
     */
    class RouteStepClickListener implements View.OnClickListener {
        /**
         * Click handler for one driving alternative button. It makes its line the current route,
         * redraws it, reloads the steps and moves the highlight.
         */
        private DrivingRouteLine route;
        private int routeIndex;

        public RouteStepClickListener(DrivingRouteLine route, int routeIndex) {
            this.route = route;
            this.routeIndex = routeIndex;
        }

        @Override
        public void onClick(View v) {
            // Updating the index makes a later multi-line result keep this choice.
            selectedRouteIndex = routeIndex;
            drivingRoute = route;
            drawDrivingRoute(route);
            ArrayList<String> datas = new ArrayList<>();
            List<DrivingRouteLine.DrivingStep> steps = drivingRoute.getAllStep();
            for (int i = 0; i < steps.size(); i++) {
                datas.add(steps.get(i).getInstructions());
            }
            stepAdapter.setNewData(datas);
            //更新按钮选中状态
            for (int i = 0; i < multiPlanLayout.getChildCount(); i++) {
                View child = multiPlanLayout.getChildAt(i);
                if (child instanceof Button) {
                    Button planBtn = (Button) child;
                    if (child == v) {
                        planBtn.setBackgroundResource(R.color.map_colorPressed);
                        planBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.defaultSkinColor));
                    }
                    else {
                        planBtn.setBackgroundResource(R.drawable.bg_btn_poi_selector);
                        planBtn.setTextColor(Color.parseColor("#ff333333"));
                    }
                }
            }
        }
    }
}
