/*
 * Shows one device's voltage and temperature readings in two three-column grids, plus its online
 * state, with pull-to-refresh. onCreate sets the layout, initToolbar binds the views and adapters,
 * and initData reads the transformer passed under "extra_data" and calls autoRefresh. onRefresh
 * sends two independent requests: loadStatus updates the name and state, and loadRealTimeData
 * fills both grids and is the only path that clears the refresh spinner. Each request runner is
 * built on first use, reused on later refreshes, and cancelled in onDestroy. Tapping a graph icon
 * opens the full-screen graph activity with the same transformer and a type code.
 */
package com.calratro.iot.maintenance.activity.home.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.ElecMonitorValueAdapter;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.vo.ElecMonitorCircuitsRealTimeDataVO;
import com.calratro.iot.maintenance.vo.ElecTransformerVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.StatusInformationVO;
import com.calratro.iot.maintenance.vo.params.ElecParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

/**
 * 电压、温度
 */
public class ElecMonitorCircuitsPtActivity extends BaseCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout swipeLayout;
    private TextView nameView;
    private TextView stateView;
    private ImageView stateImage;

    /**
     * Both adapters are created in initToolbar, and their whole content is replaced by setNewData
     * on each successful real-time response.
     */
    private ElecMonitorValueAdapter voltageAdapter;
    private ElecMonitorValueAdapter temperatureAdapter;

    //传递
    private ElecTransformerVO transformer;
    //任务
    private ResDataTaskRunner realTimeRequest;
    //状态
    private ResDataTaskRunner statusRequest;

    /**
     * Must run after initToolbar, because it writes nameView and calls swipeLayout. With no
     * "extra_data" extra, transformer stays null and the name stays blank until a status response
     * sets it.
     */
    private void initData(){
        setTitle(R.string.tab_menu_smart_elec_monitor_pt);
        Intent intent = getIntent();
        if(intent.hasExtra("extra_data")){
            transformer = (ElecTransformerVO)intent.getSerializableExtra("extra_data");
        }
        if(transformer != null){
            nameView.setText(transformer.getName());
        }
        // This is the only initial-load trigger in this class; the loading itself lives in
        // onRefresh.
        swipeLayout.autoRefresh();
    }

    private void loadRealTimeData() {
        // The runner and its listener are built once and then reused, so repeated refreshes call
        // execute on the same object that onDestroy cancels.
        if(realTimeRequest == null){
            realTimeRequest = new ResDataTaskRunner(context, new ResultListener() {
                @Override
                public void onResult(ResData res) {
                    // On failure the server message is toasted and both grids keep their previous
                    // data; the spinner is cleared only in onFinish, not here.
                    if(res.getCode() != ResData.CODE_SUCCESS){
                        showToast(res.getMessage());
                        return;
                    }
                    ElecMonitorCircuitsRealTimeDataVO result =
                            parseObject(res.getData(), ElecMonitorCircuitsRealTimeDataVO.class);
                    // A null parse result also leaves both grids as they were.
                    if(result != null){
                        temperatureAdapter.setNewData(result.getTemperature());
                        voltageAdapter.setNewData(result.getVoltage());
                    }
                }

                @Override
                public void onFinish() {
                    // Only this listener stops the refresh indicator; the status request's
                    // onFinish is empty.
                    swipeLayout.setRefreshing(false);
                }
            });
        }
        // Without a transformer the request is still sent, just with no device id set.
        ElecParams params = new ElecParams();
        if(transformer != null){
            params.setDeviceId(transformer.getId());
        }
        realTimeRequest.execute("http://maintenance.example/service/circuit/realTime_data", params.toString());
    }

    /**
     * 在线状态
     */
    private void loadStatus() {
        // Uses the same build-once, reuse pattern as realTimeRequest.
        if(statusRequest == null){
            statusRequest = new ResDataTaskRunner(context, new ResultListener() {
                @Override
                public void onResult(ResData res) {
                    // Non-success responses are dropped without a message, unlike the real-time
                    // request, which toasts.
                    if(res.getCode() == ResData.CODE_SUCCESS){
                        StatusInformationVO information = parseObject(res.getData(), StatusInformationVO.class);
                        if(information != null){
                            String state = information.getState();
                            // Replaces the name set in initData with the device name from the
                            // server.
                            nameView.setText(information.getDeviceName());
                            if(StringUtils.isNotBlank(state)){
                                // Only the exact value "离线" counts as offline; any other non-blank
                                // state shows "在线" with a green dot. A blank state leaves both the
                                // label and the dot unchanged.
                                stateView.setText(TextUtils.equals(state, "离线") ? "离线" : "在线");
                                stateImage.setImageResource(TextUtils.equals(state, "离线")
                                        ? R.drawable.bg_point_grey : R.drawable.bg_point_green);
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
        if(transformer != null){
            params.setDeviceId(transformer.getId());
        }
        statusRequest.execute("http://maintenance.example/service/circuit/status_information", params.toString());
    }

    @Override
    public void onClick(View view) {
        // The transformer is forwarded even when it is null.
        Intent intent = new Intent();
        intent.setClass(context, ElecMonitorCircuitsGraphFullScreenActivity.class);
        intent.putExtra("extra_data", transformer);
        // Only the two graph icons are registered with this listener, so extra_type is always set:
        // "dy" for the voltage icon and "ptwd" for the temperature icon.
        if(view.getId() == R.id.ivVoltageGraph){
            intent.putExtra("extra_type", "dy");
        } else if(view.getId() == R.id.ivTempGraph){
            intent.putExtra("extra_type", "ptwd");
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must exist before initToolbar looks up views. initToolbar must run
        // before initData, which uses nameView and swipeLayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_monitor_circuits_pt);
        initToolbar(true);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Either runner can still be null if onRefresh never ran, which is why each one is
        // checked.
        if(realTimeRequest != null){
            realTimeRequest.cancelAll();
        }
        if(statusRequest != null){
            statusRequest.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void initToolbar(boolean homeAsFinish){
        super.initToolbar(homeAsFinish);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        nameView = findViewById(R.id.tvName);
        stateView = findViewById(R.id.tvState);
        stateImage = findViewById(R.id.ivState);
        findViewById(R.id.ivVoltageGraph).setOnClickListener(this);
        findViewById(R.id.ivTempGraph).setOnClickListener(this);
        RecyclerView voltageList = findViewById(R.id.rvVoltage);
        RecyclerView temperatureList = findViewById(R.id.rvTemp);
        // Both grids use three columns. For example, six readings fill two rows.
        temperatureList.setLayoutManager(new GridLayoutManager(context, 3));
        temperatureAdapter = new ElecMonitorValueAdapter(0);
        temperatureList.setAdapter(temperatureAdapter);
        voltageList.setLayoutManager(new GridLayoutManager(context, 3));
        voltageAdapter = new ElecMonitorValueAdapter(0);
        voltageList.setAdapter(voltageAdapter);
    }

    @Override
    public void onRefresh() {
        // The two requests are independent and their results can arrive in either order; the
        // spinner depends only on the real-time request.
        loadStatus();
        loadRealTimeData();
    }
}
