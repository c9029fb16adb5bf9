/*
 * Hosts the app's main tab screen and drives an external Bluetooth LE NFC reader. initToolbar,
 * called from onCreate, restores or lazily creates six tab fragments and picks the starting tab
 * from the cached user's role. When the phone has no NFC adapter or "nfc_checked" is 1, it starts
 * the reader chain: bind BleNfcDeviceService, request coarse location, make sure Bluetooth is on,
 * then scan for and connect the saved or picked reader. Card reads arrive in nfcConnectListener,
 * are routed to the foreground screen through EventBus, and polling restarts. onCreate also sets
 * push tags, restores or fetches a camera access token and checks for an upgrade, and every
 * onResume queries cooperation messages.
 */
package com.calratro.iot.maintenance.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dk.bleNfc.Exception.DeviceNoResponseException;
import com.dk.bleNfc.device.BleNfcDevice;
import com.dk.bleNfc.device.NfcConnectionListener;
import com.dk.bleNfc.card.NfcCardType1;
import com.dk.bleNfc.card.NfcCardType2;
import com.dk.bleNfc.card.NfcCardType3;
import com.dk.bleNfc.card.NfcCardType4;
import com.dk.bleNfc.card.NfcCardType5;
import com.dk.bleNfc.card.NfcCardType6;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.device.NFCInspectActivity;
import com.calratro.iot.maintenance.activity.home.repair.OrderDetailsActivity;
import com.calratro.iot.maintenance.activity.message.dialog.OrderCooperationDialog;
import com.calratro.iot.maintenance.activity.statistics.ProjectTeamActivity;
import com.calratro.iot.maintenance.event.LabeledValue;
import com.calratro.iot.maintenance.event.TextItem;
import com.calratro.iot.maintenance.fragment.ConsoleFragment;
import com.calratro.iot.maintenance.fragment.HomeTabFragment;
import com.calratro.iot.maintenance.fragment.MineFragment;
import com.calratro.iot.maintenance.fragment.MonitorFragment;
import com.calratro.iot.maintenance.fragment.ProjectTabFragment;
import com.calratro.iot.maintenance.fragment.StatisticsFragment;
import com.calratro.iot.maintenance.msg.MsgActivity;
import com.calratro.iot.maintenance.service.BleNfcDeviceService;
import com.calratro.iot.maintenance.service.LocationService;
import com.calratro.iot.maintenance.service.UpdateJsonParser;
import com.calratro.iot.maintenance.start.SystemApplication;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.TopActivityUtils;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.async.LoginLoader;
import com.calratro.iot.maintenance.util.async.ResultCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.params.Cooperate;
import com.calratro.iot.maintenance.vo.params.LocationParams;
import com.calratro.iot.maintenance.widget.dialog.BluetoothListDialog;
import com.google.android.material.snackbar.Snackbar;
import com.videogo.exception.BaseException;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.callback.scan.SingleFilterScanCallback;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;
import com.vise.baseble.utils.BleUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseCompatActivity {
    /**
     * Request code passed to BleUtil.enableBluetooth when the adapter is switched off.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;
    /**
     * Request code that requestLocationPermission uses when it asks for coarse location.
     */
    private final int locationPermissionRequestCode = 10002;
    private final int bluetoothRequestCode = 10000;
    private FragmentManager fragmentManager;
    private RadioGroup radioGroup;
    private RadioButton statisticsRadioButton;
    private HomeTabFragment indexFragment;
    private MonitorFragment businessFragment;
    private ConsoleFragment analysisFragment;
    private ProjectTabFragment cloudFragment;
    private MineFragment mineFragment;
    private StatisticsFragment statisticsFragment;
    /**
     * Created on the first location event and reused for every later upload.
     */
    private LoginLoader locationUploader;
    private GenericTaskRunner messageCenterTask;
    /**
     * Set in bleServiceConnection and cleared on service disconnect or a "closeBle" event;
     * bleServiceBound keeps the bindService result so unbindService only runs after a bind that
     * succeeded.
     */
    private BleNfcDeviceService bleService;
    private boolean bleServiceBound = false;
    private BluetoothListDialog nfcDeviceDialog;
    private OrderCooperationDialog repairOrderDialog;
    private GenericTaskRunner projectJoinTask;
    private ResDataTaskRunner accessTokenTask;
    private boolean exitConfirmed = false;
    /**
     * Values 0 to 5 match the cases in switchTab and the branches in updateTitleBar.
     */
    private int currentTab = 0;// 当前Tab页面索引

    /**
     * Taken from BleNfcDeviceService when the service connects. It is null before binding and
     * after "closeBle", so every reader path checks it first.
     */
    public BleNfcDevice nfcDevice;
    /**
     * Saved reader MAC, read in scanForNfcDevice and kept in a field so the filtered scan callback
     * connects to that same address when the scan finishes.
     */
    private String bleMac;

    /**
     * Probes the camera SDK with a one-item device-list request. This is a network call, so
     * restoreAccessToken calls it from a worker thread and the toast is posted with runOnUiThread.
     * It returns false on BaseException: error code 400031 shows the bad-network tip, and any
     * other code shows the login-expired text.
     */
    private boolean isServerReachable() {
        boolean isReachable = true;
        try {
            SystemApplication.getEzvizSdk().getDeviceList(0, 1);
        } catch (BaseException e) {
            e.printStackTrace();
            isReachable = false;
            String tipOfBadNet = getApplicationContext().getString(R.string.tip_of_bad_net);
            String loginExpire = getApplicationContext().getString(R.string.login_expire);
            int errcode = e.getErrorCode();
            runOnUiThread(() -> showToast(errcode != 400031 ? loginExpire : tipOfBadNet));
        }
        return isReachable;
    }

    /**
     * Fetches cooperation messages for the cached user's org and user id as a background load. The
     * first returned repair is shown in an OrderCooperationDialog. This runs on every onResume, so
     * each call makes a new task and possibly a new dialog.
     */
    private void loadCooperateMessages() {
        messageCenterTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {

            @Override
            public ResData load() {
                UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
                UserVO login = userCacheHelper.getUser();
                Cooperate params = new Cooperate();
                // Either id stays unset when the user or that id is null, so the request carries
                // whichever ids are known.
                if (login != null && login.getOrgId() != null) {
                    params.setOrgId(login.getOrgId().toString());
                }
                if (login != null && login.getId() != null) {
                    params.setUserId(login.getId());
                }
                return HttpClientUtil.getAuthWithParams(MainActivity.this, "http://api.example/message_center/cooperate", params.toString());
            }

            @Override
            public void onResult(ResData resData) {
                if (resData.getCode() == ResData.CODE_SUCCESS) {
                    // 查询到运维通知并返回结果
                    List<DeviceRepairVO> repairs = parseArray(resData.getData(), DeviceRepairVO.class);
                    // Only the first element of a non-empty list is shown and the rest are
                    // ignored. A null or empty list shows nothing.
                    if (repairs != null && repairs.size() > 0) {
                        // 弹出选择对话框
                        repairOrderDialog = new OrderCooperationDialog(MainActivity.this);
                        repairOrderDialog.showRepair(repairs.get(0));
                        repairOrderDialog.setRepair(repairs.get(0));
                        repairOrderDialog.setListener(new OrderCooperationDialog.OnOrderIdSelectedListener() {
                            @Override
                            public void onOrderIdSelected(String orderId) {
                                // Picking an order first sends the acceptance, then opens
                                // OrderDetailsActivity on tab 0 with that same first repair as the
                                // serializable extra.
                                acceptCooperation(orderId);
                                Intent intent = new Intent(MainActivity.this,
                                        OrderDetailsActivity.class);
                                intent.putExtra("key_tab_id", 0);
                                intent.putExtra("extra_deviceid", (Serializable) repairs.get(0));
                                startActivity(intent);
                            }
                        });
                        repairOrderDialog.show();
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        });
        messageCenterTask.execute();
    }

    /**
     * 确保开启蓝牙功能
     */
    private void ensureBluetoothEnabled() {
        // Three outcomes: no BLE support only shows a toast; BLE switched off starts the system
        // enable request with REQUEST_ENABLE_BLUETOOTH; BLE on goes straight to scanForNfcDevice.
        // It is reached from requestLocationPermission only after the permission check passes.
        if (BleUtil.isSupportBle(this)) {
            // 如果没有开启蓝牙功能的话请求开启蓝牙功能
            if (!BleUtil.isBleEnable(this)) {
                BleUtil.enableBluetooth(this, REQUEST_ENABLE_BLUETOOTH);
            } else {
                // 发现蓝牙终端设备
                scanForNfcDevice();
            }
        } else {
            Toast.makeText(this, "不支持蓝牙！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The task is created once and re-executed on each call. On success it parses the JSON data
     * for expireTime and accessToken and saves both under the keys restoreAccessToken reads, then
     * gives the token to the camera SDK. A non-success code leaves the stored values unchanged.
     */
    private void fetchCameraAccessToken() {
        if (accessTokenTask == null) {
            accessTokenTask = new ResDataTaskRunner(this, new ResultListener() {
                @Override
                public void onResult(ResData resData) {
                    if (resData.getCode() != ResData.CODE_SUCCESS) return;
                    JSONObject obj = JSON.parseObject(resData.getData());
                    String accessTokenExpire = obj.getString("expireTime");
                    String accessToken = obj.getString("accessToken");
                    // 保存到偏好设置
                    getPreferences().saveString("expireTime", accessTokenExpire);
                    // Both values are saved before the SDK gets the token, so the next launch can
                    // reuse them through restoreAccessToken.
                    getPreferences().saveString("accessToken", accessToken);
                    SystemApplication.getEzvizSdk().setAccessToken(accessToken);
                }

                @Override
                public void onFinish() {
                }
            });
        }
        // 获取accessToken并保存
        accessTokenTask.execute("http://api.example/cameras/getAccessToken");
    }

    /**
     * Chooses between reusing the stored token and fetching a new one. If either stored value is
     * blank, it fetches. Otherwise the stored expireTime must parse as a long, and its distance in
     * days from DateUtil.daysSince decides the path.
     */
    private void restoreAccessToken() {
        String accessTokenExpire = getPreferences().getString("expireTime");
        String accessToken = getPreferences().getString("accessToken");
        if (StringUtils.isBlank(accessTokenExpire) || StringUtils.isBlank(accessToken)) {
            fetchCameraAccessToken();
            return;
        }
        // Math.abs lets a value 6 days ahead or 6 days behind both qualify. For example, a
        // distance of 3 starts the reachability probe on a worker thread, and that thread then
        // applies the stored token or refetches on the UI thread. A distance of 8 refetches at
        // once.
        if (Math.abs(DateUtil.daysSince(Long.valueOf(accessTokenExpire))) <= 6) {
            new Thread(() -> {
                if (isServerReachable()) {
                    runOnUiThread(() -> SystemApplication.getEzvizSdk().setAccessToken(accessToken));
                } else {
                    runOnUiThread(this::fetchCameraAccessToken);
                }
            }).start();
        } else {
            fetchCameraAccessToken();
        }
    }

    /**
     * Restyles the toolbar for currentTab. Tabs 1 to 4 get a white bar with the dark-icon flag, a
     * list title, no logo and disabled menu items. Tab 0 gets the blue bar, the org name, the org
     * logo and only the message-center item. Any other value, meaning tab 5, gets the statistics
     * title and shows only the project item for role "3"; for other roles it makes no menu call.
     */
    private void updateTitleBar() {
        if (currentTab == 2) {
            // 首页页面
            resetTitle("");
            setListTitle("首页");
            setToolbarBackground(Color.parseColor("#FFFFFF"));
            applyUiFlags(Color.parseColor("#FFFFFF"), true);
            setToolbarLogo((Drawable) null);
            disableMenuItems();
        } else if (currentTab == 1) {
            // 监测页面
            resetTitle("");
            setListTitle("监测");
            setToolbarBackground(Color.parseColor("#FFFFFF"));
            applyUiFlags(Color.parseColor("#FFFFFF"), true);
            setToolbarLogo((Drawable) null);
            disableMenuItems();
        } else if (currentTab == 0) {
            // 控制台页面
            UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
            UserVO login = userCacheHelper.getUser();
            if (login != null) {
                resetTitle(login.getOrgName());
                // The logo loads asynchronously with full disk caching and high priority. A null
                // resource or a failed load falls back to logo_home, so the toolbar gets a logo
                // either way, while the title is set before the load completes.
                Glide.with(getApplicationContext())
                        .load(login.getLogoOssPath())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .apply(RequestOptions.priorityOf(Priority.HIGH))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                if (resource != null) {
                                    setToolbarLogo(resource);
                                } else {
                                    setToolbarLogo(R.drawable.logo_home);
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                setToolbarLogo(R.drawable.logo_home);
                            }
                        });
            } else {
                // With no cached user, the app name and the default logo are used.
                resetTitle(getString(R.string.app_name));
                setToolbarLogo(R.drawable.logo_home);
            }
            setToolbarBackground(Color.parseColor("#3675BD"));
            applyUiFlags(Color.parseColor("#3675BD"), false);
            showOnlyMenuItem(R.id.action_message_center);
        } else if (currentTab == 3) {
            // 设备云档页面
            resetTitle("");
            setListTitle("设备云档");
            setToolbarBackground(Color.parseColor("#FFFFFF"));
            applyUiFlags(Color.parseColor("#FFFFFF"), true);
            setToolbarLogo((Drawable) null);
            disableMenuItems();
        } else if (currentTab == 4) {
            // 我的页面
            resetTitle("");
            setListTitle("我的");
            setToolbarBackground(Color.parseColor("#FFFFFF"));
            applyUiFlags(Color.parseColor("#FFFFFF"), true);
            setToolbarLogo((Drawable) null);
            disableMenuItems();
        } else {
            resetTitle("");
            setListTitle("统计分析");
            setToolbarBackground(Color.parseColor("#FFFFFF"));
            applyUiFlags(Color.parseColor("#FFFFFF"), true);
            setToolbarLogo((Drawable) null);
            UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
            UserVO userVO = userCacheHelper.getUser();
            if (userVO != null) {
                if ("3".equals(userVO.getRoleType())) {
                    showOnlyMenuItem(R.id.action_project);
                }
            }
        }
    }

    /**
     * 连接NFC终端
     */
    private void scanForNfcDevice() {
        // The dialog is created once and reused, and its listeners are reassigned on each call. A
        // cancel-button click, a back cancel and a dismiss all stop the bleScanCallback scan, so
        // the picker scan does not outlive the list.
        if (nfcDeviceDialog == null) {
            nfcDeviceDialog = new BluetoothListDialog(this);
        }
        nfcDeviceDialog.setTitleText("请选择NFC终端");
        nfcDeviceDialog.setCancelText("取消");
        nfcDeviceDialog.setCancelable(false);
        nfcDeviceDialog.setCanceledOnTouchOutside(false);
        nfcDeviceDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViseBle.getInstance().stopScan(bleScanCallback);
            }
        });
        nfcDeviceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ViseBle.getInstance().stopScan(bleScanCallback);
            }
        });
        nfcDeviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ViseBle.getInstance().stopScan(bleScanCallback);
            }
        });
        nfcDeviceDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a reader saves its MAC and name; the name is later shown in the connect
                // toasts. The connect call runs only once the service has supplied nfcDevice.
                BluetoothLeDevice device = (BluetoothLeDevice) adapterView.getItemAtPosition(i);
                if (device == null) return;
                getPreferences().saveString("nfcble_mac", device.getAddress());
                getPreferences().saveString("nfcble_name", device.getName());
                if (nfcDevice != null) {
                    nfcDevice.connect(device.getAddress());
                }
                nfcDeviceDialog.dismiss();
            }
        });
        // With no saved MAC, a full scan fills the picker list. The dialog is shown only while the
        // activity is at least RESUMED, because this path is also reached from service and
        // connection callbacks.
        bleMac = getPreferences().getString("nfcble_mac");
        if (TextUtils.isEmpty(bleMac)) {
            if (!nfcDeviceDialog.isShowing() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                nfcDeviceDialog.show();
            }
            ViseBle.getInstance().startScan(bleScanCallback);
        } else {
            // With a saved MAC, the scan is filtered to that address and connects when it
            // finishes, without showing the picker; a timeout shows an alert instead. A malformed
            // MAC string raises IllegalArgumentException, which is caught and shown as a toast.
            ViseBle.getInstance().startScan(new SingleFilterScanCallback(new IScanCallback() {
                @Override
                public void onDeviceFound(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
                }

                @Override
                public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
                    if (nfcDevice != null) {
                        try {
                            nfcDevice.connect(bleMac);
                        } catch (IllegalArgumentException e) {
                            showToast("不是有效的蓝牙地址");
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onScanTimeout() {
                    showAlertDialog("提示", "没有发现NFC终端", "确定", v -> {
                        dismissAlertDialog();
                    });
                }
            }).setDeviceMac(bleMac));
        }
    }

    /**
     * Hides every fragment that exists, then shows the requested one and adds it with its tag on
     * first use. The tags are the ones initToolbar looks up, so restored fragments are reused
     * instead of added a second time. An index outside 0 to 5 leaves all fragments hidden and
     * currentTab unchanged. updateTitleBar runs after the commit and reads the new currentTab.
     */
    private void switchTab(int which) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        switch (which) {
            case 0:
                if (analysisFragment == null) {
                    analysisFragment = new ConsoleFragment();
                    transaction.add(R.id.fl, analysisFragment, "analysis");
                }
                transaction.show(analysisFragment);
                currentTab = 0;
                break;
            case 1:
                if (businessFragment == null) {
                    businessFragment = new MonitorFragment();
                    transaction.add(R.id.fl, businessFragment, "business");
                }
                transaction.show(businessFragment);
                currentTab = 1;
                break;
            case 2:
                if (indexFragment == null) {
                    indexFragment = new HomeTabFragment();
                    transaction.add(R.id.fl, indexFragment, "index");
                }
                transaction.show(indexFragment);
                currentTab = 2;
                break;
            case 3:
                if (cloudFragment == null) {
                    cloudFragment = new ProjectTabFragment();
                    transaction.add(R.id.fl, cloudFragment, "cloud");
                }
                transaction.show(cloudFragment);
                currentTab = 3;
                break;
            case 4:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.fl, mineFragment, "mine");
                }
                transaction.show(mineFragment);
                currentTab = 4;
                break;
            case 5:
                if (statisticsFragment == null) {
                    statisticsFragment = new StatisticsFragment();
                    transaction.add(R.id.fl, statisticsFragment, "statistics");
                }
                transaction.show(statisticsFragment);
                currentTab = 5;
                break;
        }
        transaction.commit();

        // 更新Toolbar外观
        updateTitleBar();
    }

    /**
     * Time of the back press that last showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit the app. For example, a press at 10000 ms shows the
        // toast and stores 10000; a press at 11500 is 1500 ms later and exits; a press at 12500
        // would instead show the toast again and store the new time.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(),"再按一次退出程序",Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            try{
                // The app's activity stack is cleared before the process is killed.
                SystemApplication.getInstance().clearActivitiesFromStack();

                android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
                System.exit(1);
            }catch (Exception e){
                e.printStackTrace();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initToolbar must run before the rest because it registers on EventBus, gets the fragment
        // manager and selects the first tab. Push setup uses the stored "accName", with "" as the
        // default.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolbar(false);
        initPushForAccount(getPreferences().getString("accName", ""));
        restoreAccessToken();
        checkAppUpgrade();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initToolbar, so the sticky subscribers stop receiving
        // events after destroy.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The message-center item consumes the event. The project item opens the team screen but
        // still passes the event on to super.
        if (i == R.id.action_message_center) {
            // 消息中心
            Intent intent = new Intent(MainActivity.this, MsgActivity.class);
            startActivity(intent);
            return true;
        } else if (i == R.id.action_project) {
            Intent intent = new Intent(MainActivity.this, ProjectTeamActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cooperation messages are queried again on every resume, including the first one after
        // onCreate.
        loadCooperateMessages();
    }

    @Override
    protected void onStop() {
        // Dismissing fires the dialog's dismiss listener, which also stops the picker scan.
        if (nfcDeviceDialog != null && nfcDeviceDialog.isShowing()) {
            nfcDeviceDialog.dismiss();
        }
        super.onStop();
    }

    /**
     * Runnable that pushes the latest scan store into the picker dialog on the UI thread.
     * bleScanCallback keeps one instance and swaps the store with setStore. It needs
     * nfcDeviceDialog to be non-null, which holds because bleScanCallback is only started from
     * scanForNfcDevice after the dialog is created.
     */
    class DeviceListUpdater implements Runnable {

        BluetoothLeDeviceStore store;

        public DeviceListUpdater(BluetoothLeDeviceStore store) {
            this.store = store;
        }

        public void setStore(BluetoothLeDeviceStore store) {
            this.store = store;
        }

        @Override
        public void run() {
            nfcDeviceDialog.updateDevices(store.getDeviceList(), getScreenHeight());
        }
    }

    /**
     * 处理运维人员发来的协作邀请
     *
     * @param projectId 项目id
     */
    private void acceptCooperation(String projectId) {
        // Posts an authorized form carrying the given id as projectId, status "1" and the cached
        // user's id when present, as a background task.
        projectJoinTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {

            @Override
            public ResData load() {
                UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
                UserVO login = userCacheHelper.getUser();
                Cooperate params = new Cooperate();
                params.setProjectId(projectId);
                params.setStatus("1");
                if (login != null) {
                    params.setUserId(login.getId());
                }
                return HttpClientUtil.sendAuthForm(MainActivity.this, "http://api.example/work_order/cooperate", params.toString(), false);
            }

            @Override
            public void onResult(ResData resData) {
                resData.getCode();
            }

            @Override
            public void onFinish() {
            }
        });
        projectJoinTask.execute();
    }

    private void checkAppUpgrade() {
        // XUpdate fetches the latest-version record and UpdateJsonParser turns the response into
        // update info. This runs once per onCreate.
        com.xuexiang.xupdate.XUpdate.newBuild(this)
                .updateUrl("https://upgrade.example/base/app_upgrade/latest_version?sid=YOUR_APP_SID")
                .updateParser(new UpdateJsonParser())
                .update();
    }

    private void initJPush(String accountName) {
            // Starts JPush, or resumes it if it was stopped, with debug logging on. Any exception
            // is printed, and the tags are still applied afterwards.
            try {
            // 设置开启日志,发布时请关闭日志
            JPushInterface.setDebugMode(true);
            // 极光推送
            if (JPushInterface.isPushStopped(this)) {
                JPushInterface.resumePush(this);
            } else {
                JPushInterface.init(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag set always has "all", plus the user's push tag, or "c_1_" and the org id when
        // the push tag is blank. For example, a blank push tag and org id 42 give {"all",
        // "c_1_42"}. With no cached user, only "all" is set.
        Set<String> tags = new HashSet<>();
        tags.add("all");
        UserCacheHelper userHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
        UserVO user = userHelper.getUser();
        if (user != null) {
            if (StringUtils.isNotBlank(user.getPushTag())) {
                tags.add(user.getPushTag());
            } else if (user.getOrgId() != null) {
                tags.add("c_1_" + user.getOrgId().toString());
            }
        }
        setJPushTags(accountName, tags);
    }

    private void initPushForAccount(String account) {
        // The only push-setup call made from onCreate.
        initJPush(account);
    }

    @Override
    protected void initToolbar(boolean showBack) {
        // Besides the base toolbar setup, this registers on EventBus, and the sticky LabeledValue
        // and TextItem subscribers receive their last posted events right away. It then wires the
        // tabs, picks the first tab, starts LocationService and starts the reader chain when one
        // is needed.
        super.initToolbar(showBack);
        EventBus.getDefault().register(this);
        // 设置Toolbar的导航图标为空
        setNavigationIcon((Drawable) null);
        fragmentManager = getSupportFragmentManager();
        // Tabs the fragment manager restores after recreation are picked up again.
        analysisFragment = (ConsoleFragment) fragmentManager.findFragmentByTag("analysis");
        businessFragment = (MonitorFragment) fragmentManager.findFragmentByTag("business");
        indexFragment = (HomeTabFragment) fragmentManager.findFragmentByTag("index");
        cloudFragment = (ProjectTabFragment) fragmentManager.findFragmentByTag("cloud");
        mineFragment = (MineFragment) fragmentManager.findFragmentByTag("mine");
        statisticsFragment = (StatisticsFragment) fragmentManager.findFragmentByTag("statistics");
        radioGroup = findViewById(R.id.mainRadiogroup);
        statisticsRadioButton = findViewById(R.id.rbtnStatistics);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map to switchTab indices: home 2, monitor 1, console 0, cloud 3, mine
                // 4, statistics 5. An unknown id gives 0. Reselecting the current tab does
                // nothing.
                int index = 0;
                switch (checkedId) {
                    case R.id.rbtnIndex:
                        index = 2;
                        break;
                    case R.id.rbtnBusiness:
                        index = 1;
                        break;
                    case R.id.rbtnAnalysis:
                        index = 0;
                        break;
                    case R.id.rbtnCloud:
                        index = 3;
                        break;
                    case R.id.rbtnMine:
                        index = 4;
                        break;
                    case R.id.rbtnStatistics:
                        index = 5;
                        break;
                }
                if (currentTab != index) {
                    switchTab(index);
                }
            }
        });
        // ---- 初始化用户可见UI ----
        UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
        UserVO userVO = userCacheHelper.getUser();
        if (userVO != null && userVO.getRoleType() != null) {
            // Role "1" starts on the console tab; any other non-null role starts on the home tab.
            if ("1".equals(userVO.getRoleType())) {
                switchTab(0);
                radioGroup.check(R.id.rbtnAnalysis);
            } else {
                switchTab(2);
                radioGroup.check(R.id.rbtnIndex);
            }
        } else {
            switchTab(0);
            radioGroup.check(R.id.rbtnIndex);
        }
        // ---- 初始化统计分析TAB的可见性 ----
        if (userVO != null && userVO.getRoleType() != null) {
            // The statistics tab is shown only for a non-null role other than "1"; role "1" and a
            // missing user or role hide it.
            if ("1".equals(userVO.getRoleType())) {
                statisticsRadioButton.setVisibility(View.GONE);
            } else {
                statisticsRadioButton.setVisibility(View.VISIBLE);
            }
        } else {
            statisticsRadioButton.setVisibility(View.GONE);
        }
        // ---- 启动定位服务 ----
        startService(new Intent(MainActivity.this, LocationService.class));
        // 当前设备不具备NFC功能或 nfc_checked 为 1 时
        if (NfcAdapter.getDefaultAdapter(this) == null ||
                getPreferences().getInt("nfc_checked", new int[]{2}) == 1) {
            // The external reader is needed when there is no built-in NFC adapter or "nfc_checked"
            // is 1; the default of 2 means an unset value does not count. "nfcble_statu" stays
            // false until a successful connect sets it to true.
            checkBluetoothAndConnect();
            getPreferences().saveBoolean("nfcble_statu", false);
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        // The null checks skip tabs that were never created or restored.
        if (indexFragment != null) {
            transaction.hide(indexFragment);
        }
        if (businessFragment != null) {
            transaction.hide(businessFragment);
        }
        if (analysisFragment != null) {
            transaction.hide(analysisFragment);
        }
        if (cloudFragment != null) {
            transaction.hide(cloudFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (statisticsFragment != null) {
            transaction.hide(statisticsFragment);
        }
    }

    private ServiceConnection bleServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // On bind, the service's bleNfcDevice becomes nfcDevice and nfcConnectListener
            // receives its events.
            bleService = ((BleNfcDeviceService.LocalBinder) service).getService();
            nfcDevice = bleService.bleNfcDevice;
            bleService.setDeviceCallback(nfcConnectListener);// 设置设备回调
            boolean ignoreBle = getPreferences().getBoolean("ignoreBle", false);
            // If ignoreBle is false, connectNfcDevice now sees bleService set, skips binding and
            // runs the permission, Bluetooth and scan chain. If ignoreBle is true, it scans only
            // when Bluetooth is already on.
            if (ignoreBle == false) {
                connectNfcDevice();
            } else {
                // 发现蓝牙终端设备
                if (BleUtil.isBleEnable(MainActivity.this)) {
                    scanForNfcDevice();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service reference is cleared here; nfcDevice keeps the previous object.
            bleService = null;
        }
    };

    /**
     * Callback for the picker scan. Each batch of found devices goes to the UI thread through one
     * reused DeviceListUpdater, and null stores are skipped. Finish and timeout need no action
     * because the dialog's own listeners stop the scan.
     */
    private ScanCallback bleScanCallback = new ScanCallback(new IScanCallback() {

        private DeviceListUpdater updater;

        @Override
        public void onDeviceFound(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
            if (bluetoothLeDeviceStore == null) return;
            if (updater == null) {
                updater = new DeviceListUpdater(bluetoothLeDeviceStore);
            } else {
                updater.setStore(bluetoothLeDeviceStore);
            }
            runOnUiThread(updater);
        }

        @Override
        public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
            // 扫描结束
        }

        @Override
        public void onScanTimeout() {
            // 扫描超时
        }
    });

    /**
     * Reader events arrive on a callback thread, so toasts, preference writes and scans are posted
     * with runOnUiThread.
     */
    private NfcConnectionListener nfcConnectListener = new NfcConnectionListener() {
        @Override
        public void onConnected(boolean isSuccess) {
            super.onConnected(isSuccess);
            // On success, the current name is copied to "nfcble_name_old" for the later disconnect
            // toast. In external-reader mode, the status flag is set true and "update" is posted.
            // The callback thread then waits 500 ms and sends message 3 so the handler starts
            // auto-search.
            if (isSuccess) {
                runOnUiThread(() -> {
                    String deviceName = getPreferences().getString("nfcble_name");
                    getPreferences().saveString("nfcble_name_old", deviceName);
                    Toast.makeText(getApplicationContext(), "NFC终端(" + deviceName + ")已连接", Toast.LENGTH_SHORT).show();
                    int nfc_checked = getPreferences().getInt("nfc_checked", new int[]{2});
                    if (nfc_checked == 1 || NfcAdapter.getDefaultAdapter(MainActivity.this) == null) {
                        getPreferences().saveBoolean("nfcble_statu", true);
                        EventBus.getDefault().post(new LabeledValue("update"));
                    }
                });
                try {
                    Thread.sleep(500);
                    nfcHandler.sendEmptyMessage(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } else {
                // On failure, the saved MAC and name are forgotten and the picker scan stops. Then
                // the permission, Bluetooth and scanForNfcDevice chain runs again; with no saved
                // MAC, it shows the picker dialog.
                runOnUiThread(() -> {
                    String deviceName = getPreferences().getString("nfcble_name");
                    Toast.makeText(getApplicationContext(), "NFC终端(" + deviceName + ")连接失败", Toast.LENGTH_SHORT).show();
                    getPreferences().deleteForKey("nfcble_mac");
                    getPreferences().deleteForKey("nfcble_name");
                    ViseBle.getInstance().stopScan(bleScanCallback);
                    requestLocationPermission();
                });
            }
        }

        @Override
        public void onDisconnected(boolean isActive) {
            super.onDisconnected(isActive);
            // Only a disconnect with isActive true is handled. The toast reads "nfcble_name_old"
            // because "nfcble_name" may already hold a newly picked device. In external-reader
            // mode, the flag goes false, "update" is posted and the connect chain restarts.
            if (isActive) {
                runOnUiThread(() -> {
                    String deviceName = getPreferences().getString("nfcble_name_old");
                    Toast.makeText(getApplicationContext(), "NFC终端(" + deviceName + ")已断开", Toast.LENGTH_SHORT).show();
                    int nfc_checked = getPreferences().getInt("nfc_checked", new int[]{2});
                    if (nfc_checked == 1 || NfcAdapter.getDefaultAdapter(MainActivity.this) == null) {
                        getPreferences().saveBoolean("nfcble_statu", false);
                        EventBus.getDefault().post(new LabeledValue("update"));
                        requestLocationPermission();
                    }
                });
            }
        }

        @Override
        public void onStatusChanged(boolean isActive) {
            super.onStatusChanged(isActive);
        }

        @Override
        public void onCardFound(boolean isSuccess, int flag, byte[] serialNumber, byte[] data) {
            super.onCardFound(isSuccess, flag, serialNumber, data);
            // A flag of 0 is ignored, and flags 1 to 6 pick the card class in dispatchNfcResult.
            // Reader calls can throw DeviceNoResponseException, so they run on a new thread. If
            // auto-search is running, it is stopped, the card is dispatched and polling restarts;
            // otherwise the card is dispatched and the search ended.
            if (isSuccess) {
                if (flag == 0) {
                    return;
                }
                new Thread(() -> {
                    try {
                        if (nfcDevice == null) {
                            return;
                        }
                        boolean needBeep;
                        if (nfcDevice.isAutoSearch()) {
                            nfcDevice.stopAutoSearch();
                            needBeep = dispatchNfcResult(flag);
                            pollNfcDevice();
                        } else {
                            needBeep = dispatchNfcResult(flag);
                            nfcDevice.endSearch();
                        }
                        // dispatchNfcResult returns true on every path, so needBeep selects the
                        // three-beep 50/50 pattern.
                        if (needBeep) {
                            nfcDevice.beep(50, 50, 3);
                        } else {
                            nfcDevice.beep(100, 100, 2);
                        }
                    } catch (DeviceNoResponseException e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        }
    };

    /**
     * Created during field initialization on the main thread. It handles only what == 3, sent from
     * onConnected, by running pollNfcDevice on a new thread so the main thread never blocks on the
     * reader.
     */
    @SuppressLint("HandlerLeak")
    private Handler nfcHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                new Thread(() -> {
                    try {
                        if (nfcDevice == null) {
                            return;
                        }
                        pollNfcDevice();
                    } catch (DeviceNoResponseException e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        }
    };

    // 最多重试10次，直到终端应答成功
    private void pollNfcDevice() throws DeviceNoResponseException {
        // Calls startAutoSearch until it returns true. count is tested after each failed call, so
        // the counts 0 to 10 allow at most eleven calls: the first plus ten retries. If every call
        // fails, it returns without an error; only DeviceNoResponseException reaches the caller.
        int count = 0;
        do {
            boolean ret = nfcDevice.startAutoSearch((byte) 20, (byte) 0x02);
            if (ret) {
                break;
            }
        } while (count++ < 10);
    }

    /**
     * Reads the UID of the current card. Flags 1 to 6 cast getCard() to the matching type; any
     * other flag or a null card leaves the UID as "". The UID is then routed by the name of the
     * top activity. This runs on the card thread.
     */
    private boolean dispatchNfcResult(final int no) {
        String uid = "";
        switch (no) {
            case 1:
                NfcCardType1 card1 = (NfcCardType1) nfcDevice.getCard();
                uid = card1 != null ? card1.getUid() : "";
                break;
            case 2:
                NfcCardType2 card2 = (NfcCardType2) nfcDevice.getCard();
                uid = card2 != null ? card2.getUid() : "";
                break;
            case 3:
                NfcCardType3 card3 = (NfcCardType3) nfcDevice.getCard();
                uid = card3 != null ? card3.getUid() : "";
                break;
            case 4:
                NfcCardType4 card4 = (NfcCardType4) nfcDevice.getCard();
                uid = card4 != null ? card4.getUid() : "";
                break;
            case 5:
                NfcCardType5 card5 = (NfcCardType5) nfcDevice.getCard();
                uid = card5 != null ? card5.getUid() : "";
                break;
            case 6:
                NfcCardType6 card6 = (NfcCardType6) nfcDevice.getCard();
                uid = card6 != null ? card6.getUid() : "";
                break;
        }
        String topActivityName = TopActivityUtils.getTopActivityName(this);
        // The substring checks run in this order and the first match wins. That screen gets a
        // LabeledValue keyed by its name with the UID.
        if (!TextUtils.isEmpty(topActivityName) && topActivityName.contains("PatrolDevicesActivity")) {
            EventBus.getDefault().post(new LabeledValue("PatrolDevicesActivity", uid));
        } else if (!TextUtils.isEmpty(topActivityName) && topActivityName.contains("DeviceMaintainActivity")) {
            EventBus.getDefault().post(new LabeledValue("DeviceMaintainActivity", uid));
        } else if (!TextUtils.isEmpty(topActivityName) && topActivityName.contains("DeviceLedgerActivity")) {
            EventBus.getDefault().post(new LabeledValue("DeviceLedgerActivity", uid));
        } else if (!TextUtils.isEmpty(topActivityName) && topActivityName.contains("DeviceBindingActivity")) {
            EventBus.getDefault().post(new LabeledValue("DeviceBindingActivity", uid));
        } else if (!TextUtils.isEmpty(topActivityName) && topActivityName.contains("NFCInspectActivity")) {
            EventBus.getDefault().post(new LabeledValue("NFCInspectActivity", uid));
        } else if (!TextUtils.isEmpty(topActivityName) && topActivityName.contains("RiskCheckActivity")) {
            EventBus.getDefault().post(new LabeledValue("RiskCheckActivity", uid));
        } else if (!TextUtils.isEmpty(topActivityName) && topActivityName.contains("DpMaintainTaskActivity")) {
            EventBus.getDefault().post(new LabeledValue("DpMaintainTaskActivity", uid));
        } else if (!TextUtils.isEmpty(topActivityName) && topActivityName.contains("InspectionOrderActivity")) {
            EventBus.getDefault().post(new LabeledValue("InspectionOrderActivity", uid));
        } else {
            // When no listed screen is on top, the UID opens NFCInspectActivity under "key_uid".
            Intent i = new Intent(this, NFCInspectActivity.class);
            i.putExtra("key_uid", uid);
            startActivity(i);
        }
        return true;
    }

    /**
     * 连接NFC智能终端
     */
    public void connectNfcDevice() {
        // Binds the service only when none is held, and bleServiceBound records whether the bind
        // succeeded. The permission chain starts right away either way, while binding finishes
        // asynchronously in bleServiceConnection.
        if (bleService == null) {
            Intent intent = new Intent(this, BleNfcDeviceService.class);
            bleServiceBound = bindService(intent, bleServiceConnection, BIND_AUTO_CREATE);
        }
        requestLocationPermission();
    }

    public void checkBluetoothAndConnect() {
        // 检查蓝牙功能是否打开
        boolean ignoreBle = getPreferences().getBoolean("ignoreBle", false);
        if (!BleUtil.isBleEnable(this)) {
            if (ignoreBle == false) {
                // 如果没有忽略NFC智能终端检测，提示用户是否忽略
                showAlertDialog(getString(R.string.dialog_title_hint),
                        getString(R.string.main_dialog_msg_nfc),
                        getString(R.string.dialog_btn_ignore), v -> {
                            getPreferences().saveBoolean("ignoreBle", true);
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                            Snackbar.make(getWindow().getDecorView(), getString(R.string.main_snack_msg_nfc), Snackbar.LENGTH_LONG).show();
                        }, getString(R.string.dialog_btn_confirm), v -> {
                            connectNfcDevice();
                        });
            }
        } else {
            connectNfcDevice();
        }
    }

    public void requestLocationPermission() {
        String[] perms = {android.Manifest.permission.ACCESS_COARSE_LOCATION};
        // Runtime permissions exist only from API 23, so older versions skip the check. When
        // coarse location is missing, it requests it and returns without touching Bluetooth. Once
        // the permission is held, the chain continues to ensureBluetoothEnabled.
        if (Build.VERSION.SDK_INT > 22) {
            if (!EasyPermissions.hasPermissions(this, perms)) {
                // 获取定位权限
                EasyPermissions.requestPermissions(this,
                        "需要获取模糊定位权限,以保证蓝牙功能正常使用",
                        locationPermissionRequestCode,
                        perms);
                return;
            }
        }
        ensureBluetoothEnabled();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void bleScanShow(final LabeledValue value) {
        // Sticky main-thread subscriber, so the last posted LabeledValue is delivered on
        // registration. Null values and blank keys are ignored.
        if (value == null) {
            return;
        }
        if (StringUtils.isBlank(value.key)) {
            return;
        }
        // Without nfcDevice, it starts a connect and drops this event. Only "connectBle",
        // "closeBle" and "enableBle" act here; other keys, such as "update" or screen names, fall
        // through the switch.
        if (nfcDevice == null) {
            // 连接NFC终端
            connectNfcDevice();
            return;
        }
        final String mac = getPreferences().getString("nfcble_mac", "");
        switch (value.key) {
            case "connectBle":
                // State 0 connects to the saved MAC directly. States 1 and 2 disconnect first and
                // reconnect 500 ms later through a Handler created on this main thread.
                if (nfcDevice.getConnectionState() == 0) {
                    nfcDevice.connect(mac);
                } else if (nfcDevice.getConnectionState() == 2 ||
                        nfcDevice.getConnectionState() == 1) {
                    nfcDevice.disconnect();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nfcDevice.connect(mac);
                        }
                    }, 500);
                }
                break;
            case "closeBle":
                // Disconnects and stops the picker scan. It unbinds only if bound, then clears the
                // service and device so the next event binds again.
                nfcDevice.disconnect();
                ViseBle.getInstance().stopScan(bleScanCallback);
                if (bleServiceBound) {
                    unbindService(bleServiceConnection);
                    bleServiceBound = false;
                    bleService = null;
                    nfcDevice = null;
                }
                break;
            case "enableBle":
                // Runs a scan filtered to the saved MAC and connects when the scan finishes; the
                // MAC is "" when none is saved.
                ViseBle.getInstance().startScan(new SingleFilterScanCallback(new IScanCallback() {
                    @Override
                    public void onDeviceFound(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
                    }

                    @Override
                    public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
                        if (nfcDevice != null) {
                            nfcDevice.connect(mac);
                        }
                    }

                    @Override
                    public void onScanTimeout() {
                        // 扫描超时
                        showAlertDialog("提示", "没有发现NFC终端", "确定", v -> {
                            dismissAlertDialog();
                        });
                    }
                }).setDeviceMac(mac));
                break;
        }
    }

    // 发送位置信息到服务器
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void locationEvent(TextItem event) {
        // Sticky subscriber for position text; a null event or null text is ignored. The uploader
        // is created once, and the position goes out through LoginLoader.login with the stored
        // account name and password, while its result is not used. LocationService is then
        // stopped, so each start of the service, as in initToolbar, leads to one upload.
        if (event == null || event.text == null) {
            return;
        }
        if (locationUploader == null) {
            locationUploader = new LoginLoader(this, new ResultCallback() {
                @Override
                public void onResult(ResData resData) {
                }

                @Override
                public void onFinish() {
                }
            });
        }
        LocationParams params = new LocationParams();
        params.setPosition(event.text);
        String username = getPreferences().getString("accName", "");
        String password = getPreferences().getString("accPassword", "");
        locationUploader.login(username, password, params.toString());
        stopService(new Intent(this, LocationService.class));
    }

}
