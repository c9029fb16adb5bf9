/*
 * Lists the inspection or upkeep records of one device or card, one page at a time, with
 * pull-to-refresh and load-more. The swipe layout and a SwipeRefreshHelper both route refresh to
 * onRefresh, and the helper routes load-more to loadData. loadData writes the page, size and load
 * type into the single RecordLoader and runs it through one reused GenericTaskRunner.
 * RecordLoader.load builds the paginated query and parses the reply; onResult updates the adapter,
 * the empty view and whether load-more stays enabled; onFinish ends the helper's indicators. The
 * device id and archive type come from the intent and survive recreation through saved state.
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
import com.calratro.iot.maintenance.activity.home.device.adapter.UpkeepRecordAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UpkeepCheckRecordVO;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.enums.TodoType;
import com.calratro.iot.maintenance.vo.params.DidPaginationParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 巡检 或者 保养 记录
 */
public class CheckRecordActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * 自定义SwipeLayout
     */
    private ImprovedSwipeLayout swipeLayout;
    /**
     * listView容器
     */
    private ListView listView;
    /**
     * 数据加载管理
     */
    private SwipeRefreshHelper loadMoreHelper;
    /**
     * 记录列表适配器
     */
    private UpkeepRecordAdapter recordAdapter = null;
    /**
     * 数据加载器
     */
    private RecordLoader dataLoader;
    /**
     * 数据加载任务管理
     */
    private GenericTaskRunner dataTask;
    /**
     * 空数据提示视图
     */
    private View emptyView;

    /**
     * 设备Id
     */
    private String deviceId;

    /**
     * 档案类型
     */
    private int archivesType;

    /**
     * No request is made here directly. The first load is left to autoRefresh, because loadData is
     * reached only through onRefresh and the load-more listener.
     */
    private void initData(){
        setTitle(R.string.list_item_alarm_archives_check_record);
        deviceId = getIntent().getStringExtra("extra_deviceid");
        archivesType = getIntent().getIntExtra("extra_archivestype",0);
        swipeLayout.autoRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divnull_h10);
        initToolbar(true);
        initData();
    }

    /**
     * Cancels whatever the shared runner still has running before teardown.
     */
    @Override
    public void onDestroy() {
        if (dataTask != null) {
            dataTask.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState.containsKey("extra_deviceid")){
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
        if(savedInstanceState.containsKey("extra_archivestype")){
            archivesType = savedInstanceState.getInt("extra_archivestype");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A blank id and a zero archive type are skipped, and restore reads only keys that exist.
        if(StringUtils.isNotBlank(deviceId)){
            outState.putString("extra_deviceid", deviceId);
        }
        if(archivesType != 0){
            outState.putInt("extra_archivestype", archivesType);
        }
    }

    @Override
    protected void initToolbar(boolean showBackBtn) {
        super.initToolbar(showBackBtn);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        emptyView = findViewById(R.id.viewDataNull);
        // The adapter is created once here and also acts as the page counter: loadData asks it for
        // the initial page, the next page, the page size and the offset.
        recordAdapter = new UpkeepRecordAdapter(this, getScreenWidth());
        recordAdapter.setTodoType(TodoType.CHECK);
        recordAdapter.setMode(1);
        listView =findViewById(R.id.listView);
        listView.setAdapter(recordAdapter);
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        // Helper refresh callbacks go through onRefresh, the same path as the layout's own
        // listener, so both end in a REFRESH load.
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                CheckRecordActivity.this.onRefresh();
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
     * One loader and one runner serve all loads. The first call creates the loader and cannot be
     * blocked. Later calls return at once while the runner is busy, so a refresh and a load-more
     * never overlap, and the loader's fields are never changed under a running request.
     */
    private void loadData(LoadDataType loadDataType) {
        if (dataLoader == null) {
            dataLoader = new RecordLoader();
        } else {
            if (dataTask != null) {
                if (!dataTask.isIdle()) {
                    return;
                }
            }
        }
        dataLoader.setLoadType(loadDataType);
        // Load-more asks for the adapter's next page at the normal page size. A refresh restarts
        // from the initial page and uses the adapter's offset as the size.
        if (loadDataType == LoadDataType.LOADMORE) {
            dataLoader.setPage(recordAdapter.nextPage());
            dataLoader.setPageSize(recordAdapter.getPageSize());
        }else{
            dataLoader.setPage(recordAdapter.getInitialPage());
            dataLoader.setPageSize(recordAdapter.getOffset());
        }
        // The runner is built once around the loader; each execute reuses it with the loader's
        // current fields.
        if (dataTask == null) {
            dataTask = new GenericTaskRunner<>(dataLoader);
        }
        dataTask.execute();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Holds the parameters of the next request, written by loadData before each execute, and turns
     * the reply into adapter changes.
     */
    class RecordLoader implements LoadCallback<ResData> {

        /**
         * 加载方式
         */
        LoadDataType loadType;
        /**
         * 页号
         */
        int page;
        /**
         * 页大小
         */
        int pageSize;

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public RecordLoader() {

        }

        /**
         * Ends both the refresh and the load-more indicators, whichever one started this run.
         */
        @Override
        public void onFinish() {
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }

        @Override
        public ResData load() {
            // For an archive type that maps to DEVICEPATROL, the id from the intent is sent as a
            // card id; otherwise it is sent as a device id.
            DidPaginationParams upkeepDidPaginationParams = new DidPaginationParams(page, pageSize);
            if(ArchivesType.getPointRecType(archivesType) == ArchivesType.DEVICEPATROL){
                upkeepDidPaginationParams.setCardId(deviceId);
            }else{
                upkeepDidPaginationParams.setDeviceId(deviceId);
            }
            new HttpClientUtil();
            ResData data = HttpClientUtil.getAuthWithParams(CheckRecordActivity.this,
                    "http://maintenance.example/app/work_message_reminder",
                    upkeepDidPaginationParams.toString());
            // On success the raw data is replaced by a new ResData with the same code and message,
            // whose transSparams carries the parsed record list. Failures are returned unchanged
            // for onResult to report.
            if (data.getCode() == ResData.CODE_SUCCESS) {
                List<UpkeepCheckRecordVO> records = parseArray(data.getData(), UpkeepCheckRecordVO.class);
                data = new ResData(data.getCode(), data.getMessage());
                data.setTransSparams(records);
            }
            return data;
        }

        @Override
        public void onResult(ResData data) {
            // On failure a refresh clears the list, while a failed load-more keeps the rows
            // already shown. Load-more is switched off in either case.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    recordAdapter.clearDatas();
                }
                loadMoreHelper.setLoadMoreEnable(false);
                return;
            }
            List<UpkeepCheckRecordVO> records = data.getTransSparams();
            // An empty or null page during load-more changes nothing in the list; only an empty
            // refresh clears it and shows the empty view.
            if (records != null && records.size() > 0) {
                emptyView.setVisibility(View.GONE);
                if (loadType == LoadDataType.REFRESH) {
                    recordAdapter.clearAndAppendData(records);
                } else {
                    recordAdapter.appendDatas(records);
                }
            } else {//未加载到数据
                if (loadType == LoadDataType.REFRESH) {
                    recordAdapter.clearDatas();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            //分页处理
            if (loadType == LoadDataType.REFRESH) {
                // A page shorter than the size requested is taken as the last one. For example, if
                // getPageSize returns 10 and a load-more returns 7 records, 10 > 7 turns load-more
                // off, while 10 records keep it on. After a refresh the comparison uses getOffset,
                // matching the size loadData requested.
                if (records == null
                        || recordAdapter.getOffset() > records.size()) {
                    loadMoreHelper.setLoadMoreEnable(false);
                } else {
                    loadMoreHelper.setLoadMoreEnable(true);
                }
            } else {
                if (records == null
                        || recordAdapter.getPageSize() > records.size()) {
                    loadMoreHelper.setLoadMoreEnable(false);
                } else {
                    loadMoreHelper.setLoadMoreEnable(true);
                }
            }
        }

    }

}
