/*
 * Shows camera monitors in a two-column grid with pull-to-refresh, load-more and a text filter,
 * and opens a live view for a tapped camera. onCreateView inflates once, initView wires the search
 * box, swipe layout, adapter and SwipeRefreshHelper, and initData then starts a REFRESH. Refresh
 * and load-more both go through loadData, which builds paging params from the adapter and runs
 * them on one shared ResDataTaskRunner. Its CameraDataCallback replaces or appends grid items by
 * the load type set before each request and toggles load-more. Each change to the search text is
 * handed to the adapter's filter.
 */
package com.calratro.iot.maintenance.activity.monitor.realtime;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.monitor.EZRealPlayActivity;
import com.calratro.iot.maintenance.activity.monitor.adapter.CameraMonitorAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.vo.CameraMonitorVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.vo.params.PaginationParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.SearchEditText;

import java.util.List;

/**
 * 实时监控界面
 */
public class CameraMonitorFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Kept after onDestroyView, so the grid, its items and the search text are reused when the
     * view is created again.
     */
    private View rootView;
    private View emptyView;
    private SearchEditText searchEditText;  // 搜索框
    private ImprovedSwipeLayout swipeLayout;
    private GridViewWithHeaderAndFooter gridView;
    private CameraMonitorAdapter cameraAdapter;
    private SwipeRefreshHelper loadMoreHelper;
    /**
     * Created with dataCallback on the first load and reused for every later request, which is why
     * loadData sets the callback's load type before each execute.
     */
    private ResDataTaskRunner requestTask;
    private CameraDataCallback dataCallback;

    /**
     * This starts the first REFRESH load. It needs swipeLayout and cameraAdapter, so it must run
     * after initView.
     */
    private void initData() {
        swipeLayout.showRefreshing();
        onRefresh();
    }

    private void initView() {
        emptyView = rootView.findViewById(R.id.viewDataNull);
        searchEditText = rootView.findViewById(R.id.edtSearch);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        // 刷新事件回调
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue,
                R.color.nred, R.color.green);

        // The adapter gets the screen width, and the grid below is fixed at two columns.
        cameraAdapter = new CameraMonitorAdapter(getActivity(), getScreenWidth());
        gridView = rootView.findViewById(R.id.gridView);
        gridView.setNumColumns(2);
        gridView.setAdapter(cameraAdapter);
        // GridView 点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The keyboard is hidden on every tap, even when the tapped position has no item
                // and nothing opens.
                hideKeyboard(searchEditText);
                CameraMonitorVO vo = (CameraMonitorVO) parent.getItemAtPosition(position);
                if(vo == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), EZRealPlayActivity.class);
                // The tapped CameraMonitorVO is passed under the key "extra_data"; the receiving
                // activity has to use the same key to read it back.
                intent.putExtra("extra_data", vo);
                startActivity(intent);
            }
        });
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                CameraMonitorFragment.this.onRefresh();
            }
        });
        loadMoreHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
        //设置过滤器
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change reruns the adapter's Filter with the whole current text; the
                // other two watcher methods are left empty.
                cameraAdapter.getFilter().filter(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, setup and the first load run only while rootView is null; a kept rootView is
        // detached from its old parent before it is returned, because a View with a parent cannot
        // be added to another container.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.gridview_video_monitor, container,
                    false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled, while the view and grid items are kept; onCreateView
        // does not call initData for a kept view, so nothing reloads then.
        if (requestTask != null) {
            requestTask.cancelAll();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadType) {
        // The first call finds no runner and proceeds; a later call returns at once while the
        // runner is busy, so an overlapping refresh or load-more is dropped, not queued.
        if(dataCallback == null) {
            dataCallback = new CameraDataCallback();
        }else if(requestTask != null && !requestTask.isIdle()) {
            return;
        }
        // The shared callback reads this type in onResult, and the busy check above keeps it from
        // changing during a request.
        dataCallback.setLoadType(loadType);
        if(requestTask == null) {
            requestTask = new ResDataTaskRunner(getActivity(), dataCallback);
        }
        BaseParams params;
        // A load-more asks for nextPage() with getPageSize(); a refresh starts again at
        // getInitialPage() and passes getOffset() where a load-more passes the page size.
        if(loadType == LoadDataType.LOADMORE) {
            params = new PaginationParams(
                    cameraAdapter.nextPage(), cameraAdapter.getPageSize());
        }else {
            params = new PaginationParams(
                    cameraAdapter.getInitialPage(), cameraAdapter.getOffset());
        }
        // The org id is added only when a cached user exists and has one; otherwise the request
        // goes without it.
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        if(user != null && user.getOrgId() != null) {
            params.setOrgId(user.getOrgId().toString());
        }
        requestTask.execute("http://iot-server.example/app/cameras/monitor",
                params.toString());
    }

    /**
     * 摄像头监控LoadDataCallback
     */
    class CameraDataCallback implements ResultListener {
        LoadDataType loadType;
        public CameraDataCallback() {
            super();
        }
        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        @Override
        public void onFinish() {
            // Both the refresh spinner and the load-more footer are stopped, whatever kind of load
            // finished.
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }

        @Override
        public void onResult(ResData data) {
            // A non-success code toasts the server message; a refresh clears the grid while a
            // load-more keeps what is shown, load-more is disabled, and emptyView is not changed.
            if(data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                if(loadType == LoadDataType.REFRESH) {
                    cameraAdapter.clearDatas();
                }
                loadMoreHelper.setLoadMoreEnable(false);
                return;
            }
            List<CameraMonitorVO> list = parseList(data.getData(), CameraMonitorVO.class);
            // Any non-empty batch hides emptyView, whether it came from a refresh or a load-more;
            // an empty or null batch changes the grid and emptyView only on a refresh, so an empty
            // load-more keeps the current items.
            if(list != null && list.size() > 0) {
                emptyView.setVisibility(View.GONE);
                if(loadType == LoadDataType.REFRESH) {
                    cameraAdapter.clearAndAppendData(list);
                }else {
                    cameraAdapter.appendDatas(list);
                }
            }else {
                if(loadType == LoadDataType.REFRESH) {
                    emptyView.setVisibility(View.VISIBLE);
                    cameraAdapter.clearDatas();
                }
            }
            // Load-more stays enabled only if the batch is at least the threshold: getOffset()
            // after a refresh, getPageSize() after a load-more. With a threshold of 10, a batch of
            // 10 allows another page, while 6 items or a null list stop further loads.
            if(loadType == LoadDataType.REFRESH) {
                if(list != null && cameraAdapter.getOffset() <= list.size()) {
                    loadMoreHelper.setLoadMoreEnable(true);
                }else {
                    loadMoreHelper.setLoadMoreEnable(false);
                }
            }else {
                if(list != null && cameraAdapter.getPageSize() <= list.size()) {
                    loadMoreHelper.setLoadMoreEnable(true);
                }else {
                    loadMoreHelper.setLoadMoreEnable(false);
                }
            }
        }
    }
}
