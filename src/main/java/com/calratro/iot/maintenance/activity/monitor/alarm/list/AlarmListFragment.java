/*
 * Shows the fire alarm list as a ListView with pull-to-refresh and load-more, filled from paged
 * requests to the alarm endpoint. onCreateView inflates the layout once, initView wires the swipe
 * layout, adapter and SwipeRefreshHelper, and initData then starts a REFRESH. The swipe gesture
 * and the load-more trigger both go through loadData, which builds PaginationParams from the
 * adapter's paging state and runs them on one shared ResDataTaskRunner. The single
 * AlarmDataCallback receives each response, replaces or appends adapter rows according to its
 * current load type, and switches load-more on or off. onDestroyView cancels pending requests, but
 * the view and its rows are kept for reuse.
 */
package com.calratro.iot.maintenance.activity.monitor.alarm.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.monitor.adapter.AlarmNotifyAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.vo.params.PaginationParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.Collections;
import java.util.List;

/**
 * 报警列表界面
 */
public class AlarmListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Survives onDestroyView, so the inflated layout and the adapter rows are reused the next time
     * onCreateView runs.
     */
    private View rootView;
    private View emptyView;
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private AlarmNotifyAdapter alarmAdapter;
    private SwipeRefreshHelper loadMoreHelper;
    /**
     * Created on the first load with dataCallback bound to it, and reused for every later load,
     * which is why loadData sets the load type on the callback before each execute.
     */
    private ResDataTaskRunner requestTask;
    private AlarmDataCallback dataCallback;

    /**
     * This starts the first REFRESH load. It needs swipeLayout and alarmAdapter, so it must run
     * after initView.
     */
    private void initData() {
        swipeLayout.showRefreshing();
        onRefresh();
    }

    private void initView() {
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        // 刷新事件回调
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue,
                R.color.nred, R.color.green);

        this.emptyView = rootView.findViewById(R.id.viewDataNull);

        alarmAdapter = new AlarmNotifyAdapter(getActivity());
        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(alarmAdapter);
        // The helper forwards swipeLayout's refresh gesture to onRefresh and its load-more trigger
        // to loadData(LOADMORE), so both paths pass through loadData's busy check.
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                AlarmListFragment.this.onRefresh();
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
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Inflation, setup and the first load run only while rootView is null; later calls return the
     * same view after detaching it from its old parent, because a View that still has a parent
     * cannot be added to a new container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.listview_divider_null_h10_swipe, container,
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

    /**
     * Only pending requests are cancelled; rootView and the adapter rows stay, and since
     * onCreateView skips initData when rootView exists, a recreated view shows the old rows
     * without a new load.
     */
    @Override
    public void onDestroyView() {
        if (requestTask != null) {
            requestTask.cancelAll();
        }
        super.onDestroyView();
    }

    /**
     * 加载数据
     */
    private void loadData(LoadDataType loadType) {
        // On the very first call no runner exists yet, so there is nothing to wait for; on later
        // calls a request still running makes this call a no-op, so a load-more fired during a
        // refresh is dropped, not queued.
        if(dataCallback == null) {
            dataCallback = new AlarmDataCallback();
        }else if(requestTask != null && !requestTask.isIdle()) {
            return;
        }
        // The shared callback reads this type in onResult, and the busy check above keeps it from
        // changing while a request is in flight.
        dataCallback.setLoadType(loadType);
        if(requestTask == null) {
            requestTask = new ResDataTaskRunner(getActivity(), dataCallback);
        }
        BaseParams params;
        // LOADMORE asks for nextPage() with getPageSize(); REFRESH restarts at getInitialPage()
        // and puts getOffset() in the same size slot, so a refresh may request a different count
        // than one page.
        if(loadType == LoadDataType.LOADMORE) {
            params = new PaginationParams(alarmAdapter.nextPage(), alarmAdapter.getPageSize());
        }else {
            params = new PaginationParams(alarmAdapter.getInitialPage(), alarmAdapter.getOffset());
        }
        // If no user is cached or it has no org id, the request is sent without setOrgId.
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        if(user != null && user.getOrgId() != null) {
            params.setOrgId(user.getOrgId().toString());
        }
        requestTask.execute("http://iot-server.example/app/fire_alarm/alarm",
                params.toString());
    }

    /**
     * 报警LoadDataCallback
     */
    class AlarmDataCallback implements ResultListener {
        LoadDataType loadType;
        public AlarmDataCallback() {
            super();
        }
        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        /**
         * Both the refresh spinner and the load-more footer are stopped, whichever kind of load
         * ran.
         */
        @Override
        public void onFinish() {
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }

        @Override
        public void onResult(ResData data) {
            // A non-success code toasts the server message; a refresh empties the list while a
            // load-more keeps the rows shown, load-more is disabled, and emptyView is left as it
            // was.
            if(data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                if(loadType == LoadDataType.REFRESH) {
                    alarmAdapter.clearDatas();
                }
                loadMoreHelper.setLoadMoreEnable(false);
                return;
            }
            List<NotifiesVO> list = parseList(data.getData(), NotifiesVO.class);
            if(list != null && list.size() > 0) {
                // Each batch is sorted on its own before it is added, so an appended page is not
                // merged into the order of earlier rows.
                Collections.sort(list);
                if(loadType == LoadDataType.REFRESH) {
                    alarmAdapter.clearAndAppendData(list);
                    emptyView.setVisibility(View.GONE);
                }else {
                    // A non-empty load-more batch does not touch emptyView.
                    alarmAdapter.appendDatas(list);
                }
            }else {
                if(loadType == LoadDataType.REFRESH) {
                    alarmAdapter.clearDatas();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            // Load-more stays on only when the batch is at least as large as the threshold:
            // getOffset() after a refresh, getPageSize() after a load-more. With a threshold of
            // 10, a batch of 10 keeps it on, while a batch of 7 or a null list turns it off.
            if(loadType == LoadDataType.REFRESH) {
                if(list != null && alarmAdapter.getOffset() <= list.size()) {
                    loadMoreHelper.setLoadMoreEnable(true);
                }else {
                    loadMoreHelper.setLoadMoreEnable(false);
                }
            }else {
                if(list != null && alarmAdapter.getPageSize() <= list.size()) {
                    loadMoreHelper.setLoadMoreEnable(true);
                }else {
                    loadMoreHelper.setLoadMoreEnable(false);
                }
            }
        }
    }
}
