/*
 * Shows one real-time monitor type as an expandable list, with devices as groups and each device's
 * measure points as children, and adds a building drop-down, a text filter, pull-to-refresh and
 * paged loading. initView wires the menu, adapter and list listeners, then initData calls
 * loadDevices. A first device page expands group 0, and the expand listener loads that device's
 * measure points. Point responses go through MonitorHandler, which applies them only while the
 * same device is still expanded. Control actions go through the password dialog or straight to
 * sendControlCommand, and any result triggers a full refresh.
 */
package com.calratro.iot.maintenance.activity.monitor.realtime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.monitor.PointRecFullScreenActivity;
import com.calratro.iot.maintenance.activity.monitor.adapter.FireFightingDeviceAdapter2;
import com.calratro.iot.maintenance.adapter.listener.FireFightingListListener;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.manager.timer.PeriodicTask;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.vo.BaseEntity;
import com.calratro.iot.maintenance.vo.ConditionVo;
import com.calratro.iot.maintenance.vo.FireFightingDeviceVO;
import com.calratro.iot.maintenance.vo.MeasurePointVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.RealTimeMonitorType;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.vo.params.DeviceParams;
import com.calratro.iot.maintenance.vo.params.SwitchControlParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.RDropmenu.RFilterQueryDropDownMenu;
import com.calratro.iot.maintenance.widget.dialog.PasswordDialog;
import com.hyg.dropdownmenu.DropDownMenu;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 三方系统相关的实时监测（消防系统，用电安全，监控中心等）
 */
