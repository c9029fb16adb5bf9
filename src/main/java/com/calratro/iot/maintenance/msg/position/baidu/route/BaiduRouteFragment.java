/*
 * Shows a map with a destination marker, follows the device's position and heading, and plans a
 * walking, biking or driving route from the current fix to that destination. The destination comes
 * from the "extra_datas" argument as "longitude,latitude" and the travel mode from
 * "extra_navtype". Calls run in this order: onCreateView runs initViews, which builds the map and
 * the route search; onMapLoaded then adds the marker and starts location updates; each fix that
 * moves enough calls planRoute; the search answers through the onGet*RouteResult callbacks, which
 * draw the route and fill the bottom sheet with distance, duration and step instructions. The
 * location listener and the orientation sensor share the latitude, longitude, accuracy, direction
 * and lastLocation fields. The navigation button passes the chosen route to
 * NavigationByAmapActivity.
 */
package com.calratro.iot.maintenance.msg.position.baidu.route;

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
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.msg.position.amp.NavigationByAmapActivity;
import com.calratro.iot.maintenance.msg.position.baidu.adapter.SingleTitleAdapter;
import com.calratro.iot.maintenance.vo.enums.TypeNavigation;
import com.calratro.iot.maintenance.util.DensityUtil;
import com.calratro.iot.maintenance.widget.decoration.DividerItemDecoration;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度路线规划
 */
