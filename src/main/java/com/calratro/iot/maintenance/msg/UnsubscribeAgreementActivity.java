/*
 * Shows a confirmation screen for turning off phone and/or SMS alerts for one notification record,
 * which arrives through the launching Intent under the key "extra_data". start builds that Intent.
 * onCreate inflates the layout, binds the views in initToolbar and then fills the summary text in
 * initData; that order matters because initData writes to infoText. Tapping OK requires at least
 * one checkbox, then submit runs NoPushSubmitTask through a GenericTaskRunner. The task's load
 * builds and sends the request from the record and the checkbox states, onResult reports the
 * server message and closes the screen on success, and onFinish hides the loading indicator.
 */
package com.calratro.iot.maintenance.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.params.NoPushParams;

// 取消预警报警确认
public class UnsubscribeAgreementActivity extends BaseCompatActivity implements View.OnClickListener {
    private TextView    contentText;
    private TextView    infoText;

    private CheckBox    telCheckBox;
    private CheckBox    smsCheckBox;

    private NoPushSubmitTask   submitTask;
    private GenericTaskRunner  taskRunner;

    NotifiesVO notifies;

    /**
     * Overridden to also bind the view fields and the OK click handler, so it must run before
     * initData, which uses infoText.
     */
    @Override
    protected void initToolbar(boolean navigationIcon) {
        super.initToolbar(navigationIcon);
        telCheckBox = findViewById(R.id.ckbTel);
        smsCheckBox = findViewById(R.id.ckbSms);
        contentText=findViewById(R.id.tvContent);
        infoText=findViewById(R.id.tvUnsubscribeInfo);
        findViewById(R.id.btnOk).setOnClickListener(this);
    }
    /**
     * Joins device name, point name and type, skipping blank ones, with four spaces after each of
     * the first two; device "A", no point and type "T" give "A    T". It needs a record to have
     * arrived in the Intent.
     */
    private void initData() {
        setTitle(R.string.message_center_unsubscribe_agreement);
        //获取上个页面传过来的信息
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            notifies = (NotifiesVO) intent.getSerializableExtra("extra_data");
        }
        String deviceName=notifies.getDeviceName();
        notifies.getPartName();
        String pointName=notifies.getPointName();
        String type=notifies.getType();
        StringBuffer stringBuffer = new StringBuffer();
        if(StringUtils.isNotBlank(deviceName)){
            stringBuffer.append(deviceName+"    ");

        }
        if(StringUtils.isNotBlank(pointName)){
            stringBuffer.append(pointName+"    ");
        }
        if(StringUtils.isNotBlank(type)){
            stringBuffer.append(type);
        }
        infoText.setText(stringBuffer.toString());
    }

    @Override
    public void onClick(View v) {
        // With neither box checked, the submission is refused here, so every call to submit has at
        // least one box checked.
        if (v.getId() == R.id.btnOk) {
            if (!telCheckBox.isChecked() && !smsCheckBox.isChecked()) {
                showToast("电话通知和短信通知至少选一个");
                return;
            }
            submit(notifies);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsubscribe_agreement);
        initToolbar(true);
        initData();

    }

    @Override
    protected void onDestroy() {
        if (taskRunner != null) {
            taskRunner.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so a restored record replaces the one initData read
        // for later submissions, but the summary text is not rebuilt.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("extra_data")) {
                notifies = (NotifiesVO) savedInstanceState.getSerializable("extra_data");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != notifies) {
            outState.putSerializable("extra_data", notifies);
        }
    }
    /**
     * Allows one submission at a time: the task and runner are created once and reused, and while
     * the runner is not idle a repeated tap returns without doing anything. The record is handed
     * to the task again before each run.
     */
    private void submit(NotifiesVO notifies) {
        if (submitTask == null) {
            submitTask = new NoPushSubmitTask();
        } else {
            if (taskRunner != null && !taskRunner.isIdle()) {
                return;
            }
        }
        submitTask.setNotifies(notifies);
        if (taskRunner == null) {
            taskRunner = new GenericTaskRunner<>(submitTask);
        }
        showLoading("正在提交···");
        taskRunner.execute();
    }
    /**
     * Launches this screen with the record stored under the same key that initData and the saved
     * state use.
     */
    public static void start(Context context, NotifiesVO notifies) {
        Intent intent = new Intent(context, UnsubscribeAgreementActivity.class);
        intent.putExtra("extra_data", notifies);
        context.startActivity(intent);
    }
    /**
     * An inner class, so load reads the enclosing activity's checkboxes at the moment it runs, not
     * when the button was tapped.
     */
    class NoPushSubmitTask implements LoadCallback<ResData> {
        NotifiesVO  notifies;

        public void setNotifies(NotifiesVO notifies) {
            this.notifies = notifies;
        }

        @Override
        public ResData load() {
            NoPushParams params = new NoPushParams();
            // Device id and type are copied as strings only when non-null, while tid is copied as
            // is; without aggregated details, only the block type and way are sent.
            if (null != notifies.getAggDetails()) {
                if(notifies.getAggDetails().getDeviceId()!=null)
                {
                    params.setDeviceId("" + notifies.getAggDetails().getDeviceId());
                }
                if(notifies.getAggDetails().getType()!=null)
                {
                    params.setType(""+notifies.getAggDetails().getType());
                }
                params.setTid(notifies.getAggDetails().getTid());
            }
            params.setBlockType("3");
            //  0 全部；1：电话；2：短信
            if (telCheckBox.isChecked() && !smsCheckBox.isChecked()) {
                params.setBlockWay("1");
            }else if(!telCheckBox.isChecked() && smsCheckBox.isChecked()){
                params.setBlockWay("2");
            }else if(telCheckBox.isChecked() && smsCheckBox.isChecked()){
                params.setBlockWay("0");
            }
            new HttpClientUtil();
            // Sends the parameters, in their string form, with the activity context; the ResData
            // returned here is passed to onResult.
            return HttpClientUtil.putAuthParams(UnsubscribeAgreementActivity.this.context,
                    "http://server.example/api/message_center/no_push", params.toString());
        }

        @Override
        public void onResult(ResData result) {
            // Both outcomes show the server's message, but only a success code closes the screen;
            // on failure the user can change the boxes and try again.
            if (result.getCode()!=ResData.CODE_SUCCESS) {
                showToast(result.getMessage());
                return;
            } else {
                showToast(result.getMessage());
                finish();
            }
        }

        @Override
        public void onFinish() {
            UnsubscribeAgreementActivity.this.dismissProgress();
        }
    }
}
