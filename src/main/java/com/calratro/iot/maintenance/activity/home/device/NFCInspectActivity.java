/*
 * Reads an NFC card's UID, looks up the device bound to that card, and offers patrol input or
 * repair for it. A UID can arrive in three ways: a tag intent through processIntent, a "key_uid"
 * launch extra in initData, or a sticky LabeledValue event. Each path checks that the saved
 * account name and password are not blank (logging out if they are), stores the UID with
 * setCardUid and calls fetchDeviceInfo. The reply either opens a bind prompt or fills the reused
 * RiskCheckDialog, whose DeviceActionListener starts the next screen with the current card UID.
 * While a lookup is still running, new tags are ignored.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseNFCActivity;
import com.calratro.iot.maintenance.activity.home.plan.BlePatrolInputActivity;
import com.calratro.iot.maintenance.activity.home.plan.DeviceFeedbackUploadActivity;
import com.calratro.iot.maintenance.event.LabeledValue;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.nfc.NfcIdUtils;
import com.calratro.iot.maintenance.vo.DeviceVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.FeedbackType;
import com.calratro.iot.maintenance.widget.dialog.RiskCheckDialog;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * NFC设备巡查
 */
public class NFCInspectActivity extends BaseNFCActivity {

    private ImageView gifImage;

    /**
     * Created lazily on the first lookup and then reused for every later one; processIntent checks
     * isIdle on it so a second tap cannot start an overlapping request.
     */
    private ResDataTaskRunner deviceRequest;
    /**
     * Built once and reused for every device; its click listener is attached only when it is
     * built, so later lookups swap the device inside actionListener rather than creating a new
     * listener.
     */
    private RiskCheckDialog deviceDialog;
    private DeviceActionListener actionListener;

    /**
     * The window mode and layout are set before super.initToolbar so the base toolbar setup runs
     * against this layout; gifImage is looked up here because initData, which runs later from
     * onCreate, loads the animation into it.
     */
    @Override
    protected void initToolbar(boolean hasBackButton) {
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_inspect);
        super.initToolbar(hasBackButton);

