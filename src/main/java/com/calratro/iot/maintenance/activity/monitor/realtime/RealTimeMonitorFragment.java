/*
 * Shows a real-time monitoring screen as an expandable list: each group is a device and its
 * children are that device's measure points, loaded page by page. A device page is fetched through
 * realTimeRequest, which pull-to-refresh and load-more both trigger; expanding a group fetches
 * that device's points through pointDataRequest. Point responses are passed to MessageHandler,
 * which drops any response that no longer matches the expanded group and either sets or appends
 * the points. In AIR_SWITCH mode the gateway list must load first, because the selected gateway id
 * filters the device query. Control commands, some guarded by a password dialog, are sent one at a
 * time and reload the list when they succeed.
 */
package com.calratro.iot.maintenance.activity.monitor.realtime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.monitor.AirSwitchTimingTaskActivity;
import com.calratro.iot.maintenance.activity.monitor.PointRecFullScreenActivity;
import com.calratro.iot.maintenance.activity.monitor.adapter.PollutionSourceAdapter;
import com.calratro.iot.maintenance.activity.monitor.adapter.RealTimeMonitorAdapter;
import com.calratro.iot.maintenance.adapter.listener.FireFightingListListener;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.manager.timer.PeriodicTask;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.FireFightingDeviceVO;
import com.calratro.iot.maintenance.vo.MeasurePointVO;
import com.calratro.iot.maintenance.vo.PollutionSourceVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.RealTimeMonitorType;
import com.calratro.iot.maintenance.vo.params.AirSwitchDeviceParams;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.vo.params.DeviceParams;
import com.calratro.iot.maintenance.vo.params.PaginationParams;
import com.calratro.iot.maintenance.vo.params.SwitchControlParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.dialog.PasswordDialog;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.List;

/**
 * Registers itself as the pull-to-refresh listener, the child-click and view-click listener, and
 * the adapter's load-more listener for measure points.
 */
