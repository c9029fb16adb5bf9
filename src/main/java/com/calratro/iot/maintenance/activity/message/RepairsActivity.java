/*
 * Collects a repair request for one message and sends it to the server, optionally with a request
 * to shield the message. onCreate binds the views, builds the completion-date picker and reads the
 * launching extras, which settle the message type and whether the shielding controls are shown and
 * usable. The complete button checks the date and reason, goes through an agreement dialog when
 * shielding is ticked, and ends in submitRepair. That method builds BusiDataHandleParams and runs
 * the request; on success it posts an event, returns RESULT_OK and finishes. Instance state keeps
 * the extras-derived values across recreation.
 */
package com.calratro.iot.maintenance.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.message.dialog.ShieldingAgreementDialog;
import com.calratro.iot.maintenance.event.NamedCount;
import com.calratro.iot.maintenance.task.RequestTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.MessageType;
import com.calratro.iot.maintenance.vo.params.BusiDataHandleParams;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerDialog;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerUtils;

/**
 * 报修
 */
public class RepairsActivity extends BaseCompatActivity implements View.OnClickListener {
    //同意协议
    private ShieldingAgreementDialog agreementDialog = null;
    /**
     * Container of the shielding controls; readExtras hides it when the type key is 9.
     */
    private LinearLayout shieldingLayout = null;
    // 完成时间
    private TextView solveDayText = null;
    /**
     * Master switch for shielding; its checked state decides whether the agreement dialog appears
     * and whether blockFlag is sent as 1 or 0.
     */
    private CheckBox selectMethodCheckBox = null;
    /**
     * Shield method choices: rbOne needs no duration and rbTwo reveals the day options;
     * submitRepair maps them to block type 2 and 1 respectively.
     */
    private RadioButton shieldOneRadio = null;
    private RadioButton shieldTwoRadio = null;
    // 屏蔽方式
    private RadioGroup shieldMethodGroup = null;
    // 选择屏蔽时间
    private TextView shieldTimeText = null;
    // 1天
    private RadioButton oneDayRadio = null;
    // 7天
    private RadioButton sevenDayRadio = null;
    // 15天
    private RadioButton fifteenDayRadio = null;
    // 30天
    private RadioButton thirtyDayRadio = null;
    // 屏蔽时间
    private RadioGroup shieldDayGroup = null;
    // 报修原因
    private EditText repairCauseEdit = null;

    private MessageType messageType;
    // 消息是否已屏蔽
    private int blockState;
    private String ids;
    // 消息类型
    private String typeKey;
    /**
     * Taken from the key_msgs extra and sent unchanged as the request's data source; it stays null
     * when that extra is absent.
     */
    private String dataSource;
    private NotifiesVO notifyData;
    /**
     * Created on the first submit and then reused; its idle state is what stops overlapping
     * submissions.
     */
    private RequestTaskRunner httpRequester;
    /**
     * 计划完成时间
     */
    private long planRepairTime;
    /**
     * Built in initDatePicker. Clicking the completion-date field relies on it already existing.
     */
    DatePickerDialog datePicker;


