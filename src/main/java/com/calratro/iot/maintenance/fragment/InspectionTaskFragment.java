/*
 * Shows a paged, pull-to-refresh list of patrol plan records fetched from the server and filtered
 * by the cached user, an optional department and two integer flags taken from the arguments.
 * Pull-to-refresh, load-more, department selection and "ORDERUP" events all go through loadData.
 * loadData sets the page number and size on the single RecordsLoader, reads both from the adapter,
 * and runs the loader on one reused GenericTaskRunner. The loader's onResult then replaces or
 * appends adapter data and sets the load-more footer state. The department list is fetched on the
 * first tap of the selector, gets a "不限" entry at its head, and is kept in a dialog that later
 * taps reuse.
 */
package com.calratro.iot.maintenance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.plan.InspectionOrderActivity;
import com.calratro.iot.maintenance.activity.home.plan.adapter.InspectionTaskAdapter;
import com.calratro.iot.maintenance.event.NamedCount;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.PlanRecordsVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.vo.params.PaginationParams;
import com.calratro.iot.maintenance.vo.params.PlanRecordsParams2;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.dialog.DepartmentsDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 巡检任务列表
 */
public class InspectionTaskFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        DepartmentsDialog.OnDepartmentSelectListener {

    /**
     * Kept across view recreation so onCreateView can hand back the same inflated tree instead of
     * building it again.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private InspectionTaskAdapter adapter;
    private ImprovedSwipeLayout swipeLayout;

    private TextView companyNameView;
    private LinearLayout companySelectLayout;
    //计划任务数
    private TextView taskCountView;
    //加载数据异步任务
    private GenericTaskRunner loadTask;
    //加载数据回调
    private RecordsLoader recordsLoader;
    //巡检单位(机构)选择弹出框
    private DepartmentsDialog departmentDialog;
    //加载巡检单位(机构)任务
    private GenericTaskRunner departmentLoadTask;
    //选中的巡检单位(机构)
    private DepartmentsVo selectedDepartment;
    /**
     * Read from the "extra_navtype" argument; it picks which plan period types the query sends and
     * is passed on as the "key_type" extra when an item is opened.
     */
    private int navType = 0;
    /**
     * Read from the "key_type" argument; 0 sends state list [0] and lets item clicks open the
     * order screen, while any other value sends [1] and item clicks do nothing.
     */
    private int keyType = 0;
    //数据为空时显示
    private ImageView emptyImageView;
    /**
     * Inflated once in initEmptyView and given to the adapter as its empty view whenever a refresh
     * fails or returns no records.
     */
    private View emptyMsgView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned again. Only the first inflation runs initView and initData, so
        // listeners and the EventBus registration are not repeated.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_inspection_task, container, false);
            initView();
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, which runs once per fragment instance because
        // the root view is reused.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始巡检单位(机构)选择对话框
     */
    private void loadDepartments() {
        // The runner and its callback are built on the first call only; later calls just execute
        // the same runner again.
        if (departmentLoadTask == null) {
            departmentLoadTask = new GenericTaskRunner(new LoadCallback<ResData>() {
                @Override
                public void onFinish() {
                    hideLoading();
                }

                @Override
                public ResData load() {
                    // Page 1 with a page size of 1000000 asks for all departments in a single
                    // request.
                    BaseParams paginationParams = new PaginationParams(1,
                            1000000);
                    ResData resData = HttpClientUtil.getAuthWithParams(
                            InspectionTaskFragment.this.getContext(),
                            "http://service.example/app/departments",
                            paginationParams.toString());
                    // A failed response goes to onResult unchanged, where its message is shown as
                    // a toast.
                    if (resData.getCode() != ResData.CODE_SUCCESS) {
                        return resData;
                    }
                    List<DepartmentsVo> departments = InspectionTaskFragment.this
                            .parseList(resData.getData(),
                                    DepartmentsVo.class);
                    // The parsed list travels to onResult inside a new ResData with the same code
                    // and message, and onResult reads it back as an ArrayList.
                    ResData respData = new ResData(resData.getCode(),
                            resData.getMessage());
                    respData.setTransSparams(departments);
                    return respData;
                }

                @Override
                public void onResult(ResData data) {
                    if (data.getCode() != ResData.CODE_SUCCESS) {
                        showToast(data.getMessage());
                    } else {
                        ArrayList<DepartmentsVo> departments = (ArrayList<DepartmentsVo>) data
                                .getTransSparams();
                        if (departments == null) {
                            departments = new ArrayList<>();
                        }
                        // Sentinel entry at index 0 with orgId -1; RecordsLoader.load skips the
                        // org filter for -1, so picking it clears the department filter.
                        DepartmentsVo dept = new DepartmentsVo();
                        dept.setName("不限");
                        dept.setOrgId(-1L);
                        departments.add(0, dept);
                        // The dialog is built only once, and onClick reopens the existing dialog
                        // without calling this method again, so the department list is fetched
                        // once per fragment.
                        if (departmentDialog == null) {
                            departmentDialog = new DepartmentsDialog(getContext());
                            departmentDialog.setDepartments(departments);
                            departmentDialog
                                    .setDepartmentListener(new DepartmentsDialog.OnDepartmentSelectListener() {

                                        @Override
                                        public void onDepartmentSelected(
                                                DepartmentsVo dept) {
                                            // Same steps as the fragment's own
                                            // onDepartmentSelected; a null selection keeps the old
                                            // label but still refreshes with no department filter.
                                            selectedDepartment = dept;
                                            if (selectedDepartment != null) {
                                                companyNameView
                                                        .setText(selectedDepartment
                                                                .getName());
                                            }
                                            loadData(LoadDataType.REFRESH);
                                        }
                                    });
                        }
                        departmentDialog.show();
                    }
                }
            });
        }
        // Non-cancelable indicator, hidden again in the callback's onFinish.
        showOrUpdateLoading("加载中···", false);
        departmentLoadTask.execute();
    }


