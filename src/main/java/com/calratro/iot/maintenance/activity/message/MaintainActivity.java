/*
 * Turns a maintenance or inspection reminder message into a work order. onCreate accepts either
 * message type from the "extra_data" extra and copies its ids and data source into fields. It
 * shows the message and pre-fills the editable work content with the message text. Submitting
 * checks the work content and runs a background request to the generate endpoint with the device,
 * the content, the message id and the cached user's details. On success it posts an "UP" event and
 * closes.
 */
package com.calratro.iot.maintenance.activity.message;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.view.Window;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.event.NamedCount;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.urls.ApiUrls;
import com.calratro.iot.maintenance.vo.MessageVo;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.params.MainParams;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

/**
 * 保养/检测工单消息的“生成工单”：显示消息，按消息生成工单（work_order/generate，参数 MainParams）。
 * <p>
 * extra_data 为消息中心的 NotifiesVO 或旧消息页的 MessageVo；dataSources "2" 为检测，其余为保养。
 */
public class MaintainActivity extends BaseCompatActivity {

    private EditText workContentEdit;
    private GenericTaskRunner<ResData> generateTask;
    private String messageId;
    private String deviceId;
    private String dataSources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_maintain);
        // An extra of any other type, or no extra, leaves every field null, so the screen shows
        // the maintenance title and blank texts.
        Serializable extra = getIntent().getSerializableExtra("extra_data");
        String title = null;
        String deviceName = null;
        String content = null;
        if (extra instanceof NotifiesVO) {
            NotifiesVO msg = (NotifiesVO) extra;
            messageId = msg.getId();
            deviceId = msg.getDeviceId();
            title = msg.getTitle();
            deviceName = msg.getDeviceName();
            content = msg.getContent();
            dataSources = msg.getDataSources();
        } else if (extra instanceof MessageVo) {
            MessageVo msg = (MessageVo) extra;
            messageId = msg.getId();
            title = msg.getTitle();
            deviceName = msg.getDeviceName();
            content = msg.getContent();
            dataSources = msg.getDataSources();
        }
        initToolbar(true);
        // "2" gives the inspection title. Any other value, including null, gives the maintenance
        // title.
        setTitle("2".equals(dataSources) ? "检测工单" : "保养工单");
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvDeviceName)).setText(deviceName);
        ((TextView) findViewById(R.id.tvContent)).setText(content);
        workContentEdit = findViewById(R.id.etWorkContent);
        // Pre-filled with the message content so the user can submit it as it is or edit it. A
        // null content leaves the field empty.
        workContentEdit.setText(content);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> generate());
    }

    private void generate() {
        final String workContent = workContentEdit.getText().toString().trim();
        // The content is trimmed before this check, so input made only of whitespace is rejected.
        if (StringUtils.isBlank(workContent)) {
            showToast("请填写工作内容");
            return;
        }
        // Returns silently while an earlier submission is still running.
        if (generateTask != null && !generateTask.isIdle()) {
            return;
        }
        generateTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
            @Override
            public ResData load() {
                MainParams params = new MainParams();
                params.setDeviceId(deviceId);
                params.setWorkContent(workContent);
                // Carries the id of the message shown on this screen.
                params.setWorkMessageReminderId(messageId);
                UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
                if (user != null) {
                    params.setInitiator(user.getId());
                    params.setInitiatorPhone(user.getPhone());
                    if (user.getOrgId() != null) {
                        // The user's org id is sent as issuedOrgId. Without a cached user or org
                        // id, these fields are left out.
                        params.setIssuedOrgId(String.valueOf(user.getOrgId()));
                    }
                }
                return HttpClientUtil.sendAuthForm(MaintainActivity.this, ApiUrls.WORK_ORDER_GENERATE_URL, params.toString(), true);
            }

            @Override
            public void onResult(ResData resData) {
                if (resData.getCode() != ResData.CODE_SUCCESS) {
                    showToast(resData.getMessage());
                    return;
                }
                showToast("工单已生成");
                // Notifies subscribers with the "UP" name before the screen closes.
                EventBus.getDefault().post(new NamedCount("UP"));
                finish();
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
        showLoading("正在提交···");
        generateTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (generateTask != null) {
            // Cancels a pending submission when the screen is destroyed.
            generateTask.cancelAll();
        }
        super.onDestroy();
    }
}
