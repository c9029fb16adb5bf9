/*
 * Lists the organizations the current user belongs to, loaded from the main-org endpoint, and
 * opens the device ledger of the one that is tapped. onCreate starts a refresh through the swipe
 * layout. Each refresh calls onRefresh, which runs the single reusable ProjectLoader task unless a
 * load is already running. The loader's onResult replaces the adapter data and shows or hides the
 * empty view, and its onFinish ends the refresh spinner.
 */
package com.calratro.iot.maintenance.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceLedgerActivity;
import com.calratro.iot.maintenance.activity.mine.adapter.ProjectAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.urls.ApiUrls;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.params.PlanRecordsParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的项目：当前用户所属的项目（单位）列表，点击进入该项目的设备台账
 */
public class ProjectActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout swipeLayout;
    private View emptyView;
    private ProjectAdapter adapter;
    private GenericTaskRunner<ResData> loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mine_project);
        initToolbar(true);
        // Runs after initToolbar, which has already found the swipe layout and set this activity
        // as its refresh listener.
        swipeLayout.autoRefresh();
    }

    @Override
    protected void initToolbar(boolean showBack) {
        super.initToolbar(showBack);
        setTitle("我的项目");
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        emptyView = findViewById(R.id.viewDataNull);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProjectAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The position indexes the adapter's current data, which each successful load
                // replaces. A null entry opens nothing.
                DepartmentsVo vo = adapter.getData().get(position);
                if (vo == null) {
                    return;
                }
                // 进入该项目的设备台账
                Intent intent = new Intent(ProjectActivity.this, DeviceLedgerActivity.class);
                // The project id is passed to DeviceLedgerActivity as a String under "extra_data".
                intent.putExtra("extra_data", vo.getId() + "");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // One runner is built on the first refresh and reused. A refresh during a load is ignored,
        // and the running load's onFinish stops the spinner.
        if (loadTask == null) {
            loadTask = new GenericTaskRunner<>(new ProjectLoader());
        }
        if (!loadTask.isIdle()) {
            return;
        }
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            // Cancels any running load before the activity is torn down.
            loadTask.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * GET departments/main_org：按当前用户查询其所属项目
     */
    class ProjectLoader implements LoadCallback<ResData> {

        @Override
        public ResData load() {
            PlanRecordsParams params = new PlanRecordsParams();
            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            // The user id is set only when the cached user and its id exist. The id is turned into
            // a string and then parsed as a long. A value that does not parse is logged, and the
            // query is sent without a user id.
            if (user != null && user.getId() != null) {
                try {
                    params.setUserId(Long.parseLong("" + user.getId()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // The params object's toString output is passed as the query parameters.
            return HttpClientUtil.getAuthWithParams(ProjectActivity.this, ApiUrls.MAIN_ORG_URL, params.toString());
        }

        @Override
        public void onResult(ResData resData) {
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                showToast(resData.getMessage());
                // After a failure the old rows stay, and the empty view appears only if no rows
                // were loaded before.
                emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                return;
            }
            List<DepartmentsVo> list = parseArray(resData.getData(), DepartmentsVo.class);
            // A null parse result is treated as an empty list. This clears the adapter and shows
            // the empty view.
            if (list == null) {
                list = new ArrayList<>();
            }
            adapter.replaceData(list);
            emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onFinish() {
            // Runs after both success and failure, so the spinner stops either way.
            swipeLayout.setRefreshing(false);
        }
    }
}
