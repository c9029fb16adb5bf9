/*
 * Shows an installation position and route tabs to reach it, and lets the user phone the
 * position's emergency contact. onCreate binds the views in initToolbar, then
 * checkLocationPermission gates initTabs. initTabs reads the PositionVO from the intent and builds
 * four pager tabs: walk, cycling and drive use MapRouteFragment, and bus uses BusRouteFragment.
 * The call button runs checkCallPermission, then showCustodianDialog, then callCustodian.
 * Permission answers come back through EasyPermissions callbacks, or through onActivityResult
 * after the settings screen, and lead back to the same methods or finish the activity.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.third.util.StringUtils;
import com.baidu.mapapi.map.TextureMapView;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.fragment.BusRouteFragment;
import com.calratro.iot.maintenance.fragment.MapRouteFragment;
import com.calratro.iot.maintenance.vo.PositionVO;
import com.calratro.iot.maintenance.vo.enums.TypeNavigation;
import com.calratro.iot.maintenance.widget.NoScrollViewPager;
import com.calratro.iot.maintenance.widget.dialog.CallDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 安装位置
 *
 */
public class InstallPositionActivity extends BaseCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request codes keep the location and call permission flows apart in every callback. They are
     * also given to AppSettingsDialog, so onActivityResult can tell which flow returned from the
     * settings screen.
     */
    private static final int LOCATION_REQUEST_CODE = 10000;
    private static final int CALL_REQUEST_CODE = 10001;
    /**
     * Fragment管理
     */
    private FragmentManager fragmentManager;
    /**
     * tab适配器
     */
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * 切换组件
     */
    private NoScrollViewPager viewPager;
    /**
     * tab菜单
     */
    private SmartTabLayout tabLayout;
    /**
     * 安装位置
     */
    private TextView installSiteView;
    /**
     * 联系责任人
     */
    private ImageButton callButton;

    /**
     * Position key taken from positionVO in initTabs and handed to every tab under "extra_datas";
     * it is also saved and restored with the instance state.
     */
    private String position;

    /**
     * Set by initTabs from the intent and read by the dialog and the dialer, so the call flow
     * expects initTabs to have run first.
     */
    private PositionVO positionVO;

    /**
     * Created on first use and then reused, so the click listener is attached only once.
     */
    private CallDialog callDialog;

    /**
     * 电话拨号
     */
    private void callCustodian() {
        // 直接拨打责任人电话，未授权时不拨打
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + positionVO.getCustodianPhone()));
        // Starting ACTION_CALL without a granted CALL_PHONE permission makes startActivity throw a
        // SecurityException, so the method returns quietly instead.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * 责任人对话弹框
     */
    private void showCustodianDialog() {
        // A blank phone number means no contact is set, and callCustodian relies on this check to
        // never build a "tel:" URI without a number.
        if (StringUtils.isBlank(positionVO.getCustodianPhone())) {
            showToast("暂未设置紧急联系人");
            return;
        }
        // Later calls skip creation and only refresh the title and message, so a changed contact
        // shows up without rebuilding the dialog.
        if (callDialog == null) {
            callDialog = new CallDialog(this);
            callDialog.setClickListener(new CallButtonListener());
        }
        callDialog.setTitleText("紧急联系人");
        callDialog.setMessageText(positionVO.getCustodianName() + "\n" + positionVO.getCustodianPhone());
        callDialog.show();
    }

    /**
     * Listens to the call dialog's buttons; only the dial button acts, placing the call and then
     * closing the dialog.
     */
    class CallButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnCall) {
                callCustodian();
                if (callDialog != null) {
                    callDialog.dismiss();
                }
            }
        }
    }

    /**
     * Can be reached from checkLocationPermission, onPermissionsGranted or onActivityResult, and each
     * run builds a new adapter. The activity finishes when there is no intent or no PositionVO
     * under "extra_data", because every tab needs the position.
     */
    private void initTabs() {

        setTitle("安装位置");

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Same key that onSaveInstanceState uses for the saved PositionVO.
        positionVO = (PositionVO) intent.getSerializableExtra("extra_data");
        if (positionVO == null) {
            finish();
            return;
        }

        position = positionVO.getPosition();

        installSiteView.setText(positionVO.getPositionName());

        // One base bundle carries the position for all tabs. The bus tab gets it as is, and each
        // map tab gets a copy with its own navigation type added.
        Bundle mBundle = new Bundle();
        mBundle.putString("extra_datas", position);

        pagerAdapter = new FragmentPagerItemAdapter(fragmentManager,
                FragmentPagerItems.with(this)
                        .add(R.string.tab_menu_position_walk, MapRouteFragment.class,
                                createNavBundle(mBundle, TypeNavigation.WALK))
                        .add(R.string.tab_menu_position_cycling, MapRouteFragment.class,
                                createNavBundle(mBundle, TypeNavigation.BIKE))
                        .add(R.string.tab_menu_position_drive, MapRouteFragment.class,
                                createNavBundle(mBundle, TypeNavigation.DRIVE))
                        .add(R.string.tab_menu_position_bus, BusRouteFragment.class, mBundle)
                        .create());
        // Each run of initTabs replaces the pager's adapter with a new one.
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Copies the shared bundle so one tab's navigation type doesn't end up in another tab's
     * arguments. Example: for WALK the copy holds "extra_datas" = position and "extra_navtype" =
     * WALK.getTypeInt(), while the original still holds only "extra_datas".
     */
    private Bundle createNavBundle(Bundle bundle, TypeNavigation navigation) {
        Bundle copy = new Bundle(bundle);
        copy.putInt("extra_navtype", navigation.getTypeInt());
        return copy;
    }

    /**
     * At API level 22 (LOLLIPOP_MR1) and below, permissions are granted at install, so the dialog
     * opens at once. Above that, a missing CALL_PHONE triggers a runtime request, and the answer
     * reaches onPermissionsGranted or onPermissionsDenied.
     */
    public void checkCallPermission() {
        String[] perms = {Manifest.permission.CALL_PHONE};
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (EasyPermissions.hasPermissions(this, perms)) {
                showCustodianDialog();
            } else {
                EasyPermissions.requestPermissions(this, "本应用需要获取拨打电话权限,以保证拨打紧急电话功能正常使用", CALL_REQUEST_CODE, perms);
            }
        } else {
            showCustodianDialog();
        }

    }

    /**
     * Same gate as the call check, but both fine and coarse location must be held before the tabs
     * are built.
     */
    public void checkLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (EasyPermissions.hasPermissions(this, perms)) {
                initTabs();
            } else {
                EasyPermissions.requestPermissions(this, "本应用需要获取定位权限,以保证地图功能正常使用", LOCATION_REQUEST_CODE, perms);
            }
        } else {
            initTabs();
        }
    }

    @Override
    protected void initToolbar(boolean hasLeftButton) {
        super.initToolbar(hasLeftButton);
        // Every view that initTabs needs is found here, so this has to run before any permission
        // path reaches initTabs.
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager);
        viewPager.setNoScroll(true);
        // A limit of 3 keeps the other three of the four pages alive, so switching tabs doesn't
        // recreate the route fragments.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = findViewById(R.id.tabLayout);
        installSiteView = findViewById(R.id.tvInstallationSite);
        callButton = findViewById(R.id.ibtnCall);
        callButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached after AppSettingsDialog returns with this request code. If either location
        // permission is still missing, the activity closes, because the route tabs can't be shown.
        if (requestCode == LOCATION_REQUEST_CODE) {
            // 从设置页返回后重新检查定位权限
            if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})) {
                initTabs();
            } else {
                finish();
            }
        } else if (requestCode == CALL_REQUEST_CODE) {
            // If the user comes back from settings without CALL_PHONE, the whole activity closes,
            // not just the call flow.
            if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.CALL_PHONE})) {
                showCustodianDialog();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        @IdRes int id = v.getId();
        // Only the call button is registered with this listener.
        if (id == R.id.ibtnCall) {
            checkCallPermission();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_position_baidu);
        // Must run before checkLocationPermission: initTabs uses fragmentManager, viewPager, tabLayout
        // and installSiteView, which are found here.
        initToolbar(true);
        checkLocationPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which splits it into onPermissionsGranted and
        // onPermissionsDenied calls.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys match onSaveInstanceState; a key left out there leaves the field untouched here.
        if (savedInstanceState.containsKey("extra_datas")) {
            position = savedInstanceState.getString("extra_datas");
        }
        if (savedInstanceState.containsKey("extra_data")) {
            positionVO = (PositionVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A blank position or a null PositionVO is not written, so onRestoreInstanceState keeps
        // its current value for that field.
        if (StringUtils.isNotBlank(position)) {
            outState.putString("extra_datas", position);
        }
        if (positionVO != null) {
            outState.putSerializable("extra_data", positionVO);
        }
    }

    /**
     * 将assets中的地图样式文件复制到应用目录并设置为自定义地图样式
     */
    private void loadMapStyle(Context context, String mapStyleName) {
        // Copies the asset customConfigDir/<name> into the app's files directory, replacing any
        // earlier copy, and then points the map view's custom style path at that file.
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String file = null;
        try {
            inputStream = context.getAssets().open("customConfigDir/" + mapStyleName);
            // The buffer is sized from available() and filled with a single read, so the whole
            // asset is held in memory before it is written.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            file = context.getFilesDir().getAbsolutePath();
            File styleFile = new File(file + "/" + mapStyleName);
            // An old copy is deleted first, so each call writes a fresh file with the asset's
            // current contents.
            if (styleFile.exists()) {
                styleFile.delete();
            }
            styleFile.createNewFile();
            outputStream = new FileOutputStream(styleFile);
            outputStream.write(bytes);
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
        TextureMapView.setCustomMapStylePath(file + "/" + mapStyleName);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // EasyPermissions can report a partial grant, so both location permissions are checked
        // again and the tabs are built only when both are held.
        if (requestCode == LOCATION_REQUEST_CODE) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                initTabs();
            }
        } else if (requestCode == CALL_REQUEST_CODE) {
            // CALL_PHONE is the only permission in this request, so a grant here is enough to open
            // the dialog.
            showCustodianDialog();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Generic texts are used for any other request code; the two known codes replace them with
        // location- or call-specific wording.
        String title = "权限已经被您拒绝";
        String message = "拒绝该权限，功能将不能使用";
        if (requestCode == LOCATION_REQUEST_CODE) {
            title = "定位权限已经被您拒绝";
            message = "拒绝定位权限，地图功能将不能使用";
        } else if (requestCode == CALL_REQUEST_CODE) {
            title = "拨打电话权限已经被您拒绝";
            message = "拒绝拨打电话权限，拨打电话功能将不能使用";
        }
        // When a permission is permanently denied, the settings dialog is shown with the same
        // request code, so the return lands in onActivityResult. Otherwise the rationale dialog
        // offers to ask again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(title)
                    .setRationale("如果不打开此权限则无法使用该功能,点击确定去打开权限")
                    .setRequestCode(requestCode)
                    .build()
                    .show();
        } else {
            showRationaleDialog(message, requestCode);
        }

    }

    /**
     * The dialog can't be dismissed without a choice. "取消" runs the matching permission check
     * again, which asks once more, and "拒绝" closes the activity.
     */
    private void showRationaleDialog(String message, final int requestCode) {
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle("提醒")
                .setMessage(message)
                .setNegativeButton("取消", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    // 取消
                    if (requestCode == LOCATION_REQUEST_CODE) {
                        checkLocationPermission();
                    } else if (requestCode == CALL_REQUEST_CODE) {
                        checkCallPermission();
                    }
                })
                .setPositiveButton("拒绝", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    finish();
                })
                .setCancelable(false).create().show();
    }

}
