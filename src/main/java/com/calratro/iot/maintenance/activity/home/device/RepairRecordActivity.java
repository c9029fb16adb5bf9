/*
 * Shows a paged list of repair records for one device, with swipe-to-refresh and load-more.
 * initToolbar wires both gestures to loadData. loadData sets up the single reused RecordLoader and
 * runs it through one GenericTaskRunner. The loader's load fetches and parses a page, onResult
 * updates the adapter, the empty view and the load-more switch, and onFinish stops both spinners.
 * The device id and archives type come from intent extras and are carried across saved state.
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
import com.calratro.iot.maintenance.activity.home.device.adapter.DeviceRepairAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.DidPaginationParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 维修（维护）记录列表
 */
public class RepairRecordActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Sent as the card id for patrol archives and as the device id otherwise. It stays null if the
     * extra is absent.
     */
    private String deviceId;
    //档案类型
    private int archivesType;

    private ImprovedSwipeLayout swipeLayout;
    private View emptyView;
    private ListView listView;
    private SwipeRefreshHelper loadMoreHandler;
    /**
     * Holds the page bookkeeping that loadData reads: initial page, next page, page size and
     * offset.
     */
    private DeviceRepairAdapter adapter = null;
    /**
     * Created on the first load and reused afterwards. Its idle state gates new loads.
     */
    private GenericTaskRunner requestTask;

    /**
     * One instance whose type and page fields are overwritten before each run.
     */
    private RecordLoader recordLoader;

    /**
     * 读取设备参数并开始刷新
     */
    private void initData() {
        setTitle(R.string.list_item_alarm_archives_repair_record);
        Intent intent = getIntent();
        if(intent.hasExtra("extra_deviceid")){
            deviceId = intent.getStringExtra("extra_deviceid");
        }
        if(intent.hasExtra("extra_archivestype")){
            archivesType = intent.getIntExtra("extra_archivestype", 0);
        }
        swipeLayout.autoRefresh();
    }

    /**
     * 创建视图
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divnull_h10);
        // This override also builds the list and swipeLayout, so it must run before initData
        // calls autoRefresh.
        initToolbar(true);
        initData();
    }

    /**
     * 销毁视图
     */
    @Override
    public void onDestroy(){
        // requestTask exists only if a load has run. Pending work is cancelled before the activity
        // is torn down.
        if(requestTask != null){
            requestTask.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * 恢复活动视图的状态
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys match the intent extras. A key that is absent leaves the current field value in
        // place.
        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
        if (savedInstanceState.containsKey("extra_archivestype")) {
            archivesType = savedInstanceState.getInt("extra_archivestype");
        }
    }

    /**
     * 保存当前视图的状态
     *
     * @see #onRestoreInstanceState(Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-blank id and a nonzero type are stored. Default values leave their keys out.
        if (StringUtils.isNotBlank(deviceId)) {
            outState.putString("extra_deviceid", deviceId);
        }
        if(archivesType!=0){
            outState.putInt("extra_archivestype", archivesType);
        }
    }

    /**
     * 初始化toolbar及列表视图
     */
    @Override
    protected void initToolbar(boolean showBack) {
        // Builds the list and the refresh helper. The helper's refresh callback and the layout's
        // own listener both lead to onRefresh, and load-more calls loadData with LOADMORE.
        super.initToolbar(showBack);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        emptyView = findViewById(R.id.viewDataNull);
        adapter = new DeviceRepairAdapter(this, getScreenWidth());
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        loadMoreHandler = new SwipeRefreshHelper(swipeLayout);
        loadMoreHandler.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh(){
                RepairRecordActivity.this.onRefresh();
            }
        });
        loadMoreHandler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData(LoadDataType loadDataType){
        if(recordLoader == null){
            recordLoader = new RecordLoader();
        }else{
            if(requestTask!=null&&!requestTask.isIdle()){
                return;
            }
        }
        recordLoader.setLoadType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            recordLoader.setPageIndex(adapter.nextPage());
            recordLoader.setPageSize(adapter.getPageSize());
        } else {
            recordLoader.setPageIndex(adapter.getInitialPage());
            recordLoader.setPageSize(adapter.getOffset());
        }
        if(requestTask==null){
            requestTask = new GenericTaskRunner<>(recordLoader);
        }
        requestTask.execute();
    }

    /**
     * 加载刷新数据
     */
    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    class RecordLoader implements LoadCallback<ResData> {
        LoadDataType loadType;
        int pageIndex, pageSize;

        public RecordLoader() {
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData load() {
            DidPaginationParams params = new DidPaginationParams(pageIndex, pageSize);
            params.setState("2");
            if(ArchivesType.getPointRecType(archivesType)==ArchivesType.DEVICEPATROL){
                params.setCardId(deviceId);
            }else {
                params.setDeviceId(deviceId);
            }
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            ResData resData = httpClientUtil.getAuthWithParams(RepairRecordActivity.this,
                    "http://iot-service.example/maintenance/repair_records", params.toString());
            if(resData.getCode() != ResData.CODE_SUCCESS){
                return resData;
            }
            List<DeviceRepairVO> list = parseArray(resData.getData(), DeviceRepairVO.class);
            ResData resData2 = new ResData(resData.getCode(), resData.getMessage());
            resData2.setTransSparams(list);
            return resData2;
        }

        @Override
        public void onResult(ResData resData) {
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                showToast(resData.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                loadMoreHandler.setLoadMoreEnable(false);
                return;
            }
            List<DeviceRepairVO> data = resData.getTransSparams();
            if (data != null && data.size() > 0) {
                emptyView.setVisibility(View.GONE);
                if (loadType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(data);
                } else {
                    adapter.appendDatas(data);
                }
            } else {
                if (loadType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            if (loadType == LoadDataType.REFRESH) {
                if (data != null && adapter.getOffset() <= data.size()) {
                    loadMoreHandler.setLoadMoreEnable(true);
                } else {
                    loadMoreHandler.setLoadMoreEnable(false);
                }
            } else {
                if (data != null && adapter.getPageSize() <= data.size()) {
                    loadMoreHandler.setLoadMoreEnable(true);
                } else {
                    loadMoreHandler.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish(){
            loadMoreHandler.refreshComplete();
            loadMoreHandler.loadMoreComplete(true);
        }
    }

}
