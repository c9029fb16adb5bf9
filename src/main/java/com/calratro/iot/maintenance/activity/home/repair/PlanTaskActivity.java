/*
 * Lists patrol plan records with pull-to-refresh and paged load-more, filtered by two rows of tabs
 * and an optional department. Each onClick change to recordTypeIndex or planTypeIndex, and each
 * department pick, ends in onRefresh. onRefresh goes through loadRecords, which sets the page
 * number, page size and load type on the shared PlanRecordsLoader before running it. The loader
 * builds its query from the cached user, the selected department and recordTypeIndex. Its onResult
 * either replaces or appends the adapter rows and tells the adapter whether more pages follow. The
 * department list is fetched on first use, gets a "不限" entry at the front, and is kept in a dialog
 * that reports back through onDepartmentSelected.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.plan.InspectionOrderActivity;
import com.calratro.iot.maintenance.activity.home.plan.adapter.InspectionTaskAdapter;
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

/**
 * 巡检计划记录
 */
public class PlanTaskActivity extends BaseCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DepartmentsDialog.OnDepartmentSelectListener {

    private InspectionTaskAdapter taskAdapter;
    /**
     * Record tab index: 0 asks for state 0 and lets a tap open the order screen, 1 asks for state
     * 1.
     */
    private int recordTypeIndex = 0;
    /**
     * Plan tab index, passed as key_type when a record is opened.
     */
    private int planTypeIndex = 0;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    /**
     * Inflated once and reused as the adapter's empty view after a refresh that fails or returns
     * no rows.
     */
    private View emptyView;

    /**
     * The runner and loader are created on the first loadRecords call and reused. The loader's
     * page fields are overwritten before every run.
     */
    private GenericTaskRunner recordsTask;
    private PlanRecordsLoader recordsLoader;
    private TextView countText;
    /**
     * Built after the first successful department load and afterwards only shown again.
     */
    private DepartmentsDialog departmentDialog;
    private GenericTaskRunner departmentTask;
    private LinearLayout orderTab;
    private LinearLayout recordTab;
    private TextView recordTabText;
    private TextView orderTabText;
    private View recordTabLine;
    private View orderTabLine;
    private TextView inspectionTab;
    private TextView maintainTab;
    private LinearLayout companySelector;
    private TextView companyName;
    /**
     * A null value or the -1 "不限" entry means no orgId filter is sent.
     */
    private DepartmentsVo selectedDepartment;

