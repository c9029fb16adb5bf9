/*
 * Shows a pull-to-refresh, load-more list of fire-event records whose adapter is built with
 * FireType.SHIELD. onCreateView inflates the root view only once, then runs initView and initData,
 * and initData starts the first REFRESH through loadData. Later swipes and scroll-to-end events
 * reach the same loadData through the SwipeRefreshHelper listeners. loadData and ShieldCallback
 * share one ResDataTaskRunner and one callback. The callback's loadType tells onResult whether to
 * replace or append the adapter rows and how to decide whether another page may be requested.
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
 * 火灾报警 - 屏蔽
 */
public class ShieldFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * rootView is cached on the fragment, so the list and its rows survive the view being
     * recreated. emptyView is made visible only after a REFRESH that yields no rows.
     */
    private View rootView, emptyView;
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private SwipeRefreshHelper loadMore;
    private FireEventAdapter adapter;
    /**
     * callback and task are created lazily on the first loadData call and then reused for every
     * later request. Because there is one runner, only one request can be in flight at a time.
     */
    private ShieldCallback callback;
    private ResDataTaskRunner task;
    
    private void initData() {
        // Shows the spinner, then issues the request itself. If autoRefresh also reaches a refresh
        // listener, the second loadData call returns early because the runner is already busy.
        swipeLayout.autoRefresh();
        onRefresh();
    }
    
    /**
     * Binds the views and listeners of the freshly inflated root. It must run before
     * initData, which uses swipeLayout.
     */
    private void initView() {
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        
        emptyView = rootView.findViewById(R.id.viewDataNull);
        
        adapter = new FireEventAdapter(getActivity(), FireType.SHIELD);
        
        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        
        // The OnSwipeRefreshListener below calls onRefresh, and the OnLoadMoreListener requests a LOADMORE page.
        loadMore = new SwipeRefreshHelper(swipeLayout);
        loadMore.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        loadMore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }
    
    @Override
    public void onRefresh() {
        this.loadData(LoadDataType.REFRESH);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated only on the first call. Later calls return the same view and its
        // rows without issuing a new request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.listview_divider_null_h10_swipe, container, false);
            initView();
            initData();
        }
        // A cached view may still be attached to the previous container, and Android refuses to
        // add a view that already has a parent, so it is detached here first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        // Asks the runner to cancel its work when the view is torn down. No reload is scheduled
        // for a request cancelled here.
        if (task != null) {
            task.cancelAll();
        }
        super.onDestroyView();
    }
    
    private void loadData(final LoadDataType type) {
        // On the first call only the callback is created, and task is still null at that point.
        // Later calls are dropped while the runner is busy, so a swipe made during a load-more is
        // ignored rather than queued.
        if (callback == null) {
            callback = new ShieldCallback();
        } else if (task != null && !task.isIdle()) {
            return;
        }
        // The type is stored on the shared callback before execute, so the response is handled as
        // a replace or an append to match the request.
        callback.setLoadType(type);
        if (task == null) {
            task = new ResDataTaskRunner(getActivity(), callback);
        }
        BaseParams params;
        // LOADMORE asks for adapter.nextPage() with the page size. REFRESH starts again from the
        // initial page and passes getOffset() as the second argument instead of the page size.
        if (type == LoadDataType.LOADMORE) {
            params = new PaginationParams(adapter.nextPage(), adapter.getPageSize());
        } else {
            params = new PaginationParams(adapter.getInitialPage(), adapter.getOffset());
        }
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        // The org filter is added only when a cached user with an org id exists; otherwise the
        // request is sent without it.
        if (user != null && user.getOrgId() != null) {
            params.setOrgId(user.getOrgId().toString());
        }
        task.execute("http://service.example/rmaw/fire_alarm/shield", params.toString());
    }
    
    class ShieldCallback implements ResultListener {
        LoadDataType loadType;
        
        public ShieldCallback() {
        }
        
        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }
        
        @Override
        public void onFinish() {
            // Ends both the pull-down and load-more indicators in one place, so neither stays
            // spinning after a request.
            loadMore.refreshComplete();
            loadMore.loadMoreComplete(true);
        }
        
        @Override
        public void onResult(ResData data) {
            // On an error code the message is toasted and load more is turned off. Rows are
            // cleared only for a REFRESH, so a failed LOADMORE keeps the pages already shown.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                loadMore.setLoadMoreEnable(false);
                return;
            }
            List datas = parseList(data.getData(), NotifiesVO.class);
            if (datas != null && datas.size() > 0) {
                // Rows are ordered by NotifiesVO's natural ordering before they reach the adapter.
                Collections.sort(datas);
                if (loadType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(datas);
                    emptyView.setVisibility(View.GONE);
                } else {
                    adapter.appendDatas(datas);
                }
            } else if (loadType == LoadDataType.REFRESH) {
                adapter.clearDatas();
                emptyView.setVisibility(View.VISIBLE);
            }
            // Load more stays on only when the response filled the requested size: getOffset() for
            // REFRESH, getPageSize() for LOADMORE. For example, with a page size of 10, a LOADMORE
            // that returns 10 rows keeps it on, 7 rows turns it off, and null turns it off.
            if (loadType == LoadDataType.REFRESH) {
                if (datas == null || adapter.getOffset() > datas.size()) {
                    loadMore.setLoadMoreEnable(false);
                } else {
                    loadMore.setLoadMoreEnable(true);
                }
            } else {
                if (datas == null || adapter.getPageSize() > datas.size()) {
                    loadMore.setLoadMoreEnable(false);
                } else {
                    loadMore.setLoadMoreEnable(true);
                }
            }
        }
    }
}
