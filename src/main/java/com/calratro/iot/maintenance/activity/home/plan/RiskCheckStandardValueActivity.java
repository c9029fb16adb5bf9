/*
 * Shows the check items (standard values) of one patrol record as a pull-to-refresh list. The
 * record arrives as a serializable intent extra, is kept across recreation through the
 * saved-instance bundle, and supplies the id used in the request. Both refresh listeners lead into
 * loadData, which creates one StandardValueLoader and one GenericTaskRunner on first use and
 * reuses them for every later load. The loader fetches and parses the items, onResult fills the
 * adapter or reveals the empty view, and onFinish stops the refresh indicator.
 */
package com.calratro.iot.maintenance.activity.home.plan;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.plan.adapter.PatrolStandardValueAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DpPatrolRecordVO;
import com.calratro.iot.maintenance.vo.PatrolStandardValueVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;
import java.util.Locale;
import android.view.Window;

/**
 * 巡查记录的检查内容（标准值）列表
 */
public class RiskCheckStandardValueActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout refreshLayout;
    private View emptyView;
    private ListView listView;
    private PatrolStandardValueAdapter adapter;
    private SwipeRefreshHelper loadMoreHelper;
    /**
     * Created lazily by loadData and cancelled in onDestroy; it stays null if no load was ever
     * started.
     */
    private GenericTaskRunner taskRunner;
    private StandardValueLoader loader;
    private DpPatrolRecordVO patrolRecord;

    private void initData() {
        setTitle("检查内容");
        // The record is set before autoRefresh so that any load it starts can build its request
        // path from the record id.
        patrolRecord = (DpPatrolRecordVO) getIntent().getSerializableExtra("extra_data");
        refreshLayout.autoRefresh();
    }

    private void loadData() {
        // The busy check only applies once a loader exists; on the first call the runner is still
        // null, so nothing can be running. Later calls return early while the runner is not idle,
        // so a second pull during a load is dropped rather than queued.
        if (this.loader == null) {
            this.loader = new StandardValueLoader();
        } else if (taskRunner != null && !taskRunner.isIdle()) {
            return;
        }
        if (taskRunner == null) {
            taskRunner = new GenericTaskRunner<>(loader);
        }
        taskRunner.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divnull_h10);
        // initToolbar binds refreshLayout and the adapter, so it must run before initData, which
        // calls refreshLayout.autoRefresh.
        initToolbar(true);
        initData();
    }

    @Override
    protected void onDestroy() {
        if (taskRunner != null) {
            taskRunner.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the intent-supplied record only when one was saved under the same key that
        // onSaveInstanceState writes.
        if (savedInstanceState.containsKey("extra_data")) {
            patrolRecord = (DpPatrolRecordVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null record is not saved, so after recreation the activity keeps whatever the intent
        // extra supplied.
        if (null != patrolRecord) {
            outState.putSerializable("extra_data", patrolRecord);
        }
    }

    @Override
    protected void initToolbar(boolean showBackButton) {
        super.initToolbar(showBackButton);
        // Besides the toolbar, this override binds every view the activity uses and creates the
        // list adapter.
        refreshLayout = findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        emptyView = findViewById(R.id.viewDataNull);
        adapter = new PatrolStandardValueAdapter(this);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);

        loadMoreHelper = new SwipeRefreshHelper(refreshLayout);
        // The helper's swipe callback and the layout's own listener both route to onRefresh, so
        // the busy check in loadData is what keeps them from starting two loads at once.
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                RiskCheckStandardValueActivity.this.onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    class StandardValueLoader implements LoadCallback<ResData> {

        public StandardValueLoader() {
        }

        @Override
        public void onFinish() {
            loadMoreHelper.refreshComplete();
        }

        @Override
        public ResData load() {
            HttpClientUtil util = new HttpClientUtil();
            // The record id fills the first positional placeholder, so an id of 42 gives a path
            // ending in values/42.
            ResData data = util.getAuth(context, String.format(Locale.CHINA, "http://api.example/app/patrol_records/values/%1$s", patrolRecord.getId()));
            // A non-success response goes back unchanged so onResult can show its message.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                return data;
            }
            List<PatrolStandardValueVO> list = null;
            String dataString = data.getData();
            list = parseArray(dataString, PatrolStandardValueVO.class);
            // The parsed list travels in a new ResData that keeps the original code and message,
            // so onResult still sees the success code.
            ResData resData = new ResData(data.getCode(), data.getMessage());
            resData.setTransSparams(list);
            return resData;
        }

        @Override
        public void onResult(ResData data) {
            // Failure shows the message and empties the list but leaves the empty view's
            // visibility as it was.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                adapter.clearDatas();
                return;
            }
            List<PatrolStandardValueVO> list = data.getTransSparams();
            // A null list and an empty list both count as no data: the adapter is cleared and the
            // empty view shown.
            if (list != null && list.size() > 0) {
                emptyView.setVisibility(View.GONE);
                adapter.clearAndAppendData(list);
            } else {
                adapter.clearDatas();
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

}
