/*
 * Pairs a device identifier read from a barcode with a card UID read over NFC, and sends the pair
 * to a binding endpoint. The camera scanner supplies the identifier through onScanCompleted. The
 * card UID comes from an NFC intent in processIntent or from a sticky EventBus value in NFCEvent.
 * Whichever value arrives second opens a confirmation dialog, and its positive button submits the
 * request. Both values are shared fields that are cleared after a successful bind or a declined
 * dialog. While a request is running, scans are rescheduled and card reads are ignored.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.android.third.util.StringUtils;
import com.android.third.util.ViewUtil;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseNFCActivity;
import com.calratro.iot.maintenance.event.LabeledValue;
import com.calratro.iot.maintenance.task.RequestTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.DensityUtil;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.widget.zxing.ScanCompletionListener;
import com.calratro.iot.maintenance.widget.zxing.ScannerView;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

import java.util.List;
import java.util.Locale;

import org.apache.shiro.codec.Hex;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class DeviceBindingActivity extends BaseNFCActivity
        implements ScanCompletionListener, EasyPermissions.PermissionCallbacks{

    /**
     * Tags the camera permission request so the EasyPermissions callbacks react only to it.
     */
    private static final int REQUEST_CODE_CAMERA = 0x2710;
    private ScannerView scannerView;
    private Result lastResult;
    private AlertDialog confirmDialog;
    /**
     * Created on the first confirmed bind and reused afterwards; its isIdle state is the guard
     * checked by the scan, NFC-intent and event handlers.
     */
    private RequestTaskRunner bindRequest;
    /**
     * Text of the last scanned barcode; it survives recreation through the "extra_deviceid" key.
     */
    private String deviceId;

    /**
     * Configures the scanner view, not NFC: beep sound, green laser, frame geometry and hint text.
     */
    private void setupNfc(){
        setTitle(R.string.title_activity_device_binding);
        scannerView.setMediaResId(R.raw.zxing_beep);
        scannerView.setLaserColor(Color.GREEN);
        scannerView.setLaserFrameTopMargin(80);
        // The frame spans the screen width minus a 50dp margin on each side, with height half the
        // width; on a 1080px screen at density 3, width = 1080 - 150*2 = 780 and height = 390.
        int width = getScreenWidth() - DensityUtil.dip2px(this, 50.0F) * 2;
        int height = width / 2;
        scannerView.setFrameSize(width, height);
        scannerView.setLaserLineHeight(1);
        scannerView.setHintText("将取景框对准条形码，即可自动扫描", 15, 0, false, 0);
    }
    
    
    /**
     * Submits the binding rather than opening settings; it is reached only from the dialog's
     * positive button.
     */
    private void openNfcSettings() {
        if(bindRequest==null){
            bindRequest = new RequestTaskRunner(this, new ResultListener() {
                @Override
                public void onResult(ResData resData) {
                    // A failure shows the server message and closes the screen; a success clears
                    // both values so the next device and card pair starts empty.
                    if(resData.getCode() != ResData.CODE_SUCCESS) {
                        showToast(resData.getMessage());
                        finish(); // 退出
                    } else {
                        showToast("绑定成功！");
                        setCardUid(null);
                        setDeviceId(null);
                    }
                }
    
                @Override
                public void onFinish() {
                    // Runs after either outcome, so scanning always resumes one second after the
                    // request ends.
                    dismissProgress();
                    resumeScanDelayed(1000);
                }
            });
        }
        // The progress dialog cannot be cancelled, so the user cannot start a second bind while
        // this one runs.
        updateProgressCancelable("正在提交···", false);
        // Both values are URI-encoded into path segments, device identifier first and card UID
        // second.
        String taskUrl = String.format(Locale.CHINA,
                "http://api.maintenance.example/rmaw/patrol_cards/bind/%1$s/%2$s",
                Uri.encode(deviceId), Uri.encode(getCardUid()));
        bindRequest.execute(taskUrl, null, true);
    }

    private void resetLastResult() {
        lastResult = null;
    }

    private void showBindConfirmDialog() {
        // The dialog is kept in a field so a later scan or card read can dismiss it before acting.
        confirmDialog = ViewUtil.showAlert(this, true,
                new BindConfirmListener(), "温馨提示", "目标标识、卡号已获取，是否绑定？", "是", "否");
    }
    
    /**
     * Not cancelable, so the user must choose: the negative button asks for the camera permission
     * again, the positive button leaves the screen.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(context)
                .setTitle("提醒")
                .setMessage("拒绝该项权限，绑卡功能将不能使用")
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    initBeepPlayer();
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .setCancelable(false)
                .create().show();
    }
    
    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    
    /**
     * NFC事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void NFCEvent(LabeledValue kv){
        
        if(bindRequest!=null && !bindRequest.isIdle()) {
            return;
        }
        if(confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss(); //先关闭对话框
        }
        String accName = getPreferences().getString("accName", "");
        String accPassword = getPreferences().getString("accPassword", "");
        if(StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
            showToast("登录超时，请重新登录！");
            logout();
        } else {
            dismissAlertDialog();
            if (DeviceBindingActivity.class.getSimpleName().equals(kv.key)) {
                final String cardNumber = kv.value;
                if (!TextUtils.isEmpty(cardNumber)) {
                    setCardUid(cardNumber);
                    if(StringUtils.isNotBlank(deviceId)) {
                        showBindConfirmDialog();
                    } else {
                        showToast("卡号获取成功！");
                    }
                }
            }
        }
    }

    /**
     * Starts scanning if the camera permission is held, otherwise requests it. Below API 23 this
     * does nothing, and scanning starts from onResume.
     */
    public void initBeepPlayer() {
        String[] perms = {Manifest.permission.CAMERA};
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (EasyPermissions.hasPermissions(this, perms)) {
                scannerView.startScan();
            } else {
                EasyPermissions.requestPermissions(this, "维保助手需要获取相机权限,以保证APP正常绑卡", REQUEST_CODE_CAMERA, perms);
            }
        }
    }

    /**
     * The layout and scannerView are bound here; the lifecycle and scan methods all dereference
     * scannerView.
     */
    @Override
    protected void initToolbar(boolean visible) {
        setWindowMode(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_device_binding);
        super.initToolbar(visible);
        // Registering this activity as listener routes every decode result to onScanCompleted.
        scannerView = findViewById(R.id.scanner_view);
        scannerView.setOnScannerCompletionListener(this);
        initBeepPlayer();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    
        // 从应用设置页返回
        if (requestCode == 16061) {
            // Request code 16061 is the return from the EasyPermissions app-settings screen; if
            // the camera is still denied, the screen closes.
            String[] perms = {Manifest.permission.CAMERA};
            if (EasyPermissions.hasPermissions(this, perms)) {
                resumeScanDelayed(1000);
            } else {
                finish();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupNfc();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && lastResult != null) {
            resumeScanDelayed(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onPause() {
        // Stops the camera before the base pause logic so it is not held while the screen is
        // hidden.
        scannerView.stopScan();
        super.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key exists only when deviceId was non-blank at save time.
        if(savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
    }
    
    @Override
    public void onResume() {
        // Restarts the camera on each return to the foreground.
        scannerView.startScan();
        resetLastResult();
        super.onResume();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(StringUtils.isNotBlank(deviceId)) {
            outState.putString("extra_deviceid", deviceId);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Registration is limited to onStart through onStop, so NFCEvent only runs while the
        // screen is visible.
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every path that re-arms scanning goes through here, with a delay of 0, 1000 or 3000 ms.
     */
    private void resumeScanDelayed(long delayMS) {
        // 重新开始识别
        scannerView.setScanDelay(delayMS);
        resetLastResult();
    }
    
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switch(requestCode) {
            case REQUEST_CODE_CAMERA:
                resumeScanDelayed(1000);
                break;
        }
    }
    
    @Override
    public void onScanCompleted(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
        // A busy request pushes the next decode three seconds out instead of acting on it.
        if(bindRequest!=null && !bindRequest.isIdle()) {
            resumeScanDelayed(3000);
            return;
        }
        if (rawResult == null) {
            showToast("未发现条形码!");
            resumeScanDelayed(1000);
            return;
        }
        final String result = rawResult.getText();
        // An empty decode counts as a failed scan and is retried after one second.
        if (result.equals("")) {
            showToast("扫描失败!");
            resumeScanDelayed(1000);
        } else {
            // A new barcode replaces the previous identifier even while a confirmation is pending,
            // so that dialog is closed first.
            if(confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss(); //先关闭对话框
            }
            setDeviceId(result);
            showToast(result);
            // When a card is already known, scanning is not re-armed here; it resumes after the
            // dialog choice or after the request finishes.
            if(StringUtils.isNotBlank(getCardUid())) {
                showBindConfirmDialog();
            } else {
                showToast("目标标识获取成功！");
                resumeScanDelayed(1000);
            }
        }
        
    }
    
    /**
     * Handles a card tap. A missing intent or tag clears the card UID and, unless silent, asks the
     * user to present the card again. A present tag still needs stored credentials, or the user is
     * logged out.
     */
    @Override
    protected void processIntent(Intent intent, boolean silent) {
        if(bindRequest!=null && !bindRequest.isIdle()) {
            return;
        }
        if(intent == null || !intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            setCardUid(null);
            if(!silent) {
                showToast("读卡失败，请重新放卡！");
            }
            if(confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss(); //先关闭对话框
            }
            return;
        } else {
            if(confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss(); //先关闭对话框
            }
            String accName = getPreferences().getString("accName", "");
            String accPassword = getPreferences().getString("accPassword", "");
            if(StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
                showToast("登录超时，请重新登录！");
                logout();
                return;
            }
        }
        // 取出封装在intent中的TAG
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if(tag == null) {
            // A null tag also clears the base class's IsoDep and MifareClassic references along
            // with the UID.
            setIsoDep(null);
            setMifareClassic(null);
            setCardUid(null);
            if(!silent) {
                showToast("读卡失败，请重新放卡！");
            }
            return;
        }
        // The UID is the tag id bytes as lowercase hex, so bytes 0x04 0xA1 give "04a1".
        setCardUid(Hex.encodeToString(tag.getId()));
        if(StringUtils.isNotBlank(deviceId)) {
            showBindConfirmDialog();
        } else {
            showToast("卡号获取成功！");
        }
    }

    /**
     * Reacts only to the camera request. A permanent denial opens the settings prompt, whose
     * return lands in onActivityResult; a simple denial shows the in-app retry dialog.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if(requestCode != REQUEST_CODE_CAMERA) {
            return;
        }
        if(EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("相机权限已经被您拒绝")
                    .setRationale("如果不打开此权限则无法使用该功能,点击确定去打开权限")
                    .build().show();
        } else {
            showPermissionDeniedDialog();
        }
    }

    /**
     * Handles both buttons of the bind confirmation dialog.
     */
    class BindConfirmListener implements DialogInterface.OnClickListener {

        public BindConfirmListener() {}

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // -1 is DialogInterface.BUTTON_POSITIVE. Any other button discards both the card UID
            // and the device identifier and rescans after one second.
            if(which == -1) {
                openNfcSettings(); // 确定按钮对应 -1
            } else {
                setCardUid(null);
                setDeviceId(null);
                resumeScanDelayed(1000);
            }
        }
    }

}
