/*
 * Shows the measured values recorded for one inspection or upkeep record passed in the intent.
 * Pull-to-refresh, from either the swipe layout or the SwipeRefreshHelper, reaches loadData, which
 * runs the single ValueLoader through one reused GenericTaskRunner. ValueLoader.load requests all
 * values for the record id in one call with no paging. onResult then replaces the whole list or
 * shows the empty view. The record is carried across recreation through saved state.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.device.adapter.PatrolStandardValueAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.PatrolStandardValueVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UpkeepCheckRecordVO;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;
import java.util.Locale;

/**
 * 巡检 或者 保养 记录 检测内容
 */
public class CheckRecordValueActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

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
    private PatrolStandardValueAdapter valueAdapter = null;
    /**
     * 数据加载器
     */
    private ValueLoader loader;
    /**
     * 数据加载任务管理
     */
    private GenericTaskRunner dataTask;
    /**
     * 空数据提示视图
     */
    private View emptyView;
    /**
     * 巡检记录
     */
    private UpkeepCheckRecordVO checkRecord;

    /**
     * The whole record is kept, though only its id is used to build the request. The first load is
     * left to autoRefresh.
     */
    private void initData(){
        setTitle("检测内容");
        checkRecord = (UpkeepCheckRecordVO) getIntent().getSerializableExtra("extra_data");
        swipeLayout.autoRefresh();
    }

    /**
     * The loader holds no parameters, so each run repeats the same request. The first call creates
     * it, and later calls return while the runner is still busy, so refreshes never stack up.
     */
    private void loadData() {
        if (loader == null) {
            loader = new ValueLoader();
        } else {
            if (dataTask != null) {
                if (!dataTask.isIdle()) {
                    return;
                }
            }
        }
        if (dataTask == null) {
            dataTask = new GenericTaskRunner<>(loader);
        }
        dataTask.execute();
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
        // Cancels any load the runner still has before teardown.
        if (dataTask != null) {
            dataTask.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState.containsKey("extra_data")){
            checkRecord = (UpkeepCheckRecordVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The record is stored only when present, and restore reads it back only if the key
        // exists.
        if(checkRecord != null){
            outState.putSerializable("extra_data", checkRecord);
        }
    }

    @Override
    protected void initToolbar(boolean showBackBtn) {
        super.initToolbar(showBackBtn);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        emptyView = findViewById(R.id.viewDataNull);
        valueAdapter = new PatrolStandardValueAdapter(this);
        listView =findViewById(R.id.listView);
        listView.setAdapter(valueAdapter);
        // Only refresh is wired on the helper; with no load-more listener, the list comes from a
        // single request.
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                CheckRecordValueActivity.this.onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    class ValueLoader implements LoadCallback<ResData> {

        public ValueLoader() {

        }

        /**
         * Only the refresh indicator needs ending, since this screen sets no load-more.
         */
        @Override
        public void onFinish() {
            loadMoreHelper.refreshComplete();
        }

        @Override
        public ResData load() {
            // The record id fills the %1$s slot at the end of the values path.
            ResData data = HttpClientUtil.getAuth(CheckRecordValueActivity.this,String.format(Locale.CHINA,
                    "http://maintenance.example/app/business_data/values/%1$s",
                    checkRecord.getId()));
            // On success the reply is rebuilt with the same code and message and the parsed value
            // list in transSparams. A failure is passed on unchanged.
            if (data.getCode() == ResData.CODE_SUCCESS) {
                List<PatrolStandardValueVO> userModules = parseArray(data.getData(), PatrolStandardValueVO.class);
                data = new ResData(data.getCode(), data.getMessage());
                data.setTransSparams(userModules);
            }
            return data;
        }

        @Override
        public void onResult(ResData data) {
            // A failed load empties the list and shows the server message in a toast, but leaves
            // the empty view as it was.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                valueAdapter.clearDatas();
                return;
            }
            List<PatrolStandardValueVO> records = data.getTransSparams();
            // Each successful load replaces the list wholesale; no rows, or a null list, clears it
            // and shows the empty view.
            if (records != null && records.size() > 0) {
                emptyView.setVisibility(View.GONE);
                valueAdapter.clearAndAppendData(records);
            } else {// 未加载到数据
                valueAdapter.clearDatas();
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

}
