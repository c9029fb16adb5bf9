/*
 * Shows the patrol records of one device as a paged ListView under an optional header title.
 * initToolbar builds the swipe layout, the header and a SwipeRefreshHelper whose callbacks lead
 * into requestData, and initData reads the intent extras and starts an automatic refresh.
 * requestData fills one reused RiskRecordsTask with a type and a page and runs it on one
 * GenericTaskRunner. The task's load fetches rows for deviceId and the user's organisation, and
 * onResult replaces or appends them and switches load more on or off. deviceId and archiveType
 * survive recreation through the saved-instance bundle.
 */
package com.calratro.iot.maintenance.activity.home.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.plan.adapter.RiskCheckRecordAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DpPatrolRecordVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.DidPaginationParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 风险巡查记录
 */
public class RiskCheckRecordActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private SwipeRefreshHelper loader;
    private TextView headerTitleView;
    private RiskCheckRecordAdapter adapter;
    private View emptyView;
    /**
     * Created on the first requestData and reused for every later refresh and page.
     */
    private RiskRecordsTask task;//列表数据加载任务
    private GenericTaskRunner runner;
    private String deviceId;
    private int archiveType;

    @Override
    protected void initToolbar(boolean includeHomeUp) {
        super.initToolbar(includeHomeUp);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated without a parent because the ListView takes it as a header row; it is added
        // before setAdapter, the order older ListView versions require.
        View titleView = mInflater.inflate(R.layout.include_list_title, null);
        headerTitleView = titleView.findViewById(R.id.tvTitle);

        swipeLayout = findViewById(R.id.swipeLayout);
        // The activity's own listener and the helper's onfresh callback both lead to onRefresh,
        // and the busy check in requestData drops a second request while one is running.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        emptyView = findViewById(R.id.viewDataNull);//空数据
        adapter = new RiskCheckRecordAdapter(this, getScreenWidth());
        listView = findViewById(R.id.listView);
        listView.setSelector(R.color.transparent);
        listView.addHeaderView(titleView);
        listView.setAdapter(adapter);
        // RiskRecordsTask reports each finished request back to this helper through
        // refreshComplete, loadMoreComplete and setLoadMoreEnable.
        loader = new SwipeRefreshHelper(swipeLayout);
        //下拉刷新
        loader.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        //加载更多
        loader.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                requestData(LoadDataType.LOADMORE);
            }
        });
    }

    /**
     * Needs headerTitleView and swipeLayout from initToolbar, so onCreate calls it afterwards. deviceId
     * and archiveType are read before autoRefresh because load() sends deviceId.
     */
    private void initData() {
        Intent intent = getIntent();
        setTitle(R.string.dp_risk_check_record);
        if (intent.hasExtra("key_title")) {
            headerTitleView.setVisibility(View.VISIBLE);
            headerTitleView.setText(intent.getStringExtra("key_title"));
        } else {
            headerTitleView.setVisibility(View.GONE);
        }
        deviceId = intent.getStringExtra("extra_deviceid");
        archiveType = intent.getIntExtra("extra_archivestype", 0);
        swipeLayout.autoRefresh();//刷新数据
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divnull_h10);
        initToolbar(true);
        initData();
    }

    @Override
    protected void onDestroy() {
        if (runner != null) {
            // Cancels through the runner before super.onDestroy, since the task's callbacks write
            // into this activity's views and adapter.
            runner.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so values found here replace those initData read from the intent;
        // each key is checked because onSaveInstanceState may have skipped it.
        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
        if (savedInstanceState.containsKey("extra_archivestype")) {
            archiveType = savedInstanceState.getInt("extra_archivestype");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A blank deviceId or an archiveType of 0 is not written, so on restore the values
        // initData took from the intent stay in place.
        if (StringUtils.isNotBlank(deviceId)) {
            outState.putString("extra_deviceid", deviceId);
        }
        if (archiveType != 0) {
            outState.putInt("extra_archivestype", archiveType);
        }
    }

    /**
     * Only the first call always proceeds; while the runner is busy, later calls return at once,
     * so the shared task's fields never change under a running request.
     */
    private void requestData(LoadDataType type) {
        if (task == null) {
            task = new RiskRecordsTask();
        } else {
            if (runner != null && !runner.isIdle()) {
                return;
            }
        }
        task.setLoadType(type);
        if (type == LoadDataType.LOADMORE) {
            task.setPageIndex(adapter.nextPage());
            task.setPageSize(adapter.getPageSize());
        } else {
            // A refresh restarts at getInitialPage with getOffset rows; load more asks for
            // nextPage with getPageSize rows, and onResult compares the returned count with the
            // matching size.
            task.setPageIndex(adapter.getInitialPage());
            task.setPageSize(adapter.getOffset());
        }
        if (runner == null) {
            runner = new GenericTaskRunner(task);
        }
        runner.execute();
    }

    class RiskRecordsTask implements LoadCallback<ResData> {
        LoadDataType loadType;
        int pageIndex;
        int pageSize;

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public RiskRecordsTask() {
        }

        @Override
        public void onFinish() {
            // Runs after refresh and load more alike, so the pull spinner and the load-more state
            // are both cleared whatever the outcome.
            loader.refreshComplete();
            loader.loadMoreComplete(true);
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData load() {
            DidPaginationParams params = new DidPaginationParams(pageIndex, pageSize);
            // Filters by the deviceId taken from the intent or the restored state; the
            // organisation is added as text only when a cached user with an orgId exists.
            params.setDeviceId(deviceId);
            UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
            UserVO user = userCacheHelper.getUser();
            if (user != null && user.getOrgId() != null) {
                params.setOrgId(user.getOrgId().toString());
            }
            ResData resData = null;
            resData = HttpClientUtil.getAuthWithParams(RiskCheckRecordActivity.this, "https://maintenance.example/api/patrol_records", params.toString());
            // A failure is passed back unparsed so onResult can show its message.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                return resData;
            }
            List<DpPatrolRecordVO> resultObj = parseArray(resData.getData(), DpPatrolRecordVO.class);
            // The new ResData keeps the code and message and carries the parsed rows in
            // transSparams.
            ResData returnData = new ResData(resData.getCode(), resData.getMessage());
            returnData.setTransSparams(resultObj);
            return returnData;
        }

        @Override
        public void onResult(ResData resData) {
            // On failure a refresh clears the list but leaves emptyView as it was, and a failed
            // load more keeps the rows; either way loader.setLoadMoreEnable receives false.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                showToast(resData.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                loader.setLoadMoreEnable(false);
                return;
            }
            List<DpPatrolRecordVO> dataList = resData.getTransSparams();
            if (dataList != null && dataList.size() > 0) {
                // Any non-empty page hides emptyView, on load more as well as on refresh.
                emptyView.setVisibility(View.GONE);
                if (loadType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(dataList);
                } else {
                    adapter.appendDatas(dataList);
                }
            } else {
                // An empty load-more page leaves both the rows and emptyView unchanged.
                if (loadType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            if (loadType == LoadDataType.REFRESH) {
                // Load more stays on only after a full page. With getOffset 10 on a refresh, 10
                // rows enable it, while 9 rows or a null list disable it; load more applies the
                // same test with getPageSize.
                if (null != dataList && adapter.getOffset() <= dataList.size()) {
                    loader.setLoadMoreEnable(true);
                } else {
                    loader.setLoadMoreEnable(false);
                }
            } else {
                if (null != dataList && adapter.getPageSize() <= dataList.size()) {
                    loader.setLoadMoreEnable(true);
                } else {
                    loader.setLoadMoreEnable(false);
                }
            }
        }
    }

    /**
     * Called from the swipe layout and from the helper's onfresh callback, and it always asks for
     * the first page.
     */
    @Override
    public void onRefresh() {
        requestData(LoadDataType.REFRESH);
    }
}
