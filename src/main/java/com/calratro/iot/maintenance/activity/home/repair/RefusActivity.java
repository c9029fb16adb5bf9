/*
 * Lets the user decline a work order's cooperation invitation by giving a reason. The order
 * arrives as the serialized "extra_data" extra, and its device and organization names are shown.
 * Tapping submit checks the input and then runs a background request that posts the refusal with
 * status "2", the order id, the reason and the cached user's id. On success it posts the "ORDERUP"
 * event so the open order lists reload, then it closes.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.params.Cooperate;

import org.greenrobot.eventbus.EventBus;

/**
 * 拒绝协作：填写原因后拒绝工单的协作邀请
 */
public class RefusActivity extends BaseCompatActivity implements View.OnClickListener {

    /** 协作状态：1已读，2拒绝，3同意 */
    private static final String STATUS_REFUSE = "2";

    private DeviceRepairVO order;
    private EditText reasonView;
    private GenericTaskRunner<ResData> refuseTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_refus);
        // The overridden initToolbar also binds the reason field and the submit button, so it must
        // run after setContentView.
        initToolbar(true);
        showOrder();
    }

    @Override
    protected void initToolbar(boolean isBack) {
        super.initToolbar(isBack);
        setTitle(R.string.sa_title_refus);
        reasonView = findViewById(R.id.etReason);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
    }

    private void showOrder() {
        // This is null when the activity starts without the extra. In that case refuse stops with
        // a toast and never sends a request.
        order = (DeviceRepairVO) getIntent().getSerializableExtra("extra_data");
        if (order != null) {
            ((TextView) findViewById(R.id.tvDeviceName)).setText(order.getDeviceName());
            ((TextView) findViewById(R.id.tvOrgName)).setText(order.getOrgName());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            refuse();
        }
    }

    private void refuse() {
        final String reason = reasonView.getText().toString().trim();
        if (order == null) {
            showToast("未获取到工单信息");
            return;
        }
        if (StringUtils.isBlank(reason)) {
            showToast("请填写拒绝原因");
            return;
        }
        // Taps are ignored while the previous request is still running, so only one refusal is
        // sent at a time. Once that runner is idle, a new runner replaces it.
        if (refuseTask != null && !refuseTask.isIdle()) {
            return;
        }
        refuseTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
            @Override
            public ResData load() {
                // projectId is filled from the order's id. userId is left unset when no user is
                // cached.
                RefuseParams cooperate = new RefuseParams();
                cooperate.setProjectId(order.getId());
                cooperate.setStatus(STATUS_REFUSE);
                cooperate.setReason(reason);
                UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
                if (user != null) {
                    cooperate.setUserId(user.getId());
                }
                return HttpClientUtil.sendAuthForm(RefusActivity.this, ApiUrls.WORK_ORDER_COOPERATE_URL, cooperate.toString(), false);
            }

            @Override
            public void onResult(ResData result) {
                // Any code other than CODE_SUCCESS shows the server's message and keeps the screen
                // open so the user can submit again.
                if (result.getCode() != ResData.CODE_SUCCESS) {
                    showToast(result.getMessage());
                    return;
                }
                showToast("已拒绝协作");
                // RepairAllOrderActivity and its subclasses subscribe to this name and refresh
                // their lists.
                EventBus.getDefault().post(new NamedCount("ORDERUP"));
                finish();
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog that was opened just before execute.
                dismissProgress();
            }
        });
        showLoading("正在提交···");
        refuseTask.execute();
    }

    /** 协作参数，加上拒绝原因 */
    public static class RefuseParams extends Cooperate {

        private String reason;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
