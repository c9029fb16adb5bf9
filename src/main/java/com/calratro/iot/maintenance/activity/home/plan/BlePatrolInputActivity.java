/*
 * Records one patrol, upkeep, check or inspection visit to a device. The device's inspection
 * standards are fetched and shown as one input row each; the user fills every value, may add a
 * remark, and a single PatrolRecordVO is posted. showStandards fills the standards list and
 * valueViews together, and they must stay index-aligned because submit pairs standards.get(i) with
 * valueViews.get(i). Each network call runs through a GenericTaskRunner: load performs the
 * request, onResult handles the response and onFinish hides the progress dialog. The infrared
 * button opens InfraredPatrolActivity, and the temperature it returns is appended to the remark.
 */
package com.calratro.iot.maintenance.activity.home.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.urls.ApiUrls;
import com.calratro.iot.maintenance.vo.PatrolRecordVO;
import com.calratro.iot.maintenance.vo.PatrolStandardVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.FeedbackType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 巡检录入：载入设备的巡检标准项，逐项填写巡检值后提交一条巡检记录
 */
public class BlePatrolInputActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Request code that matches the infrared result in onActivityResult.
     */
    private static final int REQUEST_INFRARED = 14;

    private TextView positionView;
    private LinearLayout itemsLayout;
    private EditText remarkView;

    private String deviceId;
    private String cardId;
    private int feedbackType;
    /** 巡检计划记录ID（巡检工单进入时） */
    private String planRecordId;
    /** 保养/检测任务记录ID（保养、检测任务进入时） */
    private String taskRecordId;
    private String position;

    private List<PatrolStandardVO> standards = new ArrayList<>();
    private List<EditText> valueViews = new ArrayList<>();

    private GenericTaskRunner<ResData> standardTask;
    private GenericTaskRunner<ResData> submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ble_patrol_input);
        initToolbar(true);
        // readExtras writes into positionView, so it must run after initToolbar has looked up the
        // views.
        readExtras();
        loadStandards();
    }

    @Override
    protected void initToolbar(boolean isBack) {
        super.initToolbar(isBack);
        positionView = findViewById(R.id.tvPosition);
        itemsLayout = findViewById(R.id.llItems);
        remarkView = findViewById(R.id.etRemark);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        findViewById(R.id.tvInfrared).setOnClickListener(this);
    }

    private void readExtras() {
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("extra_deviceid");
        cardId = intent.getStringExtra("extra_cardid");
        // A missing feedback type defaults to device patrol, which also gives the default "巡检录入"
        // title.
        feedbackType = intent.getIntExtra("extra_feedbackType", FeedbackType.DEVICE_PATROL.getTypeInt());
        planRecordId = intent.getStringExtra("key_record_id");
        taskRecordId = intent.getStringExtra("extra_ids");
        position = intent.getStringExtra("extra_position");
        positionView.setText(position);
        if (feedbackType == FeedbackType.DEVICE_UPKEEP.getTypeInt()) {
            setTitle("保养录入");
        } else if (feedbackType == FeedbackType.DEVICE_CHECK.getTypeInt()) {
            setTitle("检测录入");
        } else if (feedbackType == FeedbackType.DEVICE_JINCHA.getTypeInt()) {
            setTitle("检查录入");
        } else {
            setTitle("巡检录入");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the standard load if loadStandards started one.
        if (standardTask != null) {
            standardTask.cancelAll();
        }
        super.onDestroy();
    }

    /** 载入设备的巡检标准 */
    private void loadStandards() {
        // Without a device id no request is made and the item list stays empty, so a later submit
        // reports that there is nothing to submit.
        if (StringUtils.isBlank(deviceId)) {
            showToast("未获取到设备信息");
            return;
        }
        standardTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
            @Override
            public ResData load() {
                return HttpClientUtil.getAuth(BlePatrolInputActivity.this,
                        String.format(ApiUrls.DEVICE_PATROL_STANDARD_URL, deviceId));
            }

            @Override
            public void onResult(ResData result) {
                // On a failed or empty response no rows are shown and standards stays empty.
                if (result.getCode() != ResData.CODE_SUCCESS) {
                    showToast(result.getMessage());
                    return;
                }
                List<PatrolStandardVO> list = parseArray(result.getData(), PatrolStandardVO.class);
                if (list == null || list.isEmpty()) {
                    showToast("该设备没有巡检标准");
                    return;
                }
                // Sorted by PatrolStandardVO's own ordering, which decides the row order and so
                // the order values are submitted in.
                Collections.sort(list);
                showStandards(list);
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
        showLoading("加载中···");
        standardTask.execute();
    }

    private void showStandards(List<PatrolStandardVO> list) {
        standards = list;
        // Clearing both the input list and the layout keeps rows and standards matched if
        // standards are shown a second time.
        valueViews.clear();
        itemsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (PatrolStandardVO standard : list) {
            View row = inflater.inflate(R.layout.listitem_patrol_input, itemsLayout, false);
            ((TextView) row.findViewById(R.id.tvName)).setText(standard.getName());
            // The reference text prefers normalCondition. Otherwise it is the standard value
            // followed by its unit, e.g. value 220 with unit "V" gives "220V", and a null value
            // gives an empty reference.
            String unit = standard.getUnit() == null ? "" : standard.getUnit();
            String reference = StringUtils.isNotBlank(standard.getNormalCondition())
                    ? standard.getNormalCondition() : (standard.getValue() == null ? "" : standard.getValue() + unit);
            ((TextView) row.findViewById(R.id.tvStandard)).setText("参考标准：" + reference);
            EditText valueView = row.findViewById(R.id.etValue);
            // The unit hint is set only when a unit exists; otherwise the layout's own hint stays.
            if (StringUtils.isNotBlank(unit)) {
                valueView.setHint("请输入巡检值（" + unit + "）");
            }
            valueViews.add(valueView);
            itemsLayout.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            submit();
        } else if (v.getId() == R.id.tvInfrared) {
            InfraredPatrolActivity.launchForResult(this, REQUEST_INFRARED);
        }
    }

    /** 红外检测返回的测温结果记入备注 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INFRARED && resultCode == RESULT_OK && data != null) {
            // The label and temperature are appended to whatever remark is already typed, so
            // repeated scans add to it rather than replace it.
            remarkView.append(getString(R.string.thermal_btn_infrared) + " " + data.getStringExtra(InfraredPatrolActivity.EXTRA_TEMPERATURE));
        }
    }

    private void submit() {
        if (standards.isEmpty()) {
            showToast("没有可提交的巡检项");
            return;
        }
        final PatrolRecordVO record = new PatrolRecordVO();
        // Every item is required, and the first blank value stops the submit with a toast naming
        // that item. Each entered value is written into the loaded standard itself, so those same
        // objects are what get serialised.
        for (int i = 0; i < standards.size(); i++) {
            String value = valueViews.get(i).getText().toString().trim();
            if (StringUtils.isBlank(value)) {
                showToast("请填写" + standards.get(i).getName());
                return;
            }
            PatrolStandardVO standard = standards.get(i);
            standard.setValue(value);
            record.addLstStandardVal(standard);
        }
        // While a submit is still running, an extra tap is ignored. This check comes after
        // validation, so blank items are still reported.
        if (submitTask != null && !submitTask.isIdle()) {
            return;
        }
        // Blank or non-numeric ids become null through parseId instead of failing the submit.
        record.setDeviceId(parseId(deviceId));
        record.setCardCode(cardId);
        record.setPosition(position);
        record.setPlanRecordId(parseId(planRecordId));
        record.setRecordId(parseId(taskRecordId));
        record.setPatrolType(String.valueOf(feedbackType));
        record.setSubmitType(2); // 逐项录入了巡检值，记录可查看其巡检内容
        // The patrol time is the moment of submitting, in epoch milliseconds.
        record.setPatrolTime(System.currentTimeMillis());
        record.setRemark(remarkView.getText().toString().trim());
        // The org id is sent only when a cached user with an org id exists.
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        if (user != null && user.getOrgId() != null) {
            record.setOrgId(String.valueOf(user.getOrgId()));
        }
        submitTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
            @Override
            public ResData load() {
                return HttpClientUtil.sendAuthForm(BlePatrolInputActivity.this, ApiUrls.PATROL_RECORD_URL,
                        JSON.toJSONString(record), true);
            }

            @Override
            public void onResult(ResData result) {
                if (result.getCode() != ResData.CODE_SUCCESS) {
                    showToast(result.getMessage());
                    return;
                }
                showToast("巡检记录已提交");
                // The screen closes only after a successful response. A failure leaves the entered
                // values in place for another try.
                finish();
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
        showLoading("正在提交···");
        submitTask.execute();
    }

    /** 空或非数字的ID按没有处理 */
    private static Long parseId(String id) {
        if (StringUtils.isBlank(id)) {
            return null;
        }
        try {
            return Long.valueOf(id.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