    private void initData() {
        // Shows the spinner at once for the first load; RecordsLoader.onFinish turns it off when
        // the request ends.
        swipeLayout.setRefreshing(true);
        this.onRefresh();
    }

    private void initEmptyView() {
        // Inflated against the RecyclerView's parent for layout params but not attached; the
        // adapter attaches it when it is set as the empty view.
        emptyMsgView = LayoutInflater.from(getContext()).inflate(R.layout.include_empty_msg, (ViewGroup) recyclerView.getParent(), false);
        emptyMsgView.setVisibility(View.VISIBLE);
    }

    private void initView() {
        // The subscriber is sticky, so a NamedCount posted as sticky before this call is delivered
        // as soon as registration happens.
        EventBus.getDefault().register(this);
        if (getArguments() != null && getArguments().containsKey("extra_navtype")) {
            navType = getArguments().getInt("extra_navtype");
        }
        if (getArguments() != null && getArguments().containsKey("key_type")) {
            keyType = getArguments().getInt("key_type");
        }
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred,
                R.color.green);
        companyNameView = rootView.findViewById(R.id.tvCompanyName);
        companySelectLayout = rootView.findViewById(R.id.llSelectCompany);
        companySelectLayout.setOnClickListener(this);
        emptyImageView = rootView.findViewById(R.id.viewDataNull);
        taskCountView = rootView.findViewById(R.id.tvTaskCount);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new InspectionTaskAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The click position indexes the adapter's data list directly.
                PlanRecordsVo planRecords = adapter.getData().get(position);
                if (planRecords == null) {
                    return;
                }
                if (keyType == 0) {
                    Intent intent = new Intent(getContext(), InspectionOrderActivity.class);
                    // Ids are sent as strings, built by concatenating with an empty string.
                    intent.putExtra("key_record_id", planRecords.getId() + "");
                    intent.putExtra("key_plan_id", planRecords.getPlanId() + "");
                    intent.putExtra("key_type", navType);
                    startActivity(intent);
                }
            }
        });
        swipeLayout.setOnRefreshListener(this::onRefresh);
        // The adapter calls loadMore when the list is scrolled to its end, which requests the next
        // page.
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        initEmptyView();
    }

    //改变数据监听
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(NamedCount namedCount) {
        // Only the "ORDERUP" name triggers a reload; every other NamedCount is ignored. Delivery
        // is on the main thread, so onRefresh can touch views.
        if (namedCount.name.equals("ORDERUP")) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSelectCompany:
                // The first tap fetches departments and builds the dialog; later taps only show
                // it.
                if (null == departmentDialog) {
                    loadDepartments();
                } else {
                    departmentDialog.show();
                }
                break;
        }
    }

    public void loadMore() {
        loadData(LoadDataType.LOADMORE);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Stored under the same keys as the arguments so that restoreState can read them back.
        outState.putInt("extra_navtype", navType);
        outState.putInt("key_type", keyType);
    }

    @Override
    protected void restoreState(Bundle savedInstance) {
        super.restoreState(savedInstance);
        if (savedInstance.containsKey("extra_navtype")) {
            navType = savedInstance.getInt("extra_navtype");
        }
        if (savedInstance.containsKey("key_type")) {
            keyType = savedInstance.getInt("key_type");
        }
    }

    /**
     * 加载数据方法
     */
    private void loadData(LoadDataType loadType) {
        // The first call only creates the loader, since no runner exists yet. Later calls are
        // dropped while the runner is busy, so a pull-to-refresh during a load-more is ignored,
        // and the running task's onFinish still stops the spinner.
        if (null == recordsLoader) {
            recordsLoader = new RecordsLoader();
        } else {
            if (null != loadTask && !loadTask.isIdle()) {
                return;
            }
        }
        // The shared loader's fields are overwritten on each call, so they must only change after
        // the previous load has finished, which the guard above ensures.
        recordsLoader.setLoadType(loadType);
        if (loadType == LoadDataType.LOADMORE) {
            // Load-more pages use nextPage and getPageSize. A refresh restarts at getInitialPage
            // with getOffset as its size, and onResult compares the result against that same
            // value.
            recordsLoader.setPageNo(adapter.nextPage());
            recordsLoader.setPageSize(adapter.getPageSize());
        } else {
            recordsLoader.setPageNo(adapter.getInitialPage());
            recordsLoader.setPageSize(adapter.getOffset());
        }
        if (null == loadTask) {
            loadTask = new GenericTaskRunner(recordsLoader);
        }
        loadTask.execute();
    }

    @Override
    public void onDepartmentSelected(DepartmentsVo department) {
        selectedDepartment = department;
        if (selectedDepartment != null) {
            companyNameView.setText(selectedDepartment.getName());
        }
        loadData(LoadDataType.REFRESH);
    }


    /**
     * 加载数据类
     */
    class RecordsLoader implements LoadCallback<ResData> {

        /**
         * Set by loadData just before each execute and read by load and onResult.
         */
        int pageSize;
        int pageNo;
        LoadDataType loadType;

        public RecordsLoader() {
            super();
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        @Override
        public void onFinish() {
            // Runs after every load, refresh or load-more, success or failure, to stop the
            // pull-to-refresh spinner.
            swipeLayout.setRefreshing(false);
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData load() {
            PlanRecordsParams2 paginationParams2 = new PlanRecordsParams2(pageNo, pageSize);
            // The user and executing-org filters are added only when a cached user exists and has
            // an orgId; the user id is turned into a long by going through its string form.
            UserCacheHelper userHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
            UserVO user = userHelper.getUser();
            if (user != null && user.getOrgId() != null) {
                paginationParams2.setUserId(Long.parseLong(user.getId() + ""));
                paginationParams2.setExecuteOrgId(user.getOrgId());
            }
            // An orgId of -1 is the "不限" sentinel from loadDepartments and means no department
            // filter.
            if (selectedDepartment != null && selectedDepartment.getOrgId().longValue() != -1L) {
                paginationParams2.setOrgId(selectedDepartment.getOrgId());
            }
            List<Integer> list = new ArrayList<>();
            // The state list always holds exactly one value chosen by keyType.
            if (keyType == 0) {
                list.add(0);
            } else {
                list.add(1);
            }
            paginationParams2.setStates(list);
            paginationParams2.setPlanType("patrolPlanJob");
            List<Integer> list2 = new ArrayList<>();
            //类型
            if (navType == 0) {
                // navType 0 sends one fixed period-type list, and any other value sends the other.
                paginationParams2.setPlanPeriodTypes("0,1");
            } else {
                paginationParams2.setPlanPeriodTypes("2,3,4,5,6");
            }
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            ResData resData = HttpClientUtil.getAuthWithParams(
                    InspectionTaskFragment.this.getContext(),
                    "http://service.example/app/patrol_plan_records",
                    paginationParams2.toString());
            return resData;
        }

        @Override
        public void onResult(ResData data) {
            // On failure, a refresh clears the list, shows the empty view and re-enables
            // load-more, while a failed load-more only marks the footer as failed and keeps the
            // loaded rows.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    adapter.setEnableLoadMore(true);
                    adapter.setEmptyView(emptyMsgView);
                } else {
                    adapter.loadMoreFail();
                }
            } else {
                List<PlanRecordsVo> planRecords = parseList(
                        data.getData(), PlanRecordsVo.class);
                // An empty or null load-more page leaves the data unchanged; the footer state is
                // settled below.
                if (planRecords != null && planRecords.size() > 0) {
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setEnableLoadMore(true);
                        adapter.setNewData(planRecords);
                    } else {
                        adapter.addData(planRecords);
                    }
                } else {
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        adapter.setEmptyView(emptyMsgView);
                    }
                }
                // The count comes from the server's total, not from the number of rows loaded so
                // far.
                taskCountView.setText(String.valueOf(data.getTotalCount()));
                if (loadType == LoadDataType.REFRESH) {
                    // A refresh page that is at least getOffset long means more pages may exist.
                    // With an offset of 10, 10 records call loadMoreComplete, while 7 records or a
                    // null list call loadMoreEnd(true).
                    if (planRecords != null && adapter.getOffset() <= planRecords.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                } else {
                    // A full load-more page keeps loading open. A short page ends it: if
                    // getCurrentPage is 1 the end footer is hidden (true), otherwise it is shown
                    // (false).
                    if (planRecords != null && adapter.getPageSize() <= planRecords.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        if (adapter.getCurrentPage() == 1) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                    }
                }
            }
        }
    }
}
