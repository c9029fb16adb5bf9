/*
 * Shows a paged list of alarm records for one device or card, with pull-to-refresh and load-more.
 * The id and archive type come from the intent extras and are kept across saved instance state. A
 * swipe refresh and a load-more request both go through loadData. loadData sets up the single
 * reused AlarmRecordLoader and runs it on the single GenericTaskRunner. The loader's load fetches
 * and parses the records. Its onResult then updates the adapter, the empty view and whether
 * load-more is allowed, and onFinish ends both loading indicators.
 */
package com.calratro.iot.maintenance.activity.home.device;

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
import com.calratro.iot.maintenance.activity.home.device.adapter.NotifyListAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.DidPaginationParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 报警记录
 */
public class AlarmRecordActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    
    private View dataNullView;
    private ListView listView;
    
    private SwipeRefreshHelper loadMoreHelper;
    private ImprovedSwipeLayout swipeLayout;
    private NotifyListAdapter alarmAdapter;
    /**
     * Created on the first load and reused after that. It is also used to drop a new request while
     * one is still running.
     */
    private GenericTaskRunner currentTask;
    
    private String deviceId;
    private int archivesType;
    /**
     * A single instance whose load type and paging fields are overwritten before each run.
     */
    private AlarmRecordLoader loader;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divnull_h10);
        // Must run before initData, because initData uses the swipeLayout that initToolbar finds.
        initToolbar(true);
        initData();
    }
    
    /**
     * 读取传入参数并开始刷新
     */
    private void initData() {
        setTitle(R.string.list_item_alarm_archives_alarm_record);
        deviceId = getIntent().getStringExtra("extra_deviceid");
        // Defaults to 0 when the extra is missing. onSaveInstanceState treats 0 as "nothing to
        // save".
        archivesType = getIntent().getIntExtra("extra_archivestype", 0);
        // The first fetch is started through the swipe layout's auto refresh, not through a direct
        // loadData call.
        swipeLayout.autoRefresh();
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // currentTask is still null if no load was ever started, so there is nothing to cancel.
        if(currentTask != null) {
            currentTask.cancelAll();
        }
    }
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onRestoreInstanceState(android. os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each key is read only if present, because onSaveInstanceState writes them only for a
        // non-blank id and a nonzero type. Otherwise the values already taken from the intent stay
        // in place.
        if(savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
        if(savedInstanceState.containsKey("extra_archivestype")) {
            archivesType = savedInstanceState.getInt("extra_archivestype");
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os. Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (StringUtils.isNotBlank(deviceId)) {
            outState.putString("extra_deviceid", deviceId);
        }
        if(archivesType != 0) {
            outState.putInt("extra_archivestype", archivesType);
        }
    }
    
    @Override
    protected void initToolbar(boolean homeAsUp) {
        super.initToolbar(homeAsUp);
        // 刷新
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        dataNullView = findViewById(R.id.viewDataNull);
        alarmAdapter = new NotifyListAdapter(this);
        alarmAdapter.setShowOperations(false);
        listView = findViewById(R.id.listView);
        listView.setAdapter(alarmAdapter);
        
        // The helper wraps the swipe layout. It routes a swipe to onRefresh and a scroll-to-end to
        // a LOADMORE request, so both paths share loadData.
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
                // 加载更多
                loadData(LoadDataType.LOADMORE);
            }
        });
    }
    
    /**
     * On the first call there is no runner yet, so nothing is checked. On later calls, a request
     * made while the runner is not idle is ignored. A refresh during a pending load-more is
     * therefore dropped, and so is the reverse.
     */
    private void loadData(LoadDataType type) {
        if (loader == null) {
            loader = new AlarmRecordLoader();
        } else {
            if(currentTask != null && !currentTask.isIdle()) {
              return;
            }
        }
        loader.setLoadType(type);
        // Load-more asks the adapter for the next page, using the normal page size. A refresh
        // restarts at the initial page and uses getOffset as its size, which may differ from the
        // page size.
        if (type == LoadDataType.LOADMORE) {
            loader.setPageNo(alarmAdapter.nextPage());
            loader.setPageSize(alarmAdapter.getPageSize());
        } else {
            loader.setPageNo(alarmAdapter.getInitialPage());
            loader.setPageSize(alarmAdapter.getOffset());
        }
        // The runner is built once around the shared loader. Later executions pick up the paging
        // fields just set on the loader.
        if(currentTask == null) {
            currentTask = new GenericTaskRunner<>(loader);
        }
        currentTask.execute();
    }
    
    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }
    
    /**
     * Performs one paged fetch and applies its result, based on the load type, page number and
     * page size that loadData sets before each run.
     */
    class AlarmRecordLoader implements LoadCallback<ResData> {
        LoadDataType loadType;
        int pageNo;
        int pageSize;
        
        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }
        
        @Override
        public void onFinish() {
            // Both indicators are reset whatever the load type, so neither spinner is left showing
            // after either kind of load.
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }
        
        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }
        
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
        
        @Override
        public ResData load() {
            DidPaginationParams params = new DidPaginationParams(pageNo, pageSize);
            // For the device patrol archive type, the id is sent as a card id. For every other
            // type it is sent as a device id.
            if (ArchivesType.getPointRecType(archivesType) == ArchivesType.DEVICEPATROL) {
                params.setCardId(deviceId);
            } else {
                params.setDeviceId(deviceId);
            }
            
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            ResData data = httpClientUtil.getAuthWithParams(AlarmRecordActivity.this, "http://server.example/api/events", params.toString());
            // On success, the response is replaced with a new ResData that carries only the code
            // and message, plus the parsed list in its trans params. onResult reads the list from
            // there. A failed response is returned unchanged.
            if (data.getCode() == ResData.CODE_SUCCESS) {
                List<NotifiesVO> list = parseArray(data.getData(), NotifiesVO.class);
                data = new ResData(data.getCode(), data.getMessage());
                data.setTransSparams(list);
            }
            return data;
        }
        
        @Override
        public void onResult(ResData data) {
            // On failure, the message is toasted and a refresh clears the list, but the empty
            // view's visibility is not changed. Load-more is turned off in either case.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    alarmAdapter.clearDatas();
                }
                loadMoreHelper.setLoadMoreEnable(false);
            } else {
                List<NotifiesVO> dataList = (List<NotifiesVO>) data.getTransSparams();
                if (dataList != null && dataList.size() > 0) {
                    dataNullView.setVisibility(View.GONE);
                    // 加载成功
                    if (loadType == LoadDataType.REFRESH) {
                        alarmAdapter.clearAndAppendData(dataList);
                    } else {
                        alarmAdapter.appendDatas(dataList);
                    }
                } else {
                    // 数据为空
                    if (loadType == LoadDataType.REFRESH) {
                        alarmAdapter.clearDatas();
                        dataNullView.setVisibility(View.VISIBLE);
                    }
                }
                
                // 判断是否设置"查看更多"
                if (loadType == LoadDataType.REFRESH) {
                    // After a refresh, load-more stays on only if the first page came back full.
                    // For example, with an offset of 20, getting 20 rows enables it, while getting
                    // 15 disables it. A null list always disables it.
                    if (dataList != null && alarmAdapter.getOffset() <= dataList.size()) {
                        loadMoreHelper.setLoadMoreEnable(true);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(false);
                    }
                } else {
                    // 需要分页
                    if (dataList != null && alarmAdapter.getPageSize() <= dataList.size()) {
                        loadMoreHelper.setLoadMoreEnable(true);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(false);
                    }
                }
            }
        }
    }
}
