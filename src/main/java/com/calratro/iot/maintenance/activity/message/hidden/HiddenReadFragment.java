/*
 * Lists processed hidden-hazard messages in a paged RecyclerView, limited to the time window held
 * in beginTime and endTime. Pull-to-refresh, the adapter's load-more trigger and each TimeRange
 * event from the EventBus all go through loadData. loadData sets page number and size on one
 * shared HiddenReadLoader and runs it through one reused GenericTaskRunner. The loader's load
 * builds the request from the page and window, onResult replaces, appends or clears the adapter
 * data and sets the load-more state, and onFinish stops the refresh spinner. The EventBus
 * registration in initView is paired with the unregister in onDestroy.
 */
package com.calratro.iot.maintenance.activity.message.hidden;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.message.adapter.HiddenReadMessageAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.event.TimeRange;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.HiddenHazardParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.SearchEditText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * Fragment对应的布局为fragment_hidden_read.xml
 */

public class HiddenReadFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ImprovedSwipeLayout refreshLayout;

    private HiddenReadMessageAdapter adapter;
    private View emptyView;
    /**
     * Created on the first loadData call; its fields are overwritten before every run, so only one
     * request's settings exist at a time.
     */
    private HiddenReadLoader loader;
    private GenericTaskRunner loadTask;
    private View rootView;
    /**
     * Query window in epoch milliseconds; set to today's one-day range in initView and replaced by
     * each TimeRange event.
     */
    long beginTime;
    long endTime;
    /**
     * 搜索控件
     */
    private SearchEditText searchEditText;

    /**
     * Shows the spinner before the first load; the loader's onFinish clears it.
     */
    private void autoRefresh() {
        refreshLayout.setRefreshing(true);
        refresh();
    }

    private void initEmptyView() {
        //----------------加载空数据的View
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.include_empty_msg, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void initView() {
        // Registered once per instance, because initView runs only on first inflation; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        refreshLayout = rootView.findViewById(R.id.swipeLayout);
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HiddenReadMessageAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        refreshLayout.setOnRefreshListener(() -> refresh());
        // The adapter calls loadMore when the list scrolls near its end.
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        //搜索控件
        searchEditText = rootView.findViewById(R.id.edtSearch);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke goes to the adapter's own filter; no request is sent from here.
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Default window: midnight today up to 86,400,000 ms later, the same as the tab's "today"
        // choice.
        beginTime = DateUtil.parseDateToMillis(DateUtil.currentDate());
        endTime = DateUtil.parseDateToMillis(DateUtil.currentDate())+86400000;

    }
    /**
     * Delivered on the main thread. A null event is ignored; otherwise the window is replaced and
     * page one is reloaded. If a load is still running, loadData drops this call and the new
     * window is used on the next refresh.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(TimeRange timeRange) {
        if(timeRange != null){
            beginTime = timeRange.start;
            endTime = timeRange.end;
            refresh();
        };
    }
    public void refresh() {
        loadData(LoadDataType.REFRESH);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates, wires and starts the first load; later calls reuse the cached
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hidden_read, container, false);
            initView();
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
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void loadMore() {
        loadData(LoadDataType.LOADMORE);
    }

    /**
     * 每次刷新或加载更多，都可以从此处获取到相应参数
     */
    private void loadData(LoadDataType type) {
        // A new run is skipped while the runner is busy, so a refresh and a load more never share
        // the loader's fields at once. Refresh starts at the adapter's initial page with getOffset
        // as the size; load more asks for nextPage with getPageSize.
        if (loader == null) {
            loader = new HiddenReadLoader();
        } else {
            if (loadTask != null && !loadTask.isIdle()) return;
        }
        loader.setLoadType(type);
        if (type == LoadDataType.LOADMORE) {
            loader.setPageIndex(adapter.nextPage());
            loader.setPageSize(adapter.getPageSize());
        } else {
            loader.setPageIndex(adapter.getInitialPage());
            loader.setPageSize(adapter.getOffset());
        }
        if (loadTask == null) {
            loadTask = new GenericTaskRunner(loader);
        }
        loadTask.execute();
    }

    /**
     * 分页加载已处理的隐患消息。
     */
    class HiddenReadLoader implements LoadCallback<ResData> {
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
            // Combines the page settings with the fragment's current window and sends them,
            // serialized by toString, in an authenticated request; the returned ResData goes to
            // onResult.
            HiddenHazardParams hiddenHazardParams = new HiddenHazardParams(pageIndex, pageSize);
            hiddenHazardParams.setBeginTime(beginTime);
            hiddenHazardParams.setEndTime(endTime);
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            return httpClientUtil
                    .getAuthWithParams(getContext(), "http://maintenance.example/app/hidden_hazard", hiddenHazardParams.toString());
        }

        @Override
        public void onResult(ResData resData) {
            // On failure a refresh empties the list and re-enables load more, while a failed load
            // more is reported to the adapter.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                // 返回非201的结果
                showToast(resData.getMessage());
                // 刷新时，显示空数据的View
                if (loadType == LoadDataType.REFRESH) {
                    adapter.updateSourceData(null);
                    adapter.setEnableLoadMore(true);
                } else {
                    adapter.loadMoreFail();
                }
                return;
            }
            // parseList comes from BaseFragment. Rows replace the list on refresh or are appended
            // on load more; an empty or null result on refresh clears the list and shows
            // emptyView, and on load more changes no data.
            List<NotifiesVO> list = (List<NotifiesVO>) parseList(resData.getData(), NotifiesVO.class);
            if (list != null && list.size() > 0) {
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setEnableLoadMore(true);
                    adapter.updateSourceData(list);
                } else {
                    adapter.addData(list);
                }
            } else {
                if (loadType == LoadDataType.REFRESH) {
                    adapter.updateSourceData(null);
                    adapter.setEmptyView(emptyView);
                }
            }
            // A short page means no more data. Example: with getOffset 10, a refresh returning 7
            // rows ends load more, while 10 rows leave it open.
            if (loadType == LoadDataType.REFRESH) {
                if (list == null || adapter.getOffset() > list.size()) {
                    // 返回条数不足一页，没有更多数据
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                if (list == null || adapter.getPageSize() > list.size()) {
                    // On load more the same test uses getPageSize; loadMoreEnd gets true only
                    // while the adapter is still on page 1.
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
            // Stops the spinner that autoRefresh or a pull gesture started.
            refreshLayout.setRefreshing(false);
        }
    }
}
