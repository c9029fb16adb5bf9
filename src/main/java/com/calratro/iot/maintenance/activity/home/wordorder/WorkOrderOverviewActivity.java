/*
 * Shows a paged, pull-to-refresh list of repair work orders, filtered by a status picked from a
 * popup. Launch extras set the query mode, department, project, date type, starting label and
 * starting state. onResume, swipes and popup picks trigger a refresh, and the adapter's load-more
 * callback asks for later pages. loadData sets up the single OrderLoader and runs it through one
 * GenericTaskRunner, so the loader's loadType is shared across requests. onResult then replaces or
 * appends adapter rows and sets the load-more footer state; initToolbar must run before initData
 * because initData uses views bound there.
 */
package com.calratro.iot.maintenance.activity.home.wordorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.repair.RepairOrderDetailsActivity;
import com.calratro.iot.maintenance.activity.home.wordorder.adapter.WorkOrderOverviewAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.SurveyParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.popup.SelectedStringPopupView;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderOverviewActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SelectedStringPopupView.StringSelectListener {
    
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private WorkOrderOverviewAdapter adapter;
    private ImageView emptyImage;
    private LinearLayout typeLayout;
    private TextView typeNameView;
    private GenericTaskRunner dataTask;
    private OrderLoader orderLoader;
    private List<String> typeItems;
    private String typeLabel;
    private SelectedStringPopupView typePopup;
    
    /**
     * Only "index" and "statis" pick a request URL in OrderLoader.load; any other value leaves the
     * URL null.
     */
    private String type;
    /**
     * Besides the numeric codes, onItemSelected also sets "all" and "overdue".
     */
    private String state; // 状态0:待接单,1:待处理,2:处理中,3:待审核,100:已完成
    private DepartmentsVo department;
    private String projectId = null;
    private String dateType = "week";
    
    /**
     * These defaults apply when no extras override them; the state "all" matches the label 不限.
     */
    public WorkOrderOverviewActivity() {
        typeItems = new ArrayList();
        typeLabel = "不限";
        state = "all";
    }
    
    private void initData() {
        swipeLayout.showRefreshing();
        
        // The popup lists these labels in this order, and onItemSelected maps them back to state
        // codes by exact text, so both places must use the same strings.
        typeItems.add("不限");
        typeItems.add("超期数");
        typeItems.add("待接单");
        typeItems.add("待处理");
        typeItems.add("处理中");
        typeItems.add("待审核");
        typeItems.add("已完成");
        
        Intent intent = getIntent();
        // The label extra only changes the displayed text; the queried state comes separately from
        // key_tab_id, so callers pass both for them to agree.
        if (intent.hasExtra("extra_type")) {
            typeLabel = intent.getStringExtra("extra_type");
        }
        if (intent.hasExtra("extra_data")) {
            department = (DepartmentsVo) intent.getSerializableExtra("extra_data");
        }
        if (intent.hasExtra("key_tab_id")) {
            state = intent.getStringExtra("key_tab_id");
        }
        if (intent.hasExtra("extra_datas")) {//项目ID
            projectId = intent.getStringExtra("extra_datas");
        }
        if (intent.hasExtra("key_type")) {//index 或 statis
            type = intent.getStringExtra("key_type");
        }
        if (intent.hasExtra("key_cache_alarm_id")) {//日期类型，默认week
            dateType = intent.getStringExtra("key_cache_alarm_id");
        }
        typeNameView.setText(typeLabel);
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llSelectType) {
            // The popup is built on first tap and reused afterwards, so the item list is set only
            // once.
            if (typePopup == null) {
                typePopup = new SelectedStringPopupView(this);
                typePopup.setItems(typeItems);
                typePopup.setListener(this);
            }
            typePopup.show();
        }
    }
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_work_order_overview);
        initToolbar(true);
        initData();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate as well, so the first load and every return to this screen
        // fetch the first page again.
        onRefresh();
    }
    
    @Override
    protected void initToolbar(boolean isLoadBackButton) {
        super.initToolbar(isLoadBackButton);
        setTitle("工单概况");
        // Views are bound here rather than in onCreate's later steps because onCreate calls
        // initToolbar before initData, which needs swipeLayout and typeNameView.
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(new int[]{R.color.blue, R.color.nred, R.color.green});
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WorkOrderOverviewAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The cast holds because onResult fills the adapter only with lists parsed as
                // DeviceRepairVO.
                DeviceRepairVO repairVO = (DeviceRepairVO) baseQuickAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.llItem:
                        Intent intent = new Intent(WorkOrderOverviewActivity.this, RepairOrderDetailsActivity.class);
                        intent.putExtra("extra_data", repairVO);
                        intent.putExtra("key_type", 0);
                        intent.putExtra("key_msgs", 1);
                        startActivity(intent);
                        return;
                    default:
                        return;
                }
            }
        });
        emptyImage = findViewById(R.id.viewDataNull);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The pull spinner is stopped so it does not show together with the load-more
                // footer.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        typeLayout = findViewById(R.id.llSelectType);
        typeLayout.setOnClickListener(this);
        typeNameView = findViewById(R.id.tvTypeName);
    }
    
    private void loadData(LoadDataType loadDataType) {
        // The first call creates the loader. Later calls return early while the runner is still
        // busy, so a refresh or load-more asked for mid-request is dropped.
        if (orderLoader == null) {
            orderLoader = new OrderLoader();
        } else if (dataTask != null && !dataTask.isIdle()) {
            return;
        }
        orderLoader.setLoadType(loadDataType);
        // Load-more asks the adapter for the next page and normal page size; a refresh starts from
        // the initial page with the adapter's offset as the size.
        if (loadDataType == LoadDataType.LOADMORE) {
            orderLoader.setPage(adapter.nextPage());
            orderLoader.setPageSize(adapter.getPageSize());
        } else {
            orderLoader.setPage(adapter.getInitialPage());
            orderLoader.setPageSize(adapter.getOffset());
        }
        // One runner wraps the one loader for the life of the screen; the busy check above depends
        // on reusing it.
        if (dataTask == null) {
            dataTask = new GenericTaskRunner<>(orderLoader);
        }
        dataTask.execute();
    }
    
    @Override
    public void onItemSelected(String str) {
        // Maps the popup label to the API state code. An unknown label leaves state as it was but
        // still updates the label and refreshes.
        if ("不限".equals(str)) {
            state = "all";
        } else if ("超期数".equals(str)) {
            state = "overdue";
        } else if ("待接单".equals(str)) {
            state = "0";
        } else if ("待处理".equals(str)) {
            state = "1";
        } else if ("处理中".equals(str)) {
            state = "2";
        } else if ("待审核".equals(str)) {
            state = "3";
        } else if ("已完成".equals(str)) {
            state = "100";
        }
        typeLabel = str;
        // The spinner is shown here because this refresh is not started by a swipe.
        swipeLayout.setRefreshing(true);
        onRefresh();
        typeNameView.setText(typeLabel);
    }
    
    /**
     * Performs the request in load and applies the response to the list in onResult; onFinish
     * resets the refresh and load-more indicators.
     */
    class OrderLoader implements LoadCallback<ResData> {
        
        LoadDataType loadType;
        int page;
        int pageSize;
        
        public void setPage(int page) {
            this.page = page;
        }
    
        @Override
        public void onFinish() {
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
        
        public void setLoadType(LoadDataType loadDataType) {
            this.loadType = loadDataType;
        }
        
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
        
        @Override
        public ResData load() {
            // In index mode the owner org comes from the department and the handling org from the
            // cached user, with statistical type "1". In statis mode projectId and dateType are
            // sent instead, and state is sent in both modes.
            String url = null;
            SurveyParams params = new SurveyParams();
            // The cached user may be null or have no org, so the handling org is set only when
            // both are present.
            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if ("index".equals(type)) {
                if (department != null) {
                    params.setOwnerOrgId(department.getOrgId().toString());
                }
                if (user != null && user.getOrgId() != null) {
                    params.setHandleOrgId(user.getOrgId().toString());
                }
                params.setStatisticalType("1");
                url = "https://api.maintenance.example/rmaw/work_order";
            } else if ("statis".equals(type)) {
                params.setProjectId(projectId);
                params.setDateType(dateType);
                url = "https://api.maintenance.example/rmaw/statistic/work_list";
            }
            params.setState(WorkOrderOverviewActivity.this.state);
            new HttpClientUtil();
            return HttpClientUtil.getAuthWithParams(WorkOrderOverviewActivity.this, url, params.toString());
        }
        
        @Override
        public void onResult(ResData resData) {
            // On failure the server message is shown if there is one. A refresh clears the list so
            // rows from an earlier filter do not stay, and the footer is marked as failed.
            if (resData == null || resData.getCode() != ResData.CODE_SUCCESS) {
                if (resData != null) {
                    showToast(resData.getMessage());
                }
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
                return;
            }
            // The response data is parsed into DeviceRepairVO items; the result may be null or
            // empty.
            List parseArray = parseArray(resData.getData(), DeviceRepairVO.class);
            // An empty refresh clears the rows and shows the empty image, while an empty load-more
            // keeps the rows already shown.
            if (parseArray == null || parseArray.size() <= 0) {
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    emptyImage.setVisibility(View.VISIBLE);
                }
            } else {
                emptyImage.setVisibility(View.GONE);
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(parseArray);
                } else {
                    adapter.addData(parseArray);
                }
            }
            // A short page means there is no more data. A refresh is checked against the offset it
            // asked for, and a load-more against the page size. For example, with a page size of
            // 10, a load-more returning 7 gives 10 > 7 and calls loadMoreEnd(true), which stops
            // further loads, while 10 results call loadMoreComplete and allow the next page.
            if (loadType == LoadDataType.REFRESH) {
                if (parseArray == null || adapter.getOffset() > parseArray.size()) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else if (parseArray == null || adapter.getPageSize() > parseArray.size()) {
                adapter.loadMoreEnd(true);
            } else {
                adapter.loadMoreComplete();
            }
        }
    }
    
    @Override
    public void onRefresh() {
        // Shared by the swipe gesture, onResume and popup picks, so each of them reloads from the
        // first page.
        loadData(LoadDataType.REFRESH);
    }
    
}
