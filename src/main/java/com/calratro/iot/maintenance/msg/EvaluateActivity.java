/*
 * Lets the user rate a work order from a message, scoring content and quality and adding an
 * optional reason, then posts the evaluation. The NotifiesVO from "extra_data" supplies the labels
 * and the work order and reminder ids, and without it the screen closes at once. On success it
 * posts a NamedCount("UP") event on the default EventBus and closes.
 */
package com.calratro.iot.maintenance.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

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
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.params.EvaluateParams;

import org.greenrobot.eventbus.EventBus;
import android.view.Window;

/**
 * 评价已完成的维修工单（消息 workState "100"）：服务内容、服务质量各 1-5 星，另可填写评价说明
 */
public class EvaluateActivity extends BaseCompatActivity implements View.OnClickListener {

    private NotifiesVO msg;
    private RatingBar contentRating;
    private RatingBar qualityRating;
    private EditText reasonEdit;
    private GenericTaskRunner<ResData> submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_evaluate);
        initToolbar(true);
        // Read after initToolbar has set up the views. When it is absent, the screen finishes
        // before any label is filled.
        msg = (NotifiesVO) getIntent().getSerializableExtra("extra_data");
        if (msg == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tvDeviceName)).setText(msg.getDeviceName());
        ((TextView) findViewById(R.id.tvContent)).setText(msg.getContent());
    }

    @Override
    protected void initToolbar(boolean showBack) {
        super.initToolbar(showBack);
        setTitle("工单评价");
        contentRating = findViewById(R.id.rbEvaluateContent);
        qualityRating = findViewById(R.id.rbEvaluateQuality);
        reasonEdit = findViewById(R.id.etEvaluateReason);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            submit();
        }
    }

    private void submit() {
        // Ratings are cut to whole stars, e.g. 3.5 stars is sent as 3. Anything under one star,
        // including 0.5, becomes 0 and is rejected.
        final int content = (int) contentRating.getRating();
        final int quality = (int) qualityRating.getRating();
        if (content < 1 || quality < 1) {
            showToast("请为服务内容和服务质量打分");
            return;
        }
        // A tap while a submit is running returns without sending a second request.
        if (submitTask != null && !submitTask.isIdle()) {
            return;
        }
        // The reason is read and trimmed before the task is built and captured. It is sent only
        // when it is not blank.
        final String reason = reasonEdit.getText().toString().trim();
        submitTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
            @Override
            public ResData load() {
                EvaluateParams params = new EvaluateParams();
                params.setDataId(msg.getWorkOrderId());
                params.setWorkMessageReminderId(msg.getId());
                // Both scores are sent as decimal strings, e.g. "4".
                params.setRecordContent(String.valueOf(content));
                params.setServiceQuality(String.valueOf(quality));
                if (StringUtils.isNotBlank(reason)) {
                    params.setEvaluateReason(reason);
                }
                UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
                // The operator id is set only when the cached user and its id exist.
                if (user != null && user.getId() != null) {
                    params.setOperatorId("" + user.getId());
                }
                return HttpClientUtil.postAuthCommit(EvaluateActivity.this, ApiUrls.WORK_ORDER_EVALUATE_URL, params.toString());
            }

            @Override
            public void onResult(ResData resData) {
                if (resData.getCode() != ResData.CODE_SUCCESS) {
                    showToast(resData.getMessage());
                    return;
                }
                showToast("评价成功");
                // The event is posted before finish, so its subscribers receive it as this screen
                // closes.
                EventBus.getDefault().post(new NamedCount("UP"));
                finish();
            }

            @Override
            public void onFinish() {
                // Closes the dialog that showLoading opened just before execute.
                dismissProgress();
            }
        });
        showLoading("提交中···");
        submitTask.execute();
    }
}
