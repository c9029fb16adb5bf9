/*
 * Shows live monitoring for one incoming-line circuit: status, power, voltage, current, humidity,
 * leakage, energy and paged temperature readings, plus a password-guarded switch control. The
 * device arrives as a serialized extra in onCreate, and initData then starts a swipe refresh whose
 * onRefresh fires three independent requests: status, real-time values and switch state. Each
 * request runner is created lazily on first use, keeps its listener, and is reused on later
 * refreshes. The shut and divide buttons open a password dialog, whose confirm listener sends a
 * switch command. A successful command reloads the switch state.
 */
package com.calratro.iot.maintenance.activity.home.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.ElecMonitorValueAdapter;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.FragmentListPagerAdapter;
import com.calratro.iot.maintenance.activity.home.monitor.elec.ElecMonitorValueFragment;
import com.calratro.iot.maintenance.comm.PopMenuWindow;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.vo.ControlValueVO;
import com.calratro.iot.maintenance.vo.ElecMonitorCircuitsRealTimeDataVO;
import com.calratro.iot.maintenance.vo.ElecTransformerVO;
import com.calratro.iot.maintenance.vo.MeasurePointVO;
import com.calratro.iot.maintenance.vo.PopMenuVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.StatusInformationVO;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.params.ElecParams;
import com.calratro.iot.maintenance.vo.params.SwitchControlParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.PageIndicator;
import com.calratro.iot.maintenance.widget.dialog.PasswordDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 智慧用电 - 监控 -- 进线回路
 *
 */
