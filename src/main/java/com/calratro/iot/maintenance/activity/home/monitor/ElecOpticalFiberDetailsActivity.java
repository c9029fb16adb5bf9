/*
 * Shows the details of one optical fiber monitoring device: a status header and a list of point
 * records. Each pull-to-refresh calls onRefresh, which starts two independent requests. loadStatus
 * updates the device name and the online marker. loadRecords fills the list through
 * RecordCallback, whose onFinish stops the spinner. Both runners are created lazily, reused on
 * later refreshes and cancelled in onDestroy.
 */
package com.calratro.iot.maintenance.activity.home.monitor;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.ElecOpticalFiberDetailsAdapter;
import com.calratro.iot.maintenance.bindings.ElecOpticalFiberDetailsBinding;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.util.DensityUtil;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.OpticalFiberVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.StatusInformationVO;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.params.ElecParams;
import com.calratro.iot.maintenance.widget.decoration.DividerItemDecoration;

import java.util.List;

/**
 * 光纤监测详情
 */
public class ElecOpticalFiberDetailsActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ElecOpticalFiberDetailsAdapter adapter;
    /**
     * Record runner, reused across refreshes and driven by recordCallback.
     */
    private GenericTaskRunner<ResData> request;
    private ResDataTaskRunner statusRequest;
    /**
     * Read from the intent once; both requests send deviceId, and only the record request sends
     * orgId.
     */
    private String deviceId, orgId;
    private ElecOpticalFiberDetailsActivity.RecordCallback recordCallback;

    ElecOpticalFiberDetailsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_elec_optical_fiber_details);
        this.initToolbar(true);
        this.initData();
    }

    @Override
    public void onDestroy() {
        // Either runner may still be null if no refresh ever created it.
        if (request != null) request.cancelAll();
        if (statusRequest != null) statusRequest.cancelAll();
        super.onDestroy();
    }

    private void initData() {
        setTitle(R.string.tab_menu_smart_elec_optical_fiber);
        deviceId = getIntent().getStringExtra("id");
        orgId = getIntent().getStringExtra("orgId");
        getIntent().getIntExtra("state", 0);
        String deviceName = getIntent().getStringExtra("name");
        binding.tvDeviceName.setText(deviceName);
        // The first load goes through the refresh layout, whose refresh listener is onRefresh.
        binding.swipeLayout.autoRefresh();
    }

    /**
     * The first call only creates the callback; later calls return early while the runner is busy,
     * so repeated pulls do not stack record requests.
     */
    private void loadRecords() {
        if (recordCallback == null) {
            recordCallback = new RecordCallback();
        } else {
            if (request != null && !request.isIdle()) return;
        }
        if (request == null) {
            request = new GenericTaskRunner<ResData>(recordCallback);
        }
        request.execute();
    }

    private void loadStatus() {
        // Built once; later refreshes reuse the same runner and listener.
        if (statusRequest == null) {
            statusRequest = new ResDataTaskRunner(context, new ResultListener() {
                @Override
                public void onResult(ResData resData) {
                    // Non-success codes and unparsable data leave the header unchanged.
                    if (resData.getCode() == ResData.CODE_SUCCESS) {
                        StatusInformationVO vo = parseObject(resData.getData(), StatusInformationVO.class);
                        if (vo != null) {
                            // Only the exact value 离线 shows the offline text with a grey dot; any
                            // other non-blank value shows 在线 with a green dot.
                            String state = vo.getState(); // 离线:离线 其它:在线
                            binding.tvDeviceName.setText(vo.getDeviceName());
                            if (StringUtils.isNotBlank(state)) {
                                binding.tvDeviceState.setText(TextUtils.equals(state, "离线") ? "离线" : "在线");
                                binding.ivDeviceState.setImageResource(TextUtils.equals(state, "离线") ? R.drawable.bg_point_grey : R.drawable.bg_point_green);
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }

        ElecParams params = new ElecParams();
        params.setDeviceId(deviceId);
        statusRequest.execute("http://iot.example/api/circuit/status_information", params.toString());
    }

    @Override
    protected void initToolbar(boolean isBar) {
        super.initToolbar(isBar);
        binding.swipeLayout.setOnRefreshListener(this);
        binding.swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        // Divider 10dp high in a light grey, converted to pixels for this screen.
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, 1,
                DensityUtil.dip2px(this, 10.0F), Color.parseColor("#F5F7FA"), false));
        adapter = new ElecOpticalFiberDetailsAdapter(0);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Only the record callback ends the refresh spinner, so the spinner may stop before the
        // status request returns.
        loadStatus();
        loadRecords();
    }

    /**
     * load performs the request, onData applies the result to the list, and onFinish always stops
     * the refresh spinner.
     */
    class RecordCallback implements LoadCallback<ResData> {
        @Override
        public void onFinish() {
            binding.swipeLayout.setRefreshing(false);
        }

        @Override
        public ResData load() {
            // The request carries the constructor arguments 1 and 1000 plus the device and org ids
            // from the intent.
            final ElecParams params = new ElecParams(1, 1000);
            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if (user != null) {
                user.getOrgId();
            }
            params.setOrgId(orgId);
            params.setDeviceId(deviceId);
            return HttpClientUtil.getAuthWithParams(ElecOpticalFiberDetailsActivity.this, "http://iot.example/api/fibre_optical/point_record", params.toString());
        }

        @Override
        public void onResult(ResData resData) {
            // On failure the error message is shown, the list is cleared and load-more is marked
            // failed.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                showToast(resData.getMessage());
                adapter.setNewData(null);
                adapter.loadMoreFail();
                return;
            }
            List<OpticalFiberVo> records = parseArray(resData.getData(), OpticalFiberVo.class);
            // A null or empty result clears the list and shows the empty placeholder instead.
            if (records != null && records.size() > 0) {
                binding.viewDataNull.setVisibility(View.GONE);
                adapter.setNewData(records);
            } else {
                adapter.setNewData(null);
                binding.viewDataNull.setVisibility(View.VISIBLE);
            }
            // All records arrive in one request, so load-more is always closed after a success.
            adapter.loadMoreEnd(true);
        }
    }
}
