/*
 * Lists patrol records for one device in a pull-to-refresh list with load-more paging. initToolbar
 * wires the swipe layout, the adapter and a SwipeRefreshHelper whose refresh and load-more
 * callbacks both lead into loadData. initData reads the device id and archives type from the
 * intent and starts an automatic refresh. loadData sets the page window on a single reused
 * RecordLoader and runs it through one GenericTaskRunner; the loader fetches and parses records,
 * and onResult fills the adapter and decides whether load-more stays enabled.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.device.adapter.PatrolRecordAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.PatrolRecordVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.DidPaginationParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 巡检记录
 * 
 */
public class PatrolRecordActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Archives type from the intent, 0 when absent. load uses it to choose whether deviceId is
     * sent as a card id or as a device id.
     */
    private int archivesType;
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private View emptyView;
    private PatrolRecordAdapter adapter;
    private SwipeRefreshHelper loadMoreHelper;
    private RecordLoader loader;
    private GenericTaskRunner loadTask;
    private String deviceId;

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("key_title")) {
            setTitle(intent.getStringExtra("key_title"));
        } else {
            setTitle(R.string.list_item_alarm_archives_patrol_record);
        }
        deviceId = intent.getStringExtra("extra_deviceid");
        archivesType = intent.getIntExtra("extra_archivestype", 0);
        // Refresh starts only after deviceId and archivesType are read, since the loader reads
        // both.
        swipeLayout.autoRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divnull_h10);
        initToolbar(true);
        // initToolbar must come first because it assigns swipeLayout, which initData uses.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels whatever the shared runner still holds before the activity is destroyed.
        if (loadTask != null) {
            loadTask.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Restored values replace those that initData read from the intent. Each key is present
        // only if onSaveInstanceState found a non-blank id or a non-zero type.
        if (state.containsKey("extra_deviceid")) {
            deviceId = state.getString("extra_deviceid");
        }
        if (state.containsKey("extra_archivestype")) {
            archivesType = state.getInt("extra_archivestype");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (StringUtils.isNotBlank(deviceId)) {
            outState.putString("extra_deviceid", deviceId);
        }
        // 0 is also the default that initData falls back to, so leaving it out of the saved state
        // loses nothing.
        if (archivesType != 0) {
            outState.putInt("extra_archivestype", archivesType);
        }
    }

    @Override
    protected void initToolbar(boolean netEnable) {
        super.initToolbar(netEnable);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        // Configure the refreshing colors
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        emptyView = findViewById(R.id.viewDataNull);
        adapter = new PatrolRecordAdapter(this, getScreenWidth());
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);

        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                PatrolRecordActivity.this.onRefresh();
            }
        });
        loadMoreHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    private void loadData(LoadDataType loadType) {
        // Only one loader and one runner ever exist. A new request is dropped, not queued, while
        // the runner reports it is not idle, so a refresh and a load-more do not overlap.
        if (loader == null) {
            loader = new RecordLoader();
        } else if (loadTask != null && !loadTask.isIdle()) {
            return;
        }
        // These loader fields are read later by load, so they must be set before execute.
        loader.setLoadType(loadType);
        // Load-more asks for the adapter's next page at page size. Refresh restarts at the initial
        // page with a limit taken from adapter.getOffset().
        if (loadType == LoadDataType.LOADMORE) {
            loader.setOffset(adapter.nextPage());
            loader.setLimit(adapter.getPageSize());
        } else {
            loader.setOffset(adapter.getInitialPage());
            loader.setLimit(adapter.getOffset());
        }
        if (loadTask == null) {
            loadTask = new GenericTaskRunner<>(loader);
        }
        loadTask.execute();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    class RecordLoader implements LoadCallback<ResData> {
        int offset;
        int limit;
        LoadDataType loadType;

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        @Override
        public ResData load() {
            DidPaginationParams param = new DidPaginationParams(offset, limit);
            if (ArchivesType.getPointRecType(archivesType) == ArchivesType.DEVICEPATROL){
                param.setCardId(deviceId);
            } else {
                param.setDeviceId(deviceId);
            }
            // A failed response is returned as is so that onResult can show its message.
            ResData resData = new HttpClientUtil().getAuthWithParams(PatrolRecordActivity.this, "http://maintenance.example/rmaw/patrol_records", param.toString());
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                return resData;
            } else {
                List<PatrolRecordVO> records = parseArray(resData.getData(), PatrolRecordVO.class);
                // On success, a new ResData carries the server's code, its message and the parsed
                // list in its trans params, which is where onResult reads the records.
                ResData resultData = new ResData(resData.getCode(), resData.getMessage());
                resultData.setTransSparams(records);
                return resultData;
            }
        }

        @Override
        public void onFinish() {
            // Ends both the refresh and the load-more indicators, whichever kind of load ran.
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }

        @Override
        public void onResult(ResData resData) {
            // On failure, a refresh empties the list while a failed load-more keeps the rows
            // already shown. Either way, load-more is disabled until a later successful load turns
            // it back on.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                showToast(resData.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                loadMoreHelper.setLoadMoreEnable(false);
            } else {
                List<PatrolRecordVO> records = (List<PatrolRecordVO>) resData.getTransSparams();
                if (records != null && records.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(records);
                    } else {
                        adapter.appendDatas(records);
                    }
                } else {
                    // An empty load-more page leaves the current rows and the empty view
                    // untouched.
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                //refresh and loadmore
                if (loadType == LoadDataType.REFRESH) {
                    if (records != null && adapter.getOffset() <= records.size()) {
                        loadMoreHelper.setLoadMoreEnable(true);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(false);
                    }
                } else {
                    if (records != null && adapter.getPageSize() <= records.size()) {
                        loadMoreHelper.setLoadMoreEnable(true);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(false);
                    }
                }
            }
        }
    }
}