public class ElecMonitorCircuitsActivity extends BaseCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * 组件
     */
    private ImprovedSwipeLayout swipeLayout;
    /**
     * Section containers that initData shows or hides according to the device's type identifiers.
     */
    private LinearLayout leakElecLayout;
    private LinearLayout humidityLayout;
    private LinearLayout controlLayout;
    private TextView nameText;
    private TextView stateText;
    private ImageView powerGraphIcon;
    private ImageView stateIcon;
    private ImageView voltageGraphIcon;
    private ImageView electricityGraphIcon;
    private ImageView tempGraphIcon;
    private ImageView humidityIcon;
    private ImageView leakElecGraphIcon;
    private ImageView quantityGraphIcon;
    private ImageView switchStateIcon;
    private TextView switchPointNameText;
    private Button shutButton;
    private Button divideButton;
    private RecyclerView powerList;
    private RecyclerView voltageList;
    private RecyclerView electricityList;
    private RecyclerView humidityList;
    private RecyclerView leakElecList;
    private RecyclerView quantityList;
    /**
     * Temperature readings are split into pages of six, one fragment per page, and tempIndicator
     * tracks the pager position.
     */
    private ViewPager tempPager;
    private PageIndicator tempIndicator;
    /**
     * Adapter
     */
    private ElecMonitorValueAdapter powerAdapter;
    private ElecMonitorValueAdapter voltageAdapter;
    private ElecMonitorValueAdapter electricityAdapter;
    private ElecMonitorValueAdapter humidityAdapter;
    private ElecMonitorValueAdapter leakElecAdapter;
    private ElecMonitorValueAdapter quantityAdapter;
    /**
     * ViewPager Adapter
     */
    private FragmentListPagerAdapter tempPagerAdapter;
    /**
     * 数据
     */
    private ElecTransformerVO transformer;
    /**
     * 任务
     */
    private ResDataTaskRunner realTimeRequest;
    private ResDataTaskRunner controlRequest;
    private ResDataTaskRunner statusRequest;
    /**
     * 选择的点
     */
    private MeasurePointVO firstPoint;
    /**
     * Filled from the first entry of the control list in the switch-state response; it stays null
     * until that response arrives, or if that list is empty.
     */
    private MeasurePointVO controlPoint;
    /**
     * 弹出菜单
     */
    private PopMenuWindow popMenu;
    /**
     * 开关控制
     */
    private PasswordDialog passwordDialog;
    /**
     * Runner and callback are created once and reused; the callback's type and value are rewritten
     * before every send.
     */
    private ResDataTaskRunner switchRequest;
    private SwitchControlCallback switchCallback;
    private boolean pending = false;
    private int actionType = 1;
    /**
     * This same list object is passed to PopMenuWindow, and loadSwitchState clears and refills it
     * in place rather than replacing it.
     */
    private List<PopMenuVO> popMenuItems = new ArrayList<>();
    private PopMenuVO selectedItem;
    private int selectedIndex = 0;

    /**
     * Reads the device from the intent and adapts the layout to it, so it must run after
     * initToolbar has bound the views.
     */
    private void initData() {
        setTitle(R.string.tab_menu_smart_elec_monitor_circuit);
        Intent intent = getIntent();
        // Without the extra, transformer stays null: the name and layout switches are skipped, and
        // the real-time and status requests go out without a device id.
        if (intent.hasExtra("extra_data")) {
            transformer = (ElecTransformerVO) intent.getSerializableExtra("extra_data");
        }
        if (transformer != null) {
            nameText.setText(transformer.getName());
            List deviceTypeSidList = Arrays.asList("36543204", "36543205", "36543206");
            List deviceTypeNameList = Arrays.asList("36543201", "36543202", "36543203");
            // The sid list is checked first; a device matching neither list leaves all three
            // layouts as the XML declares them.
            if (deviceTypeSidList.contains(transformer.getDeviceTypeSid())) {
                leakElecLayout.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.VISIBLE);
                humidityLayout.setVisibility(View.GONE);
            } else if (deviceTypeNameList.contains(transformer.getDeviceTypeName())) {
                // Control is INVISIBLE rather than GONE, so it keeps its space in the layout while
                // leakage is removed and humidity shown.
                leakElecLayout.setVisibility(View.GONE);
                controlLayout.setVisibility(View.INVISIBLE);
                humidityLayout.setVisibility(View.VISIBLE);
            }
        }
        // Starts the refresh through the swipe layout, whose registered refresh listener is
        // onRefresh.
        swipeLayout.autoRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_monitor_circuits);
        // initToolbar binds every view and must come after setContentView and before initData,
        // which writes to those views.
        initToolbar(true);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Only runners that were actually created are cancelled; each is null until its loader
        // first runs.
        if (realTimeRequest != null) {
            realTimeRequest.cancelAll();
        }
        if (controlRequest != null) {
            controlRequest.cancelAll();
        }
        if (statusRequest != null) {
            statusRequest.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void initToolbar(boolean isBack) {
        // Besides the toolbar, binds all views, wires click and refresh listeners, and sets up the
        // lists and the temperature pager.
        super.initToolbar(isBack);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        leakElecLayout = findViewById(R.id.llLeakElec);
        humidityLayout = findViewById(R.id.llHumidity);
        controlLayout = findViewById(R.id.llControl);
        nameText = findViewById(R.id.tvName);
        stateText = findViewById(R.id.tvState);
        powerGraphIcon = findViewById(R.id.ivPowerGraph);
        stateIcon = findViewById(R.id.ivState);
        voltageGraphIcon = findViewById(R.id.ivVoltageGraph);
        electricityGraphIcon = findViewById(R.id.ivElectricityGraph);
        tempGraphIcon = findViewById(R.id.ivTempGraph);
        humidityIcon = findViewById(R.id.ivHumidity);
        leakElecGraphIcon = findViewById(R.id.ivLeakElecGraph);
        quantityGraphIcon = findViewById(R.id.ivQuantityGraph);

        // 功率/电度
        powerList = findViewById(R.id.rvPower);
        voltageList = findViewById(R.id.rvVoltage);
        electricityList = findViewById(R.id.rvElectricity);
        humidityList = findViewById(R.id.rvHumidity);
        leakElecList = findViewById(R.id.rvLeakElec);
        quantityList = findViewById(R.id.rvQuantity);

        //开关状态
        switchStateIcon = findViewById(R.id.ivSwitchState);
        switchStateIcon = findViewById(R.id.ivSwitchState);
        switchPointNameText = findViewById(R.id.tvSwitchPointName);
        switchPointNameText.setOnClickListener(this);
        shutButton = findViewById(R.id.btnShut);
        shutButton.setOnClickListener(this);
        divideButton = findViewById(R.id.btnDivide);
        divideButton.setOnClickListener(this);

        // 温度
        tempPager = findViewById(R.id.vpTemp);
        tempIndicator = findViewById(R.id.pageIndicatorTemp);
        // Starts with no fragments; loadRealTimeData replaces the list after each successful
        // response.
        tempPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), new ArrayList<>());
        tempPager.setAdapter(tempPagerAdapter);

        powerGraphIcon.setOnClickListener(this);
        voltageGraphIcon.setOnClickListener(this);
        electricityGraphIcon.setOnClickListener(this);
        tempGraphIcon.setOnClickListener(this);
        humidityIcon.setOnClickListener(this);
        leakElecGraphIcon.setOnClickListener(this);
        quantityGraphIcon.setOnClickListener(this);

        initLists();
        // Keeps the indicator in step with the pager's scroll position.
        tempPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The fractional offset lets the indicator follow a drag between pages smoothly.
                tempIndicator.setScrollPosition(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // On settle, snaps the indicator to the exact page with zero offset.
                tempIndicator.setScrollPosition(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化表格
     */
    private void initLists() {
        // Value lists show three readings per row; the energy list uses a single column instead.
        powerList.setLayoutManager(new GridLayoutManager(context, 3));
        voltageList.setLayoutManager(new GridLayoutManager(context, 3));
        electricityList.setLayoutManager(new GridLayoutManager(context, 3));
        humidityList.setLayoutManager(new GridLayoutManager(context, 3));
        leakElecList.setLayoutManager(new GridLayoutManager(context, 3));
        quantityList.setLayoutManager(new LinearLayoutManager(context));

        int mode = 0;
        // All six adapters share display mode 0 and start empty until the real-time response calls
        // setNewData.
        powerAdapter = new ElecMonitorValueAdapter(mode);
        voltageAdapter = new ElecMonitorValueAdapter(mode);
        electricityAdapter = new ElecMonitorValueAdapter(mode);
        humidityAdapter = new ElecMonitorValueAdapter(mode);
        leakElecAdapter = new ElecMonitorValueAdapter(mode);
        quantityAdapter = new ElecMonitorValueAdapter(mode);

        powerList.setAdapter(powerAdapter);
        voltageList.setAdapter(voltageAdapter);
        electricityList.setAdapter(electricityAdapter);
        humidityList.setAdapter(humidityAdapter);
        leakElecList.setAdapter(leakElecAdapter);
        quantityList.setAdapter(quantityAdapter);
    }

    /**
     * 进线开关控制 - 开关状态
     */
    private void loadSwitchState() {
        // The listener is bound once, so every later call reuses it and only issues a new request.
        if (controlRequest == null) {
            controlRequest = new ResDataTaskRunner(context, new ResultListener() {
                @Override
                public void onResult(ResData result) {
                    // Failures are reported by toast; the menu, label and icon keep their previous
                    // values.
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                    } else {
                        ControlValueVO controlVO = parseObject(result.getData(), ControlValueVO.class);
                        // The menu list is cleared only when the body parses, so a failed or empty
                        // response leaves the old entries in place.
                        if (controlVO != null) {
                            // 刷新时重新填充菜单项
                            popMenuItems.clear();
                            List<MeasurePointVO> kgList = controlVO.getKg();
                            List<MeasurePointVO> kzList = controlVO.getKz();
                            if (kgList != null && kgList.size() > 0) {
                                for (int i = 0; i < kgList.size(); i++) {
                                    MeasurePointVO point = kgList.get(i);
                                    if (point != null) {
                                        // Only index 0 is flagged selected and drives the header
                                        // label and icon; if the first entry is null, no item is
                                        // flagged and the header stays unchanged.
                                        if (i == 0) {
                                            popMenuItems.add(new PopMenuVO(point.getName(), point.getPointValue(), true));
                                            switchPointNameText.setText(point.getName());
                                            // A point value of "1" shows the close drawable; any
                                            // other value, including null, shows the open
                                            // drawable.
                                            if ("1".equals(point.getPointValue())) {
                                                switchStateIcon.setImageResource(R.drawable.ic_switch_state_close);
                                            } else {
                                                switchStateIcon.setImageResource(R.drawable.ic_switch_state_open);
                                            }
                                        } else {
                                            popMenuItems.add(new PopMenuVO(point.getName(), point.getPointValue(), false));
                                        }
                                    }
                                }
                            }
                            // Only the first control point is kept; shut and divide always target
                            // it.
                            if (kzList != null && kzList.size() > 0) {
                                controlPoint = kzList.get(0);
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }
        // 构造url和参数
        String deviceId = transformer.getId();
        // Unlike the other two loaders, this one reads transformer without a null check, so it
        // needs the device extra to be present.
        String uri = MessageFormat.format("http://iot.example/api/network_monitor/controlValue/{0}", deviceId);
        controlRequest.execute(uri);
    }

    /**
     * 加载实时数据
     */
    private void loadRealTimeData() {
        // The spinner is stopped only by this runner's onFinish, so a refresh ends when the
        // real-time request completes, whatever the other two requests do.
        if (realTimeRequest == null) {
            realTimeRequest = new ResDataTaskRunner(context, new ResultListener() {
                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                    } else {
                        // Each adapter receives its own list from the response.
                        ElecMonitorCircuitsRealTimeDataVO realTimeDataVO = parseObject(result.getData(), ElecMonitorCircuitsRealTimeDataVO.class);
                        if (realTimeDataVO != null) {
                            // 功率/电度
                            powerAdapter.setNewData(realTimeDataVO.getPower());
                            voltageAdapter.setNewData(realTimeDataVO.getVoltage());
                            electricityAdapter.setNewData(realTimeDataVO.getElectricCurrent());
                            humidityAdapter.setNewData(realTimeDataVO.getHumidity());
                            leakElecAdapter.setNewData(realTimeDataVO.getLeakage());
                            quantityAdapter.setNewData(realTimeDataVO.getElectricityReading());
                            // 温度
                            List<MeasurePointVO> tempList = realTimeDataVO.getTemperature();
                            if (tempList != null) {
                                final int PAGE_SIZE = 6;
                                int size = tempList.size();
                                // Rounds up: 14 readings give 14/6 = 2 plus 1 for the remainder,
                                // so 3 pages; exactly 6 gives 1 page; 0 gives 0 pages and an empty
                                // pager.
                                int pageCount = (int) (size / PAGE_SIZE) + (size % PAGE_SIZE == 0 ? 0 : 1);
                                // With a single page or none, the indicator is hidden.
                                if (pageCount < 2) {
                                    tempIndicator.setVisibility(View.GONE);
                                } else {
                                    tempIndicator.setVisibility(View.VISIBLE);
                                    tempIndicator.setPageCount(pageCount, 20);
                                }
                                final List<Fragment> fragments = new ArrayList<>();
                                for (int page = 0; page < pageCount; page++) {
                                    ElecMonitorValueFragment f = new ElecMonitorValueFragment();
                                    Bundle bundle = new Bundle();
                                    // Each fragment gets its page, serialized as JSON, under the
                                    // same extra key; page numbers passed to paginate start at 1.
                                    bundle.putString("extra_data", JSON.toJSONString(paginate(tempList, page + 1, PAGE_SIZE)));
                                    f.setArguments(bundle);
                                    fragments.add(f);
                                }
                                // Replaces all temperature pages on every successful load; a null
                                // temperature list leaves the old pages untouched.
                                tempPagerAdapter.setFragments(fragments);
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after every request, successful or not, so the pull-to-refresh spinner
                    // always stops.
                    swipeLayout.setRefreshing(false);
                }
            });
        }
        // 构造url和参数
        ElecParams params = new ElecParams();
        if (transformer != null) {
            params.setDeviceId(transformer.getId());
        }
        // The parameters object is sent as its string form together with the endpoint.
        realTimeRequest.execute("http://iot.example/api/circuit/realTime_data", params.toString());
    }

    /**
     * 加载电表状态信息
     */
    private void loadStatusInformation() {
        if (statusRequest == null) {
            statusRequest = new ResDataTaskRunner(context, new ResultListener() {
                @Override
                public void onResult(ResData result) {
                    // Failures are ignored silently here; the name and the online state keep their
                    // previous values.
                    if (result.getCode() == ResData.CODE_SUCCESS) {
                        StatusInformationVO infoVO = parseObject(result.getData(), StatusInformationVO.class);
                        if (infoVO != null) {
                            String state = infoVO.getState();
                            // The name from this response replaces the one initData took from the
                            // transformer.
                            nameText.setText(infoVO.getDeviceName());
                            if (StringUtils.isNotBlank(state)) {
                                // Only the exact 离线 value gives the grey dot; any other non-blank
                                // state shows 在线 with the green dot, and a blank state changes
                                // nothing.
                                stateText.setText(TextUtils.equals(state, "离线") ? "离线" : "在线");
                                stateIcon.setImageResource(TextUtils.equals(state, "离线") ? R.drawable.bg_point_grey : R.drawable.bg_point_green);
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }
        // 构造url和参数
        ElecParams params = new ElecParams();
        if (transformer != null) {
            params.setDeviceId(transformer.getId());
        }
        statusRequest.execute("http://iot.example/api/circuit/status_information", params.toString());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The graph icons open full-screen views, each passing the transformer and a type code;
        // the switch controls lead to the menu or the password dialog.
        if (id == R.id.ivPowerGraph) {
            // 功率/电度 - 图形
            Intent intent = new Intent();
            intent.setClass(context, ElecMonitorPowerFullScreenActivity.class);
            intent.putExtra("extra_data", transformer);
            intent.putExtra("key_type", "circuits");
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        } else if (id == R.id.ivVoltageGraph) {
            // 电压 - 图形
            Intent intent = new Intent();
            intent.setClass(context, ElecMonitorTransformerFullScreenActivity.class);
            intent.putExtra("extra_data", transformer);
            intent.putExtra("key_type", "circuits");
            intent.putExtra("extra_type", "dy");
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        } else if (id == R.id.ivElectricityGraph) {
            // 电流 - 图形
            Intent intent = new Intent(context, ElecMonitorCircuitsGraphFullScreenActivity.class);
            // The remaining graph icons share one full-screen activity and differ only in the
            // extra_type code.
            intent.putExtra("extra_data", transformer);
            intent.putExtra("extra_type", "dl");
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        } else if (id == R.id.ivTempGraph) {
            // 温度 - 图形
            Intent intent = new Intent(context, ElecMonitorCircuitsGraphFullScreenActivity.class);
            intent.putExtra("extra_data", transformer);
            intent.putExtra("extra_type", "gtwd");
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        } else if (id == R.id.ivHumidity) {
            // 湿度 - 图形
            Intent intent = new Intent(context, ElecMonitorCircuitsGraphFullScreenActivity.class);
            intent.putExtra("extra_data", transformer);
            intent.putExtra("extra_type", "sd");
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        } else if (id == R.id.ivLeakElecGraph) {
            // 剩余电流 - 图形
            Intent intent = new Intent(context, ElecMonitorCircuitsGraphFullScreenActivity.class);
            intent.putExtra("extra_data", transformer);
            intent.putExtra("extra_type", "ld");
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        } else if (id == R.id.ivQuantityGraph) {
            // 电量 - 图形
            Intent intent = new Intent(context, ElecMonitorCircuitsGraphFullScreenActivity.class);
            intent.putExtra("extra_data", transformer);
            intent.putExtra("extra_type", "ddl");
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        } else if (id == R.id.tvSwitchPointName) {
            // The menu is anchored to the tapped label.
            showPointMenu(v);
        } else if (id == R.id.btnShut) {
            actionType = 2;
            // Shut sends value "1", which loadSwitchState shows as the close state; divide sends
            // "0".
            showPasswordDialog(controlPoint, "1");
        } else if (id == R.id.btnDivide) {
            showPasswordDialog(controlPoint, "0");
        }
    }

    private void showPointMenu(View view) {
        // The window is built once, with the anchor view and item list from the first tap.
        if (popMenu == null) {
            popMenu = new PopMenuWindow(context, popMenuItems, view);
        }
        // The listener is reset on each show; it updates only the header label and icon locally
        // and sends nothing.
        popMenu.setOnItemClickListener(new PopMenuWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO item, int position) {
                selectedIndex = position;
                selectedItem = item;
                switchPointNameText.setText(item.getName());
                // Uses the same "1" to close-icon mapping as loadSwitchState.
                if ("1".equals(item.getId())) {
                    //关
                    switchStateIcon.setImageResource(R.drawable.ic_switch_state_close);
                } else {
                    //开
                    switchStateIcon.setImageResource(R.drawable.ic_switch_state_open);
                }
            }
        });
        popMenu.show();
    }

    /**
     * 开关密码
     * @param point 点
     */
    private void showPasswordDialog(MeasurePointVO point, String value) {
        // One dialog is reused; if it is already open it is dismissed first, so show() starts it
        // again.
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(context);
        } else if (passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        // The listener is replaced on every call, so a confirm always uses the point and value of
        // the most recent button tap.
        passwordDialog.setConfirmListener(new PasswordConfirmListener(point, value));
        passwordDialog.show();
    }

    /**
     * Holds the target point and value from the button tap until the user confirms a password.
     */
    class PasswordConfirmListener implements PasswordDialog.OnPasswordConfirmListener {

        MeasurePointVO point;

        String value;

        public PasswordConfirmListener(MeasurePointVO point) {
            this.point = point;
        }

        public PasswordConfirmListener(MeasurePointVO point, String value) {
            this.point = point;
            this.value = value;
        }

        @Override
        public void onConfirm(View v, String password) {
            // A blank password only shows a toast; the dialog stays open and nothing is sent.
            if (StringUtils.isBlank(password)) {
                showToast("请输入密码");
            } else {
                sendSwitchControl(point, password, "5", value);
            }
        }
    }
    /**
     * 开关操作
     * @param point 点
     * @param password 密码
     * @param type 操作类型
     */
    private void sendSwitchControl(MeasurePointVO point, String password, String type, String pointValue) {
        // 检查是否还在请求中
        if (switchCallback == null) {
            // On the first call there is no runner yet, so the busy check applies only from the
            // second send onward.
            switchCallback = new SwitchControlCallback();
        } else {
            // 判断是否正在查询
            if (switchRequest != null && !switchRequest.isIdle()) {
                // While a switch request is in flight, a new confirm is dropped; this also keeps
                // the shared callback's type and value from changing under the running request.
                return;
            }
        }
        // Type and value go into the shared callback before execute, so its result handling
        // matches this request.
        switchCallback.setType(type);
        switchCallback.setPointValue(pointValue);
        if (switchRequest == null) {
            switchRequest = new ResDataTaskRunner(context, switchCallback);
        }
        // The loading indicator is removed by the callback's onFinish.
        this.showLoading("正在提交···");
        // 构造url和参数
        SwitchControlParams params = new SwitchControlParams();
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        // The org id is added only when a cached user with an org id exists; otherwise the
        // parameter stays unset.
        if (user != null && user.getOrgId() != null) {
            params.setRmOrgId(user.getOrgId().toString());
        }
        // If the switch state has not loaded, point is null and the command goes out without a
        // point id.
        if (point != null) {
            params.setPointId(point.getId());
        }
        params.setPointValue(pointValue);
        params.setPassWord(password);
        params.setType(type);
        // Sent through the runner that is reused for every switch command.
        switchRequest.execute("http://iot.example/api/network_monitor/switch_control", params.toString());
    }

    /**
     * Shared result handler for switch commands; onFinish closes the password dialog and the
     * progress indicator whatever the outcome.
     */
    class SwitchControlCallback implements ResultListener {

        String pointValue;
        /**
         * Defaults to "5", which is also the only type the password flow sends, so the toasts in
         * onResult always show.
         */
        String type = "5";

        public SwitchControlCallback() {
        }

        public void setPointValue(String pointValue) {
            this.pointValue = pointValue;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public void onFinish() {
            // On failure the dialog is also closed, so a retry needs a new tap on shut or divide.
            if (passwordDialog != null) {
                passwordDialog.dismiss();
            }
            dismissProgress();
        }

        @Override
        public void onResult(ResData result) {
            if (result.getCode() != ResData.CODE_SUCCESS) {
                // Toasts are shown only for type "5"; other types would finish silently.
                if ("5".equals(type)) {
                    showToast("您的操作已失败。");
                }
            } else {
                if ("5".equals(type)) {
                    showToast("您的操作已成功。请等待数据更新");
                }
                // After success, the switch state is fetched again so the menu, icon and control
                // point show the device's new state.
                loadSwitchState();
            }
        }
    }

    /**
     * 分页
     * @param list 原始列表
     * @param pageIndex 当前页码
     * @param pageSize 每页条数
     * @return 页码对应的数据列表
     */
    public List<MeasurePointVO> paginate(List<MeasurePointVO> list, Integer pageIndex, Integer pageSize) {
        // Returns page pageIndex (counting from 1) of pageSize items; a null or empty list gives
        // an empty list before any index is computed.
        if (list == null || list.size() == 0) {
            return new ArrayList<>(0);
        }
        Integer total = list.size();
        Integer fromIndex = 0;
        // 计算总页码
        Integer pageCount = (total % pageSize == 0) ? (total / pageSize) : (total / pageSize + 1);
        // Integer values are compared with equals, not ==, so pages are matched by value. For 14
        // items at 6 per page, page 1 gives 0 to 6, and page 3, the last, keeps total at 14 and
        // gives 12 to 14.
        if (!pageIndex.equals(pageCount)) {// 不是最后一页
            fromIndex = (pageIndex - 1) * pageSize;
            total = fromIndex + pageSize;
        } else {
            fromIndex = (pageIndex - 1) * pageSize;
        }
        // The result is a subList view backed by the caller's list, and pageIndex must lie between
        // 1 and the page count for the indexes to be in range.
        return list.subList(fromIndex, total);
    }

    @Override
    public void onRefresh() {
        // The three requests run independently with no ordering between them; only the real-time
        // request stops the spinner.
        loadStatusInformation();
        loadRealTimeData();
        loadSwitchState();
    }
}
