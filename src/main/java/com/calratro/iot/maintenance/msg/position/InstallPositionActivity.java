/*
 * Shows an installation site with four route tabs (walk, cycling, drive, bus) for the PositionVO
 * passed as the "extra_data" intent extra, plus a button that phones the site's emergency contact.
 * onCreate copies the map style asset, binds views in initToolbar, then checkLocationPermission
 * builds the tabs at once or asks for location permission. The call button goes through
 * checkCallPermission to showCustodianDialog, whose dialog triggers callCustodian. Permission
 * results return through EasyPermissions to onPermissionsGranted or onPermissionsDenied, or from
 * the settings page to onActivityResult, and each resumes the step chosen by request code.
 */
package com.calratro.iot.maintenance.msg.position;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.android.third.util.StringUtils;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextureMapView;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.msg.position.baidu.route.BusRouteFragment;
import com.calratro.iot.maintenance.fragment.MapRouteFragment;
import com.calratro.iot.maintenance.vo.enums.TypeNavigation;
import com.calratro.iot.maintenance.vo.PositionVO;
import com.calratro.iot.maintenance.widget.NoScrollViewPager;
import com.calratro.iot.maintenance.widget.dialog.CallDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;
import android.view.Window;

/**
 * 安装位置
 */
public class InstallPositionActivity extends BaseCompatActivity
        implements OnClickListener, PermissionCallbacks {

    /**
     * The two request codes must differ so onActivityResult, onPermissionsGranted and
     * onPermissionsDenied can route 10000 to the tab setup and 10001 to the call dialog.
     */
    private static final int LOCATION_REQUEST_CODE = 10000;
    private static final int CALL_REQUEST_CODE = 10001;
    /**
     * Created on first use by showCustodianDialog and reused afterwards.
     */
    private CallDialog callDialog;
    /**
     * Set from the launching intent or restored state; every call path reads the custodian phone
     * and name from it, so it must be set before the call button is used.
     */
    private PositionVO positionVo;
    /**
     * Position string handed to every tab under "extra_datas" and kept across state saving.
     */
    private String position;
    private SmartTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private FragmentPagerItemAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private TextView installationSiteView;
    private ImageButton callButton;

    /**
     * Dials straight away with ACTION_CALL, which needs CALL_PHONE. It is reached only through
     * CallButtonListener, after checkCallPermission's permission check.
     */
    private void callCustodian() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + positionVo.getCustodianPhone()));
        startActivity(intent);
    }

    /**
     * 拨打电话
     */
    private void showCustodianDialog() {
        // A blank phone ends here with a toast, so the dialog is never shown without a number.
        if (StringUtils.isBlank(positionVo.getCustodianPhone())) {
            showToast("暂未设置紧急联系人");
        } else {
            // 显示拨打电话对话框
            if (callDialog == null) {
                // The listener is attached only when the dialog is created; later calls just
                // refresh the texts below.
                callDialog = new CallDialog(InstallPositionActivity.this);
                callDialog.setClickListener(new CallButtonListener());
            }
            // 紧急联系人姓名和电话
            callDialog.setTitleText("紧急联系人");
            // Name and number are shown on two lines.
            callDialog.setMessageText(positionVo.getCustodianName() + "\n" + positionVo.getCustodianPhone());
            callDialog.show();
        }
    }

    /**
     * Handles clicks inside CallDialog; only its btnCall view places the call.
     */
    class CallButtonListener implements OnClickListener {

        public CallButtonListener() {
            super();
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnCall) {
                callCustodian();
                // The dialog is dismissed after the dialer is started, so it is closed when the
                // user comes back.
                if (callDialog != null) {
                    callDialog.dismiss();
                }
            }
        }

    }

    /**
     * 加载导航标签
     */
    private void loadPositionTabs() {
        setTitle("安装位置");
        Intent intent = getIntent();
        // Without an intent or its PositionVO there is nothing to route to, so the activity closes
        // instead of showing empty tabs.
        if (intent == null) {
            finish();
            return;
        }
        // "extra_data" is the key PositionLoader uses when it starts this activity.
        positionVo = (PositionVO) intent.getSerializableExtra("extra_data");
        if (positionVo == null) {
            finish();
            return;
        }
        this.position = positionVo.getPosition();
        installationSiteView.setText(positionVo.getPositionName());
        Bundle bundle = new Bundle();
        // Base arguments for all four tabs; the bus tab receives this bundle as is, while the
        // three MapRouteFragment tabs get copies with a navigation type added.
        bundle.putString("extra_datas", this.position);
        // 初始化标签和页面
        pagerAdapter = new FragmentPagerItemAdapter(fragmentManager,
                FragmentPagerItems.with(this)
                        .add(R.string.tab_menu_position_walk, MapRouteFragment.class,
                                createTabArgs(bundle, TypeNavigation.WALK))
                        .add(R.string.tab_menu_position_cycling, MapRouteFragment.class,
                                createTabArgs(bundle, TypeNavigation.BIKE))
                        .add(R.string.tab_menu_position_drive, MapRouteFragment.class,
                                createTabArgs(bundle, TypeNavigation.DRIVE))
                        .add(R.string.tab_menu_position_bus, BusRouteFragment.class, bundle)
                        .create());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // tabLayout页面切换监听器
        tabLayout.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    /**
     * Copies the base bundle before adding "extra_navtype"; writing into the shared bundle instead
     * would leave one object where the last put wins, so walk, cycling, drive and even the bus tab
     * would all see DRIVE's type.
     */
    private Bundle createTabArgs(Bundle bundle, TypeNavigation typeNavigation) {
        Bundle args = new Bundle(bundle);
        args.putInt("extra_navtype", typeNavigation.getTypeInt());
        return args;
    }

    /**
     * 检查打电话权限
     */
    public void checkCallPermission() {
        // Android6.0以上版本检测拨电话权限
        String[] perms = {Manifest.permission.CALL_PHONE};
        // SDK_INT above LOLLIPOP_MR1 means API 23 or later, where dangerous permissions are
        // granted at runtime; on older versions they are held from install, so the dialog opens
        // directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (EasyPermissions.hasPermissions(this, perms)) {
                showCustodianDialog();
            } else {
                // The answer comes back through onRequestPermissionsResult, which EasyPermissions
                // turns into onPermissionsGranted or onPermissionsDenied with CALL_REQUEST_CODE.
                EasyPermissions.requestPermissions(this,
                        "示例云需要获取拨打电话权限,以保证拨打紧急电话功能正常使用",
                        CALL_REQUEST_CODE, perms);
            }
        } else {
            showCustodianDialog();
        }
    }

    /**
     * 检查定位权限并加载位置页面
     */
    public void checkLocationPermission() {
        // Android6.0以上版本检测位置权限
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Same version rule as checkCallPermission, for the location permissions the route tabs need.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Both fine and coarse location must already be held; otherwise the tabs load later
            // from onPermissionsGranted.
            if (EasyPermissions.hasPermissions(this, perms)) {
                loadPositionTabs();
            } else {
                EasyPermissions.requestPermissions(this,
                        "示例云需要获取定位权限,以保证地图功能正常使用", LOCATION_REQUEST_CODE, perms);
            }
        } else {
            loadPositionTabs();
        }
    }

    @Override
    protected void initToolbar(boolean needBackNav) {
        super.initToolbar(needBackNav);
        // loadPositionTabs uses this manager and the views found here, so initToolbar must run
        // before checkLocationPermission.
        this.fragmentManager = getSupportFragmentManager();
        // viewpager禁止滑动
        viewPager = findViewById(R.id.viewpager);
        viewPager.setNoScroll(true);
        // With four pages, a limit of three keeps every tab's fragment alive whichever page is
        // selected, so switching tabs does not rebuild a map.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = findViewById(R.id.tabLayout);
        installationSiteView = findViewById(R.id.tvInstallationSite);
        callButton = findViewById(R.id.ibtnCall);
        // The activity's own onClick handles this button.
        callButton.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached when the user returns from the AppSettingsDialog, which onPermissionsDenied
        // builds with the same request code; if the permission is still missing the activity
        // closes.
        if (requestCode == LOCATION_REQUEST_CODE) {
            // 从设置页面返回后重新检查权限
            if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
                    .ACCESS_FINE_LOCATION)) {
                loadPositionTabs();
            } else {
                finish();
            }
        } else if (requestCode == CALL_REQUEST_CODE) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
                showCustodianDialog();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtnCall) {
            checkCallPermission();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        // The style file has to be in place before setContentView inflates the layout's map views.
        copyCustomMapConfig(this, "custom_map_config.json");
        setContentView(R.layout.activity_position_baidu);
        // The views must exist before checkLocationPermission, which may call loadPositionTabs straight
        // away.
        initToolbar(true);
        checkLocationPermission();
    }

    /**
     * Copies assets/customConfigDir/<fileName> into the app's files directory, replacing any
     * earlier copy, then points TextureMapView's custom style at that copy. The asset is read into
     * one buffer sized by available(). IO errors are only printed, and the style path is set in
     * every case.
     */
    private void copyCustomMapConfig(Context context, String fileName) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        String path = null;
        try {
            inputStream = context.getAssets().open("customConfigDir/" + fileName);
            int length = inputStream.available();
            byte[] buf = new byte[length];
            inputStream.read(buf);
            path = context.getFilesDir().getAbsolutePath();
            File file = new File(path + "/" + fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(buf);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        TextureMapView.setCustomMapStylePath(path + "/" + fileName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both this switch and the style path set in copyCustomMapConfig are static MapView calls,
        // so the custom style is turned off when this screen is destroyed.
        MapView.setMapCustomEnable(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys match the launching intent and onSaveInstanceState; a missing key leaves the
        // current field unchanged.
        if (savedInstanceState.containsKey("extra_datas")) {
            this.position = savedInstanceState.getString("extra_datas");
        }
        if (savedInstanceState.containsKey("extra_data")) {
            this.positionVo = (PositionVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Blank or null values are left out, so onRestoreInstanceState finds the keys only when
        // there was something to keep.
        if (StringUtils.isNotBlank(position)) {
            // 位置
            outState.putString("extra_datas", position);
        }
        if (positionVo != null) {
            // 安装位置
            outState.putSerializable("extra_data", positionVo);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Once every requested permission is granted, the action that asked for it continues.
        if (requestCode == LOCATION_REQUEST_CODE) {
            // EasyPermissions reports granted permissions even when others in the same request
            // were denied, so both location permissions are checked again before the tabs load.
            if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                loadPositionTabs();
            }
        } else if (requestCode == CALL_REQUEST_CODE) {
            showCustodianDialog();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The tip becomes the settings dialog title and msg the retry dialog text; unknown request
        // codes get generic wording.
        String tip = null;
        String msg = null;
        if (requestCode == LOCATION_REQUEST_CODE) {
            tip = "定位权限已经被您拒绝";
            msg = "拒绝定位权限，地图功能将不能使用";
        } else if (requestCode == CALL_REQUEST_CODE) {
            tip = "拨打电话权限已经被您拒绝";
            msg = "拒绝拨打电话权限，拨打电话功能将不能使用";
        } else {
            tip = "权限已经被您拒绝";
            msg = "拒绝该权限，功能将不能使用";
        }
        // Check whether the user denied any permissions and checked "NEVER
        // ASK AGAIN."  This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // setRequestCode(requestCode) makes the return from the settings page arrive in
            // onActivityResult under the same code.
            new AppSettingsDialog.Builder(this)
                    .setTitle(tip)
                    .setRationale("如果不打开此权限则无法使用该功能,点击确定去打开权限")
                    .setRequestCode(requestCode)
                    .build()
                    .show();
        } else {
            // Not permanently denied, so the user is offered another try.
            showRetryDialog(msg, requestCode);
        }
    }

    /**
     * Cannot be cancelled: the negative button reruns the permission check for the given code,
     * which may ask the system again, and the positive button closes the activity. For any other
     * code the negative button only dismisses.
     */
    private void showRetryDialog(String message, int requestCode) {
        new AlertDialog.Builder(context)
                .setTitle("提醒")
                .setMessage(message)
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    if (requestCode == LOCATION_REQUEST_CODE) {
                        checkLocationPermission();
                    } else if (requestCode == CALL_REQUEST_CODE) {
                        checkCallPermission();
                    }
                })
                .setPositiveButton("拒绝", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .setCancelable(false)
                .create().show();
    }
}
