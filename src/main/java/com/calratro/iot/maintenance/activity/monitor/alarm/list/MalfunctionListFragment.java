/*
 * Shows the malfunction list as a ListView with pull-to-refresh and load-more, filled from paged
 * requests to the malfunction endpoint. The view is inflated once in onCreateView, initView binds
 * a FireEventAdapter built for FireType.MALFUNCTION plus the swipe and load-more helpers, and
 * initData starts the first REFRESH. Swipe and load-more both call loadData, which reads page
 * numbers from the adapter and sends them on one reused ResDataTaskRunner. Its
 * MalfunctionDataCallback fills or extends the adapter according to the load type set just before
 * the request and decides whether another page may be loaded.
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
import com.calratro.iot.maintenance.activity.monitor.adapter.FireEventAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.FireType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.vo.params.PaginationParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.Collections;
import java.util.List;

/**
 * 故障列表界面
 */
public class MalfunctionListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Kept after onDestroyView, so the layout and the loaded rows come back unchanged when the
     * view is created again.
     */
    private View rootView;
    private View emptyView;
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private FireEventAdapter malfunctionAdapter;
    private SwipeRefreshHelper loadMoreHelper;
    /**
     * Built once, with dataCallback as its listener, on the first loadData call; every later
     * request runs on this same runner.
     */
    private ResDataTaskRunner requestTask;
    private MalfunctionDataCallback dataCallback;

    /**
     * This starts the first REFRESH load. It relies on swipeLayout and malfunctionAdapter from
     * initView, so the call order matters.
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

        // FireType.MALFUNCTION is passed to the shared FireEventAdapter class, so this instance is
        // set up for malfunction rows.
        malfunctionAdapter = new FireEventAdapter(getActivity(), FireType.MALFUNCTION);
        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(malfunctionAdapter);
        // Swipe refreshes go to onRefresh and load-more triggers to loadData(LOADMORE), so both
        // reach the busy check in loadData.
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                MalfunctionListFragment.this.onRefresh();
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
     * Setup and the first load run only while rootView is null; a reused rootView is removed from
     * its old parent first, because a View that already has a parent cannot be attached to another
     * container.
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
     * Pending requests are cancelled here, while the view and its rows are kept; onCreateView does
     * not call initData for a kept rootView, so no reload happens then.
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
        // The first call has no runner yet and goes straight through; any later call returns at
        // once while the runner is busy, so a refresh during a running load-more is dropped.
        if(dataCallback == null) {
            dataCallback = new MalfunctionDataCallback();
        }else if(requestTask != null && !requestTask.isIdle()) {
            return;
        }
        // The type has to be set before execute because the callback is shared and reads it in
        // onResult.
        dataCallback.setLoadType(loadType);
        if(requestTask == null) {
            requestTask = new ResDataTaskRunner(getActivity(), dataCallback);
        }
        BaseParams params;
        // A load-more requests nextPage() with getPageSize() items; a refresh goes back to
        // getInitialPage() and passes getOffset() in place of the page size.
        if(loadType == LoadDataType.LOADMORE) {
            params = new PaginationParams(malfunctionAdapter.nextPage(), malfunctionAdapter.getPageSize());
        }else {
            params = new PaginationParams(malfunctionAdapter.getInitialPage(), malfunctionAdapter.getOffset());
        }
        // The org id from the cached user is added only when both the user and its org id are
        // non-null.
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        if(user != null && user.getOrgId() != null) {
            params.setOrgId(user.getOrgId().toString());
        }
        requestTask.execute("http://iot-server.example/app/fire_alarm/malfunction",
                params.toString());
    }

    /**
     * 故障LoadDataCallback
     */
    class MalfunctionDataCallback implements ResultListener {
        LoadDataType loadType;
        public MalfunctionDataCallback() {
            super();
        }
        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        /**
         * Clears both the refresh and the load-more indicators after a request, for either load
         * type.
         */
        @Override
        public void onFinish() {
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }

        @Override
        public void onResult(ResData data) {
            // On a failed code the message is toasted; only a refresh clears the rows, load-more
            // is turned off, and emptyView keeps its current state.
            if(data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                if(loadType == LoadDataType.REFRESH) {
                    malfunctionAdapter.clearDatas();
                }
                loadMoreHelper.setLoadMoreEnable(false);
                return;
            }
            // parseList may yield null or an empty list, and both are handled as no data below.
            List<NotifiesVO> list = parseList(data.getData(), NotifiesVO.class);
            if(list != null && list.size() > 0) {
                // Sorting applies to this batch only, so a load-more batch is ordered within
                // itself and added after the existing rows.
                Collections.sort(list);
                if(loadType == LoadDataType.REFRESH) {
                    malfunctionAdapter.clearAndAppendData(list);
                    emptyView.setVisibility(View.GONE);
                }else {
                    malfunctionAdapter.appendDatas(list);
                }
            }else {
                // An empty or null batch changes the list only on a refresh; after a load-more the
                // existing rows and emptyView stay as they were.
                if(loadType == LoadDataType.REFRESH) {
                    malfunctionAdapter.clearDatas();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            // Another page is allowed only if the batch filled the requested size: getOffset() for
            // a refresh, getPageSize() for a load-more. If the size is 20, a batch of 20 keeps
            // load-more on and a batch of 12 turns it off.
            if(loadType == LoadDataType.REFRESH) {
                if(list != null && malfunctionAdapter.getOffset() <= list.size()) {
                    loadMoreHelper.setLoadMoreEnable(true);
                }else {
                    loadMoreHelper.setLoadMoreEnable(false);
                }
            }else {
                if(list != null && malfunctionAdapter.getPageSize() <= list.size()) {
                    loadMoreHelper.setLoadMoreEnable(true);
                }else {
                    loadMoreHelper.setLoadMoreEnable(false);
                }
            }
        }
    }
}