        gifImage = findViewById(R.id.imageView);
    }

    /**
     * Runs once from onCreate; a lookup starts at launch only when the caller passed "key_uid",
     * otherwise the screen just shows the animated prompt and waits for a tag or event.
     */
    private void initData() {
        setTitle("设备巡查");

        Glide.with(this).asGif().load(R.drawable.gif_nfc_inspect).into(gifImage);
        // Blank credentials mean the session has ended, so the user is logged out instead of
        // sending a request that needs a login.
        if(getIntent().hasExtra("key_uid")){
            String accName = getPreferences().getString("accName", "");
            String accPassword = getPreferences().getString("accPassword", "");
            if(StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)){
                showToast("登录超时，请重新登录！");
                logout();
            } else {
                String uuid = getIntent().getStringExtra("key_uid");
                setCardUid(uuid);
                fetchDeviceInfo(uuid);
            }
        }
    }

    /**
     * Handles tag intents from the base class; readOnly only silences the failure toast, and every
     * other step is the same.
     */
    @Override
    protected void processIntent(Intent intent, boolean readOnly) {
        // Returns without touching the card UID or the dialog, so the result of the running lookup
        // still belongs to the card that started it.
        if(deviceRequest != null && !deviceRequest.isIdle()){
            return;// 上次请求没结束，不能读卡
        }
        // An intent without a tag clears the stored UID and closes any open device dialog, so no
        // dialog keeps offering actions for a card that is gone.
        if(null == intent || !intent.hasExtra(NfcAdapter.EXTRA_TAG)){
            setCardUid(null);
            if(!readOnly){
                showToast("读卡失败，请重新放卡！");
            }
            if(deviceDialog != null && deviceDialog.isShowing()){
                deviceDialog.dismiss();
            }
            return;
        }
        // Closes the previous card's dialog before the login check, so it is gone even if the
        // check below logs out.
        if(deviceDialog != null && deviceDialog.isShowing()){
            deviceDialog.dismiss();
        }
        String accName = getPreferences().getString("accName", "");
        String accPassword = getPreferences().getString("accPassword", "");
        if(StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)){
            showToast("登录超时，请重新登录！");
            logout();
            return;
        }
        final Tag myTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // A missing Tag object also clears the IsoDep and MifareClassic handles kept in the base
        // class, not just the UID.
        if(myTag == null){
            setIsoDep(null);
            setMifareClassic(null);
            setCardUid(null);
            if(!readOnly){
                showToast("读卡失败，请重新放卡！");
            }
        } else {
            // Closes any bind prompt left from an earlier card, then vibrates to confirm the read
            // before turning the tag id bytes into a card id string.
            dismissAlertDialog();
            vibrateFeedback();
            String uuid = NfcIdUtils.toCardId(myTag.getId());
            setCardUid(uuid);
            fetchDeviceInfo(getCardUid());
        }
    }

    /**
     * Points the shared listener at this device before the dialog can be clicked, then refills the
     * title, name, install place and model fields and shows the dialog again.
     */
    private void showDeviceDialog(DeviceVO device) {
        if(actionListener == null){
            actionListener = new DeviceActionListener(device);
        } else {
            actionListener.setDevice(device);
        }
        if(deviceDialog == null){
            deviceDialog = new RiskCheckDialog(this);
            deviceDialog.setClickListener(actionListener);
        } else if(deviceDialog.isShowing()) {
            deviceDialog.dismiss();
        }
        deviceDialog.setTitleText(getString(R.string.nfc_device_title));
        deviceDialog.setDeviceNameText(device.getName());
        deviceDialog.setPositionText(device.getInstallPlace());
        deviceDialog.setTypeText(device.getModel());
        deviceDialog.show();
    }

    /**
     * The result listener is bound when the runner is first built and serves every later UID; the
     * progress shown here cannot be cancelled and is dismissed in onFinish.
     */
    private void fetchDeviceInfo(String uuid) {
        if (deviceRequest == null) {
            deviceRequest = new ResDataTaskRunner(NFCInspectActivity.this, new ResultListener() {
                @Override
                public void onResult(ResData data) {
                    // Code -7, and a 201 response without a device id, both show the same bind
                    // prompt; its confirm button opens the binding screen.
                    if (data.getCode() == -7) {
                        showAlertDialog(getString(R.string.nfc_device_title),
                                getString(R.string.nfc_device_message),
                                "绑定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() == R.id.btnConfirm) {
                                            NFCInspectActivity.this.dismissAlertDialog();
                                            startActivity(new Intent(NFCInspectActivity.this, DeviceBindingActivity.class));
                                        }
                                    }
                                });
                        return;
                    }
                    // Any code other than -7 or success is reported with the server's own message,
                    // and no dialog opens.
                    if(data.getCode() != ResData.CODE_SUCCESS){
                        showToast(data.getMessage());
                        return;
                    }
                    // A reply that parses to null or to a device with no id counts as an unbound
                    // card.
                    DeviceVO device = (DeviceVO) parseObject(data.getData(), DeviceVO.class);
                    if(device == null || device.getId() == null){
                        showAlertDialog(getString(R.string.nfc_device_title),
                                getString(R.string.nfc_device_message),
                                "绑定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() == R.id.btnConfirm) {
                                            NFCInspectActivity.this.dismissAlertDialog();
                                            startActivity(new Intent(NFCInspectActivity.this, DeviceBindingActivity.class));
                                        }
                                    }
                                });
                        return;
                    }
                    showDeviceDialog(device);
                }
                @Override
                public void onFinish() {
                    dismissProgress();
                }
            });
        }
        updateProgressCancelable("加载中···", false);
        // The card UID fills the %1$s placeholder in the request path.
        deviceRequest.execute(String.format(Locale.CHINA, "http://api.example/maintenance/patrol_cards/%1$s/device_info", uuid));
    }

    /**
     * Sticky delivery on the main thread means an event posted before this screen registered in
     * onStart is still handled once it registers; only events keyed with this class's simple name
     * and a non-empty value start a lookup.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void NFCEvent(LabeledValue event){
        if(NFCInspectActivity.class.getSimpleName().equals(event.key)){
            // 设备巡检
            String uid = event.value;
            if(!TextUtils.isEmpty(uid)){
                setCardUid(uid);
                fetchDeviceInfo(getCardUid());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Registration here is paired with unregister in onStop, so events are received only while the
     * screen is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Glide requests resume here and pause in onPause, so the animated prompt runs only while the
     * screen is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the latest looked-up device for the dialog's two buttons; both buttons close the
     * dialog before opening the next screen.
     */
    class DeviceActionListener implements View.OnClickListener {

        DeviceVO device;

        public DeviceActionListener(DeviceVO device) {
            this.device = device;
        }

        public void setDevice(DeviceVO device) {
            this.device = device;
        }

        @Override
        public void onClick(View v) {
            // Patrol input receives the device id, with an empty string when the id is null, plus
            // the current card UID, the device-patrol feedback type and the device position.
            if(v.getId() == R.id.btnPatrolInput) {
                deviceDialog.dismiss();
                Intent intent = new Intent(context, BlePatrolInputActivity.class);
                intent.putExtra("extra_deviceid", device.getId() == null ? "" : device.getId());
                intent.putExtra("extra_cardid", getCardUid());
                intent.putExtra("extra_feedbackType", FeedbackType.DEVICE_PATROL.getTypeInt());
                if(device != null){
                    intent.putExtra("extra_position", device.getPosition());
                }
                startActivity(intent);
            } else if(v.getId() == R.id.btnRepair) {
                // Repair passes the whole device object under "extra_data" instead of separate
                // fields.
                deviceDialog.dismiss();
                Intent intent = new Intent(context, DeviceFeedbackUploadActivity.class);
                intent.putExtra("extra_feedbackType", FeedbackType.DEVICE_PATROL.getTypeInt());
                intent.putExtra("extra_data", device);
                startActivity(intent);
            }
        }

    }

}
