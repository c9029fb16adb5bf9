/*
 * Finishes a repair work order. It shows the device and the people chosen earlier, lets the user
 * edit the fault cause and enter the solution, then posts a FinishRepairParams built in the
 * background load. showOrder reads the order and the person list once, from the "extra_data" and
 * "extra_datas" extras. submit uses them later for the order id and the comma-separated
 * participant ids.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.urls.ApiUrls;
import com.calratro.iot.maintenance.vo.AddRepairOrderParams;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.PersonVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交服务单：维修完成后填写故障原因与处理措施，结束维修。
 * 由 RepairOrderDetailsActivity 以请求码 120 打开，成功时返回非空的结果数据。
 */
public class AddRepirOrderActivity extends BaseCompatActivity implements View.OnClickListener {

    private DeviceRepairVO order;
    /**
     * Starts empty, so both the name line and the participant ids still work when no list is
     * passed.
     */
    private List<PersonVO> persons = new ArrayList<>();
    private EditText repairReasonView;
    private EditText solutionView;
    private GenericTaskRunner<ResData> submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_repir_order);
        initToolbar(true);
        // showOrder writes into repairReasonView, so it runs after initToolbar has found the
        // views.
        showOrder();
    }

    @Override
    protected void initToolbar(boolean isBack) {
        super.initToolbar(isBack);
        setTitle(R.string.sa_title_add_repir_order);
        repairReasonView = findViewById(R.id.etRepairReason);
        solutionView = findViewById(R.id.etSolution);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    private void showOrder() {
        Intent intent = getIntent();
        order = (DeviceRepairVO) intent.getSerializableExtra("extra_data");
        // Unchecked cast: the extra is taken to be a list of PersonVO.
        List<PersonVO> selected = (List<PersonVO>) intent.getSerializableExtra("extra_datas");
        if (selected != null) {
            persons = selected;
        }
        if (order != null) {
            ((TextView) findViewById(R.id.tvDeviceName)).setText(order.getDeviceName());
            // The fault cause field is prefilled with the order's existing reason, which the user
            // may edit before submitting.
            repairReasonView.setText(order.getRepairReason());
        }
        // Names are joined with "、", so two people give "A、B", and an empty list leaves the line
        // blank.
        StringBuilder names = new StringBuilder();
        for (PersonVO person : persons) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(person.getName());
        }
        ((TextView) findViewById(R.id.tvPersons)).setText(names.toString());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            submit();
        }
    }

    private void submit() {
        final String repairReason = repairReasonView.getText().toString().trim();
        final String solution = solutionView.getText().toString().trim();
        final int orderId;
        // The catch covers both a missing order and an id that is not an int, e.g. "abc". Either
        // stops the submit before any field is checked.
        try {
            orderId = Integer.parseInt(order.getId());
        } catch (Exception e) {
            showToast("未获取到工单信息");
            return;
        }
        if (StringUtils.isBlank(repairReason)) {
            showToast("请填写故障原因");
            return;
        }
        if (StringUtils.isBlank(solution)) {
            showToast("请填写处理措施");
            return;
        }
        // Taps are ignored while a submit is running.
        if (submitTask != null && !submitTask.isIdle()) {
            return;
        }
        submitTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
            @Override
            public ResData load() {
                FinishRepairParams params = new FinishRepairParams();
                params.setId(orderId);
                params.setRepairReason(repairReason);
                params.setSolution(solution);
                UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
                if (user != null) {
                    params.setUserId(user.getId());
                }
                // 协作人员ID，逗号分隔
                StringBuilder ids = new StringBuilder();
                for (PersonVO person : persons) {
                    // Each participant's userId is used, falling back to id, and persons with
                    // neither are skipped. For example, userIds "7" and "9" give "7,9".
                    String id = StringUtils.isNotBlank(person.getUserId()) ? person.getUserId() : person.getId();
                    if (StringUtils.isBlank(id)) {
                        continue;
                    }
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(id);
                }
                // With no usable ids, workParticipants stays unset instead of being sent empty.
                if (ids.length() > 0) {
                    params.setWorkParticipants(ids.toString());
                }
                return HttpClientUtil.sendAuthForm(AddRepirOrderActivity.this, ApiUrls.WORK_ORDER_FINISH_REPAIR_URL, params.toString(), false);
            }

            @Override
            public void onResult(ResData result) {
                if (result.getCode() != ResData.CODE_SUCCESS) {
                    showToast(result.getMessage());
                    return;
                }
                showToast("服务单已提交");
                // The returned Intent carries no extras; only its presence and the result code
                // reach the caller.
                setResult(120, new Intent());
                finish();
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
        showLoading("正在提交···");
        submitTask.execute();
    }

    /** 完成维修参数：工单id之外加上故障原因、处理措施、维修人与协作人员 */
    public static class FinishRepairParams extends AddRepairOrderParams {

        /**
         * Fields added on top of AddRepairOrderParams; the order id itself is set through the
         * inherited setId.
         */
        private String repairReason;
        private String solution;
        private String userId;
        private String workParticipants;

        public String getRepairReason() {
            return repairReason;
        }

        public void setRepairReason(String repairReason) {
            this.repairReason = repairReason;
        }

        public String getSolution() {
            return solution;
        }

        public void setSolution(String solution) {
            this.solution = solution;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getWorkParticipants() {
            return workParticipants;
        }

        public void setWorkParticipants(String workParticipants) {
            this.workParticipants = workParticipants;
        }
    }
}
