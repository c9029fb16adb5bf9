/*
 * Edits one air-switch configuration value and saves it to the server, returning the saved value
 * to the caller. The AirConfigParams passed in under "extra_data" fills the inputs, and its type
 * picks between a single text field and a pair of voltage fields. Saving a plain value sends one
 * request. Saving an overvoltage value sends two requests, each started from the previous one's
 * success callback: first the "over" input as type overvoltage, then the "under" input as type
 * undervoltage, all on the same configParams object. On final success the activity returns the
 * value with RESULT_OK and finishes.
 */
package com.calratro.iot.maintenance.activity.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.params.AirConfigParams;

public class InputActivity extends BaseCompatActivity implements View.OnClickListener{

    /**
     * Created once and re-executed for each submit, including the chained undervoltage one.
     */
    private GenericTaskRunner requestTask;

    private AirConfigParams configParams;
    private SaveCallback saveCallback;
    private EditText contentInput,overInput,underInput;
    private Button saveButton;
    private LinearLayout voltageLayout;

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        // Must run before initData, because the overridden initToolbar is what binds contentInput
        // and the voltage fields that initData writes into.
        initToolbar(true);
        initData();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null){
            // Runs after onCreate, so a saved configParams replaces the one initData read from the
            // intent, keeping the type and value reached in a half-finished chain.
            configParams = (AirConfigParams)savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null){
            // Uses the same "extra_data" key as the launching intent, so onRestoreInstanceState
            // can read it back.
            outState.putSerializable("extra_data", configParams);
        }
    }

    @Override
    protected void initToolbar(boolean hasSaveBtn){
        super.initToolbar(hasSaveBtn);
        contentInput = findViewById(R.id.etContent);
        overInput = findViewById(R.id.etOver);
        underInput = findViewById(R.id.etUnder);
        voltageLayout = findViewById(R.id.llVoltage);
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSave) {
            String content = contentInput.getText().toString().trim();
            // The visible voltage layout marks the overvoltage case; only the "over" figure goes
            // in this first request, and the "under" figure is sent from SaveCallback.onResult
            // after it succeeds.
            if (voltageLayout.getVisibility() == View.VISIBLE){
                configParams.setType("overvoltage");
                configParams.setValue(overInput.getText().toString());
                submitParams(configParams);
            }else{
                configParams.setValue(content);
                submitParams(configParams);
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            configParams = (AirConfigParams) intent.getSerializableExtra("extra_data");
            if (configParams != null) {
                // The raw value is written even in the overvoltage case, where contentInput is
                // then hidden.
                contentInput.setText(configParams.getValue());
                contentInput.setSelection(configParams.getValue().length());

                if ("overvoltage".equals(configParams.getType())){
                    voltageLayout.setVisibility(View.VISIBLE);
                    contentInput.setVisibility(View.GONE);
                    if (StringUtils.isNotBlank(configParams.getValue()))
                    {
                        // value is stored as "under-over"
                        String strs[]=configParams.getValue().split("-");
                        // For "180-260" the under field gets "180" and the over field "260"; a
                        // value with no "-" fills only the under field.
                        underInput.setText(strs[0]);
                        underInput.setSelection(strs[0].length());
                        if (strs.length > 1){
                            overInput.setText(strs[1]);
                            overInput.setSelection(strs[1].length());
                        }
                    }
                }else{
                    voltageLayout.setVisibility(View.GONE);
                    contentInput.setVisibility(View.VISIBLE);
                }
            }
        }
        if (intent.hasExtra("key_title")) {
            setTitle(intent.getStringExtra("key_title"));
        } else {
            setTitle("修改参数");
        }
    }

    public static void startForResult(Context packageContext, Class<?> clazz, Bundle bundle, int resultCode) {
        Intent intent = new Intent(packageContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The caller must be an AirSwitchConfigActivity, or this cast throws ClassCastException.
        AirSwitchConfigActivity airSwitchConfigActivity = (AirSwitchConfigActivity)packageContext;
        airSwitchConfigActivity.startActivityForResult(intent, resultCode);
    }

    private void submitParams(final AirConfigParams params) {
        // The busy check applies only once a callback exists; while requestTask reports it is not
        // idle, a new submit is dropped, and this check also applies to the chained undervoltage
        // call.
        if (saveCallback == null) {
            saveCallback = new SaveCallback();
        } else if (requestTask != null && !requestTask.isIdle()) {
            return;
        }
        saveCallback.setParams(params);
        if (requestTask == null) {
            requestTask = new GenericTaskRunner<>(saveCallback);
        }
        // The undervoltage step opens no new dialog, so the one opened for the overvoltage step
        // stays up for the whole chain.
        if (!"undervoltage".equals(params.getType())) {
            showLoading("正在提交···");
        }
        requestTask.execute();
    }

    class SaveCallback implements LoadCallback<ResData> {
        AirConfigParams params;
        public void  setParams(AirConfigParams params ){
            this.params = params;
        }

        @Override
        public ResData load() {
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            return httpClientUtil.putAuthParams(context, "http://service.example/app/control/config"
                    ,params.toString());
        }

        @Override
        public void onResult(ResData response) {
            // Every caller passes configParams, so params and configParams here are the same
            // object.
            if (response.getCode() != ResData.CODE_SUCCESS) {
                dismissProgress();
                showToast(response.getMessage());
            } else {
                // overvoltage is saved first, then undervoltage is submitted
                if ("overvoltage".equals(configParams.getType())){
                    configParams.setType("undervoltage");
                    configParams.setValue(underInput.getText().toString());
                    submitParams(configParams);
                }else{
                    showToast(response.getMessage());
                    Intent intent = new Intent();
                    // Type undervoltage here means both steps succeeded, so the result rebuilds
                    // the "under-over" form that initData parses.
                    if ("undervoltage".equals(configParams.getType())){
                        intent.putExtra("extra_data", underInput.getText().toString()+"-"+overInput.getText().toString());
                    }else{
                        intent.putExtra("extra_data", configParams.getValue());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }

        @Override
        public void onFinish() {
            // While the type is still overvoltage the dialog is kept, so that it can cover the
            // following undervoltage request.
            if (!"overvoltage".equals(configParams.getType())){
                dismissProgress();
            }
        }
    }
}
