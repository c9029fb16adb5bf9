/*
 * Runs walking, cycling or driving turn-by-turn navigation on a full-screen map view, with voice
 * prompts and a live speed readout. The mode, the destination text, an optional start point and,
 * for driving, a previously planned route come from the launch intent or from saved state. A route
 * is calculated when the navigator reports that it is ready and again on every resume. A
 * successful calculation starts navigation at once, and a failed one closes the screen. Location
 * and camera callbacks share the mode and the last speed limit to refresh the speed text; most
 * other listener callbacks are empty.
 */
package com.calratro.iot.maintenance.msg.position.amp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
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
import android.view.Window;

/**
 * 高德地图导航
 *
 */
public class NavigationByAmapActivity extends BaseCompatActivity implements
        AMapNaviListener, AMapNaviViewListener {

    final static private String TAG = "NavigationByAmap";

    private TypeNavigation navType; // 导航类型
    /**
     * Destination as "longitude,latitude" text. calculateRoute splits it on the comma, so it must
     * be set before the first route calculation.
     */
    private String endPoint; // 传入的终点
    /**
     * When null, the walk, ride and drive calculations use their overloads that take only the
     * destination.
     */
    private NaviLatLng startPoint; // 传入的起点

    // 传入的驾驶路线
    private DrivePath drivePath;

    /**
     * Shared navigator from getInstance. This activity and the voice controller both register on
     * it as listeners.
     */
    protected AMapNavi naviManager;//导航类
    protected AMapNaviView naviView;
    /**
     * Created in onCreate before initToolbar registers it as a navigation listener. It is silenced
     * on pause and destroyed with the activity.
     */
    protected TTSController ttsController;  // 语音播报控制类
    private TextView speedView; // 速度

    /**
     * Speed of the first camera reported by updateCameraInfo. Any value of 0 or below, including
     * the initial -1, keeps the limit out of the drive speed text.
     */
    private int speedLimit = -1;

    /**
     * Rebuilt on each drive calculation when the planned path has steps; it stays null if no such
     * path was ever given.
     */
    private List<NaviLatLng> wayPoints; // 途经点
    // 起点终点列表
    private final List<NaviLatLng> startPoints = new ArrayList<>();
    /**
     * Passed to the drive-route calls. calculateRoute appends to them on each drive calculation.
     */
    private final List<NaviLatLng> endPoints = new ArrayList<>();

    /**
     * 设置导航视图选项
     */
    private void initNaviViewOptions() {
        // Nothing can be configured until initToolbar has looked up the view.
        if (null == naviView)
            return;
        AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
        //设置偏航后重新计算路径的策略
        viewOptions.setReCalculateRouteForYaw(true);
        //设置拥堵后重新计算路径的策略
        if (TypeNavigation.DRIVE == navType) {
            // Traffic-jam rerouting and the traffic bar are turned on only for driving; walking
            // and cycling keep the defaults for these options.
            viewOptions.setReCalculateRouteForTrafficJam(true);
            //设置路况光柱条的显示
            viewOptions.setTrafficInfoUpdateEnabled(true);
        }
        // Applied on every resume, after the view's own onResume has run.
        naviView.setViewOptions(viewOptions);
    }

    /**
     * Returns at once when the GPS provider is on; otherwise it asks whether to open the system
     * location settings. It does not wait for the answer, so initData and route setup carry on
     * either way.
     */
    private void checkGps() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled) {
            // 手机GPS开关是打开的
            return;
        }
        ViewUtil.showAlertWithCancel(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button other than the positive one does nothing here.
                if (DialogInterface.BUTTON_POSITIVE != which) {
                    return;
                }
                // Starting the settings screen can throw if no activity handles the action; the
                // error is only printed.
                try {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "导航必须开启GPS开关，是否要打开？");
    }

    /**
     * 检查GPS并显示初始速度
     */
    protected void initData() {
        // Needs speedView and navType from initToolbar. The zero-speed text per mode matches the
        // format that onLocationChange writes later.
        checkGps();
        if (TypeNavigation.WALK == navType) {
            speedView.setText("步行 0 km/h");
        } else if (TypeNavigation.BIKE == navType) {
            speedView.setText("骑行 0 km/h");
        } else if (TypeNavigation.DRIVE == navType) {
            speedView.setText("驾驶 0 km/h");
        }
    }

    @Override
    protected void initToolbar(boolean hasToolbar) {
        super.initToolbar(hasToolbar);
        setTitle("导航");

        // Launch extras are read here, before the navigator and view are wired up; a missing
        // intent closes the screen.
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        if (intent.hasExtra("extra_navtype")) {
            int type = intent.getIntExtra("extra_navtype", 0);
            navType = TypeNavigation.getType(type);
        }
        // If the extra is absent or getType yields null for its code, the mode falls back to
        // driving.
        if (null == navType) {
            navType = TypeNavigation.DRIVE;
        }
        if (intent.hasExtra("end")) {
            endPoint = intent.getStringExtra("end");
        }
        if (intent.hasExtra("start")) {
            startPoint = intent.getParcelableExtra("start");
        }
        if (intent.hasExtra("extra_data")) {
            // The planned path is kept only in drive mode, because only the drive branch of
            // calculateRoute reads it.
            if (TypeNavigation.DRIVE == navType) {
                drivePath = intent.getParcelableExtra("extra_data");
            }
        }
        speedView = findViewById(R.id.tvSpeed);
        // ttsController must already exist here, since it is registered as a second listener on
        // the shared navigator.
        naviManager = AMapNavi.getInstance(getApplicationContext());
        naviManager.addAMapNaviListener(this);
        naviManager.addAMapNaviListener(ttsController);
        naviView = findViewById(R.id.naviAmap);
        naviView.setAMapNaviViewListener(this);
    }

    @Override
    public void onCalculateRouteFailure(int code) {
        // Shows the failure code, e.g. code 2 gives 算路失败（code=2）, and then closes the screen.
        showToast(String.format(Locale.CHINA, "算路失败（code=%1$d）", code));
        finish();
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        // 开启真实导航
        naviManager.startNavi(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setWindowMode(Window.FEATURE_NO_TITLE);
        // Order matters. The voice controller is created before initToolbar, which registers it.
        // setContentView precedes initToolbar so its findViewById calls find the views.
        // naviView.onCreate follows because the view is looked up in initToolbar.
        ttsController = TTSController.getInstance(this);
        ttsController.init();

        setContentView(R.layout.activity_navigation_by_amap);
        initToolbar(true);
        naviView.onCreate(savedInstanceState);

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is released first. Navigation is then stopped before the shared navigator is
        // destroyed, and the voice controller goes last.
        if (null != naviView) {
            naviView.onDestroy();
        }
        naviManager.stopNavi();
        naviManager.destroy();
        ttsController.destroy();
    }

    @Override
    public void onInitNaviFailure() {
        showToast("导航初始化失败");
    }

    @Override
    public void onInitNaviSuccess() {
        // First route request once the navigator is ready. onResume also calculates, so a route
        // can be requested twice around startup.
        calculateRoute();
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        // Speed is cast to int, so 12.8 shows as 12. In drive mode, a positive limit set by
        // updateCameraInfo is appended.
        if (null == speedView || null == location) {
            return;
        }
        if (TypeNavigation.WALK == navType) {
            speedView.setText("步行 " + (int)location.getSpeed() + " km/h");
        } else if (TypeNavigation.BIKE == navType) {
            speedView.setText("骑行 " + (int)location.getSpeed() + " km/h");
        } else if (TypeNavigation.DRIVE == navType) {
            if (speedLimit > 0) {
                speedView.setText("驾驶 " + (int)location.getSpeed() + " km/h " + " 限速 " + speedLimit + " km/h");
            } else {
                speedView.setText("驾驶 " + (int)location.getSpeed() + " km/h");
            }
        }
    }

    @Override
    public void onNaviCancel() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != naviView) {
            naviView.onPause();
        }
        // Speech is cut off while the screen is not in the foreground.
        ttsController.stopSpeaking();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has parsed the intent, so restored values replace the intent values.
        // The end point uses the key extra_datas, matching onSaveInstanceState rather than the
        // intent key end.
        if (savedInstanceState.containsKey("extra_navtype")) {
            navType = TypeNavigation.getType(savedInstanceState.getInt("extra_navtype"));
        }
        if (savedInstanceState.containsKey("extra_datas")) {
            endPoint = savedInstanceState.getString("extra_datas");
        }
        if (savedInstanceState.containsKey("start")) {
            startPoint = savedInstanceState.getParcelable("start");
        }
        if (savedInstanceState.containsKey("extra_data")) {
            drivePath = savedInstanceState.getParcelable("extra_data");
        }
    }

    @Override
    protected void onResume() {
        // Each resume reapplies the view options and recalculates the route, which starts
        // navigation again once the calculation succeeds.
        super.onResume();
        if (null != naviView) {
            naviView.onResume();
        }
        // 设置导航视图选项
        initNaviViewOptions();
        // 重新算路
        calculateRoute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != navType) {
            outState.putInt("extra_navtype", navType.getTypeInt());
        }
        // Blank end points are not saved; a later restore then keeps whatever value initToolbar
        // read.
        if (StringUtils.isNotBlank(endPoint)) {
            outState.putString("extra_datas", endPoint);
        }
        if (null != startPoint) {
            outState.putParcelable("start", startPoint);
        }
        if (null != drivePath) {
            outState.putParcelable("extra_data", drivePath);
        }
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        // Only the first camera counts, e.g. cameras at 60 and 80 give a limit of 60. An empty
        // array resets it to -1.
        if (aMapNaviCameraInfos.length > 0) {
            speedLimit = aMapNaviCameraInfos[0].getCameraSpeed();
        } else {
            speedLimit = -1;
        }
    }

    private void calculateRoute() {
        // 终点格式为 "经度,纬度"
        String[] les = this.endPoint.split(",");
        // Index 1 is latitude and index 0 is longitude, so "116.40,39.90" becomes
        // NaviLatLng(39.90, 116.40). Text without a comma throws an ArrayIndexOutOfBoundsException
        // here, and text that is not a number throws a NumberFormatException.
        NaviLatLng end = new NaviLatLng(Double.parseDouble(les[1]), Double.parseDouble(les[0]));
        // Walk and ride each choose their overload by whether a start point was given.
        if (TypeNavigation.WALK == navType) {
            // 步行导航
            if (null == this.startPoint) {
                naviManager.calculateWalkRoute(end);
            } else {
                naviManager.calculateWalkRoute(startPoint, end);
            }
        } else if (TypeNavigation.BIKE == navType) {
            // 骑行导航
            if (null == this.startPoint) {
                naviManager.calculateRideRoute(end);
            } else {
                naviManager.calculateRideRoute(startPoint, end);
            }
        } else if (TypeNavigation.DRIVE == navType) {
            // 驾车导航
            int strategy = 0;
            try {
                // If the conversion throws, strategy stays 0 and the drive calculation still runs.
                strategy = naviManager.strategyConvert(true, false, false, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 从传入的驾驶路线中取途经点
            if (null != drivePath && null != drivePath.getSteps() && drivePath.getSteps().size() > 0) {
                wayPoints = new ArrayList<>();
                List<DriveStep> steps = drivePath.getSteps();
                // Picks interior steps whose index is a multiple of a third of the step count. For
                // example, 10 steps give 10/3 = 3 and pick steps 3 and 6, while 7 steps give 2 and
                // pick steps 2 and 4. With fewer than three steps every index is first or last, so
                // the modulo is never reached with a zero divisor.
                for (int i = 0; i < steps.size(); i++) {
                    if (i == 0 || i == steps.size() - 1) {
                        // 第一项和最后一项不添加
                        continue;
                    }
                    if (0 != i % (steps.size() / 3))
                        continue;
                    List<LatLonPoint> polyline = steps.get(i).getPolyline();
                    if (null == polyline || polyline.size() <= 0)
                        continue;
                    // The last point of the step's polyline, where that step ends, becomes the
                    // waypoint.
                    LatLonPoint llp = polyline.get(polyline.size() - 1);
                    LatLng temp = new LatLng(llp.getLatitude(), llp.getLongitude());
                    wayPoints.add(new NaviLatLng(temp.latitude, temp.longitude));
                }
            }
            // With a start point, both lists gain an entry and the overload taking start and end
            // lists is used; otherwise only the end list is passed.
            if (null != this.startPoint) {
                startPoints.add(startPoint);
                endPoints.add(end);
                naviManager.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);
            } else {
                endPoints.add(end);
                naviManager.calculateDriveRoute(endPoints, wayPoints, strategy);
            }
        }
    }

    /**
     * From here on, the callbacks are required by the two listener interfaces. Apart from
     * onNaviBackClick, which returns false, their bodies are empty.
     */
    @Override
    public void hideCross() {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int way) {

    }

    /**
     * The overloads taking a result object do nothing; only the int-based success and failure
     * callbacks above act on the routing outcome.
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onGetNavigationText(int type, String text) {

    }

    @Override
    public void onGetNavigationText(String name) {

    }

    @Override
    public void onGpsOpenStatus(boolean enable) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onLockMap(boolean isLock) {

    }

    @Override
    public void onMapTypeChanged(int mapType) {

    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onNaviMapMode(int isLock) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onNaviViewShowMode(int showMode) {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onPlayRing(int ringType) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    /**
     * Navigation is started from onCalculateRouteSuccess, so this notification is ignored.
     */
    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

}
