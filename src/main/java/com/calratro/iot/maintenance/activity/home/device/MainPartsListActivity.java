/*
 * Lists a device's main parts with pull-to-refresh and paged loading. initToolbar binds the list,
 * the empty view and the SwipeRefreshHelper, and initData then reads the device id and archives
 * type from the intent. Both the refresh and load-more paths go through loadData, which sets the
 * load type and page on the single PartsDataCallback and runs it on one shared GenericTaskRunner.
 * The callback's load fetches and parses the parts, onResult updates the adapter, the empty view
 * and load-more, and onFinish stops both indicators.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.device.adapter.PartAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DevicePartVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.DidPaginationParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 设备主要部件列表
 *
 */
public class MainPartsListActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView listView;
    /**
     * 无数据时显示
     */
    private View emptyView;
    /**
     * 零部件列表Adapter
     */
    private PartAdapter partsAdapter;

    /**
     * Sent to the server as a card id or as a device id, depending on archivesType.
     */
    private String deviceId;

    /**
     * 档案类型
     */
    private int archivesType;

    /**
     * 加载更多
     */
    private SwipeRefreshHelper loadMoreHandler;

    private ImprovedSwipeLayout swipeLayout;

    /**
     * 数据加载
     */
    private PartsDataCallback partsCallback;

    /**
     * Created on the first load and reused afterwards; onDestroy cancels its work if it exists.
     */
    private GenericTaskRunner loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divnull_h10);
        initToolbar(true);
        // Has to follow initToolbar, because initData uses emptyView and swipeLayout.
        initData();
    }

    private void initData() {
        setTitle(R.string.list_item_alarm_archives_main_parts);
        deviceId = getIntent().getStringExtra("extra_deviceid");
        // Defaults to 0 when the extra is missing; onSaveInstanceState treats 0 as unset.
        archivesType = getIntent().getIntExtra("extra_archivestype", 0);
        // The empty view stays visible until a load returns at least one row.
        emptyView.setVisibility(View.VISIBLE);
        swipeLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
        if (savedInstanceState.containsKey("extra_archivestype")) {
            archivesType = savedInstanceState.getInt("extra_archivestype");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (StringUtils.isNotBlank(deviceId)) {
            outState.putString("extra_deviceid", deviceId);
        }
        if (archivesType != 0) {
            outState.putInt("extra_archivestype", archivesType);
        }
    }

    @Override
    protected void initToolbar(boolean hasLeftButton) {
        super.initToolbar(hasLeftButton);

        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(
                R.color.blue,
                R.color.nred,
                R.color.green
        );
        emptyView = findViewById(R.id.viewDataNull);
        partsAdapter = new PartAdapter(this);
        listView = findViewById(R.id.listView);
        listView.setAdapter(partsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // 加载更多
        loadMoreHandler = new SwipeRefreshHelper(swipeLayout);
        // The helper's refresh gesture goes to the same onRefresh as the layout, and its load-more
        // asks for the next page.
        loadMoreHandler.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        loadMoreHandler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });

    }

    private void loadData(LoadDataType loadDataType) {
        // The first call creates the callback. Later calls return early while the runner is busy,
        // so one load can't overwrite the page fields of the shared callback while another is
        // still running.
        if (partsCallback == null) {
            partsCallback = new PartsDataCallback();
        } else {
            if (loadTask != null && !loadTask.isIdle()) {
                return;
            }
        }

        partsCallback.setLoadType(loadDataType);
        // Load-more asks for the adapter's next page at its page size. A refresh starts again from
        // the initial page and uses getOffset as the size.
        if (loadDataType == LoadDataType.LOADMORE) {
            partsCallback.setPageNo(partsAdapter.nextPage());
            partsCallback.setPageSize(partsAdapter.getPageSize());
        } else {
            partsCallback.setPageNo(partsAdapter.getInitialPage());
            partsCallback.setPageSize(partsAdapter.getOffset());
        }
        if (loadTask == null) {
            // The runner is built once around the callback, and later executes run that same
            // callback with the fields just set.
            loadTask = new GenericTaskRunner<>(partsCallback);
        }
        loadTask.execute();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    class PartsDataCallback implements LoadCallback<ResData> {

        int pageNo;

        int pageSize;

        LoadDataType loadType;

        public PartsDataCallback() {
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public void onFinish() {
            // Both the refresh and load-more indicators stop after every load, whichever kind ran.
            loadMoreHandler.refreshComplete();
            loadMoreHandler.loadMoreComplete(true);
        }

        @Override
        public ResData load() {
            DidPaginationParams params = new DidPaginationParams(pageNo, pageSize);
            // Patrol archives are looked up by card id; every other archives type is looked up by
            // device id.
            if (ArchivesType.getPointRecType(archivesType) == ArchivesType.DEVICEPATROL) {
                params.setCardId(deviceId);
            } else {
                params.setDeviceId(deviceId);
            }
            new HttpClientUtil();
            ResData resData = HttpClientUtil.getAuthWithParams(MainPartsListActivity.this, "http://service.example/api/parts",
                    params.toString());
            int code = resData.getCode();
            // A response that isn't 201 is passed on unchanged for onResult to report. A 201
            // response has its data parsed into DevicePartVO items and wrapped in a new ResData
            // with the same code and message.
            if (code != 201) {
                return resData;
            }
            // 零部件
            List<DevicePartVO> datas = parseArray(resData.getData(), DevicePartVO.class);
            ResData result = new ResData(resData.getCode(), resData.getMessage());
            result.setTransSparams(datas);
            return result;
        }

        @Override
        public void onResult(ResData result) {
            // On failure, a refresh empties the list, load-more is turned off, and the server
            // message is shown.
            if (result.getCode() != ResData.CODE_SUCCESS) {
                showToast(result.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    partsAdapter.clearDatas();
                }
                loadMoreHandler.setLoadMoreEnable(false);
                return;
            }

            List datas = result.getTransSparams();
            // Rows hide the empty view; a refresh replaces the list and a load-more appends to it.
            // An empty refresh clears the list and shows the empty view, while an empty load-more
            // leaves the list as it is.
            if (datas != null && datas.size() > 0) {
                emptyView.setVisibility(View.GONE);
                if (loadType == LoadDataType.REFRESH) {
                    partsAdapter.clearAndAppendData(datas);
                } else {
                    partsAdapter.appendDatas(datas);
                }
            } else {
                if (loadType == LoadDataType.REFRESH) {
                    partsAdapter.clearDatas();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            // Load-more stays on only if a full page came back. Example: with a refresh size of
            // 20, 15 rows turn it off (20 > 15) and 20 rows keep it on. Load-more results are
            // compared with getPageSize instead.
            if (loadType == LoadDataType.REFRESH) {
                if (datas == null || partsAdapter.getOffset() > datas.size()) {
                    loadMoreHandler.setLoadMoreEnable(false);
                } else {
                    loadMoreHandler.setLoadMoreEnable(true);
                }
            } else {
                if (datas == null || partsAdapter.getPageSize() > datas.size()) {
                    loadMoreHandler.setLoadMoreEnable(false);
                } else {
                    loadMoreHandler.setLoadMoreEnable(true);
                }
            }

        }
    }

}
