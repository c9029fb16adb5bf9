/*
 * Drives the maintenance workbench screen, which has three parts: a grid of shortcuts to task,
 * order, project and device screens; four work-order state tabs with count badges; and a paged,
 * pull-to-refresh list of work orders for the selected tab. onRefresh is the shared entry point,
 * reloading the list through the reusable WorkOrderLoader and the per-state counts, and it runs on
 * first view creation, swipe, tab change, department pick and an ORDERUP event. currentState and
 * selectedDepartment are filter state shared by both loaders and read when they run, so they must
 * be set before onRefresh. The plan count reloads on every resume, and the two inspection
 * shortcuts pass through an NFC check tied to MainActivity's reader.
 */
package com.calratro.iot.maintenance.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dk.bleNfc.device.DeviceManager;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceArchivesGridActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceLedgerActivity;
import com.calratro.iot.maintenance.activity.home.plan.InspectionTaskActivity;
import com.calratro.iot.maintenance.activity.home.plan.MaintainTaskActivity;
import com.calratro.iot.maintenance.activity.home.plan.DeviceFeedbackUploadActivity;
import com.calratro.iot.maintenance.activity.home.repair.PlanTaskActivity;
import com.calratro.iot.maintenance.activity.home.repair.PlannedPatrolActivity;
import com.calratro.iot.maintenance.activity.home.repair.WaitingRepairActivity;
import com.calratro.iot.maintenance.activity.home.repair.RepairOrderDetailsActivity;
import com.calratro.iot.maintenance.activity.home.repair.RepairPlanActivity;
import com.calratro.iot.maintenance.activity.home.repair.RushRepairActivity;
import com.calratro.iot.maintenance.activity.home.repair.adapter.WaitingAdapter;
import com.calratro.iot.maintenance.activity.mine.ProjectActivity;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.event.NamedCount;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.StateStatisticsVo;
import com.calratro.iot.maintenance.vo.TaskCountVo;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.enums.DevicesNaviType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.vo.params.DeviceRepairParams;
import com.calratro.iot.maintenance.vo.params.PaginationParams;
import com.calratro.iot.maintenance.vo.params.PlanRecordsParams;
import com.calratro.iot.maintenance.vo.params.StateStatisticsParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.dialog.DepartmentsDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：工作台
 */
