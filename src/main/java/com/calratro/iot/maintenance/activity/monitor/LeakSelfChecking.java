/*
 * Offers one button that sends a self-test command to the air switch handed in by the caller.
 * Pressing it builds SwitchControlParams from the device's id and sends it through
 * ResDataTaskRunner to the switch-control endpoint. A toast then reports success or failure from
 * the response code alone, and the loading dialog is closed when the task finishes.
 */
package com.calratro.iot.maintenance.activity.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.urls.ApiUrls;
import com.calratro.iot.maintenance.vo.FireFightingDeviceVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.params.SwitchControlParams;

public class LeakSelfChecking extends BaseCompatActivity implements View.OnClickListener{

    private Button selfCheckButton;
    /**
     * 初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_checking);
        // The overridden initToolbar binds the self-check button, so it must run after
        // setContentView.
        initToolbar(true);
        initTitle();
    }

    private void initTitle() {
        setTitle(R.string.title_activity_air_switch_config);
    }

    public static void startForResult(Context packageContext, Class<?> clazz, Bundle bundle, int resultCode) {
        Intent intent = new Intent(packageContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The caller must be a BaseCompatActivity, or this cast throws ClassCastException.
        BaseCompatActivity baseCompatActivity = (BaseCompatActivity)packageContext;
        baseCompatActivity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void initToolbar(boolean hasSaveBtn){
        super.initToolbar(hasSaveBtn);
        selfCheckButton = findViewById(R.id.btnSelfChecking);
        selfCheckButton.setOnClickListener(this);
    }

    /** Sends the self-test command ("9", as the point controls send it) to the air switch handed in under "extra_data". */
    private void startSelfChecking() {
        // The device extra has to be present, because its id is read without a null check.
        FireFightingDeviceVO device = (FireFightingDeviceVO) getIntent().getSerializableExtra("extra_data");
        SwitchControlParams params = new SwitchControlParams();
        params.setPointId(device.getId());
        params.setType("9");
        showLoading("正在提交···");
        // A new runner is built on every click; the request body is the text form of params.
        new ResDataTaskRunner(this, new ResultListener() {
            @Override
            public void onResult(ResData data) {
                // Only the code is checked, and the server's message is not shown.
                showToast(data.getCode() == ResData.CODE_SUCCESS ? "自检下发成功！" : "自检下发失败！");
            }

            @Override
            public void onFinish() {
                // Closes the dialog opened above on every outcome.
                dismissProgress();
            }
        }).execute(ApiUrls.CONTROL_SWITCH_URL, params.toString());
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSelfChecking) {
            startSelfChecking();
        }
    }
}