public class RealTimeMonitorFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        ExpandableListView.OnChildClickListener, View.OnClickListener,
        RealTimeMonitorAdapter.LoadMoreListener {
    /**
     * Message that carries a finished measure-point response, with the device id and raw data in
     * its Bundle, to MessageHandler.
     */
    private static final int MSG_UPDATE_POINTS = 1;
    /**
     * Message that asks for the next page of measure points for a device after a short delay; it
     * is dropped if another device has been expanded meanwhile.
     */
    private static final int MSG_REFRESH_POINTS = 2;
    private ImprovedSwipeLayout swipeLayout;
    private ExpandableListView expandableListView;
    private View rootView;
    /**
     * Runs device page requests; it is built lazily on first use and then reused, so its listener
     * is shared by every later page.
     */
    private ResDataTaskRunner realTimeRequest;
    /**
     * Runs measure-point requests for the expanded device; any earlier request is cancelled before
     * a new one starts.
     */
    private ResDataTaskRunner pointDataRequest;
    private PeriodicTask pollTask;
    private ResDataTaskRunner controlRequest;
    /**
     * 无数据的提示视图
     */
    private View emptyView;
    private LinearLayout selectLayout;
    private TextView gatewaySwitch;
    private TextView timingView;
    private ListView sourceList;
    /**
     * Sent as the building filter only when it differs from "0".
     */
    private String buildingId = "0";
    private SwipeRefreshHelper loadMoreHelper;
    private PasswordDialog passwordDialog;
    private PollutionSourceAdapter pollutionAdapter;
    private RealTimeMonitorAdapter deviceAdapter = null;
    private GenericTaskRunner gatewayTask;
    private GatewayLoader gatewayLoader;
    /**
     * Index of the expanded group. -2 is set by onRefresh and means no choice has been made yet,
     * so group 0 is expanded by default; -1 is set when the user collapses the expanded group.
     */
    private int expandedPosition = -2;
    private RealTimeMonitorType monitorType = RealTimeMonitorType.ELECTRICALFIRE;
    /**
     * Count of device pages already loaded; the next request asks for page pageIndex + 1, and only
     * a successful, non-empty response advances it.
     */
    private int pageIndex = 0;
    /**
     * Gateway id sent as the module filter in AIR_SWITCH queries and passed to the timing screen;
     * it is replaced by the first gateway once the gateway list loads.
     */
    private String selectedSourceId = "0";
    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep a
     * destroyed fragment reachable.
     */
    Handler messageHandler = new MessageHandler(this);
    ControlCallback controlCallback;
    /**
     * Count of point pages loaded for the expanded device; page 0 replaces the child list and
     * later pages are appended to it.
     */
    private int measurePage = 0;
    /**
     * Device whose points were requested last; delayed load-more messages and point responses are
     * checked against it.
     */
    private String currentDeviceId;

    /**
     * Binds a password dialog confirmation to the point that opened the dialog, so the command
     * goes to that point.
     */
    class PasswordListener implements PasswordDialog.OnPasswordConfirmListener {

        MeasurePointVO point;

        public PasswordListener(MeasurePointVO point) {
            this.point = point;
        }

        @Override
        public void onConfirm(View v, String pwd) {
            // A blank password is rejected here, and the dialog stays open so the user can enter
            // one.
            if (StringUtils.isBlank(pwd)) {
                showToast("请输入密码");
                return;
            }
            sendControlCommand(point, pwd, "5");
        }
    }

    /**
     * Runs after the adapter hands back a device list, and re-expands a group so the selection
     * survives filtering and data changes.
     */
    FireFightingListListener deviceListCallback = new FireFightingListListener() {
        @Override
        public void onFireDevicesLoaded(List<FireFightingDeviceVO> deviceVOs) {
            if (null != deviceVOs && deviceVOs.size() != 0) {
                // Keeps the previous selection only while it is among the first 20 groups and
                // fewer than 50 groups are loaded. Otherwise the branches below fall back to group
                // 0, or to expandedPosition if it is still in range.
                if (expandedPosition >= 0 && expandedPosition < 20 && deviceAdapter.getGroupCount() < 50) {
                    boolean found = false;
                    int foundPosition = 0;
                    if (expandedPosition < deviceAdapter.getGroupCount()) {
                        FireFightingDeviceVO deviceVO = deviceAdapter.getGroup(expandedPosition);
                        if (deviceVO.getMeasurePoints() != null && deviceVO.getMeasurePoints().size() > 0) {
                            // foundPosition counts the items before the first one whose id matches
                            // the selected device. For example, if the match is the third item,
                            // expandGroup(2) runs. That device's points are copied onto the
                            // matching item so the expanded group keeps its children.
                            for (FireFightingDeviceVO item : deviceAdapter.getDatas()) {
                                if (item.getId().equals(deviceVO.getId())) {
                                    item.setMeasurePoints(deviceVO.getMeasurePoints());
                                    found = true;
                                    break;
                                }
                                foundPosition = foundPosition + 1;
                            }
                        }
                    }
                    // If the selected device had no points to carry over, the same index is
                    // expanded again, or group 0 if the list has become shorter.
                    if (!found) {
                        if (deviceAdapter.getGroupCount() > expandedPosition) {
                            expandableListView.expandGroup(expandedPosition);
                        } else {
                            expandableListView.expandGroup(0);
                        }
                    } else {
                        expandableListView.expandGroup(foundPosition);
                    }
                } else if (expandedPosition == -2) {
                    expandableListView.expandGroup(0);
                } else if (deviceAdapter.getGroupCount() > expandedPosition) {
                    //当前选中
                    if (expandedPosition >= 0) {
                        expandableListView.expandGroup(expandedPosition);
                    }
                } else {
                    expandableListView.expandGroup(0);
                }
            }
        }
    };

    /**
     * Only one group is open at a time. Expanding a group resets point paging and starts loading
     * that device's points from the first page.
     */
    ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            // Collapsing the old group here also fires groupCollapseListener. expandedPosition is
            // assigned after this loop, so the collapse callback still sees the old index.
            for (int i = 0; i < deviceAdapter.getGroupCount(); i++) {
                if (groupPosition != i) {
                    expandableListView.collapseGroup(i);
                }
            }
            expandedPosition = groupPosition;
            FireFightingDeviceVO deviceVO = deviceAdapter.getGroup(groupPosition);
            if (null == deviceVO) {
                return;
            }
            // Drops any pending delayed load-more for the previous device, so it cannot fetch a
            // page of another device's points into the new group.
            messageHandler.removeMessages(MSG_REFRESH_POINTS);
            deviceAdapter.setLoadMoreDisabled(false);
            measurePage = 0;
            loadMeasurePoints(deviceVO.getId());
        }
    };

    /**
     * Marks that nothing is expanded only when the collapsed group is the tracked one, and stops
     * the poll timer if one exists.
     */
    ExpandableListView.OnGroupCollapseListener groupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
        @Override
        public void onGroupCollapse(int groupPosition) {
            if (expandedPosition == groupPosition) {
                expandedPosition = -1;
                if (pollTask != null) {
                    pollTask.stopTimer();
                }
            }
        }
    };

    private void startInitialLoad() {
        // CONTROL and SUPPLYPOWER lists get control buttons on their points; the buttons report
        // back through pointActionListener.
        if (monitorType == RealTimeMonitorType.CONTROL
                || monitorType == RealTimeMonitorType.SUPPLYPOWER) {
            deviceAdapter.setControllable(true);
        }
        // SMOKE starts a pull-to-refresh straight away. AIR_SWITCH first fetches gateways, and
        // GatewayLoader starts the refresh once they arrive. Other types load nothing here.
        if (monitorType == RealTimeMonitorType.SMOKE) {
            loadMoreHelper.autoRefresh();
        } else if (monitorType == RealTimeMonitorType.AIR_SWITCH) {
            loadGateways();
        }
    }

    private void initViews() {
        // getArguments() must be non-null. When "extra_navtype" is absent, the mode stays
        // ELECTRICALFIRE.
        if (getArguments().containsKey("extra_navtype")) {
            monitorType = RealTimeMonitorType.getType(getArguments().getInt("extra_navtype"));
        }
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue,
                R.color.nred, R.color.green);
        expandableListView = rootView.findViewById(R.id.eListView);
        emptyView = rootView.findViewById(R.id.viewDataNull);
        selectLayout = rootView.findViewById(R.id.llSelect);
        gatewaySwitch = rootView.findViewById(R.id.tvGatewaySwitch);
        gatewaySwitch.setOnClickListener(this);
        timingView = rootView.findViewById(R.id.tvTiming);
        timingView.setOnClickListener(this);
        sourceList = rootView.findViewById(R.id.listView);
        pollutionAdapter = new PollutionSourceAdapter(this.getContext());
        sourceList.setAdapter(pollutionAdapter);
        deviceAdapter = new RealTimeMonitorAdapter(getActivity(), this, monitorType);
        expandableListView.setAdapter(deviceAdapter);
        deviceAdapter.setFilterResultListener(deviceListCallback);
        deviceAdapter.setChildControlListener(pointActionListener);
        expandableListView.setOnGroupExpandListener(groupExpandListener);
        expandableListView.setOnGroupCollapseListener(groupCollapseListener);
        expandableListView.setOnChildClickListener(this);
        // The helper wraps swipeLayout. Load-more starts disabled and is turned on only after a
        // full page of 50 devices arrives.
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setLoadMoreEnable(false);
        // A pull gesture goes through onRefresh, which resets paging before loading page 1.
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                RealTimeMonitorFragment.this.onRefresh();
            }
        });
        // Load-more calls loadDevices without resetting, so it requests page pageIndex + 1.
        loadMoreHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadDevices();
            }
        });
        if (monitorType == RealTimeMonitorType.AIR_SWITCH) {
            selectLayout.setVisibility(View.VISIBLE);
        } else {
            selectLayout.setVisibility(View.GONE);
        }
        // Picking a gateway closes the dropdown, shows the gateway's name, and reloads the devices
        // from page 1 filtered by its id.
        sourceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PollutionSourceVO child = (PollutionSourceVO) parent.getItemAtPosition(position);
                if (null == child) {
                    return;
                }
                selectedSourceId = "" + child.getId();
                pollutionAdapter.setSelected(child);
                sourceList.setVisibility(View.GONE);
                gatewaySwitch.setBackgroundResource(R.drawable.dropdownmenu_menu_bg);
                gatewaySwitch.setText(child.getName());
                pageIndex = 0;
                loadMoreHelper.autoRefresh();
            }
        });
    }

    private void loadGateways() {
        // Only one gateway load runs at a time. The busy check is skipped only on the very first
        // call, when gatewayTask does not exist yet.
        if (gatewayLoader == null) {
            gatewayLoader = new GatewayLoader();
        } else if (gatewayTask != null && !gatewayTask.isIdle()) {
            return;
        }
        if (null == gatewayTask) {
            gatewayTask = new GenericTaskRunner<>(gatewayLoader);
        }
        gatewayTask.execute();
    }

    private void loadDevices() {
        // The listener is built once and reads pageIndex when each result arrives, so pageIndex
        // tells it whether the response is the first page or a later one.
        if (realTimeRequest == null) {
            realTimeRequest = new ResDataTaskRunner(getActivity(), new ResultListener() {
                @Override
                public void onResult(ResData result) {
                    List<FireFightingDeviceVO> deviceVOs = null;
                    // A non-success code leaves deviceVOs null, and the null branch below turns
                    // that into a toast.
                    if (result.getCode() == ResData.CODE_SUCCESS) {
                        deviceVOs = parseList(result.getData(), FireFightingDeviceVO.class);
                    }
                    // Stops the load-more footer spinner, but only when this response was a later
                    // page.
                    if (pageIndex != 0) {
                        loadMoreHelper.loadMoreComplete(true);
                    }
                    if (deviceVOs == null || deviceVOs.size() == 0) {
                        if (deviceVOs == null) {
                            // Only codes 10001 and -9 show the server's own message; every other
                            // failure shows a generic network-error toast.
                            if (result.getCode() == 10001 || result.getCode() == -9) {
                                showToast(result.getMessage());
                            } else {
                                showToast("网络异常");
                            }
                        } else {
                            // An empty later page means the list is complete, so the footer shows
                            // no more data and load-more is switched off.
                            if (pageIndex != 0) {
                                loadMoreHelper.setNoMoreData();
                                loadMoreHelper.setLoadMoreEnable(false);
                            }
                        }
                        // When the first page fails or is empty, the list is cleared and the empty
                        // view is shown, so stale devices do not stay on screen.
                        if (pageIndex == 0) {
                            deviceAdapter.clearDatas();
                            loadMoreHelper.setLoadMoreEnable(false);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    emptyView.setVisibility(View.GONE);
                    // The first page replaces the data and opens group 0. A page of fewer than 50
                    // devices is treated as the last one, so load-more stays off. For example, 50
                    // devices turn it on and 12 turn it off.
                    if (pageIndex == 0) {
                        deviceAdapter.clearAndAppendData(deviceVOs);
                        expandableListView.expandGroup(0);
                        if (deviceVOs.size() < 50) {
                            loadMoreHelper.setLoadMoreEnable(false);
                        } else {
                            loadMoreHelper.setLoadMoreEnable(true);
                        }
                    } else {
                        deviceAdapter.appendDatas(deviceVOs);
                        // Appending groups can change the list's expanded state, so the tracked
                        // group is expanded again.
                        if (expandedPosition >= 0) {
                            expandableListView.expandGroup(expandedPosition);
                        }
                        if (deviceVOs.size() < 50) {
                            loadMoreHelper.setLoadMoreEnable(false);
                            loadMoreHelper.setNoMoreData();
                        } else {
                            loadMoreHelper.setLoadMoreEnable(true);
                        }
                    }
                    // Reached only after a non-empty page, so a failed or empty request repeats
                    // the same page the next time.
                    pageIndex++;
                }

                @Override
                public void onFinish() {
                    swipeLayout.setRefreshing(false);
                }
            });
        } else if (!realTimeRequest.isIdle()) {
            realTimeRequest.cancelAll();
        }
        AirSwitchDeviceParams params = new AirSwitchDeviceParams();
        // These filters are set before the type check, but only the SMOKE and AIR_SWITCH branches
        // send a request; for any other type nothing is sent and the spinner is not reset by a
        // result.
        if (!buildingId.equals("0")) {
            params.setBuildingId(buildingId);
        }
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        if (user != null && user.getOrgId() != null) {
            params.setOrgId(user.getOrgId().toString());
        }
        // Server pages are 1-based: pageIndex 0 sends "1" and pageIndex 2 sends "3".
        params.setCurrentPage("" + (pageIndex + 1));
        String url = null;
        if (monitorType == RealTimeMonitorType.SMOKE) {
            url = "http://maintenance.example/rmaw/real_time_monitor/real_time_data_first/{0}";
            url = MessageFormat.format(url, "21");
            realTimeRequest.execute(url, params.toString());
        } else if (monitorType == RealTimeMonitorType.AIR_SWITCH) {
            // "0" is not blank, so the initial gateway id is sent as the module filter until a
            // gateway is chosen.
            if (StringUtils.isNotBlank(selectedSourceId)) {
                params.setModuleId(selectedSourceId);
            }
            // 只查询空气开关产品线下的
            params.setSystemForm("22");
            url = "http://maintenance.example/rmaw/control/real_time_data_first";
            realTimeRequest.execute(url, params.toString());
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Opens the full-screen view only for points that have a non-zero display icon. Returning
        // false in every case leaves the list's default click handling in place.
        FireFightingDeviceVO gd = deviceAdapter.getGroup(groupPosition);
        if (gd == null) {
            return false;
        }
        MeasurePointVO pt = deviceAdapter.getChild(groupPosition, childPosition);
        if (pt == null || pt.getDisplayIcon() == null || pt.getDisplayIcon() == 0) {
            return false;
        }
        // The target screen gets the point alone, so the parent device's name and part name are
        // copied onto it first.
        pt.setDeviceName(gd.getName());
        pt.setDeviceImpPartName(gd.getImpPartName());
        Intent detail = new Intent(getActivity(), PointRecFullScreenActivity.class);
        detail.putExtra("extra_data", pt);
        detail.putExtra("extra_type", monitorType);
        startActivity(detail);
        getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGatewaySwitch:
                // Toggles the gateway dropdown and switches the tab background between its
                // selected and normal drawables to match.
                if (sourceList.getVisibility() == View.VISIBLE) {
                    sourceList.setVisibility(View.GONE);
                    gatewaySwitch.setBackgroundResource(R.drawable.dropdownmenu_menu_bg);
                } else {
                    sourceList.setVisibility(View.VISIBLE);
                    gatewaySwitch.setBackgroundResource(R.drawable.dropdownmenu_menu_selected_bg);
                }
                break;
            case R.id.tvTiming:
                Bundle bundle = new Bundle();
                bundle.putString("key_model_id", selectedSourceId);
                // The bundle is built before this check, but the timing screen opens only when at
                // least one device is loaded.
                if (deviceAdapter.getDatas() == null || deviceAdapter.getDatas().size() == 0) {
                    showToast("暂无数据");
                    return;
                }
                AirSwitchTimingTaskActivity.startForResult(getActivity(), AirSwitchTimingTaskActivity.class,
                        bundle, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creations, so views are set up and the first
        // load runs only once for each fragment instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_shishijiance_air, container, false);
            initViews();
            startInitialLoad();
        }
        // An Android view can have only one parent, so the kept root is detached from its old
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Drops queued point updates and cancels running work, so no callback updates the list
        // after destruction.
        messageHandler.removeMessages(MSG_UPDATE_POINTS);
        if (this.realTimeRequest != null) {
            realTimeRequest.cancelAll();
        }
        if (this.pollTask != null) {
            this.pollTask.stopTimer();
        }
        if (null != controlRequest) {
            controlRequest.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadMeasurePoints(final String deviceId) {
        // Set before the request and read again when the response arrives, so the response is
        // tagged with the device requested last.
        currentDeviceId = deviceId;
        DeviceParams params = new DeviceParams();
        params.setCurrentPage("" + (measurePage + 1));
        // The first call creates the runner. Later calls cancel whatever is in flight, so only one
        // device's points load at a time.
        if (pointDataRequest == null) {
            pointDataRequest = new ResDataTaskRunner(getActivity(), new ResultListener() {
                @Override
                public void onResult(ResData result) {
                    // Only successful, non-blank responses are forwarded; failures are dropped
                    // without a message, and the list keeps its current points.
                    if (result.getCode() == ResData.CODE_SUCCESS && !StringUtils.isBlank(result.getData())) {
                        Message msg = messageHandler.obtainMessage(MSG_UPDATE_POINTS);
                        Bundle data = new Bundle();
                        data.putString("extra_deviceid", currentDeviceId);
                        data.putString("extra_data", result.getData());
                        msg.setData(data);
                        messageHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            pointDataRequest.cancelAll();
        }
        String url = null;
        // SMOKE sends the device id as deviceId, while AIR_SWITCH sends the same id as partId;
        // other types send no request.
        if (monitorType == RealTimeMonitorType.SMOKE) {
            params.setDeviceId(deviceId);
            url = "http://maintenance.example/rmaw/real_time_monitor/real_time_data_second/{0}";
            url = MessageFormat.format(url, "21");
            pointDataRequest.execute(url, params.toString());
        } else if (monitorType == RealTimeMonitorType.AIR_SWITCH) {
            params.setPartId(deviceId);
            params.setSystemForm("22");
            url = "http://maintenance.example/rmaw/control/real_time_data_second";
            pointDataRequest.execute(url, params.toString());
        }
    }

    //属性变量改变之前重置属性变量，再调用下拉刷新操作
    @Override
    public void onRefresh() {
        // Resetting expandedPosition to -2 makes the next device list reopen group 0. Load-more is
        // re-enabled here, and the first page's size decides whether it stays on.
        expandedPosition = -2;
        pageIndex = 0;
        measurePage = 0;
        deviceAdapter.setLoadMoreDisabled(false);
        loadMoreHelper.setLoadMoreEnable(true);
        this.loadDevices();
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Saves the expanded index and the mode as an int, using the same "extra_navtype" key that
        // initViews reads from the arguments.
        outState.putInt("listExpandedPosition", expandedPosition);
        if (monitorType != null) {
            outState.putInt("extra_navtype", monitorType.getType());
        }
    }

    @Override
    public void loadMore(String limit) {
        // Despite its name, limit is the device id whose points need another page. The 500 ms
        // delay, together with the check in MessageHandler, keeps a stale request from running
        // after the user switches devices.
        Message msg = messageHandler.obtainMessage(MSG_REFRESH_POINTS);
        Bundle data = new Bundle();
        data.putString("extra_deviceid", limit);
        msg.setData(data);
        messageHandler.sendMessageDelayed(msg, 500);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Each value is restored only when its key is present, so missing keys keep the field
        // defaults.
        if (savedInstanceState.containsKey("listExpandedPosition")) {
            expandedPosition = savedInstanceState.getInt("listExpandedPosition");
        }
        if (savedInstanceState.containsKey("extra_navtype")) {
            monitorType = RealTimeMonitorType.getType(savedInstanceState.getInt("extra_navtype"));
        }
    }

    private void showPasswordDialog(MeasurePointVO point) {
        // One dialog is reused. If it is already showing, it is dismissed before being re-bound to
        // the new point.
        if (null == passwordDialog) {
            passwordDialog = new PasswordDialog(this.getActivity());
        } else if (passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        // A fresh listener captures this point, so confirming always acts on the point that was
        // tapped last.
        PasswordListener pwdlistener = new PasswordListener(point);
        passwordDialog.setConfirmListener(pwdlistener);
        passwordDialog.show();
    }


    private void sendControlCommand(MeasurePointVO point, String password, String controlType) {
        // Commands are not queued: while one is in flight, any new command is ignored.
        if (controlCallback == null) {
            controlCallback = new ControlCallback();
        } else if (controlRequest != null && !controlRequest.isIdle()) {
            return;
        }
        // The shared callback reads controlType when the result arrives, so it is set before
        // execute to match this command's toast.
        controlCallback.setControlType(controlType);
        if (null == controlRequest) {
            controlRequest = new ResDataTaskRunner(getActivity(), controlCallback);
        }
        // ControlCallback.onFinish hides this loading indicator and closes the password dialog
        // whether the command succeeded or failed.
        updateLoading("正在提交···");
        SwitchControlParams params = new SwitchControlParams();
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        if (user != null && user.getOrgId() != null) {
            params.setOrgId(user.getOrgId().toString());
        }
        params.setPointId(point.getId());
        params.setPointValue(point.getPointValue());
        params.setPassWord(password);
        params.setType(controlType);
        controlRequest.execute("http://maintenance.example/rmaw/measure_points/switch_control", params.toString());
    }

    RealTimeMonitorAdapter.ChildControlListener pointActionListener = new RealTimeMonitorAdapter.ChildControlListener() {
        @Override
        public void onChildControl(View v, MeasurePointVO point, String operation) {
            // Operation "5" asks for a password first; every other operation is sent straight away
            // without one.
            if ("5".equals(operation)) {
                showPasswordDialog(point);
            } else {
                sendControlCommand(point, null, operation);
            }
        }
    };

    class ControlCallback implements ResultListener {
        /**
         * Defaults to "5", the password-protected type, until sendControlCommand sets the type
         * actually sent.
         */
        String controlType = "5";

        public ControlCallback() {
        }

        public void setControlType(String col) {
            controlType = col;
        }

        @Override
        public void onFinish() {
            if (passwordDialog != null) {
                passwordDialog.dismiss();
            }
            hideLoading();
        }

        @Override
        public void onResult(ResData result) {
            String tlp = "";
            if ("3".equals(controlType)) {
                tlp = "消音";
            } else if ("4".equals(controlType)) {
                tlp = "复位";
            } else if ("9".equals(controlType)) {
                tlp = "自检";
            }
            if (result.getCode() != ResData.CODE_SUCCESS) {
                if ("5".equals(controlType)) {
                    showToast("您的操作已失败。");
                } else {
                    showToast(tlp + "下发失败！");
                }
            } else {
                if ("5".equals(controlType)) {
                    showToast("您的操作已成功。请等待数据更新");
                } else {
                    showToast(tlp + "下发成功！");
                }
                // After a successful command, the whole list reloads from page 1 so updated point
                // values show up.
                onRefresh();
            }
        }
    }

    class GatewayLoader implements LoadCallback<ResData> {

        @Override
        public ResData load() {
            String url = "http://maintenance.example/rmaw/control/gateway";
            // Fetches the gateway list in one request, passing 1 and 5000 to PaginationParams,
            // filtered by the user's organization when one is cached.
            BaseParams params = new PaginationParams(1, 5000);
            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if (user != null && user.getOrgId() != null) {
                params.setOrgId(user.getOrgId().toString());
            }
            return HttpClientUtil.getAuthWithParams(RealTimeMonitorFragment.this.getContext(), url, params.toString());
        }

        @Override
        public void onResult(final ResData result) {
            // On failure the server message is shown and no device load follows, so the list stays
            // empty.
            if (result.getCode() != ResData.CODE_SUCCESS) {
                showToast(result.getMessage());
                return;
            }
            List<PollutionSourceVO> poSource = parseList(result.getData(), PollutionSourceVO.class);
            // The first gateway becomes the selection and the dropdown title, so the first device
            // query is already filtered.
            if (poSource != null && poSource.size() > 0) {
                selectedSourceId = "" + poSource.get(0).getId();
                pollutionAdapter.setSelected(poSource.get(0));
                pollutionAdapter.clearAndAppendData(poSource);
                gatewaySwitch.setText(poSource.get(0).getName());
                pageIndex = 0;
            }
            // Runs even when no gateways came back; the device query then uses the default
            // selectedSourceId.
            loadMoreHelper.autoRefresh();
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Receives point responses and delayed load-more requests on the handler's thread. Every
     * change to the points of the expanded group goes through here.
     */
    class MessageHandler extends Handler {
        WeakReference<RealTimeMonitorFragment> fragmentRef;

        MessageHandler(RealTimeMonitorFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fragment is dereferenced below without a null check.
            RealTimeMonitorFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case MSG_REFRESH_POINTS: {
                    final Bundle options = msg.getData();
                    final String parentId = options.getString("extra_deviceid");
                    // Loads the next point page only if the user has not switched devices since
                    // the request was queued; measurePage is not reset, so this fetches the
                    // following page.
                    if (fragment.currentDeviceId.equals(parentId)) {
                        fragment.loadMeasurePoints(parentId);
                    }
                    break;
                }
                case MSG_UPDATE_POINTS:
                    try {
                        final Bundle data = msg.getData();
                        final String parentId = data.getString("extra_deviceid");
                        final String cached = data.getString("extra_data");
                        // Discards the response if nothing is expanded, or if the expanded group
                        // belongs to a different device than the one the response was for.
                        if (fragment.expandedPosition < 0) {
                            return;
                        }
                        FireFightingDeviceVO deviceVO = fragment.deviceAdapter.getGroup(fragment.expandedPosition);
                        if (!deviceVO.getId().equals(parentId)) {
                            return;
                        }
                        List<MeasurePointVO> pts = fragment.parseList(cached, MeasurePointVO.class);
                        if (pts != null) {
                            if (pts.size() > 0) {
                                for (int i = 0; i < fragment.deviceAdapter.getGroupCount(); i++) {
                                    FireFightingDeviceVO gd = fragment.deviceAdapter.getGroup(i);
                                    if (gd != null && gd.getId().equals(parentId)) {
                                        // The first page replaces the device's points and later
                                        // pages append. For example, after two pages measurePage
                                        // is 2, so a third response is appended.
                                        if (fragment.measurePage == 0) {
                                            gd.setMeasurePoints(pts);
                                        } else {
                                            gd.appendMeasurePoints(pts);
                                        }
                                        // The counter only advances when a matching device was
                                        // found and updated.
                                        fragment.measurePage++;
                                        fragment.deviceAdapter.postRefresh();
                                        break;
                                    }
                                }
                            } else {
                                // An empty page ends paging for this device: the adapter stops
                                // asking for more until another group expands or a refresh
                                // re-enables it.
                                fragment.deviceAdapter.setLoadMoreDisabled(true);
                                fragment.deviceAdapter.postRefresh();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
