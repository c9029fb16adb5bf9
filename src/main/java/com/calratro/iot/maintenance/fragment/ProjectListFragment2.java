/*
 * Shows a pageable, searchable list of projects (departments) with pull-to-refresh and load-more,
 * and opens detail or work-order screens from each row. A single ListRequest is reused for every
 * page load. loadData sets its load type, page number and page size before running it through one
 * shared GenericTaskRunner, and ListRequest.onResult then replaces or appends adapter data and
 * decides whether load-more stays on. searchType is set from the pop-up menu and read by
 * ListRequest.load to pick a name or phone filter. Expanding a row separately fetches work-order
 * statistics for that project through loadSurvey.
 */
package com.calratro.iot.maintenance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.imppartmanager.ImPartManagerActivity;
import com.calratro.iot.maintenance.activity.home.monitor.MonitorActivity;
import com.calratro.iot.maintenance.activity.home.part.PartActivity;
import com.calratro.iot.maintenance.activity.home.project.ProjectBaseInfoActivity;
import com.calratro.iot.maintenance.activity.home.video.VideoActivity;
import com.calratro.iot.maintenance.activity.home.wordorder.WorkOrderOverviewActivity;
import com.calratro.iot.maintenance.comm.PopMenuWindow;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.fragment.adapter.ProjectListAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.PopMenuVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.DepartmentsParams;
import com.calratro.iot.maintenance.vo.params.SurveyParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class ProjectListFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView titleView;
    private ImprovedSwipeLayout swipeLayout;
    private SwipeRefreshHelper loadMoreHelper;
    private RecyclerView recyclerView;
    /**
     * Kept across onCreateView calls so the views, adapter and loaded data are built only once per
     * fragment instance.
     */
    private View rootView; // 缓存Fragment view
    private ProjectListAdapter adapter;

    /**
     * Created on the first loadData call and reused for every later refresh or load-more; its idle
     * state is what blocks overlapping list loads.
     */
    private GenericTaskRunner refreshRequest;

    /**
     * One shared callback whose pageNum, pageSize and loadType are overwritten by loadData before
     * each execute, so only one list load should be in flight at a time.
     */
    private ListRequest listRequest;

    // 空数据图标
    private ImageView emptyImage;

    // 名称搜索，联系方式搜索
    private EditText searchEdit;
    private TextView systemFormView;
    private Button searchButton;
    // 默认名称搜索
    private int searchType = 0;

    private PopMenuWindow popMenu;

    /**
     * Replaced by a new runner on every row expand; only the most recent survey runner is
     * referenced.
     */
    private GenericTaskRunner surveyRequest;

    /**
     * Loads one page of projects and merges it into the adapter; the load type decides whether the
     * page replaces the list or is appended.
     */
    class ListRequest implements LoadCallback<ResData> {

        int pageNum;
        int pageSize;
        LoadDataType loadType;

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * Runs for both refresh and load-more, so it stops both indicators whatever the outcome of
         * the request.
         */
        @Override
        public void onFinish() {
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }

        @Override
        public ResData load() {
            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            DepartmentsParams params = new DepartmentsParams(pageNum, pageSize);
            if (user != null && user.getOrgId() != null) {
                params.setRmOrgId(user.getOrgId());
            }
            params.setAreaSid("");
            // The trimmed text goes to the name field when searchType is 0 and to the phone field
            // otherwise, never to both.
            if (searchType == 0) {
                params.setName(searchEdit.getText().toString().trim());
            } else {
                params.setPhone(searchEdit.getText().toString().trim());
            }
            // 接口请求返回数据
            return HttpClientUtil.getAuthWithParams(getContext(), "https://service.example/app/departments", params.toString());
        }

        @Override
        public void onResult(ResData data) {
            if (data.getCode() == ResData.CODE_SUCCESS) {

                titleView.setText("项目数量：" + data.getTotalCount());

                // On success with rows, a refresh replaces the adapter data and a load-more
                // appends. An empty load-more page leaves the existing rows and the empty image
                // untouched.
                List<DepartmentsVo> userList = parseList(data.getData(), DepartmentsVo.class);
                if (userList != null && userList.size() > 0) {
                    if (LoadDataType.REFRESH == loadType) {
                        adapter.replaceData(userList);
                    } else {
                        adapter.addData(userList);
                    }
                    emptyImage.setVisibility(View.GONE);
                } else {
                    // 当前用户没有网点数据
                    if (LoadDataType.REFRESH == loadType) {
                        adapter.replaceData(new ArrayList<DepartmentsVo>());
                        emptyImage.setVisibility(View.VISIBLE);
                    }
                }
                // A full page means more may exist. For example, with a refresh size (offset) of
                // 20, a reply of 20 rows keeps load-more on, while 15 rows turns it off. A null
                // parse result always turns it off.
                if (LoadDataType.REFRESH == loadType) {
                    // 判断是否可以加载
                    if (userList != null && adapter.getOffset() <= userList.size()) {
                        loadMoreHelper.setLoadMoreEnable(true);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(false);
                    }
                } else {
                    // 判断是否可以加载
                    if (userList != null && adapter.getPageSize() <= userList.size()) {
                        loadMoreHelper.setLoadMoreEnable(true);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(false);
                    }
                }
            } else {
                showToast(data.getMessage());
                if (LoadDataType.REFRESH == loadType) {
                    adapter.replaceData(new ArrayList<DepartmentsVo>());
                    emptyImage.setVisibility(View.VISIBLE);
                }
                loadMoreHelper.setLoadMoreEnable(false);
            }
        }
    }

    /**
     * 初始化参数
     */
    private void initData() {
        // autoRefresh starts the refresh indicator, and the following onRefresh issues the first
        // REFRESH load.
        loadMoreHelper.autoRefresh();
        onRefresh();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleView = rootView.findViewById(R.id.tv_title);
        searchEdit = rootView.findViewById(R.id.etSearch);

        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        //设置监听器
        swipeLayout.setOnRefreshListener(this);
        // 设置刷新动画颜色
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // 设置RecyclerView 布局
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProjectListAdapter();
        recyclerView.setAdapter(adapter);

        systemFormView = rootView.findViewById(R.id.tvSystemForm);
        systemFormView.setOnClickListener(this);
        searchButton = rootView.findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);

        // Every clickable child of a row is routed here by view id. The row's DepartmentsVo is
        // read from the adapter's data at the clicked position, and a null entry is ignored.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 获取项目
                DepartmentsVo department = ProjectListFragment2.this.adapter.getData().get(position);
                if (department == null) {
                    return;
                }
                // The expand control fetches survey stats for the row. It then collapses the row
                // if it is already selected (position -1), or otherwise selects it, so only one
                // row is expanded at a time.
                if (view.getId() == R.id.ivOpen) {
                    loadSurvey(department);
                    if (ProjectListFragment2.this.adapter.getSelectedPosition() == position) {
                        ProjectListFragment2.this.adapter.setSelectedPosition(-1);
                    } else {
                        ProjectListFragment2.this.adapter.setSelectedPosition(position);
                    }
                } else if (view.getId() == R.id.llProject) {
                    Intent intent = new Intent(getContext(), ProjectBaseInfoActivity.class);
                    openWithDepartment(intent, department);
                } else if (view.getId() == R.id.llShiShiJianCe) {
                    Intent intent = new Intent(getContext(), MonitorActivity.class);
                    openWithDepartment(intent, department);
                } else if (view.getId() == R.id.llZhuangZhi) {
                    Intent intent = new Intent(getContext(), PartActivity.class);
                    openWithDepartment(intent, department);

                } else if (view.getId() == R.id.llShiPin) {
                    Intent intent = new Intent(getContext(), VideoActivity.class);
                    openWithDepartment(intent, department);

                } else if (view.getId() == R.id.llBuWei) {
                    Intent intent = new Intent(getContext(), ImPartManagerActivity.class);
                    openWithDepartment(intent, department);

                } else if (view.getId() == R.id.tvOrderTotal) {

                    Intent intent = new Intent(getContext(), WorkOrderOverviewActivity.class);
                    intent.putExtra("extra_type", "不限");
                    intent.putExtra("key_tab_id", "all");
                    intent.putExtra("extra_data", department);
                    intent.putExtra("key_type", "index");
                    startActivity(intent);

                } else if (view.getId() == R.id.tvChaoQi) {
                    Intent intent = new Intent(getContext(), WorkOrderOverviewActivity.class);
                    intent.putExtra("extra_type", "超期数");
                    intent.putExtra("key_tab_id", "overdue");
                    intent.putExtra("extra_data", department);
                    intent.putExtra("key_type", "index");
                    startActivity(intent);
                } else if (view.getId() == R.id.tvDaiJieDan) {
                    Intent intent = new Intent(getContext(), WorkOrderOverviewActivity.class);
                    intent.putExtra("extra_type", "待接单");
                    intent.putExtra("key_tab_id", "0");
                    intent.putExtra("extra_data", department);
                    intent.putExtra("key_type", "index");
                    startActivity(intent);
                } else if (view.getId() == R.id.tvDaiChuLi) {
                    Intent intent = new Intent(getContext(), WorkOrderOverviewActivity.class);
                    intent.putExtra("extra_type", "待处理");
                    intent.putExtra("key_tab_id", "1");
                    intent.putExtra("extra_data", department);
                    intent.putExtra("key_type", "index");
                    startActivity(intent);
                }  else if (view.getId() == R.id.tvChuLiZhong) {
                    Intent intent = new Intent(getContext(), WorkOrderOverviewActivity.class);
                    intent.putExtra("extra_type", "处理中");
                    intent.putExtra("key_tab_id", "2");
                    intent.putExtra("extra_data", department);
                    intent.putExtra("key_type", "index");
                    startActivity(intent);
                }  else if (view.getId() == R.id.tvDaiShenHe) {
                    Intent intent = new Intent(getContext(), WorkOrderOverviewActivity.class);
                    intent.putExtra("extra_type", "待审核");
                    intent.putExtra("key_tab_id", "3");
                    intent.putExtra("extra_data", department);
                    intent.putExtra("key_type", "index");
                    startActivity(intent);
                }
            }
        });

        emptyImage = rootView.findViewById(R.id.viewDataNull);

        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        // Both this helper listener and the layout's own listener request REFRESH. If a load is
        // already running, the busy check in loadData drops the extra one.
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                loadData(LoadDataType.REFRESH);
            }
        });
        // Called by the helper when load-more is enabled; onResult switches it on or off after
        // every page.
        loadMoreHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnSearch) {
            loadData(LoadDataType.REFRESH);

        } else if (i == R.id.tvSystemForm) {
            showSearchMenu(v);

        }
    }

    /**
     * 初始化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised only on first creation. Later calls return the
        // cached rootView with its data intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list, container, false);
            initViews();
            initData();
        }
        // A cached view may still be attached to its previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 切换查询模式
     *
     * @param v 弹出菜单的锚点控件
     */
    private void showSearchMenu(View v) {
        List<PopMenuVO> popList = new ArrayList<PopMenuVO>();

        if (searchType == 0) {
            popList.add(new PopMenuVO("名称搜索", "0", true));
            popList.add(new PopMenuVO("联系方式搜索", "0", false));
        } else {
            popList.add(new PopMenuVO("名称搜索", "0", false));
            popList.add(new PopMenuVO("联系方式搜索", "0", true));
        }
        // A new PopMenuWindow is built on every open, so the checked state always reflects the
        // current searchType.
        popMenu = new PopMenuWindow(getActivity(), popList, v);
        // 切换搜索方式
        popMenu.setOnItemClickListener(new PopMenuWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO item, int position) {
                // The clicked position becomes the new mode. The hint and the label are updated to
                // match, and a refresh is requested from the swipe layout.
                searchType = position;
                if (position == 0) {
                    searchEdit.setHint("请输入项目名称");
                    systemFormView.setText("名称搜索");
                } else {
                    searchEdit.setHint("请输入联系方式");
                    systemFormView.setText("联系方式搜索");
                }
                swipeLayout.autoRefresh();
            }
        });
        popMenu.show();

    }

    /**
     * 点击事件跳转，先缓存选中的项目
     *
     * @param intent     跳转对象
     * @param department 项目部门
     */
    private void openWithDepartment(Intent intent, DepartmentsVo department) {
        String userName = getPrefs().getString("accName", "");
        // 选中项目全局缓存
        CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        UserCacheVo cache = cacheDao.findCache(userName, UserCacheType.SELECTEDDEPARTMENT);
        // An update is used only when an existing entry is found and parses to a DepartmentsVo.
        // Otherwise a new entry is inserted. Either way the stored value is department.toString().
        DepartmentsVo departmentsVo = cache != null ? parseObject(cache.getValue(), DepartmentsVo.class) : null;
        if (departmentsVo != null) {
            cacheDao.updateCache(userName, UserCacheType.SELECTEDDEPARTMENT, department.toString());
        } else {
            cacheDao.insertCache(userName, UserCacheType.SELECTEDDEPARTMENT, department.toString());
        }
        startActivity(intent);
    }


    /**
     * 加载数据
     *
     * @param loadType 加载数据类型
     */
    private void loadData(final LoadDataType loadType) {
        // The first call creates the callback and skips the busy check because no runner exists
        // yet. Later calls return without doing anything while the shared runner is not idle, so a
        // refresh and a load-more never overlap.
        if (listRequest == null) {
            listRequest = new ListRequest();
        } else if (refreshRequest != null && !refreshRequest.isIdle()) {
            return;
        }
        listRequest.setLoadType(loadType);
        // A load-more asks the adapter for its next page number and normal page size. A refresh
        // restarts from the initial page using getOffset as the size, which is also the threshold
        // ListRequest.onResult uses to enable load-more after a refresh.
        if (LoadDataType.LOADMORE == loadType) {
            listRequest.setPageNum(adapter.nextPage());
            listRequest.setPageSize(adapter.getPageSize());
        } else {
            listRequest.setPageNum(adapter.getInitialPage());
            listRequest.setPageSize(adapter.getOffset());
        }
        if (refreshRequest == null) {
            refreshRequest = new GenericTaskRunner<>(listRequest);
        }
        refreshRequest.execute();
    }

    /**
     * Fetches work-order statistics for one project so the expanded row can show them. Each call
     * builds and runs its own runner, independent of the list runner's busy check.
     */
    private void loadSurvey(DepartmentsVo department) {
        surveyRequest = new GenericTaskRunner<>(new LoadCallback<ResData>() {
            @Override
            public void onFinish() {
            }

            @Override
            public ResData load() {
                SurveyParams params = new SurveyParams();
                UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();

                // Each org id is sent only when it is present and its string form is not blank:
                // the project's org as owner and the user's org as handler.
                if (department != null && department.getOrgId() != null
                        && StringUtils.isNotBlank(department.getOrgId().toString())) {
                    // 项目id
                    params.setOwnerOrgId(department.getOrgId().toString());
                }
                if (user != null && user.getOrgId() != null && StringUtils.isNotBlank(user.getOrgId().toString())) {
                    params.setHandleOrgId(user.getOrgId().toString());
                }
                return HttpClientUtil.getAuthWithParams(getContext(), "https://service.example/app/work_order/work_survey", params.toString());
            }

            @Override
            public void onResult(ResData data) {
                if (data.getCode() == ResData.CODE_SUCCESS) {
                    // Null data or an empty JSON object "{}" is skipped, so the adapter keeps any
                    // statistics it already had. Only non-empty data is passed to setOrderStats.
                    if (data.getData() != null && !"{}".equals(data.getData())) {
                        adapter.setOrderStats(data.getData());
                    }
                } else {
                    // Failures are only toasted; the expanded row and any earlier statistics are
                    // left as they are.
                    showToast(data.getMessage());
                }
            }
        });
        surveyRequest.execute();
    }
}