public class RealTimeMonitorFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        ExpandableListView.OnChildClickListener,
        FireFightingDeviceAdapter2.OnLoadMoreListener {

    /**
     * Posted by the measure point callback with the device id and raw data in its bundle.
     * onDestroy removes pending ones.
     */
    private static final int MSG_POINTS_LOADED = 0x01;
    /**
     * Posted 500 ms after the adapter asks for more points. Pending ones are dropped each time a
     * group is expanded, so a request for the previous device never fires.
     */
    private static final int MSG_RELOAD_POINTS = 0x02;
    /**
     * Created on first loadDevices and reused. A new load cancels whatever it is still running.
     */
    private ResDataTaskRunner deviceRequest;
    private ImprovedSwipeLayout swipeLayout;
    private ExpandableListView listView;
    private View emptyView;
    private RFilterQueryDropDownMenu filterMenu;
    private View rootView;
    private FireFightingDeviceAdapter2 adapter = null;
    private PeriodicTask timer;
    private boolean started = false;
    /**
     * "0" means no building filter. Any other value is a building id taken from the drop-down and
     * sent with the device request.
     */
    private String buildingId = "0";
    /**
     * -2 means no group chosen since creation or the last refresh, so group 0 is expanded. -1
     * means the tracked group was collapsed. A value of 0 or more is the open group's position. It
     * survives through saveState/restoreState.
     */
    private int expandedGroupPosition = -2;
    /**
     * Set before each measure point request. The delayed reload and the point callback use it to
     * tell whether a response or reload still belongs to the current device.
     */
    private String selectedDeviceId;
    private ResDataTaskRunner measurePointRequest;
    private SwipeRefreshHelper loadMoreHelper;
    private RealTimeMonitorType monitorType = RealTimeMonitorType.ELECTRICALFIRE;
    /**
     * Number of device pages already applied. Requests ask for pageIndex + 1, so 0 fetches page 1.
     * It grows only after a non-empty page.
     */
    private int pageIndex = 0;
    /**
     * Same counting for the expanded device's measure points. It is reset to 0 on every expand and
     * refresh, and advanced by the handler after a non-empty page.
     */
    private int pointPageIndex = 0;
    private PasswordDialog passwordDialog;
    private ResDataTaskRunner switchRequest;
    /**
     * One callback shared by all switch commands. Its operationType is overwritten before each
     * send, and onResult uses it to choose the toast text.
     */
    SwitchCallback switchCallback;
    Handler handler = new MonitorHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initView and initData run only once
        // and the loaded list survives.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.expandlistview_filterquery, container, false);
            initView();
            initData();
        }
        // A View can have only one parent, so the kept root is detached from its old container
        // before being returned for reattachment.
        ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
        if (mViewGroup != null)
            mViewGroup.removeView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        started = false;
        // Drops queued point responses so none is applied to the list after destruction.
        handler.removeMessages(MSG_POINTS_LOADED);
        if (deviceRequest != null) {
            deviceRequest.cancelAll();
        }
        if (timer != null) {
            timer.stopTimer();
        }
        if(switchRequest != null){
            switchRequest.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Closes an open filter menu once the fragment is no longer user-visible. The null check
        // covers a hint arriving before onCreateView.
        if (!isVisibleToUser && filterMenu != null) {
            filterMenu.closeMenu();
        }
    }

    private void initView() {
        Bundle bundle = getArguments();
        // The argument picks the monitor type. Without it the field keeps the ELECTRICALFIRE
        // default.
        if (bundle != null && bundle.containsKey("extra_navtype")) {
            int navType = bundle.getInt("extra_navtype");
            monitorType = RealTimeMonitorType.getType(navType);
        }
        emptyView = rootView.findViewById(R.id.viewDataNull);
        filterMenu = rootView.findViewById(R.id.dropDownMenu);
        filterMenu.addMenuSelectListener(new DropDownMenu.OnDefultMenuSelectListener() {//下拉菜单选中事件
            @Override
            public void onSelectDefaultMenu(int position, int which, String item) {
                // Position 0 is the building menu. which 0 means all buildings and clears the
                // filter. which n picks getBuildings().get(n - 1), so which 3 gives index 2.
                switch (position) {
                    case 0:// 单位选择
                        String id = null;
                        if (which == 0) {
                            if (buildingId.equals("0")) {
                                // This break leaves the switch, so choosing the building already
                                // in effect sends no request.
                                break;
                            } else {
                                buildingId = "0";
                            }
                        } else {
                            id = getBuildings().get(which - 1).getId();
                            if (buildingId.equals(id)) {
                                break;
                            } else {
                                buildingId = id;
                            }
                        }
                        // A changed building cancels any running page request and restarts paging
                        // from page 1 with the new filter.
                        if (deviceRequest != null) {
                            deviceRequest.cancelAll();
                        }
                        pageIndex = 0;
                        loadDevices();
                        break;
                    default:
                        break;
                }
            }
        });
        filterMenu.addMenuToggleListener(new DropDownMenu.OnDefultMenuToggleListener() {
            @Override
            public void menuToggle(boolean open) {
                if (!open) {
                    hideKeyboard(filterMenu);
                }
            }
        });
        filterMenu.setConditionListener(new RFilterQueryDropDownMenu.ConditionListener() {//查询事件器
            @Override
            public void onConditionsChanged(List<ConditionVo> conditions) {
                // A single condition whose widget is 4 filters the loaded rows locally by the
                // first value of its map, with no request. Any other set of conditions reloads
                // from page 1.
                if (conditions != null && conditions.size() == 1
                        && conditions.get(0).getWidget() == 4) {
                    String[] keys = conditions.get(0).getMap().keySet().toArray(new String[conditions.get(0).getMap().size()]);
                    String txt = conditions.get(0).getMap().get(keys[0]);
                    adapter.getFilter().filter(txt);
                    hideKeyboard(filterMenu);
                } else {
                    if (deviceRequest != null) {
                        deviceRequest.cancelAll();
                    }
                    pageIndex = 0;
                    loadDevices();
                }
            }
        });
        adapter = new FireFightingDeviceAdapter2(getActivity(), this, monitorType);
        adapter.setDataChangeListener(new FireFightingListListener() {
            @Override
            public void onFireDevicesLoaded(List<FireFightingDeviceVO> vo) {
                if (vo == null || vo.size() == 0) {
                    // 无需处理
                } else {
                    // Restores the open group after the adapter's data changes. An empty list does
                    // nothing. The first branch runs only for a remembered position below 20 while
                    // fewer than 50 groups exist.
                    if (expandedGroupPosition >= 0 && expandedGroupPosition < 20 && adapter.getGroupCount() < 50) {
                        // 通过筛选过滤后，重新展开之前选中的组，如果该组已不存在，则展开第一组
                        boolean expandSelf = false;
                        int selfPosition = 0;
                        // If the remembered group still exists and already holds points, its
                        // points are copied onto the entry with the same id in getDatas().
                        // selfPosition counts the entries before it: an id found at the second
                        // entry gives selfPosition 1, and group 1 is expanded.
                        if (expandedGroupPosition < adapter.getGroupCount()) {
                            FireFightingDeviceVO selfItem = adapter.getGroup(expandedGroupPosition);
                            if (selfItem.getMeasurePoints() != null && selfItem.getMeasurePoints().size() > 0) {
                                // 遍历原有数据并更新
                                selfPosition = 0;
                                for (FireFightingDeviceVO group : adapter.getDatas()) {
                                    if (group.getId().equals(selfItem.getId())) {
                                        group.setMeasurePoints(selfItem.getMeasurePoints());
                                        expandSelf = true;
                                        break;
                                    }
                                    selfPosition++;
                                }
                            }
                        }
                        // Without a match, the remembered position is reopened if still in range,
                        // otherwise group 0. For example, position 5 with 3 groups opens group 0.
                        if (!expandSelf) {
                            if (adapter.getGroupCount() > expandedGroupPosition) {
                                // 展开之前选中的组
                                listView.expandGroup(expandedGroupPosition);
                            } else {
                                // 展开第一组
                                listView.expandGroup(0);
                            }
                        } else {
                            listView.expandGroup(selfPosition);
                        }
                    } else if (expandedGroupPosition == -2) {
                        listView.expandGroup(0);
                    } else {
                        //展开之前选中的组
                        if (adapter.getGroupCount() > expandedGroupPosition) {
                            if (expandedGroupPosition >= 0) {
                                listView.expandGroup(expandedGroupPosition);
                            }
                        } else {
                            listView.expandGroup(0);
                        }
                    }
                }
            }
        });
        adapter.setChildActionListener(new FireFightingDeviceAdapter2.OnChildActionListener() {
            @Override
            public void onChildAction(View v, MeasurePointVO data, String operation) {
                // Operation "5" needs a password, so the dialog collects it and resends with that
                // code. Every other operation is sent at once with a null password.
                if ("5".equals(operation)) {//密码控制
                    showPasswordDialog(data);
                } else {
                    sendControlCommand(data, null, operation);
                }
            }
        });
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        listView = rootView.findViewById(R.id.eListView);
        listView.setAdapter(adapter);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // 设置只展开一个列表项
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        listView.collapseGroup(i);
                    }
                }
                // The loop above collapses every other group first. The collapse listener only
                // resets state and stops the timer when the collapsed group equals
                // expandedGroupPosition, so the new position must be recorded after the loop.
                expandedGroupPosition = groupPosition;
                // For a real group, a pending delayed reload is cancelled, the adapter's
                // loading-more flag is cleared and the point page is reset. Points then load from
                // page 1 for the new device.
                BaseEntity vo = adapter.getGroup(groupPosition);
                if (vo == null) {
                    return;
                }
                // 清空之前的查询
                handler.removeMessages(MSG_RELOAD_POINTS);
                // 重置loadmore
                adapter.setLoadingMore(false);
                // 重置pageIndex
                pointPageIndex = 0;
                // 加载最新的监测点
                loadMeasurePoints(vo.getId());
            }
        });
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Only collapsing the tracked group clears the position. Collapsing some other
                // group changes nothing.
                if (expandedGroupPosition == groupPosition) {
                    expandedGroupPosition = -1;
                    if (timer != null) {
                        timer.stopTimer();
                    }
                }
            }
        });
        listView.setOnChildClickListener(this);
        // The helper adds paged loading to the swipe layout. It starts disabled and is enabled by
        // refresh or by a full device page.
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setLoadMoreEnable(false);
        // 下拉刷新监听器
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                RealTimeMonitorFragment2.this.onRefresh();
            }
        });
        // 加载更多监听器
        loadMoreHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Loading more uses the current pageIndex. After two applied pages it requests
                // page 3.
                RealTimeMonitorFragment2.this.loadDevices();
            }
        });
    }

    private void loadDevices() {
        // The runner and its callback are built once. Later calls only cancel a request still in
        // flight before sending the next one.
        if (deviceRequest == null) {
            deviceRequest = new ResDataTaskRunner(getActivity(), new ResultListener() {
                @Override
                public void onFinish() {
                    // Ends the pull-to-refresh spinner whatever the outcome.
                    swipeLayout.setRefreshing(false);
                }

                @Override
                public void onResult(ResData data) {
                    List<FireFightingDeviceVO> result = null;
                    if (data.getCode() == ResData.CODE_SUCCESS) {
                        result = parseList(data.getData(), FireFightingDeviceVO.class);
                    }
                    // For later pages, the footer's loading state is ended before the result is
                    // inspected, including on failure.
                    if (pageIndex != 0) {
                        loadMoreHelper.loadMoreComplete(true);
                    }
                    if (result != null && result.size() != 0) {
                        // 当成功获取到数据后隐藏空白布局
                        emptyView.setVisibility(View.GONE);
                        // Page 1 replaces the list and expands group 0. That fires onGroupExpand
                        // and loads the first device's points. A page shorter than 50 rows counts
                        // as the last: 50 rows enable load more, 37 disable it.
                        if (pageIndex == 0) {//非第一页加载时，不需要重新操作list
                            adapter.clearAndAppendData(result);
                            listView.expandGroup(0);//展开第一组
                            if (result.size() < 50) {
                                loadMoreHelper.setLoadMoreEnable(false);
                            } else {
                                loadMoreHelper.setLoadMoreEnable(true);
                            }
                        } else {
                            adapter.appendDatas(result);
                            // Appending can reset expansion, so the tracked group is reopened.
                            // After a collapse (-1) nothing is reopened.
                            if (expandedGroupPosition >= 0) {
                                listView.expandGroup(expandedGroupPosition);
                            }
                            // A short later page also marks the footer as having no more data.
                            // With 12 rows on page 3, loading stops and pageIndex becomes 3.
                            if (result.size() < 50) {
                                loadMoreHelper.setLoadMoreEnable(false);
                                loadMoreHelper.setNoMoreData();
                            } else {
                                loadMoreHelper.setLoadMoreEnable(true);
                            }
                        }
                        // The counter advances only here, after a non-empty page, so a failed or
                        // empty page is requested again next time.
                        pageIndex++;
                        return;
                    } else {
                        // A failed parse or request shows the server's message for codes 10001 and
                        // -9 and a generic network message otherwise. An empty list on a later
                        // page only ends paging and keeps the shown rows.
                        if (result == null) {
                            if (data.getCode() == 10001 || data.getCode() == -9) {
                                showToast(data.getMessage());
                            } else {
                                showToast("网络异常");
                            }
                        } else if (pageIndex != 0) {
                            loadMoreHelper.setNoMoreData();
                            loadMoreHelper.setLoadMoreEnable(false);
                        }
                    }
                    // On page 1, any failure or empty result clears the list, hides the footer and
                    // shows the empty view.
                    if (pageIndex == 0) {
                        adapter.clearDatas();//清数据
                        loadMoreHelper.setLoadMoreEnable(false);//第一次加载失败后，让那个加载footer在界面上消失
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Only one device request runs at a time. A busy runner is cancelled before the new
            // page is sent.
            if (!deviceRequest.isIdle()) {
                deviceRequest.cancelAll();
            }
        }
        // The building filter is added only when a specific building is chosen.
        BaseParams params = new BaseParams();
        if (!this.buildingId.equals("0")) {
            params.setBuildingId(this.buildingId);
        }
        // 添加单位条件
        UserCacheHelper helper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
        UserVO user = helper.getUser();
        if (user != null && user.getOrgId() != null) {
            params.setOrgId(user.getOrgId().toString());
        }
        // Pages sent to the server are 1-based. Below, each listed monitor type adds one system
        // form code. Any other type sends no system form filter.
        params.setCurrentPage(String.valueOf(pageIndex + 1));
        // 添加设备类型过滤
        if (monitorType == RealTimeMonitorType.ELECTRICALFIRE) {
            params.setSystemForms(new String[]{"15"});
        } else if (monitorType == RealTimeMonitorType.FIREPOWER) {
            params.setSystemForms(new String[]{"9"});
        } else if (monitorType == RealTimeMonitorType.SUPPLYPOWER) {
            params.setSystemForms(new String[]{"13"});
        } else if (monitorType == RealTimeMonitorType.INDUSTRIALGASES) {//工业气体
            params.setSystemForms(new String[]{"20"});
        } else if (monitorType == RealTimeMonitorType.FANPUMP) {//风泵
            params.setSystemForms(new String[]{"19"});
        } else if (monitorType == RealTimeMonitorType.CONTROL) {//中央控制室
            params.setSystemForms(new String[]{"14"});
        } else if (monitorType == RealTimeMonitorType.FLAMMABLE_GAS) {//可燃气体探测器
            params.setSystemForms(new String[]{"23"});
        }
        // The whole parameter object goes as its string form to the device endpoint. The response
        // arrives in the ResultListener built above.
        deviceRequest.execute("http://server.example/api/devices", params.toString());
    }

    @Override
    public void onRefresh() {
        // A refresh forgets the open group (-2), so group 0 is expanded again. Both page counters
        // restart, and load more is re-enabled until the first page decides again.
        expandedGroupPosition = -2;
        pageIndex = 0;
        pointPageIndex = 0;
        adapter.setLoadingMore(false);
        loadMoreHelper.setLoadMoreEnable(true);
        loadDevices();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Only opens the full-screen view. It always returns false.
        FireFightingDeviceVO vo = adapter.getGroup(groupPosition);
        if (vo == null) {
            return false;
        }
        MeasurePointVO child = adapter.getChild(groupPosition, childPosition);
        // Only points with a non-null, nonzero display icon open. The device's name and part name
        // are copied onto the point so the full-screen screen gets them with the single extra.
        if (child != null && child.getDisplayIcon() != null && child.getDisplayIcon() != 0) {
            child.setDeviceName(vo.getName());
            child.setDeviceImpPartName(vo.getImpPartName());
            Intent intent = new Intent(getActivity(), PointRecFullScreenActivity.class);
            intent.putExtra("extra_data", child);
            intent.putExtra("extra_type", monitorType);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
        }
        return false;
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // The expanded position and monitor type are saved. restoreState reads them back under the
        // same keys.
        outState.putInt("listExpandedPosition", expandedGroupPosition);
        if (monitorType != null)
            outState.putInt("extra_navtype", monitorType.getType());
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Each value is restored only if its key is present, so missing keys keep the current or
        // default values.
        if (savedInstanceState.containsKey("listExpandedPosition")) {
            expandedGroupPosition = savedInstanceState.getInt("listExpandedPosition");
        }
        if (savedInstanceState.containsKey("extra_navtype")) {
            int navType = savedInstanceState.getInt("extra_navtype");
            monitorType = RealTimeMonitorType.getType(navType);
        }
    }


    private void initData() {
        // Only the control-room and supply-power types make the adapter controllable. The other
        // types get no control actions.
        if (monitorType == RealTimeMonitorType.CONTROL
                || monitorType == RealTimeMonitorType.SUPPLYPOWER) {// 中控 电网
            adapter.setControllable(true);
        }
        // Buildings for the drop-down are requested, then device page 1.
        loadBuildings();
        loadDevices();
    }


    private void loadMeasurePoints(String deviceId) {
        // Recorded before the request so the response, the load-more debounce and the handler can
        // match it against the current device.
        selectedDeviceId = deviceId;
        DeviceParams params = new DeviceParams();
        params.setDeviceId(deviceId);
        // 添加分页信息
        params.setCurrentPage(String.valueOf(pointPageIndex + 1));
        // One runner serves every device. Later calls cancel the previous request, so only the
        // latest device's points are in flight.
        if (measurePointRequest == null) {
            measurePointRequest = new ResDataTaskRunner(getActivity(),
                    new ResultListener() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onResult(ResData data) {
                            // Only a successful, non-blank response is forwarded. Failures and
                            // blank data are ignored without a message.
                            if (data.getCode() == ResData.CODE_SUCCESS) {
                                if (StringUtils.isBlank(data.getData())) {
                                    return;
                                }
                                // Parsing and applying happen in MonitorHandler, tagged with
                                // selectedDeviceId as it is when the response arrives.
                                Message message = handler.obtainMessage(MSG_POINTS_LOADED);
                                Bundle bundle = new Bundle();
                                bundle.putString("extra_deviceid", selectedDeviceId);
                                bundle.putString("extra_data", data.getData());
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        }
                    });
        } else {
            measurePointRequest.cancelAll();
        }
        // 添加设备类型过滤
        if (monitorType == RealTimeMonitorType.ELECTRICALFIRE) {
            params.setSystemForms(new String[]{"15"});
        } else if (monitorType == RealTimeMonitorType.FIREPOWER) {
            params.setSystemForms(new String[]{"9"});
        } else if (monitorType == RealTimeMonitorType.SUPPLYPOWER) {
            params.setSystemForms(new String[]{"13"});
        } else if (monitorType == RealTimeMonitorType.INDUSTRIALGASES) {//工业气体
            params.setSystemForms(new String[]{"20"});
        } else if (monitorType == RealTimeMonitorType.FANPUMP) {//风泵
            params.setSystemForms(new String[]{"19"});
        } else if (monitorType == RealTimeMonitorType.CONTROL) {//中央控制室
            params.setSystemForms(new String[]{"14"});
        } else if (monitorType == RealTimeMonitorType.FLAMMABLE_GAS) {//可燃气体探测器
            params.setSystemForms(new String[]{"23"});
        }
        // Uses the same monitor-type-to-system-form mapping as loadDevices. The page comes from
        // pointPageIndex.
        measurePointRequest.execute("http://server.example/api/measure_points", params.toString());
    }

    @Override
    public void onLoadMore(String deviceId) {
        // Called by the adapter when its point list needs more. The 500 ms delay lets a group
        // expand, which removes pending reloads, cancel this before it fires.
        Message message = handler.obtainMessage(MSG_RELOAD_POINTS);
        Bundle bundle = new Bundle();
        bundle.putString("extra_deviceid", deviceId);
        message.setData(bundle);
        handler.sendMessageDelayed(message, 500);
    }

    private void showPasswordDialog(MeasurePointVO data) {
        // One dialog is reused. If it is already showing, it is dismissed and shown again for the
        // new point.
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(getActivity());
        } else if (passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        // A new listener is set on each show, so the confirmed password is bound to the point last
        // tapped.
        passwordDialog.setConfirmListener(new PasswordConfirmListener(data));
        passwordDialog.show();
    }

    private void sendControlCommand(MeasurePointVO data, String password, String operationType) {
        // The first command creates the shared callback. Afterwards, a new command is silently
        // dropped while a switch request is still running.
        if (switchCallback == null) {
            switchCallback = new SwitchCallback();
        } else {
            if (switchRequest != null && !switchRequest.isIdle()) {
                return;
            }
        }
        // The type must be set before execute because the shared callback reads it only when the
        // response arrives.
        switchCallback.setOperationType(operationType);
        if (switchRequest == null) {
            switchRequest = new ResDataTaskRunner(getActivity(),switchCallback);
        }
        // The loading indicator and the password dialog are both closed in
        // SwitchCallback.onFinish.
        updateLoading("正在提交···");
        SwitchControlParams params = new SwitchControlParams();
        UserCacheHelper helper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
        UserVO user = helper.getUser();
        if(user != null && user.getOrgId() != null){
            params.setOrgId(user.getOrgId().toString());
        }
        // The point's id and current value go with the command. The password is null for every
        // operation except "5".
        params.setPointId(data.getId());
        params.setPointValue(data.getPointValue());
        params.setPassWord(password);
        params.setType(operationType);
        switchRequest.execute("http://server.example/api/measure_points/switch_control",params.toString());
    }

    /**
     * 密码确认回调
     * */
    class PasswordConfirmListener implements PasswordDialog.OnPasswordConfirmListener {

        MeasurePointVO measurePoint;

        /**
         * Keeps the point tapped when the dialog was opened, for use on confirm.
         */
        public PasswordConfirmListener(MeasurePointVO mpoint) {
            measurePoint = mpoint;
        }

        @Override
        public void onConfirm(View v, String password) {
            // A blank password shows a prompt and sends nothing, so the dialog stays open for
            // another try.
            if (StringUtils.isBlank(password)) {
                showToast("请输入密码");
                return;
            }
            // The point is resent with operation "5" and the entered password through the same
            // single-request guard.
            sendControlCommand(measurePoint, password, "5");
        }

    }

    /**
     * 监测点状态控制接口回调
     * */
    class SwitchCallback implements ResultListener {

        /**
         * Starts as "5" and is replaced by setOperationType before every request.
         */
        String operationType = "5";

        public SwitchCallback(){

        }

        public void setOperationType(String operationType) {
            this.operationType = operationType;
        }

        @Override
        public void onFinish() {
            // Runs after any outcome: it closes the password dialog if one exists and removes the
            // loading indicator.
            if(passwordDialog != null){
                passwordDialog.dismiss();
            }
            hideLoading();
        }

        @Override
        public void onResult(ResData data) {
            // A label is chosen for operations "3", "4" and "9". Any other code leaves it empty,
            // so the toast shows only the result wording.
            String stateStr = "";
            if("3".equals(operationType)){
                stateStr = "消音";
            }else if("4".equals(operationType)){
                stateStr = "复位";
            }else if("9".equals(operationType)){
                stateStr = "自检";
            }
            // On failure, operation "5" gets its own message and the others get label plus failure
            // text. The list is then refreshed.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                if ("5".equals(operationType)) {// 密码控制
                    showToast("您的操作已失败。");
                } else {
                    showToast(stateStr + "下发失败！");
                }
                onRefresh();
                return;
            }
            if ("5".equals(operationType)) {// 密码控制
                showToast("您的操作已成功。请等待数据更新");
            } else {
                showToast(stateStr + "下发成功！");
            }
            // On success, the list is also refreshed from page 1 with group 0 reopened, so the new
            // point states are fetched.
            onRefresh();
        }
    }

    class MonitorHandler extends Handler {

        /**
         * Holds the fragment weakly and uses it to parse point data. List state is read through
         * the enclosing fragment's fields.
         */
        WeakReference<RealTimeMonitorFragment2> fragmentRef;

        MonitorHandler(RealTimeMonitorFragment2 fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final RealTimeMonitorFragment2 fragment = fragmentRef.get();
            switch (msg.what) {
                case MSG_POINTS_LOADED://加载待测点
                    try {
                        Bundle bundle = msg.getData();
                        String deviceId = bundle.getString("extra_deviceid");
                        String data = bundle.getString("extra_data");
                        // No group is open, so the response is discarded.
                        if (expandedGroupPosition < 0) {
                            return;
                        }
                        FireFightingDeviceVO fireItem = adapter.getGroup(expandedGroupPosition);
                        // The response is applied only if the group now open belongs to the device
                        // it was requested for. A reply for a previously expanded device is
                        // ignored.
                        if (fireItem.getId().equals(deviceId)) {// 如果所展开的组发生了改变，则不做任何处理
                            List<MeasurePointVO> result = fragment.parseList(data, MeasurePointVO.class);
                            if (result != null) {
                                if (result.size() > 0) {
                                    boolean exist = false;
                                    // The matching group is searched by id. On page 1 its points
                                    // are replaced, on later pages appended. The page counter then
                                    // advances, so the next load-more asks for the following page.
                                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                                        FireFightingDeviceVO vo = adapter.getGroup(i);
                                        if (vo != null && vo.getId().equals(deviceId)) {
                                            // 加载更多时，将数据直接追加到对应组
                                            if (pointPageIndex == 0) {
                                                vo.setMeasurePoints(result);
                                            } else {
                                                vo.appendMeasurePoints(result);
                                            }
                                            pointPageIndex++;
                                            exist = true;
                                            break;
                                        }
                                    }
                                    if (exist) {
                                        adapter.refreshView();
                                    }
                                } else {
                                    // An empty page sets the adapter's loading-more flag and
                                    // redraws without advancing pointPageIndex.
                                    adapter.setLoadingMore(true);
                                    adapter.refreshView();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or lookup exception is printed and swallowed, so one bad
                        // response leaves the list as it was.
                        e.printStackTrace();
                    }
                    break;
                case MSG_RELOAD_POINTS://更新待测点时要保证selectedDeviceId==deviceId
                    String deviceId = msg.getData().getString("extra_deviceid");
                    // A delayed reload runs only if its device is still the selected one.
                    // Otherwise it is dropped.
                    if (selectedDeviceId.equals(deviceId)) {
                        loadMeasurePoints(deviceId);
                    }
                    break;
            }
        }
    }
}
