/*
 * Shows a paged list of records for one device or organisation, with the integer record type from
 * the intent choosing the title, the adapter, the request and what tapping a row opens. onCreate
 * calls initToolbar, which reads the intent extras and wires the views, and then initData, which
 * asks the swipe layout to refresh. Each refresh or load-more goes through loadData. loadData sets
 * paging values on the single RecordLoader and runs it through the one GenericTaskRunner.
 * RecordLoader.load builds and sends the HTTP request, onResult merges the rows into the adapter
 * and turns load-more on or off, and onFinish stops both progress indicators.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.plan.MaintenanceContentActivity;
import com.calratro.iot.maintenance.activity.home.plan.adapter.MaintenanceRecordsAdapter;
import com.calratro.iot.maintenance.activity.home.repair.OrderDetailsActivity;
import com.calratro.iot.maintenance.activity.home.repair.PersonnelActivity;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UpkeepCheckRecordVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.PlanRecordsParams2;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 保养记录
 */
public class UpkeepRecordActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Values 0 to 3 pick the title, the request in RecordLoader.load and the click handling. Any
     * other value sets no title and matches no request branch.
     */
    private int recordType = 0;
    private String deviceId;
    private String orgId;
    private ImprovedSwipeLayout swipeLayout;
    private View emptyView;
    private RecyclerView recyclerView;
    private MaintenanceRecordsAdapter recordsAdapter;
    /**
     * Wraps swipeLayout so that pulling down and reaching the end of the list both end up in
     * loadData.
     */
    private SwipeRefreshHelper loadMoreHelper;
    /**
     * Built on the first loadData call and reused afterwards, so there is only ever one runner,
     * and isIdle on it tells whether a load is in flight.
     */
    private GenericTaskRunner requestTask;
    private RecordLoader loader;

    private void initData() {
        // Relies on the swipe layout to start the first load, so initToolbar must already have
        // found and wired swipeLayout.
        swipeLayout.autoRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upkeep_record);
        initToolbar(true);
        // Must follow initToolbar, which assigns the views and the intent fields that the first
        // load uses.
        initData();
    }

    @Override
    public void onDestroy() {
        // Cancels any request still held by the shared runner before the activity is torn down.
        if (requestTask != null) {
            requestTask.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Uses the same keys as the intent extras read in initToolbar. Because initToolbar runs in
        // onCreate first, these saved values replace the intent values afterwards.
        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState
                    .getString("extra_deviceid");
        }
        if (savedInstanceState.containsKey("key_type")) {
            recordType = savedInstanceState.getInt("key_type");
        }
        if (savedInstanceState.containsKey("extra_ids")) {
            orgId = savedInstanceState
                    .getString("extra_ids");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Blank ids are not written, so after a restore the value read from the intent stays in
        // place.
        if (StringUtils.isNotBlank(deviceId)) {
            outState.putString("extra_deviceid", deviceId);
        }
        outState.putInt("key_type", recordType);
        if (StringUtils.isNotBlank(orgId)) {
            outState.putString("extra_ids", orgId);
        }
    }

    @Override
    protected void initToolbar(boolean hiddenTitle) {
        super.initToolbar(hiddenTitle);
        deviceId = getIntent().getStringExtra("extra_deviceid");
        // A missing extra defaults to 0, the first record kind.
        recordType = getIntent().getIntExtra("key_type", 0);
        orgId = getIntent().getStringExtra("extra_ids");
        if (recordType == 0) {
            setTitle("保养记录");
        } else if (recordType == 1) {
            setTitle("检测记录");
        } else if (recordType == 2) {
            setTitle("巡查记录");
        } else if (recordType == 3) {
            setTitle("检查记录");
        }

        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred,
                R.color.green);
        emptyView = findViewById(R.id.viewDataNull);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same record type that drives the click handling below.
        recordsAdapter = new MaintenanceRecordsAdapter(recordType);
        recyclerView.setAdapter(recordsAdapter);
        recordsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the tapped row by its position in the adapter's current data. A null
                // entry is ignored.
                final UpkeepCheckRecordVO item = recordsAdapter.getData().get(position);
                if (item == null) {
                    return;
                }
                // Types 0 and 1 have two clickable parts in a row, one opening the personnel
                // screen and one opening the work-order details. Types 2 and 3 react only to the
                // content view.
                if (recordType == 0 || recordType == 1) {
                    if (view.getId() == R.id.llDetil) {
                        Intent intent = new Intent(UpkeepRecordActivity.this,
                                PersonnelActivity.class);
                        intent.putExtra("extra_type", 2);
                        intent.putExtra("extra_data", item.getTaskMaintainDetectionId());
                        intent.putExtra("extra_cardid", "1");
                        startActivity(intent);
                    } else if (view.getId() == R.id.tvCheckPersonTitle2) {
                        Intent intent = new Intent(UpkeepRecordActivity.this,
                                OrderDetailsActivity.class);
                        intent.putExtra("key_tab_id", 1);
                        intent.putExtra("extra_data", item.getWorkOrderId());
                        startActivity(intent);
                    }
                } else {
                    if (view.getId() == R.id.tvCheckContent) {
                        Intent intent = new Intent(UpkeepRecordActivity.this,
                                MaintenanceContentActivity.class);
                        // Sends the record id as a string under the device-id key together with
                        // the record type, for the content screen to read.
                        intent.putExtra("extra_deviceid", item.getId() + "");
                        intent.putExtra("key_type", recordType);
                        startActivity(intent);
                    }
                }
            }
        });

        // The helper's own refresh callback is routed to onRefresh, so pull-to-refresh and the
        // initial autoRefresh both take the same path.
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        loadMoreHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    /**
     * On the first call the loader is created and the request runs at once. On later calls, if the
     * runner is still busy, the call returns, so a load-more that arrives during a refresh (or the
     * other way round) is dropped rather than queued.
     */
    private void loadData(LoadDataType loadType) {
        if (loader == null) {
            loader = new RecordLoader();
        } else if (requestTask != null && !requestTask.isIdle()) {// 异步进行中
            return;
        }
        loader.setLoadType(loadType);
        // Load-more asks for the adapter's next page at its normal page size. A refresh restarts
        // at the initial page and asks for getOffset rows, so with an offset of 20, a refresh
        // fetches 20 rows from the initial page.
        if (loadType == LoadDataType.LOADMORE) {
            loader.setPageIndex(recordsAdapter.nextPage());
            loader.setPageSize(recordsAdapter.getPageSize());
        } else {
            loader.setPageIndex(recordsAdapter.getInitialPage());
            loader.setPageSize(recordsAdapter.getOffset());
        }
        // The runner wraps the one loader object, whose fields are changed in place before each
        // execute.
        if (requestTask == null) {
            requestTask = new GenericTaskRunner<>(loader);
        }
        requestTask.execute();
    }

    /**
     * Carries the paging state for one request. loadData sets the page index, page size and load
     * type just before each execute, and onResult reads the load type back.
     */
    class RecordLoader implements LoadCallback<ResData> {

        int pageIndex;
        int pageSize;
        LoadDataType loadType;

        public void setPageIndex(int index) {
            this.pageIndex = index;
        }

        @Override
        public void onFinish() {
            // Stops both the refresh and the load-more indicator whatever kind of load ran.
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageSize(int size) {
            this.pageSize = size;
        }

        @Override
        public ResData load() {
            ResData resData = null;
            if (recordType == 0) {
                PlanRecordsParams2 params = new PlanRecordsParams2(pageIndex,
                        pageSize);
                params.setDeviceId(Long.parseLong(deviceId));
                // Types 0 and 1 build the same request and differ only in the data-source value,
                // "1" here and "2" for type 1.
                params.setDataState(2L);
                params.setDataSources("1");
                params.setMessage(true);
                HttpClientUtil httpClientUtil = new HttpClientUtil();
                resData = httpClientUtil.getAuthWithParams(UpkeepRecordActivity.this,
                        "http://maintenance.example/app/work_message_reminder",
                        params.toString());
            } else if (recordType == 1) {
                PlanRecordsParams2 params = new PlanRecordsParams2(pageIndex,
                        pageSize);
                params.setDeviceId(Long.parseLong(deviceId));
                params.setDataState(2L);
                params.setDataSources("2");
                params.setMessage(true);
                HttpClientUtil httpClientUtil = new HttpClientUtil();
                resData = httpClientUtil.getAuthWithParams(UpkeepRecordActivity.this,
                        "http://maintenance.example/app/work_message_reminder",
                        params.toString());
            } else if (recordType == 2) {
                PlanRecordsParams2 params = new PlanRecordsParams2(pageIndex,
                        pageSize);
                if (!TextUtils.isEmpty(deviceId)) {
                    params.setDeviceId(Long.parseLong(deviceId));
                }
                if (!TextUtils.isEmpty(orgId)) {
                    params.setOrgId(Long.parseLong(orgId));
                }
                // The period-type list is the only difference from type 3, which sends
                // "2,3,4,5,6".
                params.setPlanPeriodTypes("0,1");
                HttpClientUtil httpClientUtil = new HttpClientUtil();
                resData = httpClientUtil.getAuthWithParams(UpkeepRecordActivity.this,
                        "http://maintenance.example/app/patrol_records",
                        params.toString());
            } else if (recordType == 3) {
                PlanRecordsParams2 params = new PlanRecordsParams2(pageIndex,
                        pageSize);
                if (!TextUtils.isEmpty(deviceId)) {
                    params.setDeviceId(Long.parseLong(deviceId));
                }
                if (!TextUtils.isEmpty(orgId)) {
                    params.setOrgId(Long.parseLong(orgId));
                }
                params.setPlanPeriodTypes("2,3,4,5,6");
                HttpClientUtil httpClientUtil = new HttpClientUtil();
                resData = httpClientUtil.getAuthWithParams(UpkeepRecordActivity.this,
                        "http://maintenance.example/app/patrol_records",
                        params.toString());
            }
            // On success, the raw data is parsed into record objects and carried on a new ResData
            // through setTransSparams. Otherwise the original response is returned unchanged, so
            // onResult can show its message.
            if (resData.getCode() == ResData.CODE_SUCCESS) {
                List<UpkeepCheckRecordVO> data = parseArray(resData.getData(),
                        UpkeepCheckRecordVO.class);
                ResData res = new ResData(resData.getCode(),
                        resData.getMessage());
                res.setTransSparams(data);
                return res;
            }
            return resData;
        }

        @Override
        public void onResult(ResData data) {
            // On failure the message is toasted, the list is cleared only for a refresh, and
            // load-more is turned off. The empty view is left as it was.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    recordsAdapter.replaceData(new ArrayList<UpkeepCheckRecordVO>());
                }
                loadMoreHelper.setLoadMoreEnable(false);
                return;
            }
            List<UpkeepCheckRecordVO> list = data.getTransSparams();
            // Non-empty results hide the empty view. A refresh replaces the rows, and a load-more
            // appends them.
            if (list != null && list.size() > 0) {
                emptyView.setVisibility(View.GONE);
                if (loadType == LoadDataType.REFRESH) {
                    recordsAdapter.replaceData(list);
                } else {
                    recordsAdapter.addData(list);
                }
            } else {
                // An empty load-more keeps the rows already shown. Only an empty refresh clears
                // the list and shows the empty view.
                if (loadType == LoadDataType.REFRESH) {
                    recordsAdapter.replaceData(new ArrayList<UpkeepCheckRecordVO>());
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            // Load-more stays on only while a full batch came back, compared with the size that
            // was requested. For example, if a load-more asks for 10 rows, getting 10 keeps it on,
            // while getting 7 means the last page was reached and turns it off.
            if (loadType == LoadDataType.REFRESH) {
                if (list != null
                        && recordsAdapter.getOffset() <= list.size()) {
                    loadMoreHelper.setLoadMoreEnable(true);
                } else {
                    loadMoreHelper.setLoadMoreEnable(false);
                }
            } else {
                if (list != null && recordsAdapter.getPageSize() <= list.size()) {
                    loadMoreHelper.setLoadMoreEnable(true);
                } else {
                    loadMoreHelper.setLoadMoreEnable(false);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Both pull-to-refresh and the helper's refresh callback arrive here.
        loadData(LoadDataType.REFRESH);
    }
}
