/*
 * Shows a paged list of repair plans that can be filtered by an optional device type and by
 * fault-type text, with swipe-to-refresh and load-more. Refresh and load-more both go through
 * loadData, which reuses one RepairPlanLoader and one task runner. It rewrites the loader's page
 * settings before each run and skips a new request while one is still running. Device types are
 * fetched from the server when the device-type row is tapped and none are held yet, and the popup
 * then reuses that list. Picking a type or pausing after typing in the fault-type field reloads
 * from the first page, and tapping an item child opens RepairPlanDetailsActivity with the item
 * attached.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.repair.adapter.RepairPlanAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DeviceTypeVo;
import com.calratro.iot.maintenance.vo.RepairPlanVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.RepairPlanParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.text.MessageFormat;
import java.util.List;
import android.view.Window;

/**
 * 报修预案
 */
public class RepairPlanActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * 搜索延时消息类型
     */
    public static final int SEARCH_DELAY_MSG = 101;

    private LinearLayout deviceTypeLayout;
    /**
     * 设备类型
     */
    private TextView deviceTypeText;
    private EditText faultTypeEdit;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Supplies the paging numbers (initial page, next page, page size, offset) that loadData
     * copies into the loader.
     */
    private RepairPlanAdapter planAdapter;
    /**
     * Created on the first loadData call and reused for every later request.
     */
    private RepairPlanLoader planLoader;
    /**
     * Wraps planLoader. While it is not idle, new loadData calls return without sending a request.
     */
    private GenericTaskRunner planTask;
    /**
     * Stays null until the first successful device-type fetch, and onClick uses that null to
     * decide whether to fetch or just show the picker.
     */
    private List<DeviceTypeVo> deviceTypes;
    /**
     * 选中的设备类型
     */
    private DeviceTypeVo selectedDeviceType;

    /**
     * Debounce target for the fault-type field: the text watcher queues SEARCH_DELAY_MSG and this
     * handler turns it into a refresh.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == SEARCH_DELAY_MSG) {
                // Clears any duplicate message still queued, so one burst of typing leads to a
                // single refresh.
                removeMessages(SEARCH_DELAY_MSG);
                // A refresh started from code does not turn on the spinner by itself, so it is
                // switched on here before the load.
                swipeLayout.setRefreshing(true);
                onRefresh();
            }
        }
    };

    /**
     * Called by the adapter's load-more listener to request the page after the current one.
     */
    public void loadMore() {
        loadData(LoadDataType.LOADMORE);
    }

    /**
     * 加载设备类型
     */
    private GenericTaskRunner<ResData> deviceTypeTask;
    /**
     * Builds the task only on the first call and reuses it afterwards. A progress dialog that
     * cannot be cancelled is shown first, and onFinish dismisses it on success and on failure
     * alike.
     */
    private void loadDeviceTypes() {
        if (deviceTypeTask == null) {
            deviceTypeTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
                @Override
                public void onFinish() {
                    dismissProgress();
                }

                @Override
                public ResData load() {
                    // 加载系统13下的设备类型
                    String url = MessageFormat.format("http://maintenance.example/rmaw/devices/system/{0}", "13");
                    ResData res = HttpClientUtil.getAuth(RepairPlanActivity.this, url);
                    if (res.getCode() != ResData.CODE_SUCCESS) {
                        return res;
                    }
                    // Repackages the reply as a new ResData carrying only the code, the message
                    // and the parsed list in transSparams, so onResult receives typed objects.
                    List<DeviceTypeVo> deviceTypeVos = parseArray(res.getData(), DeviceTypeVo.class);
                    res  = new ResData(res.getCode(), res.getMessage());
                    res.setTransSparams(deviceTypeVos);

                    return res;
                }

                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    // This unchecked cast holds because load stores a List of DeviceTypeVo on
                    // every successful path.
                    deviceTypes = (List<DeviceTypeVo>) result.getTransSparams();
                    showDeviceTypePicker();
                }
            });
        }

        updateProgressCancelable("加载中···", false);
        deviceTypeTask.execute();
    }

    /**
     * Used at startup so the spinner shows during the first load, which a call to onRefresh alone
     * would not do.
     */
    private void autoRefresh() {
        swipeLayout.setRefreshing(true);
        onRefresh();
    }

    private void initEmptyView() {
        LayoutInflater inflater = LayoutInflater.from(RepairPlanActivity.this);
        // Inflated with the list's parent only for layout params and left unattached. onResult
        // hands it to the adapter when a refresh fails or returns nothing.
        emptyView = inflater.inflate(R.layout.include_empty_msg, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示设备类型选择窗口
     */
    private void showDeviceTypePicker() {
        // Reserves one extra slot so "全部" sits at index 0 and device type i sits at i + 1. For
        // example, 3 types give an array of length 4.
        String[] array = deviceTypes == null ? new String[1] : new String[deviceTypes.size() + 1];
        array[0] = "全部";
        for (int i = 0; deviceTypes != null && i < deviceTypes.size(); i++) {
            array[i + 1] = deviceTypes.get(i).getName();
        }

        // Caps the popup at 60% of the screen height, e.g. 1920 px gives a maximum of 1152 px.
        int height = context.getResources().getDisplayMetrics().heightPixels;
        new XPopup.Builder(this)
                .maxHeight((int) (height * 0.6))
                .autoDismiss(true)
                .asCenterList("", array, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        if (position == 0) {//全部
                            // Choosing "全部" clears the filter, and load then sends a null device
                            // type sid.
                            selectedDeviceType = null;
                            deviceTypeText.setText("");
                        } else {
                            // Undoes the one-slot shift, so position 2 selects deviceTypes.get(1).
                            selectedDeviceType = deviceTypes.get(position - 1);
                            deviceTypeText.setText(selectedDeviceType.getName());
                        }

                        // Reloads from the first page with the new filter. The spinner is not
                        // switched on here, unlike autoRefresh.
                        onRefresh();
                    }

                })
                .show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llDeviceType) {
            // A failed fetch leaves the list null, so the next tap tries again.
            if (deviceTypes == null) {
                loadDeviceTypes();
            } else {
                showDeviceTypePicker();
            }
        }
    }

    /**
     * The order matters: the layout must be set before initToolbar binds views, autoRefresh needs
     * swipeLayout, and initEmptyView needs recyclerView's parent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWindowMode(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_repair_plan);
        initToolbar(true);
        autoRefresh();
        initEmptyView();
    }

    /**
     * Binds every view and wires the listeners. onCreate calls it right after setContentView.
     */
    @Override
    protected void initToolbar(boolean hasSubtitle) {
        super.initToolbar(hasSubtitle);

        deviceTypeLayout = findViewById(R.id.llDeviceType);
        deviceTypeLayout.setOnClickListener(this);
        deviceTypeText = findViewById(R.id.tvDeviceType);
        faultTypeEdit = findViewById(R.id.edFaultType);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        planAdapter = new RepairPlanAdapter();
        recyclerView.setAdapter(planAdapter);
        planAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the tapped row in the adapter's data and ignores a null entry.
                RepairPlanVo item = planAdapter.getData().get(position);
                if (item == null) {
                    return;
                }
                Intent intent = new Intent(RepairPlanActivity.this, RepairPlanDetailsActivity.class);
                Bundle bundle = new Bundle();
                // "extra_data" is the key RepairPlanDetailsActivity reads the plan from.
                bundle.putSerializable("extra_data", item);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        swipeLayout.setOnRefreshListener(this::onRefresh);
        planAdapter.setOnLoadMoreListener(this::loadMore, recyclerView);

        faultTypeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending search and restarts the 2-second wait. Typing
                // three characters within one second therefore sends one query, 2 seconds after
                // the last character.
                searchHandler.removeMessages(SEARCH_DELAY_MSG);
                searchHandler.sendEmptyMessageDelayed(SEARCH_DELAY_MSG, 2000);// 2秒后触发查询
            }
        });
    }

    /**
     * 加载数据
     * 每次执行前重新设置加载参数
     */
    private void loadData(LoadDataType type) {
        // The running check applies only once a loader exists. A request made while another is in
        // flight is dropped, not queued.
        if (planLoader == null) {
            planLoader = new RepairPlanLoader();
        } else {
            if (planTask != null && !planTask.isIdle()) {
                return;
            }
        }
        // One loader instance is reused, so its type and paging are overwritten before every run.
        // load reads the device-type and fault-type filters only when the request is built.
        planLoader.setLoadType(type);// 设置加载类型
        if (type == LoadDataType.LOADMORE) {
            planLoader.setPageNum(planAdapter.nextPage());
            planLoader.setPageSize(planAdapter.getPageSize());
        } else {
            planLoader.setPageNum(planAdapter.getInitialPage());
            planLoader.setPageSize(planAdapter.getOffset());
        }
        // Created once over the shared loader, so later runs pick up the settings just written.
        if (planTask == null) {
            planTask = new GenericTaskRunner<>(planLoader);
        }
        planTask.execute();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Reached from a swipe, autoRefresh, the device-type picker and the debounced search.
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Inner class, so load reads the activity's current filters and onResult updates the
     * activity's adapter. loadData sets its fields before each run.
     */
    class RepairPlanLoader implements LoadCallback<ResData> {

        LoadDataType loadType;
        int pageNum;
        int pageSize;

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        /**
         * 加载结束，停止刷新
         */
        @Override
        public void onFinish() {
            // Stops the spinner after both refresh and load-more, whatever the result.
            swipeLayout.setRefreshing(false);
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData load(){
            RepairPlanParams params = new RepairPlanParams(pageNum, pageSize);
            UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
            UserVO userVO = userCacheHelper.getUser();
            // The organisation id is sent only when a cached user with an org id exists.
            if(userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            if (selectedDeviceType == null) {
                params.setDeviceTypeSid(null);
            } else {
                params.setDeviceTypeSid(selectedDeviceType.getSid());
            }
            // The fault text is always sent, even when empty, whereas the device-type sid is null
            // when no type is chosen.
            params.setFaultType(faultTypeEdit.getText().toString());

            HttpClientUtil httpClientUtil = new HttpClientUtil();
            return httpClientUtil.getAuthWithParams(RepairPlanActivity.this, "http://maintenance.example/rmaw/maintenance_plan", params.toString());
        }

        @Override
        public void onResult(ResData res){
            // On failure a refresh clears the list, keeps load-more enabled and shows the empty
            // view, while a load-more only marks its footer as failed and keeps the rows already
            // shown.
            if (res.getCode() != ResData.CODE_SUCCESS) {
                showToast(res.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    planAdapter.setNewData(null);
                    planAdapter.setEnableLoadMore(true);
                    planAdapter.setEmptyView(emptyView);
                } else {
                    planAdapter.loadMoreFail();
                }
                return;
            }

            List<RepairPlanVo> data = parseArray(res.getData(), RepairPlanVo.class);
            // Non-empty data replaces the list on refresh or is appended on load-more. Empty data
            // clears the list only on refresh, and an empty load-more leaves the existing rows
            // alone.
            if (data != null && data.size() > 0) {// 有数据
                if (loadType == LoadDataType.REFRESH) {// 刷新加载 -> 重置
                    planAdapter.setEnableLoadMore(true);
                    planAdapter.setNewData(data);
                } else {
                    planAdapter.addData(data);
                }
            } else if (loadType == LoadDataType.REFRESH) {// 无数据，如果是刷新加载 -> 重置
                planAdapter.setNewData(null);
                planAdapter.setEmptyView(emptyView);
            }

            // loadMoreEnd gone  loadMoreComplete visible
            if (loadType == LoadDataType.REFRESH) {// 刷新加载
                // A refresh that returns fewer rows than the offset means there is no later page.
                // With an offset of 10, 7 rows end loading and 10 rows allow another page.
                if (data == null || planAdapter.getOffset() > data.size()) {// 没有数据 或 数据小于需要加载的大小
                    planAdapter.loadMoreEnd(true);// 隐藏加载更多视图
                } else {
                    planAdapter.loadMoreComplete();// 完成加载更多
                }
            } else {
                // The same test for load-more uses the page size. With a page size of 10, 4 rows
                // on page 3 end loading with the "no more data" footer.
                if (data == null || planAdapter.getPageSize() > data.size()) {// 没有数据 或 数据小于需要加载的大小
                    if ( planAdapter.getCurrentPage() == 1) {
                        planAdapter.loadMoreEnd(true);// 隐藏加载更多视图
                    } else {
                        planAdapter.loadMoreEnd(false);// 显示没有更多数据
                    }
                } else {
                    planAdapter.loadMoreComplete();// 完成加载更多
                }
            }
        }
    }
}
