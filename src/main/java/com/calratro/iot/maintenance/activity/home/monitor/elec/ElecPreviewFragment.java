/*
 * Shows a paged, searchable list of devices of type "hl" for the project cached as the user's
 * selected department, optionally narrowed to one switch room. From each row the user can expand
 * it, open chart screens, or send close and open switch commands. onCreateView inflates the view
 * once, and initData seeds the room menu and starts a refresh; pull-to-refresh, search, room
 * choice and load-more all go through loadData. Expanding a row or a successful switch command
 * runs loadRealTimeData, whose two responses are stored on the row and read back by the row's
 * switch controls.
 */
package com.calratro.iot.maintenance.activity.home.monitor.elec;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.monitor.ElecMonitorCircuitsActivity;
import com.calratro.iot.maintenance.activity.home.monitor.ElecMonitorCircuitsGraphFullScreenActivity;
import com.calratro.iot.maintenance.activity.home.monitor.ElecMonitorPowerFullScreenActivity;
import com.calratro.iot.maintenance.activity.home.monitor.ElecMonitorTransformerFullScreenActivity;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.NewElecMonitorCircuitsAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.comm.PopMenuWindow;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.event.PointGroup;
import com.calratro.iot.maintenance.task.BatchCallback;
import com.calratro.iot.maintenance.task.BatchStatusTaskRunner;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.ControlValueVO;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.ElecTransformerVO;
import com.calratro.iot.maintenance.vo.MeasurePointVO;
import com.calratro.iot.maintenance.vo.PopMenuVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.SwitchroomVO;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.ElecParams;
import com.calratro.iot.maintenance.vo.params.SwitchControlParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.SearchEditText;
import com.calratro.iot.maintenance.widget.dialog.PasswordDialog;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 配电房设备预览
 */
