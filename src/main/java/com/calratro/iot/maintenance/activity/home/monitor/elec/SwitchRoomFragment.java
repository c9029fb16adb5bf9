/*
 * Lists switch rooms from the server in a paged, pull-to-refresh RecyclerView, filtered by the
 * search text and by the department cached for the current account. Swipe refresh and search both
 * call onRefresh, which loads the initial page, and the adapter's load-more listener asks for the
 * next page. loadRooms configures a single RoomLoader and runs it through one reused
 * GenericTaskRunner: load fetches and parses the list, onResult replaces or appends adapter data
 * and sets the load-more state, and onFinish re-enables load-more and stops the spinner. Tapping
 * an item child opens RunningEnvironmentActivity for that room.
 */
package com.calratro.iot.maintenance.activity.home.monitor.elec;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.monitor.RunningEnvironmentActivity;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.ElecMonitorSwitchRoomAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.DensityUtil;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.SwitchroomVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.ElecParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.SearchEditText;
import com.calratro.iot.maintenance.widget.decoration.DividerItemDecoration;

import java.util.List;

/**
 * 配电室预览
 */
public class SwitchRoomFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private SearchEditText searchEdit;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Holds the rows and supplies all paging numbers: getInitialPage and getOffset for a refresh,
     * nextPage and getPageSize for load-more.
     */
    private ElecMonitorSwitchRoomAdapter adapter;

    private GenericTaskRunner<ResData> loader;//加载配电室列表任务
    /**
     * Created on the first loadRooms call and reused; loadRooms overwrites its load type and page
     * fields before each run.
     */
    private RoomLoader roomLoader;

    /**
     * Runs after initView, which looks up searchEdit and swipeLayout.
     */
    private void initData(){
        searchEdit.setHint("请输入配电室名称");
        swipeLayout.autoRefresh();
    }

    private void initView(){
        searchEdit = rootView.findViewById(R.id.edtSearch);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // The cast requires swipeLayout's parent in the layout to be a RelativeLayout. Margins
        // become 10 dp on the left, right and bottom and 0 on top.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeLayout
                .getLayoutParams();
        layoutParams.setMargins(DensityUtil.dip2px(getActivity(), 10.0F), 0,
                DensityUtil.dip2px(getActivity(), 10.0F),
                DensityUtil.dip2px(getActivity(), 10.0F));
        swipeLayout.setLayoutParams(layoutParams);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        emptyView = rootView.findViewById(R.id.viewDataNull);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, DensityUtil.dip2px(getActivity(), 1.0F), ContextCompat.getColor(getActivity(), R.color.sep_line), false));
        adapter = new ElecMonitorSwitchRoomAdapter(0);
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops the refresh spinner before loading the next page; if a load is already
                // running, loadRooms drops this request.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadRooms(LoadDataType.LOADMORE);
            }
        }, recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SwitchroomVO vo = (SwitchroomVO) adapter.getItem(position);
                // A null item ends the click without opening anything.
                if(null == vo){
                    return;
                }
                Intent intent = new Intent(getActivity(), RunningEnvironmentActivity.class);
                intent.putExtra("id", vo.getId());
                intent.putExtra("deviceId", vo.getDeviceId());
                intent.putExtra("orgId", vo.getOrgId());
                intent.putExtra("name", vo.getName());
                startActivity(intent);
            }
        });

        // A search runs a full refresh, so it restarts from the initial page with the current
        // text.
        searchEdit.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                SwitchRoomFragment.this.onRefresh();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are built and the first refresh is started only once; later calls return the
        // cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_preview, container, false);
            initView();
            initData();
        }
        // Detached from any earlier container because a view that still has a parent cannot be
        // added to a new one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (null != loader) {
            loader.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Load-more stays disabled during a refresh so its listener cannot start a page load on
        // top of it; onFinish turns it back on.
        adapter.setEnableLoadMore(false);
        loadRooms(LoadDataType.REFRESH);
    }

    /**
     * 加载配电室
     */
    private void loadRooms(LoadDataType loadType) {
        // The first call only creates the callback. Later calls return while the runner is busy,
        // so a search or load-more that arrives mid-load is dropped, not queued.
        if (roomLoader == null) {
            roomLoader = new RoomLoader();
        } else if (loader != null && !loader.isIdle()) {
            return;
        }
        roomLoader.setLoadType(loadType);
        // Load-more asks for the adapter's next page with its page size, while a refresh restarts
        // at the initial page and uses getOffset as the size.
        if (loadType == LoadDataType.LOADMORE) {
            roomLoader.setPageNum(this.adapter.nextPage());
            roomLoader.setPageSize(this.adapter.getPageSize());
        } else {
            roomLoader.setPageNum(this.adapter.getInitialPage());
            roomLoader.setPageSize(this.adapter.getOffset());
        }
        if (loader == null) {
            loader = new GenericTaskRunner<>(roomLoader);
        }
        loader.execute();
    }

    /**
     * 加载配电室
     */
    class RoomLoader implements LoadCallback<ResData> {

        /**
         * Set by loadRooms before execute and read back by both load and onResult, so they
         * describe the run in progress.
         */
        LoadDataType loadType;

        int pageNum;
        int pageSize;

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }


        @Override
        public ResData load() {
            ElecParams params = new ElecParams(this.pageNum, this.pageSize);
            // The cached department is looked up by account name; without a cache entry or an
            // orgId, no orgId filter is sent.
            String accName = getPrefs().getString("accName", "");
            CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
            UserCacheVo cacheVo = cacheDao.findCache(accName, UserCacheType.SELECTEDDEPARTMENT);
            if (null != cacheVo) {
                //获取部门缓存
                DepartmentsVo department = parseObject(cacheVo.getValue(), DepartmentsVo.class);
                if (null != department && null != department.getOrgId()) {
                    params.setOrgId(department.getOrgId() + "");
                }
            }
            // The search text is read when the load runs and sent as the name filter for refresh
            // and load-more alike.
            params.setName(searchEdit.getText().toString());
            params.setImportantPartType(12L);
            ResData resData = HttpClientUtil.getAuthWithParams(getActivity(),
                    "http://server.example/app/important_parts", params.toString());
            if (resData.getCode() == ResData.CODE_SUCCESS) {
                String data = resData.getData();
                List<SwitchroomVO> list = parseList(data, SwitchroomVO.class);
                // On success the reply is rebuilt with only code and message, plus the parsed list
                // in transSparams, which onResult reads back. A failed reply is returned
                // unchanged.
                resData = new ResData(resData.getCode(), resData.getMessage());
                resData.setTransSparams(list);
            }
            return resData;
        }

        @Override
        public void onResult(ResData resData) {
            if (resData.getCode() == ResData.CODE_SUCCESS) {
                List<SwitchroomVO> list = resData.getTransSparams();
                if (null != list && list.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    // A refresh replaces the rows and load-more appends them.
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                    }
                } else {
                    // An empty load-more page leaves the rows as they are; only an empty refresh
                    // clears them and shows emptyView.
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // Fewer rows than requested marks the last page: a refresh compares against
                // getOffset, load-more against getPageSize. If the page size were 10, 7 returned
                // rows call loadMoreEnd(true), and 10 rows call loadMoreComplete, which allows
                // another page.
                if (loadType == LoadDataType.REFRESH) {
                    if (null == list || adapter.getOffset() > list.size()) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    if (null == list || adapter.getPageSize() > list.size()) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
            } else {
                // A failed refresh clears the list and a failed load-more keeps it; both mark
                // load-more as failed.
                showToast(resData.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
            }
        }

        @Override
        public void onFinish() {
            // Re-enables the load-more that onRefresh disabled and stops the refresh spinner that
            // onLoadMoreRequested or a refresh left running.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }
}
