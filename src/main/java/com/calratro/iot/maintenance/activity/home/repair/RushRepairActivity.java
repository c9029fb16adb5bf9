/*
 * Collects a device, a responsible person, optional cooperators and a fault description, then
 * creates an emergency-repair work order. Each of the three selector rows opens a
 * CustomRushPopupView that receives the cached user's org id. The popup reports back through
 * onSingleSelected or onMultiSelected, keyed by the row's view id, and those methods update the
 * chosen values and their labels. submit checks the choices and runs a background request that
 * posts the order with type "2", the initiator's details and the cooperator list. On success it
 * broadcasts "ORDERUP" and closes.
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
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.RushCommonVO;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.params.ConentUrlsDeviceIdParams;
import com.calratro.iot.maintenance.vo.params.User;
import com.calratro.iot.maintenance.widget.popup.CustomRushPopupView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 急需维修：选择设备、负责人和协作人员，填写故障描述，生成一张抢修工单
 */
public class RushRepairActivity extends BaseCompatActivity implements View.OnClickListener, CustomRushPopupView.RushSelectListener {

    /** 工单类型：1临修，2抢修，3计划检修，4返修 */
    private static final String RUSH_REPAIR_TYPE = "2";

    private TextView deviceNameView;
    private TextView handlerView;
    private TextView cooperationView;
    private EditText contentView;

    private RushCommonVO device;
    private RushCommonVO handler;
    /**
     * Starts as an empty list and may later be replaced by the popup's list. Whenever a
     * responsible person is chosen, that person is removed from this list by name.
     */
    private List<RushCommonVO> cooperations = new ArrayList<>();

    private GenericTaskRunner<ResData> submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rush_repair);
        initToolbar(true);
    }

    @Override
    protected void initToolbar(boolean isBack) {
        super.initToolbar(isBack);
        setTitle(R.string.sa_title_rush_repair);
        findViewById(R.id.rel2).setOnClickListener(this);
        findViewById(R.id.rel3).setOnClickListener(this);
        findViewById(R.id.rel4).setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        deviceNameView = findViewById(R.id.tvDeviceName);
        handlerView = findViewById(R.id.tvHandler);
        cooperationView = findViewById(R.id.tvCooperation);
        contentView = findViewById(R.id.etContent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The user is read again on every click. orgId is null when no user or org id is cached.
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        String orgId = user != null && user.getOrgId() != null ? String.valueOf(user.getOrgId()) : null;
        if (id == R.id.rel2) {
            // 设备：单选
            new CustomRushPopupView(this, this, R.id.rel2, orgId, this, 1,
                    device == null ? null : device.getName()).show();
        } else if (id == R.id.rel3) {
            // 负责人：单选
            new CustomRushPopupView(this, this, R.id.rel3, orgId, this, 1,
                    handler == null ? null : handler.getName()).show();
        } else if (id == R.id.rel4) {
            // 协作人员：多选，不含负责人
            new CustomRushPopupView(this, this, R.id.rel4, orgId, this, 0, cooperations,
                    handler == null ? null : handler.getName()).show();
        } else if (id == R.id.tvSubmit) {
            submit();
        }
    }

    @Override
    public void onSingleSelected(RushCommonVO selected, int position) {
        // The position argument holds the view id of the row that opened the popup, not a list
        // index. That is how one listener serves both single-select rows.
        if (position == R.id.rel2) {
            device = selected;
            // A null selection clears the label.
            deviceNameView.setText(selected == null ? "" : selected.getName());
        } else if (position == R.id.rel3) {
            handler = selected;
            handlerView.setText(selected == null ? "" : selected.getName());
            // 负责人不能同时是协作人员
            if (selected != null) {
                // The loop runs backwards so that removing an entry does not shift the indexes
                // still to be visited. Names are compared, so every cooperator with the handler's
                // name is removed.
                for (int i = cooperations.size() - 1; i >= 0; i--) {
                    if (selected.getName().equals(cooperations.get(i).getName())) {
                        cooperations.remove(i);
                    }
                }
                // The label is refreshed only when a handler was picked. A null handler leaves the
                // cooperators unchanged.
                showCooperations();
            }
        }
    }

    @Override
    public void onMultiSelected(List<RushCommonVO> selectedList, int position) {
        if (position == R.id.rel4) {
            // The list is stored as passed and replaces the previous selection.
            cooperations = selectedList;
            showCooperations();
        }
    }

    private void showCooperations() {
        // Names are joined with the Chinese enumeration comma, so cooperators A and B show as
        // "A、B". An empty list clears the label.
        StringBuilder names = new StringBuilder();
        for (RushCommonVO vo : cooperations) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(vo.getName());
        }
        cooperationView.setText(names.toString());
    }

    private void submit() {
        final String content = contentView.getText().toString().trim();
        // Device and handler are checked before the description, so the first missing item is the
        // one reported. Cooperators are optional.
        if (device == null) {
            showToast("请选择设备");
            return;
        }
        if (handler == null) {
            showToast("请选择负责人");
            return;
        }
        if (StringUtils.isBlank(content)) {
            showToast("请填写故障描述");
            return;
        }
        // Repeated taps are ignored while a submission is in flight.
        if (submitTask != null && !submitTask.isIdle()) {
            return;
        }
        submitTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
            @Override
            public ResData load() {
                ConentUrlsDeviceIdParams params = new ConentUrlsDeviceIdParams(content);
                params.setWorkContent(content);
                params.setDeviceId(device.getId());
                params.setWorkOrderType(RUSH_REPAIR_TYPE);
                params.setWorkOrderTypeName("抢修");
                // Only the handler's id is sent, while cooperators are sent as pairs of id and
                // name.
                params.setHandleUser(handler.getId());
                UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
                if (user != null) {
                    params.setInitiator(user.getId());
                    params.setInitiatorPhone(user.getPhone());
                    // The user's org id is sent as both orgId and handleOrgId. Without an org id,
                    // both are left unset.
                    if (user.getOrgId() != null) {
                        params.setOrgId(String.valueOf(user.getOrgId()));
                        params.setHandleOrgId(String.valueOf(user.getOrgId()));
                    }
                }
                List<User> users = new ArrayList<>();
                // Each selected person becomes a Cooperator. An empty selection sends an empty
                // list.
                for (RushCommonVO vo : cooperations) {
                    users.add(new Cooperator(vo.getId(), vo.getName()));
                }
                params.setCooperations(users);
                return HttpClientUtil.sendAuthForm(RushRepairActivity.this, ApiUrls.WORK_ORDER_GENERATE_URL, params.toString(), true);
            }

            @Override
            public void onResult(ResData result) {
                if (result.getCode() != ResData.CODE_SUCCESS) {
                    showToast(result.getMessage());
                    return;
                }
                showToast("抢修工单已提交");
                // Makes the order lists subscribed to "ORDERUP" reload so the new order shows.
                EventBus.getDefault().post(new NamedCount("ORDERUP"));
                finish();
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog shown before execute.
                dismissProgress();
            }
        });
        showLoading("正在提交···");
        submitTask.execute();
    }

    /** 协作人：用户ID与姓名 */
    public static class Cooperator extends User {

        private String userId;
        private String userName;

        /**
         * The fields are set only here and there are no setters, so a Cooperator stays fixed once
         * built.
         */
        public Cooperator(String userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }
}
