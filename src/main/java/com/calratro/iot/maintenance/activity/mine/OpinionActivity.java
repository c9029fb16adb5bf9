/*
 * Takes a feedback text and posts it with the app key and, when known, the cached user's id and
 * organization id. submit checks the text, creates the task on first use and reuses it afterwards,
 * and will not start it while it is still running. A successful post closes the screen. A failed
 * one shows the server message and keeps the text so the user can try again.
 */
package com.calratro.iot.maintenance.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.urls.ApiUrls;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.params.SuggestFeedbackParams;

/**
 * 意见反馈：填写意见并提交
 */
public class OpinionActivity extends BaseCompatActivity implements View.OnClickListener {

    private EditText adviseEdit;
    private GenericTaskRunner<ResData> submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_opinion);
        initToolbar(true);
    }

    @Override
    protected void initToolbar(boolean showBack) {
        super.initToolbar(showBack);
        setTitle("意见反馈");
        adviseEdit = findViewById(R.id.etAdvise);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            submit();
        }
    }

    private void submit() {
        // The trimmed text is used here only for the blank check. load reads the field again.
        final String advise = adviseEdit.getText().toString().trim();
        if (StringUtils.isBlank(advise)) {
            showToast("请填写您的意见或建议");
            return;
        }
        // Created on the first valid submit and reused after that. Its callback reads the edit box
        // each time, so nothing from this call is captured in it.
        if (submitTask == null) {
            submitTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    SuggestFeedbackParams params = new SuggestFeedbackParams();
                    // Reads the edit box again in load, so the text sent is whatever the field
                    // holds when load runs.
                    params.setAdvise(adviseEdit.getText().toString().trim());
                    params.setAppCode(ApiUrls.APP_KEY);
                    UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
                    // Each id is set only when present. A missing user or id leaves that field
                    // unset in the request.
                    if (user != null) {
                        if (user.getId() != null) {
                            params.setUserId("" + user.getId());
                        }
                        if (user.getOrgId() != null) {
                            params.setDepId(user.getOrgId().toString());
                        }
                    }
                    // The params object's toString output is sent as the request body.
                    return HttpClientUtil.postAuthCommit(OpinionActivity.this, ApiUrls.SUGGEST_FEEDBACK_URL, params.toString());
                }

                @Override
                public void onResult(ResData resData) {
                    if (resData.getCode() != ResData.CODE_SUCCESS) {
                        showToast(resData.getMessage());
                        return;
                    }
                    showToast("提交成功，感谢您的反馈！");
                    finish();
                }

                @Override
                public void onFinish() {
                    dismissProgress();
                }
            });
        }
        // Checked after validation and creation, so a tap during a running post just returns
        // without a second loading dialog.
        if (!submitTask.isIdle()) {
            return;
        }
        showLoading("提交中···");
        submitTask.execute();
    }
}
