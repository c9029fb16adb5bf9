/*
 * Builds the account settings screen. It shows the organisation name and logo, a masked account
 * name, the cache size and a new-version badge, and it lets the user pick how NFC checks are done
 * and which Bluetooth NFC terminal to use. onCreate binds the views through initToolbar and then
 * fills them in refreshView, and every tap goes through the single onClick switch. The NFC flow
 * goes from showNfcCheckDialog or checkBle into startBleScan, and nfcAction picks the mode; the
 * results are stored in preferences and announced to other components as EventBus LabeledValue
 * keys. The AsyncTask fields stop duplicate runs and are cancelled in onDestroy.
 */
package com.calratro.iot.maintenance.activity.mine;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.CharacterUtil;
import com.android.third.util.StringUtils;
import com.android.third.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.LoginActivity;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.event.LabeledValue;
import com.calratro.iot.maintenance.manager.update.AppUpdateChecker;
import com.calratro.iot.maintenance.manager.update.VersionCheckCallback;
import com.calratro.iot.maintenance.manager.update.VersionCheckTask;
import com.calratro.iot.maintenance.service.UpdateJsonParser;
import com.calratro.iot.maintenance.start.SystemApplication;
import com.calratro.iot.maintenance.util.AppHelper;
import com.calratro.iot.maintenance.util.MediaUtils;
import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.async.CacheCleaner;
import com.calratro.iot.maintenance.util.async.CacheSizeTask;
import com.calratro.iot.maintenance.vo.AppVersionVO;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.widget.dialog.BluetoothListDialog;
import com.tencent.bugly.beta.Beta;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.callback.scan.SingleFilterScanCallback;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;
import com.vise.baseble.utils.BleUtil;
import com.xuexiang.xupdate.XUpdate;

import java.text.MessageFormat;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.calratro.iot.maintenance.vo.ResData;
import android.view.Window;

/**
 * 设置首页
 */
