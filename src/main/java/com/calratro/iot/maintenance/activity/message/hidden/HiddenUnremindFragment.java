/*
 * Shows a paged list of hidden-hazard reminder records fetched from the message-center endpoint,
 * with swipe-to-refresh and scroll-to-load-more. onCreateView builds and caches the root view
 * once, wires the list and its listeners, then starts a refresh. Refresh and load-more both go
 * through loadData, which sets the page index and size on one reused UnremindLoader and runs it
 * through one shared GenericTaskRunner. The loader's load builds the request and makes the HTTP
 * call, onResult fills the adapter and decides whether more pages exist, and onFinish stops the
 * spinner. A sticky "UP" NamedCount event also triggers a refresh.
 */
package com.calratro.iot.maintenance.activity.message.hidden;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.GSYVideoMonitorActivity;
import com.calratro.iot.maintenance.activity.home.device.callback.DeviceCallback;
import com.calratro.iot.maintenance.activity.message.DeviceMsgDetailActivity;
import com.calratro.iot.maintenance.activity.message.adapter.HiddenMessageAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.event.NamedCount;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.ArchivesNavigator;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.RemindRecordParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * Fragment对应的布局为fragment_hidden_unremind.xml
 */

public class HiddenUnremindFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ImprovedSwipeLayout refreshLayout;

    private HiddenMessageAdapter adapter;
    private View emptyView;
    /**
     * Created lazily on the first loadData and reused afterwards; the runner holds this same
     * instance, so its setters change what the next execute requests.
     */
    private UnremindLoader loader;
    private GenericTaskRunner loadTask;
    /**
     * Kept across view re-creation so the list, its adapter and its data survive; onCreateView
     * only rebuilds when this is null.
     */
    private View rootView;

    private void autoRefresh() {
        // Shows the spinner before the first load so it is visible; onFinish clears it.
        refreshLayout.setRefreshing(true);
        refresh();
    }

    private void initEmptyView() {
        //----------------加载空数据的View
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.include_empty_msg, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Being sticky, a NamedCount posted before registration in initViews is still delivered once
     * this registers. It is delivered on the main thread, so refresh may touch views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(NamedCount countEvent) {
        if(countEvent.name.equals("UP"))
            refresh();
    }

    public void refresh() {
        loadData(LoadDataType.REFRESH);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hidden_unremind, container, false);
            initViews(savedInstanceState);
            initEmptyView();
            autoRefresh();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Registration happens in initViews, which runs once per instance because rootView is
        // cached, so it is undone once here and not per view.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void loadMore() {
        loadData(LoadDataType.LOADMORE);
    }
    private void initViews(Bundle savedInstanceState){
        EventBus.getDefault().register(this);
        refreshLayout = rootView.findViewById(R.id.swipeLayout);
        //设置颜色
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HiddenMessageAdapter(savedInstanceState);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick( BaseQuickAdapter adapter, View view, int position) {
                // Reads through the outer adapter field. A position with no item yields null, and
                // the click is ignored.
                NotifiesVO entity = (NotifiesVO) HiddenUnremindFragment.this.adapter.getItem(position);
                if (entity == null) {
                    return;
                }
                switch (view.getId()){
                    case R.id.cbPosition:
                        // 设备档案获取
                        ArchivesNavigator.loadInstallPosition(getContext(), entity.getDeviceId(), entity.getPartId(),ArchivesType.MSGCENTER, new DeviceCallback() {
                            @Override
                            public void onStart() {
                                updateLoading("加载中···");
                            }
                            @Override
                            public void onFinish() {
                                hideLoading();
                            }
                            @Override
                            public void onSuccess(String msg) {
                                showToast(msg);
                            }
                        });
                        break;
                    case R.id.cbVideo:
                        // Opens the video player only when there is a non-blank HLS address, which
                        // is passed under the key "extra_data".
                        if (StringUtils.isNotBlank(entity.getHlsAddr())) {
                            Intent intent = new Intent(getContext(),GSYVideoMonitorActivity.class);
                            intent.putExtra("extra_data",entity.getHlsAddr());
                            HiddenUnremindFragment.this.startActivity(intent);
                        }
                        break;
                    case R.id.tvDetail:
                        DeviceMsgDetailActivity.startForResult(getContext(), entity,0);
                        break;
                }
            }
        });
        // Swipe and scroll both end up in loadData, so they share its guard against overlapping
        // requests.
        refreshLayout.setOnRefreshListener(() -> refresh());
        //---------------设置加载更多数据的监听
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
    }

    /**
     * 每次刷新或加载更多，都可以从此处获取到相应参数
     */
    private void loadData(LoadDataType type) {
        // The first call creates the loader. Later calls are dropped while the previous task is
        // not idle, so a load-more during a refresh, or the reverse, is skipped, not queued.
        if (loader == null) {
            loader = new UnremindLoader();
        } else {
            if (loadTask != null && !loadTask.isIdle()) return;
        }
        loader.setLoadType(type);
        if (type == LoadDataType.LOADMORE) {
            // Load-more asks for the adapter's next page at its page size. A refresh restarts at
            // the initial page and uses getOffset as the size, which onResult later compares
            // against.
            loader.setPageIndex(adapter.nextPage());
            loader.setPageSize(adapter.getPageSize());
        } else {
            loader.setPageIndex(adapter.getInitialPage());
            loader.setPageSize(adapter.getOffset());
        }
        if (loadTask == null) {
            // Built once around the single loader; each execute reruns the same loader with its
            // current settings.
            loadTask = new GenericTaskRunner(loader);
        }
        loadTask.execute();
    }

    /**
     * 加载未处理的隐患提醒记录。
     */
    class UnremindLoader implements LoadCallback<ResData> {
        /**
         * Written by loadData just before each execute and read by load and onResult for that run.
         */
        int pageIndex;
        int pageSize;
        LoadDataType loadType;

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData load() {
            RemindRecordParams remindRecordParams = new RemindRecordParams();
            // Paging values are sent as strings; the message type, record type and state are fixed
            // filters for this list.
            remindRecordParams.setCurrentPage(String.valueOf(pageIndex));
            remindRecordParams.setPageSize(String.valueOf(pageSize));
            remindRecordParams.setPromptMsgType(10L);
            remindRecordParams.setType("hiddenHazard");
            remindRecordParams.setState(0L);
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            // Authenticated request with the serialized parameters; the ResData it returns is
            // handed to onResult.
            return httpClientUtil
                    .getAuthWithParams(getContext(), "http://maintenance.example/app/message_center/remind_record", remindRecordParams.toString());
        }

        @Override
        public void onResult(ResData resData) {
            // On a failed response the server message is shown. A refresh clears the list and
            // re-enables load-more, while a load-more is marked failed so the adapter can retry
            // that page.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                // 返回非201的结果
                showToast(resData.getMessage());
                // 刷新时，显示空数据的View
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    adapter.setEnableLoadMore(true);
                } else {
                    adapter.loadMoreFail();
                }
                return;
            }
            List<NotifiesVO> list = (List<NotifiesVO>) parseList(resData.getData(), NotifiesVO.class);
            // A refresh with items replaces the data, and a load-more appends. An empty or null
            // refresh clears the list and shows the empty view, while an empty load-more adds
            // nothing.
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
            if (loadType == LoadDataType.REFRESH) {
                // A short or null result means there are no more pages; loadMoreEnd(true) hides
                // the end footer.
                if (list == null || adapter.getOffset() > list.size()) {
                    // 返回条数不足一页，没有更多数据
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                // For example, if the page size is 10 and 7 items come back, 10 > 7 ends paging,
                // while 10 items complete the load and the next scroll asks for the following
                // page. The end footer stays hidden only when the current page is 1.
                if (list == null || adapter.getPageSize() > list.size()) {
                    if (adapter.getCurrentPage() == 1) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreEnd(false);
                    }
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }

        @Override
        public void onFinish() {
            // Clears the spinner started by autoRefresh or by the swipe gesture.
            refreshLayout.setRefreshing(false);
        }
    }
}