    /**
     * Shows a progress dialog the user cannot cancel, then fetches the departments through a
     * runner that is built on the first call.
     */
    private void loadDepartments() {
        if (departmentTask == null) {
            departmentTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
                @Override
                public void onFinish() {
                    // Closes the progress dialog opened just before execute.
                    dismissProgress();
                }

                @Override
                public ResData load() {
                    BaseParams dParam = new PaginationParams(1, 1000000);
                    ResData res = HttpClientUtil.getAuthWithParams(
                            PlanTaskActivity.this,
                            "http://maintenance.example/api/departments", dParam.toString());
                    if (res.getCode() != ResData.CODE_SUCCESS) {
                        return res;
                    }
                    //解析数据
                    List<DepartmentsVo> data = parseArray(res.getData(), DepartmentsVo.class);
                    ResData resData = new ResData(res.getCode(), res.getMessage());
                    resData.setTransSparams(data);
                    return resData;
                }

                @Override
                public void onResult(ResData res) {
                    if (res.getCode() != ResData.CODE_SUCCESS) {
                        showToast(res.getMessage());
                        return;
                    }
                    // The "不限" entry with orgId -1 is put at index 0 even when the server list is
                    // null or empty, so the dialog always offers a way to clear the filter.
                    List<DepartmentsVo> list = (ArrayList<DepartmentsVo>) res.getTransSparams();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    DepartmentsVo vo = new DepartmentsVo();
                    vo.setName("不限");
                    vo.setOrgId(-1L);
                    list.add(0, vo);
                    // The list is only attached when the dialog is first built. A dialog that
                    // already exists is shown with the list it already has.
                    if (departmentDialog == null) {
                        departmentDialog = new DepartmentsDialog(PlanTaskActivity.this);
                        departmentDialog.setDepartments(list);
                        departmentDialog.setDepartmentListener(PlanTaskActivity.this);
                    }
                    departmentDialog.show();
                }
            });
        }
        updateProgressCancelable("加载中···", false);
        departmentTask.execute();
    }

    private void autoRefresh() {
        // Shows the spinner by hand, because calling onRefresh directly does not make the swipe
        // layout display it.
        swipeLayout.setRefreshing(true);
        onRefresh();
    }

    private void createEmptyView() {
        // Inflated against the list's parent for layout params but not attached, since
        // setEmptyView attaches it later.
        emptyView = LayoutInflater.from(this).inflate(
                R.layout.include_empty_msg,
                (ViewGroup) recyclerView.getParent(), false);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_plan_task);
        initToolbar(true);
        // initToolbar must run first because autoRefresh uses swipeLayout and the adapter it
        // creates.
        autoRefresh();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initToolbar(boolean addBackButton) {
        super.initToolbar(addBackButton);

        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue,
                R.color.nred,
                R.color.green);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        taskAdapter = new InspectionTaskAdapter();
        recyclerView.setAdapter(taskAdapter);
        taskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PlanRecordsVo record = taskAdapter.getData().get(position);
                if (record == null) {
                    return;
                }
                // Only the first record tab opens the order screen; taps on the second tab do
                // nothing. The ids are sent as strings.
                if (recordTypeIndex == 0) {
                    Intent intent = new Intent(PlanTaskActivity.this, InspectionOrderActivity.class);
                    intent.putExtra("key_record_id", record.getId() + "");
                    intent.putExtra("key_plan_id", record.getPlanId() + "");
                    intent.putExtra("key_type", planTypeIndex);
                    startActivity(intent);
                }
            }
        });
        // Replaces the listener set above with a method reference, and both lead to onRefresh.
        swipeLayout.setOnRefreshListener(this::onRefresh);
        // Reaching the end of the list calls loadMore, which requests the adapter's next page.
        taskAdapter.setOnLoadMoreListener(this::loadMore, recyclerView);

        countText = findViewById(R.id.tvCount);

        inspectionTab = findViewById(R.id.tvInspectionTask);
        maintainTab = findViewById(R.id.tvMaintainOrder);
        inspectionTab.setOnClickListener(this);
        maintainTab.setOnClickListener(this);

        companySelector = findViewById(R.id.llSelectCompany);
        companySelector.setOnClickListener(this);
        companyName = findViewById(R.id.tvCompanyName);

        recordTab = findViewById(R.id.llCom1);
        orderTab = findViewById(R.id.llCom2);
        recordTab.setOnClickListener(this);
        orderTab.setOnClickListener(this);
        recordTabText = findViewById(R.id.text1);
        orderTabText = findViewById(R.id.text2);
        recordTabLine = findViewById(R.id.line1);
        orderTabLine = findViewById(R.id.line2);

        createEmptyView();
    }

    @Override
    public void onRefresh() {
        loadRecords(LoadDataType.REFRESH);
    }

    @Override
    public void onClick(View view) {
        // Each tab click updates the colours and an index, then reloads from the first page. If a
        // load is still running, the index changes but loadRecords starts no new load.
        switch (view.getId()) {
            case R.id.llCom1:
                recordTabText.setTextColor(Color.parseColor("#4A90E2"));
                orderTabText.setTextColor(Color.parseColor("#909399"));
                recordTabLine.setVisibility(View.VISIBLE);
                orderTabLine.setVisibility(View.INVISIBLE);
                recordTypeIndex = 0;
                onRefresh();
                break;
            case R.id.llCom2:
                orderTabText.setTextColor(Color.parseColor("#4A90E2"));
                recordTabText.setTextColor(Color.parseColor("#909399"));
                orderTabLine.setVisibility(View.VISIBLE);
                recordTabLine.setVisibility(View.INVISIBLE);
                recordTypeIndex = 1;
                onRefresh();
                break;
            case R.id.llSelectCompany:
                // Departments are fetched only while no dialog exists. After that, the dialog is
                // just shown again.
                if (departmentDialog == null) {
                    loadDepartments();
                } else {
                    departmentDialog.show();
                }
                break;
            case R.id.tvInspectionTask:
                inspectionTab.setTextColor(Color.parseColor("#4A90E2"));
                maintainTab.setTextColor(Color.parseColor("#909399"));
                planTypeIndex = 0;
                onRefresh();
                break;
            case R.id.tvMaintainOrder:
                inspectionTab.setTextColor(Color.parseColor("#909399"));
                maintainTab.setTextColor(Color.parseColor("#4A90E2"));
                planTypeIndex = 1;
                onRefresh();
                break;
        }
    }

    /**
     * Shared loader. loadRecords sets pageNum, pageSize and loadType before each execute, and
     * onResult reads loadType to choose between replacing and appending rows.
     */
    class PlanRecordsLoader implements LoadCallback<ResData> {

        int pageNum;
        int pageSize;
        LoadDataType loadType;

        @Override
        public void onFinish() {
            // Only the swipe spinner is stopped here. Load-more state is settled in onResult.
            swipeLayout.setRefreshing(false);
        }

        @Override
        public ResData load() {
            // Reads recordTypeIndex and selectedDepartment at the moment the load runs, not when
            // it was requested.
            PlanRecordsParams2 p2 = new PlanRecordsParams2(pageNum, pageSize);
            UserVO u = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            // The user id and executing org id are set only when the cached user has an orgId. The
            // user id is passed through a string to reach a long.
            if (u != null && u.getOrgId() != null) {
                p2.setUserId(Long.parseLong(u.getId() + ""));
                p2.setExecuteOrgId(u.getOrgId());
            }
            // The -1 value from the prepended "不限" entry means no orgId filter.
            if (selectedDepartment != null && selectedDepartment.getOrgId() != -1) {
                p2.setOrgId(selectedDepartment.getOrgId());
            }
            List<Integer> meList = new ArrayList<>();
            // The record tab maps onto the single state that is sent: tab 0 asks for state 0 and
            // tab 1 for state 1.
            if (recordTypeIndex == 0) {
                meList.add(0);
            } else {
                meList.add(1);
            }
            p2.setStates(meList);
            p2.setPlanType("patrolPlanJob");
            List<String> ryList = new ArrayList<>();
            p2.setPlanPeriodTypes("0,1,,2,3,4,5,6");
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            // Returns the raw response unparsed, and onResult does the parsing.
            return HttpClientUtil.getAuthWithParams(PlanTaskActivity.this,
                    "http://maintenance.example/api/patrol_plan_records", p2.toString());
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        @Override
        public void onResult(ResData res) {
            // On failure, a refresh clears the rows, keeps load-more enabled and shows the empty
            // view, while a failed load-more is marked as failed on the adapter.
            if (res.getCode() != ResData.CODE_SUCCESS) {
                showToast(res.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    taskAdapter.setNewData(null);
                    taskAdapter.setEnableLoadMore(true);
                    taskAdapter.setEmptyView(emptyView);
                } else {
                    taskAdapter.loadMoreFail();
                }
                return;
            }
            List<PlanRecordsVo> dataList = parseArray(res.getData(), PlanRecordsVo.class);
            // A non-empty page replaces the rows on refresh and is appended on load-more. An empty
            // refresh clears the rows and shows the empty view, while an empty load-more leaves
            // them as they are.
            if (dataList != null && dataList.size() > 0) {
                if (loadType == LoadDataType.REFRESH) {
                    taskAdapter.setEnableLoadMore(true);
                    taskAdapter.setNewData(dataList);
                } else {
                    taskAdapter.addData(dataList);
                }
            } else {
                if (loadType == LoadDataType.REFRESH) {
                    taskAdapter.setNewData(null);
                    taskAdapter.setEmptyView(emptyView);
                }
            }
            // Shows the total reported by the response, not the number of rows held.
            countText.setText(String.valueOf(res.getTotalCount()));
            // A refresh asks for getOffset rows, so a full page keeps load-more open and a short
            // one ends it. For example, with an offset of 10, 10 rows keep it open and 7 rows end
            // it. A null list also ends it.
            if (loadType == LoadDataType.REFRESH) {
                if (dataList != null
                        && taskAdapter.getOffset() <= dataList.size()) {
                    taskAdapter.loadMoreComplete();
                } else {
                    taskAdapter.loadMoreEnd(true);
                }
            } else {
                // Load-more compares against getPageSize instead. When a short page ends loading,
                // passing true hides the end footer, and that happens only while getCurrentPage is
                // still 1.
                if (dataList != null
                        && taskAdapter.getPageSize() <= dataList.size()) {
                    taskAdapter.loadMoreComplete();
                } else {
                    if (taskAdapter.getCurrentPage() == 1) {
                        taskAdapter.loadMoreEnd(true);
                    } else {
                        taskAdapter.loadMoreEnd(false);
                    }
                }
            }
        }
    }

    /**
     * Shared entry for refresh and load-more. A call made while a load is running is ignored, so
     * the same page cannot be requested twice.
     */
    private void loadRecords(LoadDataType loadDataType) {
        if (recordsLoader == null) {
            recordsLoader = new PlanRecordsLoader();
        } else if (recordsTask != null && !recordsTask.isIdle()) {
            return;
        }

        recordsLoader.setLoadType(loadDataType);
        // Load-more asks the adapter for the next page number and its page size. A refresh starts
        // again at the initial page and asks for getOffset rows.
        if (loadDataType == LoadDataType.LOADMORE) {
            recordsLoader.setPageNum(taskAdapter.nextPage());
            recordsLoader.setPageSize(taskAdapter.getPageSize());
        } else {
            recordsLoader.setPageNum(taskAdapter.getInitialPage());
            recordsLoader.setPageSize(taskAdapter.getOffset());
        }
        // The runner is built around the loader once, and later runs reuse it with the updated
        // page fields.
        if (recordsTask == null) {
            recordsTask = new GenericTaskRunner<>(recordsLoader);
        }
        recordsTask.execute();
    }

    @Override
    public void onDepartmentSelected(DepartmentsVo department) {
        // A null selection keeps the name on screen but still clears the filter and reloads.
        selectedDepartment = department;
        if (selectedDepartment != null) {
            companyName.setText(selectedDepartment.getName());
        }
        onRefresh();
    }

    public void loadMore() {
        // Called by the adapter's load-more listener once the list is scrolled to its end.
        loadRecords(LoadDataType.LOADMORE);
    }

}
