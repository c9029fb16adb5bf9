/*
 * Shows a repair order passed in through the intent, together with its report images, and collects
 * a transfer reason of at most 100 characters. It then submits a transfer request on a background
 * task. onCreate calls initToolbar before initData, because initToolbar binds the views that
 * showOrder fills and sets up the length-limit watcher on the reason field. A successful response
 * sets result code 120, posts a NamedCount("ORDERUP") event on the default EventBus and closes the
 * screen. A failed response only shows the server message as a toast.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.repair.adapter.RepairImagesAdapter;
import com.calratro.iot.maintenance.event.NamedCount;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.BaseEntity;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.params.TransferOrderParams;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 转单页
 *
 */
public class TransferOrderActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Comes from the "extra_data" intent extra, or from saved state under the same key; while it
     * is null every view keeps its layout default.
     */
    private DeviceRepairVO order;
    /**
     * Built on the first submit and reused afterwards; its load callback reads the order and the
     * reason text at run time, so each submit sends the current values.
     */
    private GenericTaskRunner transferTask;
    private TextView deviceNameView, orgNameView, reasonView, reportContentView, maintenanceTypeView, repairUserNameView, repairUserTelView, planRepairTimeView, pointsAttentionView,counterView;
    private RecyclerView recyclerView;
    private RepairImagesAdapter imagesAdapter;
    private TextView submitView;
    private EditText suggestView;

    private void initData() {
        setTitle("装检修");
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            order = (DeviceRepairVO) intent.getSerializableExtra("extra_data");
        }
        // Runs only after initToolbar has bound the views, because showOrder writes straight into
        // them.
        showOrder();
    }

    private void showOrder() {
        if (order == null) {
            return;
        }
        //维修单信息
        deviceNameView.setText(order.getDeviceName());
        orgNameView.setText(order.getOrgName());
        reportContentView.setText(order.getWorkContent());
        // Maps work order type codes "1" to "4" to display labels; any other value, including
        // null, leaves the type view unchanged.
        if ("1".equals(order.getWorkOrderType())) {
            maintenanceTypeView.setText("临修");
        } else if ("2".equals(order.getWorkOrderType())) {
            maintenanceTypeView.setText("抢修");
        } else if ("3".equals(order.getWorkOrderType())) {
            maintenanceTypeView.setText("计划检修");
        } else if ("4".equals(order.getWorkOrderType())) {
            maintenanceTypeView.setText("返修");
        }
        repairUserNameView.setText(order.getInitiatorName());
        repairUserTelView.setText(order.getInitiatorPhone());
        reasonView.setText(order.getMaintenanceReason());
        pointsAttentionView.setText(order.getPointsAttention());
        String time = "";
        // The completion time is turned into a Date and formatted; any exception from that leaves
        // time as an empty string, so the field shows blank instead of the screen failing.
        try {
            time = DateUtil.dayFormat.format(new Date(order.getCompletionTime()));
        } catch (Exception e) {

        }
        planRepairTimeView.setText(time);
        //上报图片
        if(order.getReportPaths()!=null){
            imagesAdapter.replaceData(order.getReportPaths());
        }
    }

    /**
     * 执行转单
     */
    private void transferOrder() {
        // Stops with a toast, without showing progress or starting the task, when
        // StringUtils.isNotBlank rejects the reason text.
        if(!StringUtils.isNotBlank(suggestView.getText().toString())){
            showToast("请填写转单原因");
            return;
        }
        if (transferTask == null) {
            transferTask = new GenericTaskRunner(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    TransferOrderParams params = new TransferOrderParams();
                    // The order id and the cached user's id are added only when present, so a
                    // missing user or id is left out of the form instead of being sent empty.
                    BaseEntity u = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
                    if(order!=null && StringUtils.isNotBlank(order.getId())){
                        params.setId(order.getId());
                    }
                    if (u != null && StringUtils.isNotBlank(u.getId())) {
                        params.setUserId(u.getId());
                    }
                    params.setReason(suggestView.getText().toString());
                    return HttpClientUtil.sendAuthForm(TransferOrderActivity.this, "http://iot.example/api/work_order/transfer", params.toString(), true);
                }

                @Override
                public void onResult(ResData data) {
                    // Both branches show the server message; only success also reports back and
                    // closes.
                    if (data.getCode() != ResData.CODE_SUCCESS) {
                        showToast(data.getMessage());
                    } else {
                        showToast(data.getMessage());
                        // Result code 120 lets the starting activity recognise a completed
                        // transfer, and the ORDERUP event reaches any other EventBus subscribers.
                        setResult(120, new Intent());
                        EventBus.getDefault().post(new NamedCount("ORDERUP"));
                        finish();
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after either outcome to dismiss the progress shown just before execute.
                    dismissProgress();
                }
            });
        }
        // The progress indicator is not cancelable, so the user waits until onFinish dismisses it.
        updateProgressCancelable("加载中···", false);
        transferTask.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSubmit:
                transferOrder();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_transfer_order);
        initToolbar(true);
        initData();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            order = (DeviceRepairVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when non-null, which matches the containsKey check on restore.
        if (order != null) {
            outState.putSerializable("extra_data", order);
        }
    }

    @Override
    protected void initToolbar(boolean returnable) {
        super.initToolbar(returnable);
        deviceNameView = findViewById(R.id.tvDeviceName);
        orgNameView = findViewById(R.id.tvOrgName);
        reasonView = findViewById(R.id.tvMaintenanceReason);
        reportContentView = findViewById(R.id.tvReportContent);
        maintenanceTypeView = findViewById(R.id.tvMaintenanceType);
        repairUserNameView = findViewById(R.id.tvRepairUserName);
        repairUserTelView = findViewById(R.id.tvRepairUserTel);
        planRepairTimeView = findViewById(R.id.tvPlanRepairTime);
        pointsAttentionView = findViewById(R.id.tvPointsAttention);
        recyclerView = findViewById(R.id.recyclerView);
        // Report images are laid out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        imagesAdapter = new RepairImagesAdapter(this);
        recyclerView.setAdapter(imagesAdapter);
        submitView = findViewById(R.id.tvSubmit);
        submitView.setOnClickListener(this);
        suggestView = findViewById(R.id.etSuggest);
        counterView = findViewById(R.id.tvCounter);
        // Keeps the reason at 100 characters at most and updates the counter on every change.
        suggestView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = suggestView.getText().toString();
                // The counter is written before trimming. For example, pasting 105 characters
                // briefly shows "105/100"; the setText below fires this callback again with 100
                // characters, which shows "100/100" and clears the error. The outer call then sets
                // the error after that inner call has returned, so the error stays visible.
                counterView.setText(String.format("%d/%d", text.length(), 100));
                Editable editable = suggestView.getText();
                int len = editable.length();
                if (len > 100) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();

                    String newStr = str.substring(0, 100);
                    suggestView.setText(newStr);
                    editable = suggestView.getText();
                    int newLen = editable.length();

                    // The cursor is clamped to the new end, so a cursor at 105 moves to 100 rather
                    // than pointing past the text.
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                    suggestView.setError("超出最大输入长度");
                } else {
                    suggestView.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
