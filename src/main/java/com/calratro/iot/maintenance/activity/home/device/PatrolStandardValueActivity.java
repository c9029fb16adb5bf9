/*
 * Shows the standard values recorded for one patrol record, fetched in a single request and
 * refreshed only by pulling down. initToolbar wires the swipe layout, the list adapter and a
 * SwipeRefreshHelper whose refresh callback calls onRefresh. initData takes the patrol record from
 * the intent and starts an automatic refresh. loadData runs one reused StandardValueLoader through
 * one GenericTaskRunner, and the loader's onResult replaces the whole list each time.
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
import com.calratro.iot.maintenance.vo.PatrolRecordVO;
import com.calratro.iot.maintenance.vo.PatrolStandardValueVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;
import java.util.Locale;

/**
 * 巡检内容
 * 
 */
public class PatrolStandardValueActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private View emptyView;
    private PatrolStandardValueAdapter adapter;
    private SwipeRefreshHelper loadMoreHelper;
    private StandardValueLoader loader;
    private GenericTaskRunner loadTask;
    /**
     * Supplies the id placed in the request path. It must be set before the first refresh, and it
     * survives recreation through the saved state.
     */
    private PatrolRecordVO patrolRecord;

    private void initData() {
        setTitle("巡检内容");
        patrolRecord = (PatrolRecordVO) getIntent().getSerializableExtra("extra_data");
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

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        if (state.containsKey("extra_data")) {
            patrolRecord = (PatrolRecordVO) state.getSerializable("extra_data");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (patrolRecord != null) {
            outState.putSerializable("extra_data", patrolRecord);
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
        adapter = new PatrolStandardValueAdapter(this);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);

        // No load-more listener is registered, so the list is never paged and each refresh reloads
        // every value.
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                PatrolStandardValueActivity.this.onRefresh();
            }
        });
    }

    private void loadData() {
        // A refresh that arrives while the runner is not idle is dropped, so at most one request
        // runs at a time.
        if (loader == null) {
            loader = new StandardValueLoader();
        } else if (loadTask != null && !loadTask.isIdle()) {
            return;
        }
        if (loadTask == null) {
            loadTask = new GenericTaskRunner<>(loader);
        }
        loadTask.execute();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    class StandardValueLoader implements LoadCallback<ResData> {
        @Override
        public ResData load() {
            ResData resData = new HttpClientUtil().getAuth(PatrolStandardValueActivity.this,
                String.format(Locale.CHINA, "http://maintenance.example/rmaw/patrol_records/values/%1$s", patrolRecord.getId()));
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                return resData;
            } else {
                // The parsed values travel to onResult in the trans params of a new ResData that
                // keeps the server's code and message.
                List<PatrolStandardValueVO> values = parseArray(resData.getData(), PatrolStandardValueVO.class);
                ResData resultData = new ResData(resData.getCode(), resData.getMessage());
                resultData.setTransSparams(values);
                return resultData;
            }
        }

        @Override
        public void onFinish() {
            // Only the refresh indicator needs ending, because this screen never starts a
            // load-more.
            loadMoreHelper.refreshComplete();
        }

        @Override
        public void onResult(ResData resData) {
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                showToast(resData.getMessage());
                // On failure the rows are cleared, but the empty view keeps whatever visibility it
                // already had.
                adapter.clearDatas();
            } else {
                List<PatrolStandardValueVO> values = (List<PatrolStandardValueVO>) resData.getTransSparams();
                // A null or empty list clears the rows and shows the empty view. Otherwise the
                // rows are replaced, never appended.
                if (values != null && values.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    adapter.clearAndAppendData(values);
                } else {
                    adapter.clearDatas();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
