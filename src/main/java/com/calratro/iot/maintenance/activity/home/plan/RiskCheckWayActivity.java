/*
 * Shows the route of one risk-check task, with the task itself as the first row followed by the
 * device results the server returns. The task comes from an intent extra and is shown at once in
 * initData, before any reply arrives. routeList is the list handed to the adapter; initData and
 * each successful load clear and rebuild it, then pass it back through replaceData. Loading uses a
 * lazily created loader and runner that are reused across refreshes, with load-more turned off so
 * only pull-to-refresh starts a load.
 */
package com.calratro.iot.maintenance.activity.home.plan;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.plan.adapter.RiskCheckWayAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DpRiskCheckTaskVO;
import com.calratro.iot.maintenance.vo.PatrolPathVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.params.DpRiskParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 风险排查路线
 */
public class RiskCheckWayActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout refreshLayout;
    private View emptyView;
    private RecyclerView recyclerView;
    private RiskCheckWayAdapter adapter;

    private SwipeRefreshHelper loadMoreHelper;
    private GenericTaskRunner taskRunner;
    private RouteLoader loader;

    // 风险排查
    DpRiskCheckTaskVO checkTask;
    // 路线
    private List<MultiItemEntity> routeList = new ArrayList<MultiItemEntity>();


    private void initData() {
        // Without the extra, the list stays empty until a load succeeds, and the request is sent
        // without a patrol id.
        checkTask = (DpRiskCheckTaskVO) getIntent().getSerializableExtra("DpRiskCheck");
        if(checkTask != null){
            routeList.clear();
            // The task object is itself a row, so its type must be a MultiItemEntity for this add
            // to compile.
            routeList.add(checkTask);
            adapter.replaceData(routeList);
        }
        refreshLayout.autoRefresh();
    }

    /**
     * Returns early while an earlier load is still running; the first call creates the loader and
     * runner, which are then reused.
     */
    private void loadData() {
        if (this.loader == null) {
            this.loader = new RouteLoader();
        } else if (taskRunner != null && !taskRunner.isIdle()) {
            return;
        }
        if (taskRunner == null) {
            taskRunner = new GenericTaskRunner<>(loader);
        }
        taskRunner.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dp_risk_check_way);
        // initToolbar creates the adapter and refreshLayout that initData uses, so the order of
        // these two calls matters.
        initToolbar(true);
        initData();
    }

    @Override
    protected void initToolbar(boolean showBackButton) {
        super.initToolbar(showBackButton);
        setTitle("排查路线");

        recyclerView = findViewById(R.id.recyclerView);
        emptyView  = findViewById(R.id.viewDataNull);
        refreshLayout = findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        loadMoreHelper = new SwipeRefreshHelper(refreshLayout);
        // Only pull-to-refresh is enabled; each load is one request for the whole route.
        loadMoreHelper.setLoadMoreEnable(false);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                RiskCheckWayActivity.this.onRefresh();
            }
        });

        // The adapter is given routeList itself, the same list that initData and onResult rebuild.
        adapter = new RiskCheckWayAdapter(this, routeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    class RouteLoader implements LoadCallback<ResData> {

        public RouteLoader() {
        }

        @Override
        public void onFinish() {
            loadMoreHelper.refreshComplete();
        }

        @Override
        public ResData load() {
            DpRiskParams params = new DpRiskParams();
            // A missing task leaves patrolId unset, so the request goes out without it.
            if(checkTask!= null){
                params.setPatrolId(checkTask.getId());
            }
            ResData data = HttpClientUtil.getAuthWithParams(context, "http://api.example/app/patrol_records/line", params.toString());
            if (data.getCode() != ResData.CODE_SUCCESS) {
                return data;
            }
            PatrolPathVo vo = null;
            String dataString = data.getData();
            // The reply's data is parsed as one PatrolPathVo and carried back in a new ResData
            // with the original code and message.
            vo = (PatrolPathVo) parseObject(dataString, PatrolPathVo.class);
            ResData resData = new ResData(data.getCode(), data.getMessage());
            resData.setTransParam(vo);
            return resData;
        }

        @Override
        public void onResult(ResData data) {
            // On failure the message is shown and the rows already on screen stay as they were.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                return;
            }
            PatrolPathVo vo = (PatrolPathVo) data.getTransParam();
            // A null parse result also leaves the rows unchanged; otherwise they become the task
            // followed by each device result, so three results give four rows.
            if (vo != null) {
                routeList.clear();
                routeList.add(checkTask);
                if(vo.getDeviceResults()!= null){
                    routeList.addAll(vo.getDeviceResults());
                }
                adapter.replaceData(routeList);
            }
        }

    }

}
