/*
 * Shows a paged list of device records of one kind (alarm, warn, hidden_hazard or fault),
 * optionally for a single device, with pull-to-refresh and load-more. initData reads the kind and
 * device id from the arguments and starts the first refresh. Refresh and load-more both go through
 * load. It writes the page and size into one shared RecordLoader and runs it on a reused
 * GenericTaskRunner. RecordLoader then picks the endpoint by kind, replaces or appends adapter
 * data, and sets the load-more state.
 */
package com.calratro.iot.maintenance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.fragment.adapter.RecordListAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.NewAlarmParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;

public class RecordListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private RecyclerView recyclerView;
    private ImprovedSwipeLayout swipeLayout;
    private RecordListAdapter adapter;
    private View emptyView;

    /**
     * 页面参数
     */
    private String navType = "alarm";
    /**
     * Optional device filter copied into every request; it stays null when the argument is absent.
     */
    private String deviceId = null;

    private void initData() {
        if (getArguments() != null && getArguments().containsKey("extra_navtype")) {
            navType = getArguments().getString("extra_navtype");
        }
        if (getArguments() != null && getArguments().containsKey("extra_deviceid")) {
            deviceId = getArguments().getString("extra_deviceid");
        }

        // The adapter gets the kind before any data arrives.
        adapter.setType(navType);

        // Calling onRefresh directly does not show the spinner, so it is turned on first.
        swipeLayout.setRefreshing(true);
        onRefresh();
    }

    /***
     * 创建空数据视图
     */
    private void initEmptyView() {
        // Inflated with the list's parent only to get its layout parameters, not attached;
        // onResult gives it to the adapter as the empty view after an empty or failed refresh.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.include_empty_msg, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecordListAdapter();
        recyclerView.setAdapter(adapter);

        // Replaces the listener set a few lines above; both lead to onRefresh.
        swipeLayout.setOnRefreshListener(this::onRefresh);
        // The adapter calls loadMore when its load-more footer is reached on this RecyclerView.
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);

        initEmptyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_record, container, false);
            initView();
            initData();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void loadMore() {
        load(LoadDataType.LOADMORE);
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        load(LoadDataType.REFRESH);
    }

    private RecordLoader loadCallback;
    private GenericTaskRunner loadTask;

    /**
     * The busy check comes before the setters because the running task reads loadType and paging
     * from this same shared loader; changing them mid-load would mix a refresh's settings into a
     * load-more result.
     */
    private void load(LoadDataType loadDataType) {
        if (loadCallback == null) {
            loadCallback = new RecordLoader();
        } else if (loadTask != null && !loadTask.isIdle()) {
            // 如果已经在执行中则返回
            return;
        }
        loadCallback.setLoadType(loadDataType);
        // Load-more asks for adapter.nextPage() at the normal page size; a refresh asks for the
        // initial page with getOffset() as its size.
        if (loadDataType == LoadDataType.LOADMORE) {
            loadCallback.setPageNo(adapter.nextPage());
            loadCallback.setPageSize(adapter.getPageSize());
        } else {
            loadCallback.setPageNo(adapter.getInitialPage());
            loadCallback.setPageSize(adapter.getOffset());
        }
        if (loadTask == null) {
            loadTask = new GenericTaskRunner<>(loadCallback);
        }
        loadTask.execute();
    }

    /***
     * 加载线程
     */
    class RecordLoader implements LoadCallback<ResData> {

        /**
         * Written by load() before each run and read by load() and onResult() inside the task.
         */
        LoadDataType loadType;
        /**
         * 分页相关参数
         */
        int pageNo;
        int pageSize;

        public RecordLoader() {
        }

        public void setPageNo(int pageIndex) {
            this.pageNo = pageIndex;
        }

        @Override
        public void onFinish() {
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
            //设备信息参数
            NewAlarmParams param = new NewAlarmParams(pageNo, pageSize);
            param.setDeviceId(deviceId);
            // The endpoint depends on navType; any other value sends no request and returns null.
            ResData resData = null;

            //分别获取相应设备记录的信息
            if (navType.equals("alarm")) {
                new HttpClientUtil();
                resData = HttpClientUtil.getAuthWithParams(getContext(), "https://service.example/app/alarm_manage/alarm", param.toString());
            } else if (navType.equals("warn")) {
                new HttpClientUtil();
                resData = HttpClientUtil.getAuthWithParams(getContext(), "https://service.example/app/alarm_manage/warn", param.toString());
            } else if (navType.equals("hidden_hazard")) {
                new HttpClientUtil();
                resData = HttpClientUtil.getAuthWithParams(getContext(), "https://service.example/app/alarm_manage/hidden_hazard", param.toString());
            } else if (navType.equals("fault")) {
                new HttpClientUtil();
                resData = HttpClientUtil.getAuthWithParams(getContext(), "https://service.example/app/alarm_manage/fault", param.toString());
            }
            return resData;
        }

        @Override
        public void onResult(ResData response) {
            // On failure a refresh empties the list, re-enables load-more and shows the empty
            // view, while a failed load-more only marks the footer as failed and keeps the rows.
            if (response.getCode() != ResData.CODE_SUCCESS) {
                showToast(response.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null); // 刷新失败，则清空所有数据
                    adapter.setEnableLoadMore(true);
                    adapter.setEmptyView(emptyView);
                } else {
                    adapter.loadMoreFail();
                }
            } else {
                //数据展示
                List<NotifiesVO> list = parseList(response.getData(), NotifiesVO.class);
                // A refresh replaces the data and re-enables load-more, and a load-more appends.
                // An empty refresh clears the list and shows the empty view; an empty load-more
                // changes no rows.
                if (list != null && list.size() > 0) {
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setEnableLoadMore(true);
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                    }
                } else {
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        adapter.setEmptyView(emptyView);
                    }
                }

                // 是否加载完
                if (loadType == LoadDataType.REFRESH) {
                    // A refresh that returns fewer rows than getOffset() has no further pages:
                    // with an offset of 20, 12 rows call loadMoreEnd(true), while 20 rows keep
                    // load-more open.
                    if (list == null || adapter.getOffset() > list.size()) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // After a load-more, fewer rows than getPageSize() ends paging, as 7 rows for
                    // a page size of 10 would. On current page 1 the end footer is hidden (true);
                    // on later pages it stays visible (false).
                    if (list == null || adapter.getPageSize() > list.size()) {
                        if (adapter.getCurrentPage() == 1) {
                            //第一页数据不足一页时，不显示加载更多
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
            }
        }
    }
}
