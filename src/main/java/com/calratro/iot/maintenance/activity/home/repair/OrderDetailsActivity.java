/*
 * Shows a repair work order fetched from the server, and lets the user refuse it or agree to
 * cooperate on it. onCreate calls initToolbar, which binds views and click listeners, then
 * initData, which reads the intent extras, shows or hides the start-order layout by tab id and
 * calls loadDetail. loadDetail sends a GET for the order and fills the text fields, the two-column
 * image grid and the list of cooperating people. Refuse hands the order to RefusActivity; Agree
 * posts a cooperation and closes on success. The history menu action opens RepairHistoryActivity
 * for the order's device.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.repair.adapter.RepairImagesAdapter;
import com.calratro.iot.maintenance.activity.home.repair.adapter.RepairPersonnelAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.params.Cooperate;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 维修工单详情
 */
public class OrderDetailsActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Starts as the "extra_deviceid" extra and is replaced by the parsed server detail. It
     * supplies the cooperation project id, the refuse extra and the history device id.
     */
    private DeviceRepairVO repairOrder;
    private RecyclerView recyclerView;
    private RepairImagesAdapter repairImagesAdapter;
    private RecyclerView recyPerson;
    private RepairPersonnelAdapter repairPersonnelAdapter;

    //设备信息
    private TextView deviceNameView;
    private TextView orgNameView;
    private TextView positionView;
    private TextView deviceTypeView;

    //报修信息
    private TextView reportContentView;
    private TextView maintenanceTypeView;
    private TextView initiatorNameView;
    private TextView initiatorPhoneView;
    private TextView planRepairTimeView;
    private TextView requiredEquipmentView;//所需工具
    private TextView beginTimeView;//计划开工时间

    //维修信息
    private TextView handlerNameView;


    /**
     * Both runners are created on first use and then reused. agreeTask is executed again on each
     * Agree tap.
     */
    private GenericTaskRunner agreeTask;
    private GenericTaskRunner loadDetailTask;

    private void agreeCooperation() {
        if(agreeTask == null) {
            agreeTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
                @Override
                public void onFinish() {

                }

                @Override
                public ResData load() {
                    UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
                    Cooperate cooperate = new Cooperate();
                    // The cooperation sent has project id = order id, status "3" and, when a
                    // cached user exists, that user's id. It is sent as a form built from
                    // cooperate.toString().
                    cooperate.setProjectId(repairOrder.getId());
                    cooperate.setStatus("3");//同意为协作状态
                    if (user != null) {
                        cooperate.setUserId(user.getId());
                    }

                    return HttpClientUtil.sendAuthForm(OrderDetailsActivity.this, "http://maintenance.example/api/work_order/cooperate", cooperate.toString(), false);
                }

                @Override
                public void onResult(ResData result) {
                    // A failure shows nothing. A success shows the server message and closes the
                    // screen.
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                    } else {
                        showToast(result.getMessage());
                        finish();
                    }
                }
            });
        }
        agreeTask.execute();
    }

    private void initData() {
        setTitle("工单详情");
        Intent intent = getIntent();
        // Three extras are read: "extra_deviceid" holds a DeviceRepairVO, "key_tab_id" an int
        // (default 1) and "extra_data" a string order id.
        if(intent.hasExtra("extra_deviceid")){
            repairOrder = (DeviceRepairVO) intent.getSerializableExtra("extra_deviceid");
        }
        if (intent.hasExtra("key_tab_id")){
            tabId = getIntent().getIntExtra("key_tab_id", 1);
        }
        if (intent.hasExtra("extra_data")) {
            orderId = getIntent().getStringExtra("extra_data");
        }
        // Tab 1 hides startOrderLayout; any other tab value shows it.
        if(tabId == 1) {
            startOrderLayout.setVisibility(View.GONE);
        }else{
            startOrderLayout.setVisibility(View.VISIBLE);
        }

        loadDetail();
    }

    private void loadDetail() {
        // Execute the task
        if (loadDetailTask == null) {
            loadDetailTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
                @Override
                public void onFinish() {

                }

                @Override
                public ResData load() {
                    // The id of repairOrder takes precedence over the "extra_data" id. If both are
                    // absent, orderId is null and MessageFormat writes "null" into the path.
                    if(repairOrder != null) {
                        orderId = repairOrder.getId();
                    }
                    return HttpClientUtil.getAuth(OrderDetailsActivity.this, MessageFormat.format("http://maintenance.example/api/work_order/{0}", orderId));
                }

                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                    } else {
                        // repairOrder is replaced by the parsed detail. If parsing gives null, no
                        // view is updated.
                        repairOrder = parseObject(result.getData(), DeviceRepairVO.class);
                        if(repairOrder != null){

                            requiredEquipmentView.setText(repairOrder.getRequiredEquipment());
                            deviceNameView.setText(repairOrder.getDeviceName());
                            orgNameView.setText(repairOrder.getOrgName());
                            positionView.setText(repairOrder.getPosition());
                            deviceTypeView.setText(repairOrder.getDeviceTypeName());

                            reportContentView.setText(repairOrder.getWorkContent());
                            maintenanceTypeView.setText(repairOrder.getFaultTypeName());
                            initiatorNameView.setText(repairOrder.getInitiatorName());
                            initiatorPhoneView.setText(repairOrder.getInitiatorPhone());

                            handlerNameView.setText(repairOrder.getHandleUserName());

                            // The completion time goes to planRepairTimeView and the plan begin
                            // time to beginTimeView. Any exception while building or formatting a
                            // Date, such as a missing time, leaves that field blank.
                            String completionTime = "";
                            try {
                               completionTime = DateUtil.dayHourFormat.format(new Date(repairOrder.getCompletionTime()));
                            }catch(Exception e){
                            }
                            String planStartTime = "";
                            try{
                                planStartTime = DateUtil.dayHourFormat.format(new Date(repairOrder.getPlanBeginTime()));
                            }catch(Exception e){
                            }
                            beginTimeView.setText(planStartTime);
                            planRepairTimeView.setText(completionTime);

                            // Images are replaced only when the list is non-null; otherwise the
                            // current grid stays.
                            if (repairOrder.getReportPaths() != null){
                                repairImagesAdapter.replaceData(repairOrder.getReportPaths());
                            }

                            // One name is collected per cooperation entry. setNewData always runs,
                            // so a null or empty list clears the people shown.
                            List<String> persons = new ArrayList<>();
                            if(repairOrder.getWorkCooperations() != null && repairOrder.getWorkCooperations().size() > 0){
                                for(int m=0; m<repairOrder.getWorkCooperations().size(); m++){
                                    persons.add(repairOrder.getWorkCooperations().get(m).getUserName());
                                }
                            }
                            repairPersonnelAdapter.setNewData(persons);

                        }
                    }
                }
            });
        }
        loadDetailTask.execute();
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // Refuse passes the current order, which is the server copy once loaded, and finishes this
        // screen so Back does not return to it.
        if (vId == R.id.tvRefuse) {
            Intent intent = new Intent(this, RefusActivity.class);
            intent.putExtra("extra_data", repairOrder);
            startActivity(intent);
            finish();
        } else if (vId == R.id.tvAgree) {
            agreeCooperation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_details);
        initToolbar(true);
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int resId = item.getItemId();

        if (resId == R.id.action_repair_histoty) {
            // History opens only once an order is known. The item is consumed either way.
            if(repairOrder != null) {
                Intent historyIntent = new Intent(OrderDetailsActivity.this, RepairHistoryActivity.class);
                historyIntent.putExtra("extra_deviceid", repairOrder.getDeviceId());
                startActivity(historyIntent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_repair_history;
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Defaults to 1, so without the "key_tab_id" extra startOrderLayout is hidden.
     */
    private int tabId = 1;
    private String orderId = null;
    private LinearLayout startOrderLayout;
    private TextView refuseView;
    private TextView agreeView;

    /**
     * Binds all views. This must run after setContentView and before initData, which uses
     * startOrderLayout, and before the detail result sets any text.
     */
    @Override
    protected void initToolbar(boolean useHomeup) {
        super.initToolbar(useHomeup);

        deviceNameView = findViewById(R.id.tvDeviceName);
        orgNameView = findViewById(R.id.tvOrgName);
        positionView = findViewById(R.id.tvDevicePosition);
        deviceTypeView = findViewById(R.id.tvDeviceType);
        startOrderLayout = findViewById(R.id.llStartOrder);
        reportContentView = findViewById(R.id.tvReportContent);
        maintenanceTypeView = findViewById(R.id.tvMaintenanceType);
        initiatorNameView = findViewById(R.id.tvRepairUserName);
        initiatorPhoneView = findViewById(R.id.tvRepairUserTel);
        planRepairTimeView = findViewById(R.id.tvPlanRepairTime);

        requiredEquipmentView = findViewById(R.id.tvDevice);
        beginTimeView = findViewById(R.id.tvBeginTime);

        handlerNameView = findViewById(R.id.tvPrincipal);

        refuseView = findViewById(R.id.tvRefuse);
        agreeView = findViewById(R.id.tvAgree);

        refuseView.setOnClickListener(this);
        agreeView.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        // Report images are laid out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        repairImagesAdapter = new RepairImagesAdapter(this);
        recyclerView.setAdapter(repairImagesAdapter);

        recyPerson = findViewById(R.id.recyPerson);
        LinearLayoutManager viewPersonManager = new LinearLayoutManager(this);
        viewPersonManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Cooperating people are listed one per row, top to bottom.
        recyPerson.setLayoutManager(viewPersonManager);
        repairPersonnelAdapter = new RepairPersonnelAdapter(1);
        recyPerson.setAdapter(repairPersonnelAdapter);
    }

}
