/*
 * Shows the configuration values of one air switch read from the server and opens an input screen
 * for each value the user taps, reloading after a successful edit. onCreate must call initToolbar
 * before initData, because initToolbar looks up the views and sets their listeners, and initData
 * then shows the spinner and starts the first load. loadData posts the device sid through a reused
 * ResDataTaskRunner. ConfigResultCallback then passes the parsed AirConfigVO to bindConfig and
 * clears the spinner when the request ends. Any screen opened for a result that returns RESULT_OK
 * triggers the same reload.
 */
package com.calratro.iot.maintenance.activity.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.vo.AirConfigVO;
import com.calratro.iot.maintenance.vo.FireFightingDeviceVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.params.AirConfigParams;

public class AirSwitchConfigActivity extends BaseCompatActivity implements View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    /**
     * The device being configured, taken from the intent extra or the saved state; loadData,
     * onClick and openInput dereference it, so it must be set before any of them runs.
     */
    private FireFightingDeviceVO device;

    private TextView voltageAlarmText;
    private LinearLayout voltageAlarmLayout;
    private TextView overcorrectText;
    private LinearLayout overcorrectLayout;
    private TextView monthElectricityText;
    private LinearLayout monthElectricityLayout;
    private TextView leakAlarmText;
    private LinearLayout leakAlarmLayout;
    private TextView leakActionText;
    private LinearLayout leakActionLayout;
    private ImageView lockImage;
    private LinearLayout lockView;

    /**
     * Request codes passed to InputActivity, one per editable value; onActivityResult never reads
     * them and reloads on any RESULT_OK.
     */
    private final int typeVoltage = 0;
    private final int typeOvercorrect = 1;
    private final int typeElectricity = 2;
    private final int typeLeakAlarm = 3;
    private final int typeLeakAction = 4;

    /**
     * Flips between 0 and 1 when the lock dialog is confirmed; in this class it only selects the
     * lock icon.
     */
    private int lockState = 0;
    private LinearLayout leakCheckLayout;
    private LinearLayout leakView;
    /**
     * Separator shown and hidden together with the overcurrent row in bindConfig.
     */
    private ImageView sepLineImage;

    /**
     * Must run after initToolbar, since it uses refreshLayout, which initToolbar assigns.
     */
    private void initData() {
        setTitle(R.string.title_activity_air_switch_config);
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            device = (FireFightingDeviceVO) intent.getSerializableExtra("extra_data");
        }
        // The spinner is turned on by hand here because refresh() called from code does not go
        // through the swipe gesture; ConfigResultCallback.onFinish turns it off.
        refreshLayout.setRefreshing(true);
        refresh();
    }

    /**
     * Runner and callback are created on the first load and reused for every later refresh.
     */
    ResDataTaskRunner configRequest;
    ConfigResultCallback configCallback;

    /**
     * The first call only creates the callback; on later calls a busy runner makes it return
     * early, so a second pull during a load is dropped and the running request's onFinish still
     * clears the spinner.
     */
    private void loadData() {
        if (configCallback == null) {
            configCallback = new ConfigResultCallback();
        } else if (configRequest != null && !configRequest.isIdle()) {
            return;
        }
        if (configRequest == null) {
            configRequest = new ResDataTaskRunner(this.context, configCallback);
        }
        AirConfigParams params = new AirConfigParams();
        // The server identifies the part by the device sid, and that is the only field set for a
        // read.
        params.setPartSid(device.getSid());
        configRequest.execute("http://server.example/app/control/config", params.toString());
    }

    private void refresh() {
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is ignored, so a result from InputActivity (codes 0 to 4) or
        // LeakSelfChecking (code 0) reloads the whole configuration the same way.
        if (resultCode == RESULT_OK) {
            refreshLayout.setRefreshing(true);
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llVoltageAlarm:
                // While the part state code is "1", a tip dialog replaces editing for voltage,
                // overcurrent, leak alarm and leak action; the monthly electricity row has no such
                // check.
                if (device.getPartStateCode().equals("1")) {
                    showAlertDialog(getString(R.string.air_tip_title),
                            getString(R.string.air_tip_msg)
                    );
                } else {
                    // The current text, such as "180-250" from bindConfig, is passed on as the
                    // starting value.
                    openInput(getString(R.string.title_config_overvoltage), "overvoltage", voltageAlarmText, typeVoltage);
                }
                break;
            case R.id.llOvercorrect:
                if (device.getPartStateCode().equals("1")) {
                    showAlertDialog(getString(R.string.air_tip_title),
                            getString(R.string.air_tip_msg)
                    );
                } else {
                    openInput(getString(R.string.title_config_over_correct), "overloadCurrent", overcorrectText, typeOvercorrect);
                }
                break;
            case R.id.llMonthElectricity:
                openInput(getString(R.string.title_config_month_elec), "electricity", monthElectricityText, typeElectricity);
                break;
            case R.id.llLeakAlarm:
                if (device.getPartStateCode().equals("1")) {
                    showAlertDialog(getString(R.string.air_tip_title),
                            getString(R.string.air_tip_msg)
                    );
                } else {
                    openInput(getString(R.string.title_config_leak_alarm), "leakageAlarm", leakAlarmText, typeLeakAlarm);
                }
                break;
            case R.id.llLeakAction:
                if (device.getPartStateCode().equals("1")) {
                    showAlertDialog(getString(R.string.air_tip_title),
                            getString(R.string.air_tip_msg)
                    );
                } else {
                    openInput(getString(R.string.title_config_leak_action), "leakageAction", leakActionText, typeLeakAction);
                }
                break;
            case R.id.ivLockManually:
                showAlertDialog(getString(R.string.air_tip_title),
                        getString(R.string.air_tip_msg_lock), getString(R.string.btn_text_ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Runs only when the user confirms the dialog; state 1 shows
                                // icon_kai and state 0 shows icon_guan.
                                if (lockState == 0) {
                                    lockState = 1;
                                    lockImage.setImageResource(R.drawable.icon_kai);
                                } else {
                                    lockState = 0;
                                    lockImage.setImageResource(R.drawable.icon_guan);
                                }
                            }
                        });
                break;
            case R.id.llLeakCheckView:
                Bundle leak = new Bundle();
                leak.putSerializable("extra_data", device);
                // Request code 0 is the same as typeVoltage; this does not matter because
                // onActivityResult treats every OK result alike.
                LeakSelfChecking.startForResult(this.context, LeakSelfChecking.class, leak, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar calls findViewById, or every lookup would
        // return null.
        setContentView(R.layout.activity_air_switch_config);
        this.initToolbar(true);
        this.initData();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("extra_data")) {
                device = (FireFightingDeviceVO) savedInstanceState.getSerializable("extra_data");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (device != null) {
            outState.putSerializable("extra_data", device);
        }
    }

    @Override
    protected void initToolbar(boolean show) {
        super.initToolbar(show);

        refreshLayout = this.findViewById(R.id.swiprefresh);
        //设置颜色变化
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        voltageAlarmText = this.findViewById(R.id.tvVoltageAlarm);
        voltageAlarmLayout = this.findViewById(R.id.llVoltageAlarm);
        voltageAlarmLayout.setOnClickListener(this);
        overcorrectText = this.findViewById(R.id.tvOvercorrect);
        overcorrectLayout = this.findViewById(R.id.llOvercorrect);
        overcorrectLayout.setOnClickListener(this);
        monthElectricityText = this.findViewById(R.id.tvMonthElectricity);
        monthElectricityLayout = this.findViewById(R.id.llMonthElectricity);
        monthElectricityLayout.setOnClickListener(this);
        leakAlarmText = this.findViewById(R.id.tvLeakAlarm);
        leakAlarmLayout = this.findViewById(R.id.llLeakAlarm);
        leakAlarmLayout.setOnClickListener(this);
        leakActionText = this.findViewById(R.id.tvLeakAction);
        leakActionLayout = this.findViewById(R.id.llLeakAction);
        leakActionLayout.setOnClickListener(this);
        lockImage = this.findViewById(R.id.ivLockManually);
        lockImage.setOnClickListener(this);
        leakView = findViewById(R.id.llLeakView);
        lockView = findViewById(R.id.llLockView);
        leakCheckLayout = this.findViewById(R.id.llLeakCheckView);
        sepLineImage = findViewById(R.id.ivSepLineOc);
        leakCheckLayout.setOnClickListener(this);

        //设置下拉事件
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * <p>Title: startForResult</p>
     * <p>Description: 有返回值的跳转</p>
     *
     * @param context       上下文对象
     * @param clazz         页面
     * @param bundle        数据
     * @param requestCode   请求码
     */
    public static void startForResult(Context context, Class<?> clazz, Bundle bundle,
                                      int requestCode) {
        // The context must be a BaseCompatActivity, or the cast throws ClassCastException; the
        // result returns to that activity's onActivityResult.
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((BaseCompatActivity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Packs the part sid, the server field key in type and the value now on screen into
     * AirConfigParams under "extra_data", with the title under "key_title". For example, a tap on
     * a monthly electricity row showing "120" sends type "electricity", value "120" and request
     * code 2.
     */
    private void openInput(String title, String type, TextView textView, int requestCode) {
        Bundle bundle = new Bundle();
        AirConfigParams params = new AirConfigParams();
        params.setPartSid(device.getSid());
        params.setType(type);
        params.setValue(textView.getText().toString());
        bundle.putSerializable("extra_data", params);
        bundle.putString("key_title", title);
        InputActivity.startForResult(context, InputActivity.class, bundle, requestCode);
    }

    private void bindConfig(AirConfigVO config) {
        // Always shown as undervoltage-overvoltage; in Java string concatenation a null part
        // appears as the text "null".
        voltageAlarmText.setText(config.getUndervoltage() + "-" + config.getOvervoltage());
        // A blank or absent value hides the whole row, so that setting cannot be tapped; the
        // overcurrent separator follows the row's visibility.
        if (StringUtils.isNotBlank(config.getOverloadCurrent())) {
            overcorrectLayout.setVisibility(View.VISIBLE);
            sepLineImage.setVisibility(View.VISIBLE);
            overcorrectText.setText(config.getOverloadCurrent());
        } else {
            overcorrectLayout.setVisibility(View.GONE);
            sepLineImage.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(config.getElectricity())) {
            monthElectricityLayout.setVisibility(View.VISIBLE);
            monthElectricityText.setText(config.getElectricity());
        } else {
            monthElectricityLayout.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(config.getLeakageAlarm())) {
            leakAlarmLayout.setVisibility(View.VISIBLE);
            leakAlarmText.setText(config.getLeakageAlarm());
        } else {
            leakAlarmLayout.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(config.getLeakageAction())) {
            leakActionLayout.setVisibility(View.VISIBLE);
            leakActionText.setText(config.getLeakageAction());
        } else {
            leakActionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A non-success code shows the server message and leaves the views unchanged, as does a body
     * that parses to null; in either case onFinish clears the spinner.
     */
    class ConfigResultCallback implements ResultListener {

        @Override
        public void onResult(ResData resData) {
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                showToast(resData.getMessage());
                return;
            }
            AirConfigVO resultObj = parseObject(resData.getData(), AirConfigVO.class);
            if (resultObj != null) {
                bindConfig(resultObj);
            }
        }

        @Override
        public void onFinish() {
            refreshLayout.setRefreshing(false);
        }
    }

    private void bindPush() {

    }
}
