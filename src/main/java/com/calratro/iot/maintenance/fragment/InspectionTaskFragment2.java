/*
 * Shows a pull-to-refresh, paged list of plan task records with an optional company filter.
 * navType switches between maintenance and inspection labels and feedback types, and keyType
 * switches the queried data state and what a row tap does. Refresh, load-more and company
 * selection all go through loadData, which drives one shared PlanRecordLoader on one
 * GenericTaskRunner; its onResult fills the adapter, the empty view and the total count. With
 * keyType 0, a row tap stores the record and device ids, fetches the device, and shows a dialog
 * whose buttons open entry or repair screens carrying those ids.
 */
package com.calratro.iot.maintenance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.plan.BlePatrolInputActivity;
import com.calratro.iot.maintenance.activity.home.plan.DeviceFeedbackUploadActivity;
import com.calratro.iot.maintenance.activity.home.plan.MaintenanceContentActivity;
import com.calratro.iot.maintenance.activity.home.plan.adapter.MaintainTaskAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.DeviceVO;
import com.calratro.iot.maintenance.vo.PlanRecordsVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.FeedbackType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.vo.params.PaginationParams;
import com.calratro.iot.maintenance.vo.params.PlanRecordsParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.dialog.DepartmentsDialog;
import com.calratro.iot.maintenance.widget.dialog.RiskCheckDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 保养/检测任务列表
 */
public class InspectionTaskFragment2 extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DepartmentsDialog.OnDepartmentSelectListener {
    private ImprovedSwipeLayout swipeLayout;
    private TextView companyNameText;
    private LinearLayout companySelectLayout;
    private ImageView dataNullImage;
    private TextView taskCountText;
    private RecyclerView recyclerView;
    /**
     * 单位信息
     */
    private DepartmentsVo company;
    /**
     * 任务类型：0-保养，其他-检测
     */
    private int navType = 0;
    /**
     * 0-查询数据状态为0的记录，其他-查询数据状态为2的记录
     */
    private int keyType = 0;
    /**
     * Built on the first successful department fetch and then reused, so departments are requested
     * only until one load succeeds.
     */
    private DepartmentsDialog companyPicker;
    private MaintainTaskAdapter taskAdapter;
    /**
     * 空信息视图
     */
    private View emptyView;
    private View rootView;
    /**
     * Created on first use in loadCompanies and reused for every later fetch.
     */
    private GenericTaskRunner companyTask;
    /**
     * Id of the last tapped record, set before loadDevice and later sent to the patrol entry
     * screen as "extra_ids".
     */
    private String recordIds;
    /**
     * Device id of the last tapped record; the device task reads it when it runs, not when the
     * task is built.
     */
    private String deviceId;
    private RiskCheckDialog deviceDialog;
    /**
     * A single listener is reused across dialog showings, and showDeviceDialog swaps in the new
     * device before each show.
     */
    private DeviceActionListener deviceListener;
    /**
     * Wraps recordsLoader; loadData checks whether it is idle so that overlapping requests are
     * dropped.
     */
    private GenericTaskRunner loadTask;
    private GenericTaskRunner deviceTask;
    /**
     * Created on the first loadData call; its page fields are rewritten before every run.
     */
    private PlanRecordLoader recordsLoader;