public class SettingsActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * 请求打开蓝牙REQUEST_CODE
     */
    private static final int REQUEST_CODE_BLE_ENABLE = 1;  //蓝牙设置
    /**
     * When Bluetooth is switched on from the NFC-type dialog for an already saved terminal, a
     * RESULT_OK for this code posts "enableBle" instead of scanning again.
     */
    private static final int REQUEST_CODE_NFC_ENABLE = 2;  //nfc检测
    private ImageView headImage;//头像
    private TextView companyView;//单位名称
    private TextView accountView;//获取账号
    private TextView cacheSizeView;//缓存大小
    private TextView checkUpdateView;//检查更新
    /**
     * Shows "无" when no terminal is saved; otherwise it shows the terminal name with a connected
     * or not-connected tag and the MAC on a second line.
     */
    private TextView nfcStateView;//蓝牙连接状态显示
    private TextView nfcCheckValueView;//检测类型
    private View nfcLineView; //蓝牙终端检测线view
    private VersionCheckTask versionCheckTask;//检查版本号任务
    private CacheSizeTask cacheSizeTask;//检查缓存任务
    private CacheCleaner clearCacheTask;//清除缓存任务
    private LinearLayout nfcDeviceSettingLayout; //蓝牙终端设置
    private LinearLayout nfcCheckLayout; //蓝牙终端检测布局
    /**
     * Re-read from preference "nfcble_mac" before each use; an empty value means no terminal has
     * been picked yet.
     */
    private String nfcMac;//NFC终端蓝牙地址
    /**
     * Created lazily on the first scan and reused after that; its click, cancel and dismiss
     * listeners all stop the shared scanCallback.
     */
    private BluetoothListDialog nfcDeviceDialog; //nfc蓝牙列表
    /**
     * onClick sets this before calling showNfcCheckDialog or checkBle. startBleScan reads it: 1
     * always opens the device list, and 2 opens the list only when no MAC is saved.
     */
    private int nfcAction = 1; //默认为配置NFC；2为配置检测类型
    /**
     * Ble 扫描
     */
    private ScanCallback scanCallback = new ScanCallback(new IScanCallback() {
        // One runnable is reused for every batch of found devices; only its store reference is
        // swapped, so repeated callbacks post the same object.
        private BleScanRunnable scanRunnable;

        @Override
        public void onDeviceFound(final BluetoothLeDeviceStore bluetoothLeDeviceStore) {
            // A null store is dropped so that BleScanRunnable.run, which calls
            // store.getDeviceList, never sees null.
            if (bluetoothLeDeviceStore == null) {
                return;
            }
            if (scanRunnable == null) {
                scanRunnable = new BleScanRunnable(bluetoothLeDeviceStore);
            } else {
                scanRunnable.updateStore(bluetoothLeDeviceStore);
            }
            // The dialog list is refreshed through runOnUiThread, which runs at once on the main
            // thread and posts to it from any other thread.
            runOnUiThread(scanRunnable);
        }

        // Finish and timeout are ignored here, so the dialog keeps the last list shown until the
        // user closes it.
        @Override
        public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {

        }

        @Override
        public void onScanTimeout() {
        }
    });
    /**
     * 退出登录
     */
    private void confirmLogout() {
        // Only the positive button starts the logout; any other button just dismisses the
        // confirmation.
        ViewUtil.showAlertWithCancel(context, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The button is disabled before clearing starts so it can't be tapped again while
                // the clear runs.
                findViewById(R.id.btnLogout).setEnabled(false);
                try {
                    // No progress is shown. The listener steps run only when CacheCleaner invokes
                    // it, and startClearCache drops the request if a clear task is already
                    // running.
                    startClearCache(false, () -> {
                        cancelNotifications();
                        clearUserCache();
                        clearCookies(getApplicationContext());
                        // Push tags are reset by passing null for both the alias and the tag set.
                        setJPushTags((String)null, (Set<String>) null);
                        // Preferences are cleared only in this delayed step because clearUserCache
                        // above still reads "accName" from them; the delay is 500 ms.
                        new Handler().postDelayed(() -> {
                            clearPreferences();
                            Intent intent=new Intent(this, LoginActivity.class);
                            startActivity(intent);
                            // LoginActivity is started before the stacked activities are cleared,
                            // so the login screen is already queued when they are removed.
                            SystemApplication.getInstance().clearActivitiesFromStack();
                        }, 500L);
                    });
                } catch (Exception e) {
                    // A failure to start clearing is printed and also saved through saveCrashInfo
                    // under "appLogout".
                    e.printStackTrace();
                    saveCrashInfo("appLogout", e);//捕获程序异常
                }
            } else {
                dialog.dismiss();
            }
        }, "确定要注销登录吗？");
    }

    /**
     * 检查更新
     */
    private void checkVersion() {
        // Before Honeycomb, execute is used as is; from Honeycomb on, the thread pool executor
        // lets this task run alongside other AsyncTasks instead of queueing behind them on the
        // default serial executor.
        final int sdk = Build.VERSION.SDK_INT;
        // The result comes back to VersionCheckListener.onResult, or to onCancelled if the task is
        // cancelled.
        versionCheckTask = new VersionCheckTask(SettingsActivity.this, true, new VersionCheckListener());
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            versionCheckTask.execute();
        } else {
            versionCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 清除缓存
     */
    private void clearUserCache() {
        // Its own try block means a failure in AppHelper.clearCache doesn't stop the splash and
        // history deletes below.
        try {
            // 清除自定义缓存
            BFactoryHelper.getBFactory().getBean(AppHelper.class).clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 清除启动页缓存
        getPreferences().deleteForKey("key_cache_splash_img_vo");
        getPreferences().deleteForKey("key_cache_splash_img_down_success");
        //历史监测缓存
        CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        // The cached monitoring tabs are keyed by account name, which is "" when none is stored.
        // So this must run before clearPreferences wipes "accName".
        String accNo = getPreferences().getString("accName", "");
        try {
            // All three deletes share one try block, so an exception on one skips the deletes
            // after it.
            cacheDao.deleteCache(accNo, UserCacheType.TAB_SHISHIJIANCE);
            cacheDao.deleteCache(accNo, UserCacheType.TAB_SHISHIJIANCE_PRESSURE);
            cacheDao.deleteCache(accNo, UserCacheType.TAB_SHISHIJIANCE_ELECTROMECHANICAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消除通知栏
     */
    private void cancelNotifications() {
        // getSystemService can return null, so the check guards cancelAll, which removes every
        // notification this app has posted.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /* ###########################################   NFC配置  #########################################*/
    /**
     * 检测蓝牙功能，是否开启
     */
    private void checkBle() {
        // There are three outcomes: no BLE support shows a toast; Bluetooth off asks the system to
        // enable it, and onActivityResult calls checkBle again; Bluetooth on starts the scan.
        if (BleUtil.isSupportBle(this)) {
            if (!BleUtil.isBleEnable(this)) {
                BleUtil.enableBluetooth(this, REQUEST_CODE_BLE_ENABLE);
            } else {
                startBleScan();
            }
        } else {
            showToast("不支持蓝牙！");
        }
    }

    /**
     * 刷新更新徽章（最新版本的红点）
     */
    private void refreshUpdateBadge() {
        // The badge shows when either the cached server versionCode or Bugly's upgrade info is
        // newer than the installed code. Example: installed 40 and cached 42 shows it. Cached 0,
        // the default, falls through to Bugly, and with no Bugly info the badge is hidden.
        int versionCode = NetworkUtils.getVersionCode(this);
        //cloudVersionCode：服务器接口检测到的新版本号；   versionCode:当前版本号
        int cloudVersionCode = getPreferences().getInt("key_cache_remote_versioncode", 0);
        if (cloudVersionCode > versionCode) {//如果新发现的版本号大于本地版本号，则会出现红点
            checkUpdateView.setVisibility(View.VISIBLE);
        } else if(Beta.getUpgradeInfo()!=null){
            if(Beta.getUpgradeInfo().versionCode>versionCode){//通过Bugly发现新版本
                checkUpdateView.setVisibility(View.VISIBLE);
            }else{
                checkUpdateView.setVisibility(View.GONE);
            }
        }else{
            checkUpdateView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载用户登录信息
     */
    private void loadUserInfo() {
        // When no user is cached, the company text is blank and the logo path is an empty string
        // passed on to loadHeadImage.
        UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
        UserVO user = userCacheHelper.getUser();
        if (companyView != null){
            companyView.setText(user == null ? "" : user.getOrgName());
        }
        //企业头像
        String headImgPath=user!=null ? user.getLogoOssPath() : "";
        loadHeadImage(headImgPath);
    }

    /**
     * 更新登录信息
     */
    private void refreshView() {
        // Must run after initToolbar, because accountView, nfcCheckLayout and the other fields are
        // used here without null checks.
        setTitle(R.string.title_activity_setting);//设置标题栏
        refreshCacheSize();//缓存
        String accName = getPreferences().getString("accName", "");//获取当前账户信息
        // The account name is masked by CharacterUtil.convertToMasks before it is shown after the
        // "账号：" prefix.
        accountView.setText(MessageFormat.format("账号：{0}", CharacterUtil.convertToMasks(accName)));//将账户设置到账户栏中去
        loadUserInfo();//加载用户信息
        refreshUpdateBadge();//版本信息
        //无nfc模块，隐藏布局
        if(NfcAdapter.getDefaultAdapter(this)==null){
            nfcCheckLayout.setVisibility(View.GONE);
            nfcLineView.setVisibility(View.GONE);
        }
        // The terminal rows are filled when the device has no NFC adapter or the stored check type
        // is 1. With an adapter and type 0, or the default 2, they keep their layout visibility.
        if(NfcAdapter.getDefaultAdapter(this)==null || getPreferences().getInt("nfc_checked", 2)==1){
            refreshNfcDevice();
        }
        // Stored type 1 shows the extra-terminal label; any other value shows the inlay label.
        if(getPreferences().getInt("nfc_checked")==1){
            nfcCheckValueView.setText(R.string.nfc_check_extra);
        }else{
            nfcCheckValueView.setText(R.string.nfc_check_inlay);
        }
    }

    /**
     * 刷新NFC连接信息
     */
    private void refreshNfcDevice(){
        // Forces the terminal row and divider visible each time, then builds the text from the
        // name, MAC and "nfcble_statu" preferences. This screen only ever writes false to
        // "nfcble_statu".
        nfcDeviceSettingLayout.setVisibility(View.VISIBLE);
        nfcLineView.setVisibility(View.VISIBLE);
        String nfcMac=getPreferences().getString("nfcble_mac","");
        String nfcName=getPreferences().getString("nfcble_name","");
        boolean nfcState=getPreferences().getBoolean("nfcble_statu",false);
        // A blank MAC shows "无" whatever the name and status preferences hold.
        if(StringUtils.isBlank(nfcMac)){
            nfcStateView.setText("无");
        }else{
            if(nfcState){
                nfcStateView.setText(MessageFormat.format("{0}(已连接)\n{1}",nfcName,nfcMac));
            }else{
                nfcStateView.setText(MessageFormat.format("{0}(未连接)\n{1}",nfcName,nfcMac));
            }
        }
    }

    /**
     * 清除偏好内容
     */
    private void clearPreferences() {
        try{
            // Wipes the whole preference store, including the account name, NFC type and saved
            // terminal, so it runs last in the logout sequence.
            getPreferences().clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 刷新缓存大小
     */
    private void refreshCacheSize() {
        // While a size task is still running, no new one starts, and the current text is left as
        // it is.
        if (null != cacheSizeTask && cacheSizeTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        try {
            long size = BFactoryHelper.getBFactory().getBean(AppHelper.class).getCacheSize();//获取原生缓存
            //把B 改成 KB或者M,如果小于1KB就显示0KB
            if (size < 1024) {
                cacheSizeView.setText("0KB");
            } else {
                cacheSizeView.setText(MediaUtils.formatFileSize(size));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The task result is added to AppHelper's cache size. If AppHelper throws, the total stays
        // 0 and "0KB" is shown.
        cacheSizeTask = new CacheSizeTask(SettingsActivity.this, aLong -> {
            long totalCacheSize = 0;
            try {
                totalCacheSize = BFactoryHelper.getBFactory().getBean(AppHelper.class).getCacheSize() + aLong.longValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //把B 改成 KB或者M,如果小于1KB就显示0KB
            if (totalCacheSize < 1024) {
                cacheSizeView.setText("0KB");
            } else {
                cacheSizeView.setText(MediaUtils.formatFileSize(totalCacheSize));
            }
        });
        // Same executor choice as in checkVersion, so size counting doesn't wait behind other
        // AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            cacheSizeTask.execute();
        } else {
            cacheSizeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     *  NFC检测类型选择对话框
     */
    private void showNfcCheckDialog(){
        // Preselects item 1 only when the stored type is 1; the default 2 and a stored 0 both
        // preselect item 0.
        int checked=0;
        if(getPreferences().getInt("nfc_checked", 2)==1){
            checked=1;
        }
        // Item index 0 is saved as type 0 and index 1 as type 1, so the array order must match
        // those values.
        final String[] check_items = getResources().getStringArray(R.array.nfc_arr_check);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.dialog_title_nfc_type);//标题提示栏
        alertBuilder.setSingleChoiceItems(check_items,checked, (dialog, which) -> {
            // Choosing item 0 hides the terminal rows, stores 0, posts "closeBle", and then sends
            // the user to the NFC settings if NFC is off. The row that opens this dialog is hidden
            // when getDefaultAdapter returns null.
            if(which==0){
                nfcDeviceSettingLayout.setVisibility(View.GONE);
                nfcLineView.setVisibility(View.GONE);
                getPreferences().saveInt("nfc_checked",0);
                EventBus.getDefault().post(new LabeledValue("closeBle"));//通知关闭蓝牙
                nfcCheckValueView.setText(check_items[0]);
                //未开启nfc
                if(!NfcAdapter.getDefaultAdapter(this).isEnabled()){
                    showToast(getString(R.string.toast_msg_nfc_unenable));
                    openNfcSettings();
                }
            }else if(which==1){
                // Choosing item 1 first resets the connection flag so refreshNfcDevice shows the
                // terminal as not connected, then stores type 1.
                getPreferences().saveBoolean("nfcble_statu",false);
                refreshNfcDevice();
                showToast(getString(R.string.toast_msg_open_nfc));
                getPreferences().saveInt("nfc_checked",1);
                nfcMac=getPreferences().getString("nfcble_mac");
                // With no saved terminal, checkBle leads to startBleScan with nfcAction 2, which
                // opens the device list.
                if(TextUtils.isEmpty(nfcMac)){
                    checkBle();
                }else{
                    if(!BleUtil.isBleEnable(this)){
                        // With a saved terminal, Bluetooth is either enabled under
                        // REQUEST_CODE_NFC_ENABLE or, if already on, "enableBle" is posted
                        // straight away.
                        BleUtil.enableBluetooth(this,REQUEST_CODE_NFC_ENABLE);
                    }else{
                        EventBus.getDefault().post(new LabeledValue("enableBle"));
                    }
                }

                nfcCheckValueView.setText(check_items[1]);
            }
            // Any selection closes the dialog, so the choice applies right away without a confirm
            // button.
            dialog.dismiss();
        });

        android.app.AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /***
     * 打开nfc设置
     */
    private void openNfcSettings(){
        // Not every device handles ACTION_NFC_SETTINGS; if starting it throws, the general
        // settings screen opens instead. onActivityResult doesn't handle request code 0.
        try{
            Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
            startActivityForResult(intent,0);
        }catch (Exception e){
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            startActivityForResult(intent,0);
        }
    }

    /**
     * 搜索蓝牙设备
     */
    private void startBleScan() {
        // The listeners are attached only once. Closing the dialog by any route stops the shared
        // scanCallback scan.
        if (nfcDeviceDialog == null) {
            // 首次创建 BluetoothListDialog
            nfcDeviceDialog = new BluetoothListDialog(this);
            nfcDeviceDialog.setTitleText("请选择NFC终端");
            nfcDeviceDialog.setCancelText("取消");
            nfcDeviceDialog.setClickListener(v -> ViseBle.getInstance().stopScan(scanCallback));
            nfcDeviceDialog.setOnCancelListener(dialog -> ViseBle.getInstance().stopScan(scanCallback));
            nfcDeviceDialog.setOnDismissListener(dialog -> ViseBle.getInstance().stopScan(scanCallback));
            nfcDeviceDialog.setItemClickListener((parent, view, position, id) -> {
                // A picked device has its address and name saved, the row refreshed and
                // "connectBle" posted. dismiss then also stops the scan through the dismiss
                // listener.
                BluetoothLeDevice device = (BluetoothLeDevice) parent.getItemAtPosition(position);
                if (device == null) return;
                // 保存连接设备的地址
                getPreferences().saveString("nfcble_mac",device.getAddress());
                getPreferences().saveString("nfcble_name",device.getName());
                refreshNfcDevice();//刷新nfc界面
                EventBus.getDefault().post(new LabeledValue("connectBle"));//连接
                nfcDeviceDialog.dismiss();
            });
        }

        nfcMac=getPreferences().getString("nfcble_mac");
        // Mode 1 always shows the list and scans with the shared callback, even when a terminal is
        // already saved.
        if(nfcAction==1) { //重新设置nfc终端
            //打开蓝牙设备列表
            if (!nfcDeviceDialog.isShowing()) {
                nfcDeviceDialog.show();
            }
            ViseBle.getInstance().startScan(scanCallback);
        }else{ //nfcAction==2
            //如果未初始设置nfc终端,直接打开选择蓝牙列表
            if(TextUtils.isEmpty(nfcMac)){
                if (!nfcDeviceDialog.isShowing()) {
                    nfcDeviceDialog.show();
                }
                ViseBle.getInstance().startScan(scanCallback);
            }else{ //针对已经配置过蓝牙nfc了，检测是否可以连通
                // In mode 2 with a saved MAC, no list is shown. A scan filtered to that MAC posts
                // "connectBle" when it finishes, and shows an alert if it times out without
                // finding the device.
                ViseBle.getInstance().startScan(new SingleFilterScanCallback(new IScanCallback() {
                    @Override
                    public void onDeviceFound(BluetoothLeDeviceStore bluetoothLeDeviceStore) {

                    }
                    @Override
                    public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
                        EventBus.getDefault().post(new LabeledValue("connectBle"));//进行连接配置
                    }
                    @Override
                    public void onScanTimeout() { //超时未发现该蓝牙设备
                        showAlertDialog("提示", "没有发现NFC终端", "确定", v -> dismissAlertDialog());
                    }
                }).setDeviceMac(nfcMac));
            }
        }

    }

    /**
     * 蓝牙开启结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on; a refused Bluetooth request does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_BLE_ENABLE) {
            // Calling checkBle again now finds Bluetooth on and goes on to startBleScan.
            checkBle();
        }else if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_NFC_ENABLE) {
            //通知开启蓝牙
            EventBus.getDefault().post(new LabeledValue("enableBle"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvModifyPassword: //修改密码
                Intent intent = new Intent(this, ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.viewMessageSetting: //消息通知设置
                startActivity(new Intent(this, MessageSettingActivity.class));
                break;
            case R.id.viewCheckUpdate: //检查更新
                // The update check goes through XUpdate, and UpdateJsonParser parses the server
                // response.
                XUpdate.newBuild(this).updateUrl("https://update.example/base/app_upgrade/latest_version?sid=YOUR_APP_SID").updateParser(new UpdateJsonParser()).update();
                break;
            case R.id.viewClearCache: //清除缓存
                // This clear shows progress. After the user cache and cookies are cleared, a toast
                // confirms it and refreshCacheSize counts the size again.
                ViewUtil.showAlertWithCancel(context, (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        startClearCache(true, () -> {
                            clearUserCache();
                            clearCookies(getApplicationContext());
                            showToast("清除成功");
                            refreshCacheSize();
                        });
                    }
                }, "您确定要清除本地缓存么？", "本次清除内容包括：\n1、网络数据缓存；\n2、所有图片缓存；\n3、消息中心缓存。", "确定");
                break;
            case R.id.viewNfcCheck: //配置nfc检测
                // The mode is set before the dialog so that any later startBleScan call from this
                // path uses mode 2.
                nfcAction = 2;
                showNfcCheckDialog();
                break;
            case R.id.viewNfcDeviceSetting: //配置nfc终端设备
                // Mode 1 makes startBleScan always open the device list once Bluetooth is on.
                nfcAction = 1;
                checkBle();
                break;
            case R.id.btnLogout: //退出登录
                confirmLogout();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initToolbar, whose findViewById calls bind the fields
        // that refreshView then uses.
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        initToolbar(true);
        refreshView();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) also interrupts the worker, and a cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so result callbacks aren't delivered to this destroyed
        // activity.
        if (null != versionCheckTask && versionCheckTask.getStatus() == AsyncTask.Status.RUNNING) {
            versionCheckTask.cancel(true);//同为true，调用AsyncTask.cancel()来终止任务的运行
        }
        if (null != cacheSizeTask && cacheSizeTask.getStatus() == AsyncTask.Status.RUNNING) {
            cacheSizeTask.cancel(true);
        }
        if (null != clearCacheTask && clearCacheTask.getStatus() == AsyncTask.Status.RUNNING) {
            clearCacheTask.cancel(true);
        }

        super.onDestroy();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means events arrive only while the
        // screen is visible. Because the subscriber is sticky, the last posted event is delivered
        // again on each start.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onStop() {
        // Dismissing the dialog here also stops the BLE scan through its dismiss listener.
        if (nfcDeviceDialog!=null && nfcDeviceDialog.isShowing()){
            nfcDeviceDialog.dismiss();
        }
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新nfc链接信息
     * @param labeledValue 事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateNfcState(LabeledValue labeledValue) {
        // Null events and blank keys are ignored. Only "update" refreshes the terminal row, and
        // the keys this screen posts itself are ignored.
        if(labeledValue==null){
            return;
        }
        if(StringUtils.isBlank(labeledValue.key)){
            return;
        }
        //匹配参数
        if(labeledValue.key.equals("update")){
            refreshNfcDevice(); //设置连接状态
        }
    }
    private void loadHeadImage(String imgPath){
        if (headImage != null) {
            // Loads the logo circle-cropped at high priority and caches every variant on disk;
            // logo_me is used as both placeholder and error image.
            Glide.with(this).asDrawable()
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.placeholderOf(R.drawable.logo_me))
                    .apply(RequestOptions.errorOf(R.drawable.logo_me))
                    .apply(RequestOptions.priorityOf(Priority.HIGH))
                    .apply(RequestOptions.circleCropTransform())
                    .load(imgPath)
                    .into(headImage);
        }
    }
    @Override
    protected void initToolbar(boolean isBackAttach) {
        super.initToolbar(isBackAttach);
        // Binds the view fields used elsewhere; each clickable row is routed to this activity's
        // onClick.
        headImage = findViewById(R.id.imgHeadSculpture);//获取图片
        companyView = findViewById(R.id.tvCompany);//单位名称
        accountView = findViewById(R.id.tvAccount);//账号名称
        checkUpdateView = findViewById(R.id.tvCheckUpdate);//新版本提示
        nfcStateView = findViewById(R.id.tvNfcState);//nfc蓝牙状态检测
        nfcCheckValueView = findViewById(R.id.tvNfcCheckValue);//nfc检测类型
        nfcLineView = findViewById(R.id.viewNfcLine);//nfc分割线view
        // 修改密码
        findViewById(R.id.tvModifyPassword).setOnClickListener(this);
        // 消息通知
        findViewById(R.id.viewMessageSetting).setOnClickListener(this);
        // 检查更新
        findViewById(R.id.viewCheckUpdate).setOnClickListener(this);
        // 清除缓存
        findViewById(R.id.viewClearCache).setOnClickListener(this);
        // nfc检测
        nfcCheckLayout=findViewById(R.id.viewNfcCheck);//nfc检测布局
        nfcCheckLayout.setOnClickListener(this);
        // nfc终端配置
        nfcDeviceSettingLayout=findViewById(R.id.viewNfcDeviceSetting);
        nfcDeviceSettingLayout.setOnClickListener(this);
        // 注销登录
        findViewById(R.id.btnLogout).setOnClickListener(this);
        // Bound last, but before refreshView calls refreshCacheSize.
        cacheSizeView = findViewById(R.id.tvCacheSize);// 缓存显示
    }
    /**
     * 清除WebView的Cookie
     * @param context 上下文
     */
    public static void clearCookies(Context context){
        try{
            // createInstance must run before CookieSyncManager.getInstance. sync then flushes the
            // removal of all cookies, and any exception is printed and ignored.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 启动清除缓存任务，已有任务在运行时不重复启动
     */
    private void startClearCache(boolean showProgress, CacheCleaner.Listener listener) {
        // Returns without calling the listener while a clear is running, so the follow-up steps of
        // a second request are dropped.
        if (null != clearCacheTask && clearCacheTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        clearCacheTask = new CacheCleaner(SettingsActivity.this, showProgress, listener);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            clearCacheTask.execute();
        } else {
            clearCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * 列表显示扫描到的nfc设备
     */
    class BleScanRunnable implements Runnable {

        /**
         * Swapped by updateStore; run reads whatever store is current when it executes, so several
         * quick updates show only the latest list.
         */
        BluetoothLeDeviceStore store;

        public BleScanRunnable(BluetoothLeDeviceStore store) {
            this.store = store;
        }

        public void updateStore(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
            this.store = bluetoothLeDeviceStore;
        }

        @Override
        public void run() {
            // Passes the device list and the screen height to the dialog.
            nfcDeviceDialog.updateDevices(store.getDeviceList(), getScreenHeight());
        }
    }
/* ###########################################   NFC配置 End  #########################################*/

    /**
     * 检查更新最新版本处理
     */
    class VersionCheckListener implements VersionCheckCallback {

        @Override
        public void onResult(AppVersionVO versionInfo) {
            // Progress is dismissed first, whatever the result code.
            dismissProgress();
            // On success the badge is refreshed and isForce equal to 1 picks the forced dialog.
            // Every other code, including 101, only shows the message as a toast.
            if (versionInfo.getCode() == ResData.CODE_SUCCESS) {
                refreshUpdateBadge();
                if (versionInfo.getIsForce() == 1) {//强制更新
                    showForceUpdateDialog(versionInfo);
                } else {//提示更新
                    showOptionalUpdateDialog(versionInfo);
                }
            } else if (versionInfo.getCode() == 101) {
                showToast(versionInfo.getMessage());
            } else {
                showToast(versionInfo.getMessage());
            }
        }

        @Override
        public void onCancelled() {
            dismissProgress();
        }

        /**
         * 强制更新提示
         * @param versionInfo 版本信息
         */
        private void showForceUpdateDialog(AppVersionVO versionInfo) {
            // The forced dialog offers one button, routed to an UpdateClickListener in force mode.
            ViewUtil.showAlert(context, true, new UpdateClickListener(true, versionInfo), "版本更新", AppUpdateChecker.describeVersion(versionInfo), "现在更新");
        }

        /**
         * 提示更新提示
         * @param versionInfo 版本信息
         */
        private void showOptionalUpdateDialog(AppVersionVO versionInfo) {
            // Not cancelable by back or outside touch, so the user must choose "现在更新" or "暂不更新".
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogLightTheme);
            builder.setTitle("版本更新");
            builder.setMessage(AppUpdateChecker.describeVersion(versionInfo));
            builder.setPositiveButton("现在更新", new UpdateClickListener(false, versionInfo));
            builder.setNeutralButton("暂不更新", (dialog, which) -> dialog.dismiss());
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        /**
         * In force mode, failing, cancelling or finishing the download, or pressing any
         * non-positive button, clears the activity stack. onFinish also removes notifications.
         */
        class UpdateClickListener implements DialogInterface.OnClickListener {

            private boolean forceUpdate;
            private AppVersionVO versionInfo;

            public UpdateClickListener(boolean forceUpdate, AppVersionVO versionInfo) {
                this.forceUpdate = forceUpdate;
                this.versionInfo = versionInfo;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {//立即更新
                    // Passes the download URL, size and version name from the server result to
                    // AppUpdateChecker.
                    AppUpdateChecker updateChecker = new AppUpdateChecker(SettingsActivity.this, versionInfo.getDownloadUrl(), versionInfo.getSize(), versionInfo.getVersionName(), new AppUpdateChecker.UpdateListener() {
                        @Override
                        public void onError() {
                            if (forceUpdate) {
                                SystemApplication.getInstance().clearActivitiesFromStack();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (forceUpdate) {
                                SystemApplication.getInstance().clearActivitiesFromStack();
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (forceUpdate) {
                                SystemApplication.getInstance().clearActivitiesFromStack();
                            }
                            cancelNotifications();
                        }

                        @Override
                        public void onInstall() {
                        }
                    });
                } else {
                    if (forceUpdate) {
                        SystemApplication.getInstance().clearActivitiesFromStack();
                    }
                }
            }
        }
    }
    /**
     * 关闭对话框的点击事件
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        private CacheCleaner.Listener callback;
        public CancelClickListener(CacheCleaner.Listener callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
