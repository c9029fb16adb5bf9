/*
 * Shows one repair work order and lets the user act on it according to its state: accept,
 * dispatch, start repair, add helpers, submit a service order, pass or fail verification, or
 * transfer. initToolbar binds every view, reads the intent extras and lays out the screen from the
 * order passed in; loadData then fetches the work order and the repair report, and both responses
 * replace the shared repairOrder field and redraw the same views. The repair report response
 * re-requests the work order, and for data states 2 and 21 it also loads the verification, audit
 * and evaluation records. Accept, start and verify each submit through a lazily built
 * GenericTaskRunner that is skipped while busy. On success each one posts an "ORDERUP" NamedCount
 * on EventBus and finishes; this activity also subscribes to that event and finishes when it
 * arrives.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.repair.adapter.EvaluateAdapter;
import com.calratro.iot.maintenance.activity.home.repair.adapter.RepairImagesAdapter;
import com.calratro.iot.maintenance.activity.home.repair.adapter.RepairPersonnelAdapter;
import com.calratro.iot.maintenance.event.NamedCount;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.widget.dialog.ReceivingOrderDialog;
import com.calratro.iot.maintenance.vo.AddRepairOrderParams;
import com.calratro.iot.maintenance.vo.BaseEntity;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.OperationVo;
import com.calratro.iot.maintenance.vo.PersonVO;
import com.calratro.iot.maintenance.vo.RecordParams;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.params.AddVerificationParams1;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.vo.params.TurnParams;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 维修工单详情
 */
