/*
 * Shows the organization's repair work orders as a paged, pull-to-refresh list and opens the
 * detail screen when a row's child view is tapped. onRefresh and the adapter's load-more callback
 * both go through loadData. loadData writes the page index, page size and load type into one
 * shared OrderLoader and runs it through a single reused task runner. OrderLoader builds the query
 * from createParams, fetches one page, and then either replaces or appends the adapter's data. An
 * "ORDERUP" event from other screens triggers a refresh; the registration made in initToolbar ends
 * in onDestroy.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.repair.adapter.RepairAdapter;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.event.NamedCount;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.urls.ApiUrls;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.DeviceRepairParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 报修工单：本机构的全部维修工单，点击进入工单详情
 */
public class RepairAllOrderActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View emptyView;
    private BasePagingQuickRecycleAdapter<DeviceRepairVO> adapter;

    private OrderLoader orderLoader;
    private GenericTaskRunner<ResData> dataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_repair_order_list);
        initToolbar(true);
        // The spinner is turned on by hand because calling onRefresh directly does not start the
        // swipe animation.
        swipeLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    protected void initToolbar(boolean isBack) {
        super.initToolbar(isBack);
        setTitle(getTitleRes());
        EventBus.getDefault().register(this);

        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The whole row object is passed to the detail screen as the serializable
                // "extra_data" extra.
                DeviceRepairVO order = adapter.getData().get(position);
                if (order == null) {
                    return;
                }
                Intent intent = new Intent(context, RepairOrderDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_data", order);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);

        // Inflated once against the list's parent without attaching it. It is then reused as the
        // empty view whenever a refresh yields no rows or fails.
        emptyView = LayoutInflater.from(this).inflate(R.layout.include_empty_msg, (ViewGroup) recyclerView.getParent(), false);
    }

    protected int getTitleRes() {
        return R.string.sa_title_repair_all_order;
    }

    protected BasePagingQuickRecycleAdapter<DeviceRepairVO> createAdapter() {
        return new RepairAdapter();
    }

    /** 工单查询条件，子类可加上工单类型 */
    protected DeviceRepairParams createParams() {
        return new DeviceRepairParams();
    }

    @Override
    protected void onDestroy() {
        if (dataTask != null) {
            dataTask.cancelAll();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** 工单详情里接单、维修、验证成功后刷新 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(NamedCount event) {
        if ("ORDERUP".equals(event.name)) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadMore() {
        loadData(LoadDataType.LOADMORE);
    }

    private void loadData(LoadDataType loadType) {
        // The first call only creates the loader and skips the busy check. Later calls return at
        // once while the runner is working, so a refresh that arrives during a load-more, or the
        // reverse, is dropped rather than queued.
        if (orderLoader == null) {
            orderLoader = new OrderLoader();
        } else if (dataTask != null && !dataTask.isIdle()) {
            return;
        }
        // The shared loader's fields are overwritten in place. This relies on the busy check
        // above, so no running load reads them midway.
        orderLoader.loadType = loadType;
        if (loadType == LoadDataType.LOADMORE) {
            orderLoader.pageIndex = adapter.nextPage();
            orderLoader.pageSize = adapter.getPageSize();
        } else {
            // A refresh restarts at the adapter's initial page and asks for getOffset rows rather
            // than getPageSize. onResult compares against the same getOffset value to decide
            // whether more pages exist.
            orderLoader.pageIndex = adapter.getInitialPage();
            orderLoader.pageSize = adapter.getOffset();
        }
        if (dataTask == null) {
            dataTask = new GenericTaskRunner<>(orderLoader);
        }
        dataTask.execute();
    }

    class OrderLoader implements LoadCallback<ResData> {

        int pageIndex;
        int pageSize;
        LoadDataType loadType;

        @Override
        public ResData load() {
            // createParams is called on every load, so each request starts from a fresh object
            // with the subclass's filter already set. The orgId filter is omitted when no user or
            // org id is cached.
            DeviceRepairParams params = createParams();
            params.setCurrentPage(String.valueOf(pageIndex));
            params.setPageSize(String.valueOf(pageSize));
            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if (user != null && user.getOrgId() != null) {
                params.setOrgId(String.valueOf(user.getOrgId()));
            }
            return HttpClientUtil.getAuthWithParams(context, ApiUrls.WORK_ORDER_ROOT_URL, params.toString());
        }

        @Override
        public void onResult(ResData result) {
            if (result.getCode() != ResData.CODE_SUCCESS) {
                showToast(result.getMessage());
                // A failed refresh clears the list and shows the empty view. A failed load-more
                // keeps the rows already loaded and marks the footer as failed so the user can
                // retry.
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    adapter.setEmptyView(emptyView);
                } else {
                    adapter.loadMoreFail();
                }
                return;
            }
            List<DeviceRepairVO> orders = parseArray(result.getData(), DeviceRepairVO.class);
            // A null parse result counts as zero rows.
            int size = orders == null ? 0 : orders.size();
            if (loadType == LoadDataType.REFRESH) {
                adapter.setEnableLoadMore(true);
                adapter.setNewData(orders);
                if (size == 0) {
                    adapter.setEmptyView(emptyView);
                }
                // Fewer rows than requested means this was the last page. For example, with an
                // offset of 10, a refresh that returns 7 rows ends paging with the end footer
                // hidden, while 10 rows leaves load-more open.
                if (size < adapter.getOffset()) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                if (size > 0) {
                    adapter.addData(orders);
                }
                // A short page ends paging with the end footer visible. A full page, for example
                // 10 rows with a page size of 10, keeps load-more active.
                if (size < adapter.getPageSize()) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after every refresh and load-more to stop the pull-to-refresh spinner.
            swipeLayout.setRefreshing(false);
        }
    }
}
