/*
 * Shows the cached user's patrol task records with state 1 or 2 (completed or overdue) in a paged
 * list, with pull-to-refresh, load-more and an optional department filter. Every refresh or page
 * load goes through loadData. loadData reconfigures one shared PatrolRecordLoader and runs it on a
 * single GenericTaskRunner, whose onResult replaces or appends adapter data and switches load-more
 * on or off. Tapping a row expands it by inserting a dataType 2 sub-row right after it and
 * collapsing any earlier expanded row; the detail panel viewItemContent is then bound to the row
 * after that sub-row. Departments are fetched on the first tap of the filter, and choosing one
 * triggers a refresh.
 */
package com.calratro.iot.maintenance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.repair.adapter.DpRiskCheckTaskMultiAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.BaseEntity;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.DpRiskCheckTaskVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.vo.params.PaginationParams;
import com.calratro.iot.maintenance.vo.params.PlanRecordsParams2;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.dialog.DepartmentsDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 巡检任务记录列表（已完成、已超期）
 */
public class PatrolTaskCompleteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView tvPlanName;// 计划名称
    private TextView tvBeginTime;// 开始时间
    private TextView tvEndTime;// 结束时间
    private TextView tvDepName;// 所在部门
    private TextView tvPatrolUserName;// 负责人
    private TextView tvExecuteDepName;// 执行单位
    private TextView tvState;// 任务状态
    private TextView tvPatrolledProgress;// 巡检点完成度
    private ProgressBar pbPatrolledRate;// 巡检点完成度进度
    private RecyclerView recyclerView;// Recyclerview
    private DpRiskCheckTaskMultiAdapter adapter;// 多布局适配器
    private ImprovedSwipeLayout swipeLayout;// 带有下拉刷新功能的父容器
    private SwipeRefreshHelper loadMoreHelper;// 加载更多
    /**
     * Adapter index of the expanded row, or -1 when none; toggleExpand keeps it in step with the
     * inserted sub-row, and a refresh resets it because new data invalidates old indexes.
     */
    private int expandedPosition = -1;// 点击收缩的position
    private View viewDataNull;// 无数据
    /**
     * Detail panel outside the list; bindItem fills it from one row and tags it with that row's
     * index so onClick can toggle that row.
     */
    private View viewItemContent;// 详情（折叠）
    /**
     * Null, or the sentinel with id -1, means no department filter when PatrolRecordLoader builds
     * its request.
     */
    private DepartmentsVo selectedDepartment;// 所属部门

    private LinearLayout llSelectCompany;// 选择部门
    private TextView tvCompanyName;// 显示当前已选择的部门

    /**
     * Created on the first loadData and then reused; it wraps recordLoader, whose page fields are
     * rewritten before each run.
     */
    private GenericTaskRunner recordsTask;// 加载任务
    private PatrolRecordLoader recordLoader;// 加载数据器

    private DepartmentsDialog departmentsDialog;// 选择部门弹出窗口
    private GenericTaskRunner departmentsTask;// 获取部门列表

    /**
     * 0：查询周期类型 0、1
     * 其他：查询周期类型 2～6
     */
    private int navType = 0;
    private View rootView;// 整个页面视图

    /**
     * The runner is built once; each run shows a loading hint that onFinish hides whether or not
     * the request succeeded.
     */
    private void loadDepartments() {
        if (departmentsTask == null) {
            departmentsTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {

                @Override
                public ResData load() {
                    // Requests page 1 with a page size of 1000000 so the department list arrives
                    // in one response.
                    BaseParams params = new PaginationParams(1, 1000000);
                    ResData resData = HttpClientUtil.getAuthWithParams(getContext(), "https://maintenance.example/api/departments", params.toString());
                    // Non-success responses go straight to onResult, which shows their message and
                    // opens no dialog.
                    if (resData.getCode() != ResData.CODE_SUCCESS) {
                        return resData;
                    }
                    List<DepartmentsVo> list = parseList(resData.getData(), DepartmentsVo.class);
                    ResData ret = new ResData(resData.getCode(), resData.getMessage());
                    ret.setTransSparams(list);
                    return ret;
                }

                @Override
                public void onResult(ResData data) {
                    if (data.getCode() != ResData.CODE_SUCCESS) {
                        showToast(data.getMessage());
                        return;
                    }
                    List<DepartmentsVo> list = (ArrayList<DepartmentsVo>) data.getTransSparams();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Prepends a 不限 entry with id -1; PatrolRecordLoader.load treats id -1 as no
                    // filter, so choosing it clears the department condition.
                    DepartmentsVo departmentsVo = new DepartmentsVo();
                    departmentsVo.setName("不限");
                    departmentsVo.setId(-1);
                    list.add(0, departmentsVo);
                    // The dialog and its listener are created only on the first successful load,
                    // and onClick then reuses it without a new request; after a failed load the
                    // dialog stays null and the next tap retries.
                    if (departmentsDialog == null) {
                        departmentsDialog = new DepartmentsDialog(getContext());
                        departmentsDialog.setDepartments(list);
                        departmentsDialog.setDepartmentListener(new DepartmentsDialog.OnDepartmentSelectListener() {

                            @Override
                            public void onDepartmentSelected(DepartmentsVo item) {
                                // Stored before refreshing so PatrolRecordLoader.load reads the
                                // new choice when it builds the request.
                                selectedDepartment = item;
                                if (selectedDepartment != null) {
                                    tvCompanyName.setText(selectedDepartment.getName());
                                }
                                loadData(LoadDataType.REFRESH);
                            }
                        });
                    }

                    departmentsDialog.show();
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            });
        }
        showOrUpdateLoading("加载中···", false);
        departmentsTask.execute();
    }

    /**
     * Must run after initView because it uses loadMoreHelper; autoRefresh shows the refresh
     * indicator and onRefresh starts the first page load.
     */
    private void initData() {
        loadMoreHelper.autoRefresh();
        onRefresh();
    }

    private void initView() {
        // navType picks the plan period types in PatrolRecordLoader.load; restoreState can replace
        // it with the saved value.
        if (getArguments() != null && getArguments().containsKey("extra_navtype")) {
            navType = getArguments().getInt("extra_navtype");
        }
        viewItemContent = rootView.findViewById(R.id.viewItemContent);
        viewItemContent.setOnClickListener(this);

        tvPlanName = rootView.findViewById(R.id.tvPlanName);
        tvBeginTime = rootView.findViewById(R.id.tvBeginTime);
        tvEndTime = rootView.findViewById(R.id.tvEndTime);
        tvDepName = rootView.findViewById(R.id.tvDepName);
        tvPatrolUserName = rootView.findViewById(R.id.tvPatrolUserName);
        tvExecuteDepName = rootView.findViewById(R.id.tvEecuteDepName);
        tvState = rootView.findViewById(R.id.tvState);
        tvPatrolledProgress = rootView.findViewById(R.id.tvPatrolledProgress);
        pbPatrolledRate = rootView.findViewById(R.id.pbPatrolledRate);

        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        viewDataNull = rootView.findViewById(R.id.viewDataNull);

        tvCompanyName = rootView.findViewById(R.id.tvCompanyName);
        llSelectCompany = rootView.findViewById(R.id.llSelectCompany);
        llSelectCompany.setOnClickListener(this);

        adapter = new DpRiskCheckTaskMultiAdapter(getContext());
        // The wrapper adds header/footer positions, so clicks are mapped back with getRealPosition
        // before indexing adapter data.
        RecyclerAdapterWithHF wrapperAdapter = new RecyclerAdapterWithHF(adapter);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager llm = recyclerView.getLayoutManager();

                if (llm instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) llm;
                    linearLayoutManager.findLastVisibleItemPosition();
                }
            }
        });
        wrapperAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF wrapper, RecyclerView.ViewHolder holder, int position) {
                int pos = wrapper.getRealPosition(position);
                toggleExpand(pos);
            }
        });

        // Pull-to-refresh reuses onRefresh, and the load-more footer requests the next page
        // through loadData.
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                PatrolTaskCompleteFragment.this.onRefresh();
            }
        });

        loadMoreHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tag is the index stored by bindItem; a panel that was never bound has no tag and
            // the tap is ignored.
            case R.id.viewItemContent:
                if (v.getTag() != null) {
                    toggleExpand((Integer) v.getTag());
                }
                break;
            case R.id.llSelectCompany:
                if (departmentsDialog == null) {
                    loadDepartments();
                } else {
                    departmentsDialog.show();
                }
                break;
            default:

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised once per fragment instance; later calls return the
        // cached view with its list and loaders intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inspection_task_complete, container, false);
            initView();
            initData();
        }
        // Detaches the cached view from its previous parent, since a view that still has a parent
        // cannot be added to the new container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Keeps at most one row expanded. An expanded row is followed by a dataType 2 sub-row carrying
     * its device results, so expanding inserts that sub-row at pos + 1 and collapsing removes it
     * from there.
     */
    private void toggleExpand(int pos) {
        DpRiskCheckTaskVO item = adapter.getItem(pos);

        if (item == null) {
            return;
        }
        // Sub-rows themselves never toggle.
        if (item.getDataType() == 2) {
            return;
        }
        // Collapsing clears the expanded state, removes the sub-row below and hides the detail
        // panel.
        if (item.isExpand()) {
            expandedPosition = -1;
            item.setExpand(false);
            adapter.notifyItemChanged(pos);

            if (adapter.getItemCount() > pos + 1) {
                adapter.removeItemAt(pos + 1);
            }
            viewItemContent.setVisibility(View.GONE);
        } else {

            // Before expanding, collapses the previously expanded row and removes its sub-row.
            if (expandedPosition >= 0) {
                DpRiskCheckTaskVO lastItem = adapter.getItem(expandedPosition);
                if (lastItem != null && lastItem.isExpand()) {
                    lastItem.setExpand(false);
                    adapter.notifyItemChanged(expandedPosition);

                    if (adapter.getItemCount() > expandedPosition + 1) {
                        adapter.removeItemAt(expandedPosition + 1);
                    }
                }
            }

            // Removing a sub-row above pos shifts later rows up by one. Example: row 2 expanded
            // with its sub-row at 3; tapping row 5 removes index 3, so the tapped row is now at 4
            // and expandedPosition becomes 4.
            if (expandedPosition >= 0 && expandedPosition < pos) {
                expandedPosition = pos - 1;
            } else {
                expandedPosition = pos;
            }

            // Fetched again at the adjusted index so the shifted row is the one marked expanded.
            item = adapter.getItem(expandedPosition);
            item.setExpand(true);
            adapter.notifyItemChanged(expandedPosition);
            // The sub-row shares the parent's device results and is marked dataType 2 so
            // toggleExpand ignores taps on it.
            DpRiskCheckTaskVO subItem = new DpRiskCheckTaskVO();
            subItem.setExpand(true);
            subItem.setDeviceResults(item.getDeviceResults());
            subItem.setDataType(2);
            adapter.insertItem(subItem, expandedPosition + 1);

            // Brings the expanded row to the top of the list with zero offset.
            recyclerView.scrollToPosition(expandedPosition);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(expandedPosition, 0);

            // The row after the sub-row, at expandedPosition + 2, is shown in the detail panel;
            // when the expanded row is last there is none and the panel is hidden.
            int index = expandedPosition + 2;
            if (adapter.getItemCount() > index) {
                subItem = adapter.getItem(index);
                bindItem(index, subItem);
            } else {
                viewItemContent.setVisibility(View.GONE);
            }
        }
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
        // Uses the same key as the fragment arguments, so restoreState and initView read navType
        // the same way.
        outState.putInt("extra_navtype", navType);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_navtype")) {
            navType = savedInstanceState.getInt("extra_navtype");
        }
    }

    /**
     * @param loadType 请求数据的类型
     */
    private void loadData(LoadDataType loadType) {
        // The first call only creates the loader; on later calls a request still running makes
        // this call return, so a refresh or load-more started during a load is dropped.
        if (recordLoader == null) {
            recordLoader = new PatrolRecordLoader();
        } else {
            if (recordsTask != null && !recordsTask.isIdle()) {
                return;
            }
        }
        recordLoader.setLoadType(loadType);
        // Load-more asks for the adapter's next page at the normal page size; refresh restarts at
        // the initial page with the getOffset size, which onResult later compares against.
        if (loadType == LoadDataType.LOADMORE) {
            recordLoader.setPageIndex(adapter.nextPage());
            recordLoader.setPageSize(adapter.getPageSize());
        } else {
            recordLoader.setPageIndex(adapter.getInitialPage());
            recordLoader.setPageSize(adapter.getOffset());
        }
        // One runner serves every request and always runs the loader configured above.
        if (recordsTask == null) {
            recordsTask = new GenericTaskRunner<>(recordLoader);
        }
        recordsTask.execute();
    }

    /**
     * 加载巡检记录的loader
     */
    class PatrolRecordLoader implements LoadCallback<ResData> {

        /**
         * Set by loadData before each run and read by both load and onResult, which is why
         * loadData refuses to reconfigure while a run is in progress.
         */
        int pageIndex;
        int pageSize;
        LoadDataType loadType;

        public PatrolRecordLoader() {
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        @Override
        public ResData load() {
            // The query combines the cached user id, an optional executing organisation, states 1
            // and 2, plan type patrolPlanJob, period types chosen by navType and a begin time of
            // the current date.
            PlanRecordsParams2 params = new PlanRecordsParams2(pageIndex, pageSize);
            BaseEntity user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if (user != null && user.getId() != null) {
                // The id is converted to a long through its string form; with no cached user or no
                // id, userId stays unset.
                params.setUserId(Long.parseLong(user.getId() + ""));
            }
            // The filter sends the department's orgId, not its id; id -1 marks the 不限 entry, for
            // which no organisation is sent.
            if (selectedDepartment != null && selectedDepartment.getId() != -1) {
                params.setExecuteOrgId(selectedDepartment.getOrgId());
            }
            List<Integer> states = new ArrayList<>();
            states.add(Integer.valueOf(1));
            states.add(Integer.valueOf(2));
            params.setStates(states);// 已完成、已超期
            params.setPlanType("patrolPlanJob");
            new ArrayList<>();
            // navType 0 requests period types 0 and 1; any other value requests 2 through 6.
            if (navType == 0) {
                params.setPlanPeriodTypes("0,1");
            } else {
                params.setPlanPeriodTypes("2,3,4,5,6");
            }
            params.setBeginTime(DateUtil.currentDate());
            new HttpClientUtil();
            ResData resData = HttpClientUtil.getAuthWithParams(getContext(), "https://maintenance.example/api/patrol_records/overview", params.toString());
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                return resData;
            }
            List<DpRiskCheckTaskVO> list = parseList(resData.getData(), DpRiskCheckTaskVO.class);
            ResData ret = new ResData(resData.getCode(), resData.getMessage());
            ret.setTransSparams(list);
            return ret;
        }

        @Override
        public void onResult(ResData data) {
            // On failure the message is shown, a refresh empties the list while a load-more keeps
            // existing rows, and load-more is disabled.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.clearData();// 清除旧的数据
                }
                loadMoreHelper.setLoadMoreEnable(false);
            } else {
                List<DpRiskCheckTaskVO> list = data.getTransSparams();
                if (list != null && list.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    // A refresh replaces the data, resets expandedPosition, and expands the first
                    // row, which also binds the detail panel to the row after its sub-row.
                    if (loadType == LoadDataType.REFRESH) {
                        expandedPosition = -1;
                        adapter.setNewData(list);// 清除旧的数据并添加新数据
                        toggleExpand(0);
                    } else {
                        adapter.addData(list);// 添加指定数据
                    }
                } else {
                    // An empty load-more page leaves the list untouched; an empty refresh clears
                    // it and shows the no-data view.
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.clearData();// 清除旧的数据
                        viewDataNull.setVisibility(View.VISIBLE);
                        expandedPosition = -1;
                        viewItemContent.setVisibility(View.GONE);
                    }
                }
                // Load-more stays on only when a full page came back. Example: a refresh with
                // offset 10 returning 7 rows disables it, while 10 rows keep it on; load-more
                // pages are measured against getPageSize instead.
                if (loadType == LoadDataType.REFRESH) {
                    if (list == null || adapter.getOffset() > list.size()) {
                        loadMoreHelper.setLoadMoreEnable(false);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(true);
                    }
                } else {
                    if (list == null || adapter.getPageSize() > list.size()) {
                        loadMoreHelper.setLoadMoreEnable(false);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(true);
                    }
                }
            }
        }

        /**
         * Stops both the refresh indicator and the load-more footer, since either kind of load may
         * have started them.
         */
        @Override
        public void onFinish() {
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }
    }

    /**
     * Fills the detail panel from one row and tags it with that row's index for onClick.
     */
    private void bindItem(int position, DpRiskCheckTaskVO item) {
        viewItemContent.setTag(Integer.valueOf(position));
        viewItemContent.setVisibility(View.VISIBLE);

        tvPlanName.setText(item.getPlanName());

        // A missing or unformattable date leaves the text null, which blanks the field.
        String str = null;
        Date beginTime = item.getBeginTime();
        if (beginTime != null) {
            try {
                str = DateUtil.dayFormat.format(item.getBeginTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvBeginTime.setText(str);

        str = null;
        Date endTime = item.getEndTime();
        if (endTime != null) {
            try {
                str = DateUtil.dayFormat.format(item.getEndTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvEndTime.setText(str);
        tvDepName.setText(item.getDepName());
        tvPatrolUserName.setText(item.getPatrolUserName());
        tvExecuteDepName.setText(item.getExecuteDepName());

        // Only states 1 and 2 get their own labels; any other value is shown as in progress.
        if (item.getState() == 1) {// 已完成
            tvState.setText("已完成");
        } else if (item.getState() == 2) {// 已超期
            tvState.setText("已超期");
        } else {// 进行中
            tvState.setText("进行中");
        }

        // The percentage is truncated toward zero: 3 of 8 points gives 37.5, shown as 37%. With a
        // point count of 0 the float division yields NaN or infinity, which the cast turns into 0
        // or Integer.MAX_VALUE.
        int percent = (int) ((float) item.getPatrolledCount() / item.getPointCount() * 100);
        tvPatrolledProgress.setText(percent + "%");
        pbPatrolledRate.setProgress(percent);
    }
}