public class BaiduRouteFragment extends BaseFragment
        implements SensorEventListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, OnGetRoutePlanResultListener, View.OnClickListener {
    
    /**
     * Created only in initLocation, which runs after the map has loaded, so it is null before
     * that; every lifecycle method that touches it checks for null first.
     */
    private LocationClient locationClient;
    private SensorManager sensorManager;
    /**
     * Previous raw heading from the orientation sensor. onSensorChanged compares each new reading
     * with it to skip changes of one degree or less.
     */
    private Double lastSensorValue = Double.valueOf(0.0d);
    /**
     * Whole-degree heading written by onSensorChanged and read by the location listener when it
     * builds the next location data.
     */
    private int direction = 0;//传感器方向角
    /**
     * Latest fix in the gcj02 system requested in initLocation. Both stay 0.0 until the first fix
     * arrives, so locateMe before any fix uses the point (0,0).
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Radius of the last fix, kept so the sensor path can rebuild location data without a new fix.
     */
    private float accuracy;
    /**
     * Last location data pushed to the map. The location listener and the sensor handler both
     * replace it. It is null until the first fix, and route retries, the navigation intent and
     * setUserVisibleHint use it as the start point.
     */
    private MyLocationData lastLocation;//最后一次定位数据
    /**
     * Registered with the client in initLocation; it is an inner class, so it writes this
     * fragment's fields directly.
     */
    private RouteLocationListener locationListener = new RouteLocationListener();
    /**
     * 第一次定位 true
     */
    boolean firstFix = true;
    
    private View rootView;
    private TextureMapView mapView;
    private BaiduMap baiduMap;
    private FloatingActionButton locationFab;
    private Button zoomInButton, zoomOutButton;
    private CardView zoomCard;
    
    //路线规划
    private RoutePlanSearch routeSearch = null;
    /**
     * Bitmap for the destination marker placed by showDestinationMarker.
     */
    BitmapDescriptor destinationIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_position_red);
    /**
     * Current route for each mode. A failed search for a mode sets that mode's route to null, and
     * the navigation button only proceeds when the route matching extra_navtype is non-null.
     */
    private BikingRouteLine bikingRoute = null;
    private WalkingRouteLine walkingRoute = null;
    private DrivingRouteLine drivingRoute = null;
    //底部组件
    private BottomSheetBehavior bottomSheet;
    private SingleTitleAdapter stepAdapter;
    /**
     * singleRouteLayout shows the summary for one route; multiRouteLayout holds the buttons built
     * when driving returns several routes. The driving callback shows one and hides the other.
     */
    private LinearLayout singleRouteLayout;
    private LinearLayout multiRouteLayout;
    private TextView infoText;
    private TextView durationText;
    private RecyclerView detailsRecycler;
    /**
     * Index of the highlighted driving route. It survives re-plans, so the same choice stays
     * selected, and it is clamped to the number of buttons shown.
     */
    private int selectedIndex = 0;//选中的规划路线
    //bottomSheet
    private FrameLayout bottomSheetView;
    /**
     * Set when any search fails; while it is true, becoming visible again re-plans from
     * lastLocation.
     */
    private boolean hasNoRoute = false;//未找到路线
    /**
     * Allows one automatic retry after a failed search. A retry sets it to false so a second
     * failure shows the toast, and any success sets it back to true.
     */
    private boolean shouldSearch = true;//可搜索路线
    
    /**
     * Handles clicks for the zoom buttons, the locate button and the navigation button, told apart
     * by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnZoomIn: {
                //放大
                float maxZoom = baiduMap.getMaxZoomLevel();
                float currentZoom = baiduMap.getMapStatus().zoom;
                // Each tap steps the zoom by 0.5, for example 17.0 to 17.5, with animation. The
                // buttons are enabled or disabled later in onMapStatusChangeFinish, once the move
                // ends.
                if (currentZoom <= maxZoom) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.zoom(currentZoom + 0.5f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
                break;
            }
            case R.id.btnZoomOut: {
                //缩小
                float minZoom = baiduMap.getMinZoomLevel();
                float currentZoom2 = baiduMap.getMapStatus().zoom;
                if (currentZoom2 >= minZoom) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.zoom(currentZoom2 - 0.5f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
                break;
            }
            case R.id.fabLocation:
                // Cycles between recentring, compass mode and normal mode; see locateMe.
                locateMe();
                break;
            case R.id.fabNavigation:
                try {
                    // Reads the same two argument keys as planRoute, so navigation uses the same
                    // destination and mode that were planned.
                    Bundle data = getArguments();
                    String end = data.getString("extra_datas");
                    TypeNavigation type = TypeNavigation.getType(
                            data.getInt("extra_navtype")
                    );
                    Intent intent = new Intent(getActivity(), NavigationByAmapActivity.class);
                    intent.putExtra("end", end);
                    // The start point is added only when a fix exists; without one the intent
                    // carries no "start" extra.
                    if (lastLocation != null) {
                        intent.putExtra("start",
                                new NaviLatLng(lastLocation.latitude, lastLocation.longitude));
                    }
                    intent.putExtra("extra_navtype", type.getTypeInt());
                    // Only the route for the requested mode is sent. If that route is null, for
                    // example after a failed search, a toast is shown and no activity is started.
                    if (type == TypeNavigation.WALK && walkingRoute != null) {
                        intent.putExtra("extra_data", walkingRoute);
                    } else if (type == TypeNavigation.BIKE && bikingRoute != null) {
                        intent.putExtra("extra_data", bikingRoute);
                    } else if (type == TypeNavigation.DRIVE && drivingRoute != null) {
                        intent.putExtra("extra_data", drivingRoute);
                    } else {
                        showToast("未找到路线");
                        return;
                    }
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    showToast("路程太长，建议采用其他出行方式！");
                }
                break;
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so inflation and initViews run only while rootView is null,
        // which is on first creation or after onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_baidumap_route, container, false
            );
            initViews();
        }
        // A reused view may still be attached to its old container. It is detached first because a
        // view with a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        // Turns off the location layer, stops location updates and destroys the map view. Clearing
        // rootView makes the next onCreateView inflate and wire everything again.
        if (baiduMap != null) {
            baiduMap.hideInfoWindow();
            baiduMap.setMyLocationEnabled(false);
        }
        if (locationClient != null) {
            locationClient.stop();
        }
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        rootView = null;
        super.onDestroyView();
    }
    
    /**
     * Needs rootView to be inflated. It binds the widgets, sets up the step list, and registers
     * the map and route-search callbacks that drive the rest of the flow.
     */
    private void initViews() {
        zoomInButton = rootView.findViewById(R.id.btnZoomIn);
        zoomInButton.setOnClickListener(this);
        zoomOutButton = rootView.findViewById(R.id.btnZoomOut);
        zoomOutButton.setOnClickListener(this);
        locationFab = rootView.findViewById(R.id.fabLocation);
        locationFab.setOnClickListener(this);
        FloatingActionButton navigationFab = rootView.findViewById(R.id.fabNavigation);
        navigationFab.setOnClickListener(this);
        zoomCard = rootView.findViewById(R.id.cardZoom);
        //routes
        singleRouteLayout = rootView.findViewById(R.id.layPlan0);
        multiRouteLayout = rootView.findViewById(R.id.layPlanAll);
        infoText = rootView.findViewById(R.id.tvInfo);
        durationText = rootView.findViewById(R.id.tvDuration);
        detailsRecycler = rootView.findViewById(R.id.rvDetails);
        //线性布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        //方向
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Step instructions are shown as a vertical list.
        detailsRecycler.setLayoutManager(linearLayoutManager);
        //分割线
        detailsRecycler
                .addItemDecoration(
                        new DividerItemDecoration(
                                getActivity(), 1,
                                DensityUtil.dip2px(getActivity(), 0.7f)
                        )
                );
        
        stepAdapter = new SingleTitleAdapter(getActivity());
        detailsRecycler.setAdapter(stepAdapter);
        // Only obtained here; the orientation listener is registered in onResume and unregistered
        // in onStop.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mapView = rootView.findViewById(R.id.mapBaidu);
        baiduMap = mapView.getMap();
        // The location layer must be on for setMyLocationData to draw the position marker.
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);
        bottomSheetView = rootView.findViewById(R.id.layNavigation);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        // While the sheet is dragged, settling or expanded, the locate button and the zoom card
        // are hidden; they come back only on the collapsed state. The hidden state changes neither
        // of them.
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    locationFab.setVisibility(View.VISIBLE);
                    zoomCard.setVisibility(View.VISIBLE);
                }
                else if (newState == BottomSheetBehavior.STATE_DRAGGING
                        || newState == BottomSheetBehavior.STATE_SETTLING
                        || newState == BottomSheetBehavior.STATE_EXPANDED) {
                    locationFab.setVisibility(View.GONE);
                    zoomCard.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        
        // Results of searches made in planRoute are delivered asynchronously to this fragment's
        // onGet*RouteResult methods.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
    }
    
    /**
     * The order matters: the map is configured, then the destination marker is placed, which sets
     * firstFix to false, and only then does location start, so the first fix does not move the
     * view away from the destination.
     */
    @Override
    public void onMapLoaded() {
        // This is a static switch on the map view class, not a setting of this map view alone.
        TextureMapView.setMapCustomEnable(true);//百度自定义地图
        configureMap();
        showDestinationMarker();
        initLocation();
    }
    
    /**
     * Runs from onMapLoaded and again on every onResume. The 3 to 20 zoom range it sets is what
     * the zoom buttons and onMapStatusChangeFinish compare against.
     */
    private void configureMap() {
        //设置地图是否可以使用缩放手势进行缩放
        baiduMap.getUiSettings().setZoomGesturesEnabled(true);
        //设置是否允许俯仰
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(true);
        //是否允许地图旋转
        baiduMap.getUiSettings().setRotateGesturesEnabled(true);
        mapView.showScaleControl(true);
        baiduMap.showMapPoi(true);
        //显示实时交通图
        baiduMap.setTrafficEnabled(true);
        //隐藏缩放按钮
        mapView.showZoomControls(false);
        //设置地图支持的最大/最小缩放级别
        baiduMap.setMaxAndMinZoomLevel(20.0f, 3.0f);
    }
    
    /**
     * Parses "extra_datas" as longitude first, then latitude: "116.40,39.91" gives LatLng(39.91,
     * 116.40). A bad number or a missing part throws inside the try, is logged, and no marker is
     * added.
     */
    private void showDestinationMarker() {
        Bundle data = getArguments();
        String end = data.getString("extra_datas");
        String[] coords = end.split(",");
        try {
            double longitude = Double.parseDouble(coords[0]);
            double latitude = Double.parseDouble(coords[1]);
            LatLng latLng = new LatLng(latitude, longitude);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .icon(destinationIcon);
            // Removes every existing overlay before adding the marker. The route drawing methods
            // also clear the map, so a drawn route removes this marker.
            baiduMap.clear();
            baiduMap.addOverlay(markerOptions);
            // Turns off the first-fix recentring in the location listener, so the view stays on
            // the destination.
            firstFix = false;
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(18.0f);
            baiduMap.animateMapStatus(
                    MapStatusUpdateFactory.newMapStatus(builder.build())
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Cycles through three states. In compass mode it returns to normal mode and resets rotation.
     * Otherwise, if the map centre is more than 1 m from the last fix, it animates there at zoom
     * 18; if the centre is already within 1 m, it enters compass mode. A first tap recentres, a
     * second enters compass mode and a third returns to normal.
     */
    private void locateMe() {
        firstFix = false;
        MapStatus mapStatus = baiduMap.getMapStatus();
        double distance;
        BitmapDescriptor myLocationIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_position_geo);
        // When no location configuration is set yet, the else branch below applies the same
        // recentre-or-compass rule.
        if (baiduMap.getLocationConfiguration() != null) {
            if (baiduMap.getLocationConfiguration().locationMode == MyLocationConfiguration.LocationMode.COMPASS) {
                baiduMap.setMyLocationConfiguration(
                        new MyLocationConfiguration(
                                MyLocationConfiguration.LocationMode.NORMAL,
                                true,
                                myLocationIcon
                        )
                );
                // The button icon shows the current mode, here normal.
                locationFab.setImageResource(R.drawable.ic_my_location_24dp);
                MapStatus.Builder mapStatusBuilder = new MapStatus.Builder()
                        .rotate(0f)
                        .overlook(90f);
                MapStatus mapStatusNormal = mapStatusBuilder.build();
                MapStatusUpdate mapStatusUpdate =
                        MapStatusUpdateFactory.newMapStatus(mapStatusNormal);
                baiduMap.animateMapStatus(mapStatusUpdate);
            }
            else {
                LatLng current = new LatLng(latitude, longitude);
                distance = DistanceUtil.getDistance(mapStatus.target, current);
                // The threshold is 1 m, so a map recentred by the previous tap falls to the else
                // branch and enters compass mode.
                if (distance > 1.0) {
                    MapStatus.Builder bidStatusBuilder = new MapStatus.Builder();
                    bidStatusBuilder.target(current).zoom(18.0f);
                    baiduMap.animateMapStatus(
                            MapStatusUpdateFactory.newMapStatus(
                                    bidStatusBuilder.build()
                            )
                    );
                }
                else {
                    baiduMap.setMyLocationConfiguration(
                            new MyLocationConfiguration(
                                    MyLocationConfiguration.LocationMode.COMPASS,
                                    true,
                                    myLocationIcon
                            )
                    );
                    locationFab.setImageResource(R.drawable.ic_my_location_compass_24dp);
                }
            }
        }
        else {
            LatLng current = new LatLng(latitude, longitude);
            // Distance in metres between the map centre and the last stored fix.
            distance = DistanceUtil.getDistance(mapStatus.target, current);
            if (distance > 1.0) {
                MapStatus.Builder bidStatusBuilder = new MapStatus.Builder();
                bidStatusBuilder.target(current).zoom(18.0f);
                baiduMap.animateMapStatus(
                        MapStatusUpdateFactory.newMapStatus(
                                bidStatusBuilder.build()
                        )
                );
            }
            else {
                baiduMap.setMyLocationConfiguration(
                        new MyLocationConfiguration(
                                MyLocationConfiguration.LocationMode.COMPASS,
                                true,
                                myLocationIcon
                        )
                );
                locationFab.setImageResource(R.drawable.ic_my_location_compass_24dp);
            }
        }
        // Starts the client after every tap once it exists, in case updates were stopped.
        if (locationClient != null) {
            locationClient.start();
        }
    }
    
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
     * After each map move, at the maximum zoom only zoom-in is dimmed and disabled, and at the
     * minimum only zoom-out. Between the two limits both are enabled. For example, a zoom of 20
     * with a maximum of 20 disables zoom-in and returns.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (baiduMap.getMaxZoomLevel() <= mapStatus.zoom) {
            zoomInButton.setTextColor(Color.parseColor("#bbbbbb"));
            zoomInButton.setEnabled(false);
            return;
        }
        if (baiduMap.getMinZoomLevel() >= mapStatus.zoom) {
            zoomOutButton.setTextColor(Color.parseColor("#bbbbbb"));
            zoomOutButton.setEnabled(false);
            return;
        }
        zoomOutButton.setTextColor(Color.parseColor("#757575"));
        zoomOutButton.setEnabled(true);
        zoomInButton.setTextColor(Color.parseColor("#757575"));
        zoomInButton.setEnabled(true);
    }
    
    @Override
    public void onPause() {
        // Hides and pauses the map and stops location updates while paused. onResume undoes each
        // step.
        if (mapView != null) {
            mapView.setVisibility(View.INVISIBLE);
            mapView.onPause();
        }
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        // An expanded sheet is collapsed so the fragment comes back with the map controls visible.
        collapseBottomSheet();
        super.onPause();
    }
    
    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.setVisibility(View.VISIBLE);
            mapView.onResume();
        }
        // Restarts updates stopped in onPause, but only for a client already created by
        // initLocation.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
        super.onResume();
        //传感器值监听
        if (sensorManager != null) {
            sensorManager
                    .registerListener(
                            this,
                            sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                            SensorManager.SENSOR_DELAY_UI
                    );
        }
        // Reapplies the map settings, since the map view was paused.
        configureMap();//设置地图
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            // The map view stores its own state in the same bundle as the fragment.
            mapView.onSaveInstanceState(outState);
        }
    }
    
    /**
     * Pushes new location data only when the heading moves more than one degree, for example 90.4
     * to 91.7 gives direction 91. lastSensorValue is updated on every event, so each reading is
     * compared with the one just before it, not with the last one applied.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        double val = sensorEvent.values[0];
        if (Math.abs(val - lastSensorValue) > 1.0) {
            direction = (int) val;
            // Rebuilt from the stored fix fields, so the marker turns without waiting for a new
            // fix, and lastLocation keeps the same coordinates.
            lastLocation = new MyLocationData.Builder()
                    .accuracy(accuracy)
                    .direction(direction)
                    .latitude(latitude)
                    .longitude(longitude)
                    .build();
            baiduMap.setMyLocationData(lastLocation);
        }
        lastSensorValue = val;
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
    
    @Override
    public void onStop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onStop();
    }
    
    //BEGIN 路线规划
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // The search answers asynchronously. Once the fragment is no longer added, the handler
        // stops before touching views or the activity.
        if (!isAdded()) {
            return;
        }
        // A result counts only if it has no error code and at least one route line.
        if (walkingRouteResult != null
                && walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR
                && walkingRouteResult.getRouteLines() != null
                && !walkingRouteResult.getRouteLines().isEmpty()) {
            // Success re-arms the single automatic retry.
            shouldSearch = true;
            // Walking shows only the first route returned.
            walkingRoute = walkingRouteResult.getRouteLines().get(0);
            drawWalkingRoute(walkingRoute);
            ArrayList<String> stepsData = new ArrayList<>();
            List<WalkingRouteLine.WalkingStep> allSteps = walkingRoute.getAllStep();
            for (int i = 0; i < allSteps.size(); i++) {
                stepsData.add(allSteps.get(i).getInstructions());
            }
            stepAdapter.setNewData(stepsData);
            //路程距离单位 米
            int distance = walkingRoute.getDistance();
            String desc;
            if (1000 > distance) {
                //米
                desc = distance + "米";
            }
            else {
                //公里
                double distanceDbl = (double) distance;
                desc = String.format("%.1f", distanceDbl / 1000) + "公里";
            }
            infoText.setText(desc);
            //时间 秒
            int duration = walkingRoute.getDuration() / 60;
            String durationDesc;
            if (duration <= 60) {
                durationDesc = duration + "分钟";
            }
            else {
                int hour = duration / 60;
                int minute = duration % 60;
                durationDesc = hour + "小时" + minute + "分钟";
            }
            durationText.setText(durationDesc);
        }
        else {
            // On failure the step list and duration are cleared and the route is set to null, so
            // navigation refuses to start for this mode.
            durationText.setText("");
            stepAdapter.clearData();
            walkingRoute = null;
            hasNoRoute = true;
            //再次搜索一下
            if (shouldSearch && lastLocation != null) {
                planRoute(new LatLng(lastLocation.latitude, lastLocation.longitude));
                shouldSearch = false;
            }
            else {
                showToast("未找到路线");
                infoText.setText("未找到路线");
            }
        }
    }
    
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }
    
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
    }
    
    /**
     * A single route fills the summary layout. Several routes build up to three selectable
     * buttons, with the selected route drawn on the map.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult routeResult) {
        if (!isAdded()) {
            return;
        }
        if (routeResult != null
                && routeResult.error == SearchResult.ERRORNO.NO_ERROR
                && routeResult.getRouteLines() != null
                && !routeResult.getRouteLines().isEmpty()) {
            shouldSearch = true;
            List<DrivingRouteLine> routes = routeResult.getRouteLines();
            int count = routes.size();
            // With one route the selection resets to 0, so a later multi-route result starts on
            // the first button.
            if (count == 1) {
                selectedIndex = 0;
                multiRouteLayout.setVisibility(View.GONE);
                singleRouteLayout.setVisibility(View.VISIBLE);
                drivingRoute = routes.get(0);
                drawDrivingRoute(drivingRoute);
                ArrayList<String> stepsData = new ArrayList<>();
                List<DrivingRouteLine.DrivingStep> allSteps = drivingRoute.getAllStep();
                for (int i = 0; i < allSteps.size(); i++) {
                    stepsData.add(allSteps.get(i).getInstructions());
                }
                stepAdapter.setNewData(stepsData);
                //路程距离单位 米
                int distance = drivingRoute.getDistance();
                String desc;
                if (1000 > distance) {
                    //米
                    desc = distance + "米";
                }
                else {
                    //公里
                    double distanceDbl = (double) distance;
                    desc = String.format("%.1f", distanceDbl / 1000) + "公里";
                }
                // A light count of zero is shown as text rather than as "0".
                int lightNum = drivingRoute.getLightNum();
                String lightDesc;
                if (lightNum == 0) {
                    lightDesc = "没有";
                }
                else {
                    lightDesc = lightNum + "个";
                }
                infoText.setText(desc + " - " + lightDesc + "红绿灯");
                //时间 秒
                int duration = drivingRoute.getDuration() / 60;
                String durationDesc;
                if (duration <= 60) {
                    durationDesc = duration + "分钟";
                }
                else {
                    int hour = duration / 60;
                    int minute = duration % 60;
                    durationDesc = hour + "小时" + minute + "分钟";
                }
                durationText.setText(durationDesc);
            }
            else {
                multiRouteLayout.setVisibility(View.VISIBLE);
                singleRouteLayout.setVisibility(View.GONE);
                // The buttons are rebuilt from scratch on each result, so old routes and listeners
                // do not remain.
                multiRouteLayout.removeAllViews();
                // Shows at most three routes. The earlier selection is clamped: a saved index of 2
                // with only two routes becomes 1.
                int showCount = count <= 3 ? count : 3;
                if (selectedIndex >= showCount) {
                    selectedIndex = showCount - 1;
                }
                // Each button label has three lines, distance, traffic lights and duration,
                // formatted the same way as in the single-route case.
                for (int i = 0; i < showCount; i++) {
                    DrivingRouteLine route = routes.get(i);
                    //路程距离单位 米
                    int distance = route.getDistance();
                    StringBuffer buffered = new StringBuffer();
                    if (1000 > distance) {
                        //米
                        buffered.append(distance + "米");
                    }
                    else {
                        //公里
                        double distanceDbl = (double) distance;
                        buffered.append(String.format("%.1f", distanceDbl / 1000) + "公里");
                    }
                    buffered.append("\n");
                    int lightNum = route.getLightNum();
                    if (lightNum == 0) {
                        buffered.append("没有");
                    }
                    else {
                        buffered.append(lightNum + "个");
                    }
                    buffered.append("红绿灯\n");
                    //时间 秒
                    int duration = route.getDuration() / 60;
                    if (duration <= 60) {
                        buffered.append(duration + "分钟");
                    }
                    else {
                        int hour = duration / 60;
                        int minute = duration % 60;
                        buffered.append(hour + "小时" + minute + "分钟");
                    }
                    Button button = new Button(getActivity());
                    button.setText(buffered.toString());
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    button.setGravity(Gravity.CENTER);
                    button.setLineSpacing(0, 1.2f);
                    // The listener captures this route and its index, so a tap selects it without
                    // looking the route up again.
                    button.setOnClickListener(new RouteClickListener(route, i));
                    // Only the selected index draws on the map and loads the steps, so in the
                    // multi-route case this is where drivingRoute is replaced.
                    if (i == selectedIndex) {
                        button.setBackgroundResource(R.color.map_colorPressed);
                        button.setTextColor(
                                ContextCompat.getColor(getActivity(), R.color.defaultSkinColor)
                        );
                        drawDrivingRoute(route);
                        drivingRoute = route;
                        ArrayList<String> stepsData = new ArrayList<>();
                        List<DrivingRouteLine.DrivingStep> allSteps = drivingRoute.getAllStep();
                        for (int j = 0; j < allSteps.size(); j++) {
                            stepsData.add(allSteps.get(j).getInstructions());
                        }
                        stepAdapter.setNewData(stepsData);
                    }
                    else {
                        button.setTextColor(Color.parseColor("#ff333333"));
                        button.setBackgroundResource(R.drawable.bg_btn_poi_selector);
                    }
                    // A width of zero with weight 1 gives every route button the same share of the
                    // row.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.MATCH_PARENT, 1
                    );
                    multiRouteLayout.addView(button, layoutParams);
                    // Dividers 0.4 dp wide go only between buttons, not after the last one.
                    if (i < showCount - 1) {
                        View divider = new View(getActivity());
                        divider.setBackgroundResource(R.color.list_divider);
                        layoutParams = new LinearLayout.LayoutParams(
                                DensityUtil.dip2px(getActivity(), 0.4f),
                                ViewGroup.LayoutParams.MATCH_PARENT
                        );
                        multiRouteLayout.addView(divider, layoutParams);
                    }
                }
            }
        }
        else {
            // Failure also switches back to the single layout, so infoText, which holds the
            // failure message, is visible.
            durationText.setText("");
            stepAdapter.clearData();
            drivingRoute = null;
            multiRouteLayout.setVisibility(View.GONE);
            singleRouteLayout.setVisibility(View.VISIBLE);
            hasNoRoute = true;
            //再次搜索一下
            if (shouldSearch && lastLocation != null) {
                // The same one-time retry as for walking.
                planRoute(new LatLng(lastLocation.latitude, lastLocation.longitude));
                shouldSearch = false;
            }
            else {
                showToast("未找到路线");
                infoText.setText("未找到路线");
            }
        }
    }
    
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }
    
    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        // Same guard as the other callbacks: results that arrive after the fragment is removed are
        // ignored.
        if (!isAdded()) {
            return;
        }
        if (bikingRouteResult != null
                && bikingRouteResult.error == SearchResult.ERRORNO.NO_ERROR
                && bikingRouteResult.getRouteLines() != null
                && !bikingRouteResult.getRouteLines().isEmpty()) {
            shouldSearch = true;
            // Biking, like walking, shows only the first route line.
            bikingRoute = bikingRouteResult.getRouteLines().get(0);
            drawBikingRoute(bikingRoute);
            ArrayList<String> stepsData = new ArrayList<>();
            List<BikingRouteLine.BikingStep> allSteps = bikingRoute.getAllStep();
            for (int i = 0; i < allSteps.size(); i++) {
                stepsData.add(allSteps.get(i).getInstructions());
            }
            stepAdapter.setNewData(stepsData);
            //路程距离单位 米
            int distance = bikingRoute.getDistance();
            String desc;
            if (1000 > distance) {
                //米
                desc = distance + "米";
            }
            else {
                //公里
                double distanceDbl = (double) distance;
                desc = String.format("%.1f", distanceDbl / 1000) + "公里";
            }
            infoText.setText(desc);
            //时间 秒
            int duration = bikingRoute.getDuration() / 60;
            String durationDesc;
            if (duration <= 60) {
                durationDesc = duration + "分钟";
            }
            else {
                int hour = duration / 60;
                int minute = duration % 60;
                durationDesc = hour + "小时" + minute + "分钟";
            }
            durationText.setText(durationDesc);
        }
        else {
            // The failure path matches walking: clear the steps, set the route to null, then retry
            // once or show the message.
            durationText.setText("");
            stepAdapter.clearData();
            bikingRoute = null;
            hasNoRoute = true;
            //再次搜索一下
            if (shouldSearch && lastLocation != null) {
                planRoute(new LatLng(lastLocation.latitude, lastLocation.longitude));
                shouldSearch = false;
            }
            else {
                showToast("未找到路线");
                infoText.setText("未找到路线");
            }
        }
    }
    
    /**
     * Clears every overlay, including the destination marker, before drawing. The overlay also
     * becomes the marker click handler.
     */
    private void drawWalkingRoute(WalkingRouteLine route) {
        baiduMap.clear();
        WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
        baiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(route);
        overlay.addToMap();
        //当手机旋转的时候，不要居中
        if (mapView != null && baiduMap.getLocationConfiguration() != null
                && baiduMap
                .getLocationConfiguration().locationMode !=
                MyLocationConfiguration.LocationMode.COMPASS) {
            overlay.zoomToSpan();
        }
    }
    
    /**
     * Same drawing steps and zoom rule as for walking, for a driving route.
     */
    private void drawDrivingRoute(DrivingRouteLine route) {
        baiduMap.clear();
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
        baiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(route);
        overlay.addToMap();
        //当手机旋转的时候，不要居中
        if (mapView != null && baiduMap.getLocationConfiguration() != null
                && baiduMap
                .getLocationConfiguration().locationMode !=
                MyLocationConfiguration.LocationMode.COMPASS) {
            overlay.zoomToSpan();
        }
    }
    
    /**
     * Same drawing steps and zoom rule as for walking, for a biking route.
     */
    private void drawBikingRoute(BikingRouteLine route) {
        baiduMap.clear();
        BikingRouteOverlay overlay = new BikingRouteOverlay(baiduMap);
        baiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(route);
        overlay.addToMap();
        //当手机旋转的时候，不要居中
        if (mapView != null && baiduMap.getLocationConfiguration() != null
                && baiduMap
                .getLocationConfiguration().locationMode !=
                MyLocationConfiguration.LocationMode.COMPASS) {
            overlay.zoomToSpan();
        }
    }
    
    /**
     * 收起导航面板
     */
    private void collapseBottomSheet() {
        // Only an expanded sheet is collapsed; a sheet that is dragging or settling is left alone.
        if (bottomSheet != null
                && bottomSheet.getState() ==
                BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
    
    /**
     * Creates a new client on each call. It is called from onMapLoaded, and the fields hold only
     * the latest client. Fixes come every 1000 ms in gcj02 coordinates without address lookup.
     */
    public void initLocation() {
        locationClient = new LocationClient(getActivity());
        // 设置定位参数
        locationClient.registerLocationListener(locationListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        option.setOpenGps(true);//使用gps
        option.setScanSpan(1000);//发起定位请求的间隔，单位毫秒
        option.setIsNeedAddress(false);//不需要地址信息
        locationClient.setLocOption(option);
        //仅标记当前位置
        BitmapDescriptor myLocationIcon = BitmapDescriptorFactory
                .fromResource(
                        R.drawable.icon_position_geo);
        // Starts in normal mode with the custom icon. Because the configuration is not compass
        // mode, route drawing will zoom to fit.
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, //定位图层显示方式
                true, //是否允许显示方向信息
                myLocationIcon //用户自定义定位图标
        );
        baiduMap.setMyLocationConfiguration(configuration);
        //开启定位
        locationClient.start();
    }
    
    /**
     * 实现百度定位回调
     */
    public class RouteLocationListener implements BDLocationListener {
        
        /**
         * Does nothing once the map view is destroyed. Otherwise it stores the fix for the sensor
         * path and locateMe, then draws the marker with the current heading.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null || mapView == null) {
                return;
            }
            //坐标系为gcj02
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            accuracy = bdLocation.getRadius();
            MyLocationData locationData = new MyLocationData.Builder()
                    //accuracy 定位精度
                    .accuracy(bdLocation.getRadius())
                    //direction 方向
                    .direction(direction)
                    //地理坐标基本数据结构
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            //地图原点
            LatLng locationLatLng = new LatLng(
                    bdLocation.getLatitude(), bdLocation.getLongitude()
            );
            baiduMap.setMyLocationData(locationData);
            //第一次打开定位到某个范围
            if (firstFix) {
                //设置中心点
                firstFix = false;
                MapStatus.Builder bidStatusBuilder = new MapStatus.Builder();
                bidStatusBuilder.target(locationLatLng).zoom(18.0f);
                baiduMap.animateMapStatus(
                        MapStatusUpdateFactory.newMapStatus(
                                bidStatusBuilder.build()
                        )
                );
            }
            //首次定位或者两次定位距离超过2米才重新规划路线
            if (lastLocation == null
                    || DistanceUtil.getDistance(locationLatLng,
                    new LatLng(lastLocation.latitude, lastLocation.longitude)) > 2.0) {
                //规划路线
                planRoute(locationLatLng);
            }
            lastLocation = locationData;
        }
        
        /**
         * Not an interface override here and does nothing.
         */
        public void onLocationUpdate(BDLocation bdLocation) {
        }
    }
    
    /**
     * 进行路线规划
     */
    private void planRoute(LatLng locationLatLng) {
        // Builds the start node from the given point and the end node from "extra_datas",
        // longitude first. It then sends an asynchronous search for the mode in the arguments. A
        // mode other than walk, bike or drive sends no request, and parse errors are logged with
        // no request sent.
        try {
            //规划路线
            PlanNode stNode = PlanNode.withLocation(locationLatLng);
            Bundle data = getArguments();
            String end = data.getString("extra_datas");
            String[] coords = end.split(",");
            double longitude = Double.parseDouble(coords[0]);
            double latitude = Double.parseDouble(coords[1]);
            LatLng latLng = new LatLng(latitude, longitude);
            PlanNode enNode = PlanNode.withLocation(latLng);
            TypeNavigation type = TypeNavigation
                    .getType(
                            data.getInt("extra_navtype")
                    );
            if (type == TypeNavigation.WALK) {
                routeSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
            }
            else if (type == TypeNavigation.BIKE) {
                routeSearch.bikingSearch(new BikingRoutePlanOption().from(stNode).to(enNode));
            }
            else if (type == TypeNavigation.DRIVE) {
                routeSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 线路
     */
    class RouteClickListener implements View.OnClickListener {
        
        /**
         * The route and its button position, fixed when the button is built.
         */
        private DrivingRouteLine route;
        private int index;
        
        public RouteClickListener(DrivingRouteLine route, int i) {
            this.route = route;
            this.index = i;
        }
        
        @Override
        public void onClick(View view) {
            // Saving the index keeps this route highlighted when a later driving result rebuilds
            // the buttons.
            selectedIndex = index;
            drivingRoute = route;
            drawDrivingRoute(route);
            ArrayList<String> stepsData = new ArrayList<>();
            List<DrivingRouteLine.DrivingStep> allSteps = drivingRoute.getAllStep();
            for (int i = 0; i < allSteps.size(); i++) {
                stepsData.add(allSteps.get(i).getInstructions());
            }
            stepAdapter.setNewData(stepsData);
            //通知其他组件消除样式
            for (int i = 0; i < multiRouteLayout.getChildCount(); i++) {
                View childView = multiRouteLayout.getChildAt(i);
                if (childView instanceof Button) {
                    Button button = (Button) childView;
                    if (childView == view) {
                        button.setBackgroundResource(R.color.map_colorPressed);
                        button.setTextColor(ContextCompat.getColor(getActivity(), R.color.defaultSkinColor));
                    }
                    else {
                        button.setBackgroundResource(R.drawable.bg_btn_poi_selector);
                        button.setTextColor(Color.parseColor("#ff333333"));
                    }
                }
            }
        }
    }
    
    //Fragment可见性变化时
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // May be called before the view exists, hence the null checks on mapView. Hiding collapses
        // the sheet and hides the map. Showing restores the map and re-plans from the last fix if
        // any search has failed.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            collapseBottomSheet();
            if (mapView != null) {
                mapView.setVisibility(View.INVISIBLE);
            }
        }
        else {
            if (mapView != null) {
                mapView.setVisibility(View.VISIBLE);
            }
            if (hasNoRoute && lastLocation != null) {
                planRoute(new LatLng(lastLocation.latitude, lastLocation.longitude));
            }
        }
    }
}