    /**
     * Launches for a result only when the caller is a DeviceMsgDetailActivity; with any other
     * context the intent is built but nothing is started.
     */
    public static void startForResult(Context mContext, Bundle bundle, int reqCode) {
        Intent intent = new Intent(mContext, RepairsActivity.class);
        intent.putExtras(bundle);
        if (mContext instanceof DeviceMsgDetailActivity) {
            ((DeviceMsgDetailActivity)mContext).startActivityForResult(intent, reqCode);
        }
    }
    /**
     * initViews runs first and assigns every view field that initDatePicker and readExtras use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairs);
        // Must come before initDatePicker and readExtras, which both touch views assigned
        // here.
        initViews(true);
        // Fills in today's date and the current time as defaults, so they are in place even if the
        // user never opens the picker.
        initDatePicker();
        readExtras();

    }

    private void dismissAgreementDialog() {
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }

    }

    /**
     * The navtype extra is read only when extra_data is present, and key_type fills in the message
     * type only when navtype left it null or UNKNOWN. For example, key_type 3 with no extra_data
     * gives FAILURE, while key_type 5 matches no case and leaves messageType null, which
     * submitRepair then sends as fire.
     */
    private void readExtras() {
        setTitle(R.string.title_activity_repair);
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            notifyData = (NotifiesVO) getIntent().getSerializableExtra("extra_data");
            messageType = MessageType.getType(getIntent().getIntExtra("extra_navtype", -1));
            // A non-blank device name replaces the default title set above.
            if (notifyData != null && StringUtils.isNotBlank(notifyData.getDeviceName())) {
                setTitle(notifyData.getDeviceName());
            }

        }
        if (intent.hasExtra("extra_ids")) {
            ids = intent.getStringExtra("extra_ids");
        }
        if (intent.hasExtra("extra_block_state")) {
            blockState = intent.getIntExtra("extra_block_state", 0);
        }
        if (intent.hasExtra("key_type")) {
            typeKey = intent.getStringExtra("key_type");
            if (typeKey != null && (messageType == null || messageType == MessageType.UNKNOWN)) {
                switch (typeKey) {
                    case "0":
                        messageType = MessageType.FIREALARM;
                        break;
                    case "1":
                        messageType = MessageType.ALARM;
                        break;
                    case "2":
                        messageType = MessageType.WARNING;
                        break;
                    case "3":
                        messageType = MessageType.FAILURE;
                        break;
                    case "9":
                        messageType = MessageType.HIDDENHAZARDS;
                        break;
                }
            }
        }
        if (intent.hasExtra("key_msgs")) {
            dataSource = intent.getStringExtra("key_msgs");
        }
        // Type key 9 hides the shielding section and disables the switch. For any other type the
        // section is shown, and the switch is usable only when blockState is 0, so a message that
        // is already blocked cannot be shielded again.
        if ("9".equals(typeKey)) {
            selectMethodCheckBox.setEnabled(false);
            shieldingLayout.setVisibility(View.GONE);
        } else {
            shieldingLayout.setVisibility(View.VISIBLE);
            if (blockState == 0) {
                selectMethodCheckBox.setEnabled(true);
            } else {
                selectMethodCheckBox.setEnabled(false);
            }
        }

    }

    /**
     * Starts with the method radios disabled and the day options hidden. The two listeners below
     * then keep three states in step: switch off leaves the methods disabled, switch on with rbOne
     * enables the methods and hides the days, and switch on with rbTwo shows and enables the days.
     */
    @Override
    protected void initViews(boolean reset) {
        super.initViews(reset);
        shieldingLayout = findViewById(R.id.llShilding);
        solveDayText = this.findViewById(R.id.tvSolveDay);
        solveDayText.setOnClickListener(this);
        selectMethodCheckBox = this.findViewById(R.id.ckbSelectMethod);
        shieldOneRadio = this.findViewById(R.id.rbOne);
        shieldTwoRadio = this.findViewById(R.id.rbTwo);
        shieldMethodGroup = this.findViewById(R.id.rgShieldMethod);
        shieldTimeText = this.findViewById(R.id.tvSelectShieldTime);
        oneDayRadio = this.findViewById(R.id.rbOneDay);
        sevenDayRadio = this.findViewById(R.id.rbSevenDay);
        fifteenDayRadio = this.findViewById(R.id.rbFifteenDay);
        thirtyDayRadio = this.findViewById(R.id.rbThirtyDay);
        shieldDayGroup = this.findViewById(R.id.rgShieldDay);
        repairCauseEdit = this.findViewById(R.id.etRepairCause);

        Button completeButton = findViewById(R.id.btnComplete);
        completeButton.setOnClickListener(this);

        resetShieldOptions(shieldMethodGroup);

        selectMethodCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                for (int i = 0; i < shieldMethodGroup.getChildCount(); i++) {
                    shieldMethodGroup.getChildAt(i).setEnabled(true);
                }
                // Unticking the switch does not clear the radio selection, so ticking it again
                // shows the day options at once if rbTwo is still selected.
                if (shieldTwoRadio.isChecked()) {
                    shieldTimeText.setVisibility(View.VISIBLE);
                    shieldDayGroup.setVisibility(View.VISIBLE);
                    for (int i = 0; i < shieldDayGroup.getChildCount(); i++) {
                        shieldDayGroup.getChildAt(i).setEnabled(true);
                    }
                }
            } else {
                resetShieldOptions(shieldMethodGroup);
            }
        });
        // Moving to rbOne hides and disables the day options, and moving to rbTwo shows and
        // enables them.
        shieldMethodGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbOne:
                    if (shieldOneRadio.isChecked()) {
                        shieldTimeText.setVisibility(View.GONE);
                        shieldDayGroup.setVisibility(View.GONE);
                        for (int i = 0; i < shieldDayGroup.getChildCount(); i++) {
                            shieldDayGroup.getChildAt(i).setEnabled(false);
                        }
                    }
                    break;
                case R.id.rbTwo:
                    if (shieldTwoRadio.isChecked()) {
                        shieldTimeText.setVisibility(View.VISIBLE);
                        shieldDayGroup.setVisibility(View.VISIBLE);
                        for (int i = 0; i < shieldDayGroup.getChildCount(); i++) {
                            shieldDayGroup.getChildAt(i).setEnabled(true);
                        }
                    }
                    break;
            }
        });

    }

    /**
     * Hides the duration controls and disables the method radios passed in, leaving the day
     * radios' enabled state as it was. The parameter shadows the field of the same name.
     */
    private void resetShieldOptions(RadioGroup shieldMethodGroup) {
        shieldTimeText.setVisibility(View.GONE);
        shieldDayGroup.setVisibility(View.GONE);
        for (int i = 0; i < shieldMethodGroup.getChildCount(); i++) {
            shieldMethodGroup.getChildAt(i).setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The picker opens on the date shown in the field, or on today if the field is blank;
            // it relies on datePicker, which initDatePicker creates during onCreate.
            case R.id.tvSolveDay:
                String currentDate = DateUtil.currentDate();
                String compareDate;
                if (StringUtils.isNotBlank(solveDayText.getText().toString())) {
                    compareDate = solveDayText.getText().toString();
                } else {
                    compareDate = currentDate;
                }
                datePicker.show(compareDate);
                break;
            case R.id.btnComplete:
                onCompleteClicked();
                break;
        }
    }

    /**
     * Both fields are trimmed before the checks, so a reason made only of spaces is rejected like
     * an empty one. Validation comes before the agreement dialog, so the dialog only appears for a
     * filled form.
     */
    private void onCompleteClicked() {
        String solveDate = solveDayText.getText().toString().trim();
        String repairReason = repairCauseEdit.getText().toString().trim();
        if (TextUtils.isEmpty(solveDate)) {
            showToast("要求完成时间不能为空");
            return;
        }
        if (TextUtils.isEmpty(repairReason)) {
            showToast("请输入报修原因");
            return;
        }
        if (selectMethodCheckBox.isChecked()) {
            showAgreementDialog();
        } else {
            // 提交保存
            submitRepair();
        }
    }

    /**
     * A new dialog is built on each call and stored in agreementDialog so the confirm listener and
     * dismissAgreementDialog act on it. Confirming without ticking the agree box only shows a
     * toast and leaves the dialog open.
     */
    private void showAgreementDialog() {
        agreementDialog = new ShieldingAgreementDialog(context);
        agreementDialog.setConfirmListener(v -> {

            // 提交保存
            if (agreementDialog.isAgreeChecked()) {
                // submitRepair runs before the dismiss; if a request is already in flight it
                // returns without sending, and the dialog is still dismissed.
                submitRepair();
                dismissAgreementDialog();
            } else {
                showToast("请勾选我已阅读本协议");
            }
        });
        agreementDialog.show();
    }

    /**
     * The first call creates the runner and its listener, and later calls reuse it. While a
     * previous request is not idle a later call returns at once, so repeated taps send one
     * request.
     */
    private void submitRepair() {

        if (httpRequester == null) {
            httpRequester = new RequestTaskRunner(this, new ResultListener() {
                @Override
                public void onResult(ResData data) {
                    // On success a NamedCount event named UP is posted on the default EventBus
                    // before the result is set and the screen closes. On failure the server
                    // message is shown and the form stays open.
                    if (data.getCode() == ResData.CODE_SUCCESS) {
                        showToast("报修成功！");
                        org.greenrobot.eventbus.EventBus.getDefault().post(new NamedCount("UP"));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(data.getMessage());
                    }

                }

                // Hides the progress indicator that showLoading below puts up.
                @Override
                public void onFinish() {
                    dismissProgress();
                }
            });
        } else {
            if (!httpRequester.isIdle()) {
                return;
            }
        }
        this.showLoading("正在提交···");
        // Maps the message type to the string the request expects; fire is the starting value, so
        // ALARM, UNKNOWN and a null type all send fire.
        String type = "fire";
        if (this.messageType == MessageType.FIREALARM) {
            type = "flamingFire";
        } else if (this.messageType == MessageType.ALARM) {
            type = "fire";
        } else if (this.messageType == MessageType.WARNING) {
            type = "warn";
        } else if (this.messageType == MessageType.FAILURE) {
            type = "fault";
        } else if (this.messageType == MessageType.HIDDENHAZARDS) {
            type = "hiddenHazard";
        }
        BusiDataHandleParams params = new BusiDataHandleParams();
        // With shielding ticked, blockFlag is 1, with block type 2 for rbOne, or block type 1 plus
        // an end time of 1, 7, 15 or 30 days for rbTwo; if no day option is checked, no end time
        // is set. Unticked, blockFlag is 0 and neither type nor end time is set.
        if (selectMethodCheckBox.isChecked()) {
            params.setBlockFlag("1");
            if (shieldOneRadio.isChecked()) {
                params.setBlockType("2");
            } else if (shieldTwoRadio.isChecked()) {
                params.setBlockType("1");
                if (oneDayRadio.isChecked()) {
                    params.setEndTime("1");
                } else if (sevenDayRadio.isChecked()) {
                    params.setEndTime("7");
                } else if (fifteenDayRadio.isChecked()) {
                    params.setEndTime("15");
                } else if (thirtyDayRadio.isChecked()) {
                    params.setEndTime("30");
                }
            }

        } else {
            params.setBlockFlag("0");
        }
        // notifyData comes from extra_data or restored state and must be non-null here.
        params.setAggDetails(notifyData.getAggDetails());
        // This holds either the picked date's timestamp or, if the picker was never used, the time
        // set in initDatePicker.
        params.setPlanRepairTime(planRepairTime);
        params.setRepairReason(repairCauseEdit.getText().toString().trim());
        // Handle state and app type are the same for every request from this screen.
        params.setHandleState("3");
        params.setMsgType(type);
        params.setDataSource(dataSource);
        params.setAppType("ipsw");

        httpRequester.execute("http://maintenance.example/rmaw/message_center/handle", null, params.toString(), false);

    }

    /**
     * The picker covers a fixed range of dates, and its callback rejects days before today. For
     * yesterday, daysBetween from today to the picked date is -1, so a toast is shown and neither
     * the field nor planRepairTime changes. Today gives 0 and is accepted.
     */
    private void initDatePicker() {

        long startMillis = DatePickerUtils.parseToMillis("2009-05-01", false);
        long endMillis = DatePickerUtils.parseToMillis("2100-05-01", false);
         datePicker = new DatePickerDialog(this, timestamp -> {
            String  currentDate = DatePickerUtils.formatMillis(timestamp, false);
            long currentMillis = DateUtil.daysBetween(DateUtil.currentDate(), currentDate);
            if (currentMillis < 0) {

                showToast("要求完成时间不能早于今天");
                return;
            }
            planRepairTime = timestamp;

            solveDayText.setText(currentDate);
        }, startMillis, endMillis);
           datePicker.setCancelable(false);
           datePicker.setCanShowPreciseTime(false);
           datePicker.setScrollLoop(false);
           datePicker.setCanShowAnim(false);
            // Defaults: the field shows today and planRepairTime is the current instant, so a
            // submit without picking sends now as the planned repair time.
            solveDayText.setText(DateUtil.currentDate());
            planRepairTime = System.currentTimeMillis();

    }

    /**
     * Saves the extras-derived values so they survive recreation; messageType is stored as its int
     * code and rebuilt with MessageType.getType on restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (notifyData != null) {
            outState.putSerializable("extra_data", notifyData);
        }
        if (messageType != null) {
            outState.putInt("extra_navtype", messageType.getType());
        }
        if (StringUtils.isNotBlank(typeKey)) {
            outState.putString("key_type", typeKey);
        }
        if (StringUtils.isNotBlank(ids)) {
            outState.putString("extra_ids", ids);
        }
        outState.putInt("extra_block_state", blockState);

    }

    /**
     * This runs after onCreate, so restored values replace what readExtras took from the intent.
     * blockState is read even without its key and then falls back to 0.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            notifyData = (NotifiesVO) savedInstanceState.getSerializable("extra_data");
        }
        if (savedInstanceState.containsKey("extra_navtype")) {
            messageType = MessageType.getType(savedInstanceState.getInt("extra_navtype"));
        }
        if (savedInstanceState.containsKey("key_type")) {
            typeKey = savedInstanceState.getString("key_type");
        }
        if (savedInstanceState.containsKey("extra_ids")) {
            ids = savedInstanceState.getString("extra_ids");
        }
        blockState = savedInstanceState.getInt("extra_block_state");
    }
}
