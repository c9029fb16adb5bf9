/*
 * Runs turn-by-turn walk, ride or drive navigation to a destination given as "longitude,latitude".
 * onCreate starts the TTS controller before initToolbar, because initToolbar reads the intent
 * extras and registers both this activity and that controller as listeners on the shared AMapNavi
 * instance. onResume applies view options, onInitNaviSuccess plans the route, and
 * onCalculateRouteSuccess(int[]) starts GPS navigation. onLocationChange then writes the speed
 * label, adding the camera speed limit that updateCameraInfo stores when driving. The route inputs
 * are saved and restored across recreation, a route failure closes the screen, and most SDK
 * callbacks are left empty.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.android.third.util.StringUtils;
import com.android.third.util.ViewUtil;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.util.position.TTSController;
import com.calratro.iot.maintenance.vo.enums.TypeNavigation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 导航Activity
 */
public class NavigationByAmapActivity extends BaseCompatActivity implements AMapNaviListener, AMapNaviViewListener {

    private static final String TAG = "NavigationByAmap";

    /**
     * Registered as a navigation listener in initToolbar, so it must exist before initToolbar
     * runs; onCreate creates it first.
     */
    protected TTSController ttsController;
    protected AMapNavi navi;
    protected AMapNaviView naviView;

    /**
     * Read from the "extra_navtype" int extra; when the extra is missing or TypeNavigation.getType
     * gives null, initToolbar falls back to DRIVE, so it is not null after initToolbar.
     */
    private TypeNavigation navType;
    /**
     * Holds "longitude,latitude" text; calculateRoute reads index 0 as longitude and index 1 as
     * latitude.
     */
    private String endLocation;
    private NaviLatLng startPoint;// 起点，为null时使用当前位置
    private DrivePath drivePath;// 已经计算过的驾车路径数据
    /**
     * Built only when a precomputed drive path with steps exists; otherwise it keeps its previous
     * value, null on first use, and is passed that way to calculateDriveRoute.
     */
    private List<NaviLatLng> wayPoints;
    /**
     * These are reused fields, so calculateRoute clears both before each drive calculation to stop
     * points from piling up across recalculations.
     */
    private final List<NaviLatLng> startPoints = new ArrayList<>();
    private final List<NaviLatLng> endPoints = new ArrayList<>();

    /**
     * -1 means no speed limit is known; it is set from the first camera in updateCameraInfo and
     * shown only when above zero.
     */
    private int speedLimit = -1;
    private TextView speedView;

    /**
     * Called from every onResume; re-routing after leaving the route is on for all modes, while
     * re-routing for traffic jams and showing live traffic are turned on only for DRIVE.
     */
    private void initNaviViewOptions(){
        if(naviView == null){
            return;
        }

        AMapNaviViewOptions options = new AMapNaviViewOptions();
        options.setReCalculateRouteForYaw(true);// 偏航后是否重新计算路径
        if(TypeNavigation.DRIVE == navType){
            options.setReCalculateRouteForTrafficJam(true);// 拥堵后是否重新规划路径
            options.setTrafficInfoUpdateEnabled(true); //显示路况
        }

        naviView.setViewOptions(options);
    }