    /**
     * 获取单位信息
     */
    private void loadCompanies() {
        // The task is built once, and its callbacks read fields only when they run, so repeated
        // calls can share it.
        if (companyTask == null) {
            companyTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
                @Override
                public void onFinish() {
                    hideLoading();
                }
                @Override
                public ResData load() {
                    ResData resData;
                    // Page 1 with a page size of 1000000 asks for all departments in a single
                    // request.
                    BaseParams params = new PaginationParams(1, 1000000);
                    resData = HttpClientUtil.getAuthWithParams(getContext(), "https://maintenance.example/api/departments", params.toString());
                    if (resData.getCode() == ResData.CODE_SUCCESS) {
                        List<DepartmentsVo> list = parseList(resData.getData(), DepartmentsVo.class);
                        // On success the raw payload is replaced by a new ResData carrying the
                        // parsed list in transSparams, so onResult receives typed objects instead
                        // of parsing again.
                        resData = new ResData(resData.getCode(), resData.getMessage());
                        resData.setTransSparams(list);
                    }
                    return resData;
                }
                @Override
                public void onResult(ResData t) {
                    if (t.getCode() != ResData.CODE_SUCCESS) {
                        showToast(t.getMessage());
                    } else {
                        // A null list becomes empty so the "不限" entry can still be offered.
                        List<DepartmentsVo> items = (ArrayList<DepartmentsVo>) t.getTransSparams();
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        // A synthetic "不限" entry with id -1 is inserted at index 0, making it the
                        // first choice in the picker.
                        DepartmentsVo vo = new DepartmentsVo();
                        vo.setName("不限");
                        vo.setId(-1);
                        items.add(0, vo);
                        // The dialog and its listener are created only once; a choice stores the
                        // company, shows its name and reloads the list from the first page.
                        if (companyPicker == null) {
                            companyPicker = new DepartmentsDialog(getContext());
                            companyPicker.setDepartments(items);
                            companyPicker.setDepartmentListener(new DepartmentsDialog.OnDepartmentSelectListener() {
                                @Override
                                public void onDepartmentSelected(DepartmentsVo item) {
                                    company = item;
                                    if (company != null) {
                                        companyNameText.setText(company.getName());
                                    }
                                    loadData(LoadDataType.REFRESH);
                                }
                            });
                        }
                        companyPicker.show();
                    }
                }
            });
        }
        // A blocking loading indicator that onFinish hides again.
        showOrUpdateLoading("加载中···", false);
        companyTask.execute();
    }

    /**
     * 显示刷新状态并刷新数据
     */
    private void initData() {
        // setRefreshing does not invoke the refresh listener, so onRefresh is called directly;
        // PlanRecordLoader.onFinish turns the spinner off.
        swipeLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * 创建空信息视图
     */
    private void initEmptyView() {
        // Inflated against the RecyclerView's parent for layout params but not attached; the
        // adapter shows it only when setEmptyView is called after an empty or failed refresh.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.include_empty_msg, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 读取参数并初始化视图
     */
    private void initView() {
        // When the keys are absent, navType and keyType stay at 0.
        if (getArguments() != null && getArguments().containsKey("extra_navtype")) {
            navType = getArguments().getInt("extra_navtype");
        }
        if (getArguments() != null && getArguments().containsKey("key_type")) {
            keyType = getArguments().getInt("key_type");
        }
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(
                R.color.blue,
                R.color.nred,
                R.color.green);
        companyNameText = rootView.findViewById(R.id.tvCompanyName);
        companySelectLayout = rootView.findViewById(R.id.llSelectCompany);
        companySelectLayout.setOnClickListener(this);
        dataNullImage = rootView.findViewById(R.id.viewDataNull);
        taskCountText = rootView.findViewById(R.id.tvTaskCount);
        // 任务列表
        recyclerView = rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        taskAdapter = new MaintainTaskAdapter();
        recyclerView.setAdapter(taskAdapter);
        taskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data list directly.
                PlanRecordsVo vo = taskAdapter.getData().get(position);
                if (vo == null) {
                    return;
                }
                // keyType 0 keeps the ids and fetches the device to show the dialog; any other
                // value opens the content screen with the record's id under "extra_deviceid" and
                // navType under "key_type".
                if (keyType == 0) {
                    recordIds = vo.getId() + "";
                    deviceId = vo.getDeviceId() + "";
                    loadDevice();
                } else {
                    Intent intent = new Intent(getContext(), MaintenanceContentActivity.class);
                    intent.putExtra("extra_deviceid", vo.getId() + "");
                    intent.putExtra("key_type", navType);
                    startActivity(intent);
                }
            }
        });
        //下拉刷新
        swipeLayout.setOnRefreshListener(this::onRefresh);
        //上拉加载
        taskAdapter.setOnLoadMoreListener(this::loadMore,recyclerView);
        // 空视图
        initEmptyView();
    }

    /**
     * 获取设备详情
     */
    private void loadDevice() {
        // Built once and reused. load reads the deviceId field when it runs, so each run uses the
        // most recently tapped item.
        if (deviceTask == null) {
            deviceTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
                @Override
                public void onFinish() {
                    hideLoading();
                }
                @Override
                public ResData load() {
                    // deviceId is already a String, so MessageFormat inserts it verbatim; "42"
                    // gives ".../devices/42" with no digit grouping.
                    return HttpClientUtil.getAuth(getContext(), MessageFormat.format("https://maintenance.example/api/devices/{0}", deviceId + ""));
                }
                @Override
                public void onResult(ResData t) {
                    if (t.getCode() == ResData.CODE_SUCCESS) {
                        DeviceVO vo = (DeviceVO) parseObject(t.getData(), DeviceVO.class);
                        showDeviceDialog(vo);
                    } else {
                        showToast(t.getMessage());
                    }
                }
            });
        }
        showOrUpdateLoading("加载中···", false);
        deviceTask.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llSelectCompany) {
            // The first tap fetches departments and opens the picker on success; later taps reopen
            // the existing picker without refetching.
            if (companyPicker == null) {
                loadCompanies();
            } else {
                companyPicker.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its listeners are built once per fragment instance; later calls reuse
        // rootView and do not reload data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inspection_task, container, false);
            initView();
            initData();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

     /**
      * 上拉加载更多
      * */
    public void loadMore() {
        loadData(LoadDataType.LOADMORE);
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Saved under the same keys the arguments use, so restoreState and initView read them
        // alike.
        outState.putInt("extra_navtype", navType);
        outState.putInt("key_type", keyType);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Only keys that are present are restored; missing ones keep their current value.
        if (savedInstanceState.containsKey("extra_navtype")) {
            navType = savedInstanceState.getInt("extra_navtype");
        }
        if (savedInstanceState.containsKey("key_type")) {
            keyType = savedInstanceState.getInt("key_type");
        }
    }

    /**
     * 加载数据
     */
    private void loadData(LoadDataType loadType) {
        // The first call creates the loader. Later calls return early while loadTask is still
        // running, so a refresh or load-more during a pending request is dropped rather than
        // rewriting the shared loader's page fields mid-run.
        if (recordsLoader == null) {
            recordsLoader = new PlanRecordLoader();
        } else if(loadTask != null && !loadTask.isIdle()){
            return;
        }
        recordsLoader.setLoadType(loadType);
        // Load-more asks for the adapter's next page at its normal page size. Refresh restarts at
        // the initial page and uses getOffset as the size, which onResult later compares against
        // the result count.
        if (loadType == LoadDataType.LOADMORE) {
            recordsLoader.setPageNum(taskAdapter.nextPage());
            recordsLoader.setPageSize(taskAdapter.getPageSize());
        } else {
            recordsLoader.setPageNum( taskAdapter.getInitialPage());
            recordsLoader.setPageSize( taskAdapter.getOffset());
        }
        // Created once around the same loader instance, so every run reads the page fields that
        // were just set.
        if (loadTask == null) {
            loadTask = new GenericTaskRunner<>(recordsLoader);
        }
        loadTask.execute();
    }
    @Override
    public void onDepartmentSelected(DepartmentsVo item) {
        company = item;
        if (company != null) {
            companyNameText.setText(company.getName());
        }
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 显示设备信息对话框
     * @param device 设备
     */
    private void showDeviceDialog(DeviceVO device) {
        // The listener is reused and given the newly fetched device each time.
        if (deviceListener == null) {
            deviceListener = new DeviceActionListener(device);
        } else {
            deviceListener.setDevice(device);
        }
        // The dialog is created once with that listener; if it is already on screen, this call
        // returns and leaves its texts unchanged.
        if (deviceDialog == null) {
            deviceDialog = new RiskCheckDialog(getContext());
            deviceDialog.setClickListener(deviceListener);
        } else if(deviceDialog.isShowing()) {
            return;
        }
        deviceDialog.setTitleText("设备信息");
        deviceDialog.setDeviceNameText(device.getName());
        // navType 0 labels the entry button for maintenance, and any other value labels it for
        // inspection.
        if (navType == 0) {
            deviceDialog.setPatrolInputText("保养录入");
        } else {
            deviceDialog.setPatrolInputText("检测录入");
        }
        deviceDialog.setPositionText(device.getInstallPlace());
        deviceDialog.setTypeText(device.getRiskPointTypeName());
        deviceDialog.show();
    }

    /**
     * 设备信息对话框按钮点击事件监听器
     */
    class DeviceActionListener implements View.OnClickListener {
        /**
         * Set by showDeviceDialog before each show, so clicks act on the most recently fetched
         * device.
         */
        DeviceVO device;
        public DeviceActionListener(DeviceVO device) {
            this.device = device;
        }
        public void setDevice(DeviceVO device) {
            this.device = device;
        }
        @Override
        public void onClick(View view) {
            // Patrol entry sends the device id (an empty string when null), the tapped record's
            // id, the device position, and the upkeep or check feedback type chosen by navType.
            if (view.getId() == R.id.btnPatrolInput) {
                deviceDialog.dismiss();
                Intent intent = new Intent(getContext(), BlePatrolInputActivity.class);
                intent.putExtra("extra_deviceid", device.getId() == null ? "" : device.getId());
                intent.putExtra("extra_ids", recordIds);
                if (device != null) {
                    intent.putExtra("extra_position", device.getPosition());
                }
                if (navType == 0) {
                    intent.putExtra("extra_feedbackType", FeedbackType.DEVICE_UPKEEP.getTypeInt());
                } else {
                    intent.putExtra("extra_feedbackType", FeedbackType.DEVICE_CHECK.getTypeInt());
                }
                startActivity(intent);
            } else if (view.getId() == R.id.btnRepair) {
                deviceDialog.dismiss();
                Intent intent = new Intent(getContext(), DeviceFeedbackUploadActivity.class);
                if (navType == 0) {
                    intent.putExtra("extra_feedbackType", FeedbackType.DEVICE_UPKEEP.getTypeInt());
                } else {
                    intent.putExtra("extra_feedbackType", FeedbackType.DEVICE_CHECK.getTypeInt());
                }
                intent.putExtra("extra_data", device);
                startActivity(intent);
            }
        }
    }

    /**
     * 加载任务记录数据
     */
    class PlanRecordLoader implements LoadCallback<ResData> {
        /**
         * loadData sets these fields right before each execute.
         */
        LoadDataType loadType;
        int pageNum;
        int pageSize;
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
        @Override
        public void onFinish() {
            // Runs after both refresh and load-more, clearing the spinner started by initData or a
            // swipe.
            swipeLayout.setRefreshing(false);
        }
        public PlanRecordLoader() {
        }
        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData load() {
            PlanRecordsParams params;
            params = new PlanRecordsParams(pageNum, pageSize);
            ResData resData = null;
            // The cached logged-in user supplies the assignor id and its org id; without a user or
            // user id, these filters stay unset.
            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if (user != null && user.getId() != null) {
                // The id is turned into text and parsed, so any id whose text is a valid long
                // works; for example, 15 becomes 15L.
                params.setAssignorId(Long.parseLong(user.getId()+""));
                params.setRmOrgId(user.getOrgId());
            }
            // A selected company narrows results to its orgId; with no company selected, no org
            // filter is set.
            if (company != null) {
                params.setOrgId(company.getOrgId());
            }
            // keyType 0 queries data state 0, and any other value queries data state 2.
            if(keyType==0){
                params.setDataState(0L);
            }else {
                params.setDataState(2L);
            }
            // Both branches send the same request to the same endpoint, so navType does not change
            // the query.
            if (navType == 0) { // 保养
                HttpClientUtil jh =new HttpClientUtil();
                resData = jh.getAuthWithParams(getContext(), "https://maintenance.example/api/work_message_reminder", params.toString());
            } else { // 检测
                HttpClientUtil jm =new HttpClientUtil();
                resData = jm.getAuthWithParams(getContext(), "https://maintenance.example/api/work_message_reminder", params.toString());
            }
            return resData;
        }

        @Override
        public void onResult(ResData resData) {
            // On failure, a refresh clears the list, re-enables load-more and shows the empty
            // view, while a failed load-more is reported to the adapter through loadMoreFail.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                showToast(resData.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    taskAdapter.setNewData(null);
                    taskAdapter.setEnableLoadMore(true);
                    taskAdapter.setEmptyView(emptyView);
                } else {
                    taskAdapter.loadMoreFail();
                }
            } else {
                List<PlanRecordsVo> items = parseList(resData.getData(), PlanRecordsVo.class);
                // On success, a non-empty page replaces the list on refresh or is appended on
                // load-more; an empty page clears the list only on refresh.
                if (items != null && items.size() > 0) {
                    if (loadType == LoadDataType.REFRESH) {
                        taskAdapter.setEnableLoadMore(true);
                        taskAdapter.setNewData(items);
                    } else {
                        taskAdapter.addData(items);
                    }
                } else {
                    if (loadType == LoadDataType.REFRESH) {
                        taskAdapter.setNewData(null);
                        taskAdapter.setEmptyView(emptyView);
                    }
                }
                // Shows the total count from the response, not the number of rows loaded.
                taskCountText.setText(String.valueOf(resData.getTotalCount()));
                if (loadType == LoadDataType.REFRESH) {
                    // A full page means more rows may exist: with getOffset 10, 10 returned items
                    // keep load-more active, while 7 items end it with the end footer hidden.
                    if (items != null && taskAdapter.getOffset() <= items.size()) {
                        taskAdapter.loadMoreComplete();
                    } else {
                        taskAdapter.loadMoreEnd(true);
                    }
                } else {
                    // Applies the same test against the normal page size; a short page ends paging
                    // and hides the end footer only while the adapter is still on page 1.
                    if (items != null && taskAdapter.getPageSize() <= items.size()) {
                        taskAdapter.loadMoreComplete();
                    } else {
                        // 上拉加载没有更多数据
                        if(taskAdapter.getCurrentPage()==1){
                            taskAdapter.loadMoreEnd(true);
                        }else{
                            taskAdapter.loadMoreEnd(false);
                        }
                    }
                }
            }
        }
    }
}
