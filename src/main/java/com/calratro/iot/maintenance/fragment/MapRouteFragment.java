/*
 * Shows a map route from the device's current position to a destination passed in the fragment
 * arguments as "longitude,latitude", planned for walking, riding or driving by the "extra_navtype"
 * value. onCreateView inflates the layout once and runs initViews, which calls initMap; initMap
 * registers this fragment as the map's location source and as the route search listener. The map
 * then calls activate, which starts a single high-accuracy location fix. onLocationChanged stores
 * that fix and calls requestRoute, and the matching on*RouteSearched callback draws the first
 * path, the summary text and the step list, or only the two endpoints if the search fails. The
 * navigation button passes the destination, start point and type to NavigationByAmapActivity, and
 * the lifecycle methods forward to the map view.
 */
package com.calratro.iot.maintenance.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.NavigationByAmapActivity;
import com.calratro.iot.maintenance.activity.home.device.adapter.SingleTitleAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.util.DensityUtil;
import com.calratro.iot.maintenance.util.map.BusPathTextUtil;
import com.calratro.iot.maintenance.util.map.DriveRouteOverlay;
import com.calratro.iot.maintenance.util.map.RideRouteOverlay;
import com.calratro.iot.maintenance.util.map.WalkRouteOverlay;
import com.calratro.iot.maintenance.vo.enums.TypeNavigation;
import com.calratro.iot.maintenance.widget.decoration.DividerItemDecoration;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图路线 Fragment <br>
 * 参数：{@code Bundle}
 * - "extra_navtype"：路线规划类型 - {@code int} - {@link TypeNavigation#getTypeInt()}
 * - "extra_datas"：目的地经纬度 - {@code String} - {longitude,latitude}
 */
public class MapRouteFragment extends BaseFragment implements View.OnClickListener, LocationSource
        , AMapLocationListener, RouteSearch.OnRouteSearchListener {

    /**
     * Inflated once and kept for the fragment's life; onCreateView hands the same view back on
     * every later call.
     */
    private View rootView;
    private TextureMapView mapView;
    /**
     * Taken from mapView in initMap and used by every drawing, zoom and camera call, so initMap
     * must run before any of them.
     */
    private AMap aMap;
    private FloatingActionButton locationFab;
    private FrameLayout navLayout;
    private TextView infoText;
    private RecyclerView detailsList;
    private Button zoomInButton, zoomOutButton;
    private CardView zoomCard;
    private SingleTitleAdapter stepAdapter;
    private BottomSheetBehavior bottomSheet;
    /**
     * Blue-dot callback that the map hands over in activate; onLocationChanged ignores fixes until
     * it is set.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Created lazily in activate and released only in onDestroy.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Last successful fix. It is the route start, the target of the location button and the
     * "start" extra for navigation; it stays null until the first good fix arrives.
     */
    private AMapLocation currentLocation;
    private RouteSearch routeSearch;
    /**
     * walkResult, rideResult and driveResult are set only when a search returns at least one path.
     * The navigation button reads them to decide whether a route exists for the chosen mode.
     */
    private WalkRouteResult walkResult;
    private RideRouteResult rideResult;
    private DriveRouteResult driveResult;

    /**
     * 地图初始化
     * @param savedInstanceState
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = rootView.findViewById(R.id.map);
        // The map view must get onCreate with the saved state before getMap is used; the other
        // lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // 设置定位监听
        aMap.setLocationSource(this);
        // 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);
        // 设置定位蓝点的Style
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // 隐藏缩放控件
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // Results arrive asynchronously in the on*RouteSearched methods of this fragment, not as
        // return values of the calculate calls.
        routeSearch = new RouteSearch(getContext());
        routeSearch.setRouteSearchListener(this);
    }

    /**
     * 视图初始化
     */
    private void initViews(Bundle savedInstanceState) {
        // 地图初始化
        initMap(savedInstanceState);
        detailsList = rootView.findViewById(R.id.rvDetails);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        detailsList.setLayoutManager(mLayoutManager);
        // Divider thickness is 0.7 dp converted to pixels for the current screen density.
        detailsList.addItemDecoration(new DividerItemDecoration(getActivity()
                , LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 0.7f)));
        stepAdapter = new SingleTitleAdapter(getActivity());
        detailsList.setAdapter(stepAdapter);
        rootView.findViewById(R.id.fabNavigation).setOnClickListener(this);
        zoomInButton = rootView.findViewById(R.id.btnZoomIn);
        zoomInButton.setOnClickListener(this);
        zoomOutButton = rootView.findViewById(R.id.btnZoomOut);
        zoomOutButton.setOnClickListener(this);
        locationFab = rootView.findViewById(R.id.fabLocation);
        locationFab.setOnClickListener(this);
        zoomCard = rootView.findViewById(R.id.cardZoom);
        navLayout = rootView.findViewById(R.id.layNavigation);
        // BottomSheetBehavior.from throws if navLayout is not a CoordinatorLayout child that has a
        // bottom sheet behavior, so the layout must supply one.
        bottomSheet = BottomSheetBehavior.from(navLayout);
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // The location button and zoom card show only while the sheet is collapsed and are
                // hidden while it is dragged, settling or expanded. Any other state, such as
                // hidden, leaves their visibility as it was.
                if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                    locationFab.setVisibility(View.VISIBLE);
                    zoomCard.setVisibility(View.VISIBLE);
                } else if (i == BottomSheetBehavior.STATE_DRAGGING
                        || i == BottomSheetBehavior.STATE_SETTLING
                        || i == BottomSheetBehavior.STATE_EXPANDED) {
                    locationFab.setVisibility(View.GONE);
                    zoomCard.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });
        infoText = rootView.findViewById(R.id.tvInfo);
    }

    /**
     * 规划失败把原点和终点加入到地图中
     */
    private void showDriveEndpoints() {
        // With an empty step list the overlay draws no route segments, only the start and end
        // markers, and zoomToSpan frames those two points.
        DrivePath drivePath = new DrivePath();
        drivePath.setSteps(new ArrayList<DriveStep>());
        // "extra_datas" holds longitude first, so index 1 is passed as latitude; "116.40,39.90"
        // becomes LatLonPoint(39.90, 116.40). Fewer than two parts leaves endPoint null.
        String[] strArray = getArguments().getString("extra_datas").split(",");
        LatLonPoint endPoint = strArray != null && strArray.length >= 2
                ? new LatLonPoint(Double.parseDouble(strArray[1]), Double.parseDouble(strArray[0]))
                : null;
        // startPoint is null when no fix has arrived yet, so only the destination can be marked.
        LatLonPoint startPoint = currentLocation != null
                ? new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude())
                : null;

        DriveRouteOverlay driveRouteOverlay = new DriveRouteOverlay(getContext()
                , aMap, drivePath, startPoint, endPoint, null);
        driveRouteOverlay.addToMap();
        driveRouteOverlay.zoomToSpan();
    }

    private void showRideEndpoints() {
        // Riding counterpart of showDriveEndpoints: empty step list, so only the start and end
        // markers are drawn and framed.
        RidePath ridePath = new RidePath();
        ridePath.setSteps(new ArrayList<RideStep>());
        String[] strArray = getArguments().getString("extra_datas").split(",");
        LatLonPoint endPoint = strArray != null && strArray.length >= 2
                ? new LatLonPoint(Double.parseDouble(strArray[1]), Double.parseDouble(strArray[0]))
                : null;
        LatLonPoint startPoint = currentLocation != null
                ? new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude())
                : null;

        // Same parsing and null rules as showDriveEndpoints; the ride overlay constructor takes
        // five arguments where the drive one takes six.
        RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(getContext(), aMap, ridePath
                , startPoint, endPoint);
        rideRouteOverlay.addToMap();
        rideRouteOverlay.zoomToSpan();
    }

    private void showWalkEndpoints() {
        // Walking counterpart of showDriveEndpoints: empty step list, so only the start and end
        // markers are drawn and framed.
        WalkPath walkPath = new WalkPath();
        walkPath.setSteps(new ArrayList<WalkStep>());
        String[] strArray = getArguments().getString("extra_datas").split(",");
        LatLonPoint endPoint = strArray != null && strArray.length >= 2
                ? new LatLonPoint(Double.parseDouble(strArray[1]), Double.parseDouble(strArray[0]))
                : null;
        LatLonPoint startPoint = currentLocation != null
                ? new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude())
                : null;

        // Same endpoint-only drawing as the drive and ride variants.
        WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(getContext(), aMap, walkPath
                , startPoint, endPoint);
        walkRouteOverlay.addToMap();
        walkRouteOverlay.zoomToSpan();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map calls activate once setLocationSource and setMyLocationEnabled are set. The
        // listener is kept so the route callbacks can redraw the blue dot.
        this.locationListener = onLocationChangedListener;
        // The client is built only on the first activate. Because setOnceLocation(true) is set, it
        // reports one fix, and that single fix triggers the single route request; later activate
        // calls start nothing new.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getContext());
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    /**
     * Stopping and releasing the location client is left to onDestroy.
     */
    @Override
    public void deactivate() {

    }

    @Override
    public void onClick(View view) {
        // Each zoom button changes the zoom by 0.5 from the current camera level; at zoom 17.0 a
        // zoom-in moves the camera to 17.5.
        switch (view.getId()) {
            case R.id.btnZoomIn:
                float maxZoomLevel = aMap.getMaxZoomLevel();
                float zoomLevel1 = aMap.getCameraPosition().zoom;
                if (zoomLevel1 <= maxZoomLevel) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel1 + .5f));
                }
                break;
            case R.id.btnZoomOut:
                float minZoomLevel = aMap.getMinZoomLevel();
                float zoomLevel2 = aMap.getCameraPosition().zoom;
                if (zoomLevel2 >= minZoomLevel) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel2 - .5f));
                }
                break;
            case R.id.fabLocation:
                // Without a stored fix the button does nothing. Otherwise the camera jumps to the
                // fix with zoom 15, tilt 0 and bearing 30, in CameraPosition's target, zoom, tilt,
                // bearing order.
                if (currentLocation != null) {
                    LatLng latLng = new LatLng(currentLocation.getLatitude()
                            , currentLocation.getLongitude());
                    // 移动到定位点
                    CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                            latLng, 15, 0, 30));
                    aMap.moveCamera(update);
                }
                break;
            case R.id.fabNavigation:
                try {
                    // 导航
                    Bundle extraBundle = getArguments();
                    // The destination string is passed on unparsed as "end"; "start" is added only
                    // when a fix exists.
                    String end = extraBundle.getString("extra_datas");
                    int extraType = extraBundle.getInt("extra_navtype");
                    TypeNavigation typeNavigation = TypeNavigation.getType(extraType);

                    Intent intent = new Intent(getActivity(), NavigationByAmapActivity.class);
                    intent.putExtra("end", end);
                    if (currentLocation != null) {
                        intent.putExtra("start"
                                , new NaviLatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                    }
                    intent.putExtra("extra_navtype", typeNavigation.getTypeInt());

                    // Navigation starts only when a result was stored for the chosen mode. Only
                    // driving adds its first path as "extra_data"; walking and riding send the
                    // intent without a path. If no result exists, a "no route found" toast is
                    // shown and nothing is launched.
                    if ((typeNavigation == TypeNavigation.WALK && walkResult != null)) {
                    } else if ((typeNavigation == TypeNavigation.BIKE && rideResult != null)) {
                    } else if ((typeNavigation == TypeNavigation.DRIVE && driveResult != null)) {
                        intent.putExtra("extra_data", driveResult.getPaths().get(0));
                    } else {
                        showToast("未找到路线");
                        return;
                    }
                    startActivity(intent);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any exception while building or starting the intent is printed and shown as
                    // a toast suggesting the route is too long and another travel mode be used.
                    showToast("路程太长，建议采用其他出行方式！");
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        // The view tree and listeners are set up only on the first call; later calls reuse the
        // same root and its state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_maproute, container, false);
            initViews(savedInstanceState);
        }
        ViewGroup parent = ((ViewGroup) rootView.getParent());
        // A view can have only one parent, and adding one that still has a parent throws
        // IllegalStateException, so the reused root is detached from its old container first.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is stopped and destroyed, then nulled so a later activate would build a fresh
        // one.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        mapView.onDestroy();
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errCode) {
        // Clearing the map drops earlier route overlays; feeding the stored fix back to
        // locationListener afterwards redraws the location dot.
        aMap.clear();
        if (locationListener != null && currentLocation != null) {
            locationListener.onLocationChanged(currentLocation);
        }
        // A failed error code, a null result or path list, and an empty path list all end the same
        // way: "no route found" text plus the endpoint-only drawing.
        if (errCode == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    this.driveResult = driveRouteResult;
                    // Only the first returned path is drawn, summarised and listed, and it is the
                    // one later sent to navigation.
                    DrivePath drivePath = driveResult.getPaths().get(0);
                    DriveRouteOverlay driveRouteOverlay = new DriveRouteOverlay(getContext()
                            , aMap, drivePath, driveResult.getStartPos()
                            , driveResult.getTargetPos(), null);
                    // 是否显示节点图标
                    driveRouteOverlay.setNodeIconVisibility(false);
                    // 是否在地图上显示 驾车路线规划 线路上的标记物
                    driveRouteOverlay.setMarkersVisible(true);
                    // 显示红绿灯
                    driveRouteOverlay.showTrafficLights();
                    driveRouteOverlay.addToMap();
                    driveRouteOverlay.zoomToSpan();
                    // Distance and duration are cast to int, dropping fractions, and shown as
                    // "duration(distance)" using BusPathTextUtil's formatters.
                    int dis = (int) drivePath.getDistance();
                    String des = BusPathTextUtil.formatDuration((int) drivePath.getDuration())
                            + "(" + BusPathTextUtil.formatDistance(dis) + ")";
                    infoText.setText(des);
                    ArrayList<String> details = new ArrayList<>();
                    List<DriveStep> driveSteps = drivePath.getSteps();
                    // One list row per step instruction, in step order; setNewData replaces the
                    // rows of any earlier route.
                    for (int i = 0; i < driveSteps.size(); i++) {
                        details.add(driveSteps.get(i).getInstruction());
                    }
                    stepAdapter.setNewData(details);
                } else {
                    infoText.setText("未找到路线");
                    showDriveEndpoints();
                }
            } else {
                infoText.setText("未找到路线");
                showDriveEndpoints();
            }
        } else {
            infoText.setText("未找到路线");
            showDriveEndpoints();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes that arrive before activate has supplied a listener, and null fixes, are dropped.
        if (locationListener != null && aMapLocation != null) {
            // Error code 0 marks a successful fix; only then is it stored and a route requested.
            // The fix is not passed to locationListener here, because the route callbacks do that
            // after clearing the map.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                currentLocation = aMapLocation;
                // 定位成功
                aMapLocation.getLatitude(); // 获取纬度
                aMapLocation.getLongitude(); // 获取经度
                aMapLocation.getAccuracy(); // 获取精度信息
                requestRoute(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
            } else {
                // Failed fixes are only logged with their code and message, so no route search
                // runs and currentLocation stays as it was.
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the map view pauses its rendering along with the fragment.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the map view resumes with the fragment.
        mapView.onResume();
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errCode) {
        // Same flow as onDriveRouteSearched, with the same three fallbacks to showRideEndpoints;
        // the ride overlay gets no node-icon or marker settings.
        aMap.clear();
        if (locationListener != null && currentLocation != null) {
            locationListener.onLocationChanged(currentLocation);
        }
        if (errCode == AMapException.CODE_AMAP_SUCCESS) {
            if (rideRouteResult != null && rideRouteResult.getPaths() != null) {
                if (rideRouteResult.getPaths().size() > 0) {
                    this.rideResult = rideRouteResult;
                    RidePath ridePath = rideResult.getPaths().get(0);
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(getContext(), aMap, ridePath,
                            rideResult.getStartPos(), rideResult.getTargetPos());
                    // 显示红绿灯
                    rideRouteOverlay.showTrafficLights();
                    rideRouteOverlay.addToMap();
                    rideRouteOverlay.zoomToSpan();
                    // Summary text uses the same "duration(distance)" format as driving.
                    int dis = (int) ridePath.getDistance();
                    String des = BusPathTextUtil.formatDuration((int) ridePath.getDuration())
                            + "(" + BusPathTextUtil.formatDistance(dis) + ")";
                    infoText.setText(des);
                    ArrayList<String> details = new ArrayList<>();
                    List<RideStep> rideSteps = ridePath.getSteps();
                    // Each ride step instruction becomes one row in the bottom sheet list.
                    for (int i = 0; i < rideSteps.size(); i++) {
                        details.add(rideSteps.get(i).getInstruction());
                    }
                    stepAdapter.setNewData(details);
                } else {
                    infoText.setText("未找到路线");
                    showRideEndpoints();
                }
            } else {
                infoText.setText("未找到路线");
                showRideEndpoints();
            }
        } else {
            infoText.setText("未找到路线");
            showRideEndpoints();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The map's state goes into the same bundle that initMap later passes to mapView.onCreate.
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errCode) {
        // Same flow as the other two callbacks; the walk overlay is drawn without traffic lights
        // or extra marker settings.
        aMap.clear();
        if (locationListener != null && currentLocation!= null) {
            locationListener.onLocationChanged(currentLocation);
        }
        if (errCode == AMapException.CODE_AMAP_SUCCESS) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                if (walkRouteResult.getPaths().size() > 0) {
                    this.walkResult = walkRouteResult;
                    WalkPath walkPath = walkResult.getPaths().get(0);
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(getContext(), aMap, walkPath
                            , walkResult.getStartPos(), walkResult.getTargetPos());
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                    int dis = (int) walkPath.getDistance();
                    String des = BusPathTextUtil.formatDuration((int) walkPath.getDuration())
                            + "(" + BusPathTextUtil.formatDistance(dis) + ")";
                    infoText.setText(des);
                    ArrayList<String> details = new ArrayList<>();
                    List<WalkStep> walkSteps = walkPath.getSteps();
                    for (int i = 0; i < walkSteps.size(); i++) {
                        // Each walk step instruction becomes one row, replacing any earlier list.
                        details.add(walkSteps.get(i).getInstruction());
                    }
                    stepAdapter.setNewData(details);
                } else {
                    infoText.setText("未找到路线");
                    showWalkEndpoints();
                }
            } else {
                infoText.setText("未找到路线");
                showWalkEndpoints();
            }
        } else {
            infoText.setText("未找到路线");
            showWalkEndpoints();
        }
    }

    /**
     * Builds one asynchronous search from the fix to the destination; the result comes back in the
     * on*RouteSearched method for that mode.
     */
    private void requestRoute(LatLonPoint startPoint) {
        try {
            Bundle extraBundle = getArguments();
            String extraData = extraBundle.getString("extra_datas");
            String[] strArray = extraData.split(",");
            // Parsed in the same longitude-then-latitude order as show*Endpoints but with no
            // length check. A missing argument or a malformed string throws and is caught below,
            // so no search starts and no callback fires.
            LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(strArray[1]), Double.parseDouble(strArray[0]));
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

            int extraType = extraBundle.getInt("extra_navtype");
            TypeNavigation typeNavigation = TypeNavigation.getType(extraType);
            // Only WALK, BIKE and DRIVE send a query; any other type leaves the map without a
            // route.
            if (typeNavigation == TypeNavigation.WALK) {
                RouteSearch.WalkRouteQuery walkQuery = new RouteSearch.WalkRouteQuery(fromAndTo);
                routeSearch.calculateWalkRouteAsyn(walkQuery);

            } else if (typeNavigation == TypeNavigation.BIKE) {
                RouteSearch.RideRouteQuery rideQuery = new RouteSearch.RideRouteQuery(fromAndTo);
                routeSearch.calculateRideRouteAsyn(rideQuery);

            } else if (typeNavigation == TypeNavigation.DRIVE) {
                // The drive query is given no waypoints, no areas to avoid and an empty road to
                // avoid.
                RouteSearch.DriveRouteQuery driveQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
                routeSearch.calculateDriveRouteAsyn(driveQuery);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No bus search is ever started, so this callback has nothing to handle.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }
}