    /**
     * 判断GPS是否打开，没有打开则提示用户去设置
     */
    private void checkGps() {
        // 获取位置管理服务
        LocationManager locationManager = (LocationManager) this.getSystemService(this.LOCATION_SERVICE);
        // gps定位方式是否开启
        boolean isOpenGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // With GPS already on, no prompt is shown; otherwise a cancelable dialog offers to open
        // the system location settings.
        if (isOpenGps) {
            return;
        }
        // 引导用户设置开启GPS定位
        ViewUtil.showAlertWithCancel(NavigationByAmapActivity.this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    // The settings screen is opened inside a try so that a device without that
                    // settings activity only logs the error instead of crashing navigation.
                    try {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "导航必须开启GPS开关，是否要打开？");
    }

    /**
     * Runs after initToolbar, so navType has already been set to one of the three modes and the
     * label starts at 0 km/h for that mode.
     */
    protected void initData() {
        checkGps();
        if(navType == TypeNavigation.WALK){
            speedView.setText("步行 0 km/h");
        } else if(navType == TypeNavigation.BIKE){
            speedView.setText("骑行 0 km/h");
        } else if(navType == TypeNavigation.DRIVE){
            speedView.setText("驾驶 0 km/h");
        }
    }

    /**
     * Called directly from onCreate after setContentView, so the findViewById calls below find
     * views in the navigation layout; the start point and drive path extras are optional.
     */
    @Override
    protected void initToolbar(boolean hasBackButton){
        super.initToolbar(hasBackButton);
        setTitle("导航");
        // query navigation data
        final Intent intent = getIntent();
        if(null != intent){
            if(intent.hasExtra("extra_navtype")) {
                navType = TypeNavigation.getType(intent.getIntExtra("extra_navtype", 0));
            }
            if(navType == null) {
                navType = TypeNavigation.DRIVE;
            }
            if(intent.hasExtra("end")){
                endLocation = intent.getStringExtra("end");
            }
            if(intent.hasExtra("start")){
                startPoint = intent.getParcelableExtra("start");
            }
            // A precomputed drive path is used only for DRIVE; for walking or riding the extra is
            // ignored.
            if(intent.hasExtra("extra_data") && navType == TypeNavigation.DRIVE){
                drivePath = intent.getParcelableExtra("extra_data");
            }
        } else {
            // Without an intent nothing can be planned, so the screen closes.
            finish();
            return;
        }
        // init controller
        speedView = findViewById(R.id.tvSpeed);
        // AMapNavi is a shared instance built from the application context; its initialisation
        // result comes back through onInitNaviSuccess or onInitNaviFailure.
        navi = AMapNavi.getInstance(getApplicationContext());
        navi.addAMapNaviListener(this);
        navi.addAMapNaviListener(ttsController);
        // init naviView
        naviView = findViewById(R.id.naviAmap);
        naviView.setAMapNaviViewListener(this);
    }

    /**
     * Plans a route to endLocation, from startPoint when one was given and otherwise from the
     * current position. For example, "120.1,30.2" becomes NaviLatLng(30.2, 120.1).
     */
    private void calculateRoute(){
        // e.g. 经度,纬度
        final String[] es = endLocation.split(",");
        NaviLatLng endPos = new NaviLatLng(Double.parseDouble(es[1]), Double.parseDouble(es[0]));
        if (navType == TypeNavigation.WALK) {
            if(startPoint != null){
                navi.calculateWalkRoute(startPoint, endPos);
            } else {
                navi.calculateWalkRoute(endPos);// 步行线路规划
            }
        } else if(navType == TypeNavigation.BIKE){
            if(startPoint != null){
                navi.calculateRideRoute(startPoint, endPos);
            } else {
                navi.calculateRideRoute(endPos);// 骑行线路规划
            }
        } else if(navType == TypeNavigation.DRIVE){
            // Stays 0 if strategyConvert throws, so planning continues with the default strategy.
            int strategy = 0;
            try {
                strategy = navi.strategyConvert(true, false, false, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(drivePath != null && drivePath.getSteps() != null && drivePath.getSteps().size() > 0){
                wayPoints = new ArrayList<>();
                List<DriveStep> steps = drivePath.getSteps();
                for(int i = 0; i < steps.size(); i++){
                    // 去除首尾，按间隔选取中间节点
                    if(i == 0 || i == steps.size() - 1 || i % (steps.size()/3) != 0){
                        continue;
                    }
                    DriveStep step = steps.get(i);
                    // 把每段导航的最后点作为途经点
                    List<LatLonPoint> polyline = step.getPolyline();
                    if(polyline != null && polyline.size() > 0){
                        LatLonPoint lastPoint = polyline.get(polyline.size() - 1);
                        LatLng amapPoint = new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude());
                        wayPoints.add(new NaviLatLng(amapPoint.latitude, amapPoint.longitude));
                    }
                }
            }
            startPoints.clear();
            endPoints.clear();
            // The start and end lists are filled as one-element lists; without a start point, the
            // overload that takes only end points is used.
            if(startPoint != null){
                startPoints.add(startPoint);
                endPoints.add(endPos);
                navi.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);// 驾车线路规划
            } else {
                endPoints.add(endPos);
                navi.calculateDriveRoute(endPoints, wayPoints, strategy);// 驾车线路规划
            }
        }
    }

    /**
     * Only the first reported camera sets the limit, and an empty array resets it to -1 so a stale
     * limit is not shown.
     */
    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        if(aMapNaviCameraInfos.length > 0){
            speedLimit = aMapNaviCameraInfos[0].getCameraSpeed();
        } else {
            speedLimit = -1;
        }
    }

    @Override
    public void onInitNaviFailure() {
        showToast("导航初始化失败");
    }
    /**
     * Route planning waits for this callback because it needs a ready AMapNavi instance.
     */
    @Override
    public void onInitNaviSuccess() {
        calculateRoute();
    }

