/*
 * Lists departments and opens DeviceLedgerActivity for a tapped row, loading the list in the
 * background. The mode chooses both the query and which id is passed on. First view creation,
 * swipe-to-refresh and the helper's refresh callback all call loadDepartments. That method reuses
 * one DepartmentsLoader and one task runner and ignores calls while a load is running.
 * DepartmentsLoader fetches in load and replaces the adapter data in onResult.
 */
package com.calratro.iot.maintenance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.DeviceLedgerActivity;
import com.calratro.iot.maintenance.activity.mine.adapter.ProjectAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.BaseEntity;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.params.PlanRecordsParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目信息
 */
public class ProjectListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private RecyclerView recyclerView;
    private ProjectAdapter adapter;
    private ImageView emptyView;
    private ImprovedSwipeLayout swipeLayout;

    /**
     * 0 时按当前用户查询主单位列表，并以单位 id 进入台账；否则以 orgId 进入
     */
    private int mode = 0;

    /**
     * No-argument constructor used when the system recreates the fragment; mode is then restored
     * from the arguments, or stays 0 if there are none.
     */
    public ProjectListFragment() {
    }

    /**
     * mode is fixed at construction, and kept in the arguments for a fragment the system recreates.
     * 0 queries the current user's main units and opens the ledger with each row's id; any other
     * value queries all departments and opens it with orgId.
     */
    public ProjectListFragment(int mode) {
        this.mode = mode;
        Bundle args = new Bundle();
        args.putInt("extra_mode", mode);
        setArguments(args);
    }

    private GenericTaskRunner loadTask;
    private DepartmentsLoader callback;

    /***
     *  项目信息加载线程
     */
    class DepartmentsLoader implements LoadCallback<ResData> {

        @Override
        public void onFinish() {
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }

        @Override
        public ResData load() {
            //页面参数
            PlanRecordsParams planRecordsParams = new PlanRecordsParams();
            ResData resData;
            // Mode 0 adds the cached user's id when one exists; with no cached user the request
            // goes out without a user id.
            if (mode == 0) {
                BaseEntity user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
                if (user != null && user.getId() != null) {
                    // The id is turned into text and parsed back to a long, so it has to be a
                    // whole number within long range.
                    planRecordsParams.setUserId(Long.parseLong("" + user.getId()));
                }
                new HttpClientUtil();
                resData = HttpClientUtil.getAuthWithParams(getContext(), "https://service.example/app/departments/main_org", planRecordsParams.toString());
            } else {
                new HttpClientUtil();
                resData = HttpClientUtil.getAuthWithParams(getContext(), "https://service.example/app/departments", planRecordsParams.toString());
            }
            return resData;
        }

        @Override
        public void onResult(ResData response) {
            // A failed request shows the server message and the empty image but leaves any rows
            // already in the adapter.
            if (response.getCode() != ResData.CODE_SUCCESS) {
                showToast(response.getMessage());
                emptyView.setVisibility(View.VISIBLE);
            } else {
                List<DepartmentsVo> list = parseList(response.getData(), DepartmentsVo.class);
                // A null or empty list replaces the data with an empty list, so rows from an
                // earlier load disappear.
                if (list != null && list.size() > 0) {
                    adapter.replaceData(list);
                    emptyView.setVisibility(View.GONE);
                } else {
                    adapter.replaceData(new ArrayList<>());
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private SwipeRefreshHelper loadMoreHelper; // 分页帮助类

    private void initData() {
        // Shows the refresh indicator, then starts the first load directly; any second call while
        // that load runs returns early in loadDepartments.
        loadMoreHelper.autoRefresh();
        onRefresh();
    }

    private void loadDepartments() {
        // The first call only creates the loader. Later calls are dropped while the runner is
        // busy, so overlapping refreshes send a single request.
        if (callback == null) {
            callback = new DepartmentsLoader();
        } else if (loadTask != null && !loadTask.isIdle()) {
            // 如果已经在执行中则返回
            return;
        }
        // A single runner is created and reused for every later load.
        if (loadTask == null) {
            loadTask = new GenericTaskRunner<>(callback);
        }
        loadTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Arguments take priority over the field, so a recreated fragment recovers the mode
            // passed to the constructor.
            mode = getArguments() == null ? mode : getArguments().getInt("extra_mode");
            rootView = inflater.inflate(R.layout.fragment_project, container, false);
            initViews(savedInstanceState);
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(Bundle savedInstanceState) {
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        emptyView = rootView.findViewById(R.id.viewDataNull);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ProjectAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The position indexes the adapter's current data; mode 0 passes the row's id and
                // any other mode its orgId, both as strings.
                DepartmentsVo vo = adapter.getData().get(i);
                if (vo == null) {
                    return;
                }
                // 点击进入设备台账
                Intent intent = new Intent(getContext(), DeviceLedgerActivity.class);
                if (mode == 0) {
                    intent.putExtra("extra_data", vo.getId() + "");
                } else {
                    intent.putExtra("extra_data", vo.getOrgId() + "");
                }
                startActivity(intent);
            }
        });

        // The helper wraps the same swipe layout, and its refresh callback also goes through
        // loadDepartments.
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                loadDepartments();
            }
        });
    }

    @Override
    public void onRefresh() {
        //刷新数据
        loadDepartments();
    }
}