public class ConsoleFragment extends BaseFragment implements View.OnClickListener, DepartmentsDialog.OnDepartmentSelectListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shortcut rows looked up in initView; each is wired to onClick, which switches on the view id
     * to pick the screen to open.
     */
    private LinearLayout llInspectionOrder;

    private LinearLayout llDeviceLedger;

    private LinearLayout llRepairing;

    private LinearLayout llRepairAllOrder;
    private LinearLayout llWaitingReceivingOrders;
    private LinearLayout llMaintainTask;
    private LinearLayout llMaintainOrder;
    private LinearLayout llPlan;
    private LinearLayout llWarranty;

    private LinearLayout llRepair;
    private LinearLayout llRushRepair;
    private LinearLayout llPlanRepair;

    /**
     * Count views filled from network results: the four state badges and repairCountText by
     * loadStateStatistics, planCountText by loadPlanCount.
     */
    private TextView planCountText;
    private TextView repairCountText;
    private TextView waitingReceivingCountText;
    private TextView waitingRepairCountText;
    private TextView repairingCountText;
    private TextView waitingVerificationCountText;
    private TextView planRepairText;
    private LinearLayout llSelectCompany;
    /**
     * Built on the first successful department load and reused on later taps, so the department
     * list is fetched once per fragment instance.
     */
    private DepartmentsDialog companyDialog;
    /**
     * Created lazily on first use and re-executed for every request, like the other runners in
     * this class.
     */
    private GenericTaskRunner<ResData> companyLoader;
    /**
     * Department filter shared by the statistics and work-order requests; null until the user
     * picks one, and the placeholder entry with org id -1 means no owner filter is sent.
     */
    private DepartmentsVo selectedDepartment;
    private TextView companyNameText;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private WaitingAdapter adapter;
    /**
     * Runner around the single workOrderLoader; its idle state is what loadData checks before
     * starting another list request.
     */
    private GenericTaskRunner<ResData> listLoader;
    /**
     * Holds the page, page size and load type of the next list request; loadData sets them before
     * every execution.
     */
    private WorkOrderLoader workOrderLoader;
    /**
     * Empty-list placeholder inflated once in initEmptyView and handed to the adapter whenever the
     * list is cleared.
     */
    private View emptyView;
    /**
     * Tab labels and icons for the four work-order states; the selected tab gets the subject
     * colour and active icon, the other three the grey variants.
     */
    private TextView ordersText;
    private TextView repairsText;
    private TextView ingText;
    private TextView verificationText;
    private ImageView iconReceiving;
    private ImageView iconRepair;
    private ImageView iconRepairing;
    private ImageView iconVerification;

    private GenericTaskRunner<ResData> taskCountRequest;
    private GenericTaskRunner<ResData> stateRequest;
    /**
     * Selected work-order tab, 0 to 3 in the order waiting for acceptance, waiting for repair,
     * repairing, waiting for verification; sent as the list's state filter and matching the
     * dataState values in the statistics reply.
     */
    private int currentState = 0;
    /**
     * Inflated once and kept across view recreation, so listeners and loaded data survive when the
     * view is rebuilt.
     */
    private View rootView;
    private LinearLayout llWaitingRepair;
    private LinearLayout llWaitingVerification;
    private LinearLayout llInspectionTask;

    @Override
    public void onResume() {
        super.onResume();
        // Only the plan count is refreshed on each resume; the badges and list reload through
        // onRefresh instead.
        loadPlanCount();
    }

    /**
     * Fetches per-state work-order counts for the four tab badges and the repair total. Filters
     * are read inside load, so each execute picks up the current user and department.
     */
    private void loadStateStatistics() {
        if(stateRequest == null){
            stateRequest = new GenericTaskRunner<>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    StateStatisticsParams params = new StateStatisticsParams();
                    // The user is read from the cache on each run, so a changed login affects the
                    // next request.
                    UserCacheHelper ucHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
                    UserVO loginUser = ucHelper.getUser();
                    if (loginUser != null && loginUser.getOrgId() != null) {
                        params.setOrgId(String.valueOf(loginUser.getOrgId()));
                    }
                    // The placeholder department with org id -1 sends no owner filter, so the
                    // counts cover all departments.
                    if (selectedDepartment != null && selectedDepartment.getOrgId()!=-1L) {
                        params.setOwnerOrgId(String.valueOf(selectedDepartment.getOrgId()));
                    }
                    if(loginUser!=null && loginUser.getId()!= null){
                        params.setUserId(loginUser.getId());
                    }
                    return HttpClientUtil.getAuthWithParams(getContext(), "http://maintenance.example/api/work_order/state_statistics", params.toString());
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onResult(ResData data) {
                    // Only states 1 and 2 (waiting for repair and repairing) are summed, using raw
                    // counts rather than badge text: counts of 150 and 5 show badges "+99" and "5"
                    // but a total of 155.
                    int count = 0;
                    if (data.getCode() == ResData.CODE_SUCCESS) {
                        List<StateStatisticsVo> list = parseList(data.getData(), StateStatisticsVo.class);
                        if(list!=null){
                            for(int i=0;i<list.size();i++){
                                StateStatisticsVo vo = list.get(i);
                                // Each badge is hidden at zero, shows the number up to 99 and
                                // "+99" above it, so 99 reads "99" and 100 reads "+99".
                                if(vo.getDataState() == 0){ //待接单
                                    if(vo.getCount()>0){
                                        waitingReceivingCountText.setVisibility(View.VISIBLE);
                                        if(vo.getCount()>99){
                                            waitingReceivingCountText.setText("+99");
                                        }else {
                                            waitingReceivingCountText.setText(""+vo.getCount());
                                        }
                                    }else {
                                        waitingReceivingCountText.setVisibility(View.GONE);
                                    }
                                }else if(vo.getDataState() == 1){ //待维修
                                    if(vo.getCount()>0){
                                        waitingRepairCountText.setVisibility(View.VISIBLE);
                                        if(vo.getCount()>99){
                                            waitingRepairCountText.setText("+99");
                                        }else {
                                            waitingRepairCountText.setText(""+vo.getCount());
                                        }
                                        count += vo.getCount();
                                    }else {
                                        waitingRepairCountText.setVisibility(View.GONE);
                                    }
                                }else if(vo.getDataState() == 2){ //维修中
                                    if(vo.getCount()>0){
                                        repairingCountText.setVisibility(View.VISIBLE);
                                        if(vo.getCount()>99){
                                            repairingCountText.setText("+99");
                                        }else {
                                            repairingCountText.setText(""+vo.getCount());
                                        }
                                        count += vo.getCount();
                                    }else {
                                        repairingCountText.setVisibility(View.GONE);
                                    }
                                }else if(vo.getDataState() == 3){ //待验证
                                    if(vo.getCount()>0){
                                        waitingVerificationCountText.setVisibility(View.VISIBLE);
                                        if(vo.getCount()>99){
                                            waitingVerificationCountText.setText("+99");
                                        }else {
                                            waitingVerificationCountText.setText(""+vo.getCount());
                                        }
                                    }else {
                                        waitingVerificationCountText.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }else {
                            // A null list hides every badge, and the total below then shows 0.
                            waitingReceivingCountText.setVisibility(View.GONE);
                            waitingRepairCountText.setVisibility(View.GONE);
                            repairingCountText.setVisibility(View.GONE);
                            waitingVerificationCountText.setVisibility(View.GONE);
                        }
                        // Runs for every successful reply, even one without a list; a failed reply
                        // leaves all badges and the total as they were.
                        repairCountText.setText(""+count);
                    }
                }
            });
        }
        stateRequest.execute();
    }

    /**
     * Fetches the plan task count for the plan shortcut. The user id and executing org id are sent
     * only when a cached user exists, and the count is shown as returned, without the 99 cap used
     * by the state badges.
     */
    private void loadPlanCount() {
        if(taskCountRequest == null){
            taskCountRequest = new GenericTaskRunner<>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    PlanRecordsParams params = new PlanRecordsParams();
                    UserCacheHelper ucHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
                    UserVO loginUser = ucHelper.getUser();
                    if(loginUser!=null){
                        // The id is turned into a long by parsing its string form.
                        params.setUserId(Long.parseLong(""+loginUser.getId()));
                        params.setExecuteOrgId(loginUser.getOrgId());
                    }
                    return HttpClientUtil.getAuthWithParams(getContext(), "http://maintenance.example/api/task_statistics/task_count", params.toString());
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onResult(ResData data) {
                    // A failed reply or a missing object leaves the previous count on screen.
                    if (data.getCode() == ResData.CODE_SUCCESS) {
                        TaskCountVo vo = parseObject(data.getData(), TaskCountVo.class);
                        if(vo!=null){
                            planCountText.setText(""+vo.getCount());
                        }
                    }
                }
            });
        }
        taskCountRequest.execute();
    }
    /**
     * Loads the department list behind a loading indicator, then opens the selection dialog. load
     * passes a failed response through unchanged; on success it returns a new ResData carrying the
     * parsed list through setTransSparams, which onResult reads back.
     */
    private void loadCompanies() {
        if (companyLoader == null) {
            companyLoader = new GenericTaskRunner<>(new LoadCallback<ResData>() {

                @Override
                public ResData load() {
                    BaseParams params = new PaginationParams(1, 1000000);
                    ResData resData = HttpClientUtil.getAuthWithParams(getContext(), "http://maintenance.example/api/departments", params.toString());
                    if (resData.getCode() != ResData.CODE_SUCCESS) {
                        return resData;
                    }
                    // Parsing happens in load, so onResult only casts and uses the ready list.
                    List<DepartmentsVo> departments = parseList(resData.getData(), DepartmentsVo.class);
                    ResData respData = new ResData(resData.getCode(), resData.getMessage());
                    respData.setTransSparams(departments);
                    return respData;
                }

                @Override
                public void onFinish() {
                    // Runs whatever the outcome, so the loading indicator shown before execute is
                    // always cleared.
                    hideLoading();
                }

                @Override
                public void onResult(ResData data) {
                    if (data.getCode() != ResData.CODE_SUCCESS) {
                        // On failure no dialog is built, so companyDialog stays null and the next
                        // tap on the company row retries the load.
                        showToast(data.getMessage());

                        return;
                    }
                    ArrayList<DepartmentsVo> departments = (ArrayList<DepartmentsVo>) data.getTransSparams();
                    // A reply with no list still yields a dialog holding only the placeholder
                    // entry.
                    if (departments == null) {
                        departments = new ArrayList<>();
                    }
                    // Placeholder entry with org id -1, put first; both loaders treat -1 as no
                    // department filter.
                    DepartmentsVo departmentsVo = new DepartmentsVo();
                    departmentsVo.setName("不限");
                    departmentsVo.setOrgId(-1L);
                    departments.add(0,departmentsVo);
                    // The department list is passed to the dialog only when the dialog is first
                    // created.
                    if (companyDialog == null) {
                        companyDialog = new DepartmentsDialog(getContext());
                        companyDialog.setDepartments(departments);
                        companyDialog.setDepartmentListener(ConsoleFragment.this);
                    }
                    companyDialog.show();
                }


            });
        }
        showOrUpdateLoading("加载中···", false);
        companyLoader.execute();
    }


    /**
     * Applies role-based visibility, then starts the first load. Role type "1" hides the
     * rush-repair shortcut and any other role shows it; a missing user or role leaves the layout's
     * default.
     */
    private void initData() {
        //获取用户信息

        UserCacheHelper ucHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
        UserVO loginUser = ucHelper.getUser();
        if(loginUser!=null && loginUser.getRoleType()!=null){
            if("1".equals(loginUser.getRoleType())){
                llRushRepair.setVisibility(View.GONE);
            }else{
                llRushRepair.setVisibility(View.VISIBLE);
            }
        }

        // Showing the spinner first makes the first load look like a pull-to-refresh;
        // WorkOrderLoader.onFinish hides it again.
        swipeLayout.setRefreshing(true);
        onRefresh();
    }

    private void initEmptyView() {
        // Inflated against the list's parent so its layout params resolve, but not attached; the
        // adapter shows it through setEmptyView.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.include_empty_msg, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up and wires every view. It must run before initData, because onRefresh and the
     * loaders use swipeLayout, adapter and the count views. It also registers for EventBus events,
     * paired with the unregister in onDestroy.
     */
    private void initView() {
        EventBus.getDefault().register(this);
        llWaitingReceivingOrders = rootView.findViewById(R.id.llWaitingReceivingOrders);
        llWaitingReceivingOrders.setOnClickListener(this);
        llWaitingRepair = rootView.findViewById(R.id.llWaitingRepair);
        llWaitingRepair.setOnClickListener(this);
        llWaitingVerification = rootView.findViewById(R.id.llWaitingVerification);
        llWaitingVerification.setOnClickListener(this);
        llInspectionTask = rootView.findViewById(R.id.llInspectionTask);
        llInspectionTask.setOnClickListener(this);
        llInspectionOrder = rootView.findViewById(R.id.llInspectionOrder);
        llInspectionOrder.setOnClickListener(this);

        llDeviceLedger = rootView.findViewById(R.id.llDeviceLedger);
        llDeviceLedger.setOnClickListener(this);

        llRepairing = rootView.findViewById(R.id.llRepairing);
        llRepairing.setOnClickListener(this);
        llRepairAllOrder = rootView.findViewById(R.id.llRepairAllOrder);
        llRepairAllOrder.setOnClickListener(this);
        llMaintainTask = rootView.findViewById(R.id.llMaintainTask);
        llMaintainTask.setOnClickListener(this);
        llMaintainOrder = rootView.findViewById(R.id.llMaintainOrder);
        llMaintainOrder.setOnClickListener(this);
        llPlan = rootView.findViewById(R.id.llPlan);
        llPlan.setOnClickListener(this);
        llWarranty = rootView.findViewById(R.id.llWarranty);
        llWarranty.setOnClickListener(this);
        llRepair = rootView.findViewById(R.id.llRepair);
        llRepair.setOnClickListener(this);
        llRushRepair = rootView.findViewById(R.id.llRushRepair);
        llRushRepair.setOnClickListener(this);
        // The floating add button is routed to onClick, which only shows a toast.
        rootView.findViewById(R.id.fabAdd).setOnClickListener(this);
        waitingReceivingCountText = rootView.findViewById(R.id.tvWaitingReceivingOrders);
        waitingRepairCountText = rootView.findViewById(R.id.tvWaitingRepair);
        repairingCountText = rootView.findViewById(R.id.tvRepairing);
        waitingVerificationCountText = rootView.findViewById(R.id.tvWaitingVerification);

        planCountText = rootView.findViewById(R.id.tvPlanCount);
        repairCountText = rootView.findViewById(R.id.tvRepairCount);

        llSelectCompany = rootView.findViewById(R.id.llSelectCompany);
        llSelectCompany.setOnClickListener(this);
        companyNameText = rootView.findViewById(R.id.tvCompanyName);


        ordersText = rootView.findViewById(R.id.tvOrders);
        repairsText = rootView.findViewById(R.id.tvRepairs);
        ingText = rootView.findViewById(R.id.tvIng);
        verificationText = rootView.findViewById(R.id.tvVerification);
        companyNameText = rootView.findViewById(R.id.tvCompanyName);

        iconReceiving = rootView.findViewById(R.id.img_jiedan);
        iconRepair = rootView.findViewById(R.id.img_chuli);
        iconRepairing = rootView.findViewById(R.id.img_chuling);
        iconVerification = rootView.findViewById(R.id.img_shenhe);

        planRepairText = rootView.findViewById(R.id.tvPlanRepair);
        llPlanRepair = rootView.findViewById(R.id.llPlanRepair);
        llPlanRepair.setOnClickListener(this);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WaitingAdapter();
        recyclerView.setAdapter(adapter);
        // Row clicks: the whole item opens the order details with the order serialized as
        // "extra_data"; the device name opens the device archives grid for that device and org.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The order is looked up by position in the adapter's current data.
                DeviceRepairVO vo = ConsoleFragment.this.adapter.getData().get(position);
                if(vo == null){
                    return;
                }
                if (view.getId() == R.id.llItem) {
                    Intent intent = new Intent(getContext(), RepairOrderDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_data", vo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (view.getId() == R.id.tvDeviceName) { //前往档案
                    //设备档案表格视图
                    Intent intent = new Intent(getContext(), DeviceArchivesGridActivity.class);
                    // The device id extra is added only when the order's own id is non-null.
                    if(vo.getId()!=null){
                        intent.putExtra("extra_deviceid", vo.getDeviceId());
                    }
                    intent.putExtra("extra_ids", vo.getOrgId());
                    intent.putExtra("key_title", vo.getDeviceName());
                    intent.putExtra("extra_archivestype", ArchivesType.INITAPP.getTypeInt());
                    startActivity(intent);
                }
            }
        });
        swipeLayout.setOnRefreshListener(this::onRefresh);

        // Scrolling to the end of the list calls loadMore, which requests the next page through
        // the shared loader.
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        initEmptyView();

    }


    /**
     * Clears rows before a tab switch so the previous state's orders are not shown while the new
     * ones load, and re-enables paging that a short last page may have ended.
     */
    private void resetList() {
        adapter.setNewData(null);
        adapter.setEnableLoadMore(true);
        adapter.setEmptyView(emptyView);
    }

    /**
     * Asks how NFC authentication should work. A stored "nfc_checked" of 1 preselects the second
     * option; any other value, the default included, preselects the first.
     */
    private void showNfcDialog() {
        int index = getPrefs().getInt("nfc_checked", new int[]{2});

        int idx;
        if(index != 1){
            idx=0;
        }else{
            idx=1;
        }

        String msgs[] = getResources().getStringArray(R.array.nfc_arr_check);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_nfc_type);
        builder.setSingleChoiceItems(msgs, idx, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The first option stores 0 and opens the system NFC settings; the second stores 1
                // and asks MainActivity to connect the NFC reader. A stored 1 later makes
                // checkNfcAndNavigate require a connected reader. The dialog closes after either
                // choice.
                if(which==0){//暂不开启
                    showToast(getString(R.string.toast_msg_nfc_unenable));
                    getPrefs().saveInt("nfc_checked", 0);
                    openNfcSettings();
                }else if(which==1){ //开启NFC认证
                    showToast(getString(R.string.toast_msg_open_nfc));
                    getPrefs().saveInt("nfc_checked", 1);
                    ((MainActivity) getActivity()).connectNfcDevice();

                }
                dialog.dismiss();
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }
    /**
     * Falls back to the general settings screen when the NFC settings screen cannot be started.
     */
    private void openNfcSettings() {
        try{
            startActivityForResult(new Intent(Settings.ACTION_NFC_SETTINGS), 0);
        }catch (Exception e){
            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
        }

    }

    /**
     * Sticky subscription on the main thread: an ORDERUP event refreshes the list and badges, even
     * one posted before registration. Any other name is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(NamedCount event) {
        if (event.name.equals("ORDERUP")) {
            onRefresh();
        }
    }
    @Override
    public void onClick(View v) {
        // Only the two inspection entries go through checkNfcAndNavigate; every other shortcut
        // starts its screen directly.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.llInspectionTask: //巡检任务
                // Inspection task and maintenance order open the same screen, told apart by
                // key_type 0 and 1; MaintainTaskActivity below uses the same pattern.
                intent = new Intent(getContext(), InspectionTaskActivity.class).putExtra("key_type", 0);
                checkNfcAndNavigate(intent);

                break;
            case R.id.llMaintainOrder: //保养工单
                intent = new Intent(getContext(), InspectionTaskActivity.class).putExtra("key_type", 1);
                checkNfcAndNavigate(intent);
                break;
            case R.id.llDeviceLedger: //我的项目
                startActivity(new Intent(getContext(), ProjectActivity.class));
                break;
            case R.id.llInspectionOrder: //巡检工单
                startActivity(new Intent(getContext(), MaintainTaskActivity.class).putExtra("key_type", 1));
                break;
            case R.id.llMaintainTask: //保养任务
                startActivity(new Intent(getContext(), MaintainTaskActivity.class).putExtra("key_type",0));
                break;
            case R.id.llRepair:
                startActivity(new Intent(getContext(), RepairPlanActivity.class));
                break;
            case R.id.llPlan: //巡检计划
                startActivity(new Intent(getContext(), PlanTaskActivity.class));
                break;
            case R.id.llPlanRepair:
                startActivity(new Intent(getContext(), PlannedPatrolActivity.class));
                break;
            case R.id.llWarranty:
                //设备质保反馈
                intent = new Intent(getContext(), DeviceFeedbackUploadActivity.class);
                startActivity(intent);
                break;
            case R.id.llRepairAllOrder: //报修工单
                startActivity(new Intent(getContext(), WaitingRepairActivity.class));
                break;
            case R.id.llRushRepair://急需维修
                startActivity(new Intent(getContext(), RushRepairActivity.class));
                break;

            case R.id.llSelectCompany:
                // Departments are fetched only the first time; later taps reopen the existing
                // dialog.
                if (companyDialog == null) {
                    loadCompanies();
                } else {
                    companyDialog.show();
                }
                break;
            // Each state tab follows the same steps: highlight its own label and icon, grey the
            // other three, set currentState, clear the list, show the spinner and refresh.
            // currentState must be set before onRefresh because the loaders read it when they run.
            case R.id.llWaitingReceivingOrders:
                ordersText.setTextColor(getResources().getColor(R.color.subjectColor));
                repairsText.setTextColor(getResources().getColor(R.color.date_picker_text_dark));
                ingText.setTextColor(getResources().getColor(R.color.date_picker_text_dark));
                verificationText.setTextColor(getResources().getColor(R.color.date_picker_text_dark));
                iconReceiving.setImageResource(R.drawable.daijiedan);
                iconRepair.setImageResource(R.drawable.daiweixiu_hui);
                iconRepairing.setImageResource(R.drawable.weixiuzhong_hui);
                iconVerification.setImageResource(R.drawable.daiyanzheng_hui);
                currentState = 0;
                resetList();
                swipeLayout.setRefreshing(true);
                onRefresh();
                break;

            case R.id.llWaitingRepair: //待维修
                repairsText.setTextColor(getResources().getColor(R.color.subjectColor));
                ordersText.setTextColor(getResources().getColor(R.color.date_picker_text_dark));
                ingText.setTextColor(getResources().getColor(R.color.date_picker_text_dark));
                verificationText.setTextColor(getResources().getColor(R.color.date_picker_text_dark));

                iconReceiving.setImageResource(R.drawable.daijiedan_hui);
                iconRepair.setImageResource(R.drawable.daiweixiu);
                iconRepairing.setImageResource(R.drawable.weixiuzhong_hui);
                iconVerification.setImageResource(R.drawable.daiyanzheng_hui);
                currentState = 1;
                resetList();
                swipeLayout.setRefreshing(true);
                onRefresh();
                break;
            case R.id.llRepairing: //维修中
                ingText.setTextColor(getResources().getColor(R.color.subjectColor));
                ordersText.setTextColor(getResources().getColor(R.color.date_picker_text_dark));
                repairsText.setTextColor(getResources().getColor(R.color.date_picker_text_dark));
                verificationText.setTextColor(getResources().getColor(R.color.date_picker_text_dark));
                iconReceiving.setImageResource(R.drawable.daijiedan_hui);
                iconRepair.setImageResource(R.drawable.daiweixiu_hui);
                iconRepairing.setImageResource(R.drawable.weixiuzhong);
                iconVerification.setImageResource(R.drawable.daiyanzheng_hui);
                currentState = 2;
                resetList();
                swipeLayout.setRefreshing(true);
                onRefresh();
                break;
            case R.id.llWaitingVerification: //待验证
                verificationText.setTextColor(getResources().getColor(R.color.subjectColor));
                ordersText.setTextColor(getResources().getColor(R.color.date_picker_text_dark));
                repairsText.setTextColor(getResources().getColor(R.color.date_picker_text_dark));
                ingText.setTextColor(getResources().getColor(R.color.date_picker_text_dark));
                iconReceiving.setImageResource(R.drawable.daijiedan_hui);
                iconRepair.setImageResource(R.drawable.daiweixiu_hui);
                iconRepairing.setImageResource(R.drawable.weixiuzhong_hui);
                iconVerification.setImageResource(R.drawable.daiyanzheng);
                currentState = 3;
                resetList();
                swipeLayout.setRefreshing(true);
                onRefresh();
                break;
            case R.id.fabAdd:
                showToast("敬请期待");
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and initialises only once; later calls return the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_console, container, false);
            initView();
            initData();
        }
        // A view can have only one parent, so the cached root is detached from the container it
        // was last added to before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy rather than when the view is destroyed, matching the single
        // registration made when rootView was first built.
        EventBus.getDefault().unregister(this);

    }

    /**
     * 加载下一页工单
     */
    public void loadMore() {
        // Appends the next page; loadData ignores the call while another list request is still
        // running.
        loadData(LoadDataType.LOADMORE);
    }
    /**
     * Decides whether an NFC-gated screen may open. With a phone NFC adapter and a stored choice
     * of 1, or with no phone adapter at all, MainActivity's external reader must report connection
     * state 2. With an adapter and any other stored choice, a disabled adapter opens the choice
     * dialog and an enabled one navigates at once.
     */
    private void checkNfcAndNavigate(final Intent intent) {
        //检查是否打开了NFC
        DeviceManager mBleNfcDevice = ((MainActivity)getActivity()).nfcDevice;
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
        if (nfcAdapter != null){
            //判断NFC认证方式
            int idx = getPrefs().getInt("nfc_checked", new int[]{2});
            if(idx == 1){ //已选中使用NFC认证
                if(mBleNfcDevice != null && mBleNfcDevice.getConnectionState() == 2){
                    navigateTo(intent);
                }else {
                    // When the reader is not connected, a null intent still opens the device
                    // ledger and an intent carrying "extra_feedbackType" still starts. Any other
                    // intent, such as the inspection ones from onClick, is dropped after the
                    // toast.
                    Toast.makeText(getActivity(), "NFC终端未连接", Toast.LENGTH_SHORT).show();
                    if(intent == null){
                        DeviceLedgerActivity.start(getActivity(), DevicesNaviType.DEVICEARCHIVES);
                    }else if(intent.hasExtra("extra_feedbackType")){
                        startActivity(intent);
                    }
                }
            }else{ //没选中认证方式
                //判断NFC是否开启
                if(!nfcAdapter.isEnabled()) { //没开启
                    // The target screen is not opened here; the user taps the shortcut again after
                    // choosing.
                    showNfcDialog(); //打开选择界面
                }else {
                    navigateTo(intent);
                }
            }
        } else {
            // Without a phone NFC adapter the external reader is the only way in, whatever choice
            // is stored.
            if(mBleNfcDevice  !=null && mBleNfcDevice.getConnectionState() == 2){
                navigateTo(intent);
            }else {
                Toast.makeText(getActivity(), "NFC终端未连接", Toast.LENGTH_SHORT).show();
                if(intent == null){
                    DeviceLedgerActivity.start(getActivity(), DevicesNaviType.DEVICEARCHIVES);
                }else if(intent.hasExtra("extra_feedbackType")){
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the first list page and the per-state counts together; this is the shared
        // refresh path for swipe, tab change, department pick and the ORDERUP event.
        loadData(LoadDataType.REFRESH);
        loadStateStatistics();
    }

    /**
     * A null intent means the device ledger in device-archives mode.
     */
    private void navigateTo(Intent intent){
        if(intent!=null){
            startActivity(intent);
        }else {
            DeviceLedgerActivity.start(getActivity(), DevicesNaviType.DEVICEARCHIVES);
        }
    }

    @Override
    public void onDepartmentSelected(DepartmentsVo departments) {
        // A null selection keeps the old label but still refreshes; the loaders read the new value
        // when they run.
        this.selectedDepartment = departments;
        if (selectedDepartment != null) {
            companyNameText.setText(selectedDepartment.getName());
        }
        onRefresh();
    }

    /**
     * Configures the shared WorkOrderLoader and runs it through listLoader. A refresh asks for the
     * adapter's initial page with getOffset rows; a load-more asks for nextPage with getPageSize
     * rows.
     */
    private void loadData(LoadDataType loadDataType) {
        if (workOrderLoader == null) {
            workOrderLoader = new WorkOrderLoader();
        } else {
            // Skips the call while a previous list request is still running, so the loader's page
            // and type never change under a request in flight.
            if (listLoader != null && !listLoader.isIdle()) {
                return;
            }
            // 继续使用原对象
        }
        workOrderLoader.setLoadType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            workOrderLoader.setPage(adapter.nextPage());
            workOrderLoader.setPageSize(this.adapter.getPageSize());
        } else {
            workOrderLoader.setPage(adapter.getInitialPage());
            workOrderLoader.setPageSize(this.adapter.getOffset());
        }

        // The runner is created once around the same loader, so the setters above shape every
        // later execution.
        if (listLoader == null) {
            listLoader = new GenericTaskRunner<>(workOrderLoader);
        }
        listLoader.execute();
    }

    /**
     * Requests one page of work orders for the current tab and department and merges it into the
     * adapter. loadData must set page, pageSize and loadType before each run, and onResult uses
     * loadType to choose between replacing and appending rows.
     */
    class WorkOrderLoader implements LoadCallback<ResData> {
        int page;
        int pageSize;
        LoadDataType loadType;

        public WorkOrderLoader() {
        }

        public void setPage(int page) {
            this.page = page;
        }

        @Override
        public void onFinish() {
            // Stops the pull-to-refresh spinner whatever the outcome, load-more requests included.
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

            // Filters mirror loadStateStatistics plus the state from currentState, so the list and
            // the badges describe the same org, department and user.
            DeviceRepairParams p = new DeviceRepairParams(page, pageSize);
            UserCacheHelper ucHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
            UserVO loginUser = ucHelper.getUser();
            if (loginUser != null && loginUser.getOrgId() != null) {
                p.setOrgId(String.valueOf(loginUser.getOrgId()));
            }
            if (selectedDepartment != null && selectedDepartment.getOrgId()!=-1L) {
                p.setOwnerOrgId(String.valueOf(selectedDepartment.getOrgId()));
            }
            if(loginUser!=null && loginUser.getId()!= null){
                p.setUserId(loginUser.getId());
            }
            p.setState(String.valueOf(currentState));
            HttpClientUtil hc = new HttpClientUtil();
            return hc.getAuthWithParams(getContext(), "http://maintenance.example/api/work_order", p.toString());
        }

        @Override
        public void onResult(ResData data) {
            // On failure a refresh clears the rows and shows the empty view, while a failed
            // load-more keeps the rows and marks only that page as failed.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    adapter.setEnableLoadMore(true);
                    adapter.setEmptyView(emptyView);
                } else {
                    adapter.loadMoreFail();
                }

                return;
            }
            List<DeviceRepairVO> list = parseList(data.getData(), DeviceRepairVO.class);

            if (list!=null && list.size() > 0) {
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setEnableLoadMore(true);
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }
            } else {

                // An empty load-more page adds nothing; the footer logic below then ends paging.
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    adapter.setEmptyView(emptyView); //空数据视图
                }
            }
            if (loadType == LoadDataType.REFRESH) {
                // A refresh keeps paging open only when it returned at least getOffset rows. With
                // an offset of 10, a reply of 10 rows calls loadMoreComplete, while a reply of 7
                // rows or a null list ends paging.
                if (list!=null && adapter.getOffset() <= list.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                // A load-more page keeps paging open only when it filled getPageSize rows.
                // Otherwise paging ends, and the flag passed to loadMoreEnd depends on whether the
                // adapter reports being on page 1.
                if (list!=null && adapter.getPageSize() <= list.size()) {
                    adapter.loadMoreComplete();
                } else {
                    if (adapter.getCurrentPage() == 1) { //仅一页,全部数据
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreEnd(false);
                    }
                }
            }
        }
    }
}