    /**
     * Starts real GPS guidance as soon as a route is computed.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        navi.startNavi(NaviType.GPS);
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        if (null != speedView && null != aMapNaviLocation) {
            if(navType == TypeNavigation.WALK){
                speedView.setText("步行 " + ((int) aMapNaviLocation.getSpeed()) + " km/h");
            } else if(navType == TypeNavigation.BIKE){
                speedView.setText("骑行 " + ((int) aMapNaviLocation.getSpeed()) + " km/h");
            } else if(navType == TypeNavigation.DRIVE){
                if(speedLimit > 0){
                    speedView.setText("驾驶 " + ((int) aMapNaviLocation.getSpeed()) + " km/h  限速 " + speedLimit + " km/h");
                } else {
                    speedView.setText("驾驶 " + ((int) aMapNaviLocation.getSpeed()) + " km/h");
                }
            }
        }
    }
    @Override
    public void notifyParallelRoad(int i) {}

    @Override
    public void onArriveDestination() {}

    @Override
    public void onArrivedWayPoint(int i) {}

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult errorInfo) {}

    /**
     * A failed calculation shows the numeric code in a toast and closes the screen, since there is
     * no route to guide along.
     */
    @Override
    public void onCalculateRouteFailure(int i) {
        showToast(String.format(Locale.CHINA, "算路失败（code=%1$d）", i));
        finish();
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {}

    @Override
    public void onEndEmulatorNavi() {}

    @Override
    public void onGetNavigationText(int i, String s) {}

    @Override
    public void onGetNavigationText(String s) {}
    @Override
    public void onGpsOpenStatus(boolean b) {}

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {}

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {}

    @Override
    public void onReCalculateRouteForTrafficJam() {}

    @Override
    public void onReCalculateRouteForYaw() {}
    @Override
    public void onStartNavi(int i) {}

    @Override
    public void onTrafficStatusUpdate() {}

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {}

    @Override
    public void hideCross() {}

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {}

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {}

    @Override
    public void hideLaneInfo() {}

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {}

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo){}

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {}

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {}

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {}

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {}


    /**
     * ***********************************************************************************
     * ************************************ Activity Lifecycle ************************************
     * ***********************************************************************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window mode and content view are set before initToolbar so that it can find the
        // speed label and navigation view in this layout.
        setWindowMode(Window.FEATURE_NO_TITLE);
        // init TTS
        ttsController = TTSController.getInstance(this);
        ttsController.init();

        setContentView(R.layout.activity_navigation_by_amap);
        initToolbar(true);
        // The navigation view needs the saved state forwarded after initToolbar has found it.
        naviView.onCreate(savedInstanceState);
        initData();
    }

    /**
     * The view, the navigation session, the shared AMapNavi instance and the TTS controller are
     * each released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(naviView != null){
            naviView.onDestroy();
        }
        navi.stopNavi();
        navi.destroy();
        ttsController.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(naviView != null){
            naviView.onPause();
        }
        // Stops any spoken prompt that is still playing so it does not keep talking while the
        // screen is in the background.
        ttsController.stopSpeaking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(naviView != null){
            naviView.onResume();
        }
        initNaviViewOptions();
        // The route is planned in onInitNaviSuccess, using the values read in initToolbar or restored
        // in onRestoreInstanceState.
    }

    /**
     * Saves only the non-empty inputs needed to plan the route again; the destination goes under
     * "extra_datas", the key that onRestoreInstanceState reads back, not under the intent's "end"
     * key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(navType != null){
            outState.putInt("extra_navtype", navType.getTypeInt());
        }
        if(StringUtils.isNotBlank(endLocation)) {
            outState.putString("extra_datas", endLocation);
        }
        if(startPoint != null) {
            outState.putParcelable("start", startPoint);
        }
        if(drivePath != null) {
            outState.putParcelable("extra_data", drivePath);
        }
    }

    /**
     * Runs before onResume, so restored values are in place before the next route is planned; keys
     * that were not saved leave the values read from the intent unchanged.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        if(state.containsKey("extra_navtype")) {
            navType = TypeNavigation.getType(state.getInt("extra_navtype"));
        }
        if(state.containsKey("extra_datas")) {
            endLocation = state.getString("extra_datas");
        }
        if(state.containsKey("start")) {
            startPoint = state.getParcelable("start");
        }
        if(state.containsKey("extra_data")) {
            drivePath = state.getParcelable("extra_data");
        }
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    /**
     * Cancelling from the navigation view closes the screen.
     */
    @Override
    public void onNaviCancel() {
        finish();
    }

    @Override
    public void onNaviMapMode(int isLock) {}

    @Override
    public void onNaviTurnClick() {}

    @Override
    public void onNextRoadClick() {}

    @Override
    public void onScanViewButtonClick() {}

    @Override
    public void onLockMap(boolean isLock) {
    }

    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public void onNaviSetting() {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreas) {
    }

    @Override
    public void onPlayRing(int i) {
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }
}