public class RepairOrderDetailsActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Header fields. Both the work-order response and fillRepairInfo write to them, so the last
     * response decides the text. planRepairTimeView shows the plan time from the intent order,
     * then the completion time from the work order, then the report time from the repair report.
     */
    private TextView deviceNameView, orgNameView, positionView, deviceTypeView, reportContentView, maintenanceTypeView, reportUserNameView, reportUserPhoneView, planRepairTimeView; //第一部分
    /**
     * Each button is routed through onClick by view id. personButton is only ever hidden, never
     * shown again.
     */
    private TextView turnOrderButton, receiveOrderButton, personButton, verificationOkButton, verificationNoButton, transferOrderButton, repairButton, submitButton;//按钮
    /**
     * Action sections. Every state branch sets all of them together, so exactly the sections for
     * the current state remain visible.
     */
    private LinearLayout startOrderLayout, receivingOrderLayout, endOrderLayout, verificationOrderLayout, personLayout;//layout
    /**
     * One ExamineTask is shared by the pass and fail buttons; examineOrder sets its review result
     * before each run.
     */
    private ExamineTask examineTask;
    private TextView maintenanceReasonView, pointsAttentionView;//申请维修原因、设备运行状况和维修建议
    private RecyclerView reportImagesRecycler;
    /**
     * Built at the end of initToolbar. It is refilled from the work order's cooperations or from
     * the person picker's result.
     */
    private RepairPersonnelAdapter personnelAdapter;
    private RecyclerView personnelRecycler;

    private LinearLayout verificationInfoLayout, examineInfoLayout, evaluateInfoLayout;//验证、审核、评价信息layout
    private TextView verificationNameView, verificationPhoneView, verificationTimeView;//验证人员、联系电话、验证时间
    private TextView examineTypeView, examineNameView, examinePhoneView, examineTimeView;//审核标志、审核人员、联系电话、审核时间
    private RecyclerView evaluateContentRecycler, evaluateQualityRecycler;//评价内容、评价质量
    private TextView evaluateNameView, evaluatePhoneView, evaluateTimeView;//评价人员、联系电话、评价时间
    private TextView repairStartTimeView, repairEndTimeView, repairHoursView;//维修开始时间、结束时间、维修用时
    private TextView repairTypeView, repairNameView, repairPhoneView;//故障类型、维修人员、联系电话
    private RecyclerView repairImagesRecycler;//维修照片
    private LinearLayout repairInfoLayout;//维修信息layout
    /**
     * Fed with the comma-split repair file path string in fillRepairInfo.
     */
    private RepairImagesAdapter repairFilesAdapter;

    /**
     * Both adapters get one list item per rating point and a rating flag: 0 for the unrated
     * default, 1 once an evaluation record exists.
     */
    private EvaluateAdapter evaluateContentAdapter, evaluateQualityAdapter;

    private RepairImagesAdapter reportImagesAdapter;//上报的照片

    /**
     * The task and its runner are created on the first tap and reused, so the busy check in
     * startRepair sees the same runner every time.
     */
    private StartRepairTask startRepairTask;//开始维修
    private GenericTaskRunner startRepairRunner;

    private GenericTaskRunner examineRunner;

    private GenericTaskRunner dispatchRunner;
    /**
     * Created on the first accept tap and kept. Its click listener is this activity, so its
     * confirm button arrives in onClick as tvSure.
     */
    ReceivingOrderDialog receiveOrderDialog;
    /**
     * Runs once from loadData and again each time the repair report returns.
     */
    private GenericTaskRunner workOrderRunner; // 工单信息
    private GenericTaskRunner repairOrderRunner, operationRecordsRunner;//报修信息、操作记录
    /**
     * Also chooses the menu in getMenuResId and is kept across recreation in onSaveInstanceState.
     */
    private int keyType = 0;//0 维修  1维修历史
    /**
     * Read only once, in initToolbar. Value 1 hides all action sections in the first layout.
     */
    private int messageFlag = 0; //0：正常  1：只显示维修详情信息
    /**
     * Shared by every task. load() methods read its id, and each successful work-order or
     * repair-report response replaces it with a newly parsed object, which may be null.
     */
    private DeviceRepairVO repairOrder;
    /**
     * Fallback id for both loads when no order came with the intent, as when the screen is opened
     * from a device.
     */
    private String deviceId;
    /**
     * Stays null until loadOperationRecords succeeds. It is passed as is to the history details
     * screen.
     */
    private List<OperationVo> operationRecords;//审批流程数据对象
    /**
     * Replaced by the person picker's result and sent along when the service order is submitted.
     */
    private List<PersonVO> selectedPersons = new ArrayList<>();//要添加的人员
    private ImageView iconView;//icon

    /**
     * setContentView must come before initToolbar because initToolbar looks up every view.
     * loadData comes last so the views and adapters exist before any response touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_repair_order_details);
        initToolbar(true);
        loadData();
    }

    /**
     * Only two menu items are handled here. Any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Opens the device's repair history using the loaded order's device id. Before the order
        // is known the tap is consumed and does nothing.
        if (itemId == R.id.action_repair_histoty) {
            if (repairOrder != null) {
                Intent intent = new Intent(this, RepairHistoryActivity.class);
                intent.putExtra("extra_deviceid", repairOrder.getDeviceId());
                startActivity(intent);
            }
            return true;
        }
        // Passes the current order and operation records. The records stay null unless the repair
        // report had data state 2 or 21 and the records request succeeded. This branch does not
        // return true, so the base handler also receives the item.
        if (itemId == R.id.action_histoty) {
            Intent intent = new Intent(this, RepairHistoryDetailsActivity.class);
            intent.putExtra("extra_data", repairOrder);
            // The cast selects the Serializable overload of putExtra for the list.
            intent.putExtra("extra_datas", (Serializable) operationRecords);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the on-screen buttons and also the confirm button of ReceivingOrderDialog, since
     * both use this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvReceivingOrder://接单

                // The dialog is built once and shown again on later taps; it asks for confirmation
                // before accepting.
                if (receiveOrderDialog == null) {
                    receiveOrderDialog = new ReceivingOrderDialog(RepairOrderDetailsActivity.this);
                    receiveOrderDialog.setClickListener(this);
                }
                receiveOrderDialog.show();
                break;
            // Opens the dispatch screen with the order under request code 120 and closes this
            // screen right away.
            case R.id.tvPaiGong://派工
                Intent intent = new Intent(RepairOrderDetailsActivity.this, TurnOrderActivity.class);
                intent.putExtra("extra_datas", repairOrder);
                startActivityForResult(intent, 120);
                finish();
                break;
            // Confirm inside the accept dialog; this is what actually submits the accept.
            case R.id.tvSure://确定
                receiveOrder();
                break;
            // Opens the person picker under request code 130. onActivityResult turns its result
            // into the helper list.
            case R.id.tvPerson://添加人员
                Intent intent2 = new Intent(this, PersonnelActivity.class);
                intent2.putExtra("extra_code", 0);
                intent2.putExtra("extra_type", 0);
                intent2.putExtra("extra_cardid", "1");
                startActivityForResult(intent2, 130);
                break;
            // Nothing happens before an order has loaded. Request code 120 is shared with
            // dispatch: a non-null result posts ORDERUP and closes this screen.
            case R.id.tvSubmit: //提交服务单
                if (this.repairOrder != null) {
                    Intent addOrderIntent = new Intent(this, AddRepirOrderActivity.class);
                    addOrderIntent.putExtra("extra_data", repairOrder);
                    addOrderIntent.putExtra("extra_datas", (Serializable) selectedPersons);
                    startActivityForResult(addOrderIntent, 120);
                }
                break;
            // Per setReviewResult, "1" means pass and "2" means fail.
            case R.id.tvVerificationOk://验证通过
                examineOrder("1");
                break;
            case R.id.tvVerificationNo://验证不通过
                examineOrder("2");
                break;
            case R.id.tvRepairr://开始维修
                startRepair();
                break;
            // Started without a result, so this screen stays open underneath the transfer screen.
            case R.id.tvOrder://开始转单
                Intent transfer = new Intent(RepairOrderDetailsActivity.this, TransferOrderActivity.class);
                transfer.putExtra("extra_data", repairOrder);
                startActivity(transfer);
                break;
            default:
                break;
        }
    }

    /**
     * 加载工单信息
     */
    private void loadData() {
        // The work order and its repair report (with the verification, audit and evaluation
        // records) load together; the report reloads the work order when it returns.
        loadWorkOrder();
        // Both requests start back to back. Until a response arrives, their ids come from the
        // intent order if there was one, otherwise from deviceId.
        loadRepairOrder();
    }

    /**
     * 提交接单，上一次提交未结束时不重复提交
     */
    private void receiveOrder() {
        // First tap: the task and runner are both null, so both are created and the runner
        // executes. A second tap while that request is still running returns here, so the accept
        // is not sent twice. Once the runner is idle again, the same runner is reused.
        if (dispatchTask == null) {
            dispatchTask = new DispatchTask();
        } else {
            if (dispatchRunner != null && !dispatchRunner.isIdle()) {
                return;
            }
        }
        if (dispatchRunner == null) {
            dispatchRunner = new GenericTaskRunner<>(dispatchTask);
        }
        // onFinish hides this loading dialog.
        showLoading("正在提交···");
        dispatchRunner.execute();
    }

    private DispatchTask dispatchTask;

    /**
     * 接单提交
     */
    class DispatchTask implements LoadCallback<ResData> {

        /**
         * Builds the accept request from repairOrder. It needs a loaded order, because
         * repairOrder.getId() is called with no null check.
         */
        @Override
        public ResData load() {
            // The handling org and handling user come from the order when they are non-blank;
            // otherwise the logged-in user's own values are used. For example, a blank handleUser
            // with a cached user id of 42 sends "42".
            TurnParams dispatchParams = new TurnParams();
            UserVO userVO = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            dispatchParams.setId(repairOrder.getId());
            if (StringUtils.isNotBlank(repairOrder.getHandleOrgId())) {
                dispatchParams.setHandleOrgId(repairOrder.getHandleOrgId());
            } else {
                dispatchParams.setHandleOrgId(String.valueOf(userVO.getOrgId()));
            }
            if (StringUtils.isNotBlank(repairOrder.getHandleUser())) {
                dispatchParams.setHandleUser(repairOrder.getHandleUser());
            } else {
                dispatchParams.setHandleUser(String.valueOf(userVO.getId()));
            }
            // Posts the params as form text to the work-order dispatch endpoint and returns the
            // server's ResData.
            return HttpClientUtil.sendAuthForm(RepairOrderDetailsActivity.this, "http://maintenance.example/rmaw/work_order/dispatch", dispatchParams.toString(), false);
        }

        @Override
        public void onFinish() {
            dismissProgress();
        }

        @Override
        public void onResult(ResData result) {
            // On failure the server message is shown and the screen stays open, so the user can
            // try again.
            if (result.getCode() != ResData.CODE_SUCCESS) {
                showToast(result.getMessage());
                return;
            }
            showToast("接单成功");
            // This activity's own messageEvent also receives this post and finishes. The finish
            // call below runs as well.
            EventBus.getDefault().post(new NamedCount("ORDERUP"));
            finish();
        }
    }

    /**
     * 开始维修
     */
    private void startRepair() {
        // Same guard as receiveOrder: while a start request is running, further taps are ignored.
        if (startRepairTask == null) {
            startRepairTask = new StartRepairTask();
        } else {
            if (startRepairRunner != null && !startRepairRunner.isIdle()) {
                return;
            }
        }
        if (startRepairRunner == null) {
            startRepairRunner = new GenericTaskRunner<>(startRepairTask);
        }
        showLoading("正在提交···");
        startRepairRunner.execute();
    }

    //开启维修
    class StartRepairTask implements LoadCallback<ResData> {
        @Override
        public ResData load() {
            AddRepairOrderParams startRepairParams = new AddRepairOrderParams();
            // The id is parsed as a decimal int here, while the other requests send it as a
            // string; a non-numeric id makes parseInt throw.
            startRepairParams.setId(Integer.parseInt(repairOrder.getId()));
            return HttpClientUtil.sendAuthForm(RepairOrderDetailsActivity.this, "http://maintenance.example/rmaw/work_order/start_repair", startRepairParams.toString(), false);
        }

        @Override
        public void onResult(ResData result) {
            if (result.getCode() != ResData.CODE_SUCCESS) {
                showToast(result.getMessage());
                return;
            }
            showToast("订单已开始维修");
            EventBus.getDefault().post(new NamedCount("ORDERUP"));
            finish();
        }

        @Override
        public void onFinish() {
            dismissProgress();
        }
    }

    /**
     * result is "1" or "2". Because the busy check returns before setReviewResult, tapping the
     * other button during a submit does not change the result already being sent.
     */
    private void examineOrder(String result) {
        if (examineTask == null) {
            examineTask = new ExamineTask();
        } else {
            if (examineRunner != null && !examineRunner.isIdle()) {
                return;
            }
        }
        examineTask.setReviewResult(result);
        if (examineRunner == null) {
            examineRunner = new GenericTaskRunner<>(examineTask);
        }
        showLoading("正在提交···");
        examineRunner.execute();
    }


    /**
     * 审核
     */
    class ExamineTask implements LoadCallback<ResData> {

        /**
         * Read by load() when the request is built, so it must be set before the runner executes.
         */
        private String reviewResult;

        public String getReviewResult() {
            return reviewResult;
        }

        /**
         * @param reviewResult 审核是否通过    1   通过      2   不通过
         */
        public void setReviewResult(String reviewResult) {
            this.reviewResult = reviewResult;
        }

        @Override
        public ResData load() {
            AddVerificationParams1 verficationParams = new AddVerificationParams1();
            verficationParams.setId(repairOrder.getId());
            verficationParams.setReviewResult(reviewResult);
            // The reviewer is set only when a cached user with a non-null id exists; otherwise the
            // field is left unset.
            BaseEntity userVO = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if (userVO != null && userVO.getId() != null) {
                verficationParams.setReviewUser(userVO.getId().toString());
            }
            // Sends the verification params to the examine endpoint. The second parameter slot is
            // null.
            return HttpClientUtil.sendAuthTwoParams(RepairOrderDetailsActivity.this, "http://maintenance.example/rmaw/work_order/examine", verficationParams.toString(), null, false);
        }

        @Override
        public void onFinish() {
            dismissProgress();
        }

        @Override
        public void onResult(ResData result) {
            if (result.getCode() != ResData.CODE_SUCCESS) {
                showToast(result.getMessage());
                return;
            }
            showToast("订单已验证");
            EventBus.getDefault().post(new NamedCount("ORDERUP"));
            finish();
        }
    }

    /**
     * Registered in initToolbar. Any ORDERUP delivered on the main thread closes this screen,
     * including the ones this screen posts itself. Because the subscription is sticky, a
     * NamedCount posted with postSticky before registration is also delivered when the activity
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(NamedCount events) {
        if (events.name.equals("ORDERUP")) {
            finish();
        }
    }

    /**
     * Only the request code and a non-null data Intent are checked; resultCode is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 120 covers the submit screen and the dispatch screen.
        if (requestCode == 120 && data != null) {//成功
            EventBus.getDefault().post(new NamedCount("ORDERUP"));
            finish();
        } else if (requestCode == 130 && data != null) {
            selectedPersons.clear();
            // The list is replaced by the picker's own list, so later submits send exactly what
            // the picker returned.
            selectedPersons = (List<PersonVO>) data.getSerializableExtra("extra_data");
            // One row per selected person; for example, two picks show two names in the personnel
            // list.
            List<String> personName = new ArrayList<>();
            for (int i = 0; i < selectedPersons.size(); i++) {
                personName.add(selectedPersons.get(i).getName());
            }
            personnelAdapter.setNewData(personName);
        }
    }

    /**
     * 根据报修ID获取报修信息
     */
    private void loadRepairOrder() {
        // The runner is built once and reused. The id is the loaded order's id, otherwise
        // deviceId, otherwise "", which leaves the URL ending in a slash.
        if (repairOrderRunner == null) {
            repairOrderRunner = new GenericTaskRunner<>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    BaseParams baseParams = new BaseParams();
                    String id = "";
                    if (repairOrder != null) {//是后台给的报修信息
                        id = "" + repairOrder.getId();
                    } else if (!TextUtils.isEmpty(deviceId)) {//是设备页面进入
                        id = deviceId;
                    }
                    // The id is passed as a String, so MessageFormat inserts it unchanged; a
                    // numeric argument such as 12345 would be formatted as 12,345.
                    return HttpClientUtil.getAuthWithParams(RepairOrderDetailsActivity.this, MessageFormat.format("http://maintenance.example/rmaw/device_repair/{0}", id), baseParams.toString());
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onResult(ResData result) { //设备报修
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    // Replaces the shared order with the repair report. This must happen before
                    // loadWorkOrder so that the next work-order request uses this report's id.
                    repairOrder = (DeviceRepairVO) parseObject(result.getData(), DeviceRepairVO.class);
                    // Runs the work-order request again. When it returns, it overwrites
                    // repairOrder and the header fields once more.
                    loadWorkOrder();
                    if (repairOrder != null) {
                        // Audit records are fetched only for data states 2 and 21. fillRepairInfo
                        // hides every action section for those two states.
                        if (repairOrder.getDataState() == 2 || repairOrder.getDataState() == 21) {
                            loadOperationRecords();
                        }
                    }
                    // Runs right after the work-order reload starts, so it paints the report
                    // values first; the work-order response may overwrite them later.
                    fillRepairInfo();
                }
            });
        }
        repairOrderRunner.execute();
    }

    /**
     * 根据ID查看工单信息
     */
    private void loadWorkOrder() {
        // Uses the loaded order's id, otherwise deviceId. The "" + id concatenation turns a null
        // id into the text "null".
        if (workOrderRunner == null) {
            workOrderRunner = new GenericTaskRunner<>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    String id = null;
                    if (repairOrder != null) {//是后台给的报修信息
                        id = repairOrder.getId();
                    } else {//是设备页面进入
                        id = deviceId;
                    }
                    return HttpClientUtil.getAuth(RepairOrderDetailsActivity.this, MessageFormat.format("http://maintenance.example/rmaw/work_order/{0}", "" + id));
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onResult(ResData result) {
                    // Unlike the other loads, a failure here is silent and the screen keeps
                    // whatever it shows.
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        return;
                    }
                    // Replaces the shared order with the work order. A null parse result skips all
                    // of the drawing below.
                    repairOrder = (DeviceRepairVO) parseObject(result.getData(), DeviceRepairVO.class);
                    if (repairOrder != null) {
                        //第一部分
                        deviceNameView.setText(repairOrder.getDeviceName());
                        orgNameView.setText(repairOrder.getOrgName());
                        positionView.setText(repairOrder.getPosition());
                        deviceTypeView.setText(repairOrder.getDeviceTypeName());
                        reportContentView.setText(repairOrder.getWorkContent());
                        // Type codes 1 to 4 map to the four maintenance labels. Any other code
                        // leaves the previous text in place.
                        if ("1".equals(repairOrder.getWorkOrderType())) {
                            maintenanceTypeView.setText("临修");
                        } else if ("2".equals(repairOrder.getWorkOrderType())) {
                            maintenanceTypeView.setText("抢修");
                        } else if ("3".equals(repairOrder.getWorkOrderType())) {
                            maintenanceTypeView.setText("计划检修");
                        } else if ("4".equals(repairOrder.getWorkOrderType())) {
                            maintenanceTypeView.setText("返修");
                        }
                        reportUserNameView.setText(repairOrder.getInitiatorName());
                        reportUserPhoneView.setText(repairOrder.getInitiatorPhone());
                        //第二部分
                        maintenanceReasonView.setText(repairOrder.getMaintenanceReason());
                        pointsAttentionView.setText(repairOrder.getPointsAttention());
                        //完成时间
                        String planRepairTime = "";
                        try {
                            // The completion time is wrapped in a Date. Any exception leaves the
                            // text empty instead of failing the whole response.
                            planRepairTime = DateUtil.dayFormat.format(new Date(repairOrder.getCompletionTime()));
                        } catch (Exception ex) {
                        }
                        planRepairTimeView.setText(planRepairTime);
                        //图片
                        if (repairOrder.getReportPaths() != null) {
                            // A null path list keeps the images already shown.
                            reportImagesAdapter.replaceData(repairOrder.getReportPaths());
                        }
                        // The cached user decides role-based visibility in the state branches
                        // below.
                        UserVO userVO = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
                        //接单----待接单状态
                        if (repairOrder.getState() == 0) {
                            //显示对应layout
                            receivingOrderLayout.setVisibility(View.VISIBLE);//接单部分显示
                            //roleType 不为 1 时显示派工
                            if (!"1".equals(userVO.getRoleType())) {
                                // State 0 (awaiting accept): the dispatch button is shown for
                                // every roleType other than "1", including a null roleType.
                                turnOrderButton.setVisibility(View.VISIBLE);
                            } else {
                                turnOrderButton.setVisibility(View.GONE);
                            }
                            startOrderLayout.setVisibility(View.GONE);
                            endOrderLayout.setVisibility(View.GONE);
                            personLayout.setVisibility(View.GONE);
                            verificationOrderLayout.setVisibility(View.GONE);
                            repairInfoLayout.setVisibility(View.GONE);
                            //开启维修 待维修状态
                        } else if (repairOrder.getState() == 1) {
                            // State 1 (awaiting repair): the start section is shown, and the
                            // helper section only for emergency orders, type "2".
                            receivingOrderLayout.setVisibility(View.GONE);
                            startOrderLayout.setVisibility(View.VISIBLE);//开启部分显示
                            endOrderLayout.setVisibility(View.GONE);

                            if ("2".equals(repairOrder.getWorkOrderType())) {//抢修
                                personLayout.setVisibility(View.VISIBLE);
                            } else {
                                personLayout.setVisibility(View.GONE);
                            }
                            verificationOrderLayout.setVisibility(View.GONE);
                            repairInfoLayout.setVisibility(View.GONE);
                            //结束维修 已维修状态
                        } else if (repairOrder.getState() == 2) {//结束维修
                            // State 2 (repaired): the end section is shown. Helpers are listed for
                            // emergency orders, but the add-person button is hidden.
                            receivingOrderLayout.setVisibility(View.GONE);
                            startOrderLayout.setVisibility(View.GONE);
                            endOrderLayout.setVisibility(View.VISIBLE);//结束部分显示

                            if ("2".equals(repairOrder.getWorkOrderType())) {//抢修
                                personLayout.setVisibility(View.VISIBLE);
                            } else {
                                personLayout.setVisibility(View.GONE);
                            }
                            verificationOrderLayout.setVisibility(View.GONE);

                            //隐藏添加人员按钮
                            personButton.setVisibility(View.GONE);
                            repairInfoLayout.setVisibility(View.GONE);
                            //验证 待验证状态
                        } else if (repairOrder.getState() == 3) {
                            // State 3 (awaiting verification): on emergency orders only admins see
                            // the verify buttons; on other types, every roleType except "1" sees
                            // them. States outside 0 to 3 change no visibility here.
                            receivingOrderLayout.setVisibility(View.GONE);
                            startOrderLayout.setVisibility(View.GONE);
                            endOrderLayout.setVisibility(View.GONE);
                            repairInfoLayout.setVisibility(View.GONE);
                            if ("2".equals(repairOrder.getWorkOrderType())) {//抢修
                                //添加人员
                                if (userVO.isAdmin()) {
                                    verificationOrderLayout.setVisibility(View.VISIBLE);//验证部分显示
                                } else {
                                    verificationOrderLayout.setVisibility(View.GONE);
                                }
                                personLayout.setVisibility(View.VISIBLE);
                            } else {
                                personLayout.setVisibility(View.GONE);
                                if (!"1".equals(userVO.getRoleType())) {
                                    verificationOrderLayout.setVisibility(View.VISIBLE);//验证部分显示
                                } else {
                                    verificationOrderLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                        //负责人员
                        List<String> personName = new ArrayList<>();
                        // Helper names come from the cooperations list. A null or empty list
                        // leaves the adapter as it was, so names picked earlier stay on screen.
                        if (repairOrder.getCooperations() != null && repairOrder.getCooperations().size() > 0) {
                            for (int i = 0; i < repairOrder.getCooperations().size(); i++) {
                                personName.add(((DeviceRepairVO.workCoop) repairOrder.getCooperations().get(i)).getUserName());
                            }
                            personnelAdapter.setNewData(personName);
                        }
                    }
                }
            });
        }
        workOrderRunner.execute();
    }

    /**
     * 根据报修ID查看审批流程
     */
    private void loadOperationRecords() {
        // Built once. It requests the order's records of data type "1" for audit types 2, 3 and 4,
        // which showOperationRecords sorts into its three sections.
        if (operationRecordsRunner == null) {
            operationRecordsRunner = new GenericTaskRunner<>(new LoadCallback<ResData>() {
                //获取操作记录
                @Override
                public ResData load() {
                    RecordParams recordParams = new RecordParams();
                    recordParams.setDataId(repairOrder.getId());
                    recordParams.setDataType("1");//维修
                    //2维修验证，3维修审核，4维修评价
                    recordParams.setAuditTypeList("2,3,4");
                    return HttpClientUtil.getAuthWithParams(RepairOrderDetailsActivity.this, "http://maintenance.example/rmaw/device_operation_record", recordParams.toString());
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    // The list replaces any earlier records before the sections are redrawn.
                    operationRecords = parseArray(result.getData(), OperationVo.class);
                    showOperationRecords();
                }
            });
        }
        operationRecordsRunner.execute();
    }

    /**
     * 填充维修信息
     */
    private void fillRepairInfo() {
        // Does nothing when the report failed to parse.
        if (repairOrder != null) {//显示数据
            // The header takes report values here: report content, fault type in the maintenance
            // type slot, and the reporter's name and phone.
            reportContentView.setText(repairOrder.getReportContent());
            maintenanceTypeView.setText(repairOrder.getFaultTypeName());
            reportUserNameView.setText(repairOrder.getReportUser());
            reportUserPhoneView.setText(repairOrder.getReportUserPhone());
            String reportTime = "";
            try {
                // Any exception while formatting a time leaves its field empty.
                reportTime = DateUtil.dayFormat.format(repairOrder.getReportTime());
            } catch (Exception ex) {
            }
            planRepairTimeView.setText(reportTime);
            try {
                repairStartTimeView.setText(DateUtil.dateTimeFormat.format(repairOrder.getRepairTime())); // 开始时间
            } catch (Exception e) {
                repairStartTimeView.setText("");
            }
            try {
                repairEndTimeView.setText(DateUtil.dateTimeFormat.format(repairOrder.getUpdateTime())); // 结束时间
            } catch (Exception e) {
                repairEndTimeView.setText("");
            }
            // The hour unit is appended to disposeTime exactly as it is, with no rounding.
            repairHoursView.setText(repairOrder.getDisposeTime() + " 小时");
            repairTypeView.setText(repairOrder.getFaultTypeName());
            repairNameView.setText(repairOrder.getAssignorName());
            repairPhoneView.setText(repairOrder.getAssignorPhone());
            if (repairOrder.getRepairFilePath() != null) {//维修照片
                // Splits on commas: "a.jpg,b.jpg" gives two images, and "a.jpg," gives one,
                // because split drops trailing empty strings.
                String[] filePaths = repairOrder.getRepairFilePath().split(",");
                if (filePaths != null) {
                    List<String> files = Arrays.asList(filePaths);
                    repairFilesAdapter.replaceData(files);
                }
            }
            //接单
            if (repairOrder.getDataState() == 0) {
                // Layout by report data state: 0 accept, 11 start, 1 end, 3 verify, and anything
                // else hides every section. The work-order response sets the same layouts from
                // getState(), so whichever runs last decides what is shown.
                receivingOrderLayout.setVisibility(View.VISIBLE);//接单部分显示
                startOrderLayout.setVisibility(View.GONE);
                endOrderLayout.setVisibility(View.GONE);
                personLayout.setVisibility(View.GONE);
                verificationOrderLayout.setVisibility(View.GONE);
                repairInfoLayout.setVisibility(View.GONE);
                //开启维修
            } else if (repairOrder.getDataState() == 11) {
                receivingOrderLayout.setVisibility(View.GONE);
                startOrderLayout.setVisibility(View.VISIBLE);//开启部分显示
                endOrderLayout.setVisibility(View.GONE);
                personLayout.setVisibility(View.GONE);
                verificationOrderLayout.setVisibility(View.GONE);
                repairInfoLayout.setVisibility(View.GONE);
                //结束维修
            } else if (repairOrder.getDataState() == 1) {
                receivingOrderLayout.setVisibility(View.GONE);
                startOrderLayout.setVisibility(View.GONE);
                endOrderLayout.setVisibility(View.VISIBLE);//结束部分显示

                personLayout.setVisibility(View.GONE);
                verificationOrderLayout.setVisibility(View.GONE);
                repairInfoLayout.setVisibility(View.GONE);
                //验证
            } else if (repairOrder.getDataState() == 3) {
                receivingOrderLayout.setVisibility(View.GONE);
                startOrderLayout.setVisibility(View.GONE);
                endOrderLayout.setVisibility(View.GONE);
                personLayout.setVisibility(View.GONE);
                verificationOrderLayout.setVisibility(View.VISIBLE);//验证部分显示
                repairInfoLayout.setVisibility(View.GONE);
            } else {
                receivingOrderLayout.setVisibility(View.GONE);
                startOrderLayout.setVisibility(View.GONE);
                endOrderLayout.setVisibility(View.GONE);
                personLayout.setVisibility(View.GONE);
                verificationOrderLayout.setVisibility(View.GONE);
                repairInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示维修审批流程
     */
    private void showOperationRecords() {
        // Resets every section first. Verification stays hidden until a type-2 record appears;
        // audit and evaluation are shown with blank defaults.
        verificationInfoLayout.setVisibility(View.GONE);//隐藏
        examineInfoLayout.setVisibility(View.VISIBLE);//显示
        evaluateInfoLayout.setVisibility(View.VISIBLE);//显示
        List<String> list = new ArrayList<>();//填充默认数据
        // Five blank items with rating flag 0 fill the five-column evaluation grid as the unrated
        // default.
        for (int i = 0; i < 5; i++) {
            list.add("");
        }
        evaluateContentAdapter.setRating(0);//服务内容
        evaluateContentAdapter.replaceData(list);
        List<String> list2 = new ArrayList<>();//填充默认数据
        for (int i = 0; i < 5; i++) {
            list2.add("");
        }
        evaluateQualityAdapter.setRating(0);//服务质量
        evaluateQualityAdapter.replaceData(list2);

        evaluateNameView.setText("");//服务人员
        evaluatePhoneView.setText("");
        evaluateTimeView.setText("");
        if (operationRecords != null) {
            for (int i = 0; i < operationRecords.size(); i++) {
                OperationVo vo = operationRecords.get(i);
                // Records are applied in list order, so a later record of the same audit type
                // overwrites an earlier one.
                if (vo.getAuditType() == 2) {//验证
                    verificationInfoLayout.setVisibility(View.VISIBLE);
                    verificationNameView.setText(vo.getOperatorName());
                    verificationPhoneView.setText("");
                    verificationTimeView.setText(DateUtil.formatDateTime(vo.getAuditTime()));
                } else if (vo.getAuditType() == 3) {//审核
                    examineInfoLayout.setVisibility(View.VISIBLE);
                    // An auditResult of 1 reads as pass; any other value reads as fail.
                    examineTypeView.setText(vo.getAuditResult() == 1 ? "通过" : "不通过");
                    examineNameView.setText(vo.getOperatorName());
                    examinePhoneView.setText("");
                    examineTimeView.setText(DateUtil.formatDateTime(vo.getAuditTime()));
                } else if (vo.getAuditType() == 4) {//评价
                    evaluateInfoLayout.setVisibility(View.VISIBLE);

                    List<String> list3 = new ArrayList<>();//填充默认数据
                    // One item per point with rating flag 1. For example, a recordContent of 3
                    // shows three rated items; a value of 0 or less yields an empty list.
                    for (int i2 = 0; i2 < vo.getRecordContent(); i2++) {
                        list3.add("");
                    }
                    evaluateContentAdapter.setRating(1);//服务内容
                    evaluateContentAdapter.replaceData(list3);

                    List<String> list4 = new ArrayList<>();//填充默认数据
                    for (int i3 = 0; i3 < vo.getServiceQuality(); i3++) {
                        list4.add("");
                    }
                    evaluateQualityAdapter.setRating(1);//服务质量
                    evaluateQualityAdapter.replaceData(list4);

                    evaluateNameView.setText(vo.getOperatorName());
                    evaluatePhoneView.setText("");
                    evaluateTimeView.setText(DateUtil.formatDateTime(vo.getAuditTime()));
                }
            }
        }
    }

    /**
     * Android calls this after onStart, so initToolbar has already read the intent and loadData
     * has already started. The values restored here replace those fields for later use.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each key is read only if it was saved, so missing values keep what initToolbar set.
        if (savedInstanceState.containsKey("extra_data")) {
            repairOrder = (DeviceRepairVO) savedInstanceState.getSerializable("extra_data");
        }
        if (savedInstanceState.containsKey("key_type")) {
            keyType = savedInstanceState.getInt("key_type", 0);
        }
        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
    }

    /**
     * The order and deviceId are saved only when non-null; keyType is always saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (repairOrder != null) {
            outState.putSerializable("extra_data", repairOrder);
        }
        outState.putInt("key_type", keyType);
        if (deviceId != null) {
            outState.putString("extra_deviceid", deviceId);
        }
    }

    @Override
    protected int getMenuResId() {
        // keyType 1 gets the history menu; any other value gets the repair-history menu.
        if (keyType == 1) {
            return R.menu.menu_history;
        } else {
            return R.menu.menu_repair_history;
        }
    }

    /**
     * Order matters here. This runs from onCreate after setContentView and before
     * loadData, so every view and adapter exists before the first work-order response
     * touches them. It also registers for EventBus and reads the intent extras, which decide the
     * first layout.
     */
    @Override
    protected void initToolbar(boolean addHome) {
        super.initToolbar(addHome);
        // Registered before any request starts, so an ORDERUP posted by another screen can close
        // this one.
        EventBus.getDefault().register(this);
        //第一部分
        deviceNameView = findViewById(R.id.tvDeviceName);
        orgNameView = findViewById(R.id.tvOrgName);
        positionView = findViewById(R.id.tvDevicePosition);
        deviceTypeView = findViewById(R.id.tvDeviceType);
        reportContentView = findViewById(R.id.tvReportContent);
        maintenanceTypeView = findViewById(R.id.tvMaintenanceType);
        reportUserNameView = findViewById(R.id.tvRepairUserName);
        reportUserPhoneView = findViewById(R.id.tvRepairUserTel);
        planRepairTimeView = findViewById(R.id.tvPlanRepairTime);

        receivingOrderLayout = findViewById(R.id.llReceivingOrder);//接单
        receivingOrderLayout.setOnClickListener(this);
        startOrderLayout = findViewById(R.id.llStartOrder);//开启
        startOrderLayout.setOnClickListener(this);

        transferOrderButton = findViewById(R.id.tvOrder); // 转单
        repairButton = findViewById(R.id.tvRepairr); // 开始维修
        transferOrderButton.setOnClickListener(this);
        repairButton.setOnClickListener(this);

        verificationOrderLayout = findViewById(R.id.llVerificationOrder);
        verificationOkButton = findViewById(R.id.tvVerificationOk);
        verificationOkButton.setOnClickListener(this);
        verificationNoButton = findViewById(R.id.tvVerificationNo);
        verificationNoButton.setOnClickListener(this);

        endOrderLayout = findViewById(R.id.llEndOrder);
        personLayout = findViewById(R.id.llPerson);
        endOrderLayout.setOnClickListener(this);
        personButton = findViewById(R.id.tvPerson);
        submitButton = findViewById(R.id.tvSubmit);
        personButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        //维修信息
        repairInfoLayout = findViewById(R.id.llRepairInfo);
        //验证审核评价
        verificationInfoLayout = findViewById(R.id.llverificationInfo);
        examineInfoLayout = findViewById(R.id.llExamineInfo);
        evaluateInfoLayout = findViewById(R.id.llEvaluateInfo);

        verificationNameView = findViewById(R.id.tvVerificationName);
        verificationPhoneView = findViewById(R.id.tvVerificationPhone);
        verificationTimeView = findViewById(R.id.tvVerificationTime);

        examineTypeView = findViewById(R.id.tvExamineType);
        examineNameView = findViewById(R.id.tvExamineName);
        examinePhoneView = findViewById(R.id.tvExaminePhone);
        examineTimeView = findViewById(R.id.tvExamineTime);

        evaluateContentRecycler = findViewById(R.id.recyEvaluateContent);
        // Five columns fit the five default evaluation items in one row.
        evaluateContentRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        evaluateContentAdapter = new EvaluateAdapter();
        evaluateContentRecycler.setAdapter(evaluateContentAdapter);
        evaluateQualityRecycler = findViewById(R.id.recyEvaluateQuality);
        evaluateQualityRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        evaluateQualityAdapter = new EvaluateAdapter();
        evaluateQualityRecycler.setAdapter(evaluateQualityAdapter);

        evaluateNameView = findViewById(R.id.tvEvaluateName);
        evaluatePhoneView = findViewById(R.id.tvEvaluatePhone);
        evaluateTimeView = findViewById(R.id.tvEvaluateTime);

        repairStartTimeView = findViewById(R.id.tvRepairStartTime);
        repairEndTimeView = findViewById(R.id.tvRepairEndTime);
        repairHoursView = findViewById(R.id.tvRepairHours);

        repairTypeView = findViewById(R.id.tvRepairType);
        repairNameView = findViewById(R.id.tvRepairName);
        repairPhoneView = findViewById(R.id.tvRepairPhone);

        repairImagesRecycler = findViewById(R.id.recyRepairImages);
        // Repair photos show two per row, like the report photos below.
        repairImagesRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        repairFilesAdapter = new RepairImagesAdapter(this);
        repairImagesRecycler.setAdapter(repairFilesAdapter);

        receiveOrderButton = findViewById(R.id.tvReceivingOrder);
        receiveOrderButton.setOnClickListener(this);
        turnOrderButton = findViewById(R.id.tvPaiGong);
        turnOrderButton.setOnClickListener(this);

        maintenanceReasonView = findViewById(R.id.tvMaintenanceReason);
        pointsAttentionView = findViewById(R.id.tvPointsAttention);
        //接收的数据
        repairOrder = (DeviceRepairVO) getIntent().getSerializableExtra("extra_data");//订单
        keyType = getIntent().getIntExtra("key_type", 0);//0 维修  1维修历史
        deviceId = getIntent().getStringExtra("extra_deviceid");//设备ID
        messageFlag = getIntent().getIntExtra("key_msgs", 0);
        if (keyType == 0) {
            setTitle("维修详情");
        } else {
            setTitle("维修工单");
        }
        // Applies only to this first layout. The later work-order and repair-report responses set
        // visibility from the order's state without checking messageFlag.
        if (messageFlag == 1) {//只显示维修详情信息
            receivingOrderLayout.setVisibility(View.GONE);
            startOrderLayout.setVisibility(View.GONE);
            endOrderLayout.setVisibility(View.GONE);
            personLayout.setVisibility(View.GONE);
            verificationOrderLayout.setVisibility(View.GONE);
            repairInfoLayout.setVisibility(View.GONE);
        } else {
            if (repairOrder != null) {//第一部分数据显示
                UserVO userVO = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
                if (userVO != null && userVO.getRoleType() != null && "1".equals(userVO.getRoleType()) && "4".equals(repairOrder.getWorkOrderType())) {
                    //返修工单且 roleType 为 1 时隐藏操作部分
                    receivingOrderLayout.setVisibility(View.GONE);
                    startOrderLayout.setVisibility(View.GONE);
                    endOrderLayout.setVisibility(View.GONE);
                    verificationOrderLayout.setVisibility(View.GONE);
                    receivingOrderLayout.setVisibility(View.GONE);
                }
                //根据状态显示对应模块，其它隐藏
                if (repairOrder.getState() == 0) {//待接单状态
                    //显示对应layout
                    receivingOrderLayout.setVisibility(View.VISIBLE);//接单部分显示
                    startOrderLayout.setVisibility(View.GONE);
                    endOrderLayout.setVisibility(View.GONE);
                    personLayout.setVisibility(View.GONE);
                    verificationOrderLayout.setVisibility(View.GONE);
                    repairInfoLayout.setVisibility(View.GONE);
                    //roleType 不为 1 时显示派工
                    if (!"1".equals(userVO.getRoleType())) {
                        turnOrderButton.setVisibility(View.VISIBLE);
                    } else {
                        turnOrderButton.setVisibility(View.GONE);
                    }
                } else if (repairOrder.getState() == 1) {//待维修状态
                    receivingOrderLayout.setVisibility(View.GONE);
                    startOrderLayout.setVisibility(View.VISIBLE);//开启部分显示
                    endOrderLayout.setVisibility(View.GONE);

                    if ("2".equals(repairOrder.getWorkOrderType())) {//抢修
                        //添加人员
                        personLayout.setVisibility(View.VISIBLE);
                    } else {
                        personLayout.setVisibility(View.GONE);
                    }
                    verificationOrderLayout.setVisibility(View.GONE);
                    repairInfoLayout.setVisibility(View.GONE);
                } else if (repairOrder.getState() == 2) {//已维修状态
                    receivingOrderLayout.setVisibility(View.GONE);
                    startOrderLayout.setVisibility(View.GONE);
                    endOrderLayout.setVisibility(View.VISIBLE);//结束部分显示

                    if ("2".equals(repairOrder.getWorkOrderType())) {//抢修
                        //添加人员
                        personLayout.setVisibility(View.VISIBLE);
                    } else {
                        personLayout.setVisibility(View.GONE);
                    }
                    verificationOrderLayout.setVisibility(View.GONE);
                    personButton.setVisibility(View.GONE);//隐藏添加人员按钮
                    repairInfoLayout.setVisibility(View.GONE);
                } else if (repairOrder.getState() == 3) {//待验证状态
                    receivingOrderLayout.setVisibility(View.GONE);
                    startOrderLayout.setVisibility(View.GONE);
                    endOrderLayout.setVisibility(View.GONE);
                    repairInfoLayout.setVisibility(View.GONE);
                    //维修类型 1临修， 2抢修， 3计划检修，4返修
                    if ("2".equals(repairOrder.getWorkOrderType())) {//抢修
                        //添加人员
                        if (userVO.isAdmin()) {
                            verificationOrderLayout.setVisibility(View.VISIBLE);//验证部分显示
                        } else {
                            verificationOrderLayout.setVisibility(View.GONE);
                        }
                        personLayout.setVisibility(View.VISIBLE);
                    } else {
                        personLayout.setVisibility(View.GONE);
                        if (!"1".equals(userVO.getRoleType())) {
                            verificationOrderLayout.setVisibility(View.VISIBLE);//验证部分显示
                        } else {
                            verificationOrderLayout.setVisibility(View.GONE);
                        }
                    }
                }
                // Position and device type are cleared here; the work-order response fills them
                // when it arrives.
                deviceNameView.setText(repairOrder.getDeviceName());
                orgNameView.setText(repairOrder.getOrgName());
                positionView.setText("");
                deviceTypeView.setText("");
                // The intent order supplies report content. The work-order response later replaces
                // it with the work content.
                reportContentView.setText(repairOrder.getReportContent());
                //维修类型 1临修，2抢修，3计划检修，4返修
                if ("1".equals(repairOrder.getWorkOrderType())) {
                    maintenanceTypeView.setText("临修");
                } else if ("2".equals(repairOrder.getWorkOrderType())) {
                    maintenanceTypeView.setText("抢修");
                } else if ("3".equals(repairOrder.getWorkOrderType())) {
                    maintenanceTypeView.setText("计划检修");
                } else if ("4".equals(repairOrder.getWorkOrderType())) {
                    maintenanceTypeView.setText("返修");
                }

                reportUserNameView.setText(repairOrder.getReportUser());
                reportUserPhoneView.setText(repairOrder.getReportUserPhone());

                maintenanceReasonView.setText(repairOrder.getMaintenanceReason());
                pointsAttentionView.setText(repairOrder.getPointsAttention());

                String planRepairTime = "";
                try {
                    // Uses the plan repair time. The work-order response later replaces it with
                    // the completion time.
                    planRepairTime = DateUtil.dayFormat.format(new Date(repairOrder.getPlanRepairTime()));
                } catch (Exception ex) {
                }
                planRepairTimeView.setText(planRepairTime);
            }
        }

        //负责人员
        personnelRecycler = findViewById(R.id.recyPerson);
        // Vertical list of helper names, filled from cooperations or from the person picker.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        personnelRecycler.setLayoutManager(linearLayoutManager);
        personnelAdapter = new RepairPersonnelAdapter(0);
        personnelRecycler.setAdapter(personnelAdapter);

        reportImagesRecycler = findViewById(R.id.recyclerView);
        reportImagesRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // Filled from the work order's report paths when that response arrives.
        reportImagesAdapter = new RepairImagesAdapter(this);
        reportImagesRecycler.setAdapter(reportImagesAdapter);
    }
}
