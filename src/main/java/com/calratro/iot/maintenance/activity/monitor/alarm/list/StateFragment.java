/*
 * Shows a pull-to-refresh, load-more list of device-state records through DeviceStateAdapter. The
 * root view is inflated once and kept across view recreation. onDestroyView cancels the shared
 * ResDataTaskRunner and raises reloadPending if a request was still running, and the next
 * onCreateView then reissues the first REFRESH. Every request goes through loadData, which allows
 * only one in flight at a time. StateCallback uses its loadType to replace or append rows and to
 * decide whether load more stays enabled.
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
import com.calratro.iot.maintenance.activity.monitor.adapter.DeviceStateAdapter;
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

public class StateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * rootView, the adapter and its rows outlive each onDestroyView/onCreateView pair. emptyView
     * is toggled only by REFRESH results.
     */
    private View rootView, emptyView;
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private SwipeRefreshHelper loadMore;
    private DeviceStateAdapter adapter;
    /**
     * Created lazily on the first loadData and reused afterwards. The single runner is what lets
     * loadData refuse a second concurrent request.
     */
    private StateCallback callback;
    private ResDataTaskRunner task;
    /**
     * Set when the view was destroyed while a request was still running. onCreateView clears it
     * and reloads once.
     */
    private boolean reloadPending;
    
    /**
     * Shows the refresh indicator and issues the first REFRESH request. It is called when the
     * root view is first inflated, and again when a request was cancelled with the view.
     */
    private void initData() {
        swipeLayout.autoRefresh();
        onRefresh();
    }
    
    /**
     * Binds views and listeners on the new root. swipeLayout must be set here before
     * initData uses it.
     */
    private void initView() {
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        
        emptyView = rootView.findViewById(R.id.viewDataNull);
        
        adapter = new DeviceStateAdapter(getActivity());
        
        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        
        // The OnSwipeRefreshListener triggers onRefresh, and the OnLoadMoreListener loads the next page.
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
        // The first call inflates and loads. A cached root reloads only when flagged, and clearing
        // the flag first means one reload happens per cancelled request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.listview_divider_h0_swipe, container, false);
            initView();
            initData();
        } else if (reloadPending) {
            reloadPending = false;
            initData();
        }
        // The cached root may still belong to the old container, and Android will not add a child
        // that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        if (task != null) {
            // isIdle is read before cancelAll, so an interrupted request is remembered. The OR
            // keeps a flag from an earlier destroy that no onCreateView has consumed yet.
            reloadPending = reloadPending || !task.isIdle();
            task.cancelAll();
        }
        super.onDestroyView();
    }
    
    private void loadData(final LoadDataType type) {
        // The first call only builds the callback, and task is null then as well. Any later call
        // made while the runner is busy is dropped, not queued.
        if (callback == null) {
            callback = new StateCallback();
        } else if (task != null && !task.isIdle()) {
            return;
        }
        // Stored on the shared callback before execute, so onResult knows whether this response
        // replaces or extends the list.
        callback.setLoadType(type);
        if (task == null) {
            task = new ResDataTaskRunner(getActivity(), callback);
        }
        BaseParams params;
        // LOADMORE requests adapter.nextPage() sized by getPageSize(). REFRESH restarts at
        // getInitialPage() and passes getOffset() in the size position.
        if (type == LoadDataType.LOADMORE) {
            params = new PaginationParams(adapter.nextPage(), adapter.getPageSize());
        } else {
            params = new PaginationParams(adapter.getInitialPage(), adapter.getOffset());
        }
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        // The org id is sent only when the cached user and its org id are both present.
        if (user != null && user.getOrgId() != null) {
            params.setOrgId(user.getOrgId().toString());
        }
        task.execute("http://service.example/rmaw/fire_alarm/state", params.toString());
    }
    
    class StateCallback implements ResultListener {
        LoadDataType loadType;
        
        public StateCallback() {
        }
        
        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }
        
        @Override
        public void onFinish() {
            // Stops both the refresh spinner and the load-more footer for the finished request.
            loadMore.refreshComplete();
            loadMore.loadMoreComplete(true);
        }
        
        @Override
        public void onResult(ResData data) {
            // On a non-success code: the message is toasted, REFRESH empties the list, and load
            // more is switched off. A failed LOADMORE keeps the earlier rows.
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
                // Sorted with NotifiesVO's natural ordering before display.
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
            // Another page is allowed only if the response was at least as long as what was asked
            // for. For example, with getOffset() of 20 on REFRESH, 20 rows enable load more, 15
            // disable it, and null always disables it.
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
