/*
 * Shows a paged, pull-to-refresh list of important parts that can be filtered by name, and opens a
 * detail screen when a row is tapped. onCreate calls initToolbar, which binds the views and
 * registers the listeners, and then initData, which starts the first refresh. A refresh, a search
 * click or a load-more request all go through loadData. loadData configures the single PartsLoader
 * with a load type and paging, then runs it through one reused GenericTaskRunner. In PartsLoader,
 * load builds the filtered request and fetches it, onResult either replaces or appends the adapter
 * data and sets the load-more state, and onFinish stops both indicators.
 */
package com.calratro.iot.maintenance.activity.home.imppartmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.imppartmanager.adapter.ImpPartManagerAdapter;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.ImportantPartVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.PartsParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;

public class ImPartManagerActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    // 通过下拉控件触发首次加载
    private void initData() {
        // This must run after initToolbar, which assigns swipeLayout and makes this activity its
        // refresh listener.
        swipeLayout.autoRefresh();
    }

    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    /**
     * Shown only when a refresh succeeds with no items, and hidden whenever a page with items
     * arrives.
     */
    private ImageView emptyView;
    private ImpPartManagerAdapter adapter;
    private EditText searchEdit;
    private Button searchButton;
    /**
     * Bound to the title view; each successful response writes the server's total count here.
     */
    private TextView totalCountView;

    @Override
    public void onClick(View view) {
        // Search only reruns a refresh from the first page. load reads the name filter from
        // searchEdit.
        if (view.getId() == R.id.btnSearch) {
            this.onRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_imppart_manager);
        // initToolbar binds every view and listener, so it must come before initData, which uses
        // swipeLayout.
        initToolbar(true);
        initData();
    }

    @Override
    protected void initToolbar(boolean isBack) {
        super.initToolbar(isBack);
        this.setTitle("部位信息");

        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ImpPartManagerAdapter();
        recyclerView.setAdapter(adapter);
        totalCountView = findViewById(R.id.tv_title);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the activity's own adapter field, because the callback
                // parameter of the same name shadows it.
                ImportantPartVo itemVal = (ImportantPartVo) ImPartManagerActivity.this.adapter.getData().get(position);
                if (itemVal == null) {
                    return;
                }
                int id = view.getId();
                // Only taps on the itemView child open the detail screen; the id is passed as a
                // string extra named extra_ids, which ImPartManagerDetailActivity reads.
                if (id == R.id.itemView) {
                    Intent intent = new Intent(ImPartManagerActivity.this, ImPartManagerDetailActivity.class);
                    intent.putExtra("extra_ids", itemVal.getId()+"");
                    ImPartManagerActivity.this.startActivity(intent);
                }
            }
        });
        emptyView = findViewById(R.id.viewDataNull);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The refresh spinner is stopped before the next page is requested, so the two
                // loading indicators never show together.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);

        searchEdit = findViewById(R.id.etSearch);
        searchButton = findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);
    }

    /**
     * Both are created on the first load and then reused; the runner always wraps the same loader,
     * so each call only reconfigures that loader before executing.
     */
    private GenericTaskRunner loadTask;
    private PartsLoader partsLoader;

    /**
     * While the runner reports it is not idle, a new request is dropped rather than queued, so a
     * refresh during a load-more does nothing.
     */
    private void loadData(LoadDataType loadType) {
        if(partsLoader == null) {
            partsLoader = new PartsLoader();
        }else if(loadTask != null && !loadTask.isIdle()) {
            return;
        }
        partsLoader.setLoadType(loadType);

        // A load-more asks for adapter.nextPage() with getPageSize() rows, and a refresh restarts
        // at getInitialPage() with getOffset() rows; onResult later compares the page length with
        // the same size.
        if(loadType == LoadDataType.LOADMORE) {
            partsLoader.setPageIndex(adapter.nextPage());
            partsLoader.setPageSize(adapter.getPageSize());
        }else{
            partsLoader.setPageIndex(adapter.getInitialPage());
            partsLoader.setPageSize(adapter.getOffset());
        }

        if(loadTask == null) {
            loadTask = new GenericTaskRunner<>(partsLoader);
        }
        loadTask.execute();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Holds the type and paging that loadData sets just before execute; onResult uses loadType to
     * choose between replacing and appending the data.
     */
    class PartsLoader implements LoadCallback<ResData> {
        LoadDataType loadType;
        int pageIndex, pageSize;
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
            // rmOrgId comes from the logged-in user and orgId from the department cached under
            // SELECTEDDEPARTMENT for the saved accName; each is added only when its source and org
            // id exist.
            PartsParams params = new PartsParams(pageIndex, pageSize);
            UserVO userVO = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if(userVO != null && userVO.getOrgId() != null) {
                params.setRmOrgId(userVO.getOrgId()+"");
            }
            String accName = getPreferences().getString("accName", "");
            UserCacheVo userCacheVo = BFactoryHelper.getBFactory().getBean(CacheDao.class).findCache(accName, UserCacheType.SELECTEDDEPARTMENT);
            if(userCacheVo != null) {
                DepartmentsVo departmentsVo = parseObject(userCacheVo.getValue(), DepartmentsVo.class);
                if(departmentsVo != null && departmentsVo.getOrgId() != null) {
                    params.setOrgId(departmentsVo.getOrgId()+"");
                }
            }
            // The search text is read when the request is built, so the search button only needs
            // to trigger a refresh.
            params.setName(searchEdit.getText().toString().trim());
            HttpClientUtil httpClient = new HttpClientUtil();
            return httpClient.getAuthWithParams(ImPartManagerActivity.this,
                    "http://api.example/rmaw/important_parts", params.toString());
        }

        @Override
        public void onResult(ResData resData) {
            // On failure a refresh clears the list but leaves emptyView as it was, and both load
            // types mark the load-more as failed.
            if(resData.getCode() != ResData.CODE_SUCCESS) {
                showToast(resData.getMessage());
                if(loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
                return;
            }
            totalCountView.setText("部位数量:" + resData.getTotalCount() );
            List<ImportantPartVo> listAll = parseArray(resData.getData(), ImportantPartVo.class);
            // An empty load-more page leaves the existing rows and emptyView untouched.
            if (listAll != null && listAll.size() > 0) {
                emptyView.setVisibility(View.GONE);
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(listAll);
                } else {
                    adapter.addData(listAll);
                }
            } else {
                if(loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            // A full page means more rows may follow, so loading continues; a short or null page
            // ends it. For example, with a size of 10, a page of 10 rows calls loadMoreComplete
            // and a page of 7 calls loadMoreEnd(true).
            if(loadType == LoadDataType.REFRESH) {
                if(listAll != null && adapter.getOffset() <= listAll.size()) {
                    adapter.loadMoreComplete();//刷新滑动正常调用
                }else{
                    adapter.loadMoreEnd(true);
                }
            }else{
                if(listAll != null && adapter.getPageSize() <= listAll.size()) {
                    adapter.loadMoreComplete();//loadmore滑动正常完成调用这个
                }else{
                    adapter.loadMoreEnd(true);
                }
            }
        }
        @Override
        public void onFinish() {
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }
}