public class ElecPreviewFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Inflated only once and kept across view recreation; onCreateView detaches it from any
     * previous parent before returning it again.
     */
    private View rootView;
    private TextView leftMenuText;
    private SearchEditText searchEdit;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private NewElecMonitorCircuitsAdapter adapter;
    private View emptyView;
    /**
     * Single runner for list loads, created on the first loadData and then reused. Its idle state
     * blocks overlapping loads, and onDestroyView cancels it.
     */
    private GenericTaskRunner<ResData> requestHandle;
    /**
     * Single loader whose page, page size and load type are overwritten before every run, so only
     * one set of list parameters exists at a time.
     */
    private ElecDataLoader dataLoader;
    /**
     * 重要部位菜单列表
     */
    private List<PopMenuVO> popMenuItems = new ArrayList<>();
    /**
     * 列表数据
     */
    private List<ElecTransformerVO> transformers = new ArrayList<>();
    /**
     * 测点列表
     */
    private List<MeasurePointVO> measurePoints = new ArrayList<>();

    /**
     * Set to the position picked in the room menu; position 0 is the "全部" entry that initData adds
     * first.
     */
    private int selectedSwitchroomIndex = 0;
    /**
     * 选中的菜单项
     */
    private PopMenuVO selectedSwitchroom;
    /**
     * Built on the first tap from popMenuItems and reused afterwards; its item listener is set
     * again on every open.
     */
    private PopMenuWindow switchroomPopMenu;
    /**
     * Room-list request, started once from initData; its result only adds entries to popMenuItems.
     */
    private ResDataTaskRunner switchroomRequest;
    /**
     * One dialog serves every close and open command. Its confirm listener is replaced per
     * command, and SwitchControlCallback.onFinish dismisses it after the request ends.
     */
    private PasswordDialog confirmDialog;
    /**
     * Reused callback; sendSwitchControl overwrites its type, target value and row before each
     * request.
     */
    private SwitchControlCallback switchControlCallback;
    /**
     * Created once; while it is busy, sendSwitchControl drops any new command instead of queueing
     * it.
     */
    private ResDataTaskRunner switchControlRequest;
    /**
     * Replaced with a new runner on every loadRealTimeData call.
     */
    private BatchStatusTaskRunner realTimeRequest;

    /**
     * Must run after initView, because it uses searchEdit and swipeLayout. The "全部" item is added
     * before the room request starts, so it stays at index 0 ahead of the rooms that the callback
     * appends. Index 0 is what showSwitchroomMenu treats as no filter.
     */
    private void initData() {
        searchEdit.setHint("请输入设备名称");
        popMenuItems.add(new PopMenuVO("全部", "0", true));
        loadSwitchrooms();
        // 自动刷新以加载列表数据
        swipeLayout.autoRefresh();
    }

    /**
     * Finds the views and installs every listener. The adapter is created here, before initData
     * triggers the first refresh that fills it.
     */
    private void initView() {
        searchEdit = rootView.findViewById(R.id.edtSearch);
        leftMenuText = rootView.findViewById(R.id.tvLeftMenu);
        leftMenuText.setOnClickListener(this);
        leftMenuText.setVisibility(View.VISIBLE);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred,
                R.color.green);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        emptyView = rootView.findViewById(R.id.viewDataNull);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new NewElecMonitorCircuitsAdapter(0);
        recyclerView.setAdapter(adapter);
        // Load-more stops the refresh spinner and asks for the next page. If a list request is
        // still running, loadData returns without doing anything.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);

        // One listener serves every clickable child in a row and branches on the view id. The row
        // is looked up by position in the adapter's current data.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The callback's adapter parameter shadows the field, so the fragment's own
                // adapter is reached through ElecPreviewFragment.this.
                ElecTransformerVO item = (ElecTransformerVO) ElecPreviewFragment.this.adapter.getData().get(position);
                if(item==null)return;
                if (view.getId() == R.id.tvName) {
                    // the row's name opens its circuit screen
                    Intent intent = new Intent(getContext(), ElecMonitorCircuitsActivity.class);
                    intent.putExtra("extra_data", item);
                    startActivity(intent);
                } else if (view.getId() == R.id.ivOpen) {
                    // The adapter keeps a single selected position. Tapping the icon on the
                    // selected row collapses it with -1; tapping another row selects it and
                    // fetches that row's real-time data.
                    if (ElecPreviewFragment.this.adapter.getSelectedPosition() == position) {
                        ElecPreviewFragment.this.adapter.setSelectedPosition(-1);
                    } else {
                        ElecPreviewFragment.this.adapter.setSelectedPosition(position);
                        loadRealTimeData(item);
                    }
                } else if (view.getId() == R.id.tvSwitchPointName) {
                    // Index 1 holds the control-value response from loadRealTimeData's second URL.
                    // It exists only after that batch has returned for this row.
                    ResData resData = item.getResult()[1];
                    if (resData != null && resData.getCode() == ResData.CODE_SUCCESS) {
                        ControlValueVO controlValueVO = (ControlValueVO) parseObject(resData.getData(), ControlValueVO.class);
                        List<PopMenuVO> menuItems = new ArrayList<>();
                        if (controlValueVO != null) {
                            // One menu entry is made per non-null kg point, using the point's name
                            // and value. The entry at the row's stored selectedValuePosition is
                            // marked as chosen.
                            List<MeasurePointVO> kgList = controlValueVO.getKg();
                            controlValueVO.getKz();
                            if (kgList != null && kgList.size() > 0) {
                                for (int i = 0; i < kgList.size(); i++) {
                                    MeasurePointVO point = kgList.get(i);
                                    if (point != null) {
                                        if (i == item.getSelectedValuePosition()) {
                                            menuItems.add(new PopMenuVO(point.getName(), point.getPointValue(), true));
                                        } else {
                                            menuItems.add(new PopMenuVO(point.getName(), point.getPointValue(), false));
                                        }
                                    }
                                }
                            }
                        }
                        // The menu is anchored to the tapped name view and built again on every
                        // tap.
                        PopMenuWindow popMenu = new PopMenuWindow(getActivity(), menuItems, view);
                        popMenu.setOnItemClickListener(new PopMenuWindow.OnMenuItemClickListener() {
                            @Override
                            public void onItemClick(PopMenuVO menuItem, int selectedPosition) {
                                // The row is read again by position when an entry is picked. The
                                // row stores the picked index, and the whole list redraws so the
                                // adapter can show the new choice.
                                ElecTransformerVO item = (ElecTransformerVO) ElecPreviewFragment.this.adapter.getData().get(position);
                                item.setSelectedValuePosition(selectedPosition);
                                ElecPreviewFragment.this.adapter.notifyDataSetChanged();
                            }
                        });
                        popMenu.show();
                    }
                } else if (view.getId() == R.id.btnShut) {
                    // Closing uses only the first kz control point, with target value "1". If the
                    // control response is missing or failed, or kz is empty, nothing happens.
                    ResData resData = item.getResult()[1];
                    if (resData != null && resData.getCode() == ResData.CODE_SUCCESS) {
                        ControlValueVO controlValueVO = (ControlValueVO) parseObject(resData.getData(), ControlValueVO.class);
                        if (controlValueVO != null) {
                            List<MeasurePointVO> kzList = controlValueVO.getKz();
                            if (kzList != null && kzList.size() > 0) {
                                // 闭合
                                showPasswordDialog(kzList.get(0), "1", item);

                            }
                        }
                    }

                } else if (view.getId() == R.id.btnDivide) {
                    // Opening mirrors closing: the same first kz point, but with target value "0".
                    ResData resData = item.getResult()[1];
                    if (resData != null && resData.getCode() == ResData.CODE_SUCCESS) {
                        ControlValueVO controlValueVO = (ControlValueVO) parseObject(resData.getData(), ControlValueVO.class);
                        if (controlValueVO != null) {
                            List<MeasurePointVO> kzList = controlValueVO.getKz();
                            if (kzList != null && kzList.size() > 0) {
                                // 断开
                                showPasswordDialog(kzList.get(0), "0", item);

                            }
                        }
                    }
                } else if (view.getId() == R.id.ivPowerGraph) {
                    // Each chart icon opens a full-screen screen with the row as "extra_data".
                    // "key_type" and "extra_type" tell that screen which series to plot.
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ElecMonitorPowerFullScreenActivity.class);
                    intent.putExtra("extra_data", item);
                    intent.putExtra("key_type", "circuits");
                    startActivity(intent);
                } else if (view.getId() == R.id.ivVoltageGraph) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ElecMonitorTransformerFullScreenActivity.class);
                    intent.putExtra("extra_data", item);
                    intent.putExtra("key_type", "circuits");
                    intent.putExtra("extra_type", "dy");
                    startActivity(intent);
                } else if (view.getId() == R.id.ivElectricityGraph) {
                    Intent intent = new Intent(getContext(), ElecMonitorCircuitsGraphFullScreenActivity.class);
                    intent.putExtra("extra_data", item);
                    intent.putExtra("extra_type", "dl");
                    startActivity(intent);
                } else if (view.getId() == R.id.ivTempGraph) {
                    Intent intent = new Intent(getContext(), ElecMonitorCircuitsGraphFullScreenActivity.class);
                    intent.putExtra("extra_data", item);
                    intent.putExtra("extra_type", "gtwd");
                    Bundle extras = new Bundle();
                    // The temperature chart also receives measurePoints, which starts as an empty
                    // ArrayList and is later replaced by the points of the sticky PointGroup
                    // event.
                    extras.putSerializable("extra_datas", (Serializable) measurePoints);
                    intent.putExtras(extras);
                    startActivity(intent);
                } else if (view.getId() == R.id.ivHumidity) {
                    Intent intent = new Intent(getContext(), ElecMonitorCircuitsGraphFullScreenActivity.class);
                    intent.putExtra("extra_data", item);
                    intent.putExtra("extra_type", "sd");
                    startActivity(intent);
                } else if (view.getId() == R.id.ivLeakElecGraph) {
                    Intent intent = new Intent(getContext(), ElecMonitorCircuitsGraphFullScreenActivity.class);
                    intent.putExtra("extra_data", item);
                    intent.putExtra("extra_type", "ld");
                    startActivity(intent);
                } else if (view.getId() == R.id.ivQuantityGraph) {
                    Intent intent = new Intent(getContext(), ElecMonitorCircuitsGraphFullScreenActivity.class);
                    intent.putExtra("extra_data", item);
                    intent.putExtra("extra_type", "ddl");
                    startActivity(intent);
                }
            }

        });
        // Searching takes the refresh path; ElecDataLoader.load reads the search text at run time.
        searchEdit.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                onRefresh();
            }
        });
    }

    /**
     * Fetches the switch rooms for the cached selected project and adds each non-null room to
     * popMenuItems, using its name and id. A failed or empty response leaves only "全部". Entries
     * are only appended, never cleared, and this runs once per inflated root view through
     * initData.
     */
    private void loadSwitchrooms() {
        switchroomRequest = new ResDataTaskRunner(getActivity(), new ResultListener() {
            @Override
            public void onResult(ResData resData) {
                if (resData.getCode() == ResData.CODE_SUCCESS) {
                    List<SwitchroomVO> switchroomVOs = parseList(resData.getData(), SwitchroomVO.class);
                    if (switchroomVOs != null && switchroomVOs.size() > 0) {
                        for (SwitchroomVO switchroomVO : switchroomVOs) {
                            if (switchroomVO != null) {
                                popMenuItems.add(new PopMenuVO(switchroomVO.getName(), switchroomVO.getId(), false));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
        // the rooms of the selected project, whose circuits the list shows
        ElecParams params = new ElecParams();
        // The selected project is cached per account name, read from prefs under "accName". With
        // no cached entry or no orgId, the request is sent without an orgId.
        UserCacheVo selected = BFactoryHelper.getBFactory().getBean(CacheDao.class)
                .findCache(getPrefs().getString("accName", ""), UserCacheType.SELECTEDDEPARTMENT);
        DepartmentsVo project = selected == null ? null : (DepartmentsVo) parseObject(selected.getValue(), DepartmentsVo.class);
        if (project != null && project.getOrgId() != null) {
            params.setOrgId(project.getOrgId() + "");
        }
        params.setImportantPartType(12L);
        switchroomRequest.execute("http://api.example/rmaw/important_parts", params.toString());
    }

    /**
     * Being sticky, an event posted before register() is still delivered when onCreateView
     * registers. Only events named "event_refrsh" replace measurePoints, which are later passed to
     * the temperature chart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(PointGroup event) {
        if (event != null) {
            if ("event_refrsh".equals(event.name)) {
                measurePoints = event.getPoints();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The left menu text is the only view this listener is attached to.
        if (v.getId() == R.id.tvLeftMenu) {
            showSwitchroomMenu(v);
        }
    }

    /**
     * initView and initData run only when rootView is still null, so recreating the view keeps the
     * existing list and its listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_preview,
                    container, false);
            initView();
            initData();
        }
        // onDestroyView unregisters, so the fragment has to register again each time its view is
        // recreated; the check prevents a double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cached view may still sit in the old container. An Android view can have only one
        // parent, so it must be removed before the framework attaches it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Undoes what onCreateView set up: cancels the list runner's tasks and unregisters from
        // EventBus before the view goes away.
        if (requestHandle != null) {
            requestHandle.cancelAll();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Position 0 clears the room filter and puts the prompt text back. Any other position stores
     * the picked item, whose name load() sends as importantName. Either choice starts a refresh.
     */
    private void showSwitchroomMenu(View view) {
        if (switchroomPopMenu == null) {
            switchroomPopMenu = new PopMenuWindow(getActivity(),
                    popMenuItems, view);
        }
        switchroomPopMenu
                .setOnItemClickListener(new PopMenuWindow.OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(PopMenuVO menuItem, int selectedPosition) {
                        selectedSwitchroomIndex = selectedPosition;
                        if (selectedPosition == 0) {
                            leftMenuText.setText("请选择所属配电室");
                            selectedSwitchroom = null;
                        } else {
                            selectedSwitchroom = menuItem;
                            leftMenuText.setText(menuItem.getName());
                        }
                        onRefresh();

                    }
                });
        switchroomPopMenu.show();
    }

    /**
     * Load-more stays off during a refresh so the two cannot overlap; ElecDataLoader.onFinish
     * turns it back on.
     */
    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        loadData(LoadDataType.REFRESH);
    }


    /**
     * The first call only creates the loader. Later calls return at once while the runner is busy,
     * so that request is dropped rather than queued.
     */
    private void loadData(LoadDataType dataType) {
        if (dataLoader == null) {
            dataLoader = new ElecDataLoader();
        } else {
            if (requestHandle != null) {
                if (!requestHandle.isIdle()) {
                    return;
                }
            }
        }
        dataLoader.setLoadType(dataType);
        // Load-more asks the adapter for nextPage with getPageSize. A refresh starts over from
        // getInitialPage with getOffset as the size.
        if (dataType == LoadDataType.LOADMORE) {
            dataLoader.setPage(adapter.nextPage());
            dataLoader.setPageSize(adapter.getPageSize());
        } else {
            dataLoader.setPage(adapter.getInitialPage());
            dataLoader.setPageSize(adapter.getOffset());
        }
        // The runner is bound to the single dataLoader, so reusing it always runs with the
        // loader's latest settings.
        if (requestHandle == null) {
            requestHandle = new GenericTaskRunner<>(dataLoader);
        }
        requestHandle.execute();
    }

    /**
     * 显示合闸确认对话框
     */
    private void showPasswordDialog(MeasurePointVO point, String pointValue, ElecTransformerVO item) {
        // If the dialog is already showing, it is dismissed before its listener is replaced. The
        // new listener then carries the current point, target value and row.
        if (confirmDialog == null) {
            confirmDialog = new PasswordDialog(getContext());
        } else if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog.setConfirmListener(new PasswordConfirmListener(point, pointValue, item));
        confirmDialog.show();
    }

    /**
     * Holds one command's context. The field named password actually holds the switch target
     * value, "1" or "0", passed in by showPasswordDialog. The password the user types arrives
     * separately as onConfirm's argument.
     */
    class PasswordConfirmListener implements PasswordDialog.OnPasswordConfirmListener {
        String password;
        MeasurePointVO point;
        ElecTransformerVO item;

        public PasswordConfirmListener(MeasurePointVO point) {
            this.point = point;
        }

        public PasswordConfirmListener(MeasurePointVO point, String password) {
            this.point = point;
            this.password = password;
        }

        public PasswordConfirmListener(MeasurePointVO point, String password,ElecTransformerVO item) {
            this.point = point;
            this.password = password;
            this.item=item;

        }


        @Override
        public void onConfirm(View view, String password) {
            // A blank entry only shows a toast and leaves the dialog open. Otherwise the command
            // goes out with type "5" and the stored target value, and the dialog stays open until
            // SwitchControlCallback.onFinish.
            if (StringUtils.isBlank(password)) {
                showToast("请输入密码");
                return;
            } else {
                sendSwitchControl(point, password, "5",this.password,item);
            }
        }
    }

    /**
     * 发送闭合/断开指令
     */
    private void sendSwitchControl(MeasurePointVO point, String pwd, String type, String pointValue, ElecTransformerVO item) {
        // Same guard as loadData: while a command request is running, a new command is dropped.
        // The callback is given the type, value and row before execute, so onResult knows which
        // row to reload.
        if (switchControlCallback == null) {
            switchControlCallback = new SwitchControlCallback();
        } else {
            if (switchControlRequest != null) {
                if (!switchControlRequest.isIdle()) {
                    return;
                }
            }
        }
        switchControlCallback.setResultType(type);
        switchControlCallback.setPointValue(pointValue);
        switchControlCallback.setTransformer(item);
        if (switchControlRequest == null) {
            switchControlRequest = new ResDataTaskRunner(this.getContext(), switchControlCallback);
        }
        // The loading indicator shown here is hidden in SwitchControlCallback.onFinish, on both
        // success and failure.
        updateLoading("正在提交···");
        SwitchControlParams params = new SwitchControlParams();
        // rmOrgId comes from the cached user, while orgId comes from the row being switched.
        UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
        com.calratro.iot.maintenance.vo.UserVO user = userCacheHelper.getUser();
        if (user != null && user.getOrgId() != null) {
            params.setRmOrgId(user.getOrgId().toString());
        }
        ElecTransformerVO elecTransformerVO = item;
        String orgId = elecTransformerVO.getOrgId() + "";
        params.setOrgId(orgId);
        if (point != null) {
            params.setPointId(point.getId());
        }
        params.setPointValue(pointValue);
        params.setPassWord(pwd);
        params.setType(type);
        switchControlRequest.execute("http://api.example/rmaw/network_monitor/switch_control", params.toString());
    }

    /**
     * Toasts appear only when resultType is "5", the only type sendSwitchControl is called with
     * here. On success it reloads that row's real-time data so the new switch state is shown.
     */
    class SwitchControlCallback implements ResultListener {
        String resultType = "5";
        ElecTransformerVO transformer;
        String pointValue;

        public ElecTransformerVO getTransformer() {
            return transformer;
        }

        public SwitchControlCallback() {
        }

        @Override
        public void onResult(ResData resData) {
            if (resData.getCode() == ResData.CODE_SUCCESS) {
                if ("5".equals(resultType)) {
                    ElecPreviewFragment.this.showToast("您的操作已成功。请等待数据更新");
                }
                loadRealTimeData(transformer);
            } else {
                if ("5".equals(resultType)) {
                    ElecPreviewFragment.this.showToast("您的操作已失败。");
                }
            }
        }

        public void setTransformer(ElecTransformerVO elecTransformerVO) {
            this.transformer = elecTransformerVO;
        }

        public void setResultType(String resultType) {
            this.resultType = resultType;
        }

        public void setPointValue(String pointValue) {
            this.pointValue = pointValue;
        }

        /**
         * Runs after both outcomes, closing the password dialog and the loading indicator that
         * sendSwitchControl opened.
         */
        @Override
        public void onFinish() {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            hideLoading();
        }
    }

    /**
     * load() builds the list request and parses the rows, and the runner passes the resulting
     * ResData to onResult. onFinish re-enables load-more and stops the refresh spinner, whatever
     * the outcome.
     */
    class ElecDataLoader implements LoadCallback<ResData> {

        int page;
        int pageSize;
        LoadDataType loadType;

        public ElecDataLoader() {
        }

        public void setPage(int page) {
            this.page = page;
        }

        @Override
        public void onFinish() {
            adapter.setEnableLoadMore(true);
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
            ResData resData;
            ElecParams params = new ElecParams(page, pageSize);
            String userName = getPrefs().getString("accName", "");
            CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
            UserCacheVo userCacheVo = cacheDao.findCache(userName, UserCacheType.SELECTEDDEPARTMENT);
            if (userCacheVo != null) {
                DepartmentsVo departments = (DepartmentsVo) parseObject(userCacheVo.getValue(), DepartmentsVo.class);
                if (departments != null && departments.getOrgId() != null) {
                    params.setOrgId(departments.getOrgId() + "");
                }
            }
            params.setName(searchEdit.getText().toString());
            params.setType("hl");
            if (selectedSwitchroom != null) {
                params.setImportantName(selectedSwitchroom.getName());
            }
            resData = HttpClientUtil.getAuthWithParams(getActivity(),
                    "http://api.example/rmaw/devices", params.toString());
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                return resData;
            }
            List<ElecTransformerVO> transformerVOs = parseList(resData.getData(), ElecTransformerVO.class);
            ResData response_ = new ResData(resData.getCode(), resData.getMessage());
            response_.setTransSparams(transformerVOs);
            return response_;
        }

        @Override
        public void onResult(ResData resData) {
            // On failure, a refresh clears the list, and a failed load-more keeps the rows already
            // shown; both mark load-more as failed.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                showToast(resData.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
            } else {
                // The field holds only the rows from the latest response, not the full accumulated
                // list.
                transformers = (List<ElecTransformerVO>) resData.getTransSparams();
                // An empty refresh clears the list and shows the empty view. An empty load-more
                // leaves the existing rows and the empty view's state as they are.
                if (transformers == null || transformers.size() <= 0) {
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setNewData(transformers);
                    } else {
                        adapter.addData(transformers);
                    }
                }
                // A refresh also collapses any expanded row. Paging continues only while a
                // response is full. For example, with getPageSize 10, a load-more that returns 10
                // rows calls loadMoreComplete, and one that returns 7 calls loadMoreEnd(true).
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setSelectedPosition(-1);
                    if (transformers != null && adapter.getOffset() <= transformers.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                } else {
                    if (transformers != null && adapter.getPageSize() <= transformers.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                }
            }
        }
    }

    /**
     * 加载实时数
     * 1、回路实时数据
     * 2、控制参数状态
     */
    private void loadRealTimeData(final ElecTransformerVO item) {
        // Sends two requests as one batch: circuit real-time data with the device id as a
        // parameter, and control values with the id in the URL path. onResults stores the whole
        // array on the row, with index 1 read later by the switch handlers, then redraws the list.
        // The other callbacks do nothing.
        realTimeRequest = new BatchStatusTaskRunner(getContext(), new BatchCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(ResData resData) {
            }

            @Override
            public void onResults(ResData[] responses) {
                if (item != null) {
                    item.setResult(responses);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
            }
        });
        ElecParams realTimeParams = new ElecParams();
        if (item != null) {
            realTimeParams.setDeviceId(item.getId());
        }
        String[] urls = {
                "http://api.example/rmaw/circuit/realTime_data", //回路实时数据
                MessageFormat.format("http://api.example/rmaw/network_monitor/controlValue/{0}", item.getId())
        };
        // The second request has no body parameters because its device id is already in the URL.
        String[] params = {
                realTimeParams.toString(),
                null
        };
        realTimeRequest.execute(urls, params);
    }
}
