/*
 * Lists maintenance or detection records page by page and opens MaintenanceContentActivity for a
 * tapped row. onCreate builds the views in initToolbar, then autoRefresh shows the spinner and
 * asks for the first page. Pull-to-refresh and the adapter's load-more callback both go through
 * requestData, which fills the page fields of one reused RecordsTask and runs it on one
 * GenericTaskRunner. RecordsTask.load builds the query, fetches the rows and parses them. onResult
 * replaces or appends the rows and decides whether another page may be requested.
 */
package com.calratro.iot.maintenance.activity.home.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.plan.adapter.MaintenanceRecordsAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UpkeepCheckRecordVO;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.PlanRecordsParams2;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 保养、检测记录列表
 */
public class MaintenanceRecordsActivity extends BaseCompatActivity {
    private RecyclerView recyclerView;
    private MaintenanceRecordsAdapter adapter;
    private ImprovedSwipeLayout swipeLayout;
    private View emptyView;
    /**
     * Any value other than 0 is treated as detection: it sets the detection title, dataSources "2"
     * and the key_type handed to the detail screen.
     */
    private int recordType = 0;//记录类型：0-保养；1-检测
    private GenericTaskRunner runner;
    private RecordsTask task;

    private void autoRefresh() {
        swipeLayout.setRefreshing(true);
        refreshData();
    }

    private void initEmptyView() {
        // Inflated against the RecyclerView's parent with attach set to false; it is shown through
        // adapter.setEmptyView when a refresh fails or returns nothing.
        emptyView = LayoutInflater.from(this).inflate(R.layout.include_empty_msg, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void loadMore() {
        requestData(LoadDataType.LOADMORE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_maintenance_records);
        initToolbar(true);
        autoRefresh();
    }

    @Override
    protected void initToolbar(boolean includeHomeUp) {
        super.initToolbar(includeHomeUp);
        recordType = getIntent().getIntExtra("key_type", 0);
        if (recordType == 0) {
            setTitle("保养记录");
        } else {
            setTitle("检测记录");
        }
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MaintenanceRecordsAdapter(recordType);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UpkeepCheckRecordVO vo = (UpkeepCheckRecordVO) MaintenanceRecordsActivity.this.adapter.getData().get(position);
                if (vo == null) {
                    return;
                }
                Intent intent = new Intent(MaintenanceRecordsActivity.this, MaintenanceContentActivity.class);
                // The record id, not a device id, goes under extra_deviceid, and the empty-string
                // concatenation turns a null id into the text "null". MaintenanceContentActivity
                // uses it as the last URL segment, where recordType 0 or 1 selects
                // maintenance_records or detection_records.
                intent.putExtra("extra_deviceid", "" + vo.getId());
                intent.putExtra("key_type", recordType);
                startActivity(intent);
            }
        });
        swipeLayout.setOnRefreshListener(this::refreshData);
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        initEmptyView();
    }

    /**
     * Only the first call always proceeds; later calls while the runner is busy are dropped,
     * because the single task's type and page fields would otherwise change under a running
     * request.
     */
    private void requestData(LoadDataType type) {
        if (task == null) {
            task = new RecordsTask();
        } else {
            if (runner != null && !runner.isIdle()) {
                return;
            }
        }
        task.setLoadType(type);
        if (type == LoadDataType.LOADMORE) {
            // Load more asks for nextPage with getPageSize rows, while a refresh restarts from
            // getInitialPage and asks for getOffset rows; onResult compares the returned count
            // with the same size.
            task.setPageIndex(adapter.nextPage());
            task.setPageSize(adapter.getPageSize());
        } else {
            task.setPageIndex(adapter.getInitialPage());
            task.setPageSize(adapter.getOffset());
        }
        if (runner == null) {
            runner = new GenericTaskRunner(task);
        }
        runner.execute();
    }

    /** 刷新数据 */
    public void refreshData() {
        requestData(LoadDataType.REFRESH);
    }

    /**
     * Holds the paging state of the request in flight; requestData writes loadType, pageIndex and
     * pageSize before each execute.
     */
    class RecordsTask implements LoadCallback<ResData> {
        LoadDataType loadType;
        int pageIndex;
        int pageSize;

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public RecordsTask() {
        }

        @Override
        public void onFinish() {
            // Clears the spinner set in autoRefresh as well as one started by a pull.
            swipeLayout.setRefreshing(false);
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData load() {
            PlanRecordsParams2 params = new PlanRecordsParams2(pageIndex, pageSize);
            UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
            UserVO user = userCacheHelper.getUser();
            // The organisation filter is added only when a cached user with an orgId exists;
            // otherwise the request goes out without it.
            if (user != null && user.getOrgId() != null) {
                params.setRmOrgId(user.getOrgId());
            }
            params.setDataState(2l);
            // 保养记录与检测记录按数据来源区分（与 UpkeepRecordActivity 相同：1 保养，2 检测）
            params.setDataSources(recordType == 0 ? "1" : "2");
            ResData resData;
            // Both record types call the same endpoint and differ only in the dataSources value
            // set above.
            if (recordType == 0) {
                HttpClientUtil httpClientUtil = new HttpClientUtil();
                resData = HttpClientUtil.getAuthWithParams(MaintenanceRecordsActivity.this, "https://maintenance.example/api/work_message_reminder", params.toString());
            } else {
                HttpClientUtil httpClientUtil = new HttpClientUtil();
                resData = HttpClientUtil.getAuthWithParams(MaintenanceRecordsActivity.this, "https://maintenance.example/api/work_message_reminder", params.toString());
            }
            // A failed response is returned untouched so onResult can show its message; only a
            // success is parsed.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                return resData;
            }
            List<UpkeepCheckRecordVO> resultObj = parseArray(resData.getData(), UpkeepCheckRecordVO.class);
            // A new ResData carries the code and message forward, with the parsed list in
            // transSparams in place of the raw data.
            ResData returnData = new ResData(resData.getCode(), resData.getMessage());
            returnData.setTransSparams(resultObj);
            return returnData;
        }

        @Override
        public void onResult(ResData resData) {
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                showToast(resData.getMessage());
                // A failed refresh empties the list, keeps load more enabled and shows emptyView;
                // a failed load more marks the footer as failed and keeps the rows.
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    adapter.setEnableLoadMore(true);
                    adapter.setEmptyView(emptyView);
                } else {
                    adapter.loadMoreFail();
                }
                return;
            }
            List<UpkeepCheckRecordVO> dataList = resData.getTransSparams();
            if (dataList != null && dataList.size() > 0) {
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setEnableLoadMore(true);
                    adapter.setNewData(dataList);
                } else {
                    adapter.addData(dataList);
                }
            } else {
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    adapter.setEmptyView(emptyView);
                }
            }
            if (loadType == LoadDataType.REFRESH) {
                // A full page means more may follow. With getOffset 10 on a refresh, 10 rows call
                // loadMoreComplete, while 7 rows or a null list call loadMoreEnd(true).
                if (null != dataList && adapter.getOffset() <= dataList.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                if (null != dataList && adapter.getPageSize() <= dataList.size()) {
                    adapter.loadMoreComplete();
                } else {
                    // A short load-more page ends paging. BaseQuickAdapter's gone flag is true
                    // when getCurrentPage is 1 and false after that, so the end footer is hidden
                    // after the first page and shown after later ones.
                    if (adapter.getCurrentPage() == 1) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreEnd(false);
                    }
                }
            }
        }
    }
}
