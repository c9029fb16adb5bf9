/*
 * Shows a paged, pull-to-refresh list of device repair orders for one order type, with an optional
 * department filter picked from a dialog. The order type comes from the launching intent's
 * "key_type" extra and defaults to RECEIVED. onCreate calls initToolbar to wire the views, the
 * adapter and the EventBus subscription, then autoRefresh starts the first page load. loadData
 * configures the single shared DeviceRepairLoader and runs it on the single dataTask. The loader's
 * load builds query parameters from the order type, the cached user and selectedDepartment, and
 * its onResult feeds the adapter and sets its load-more state. Picking a department, pulling to
 * refresh and a sticky "ORDERUP" event all end in onRefresh, which reloads from the first page.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.repair.adapter.WaitingRepairAdapter;
import com.calratro.iot.maintenance.event.NamedCount;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.enums.RepairType;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.vo.params.DeviceRepairParams;
import com.calratro.iot.maintenance.vo.params.PaginationParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.dialog.DepartmentsDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaitingRepairActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DepartmentsDialog.OnDepartmentSelectListener {

    private ImageView gifView;

    private RecyclerView recyclerView;

    private View emptyView;

    private WaitingRepairAdapter adapter;

    private ImprovedSwipeLayout swipeLayout;

    private LinearLayout companySelector;

    private TextView companyNameView;

    private TextView titleView;

    private TextView countView;

    /**
     * Department chosen in the dialog; null until a choice is made. The synthetic entry with id -1
     * means no department filter when load builds its parameters.
     */
    private DepartmentsVo selectedDepartment;

    /**
     * Runner for repairLoader, created on the first loadData call and reused after that; loadData
     * drops a request while it is busy, and onDestroy cancels it.
     */
    private GenericTaskRunner dataTask;

    /**
     * Single loader whose page index, page size and load type are rewritten before each run, so
     * onResult branches on the settings of the latest request.
     */
    private DeviceRepairLoader repairLoader;

    // 工单类型
    private int repairType = RepairType.RECEIVED.getType();

    /**
     * Built once, on the first successful department load, and re-shown after that instead of
     * being reloaded.
     */
    DepartmentsDialog departmentDialog;
    private GenericTaskRunner departmentTask;
    /**
     * Fetches every department in one request on a task runner and puts a synthetic "不限" entry
     * with id -1 in front of the list. It then creates the dialog if needed and shows it. A
     * non-cancelable progress indicator stays up until onFinish dismisses it.
     */
    private void loadDepartments() {

        if (departmentTask == null) {
            departmentTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
                @Override
                public void onFinish() {
                    dismissProgress();
                }
                @Override
                public ResData load() {

                    // Page 1 with a page size of 1000000, so the whole department list arrives in
                    // one request.
                    BaseParams params = new PaginationParams(1, 1000000);
                    ResData resultDO = HttpClientUtil.getAuthWithParams(WaitingRepairActivity.this, "http://api.example/service/departments", params.toString());

                    // A failed response is passed on unchanged so that onResult can show its
                    // message.
                    if (resultDO.getCode() != ResData.CODE_SUCCESS) {
                        return resultDO;
                    }
                    List paramList = parseArray(resultDO.getData(), DepartmentsVo.class);
                    ResData resData = new ResData(resultDO.getCode(), resultDO.getMessage());
                    // The parsed list reaches onResult through the result's trans-params slot, not
                    // through its raw data.
                    resData.setTransSparams(paramList);
                    return resData;
                }
                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    List<DepartmentsVo> departments = (ArrayList) result.getTransSparams();
                    // 加上一个自己组装的不限数据
                    if (departments == null) {
                        departments = new ArrayList<DepartmentsVo>();
                    }
                    DepartmentsVo depart = new DepartmentsVo();
                    depart.setName("不限");
                    depart.setId(-1);
                    // Index 0 keeps the no-filter choice at the top of the dialog; its id of -1 is
                    // what DeviceRepairLoader.load checks before it skips the orgName filter.
                    departments.add(0, depart);
                    // Only the first successful load creates and fills the dialog; any later
                    // result just shows the existing one.
                    if (departmentDialog == null) {
                        departmentDialog = new DepartmentsDialog(WaitingRepairActivity.this);
                        departmentDialog.setDepartments(departments);
                        departmentDialog.setDepartmentListener(WaitingRepairActivity.this);
                    }
                    departmentDialog.show();
                }
            });
        }
        // Not cancelable, so the user waits for onFinish to dismiss it.
        updateProgressCancelable("加载中···", false);
        departmentTask.execute();
    }

    /**
     * Turns the spinner on by hand, because calling setRefreshing does not fire the swipe
     * listener; onRefresh then starts the load.
     */
    private void autoRefresh() {
        swipeLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * Inflated with the list's parent for its layout params but not attached; the adapter shows it
     * when a refresh fails or returns no rows.
     */
    private void initEmptyView(){

        emptyView = LayoutInflater.from(this).inflate(R.layout.include_empty_msg, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setVisibility(View.VISIBLE);

    }

    public void loadMore() {
        loadData(LoadDataType.LOADMORE);
    }

    /**
     * Sticky, so an event posted before registration is still delivered when initToolbar
     * registers; only the name "ORDERUP" triggers a reload from the first page.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(NamedCount event) {
        if (event.name.equals("ORDERUP")) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        // The first tap loads departments from the server; later taps reuse the dialog that load
        // built.
        if( v.getId() == R.id.llSelectCompany ) {
            if(departmentDialog == null){
                loadDepartments();
            } else {
                departmentDialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_waiting_repair);

        initToolbar(true);
        autoRefresh();
    }


    @Override
    protected void onDestroy() {
        // Cancels both task runners, then unregisters the EventBus subscription made in
        // initToolbar.
        if(dataTask != null){
            dataTask.cancelAll();
        }
        if(departmentTask != null){
            departmentTask.cancelAll();
        }
        super.onDestroy();
        //解注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("key_type")) {
            repairType = savedInstanceState.getInt("key_type");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_type",repairType);
    }

    @Override
    protected void initToolbar(boolean isBack) {

        super.initToolbar(isBack);
        //注册事件
        EventBus.getDefault().register(this);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        gifView = findViewById(R.id.imageView);
        Glide.with(this)
                .asGif()
                .load(R.drawable.gif_device_inspect)
                .into(gifView);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WaitingRepairAdapter();
        recyclerView.setAdapter(adapter);
        // A tap on any child view of a row opens RepairOrderDetailsActivity, passing that row's
        // DeviceRepairVO as the serializable "extra_data".
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DeviceRepairVO deviceRepairVO = (DeviceRepairVO) WaitingRepairActivity.this.adapter.getData().get(position);
                if(deviceRepairVO == null){
                    return;
                }
                Intent intent = new Intent(WaitingRepairActivity.this, RepairOrderDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_data", deviceRepairVO);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // pull to refresh
        swipeLayout.setOnRefreshListener(this::onRefresh);
        // loading more
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);

        companySelector = findViewById(R.id.llSelectCompany);
        companySelector.setOnClickListener(this);
        titleView = findViewById(R.id.tvName);
        countView = findViewById(R.id.tvCount);
        companyNameView = findViewById(R.id.tvCompanyName);

        // Without the extra, repairType keeps its field default, RECEIVED.
        if (getIntent().hasExtra("key_type")) {
            repairType = getIntent().getIntExtra("key_type",RepairType.RECEIVED.getType());
        }

        // Each known type puts the same label on the activity title and on the header text; an
        // unknown type leaves both unchanged.
        if(repairType == RepairType.RECEIVED.getType()){
            setTitle("待接单");
            titleView.setText("待接单");
        } else if(repairType == RepairType.REPAIR.getType()){
            setTitle("待维修");
            titleView.setText("待维修");
        } else if(repairType == RepairType.REPAIRING.getType()){
            setTitle("维修中");
            titleView.setText("维修中");
        } else if(repairType == RepairType.VERIFICATION.getType()){
            setTitle("待验证");
            titleView.setText("待验证");
        }

        initEmptyView();

    }

    /**
     * Fills the shared loader for either a first-page refresh or the next page, then runs it. A
     * REFRESH asks for adapter.getInitialPage() with adapter.getOffset() rows, while a LOADMORE
     * asks for adapter.nextPage() with adapter.getPageSize() rows.
     */
    private void loadData(LoadDataType loadType){

        if(repairLoader == null){
            repairLoader = new DeviceRepairLoader();
        } else if(dataTask != null && dataTask.isIdle() != true){
            return;
        }
        repairLoader.setLoadType(loadType);
        if(loadType == LoadDataType.LOADMORE){
            repairLoader.setPageIndex(adapter.nextPage());
            repairLoader.setPageSize(adapter.getPageSize());
        } else {
            repairLoader.setPageIndex(adapter.getInitialPage());
            repairLoader.setPageSize(adapter.getOffset());
        }
        // The runner always wraps the same loader instance, so the setters above are the only
        // thing that changes between requests.
        if(dataTask == null){
            dataTask = new GenericTaskRunner<>(repairLoader);
        }
        dataTask.execute();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    @Override
    public void onDepartmentSelected(DepartmentsVo department) {
        this.selectedDepartment = department;
        if(selectedDepartment != null){
            companyNameView.setText(selectedDepartment.getName());
        }
        onRefresh();
    }

    /**
     * load builds and sends the repair-order query, onResult updates the adapter, and onFinish
     * stops the spinner. It reads repairType and selectedDepartment from the activity at load
     * time, so a new department choice followed by onRefresh is picked up.
     */
    class DeviceRepairLoader implements LoadCallback<ResData> {

        int pageIndex;

        int pageSize;

        LoadDataType loadType;

        public void setPageIndex(final int pageIndex){
            this.pageIndex = pageIndex;
        }

        @Override
        public void onFinish() {
            // Stops the pull-to-refresh spinner after both refresh and load-more results.
            swipeLayout.setRefreshing(false);
        }

        public void setLoadType(final LoadDataType loadType){
            this.loadType = loadType;
        }

        public void setPageSize(final int pageSize){
            this.pageSize = pageSize;
        }

        @Override
        public ResData load(){
            // May be null when no user is cached; every use below checks for that.
            UserVO userVo = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();

            // 构建参数
            DeviceRepairParams params = new DeviceRepairParams(pageIndex, pageSize);

            // RECEIVED orders are not filtered by user. The other three known types restrict the
            // query to orders whose assignor is the logged-in user, with the id parsed as a long.
            if(repairType != RepairType.RECEIVED.getType()){
                if(repairType == RepairType.REPAIR.getType()){
                    // 待维修
                    // 根据登录人Id
                    if(userVo != null && userVo.getId() != null){
                        params.setAssignorId(Long.parseLong(userVo.getId()));
                    }
                } else if(repairType == RepairType.REPAIRING.getType()){
                    // 根据登录人Id
                    if(userVo != null && userVo.getId() != null){
                        params.setAssignorId(Long.parseLong(userVo.getId()));
                    }
                } else if(repairType == RepairType.VERIFICATION.getType()){
                    // 根据登录人Id
                    if(userVo != null && userVo.getId() != null){
                        params.setAssignorId(Long.parseLong(userVo.getId()));
                    }
                }
            }
            // The synthetic entry with id -1 means no filter, so orgName is set only for a real
            // department, and it matches by name rather than by id.
            if(selectedDepartment != null && selectedDepartment.getId() != -1){
                // 所属机构
                params.setOrgName(selectedDepartment.getName());
            }
            // rmOrgId always comes from the cached user, whatever department is chosen.
            if(userVo != null && userVo.getOrgId() != null){
                //所属机构
                params.setRmOrgId(userVo.getOrgId());
            }

            new HttpClientUtil();
            return HttpClientUtil.getAuthWithParams(WaitingRepairActivity.this, "http://api.example/service/device_repair", params.toString());
        }

        @Override
        public void onResult(ResData result){
            // On failure, a refresh clears the list and shows the empty view, while a load-more
            // only marks the adapter's load-more as failed, so the rows already shown stay.
            if(result.getCode() != ResData.CODE_SUCCESS){
                showToast(result.getMessage());
                if(loadType == LoadDataType.REFRESH){
                    adapter.setNewData(null);
                    adapter.setEnableLoadMore(true);
                    adapter.setEmptyView(emptyView);
                } else {
                    adapter.loadMoreFail();
                }
                return;
            }
            List<DeviceRepairVO> paramList = parseArray(result.getData(), DeviceRepairVO.class);
            // 更新数量
            countView.setText("" + result.getTotalCount());
            // A non-empty page replaces the list on refresh and is appended on load-more. An empty
            // refresh shows the empty view; an empty load-more adds nothing.
            if(paramList != null && paramList.size() > 0){
                if(loadType == LoadDataType.REFRESH) {
                    adapter.setEnableLoadMore(true);
                    adapter.setNewData(paramList);
                } else {
                    adapter.addData(paramList);
                }
            } else { //没有内容
                if(loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    adapter.setEmptyView(emptyView);
                }
            }
            // After a refresh, fewer rows than adapter.getOffset() means the end has been reached.
            // For example, with an offset of 10, 7 rows end load-more, while 10 rows leave it
            // open.
            if(loadType == LoadDataType.REFRESH) {
                //判断是否有更多数据了
                if(paramList == null || adapter.getOffset() > paramList.size()){
                    //显示加载到底的提示
                    adapter.loadMoreEnd(true);
                } else {
                    //本次加载完成
                    adapter.loadMoreComplete();
                }
            } else {
                //判断是否有更多数据了
                if(paramList != null && adapter.getPageSize() <= paramList.size()){
                    //本次加载完成
                    adapter.loadMoreComplete();
                } else if(adapter.getCurrentPage() == 1){
                    // A short load-more page ends paging, for example 4 rows when the page size is
                    // 10. When the adapter reports page 1 the end footer is hidden (true); on
                    // later pages it is shown (false).
                    adapter.loadMoreEnd(true);
                } else {
                    //显示加载到底的提示
                    adapter.loadMoreEnd(false);
                }
            }
        }
    }
}
