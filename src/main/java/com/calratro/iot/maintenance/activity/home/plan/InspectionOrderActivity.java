/*
 * Lists the patrol-plan devices for the current user in a paged pull-to-refresh list, and turns an
 * NFC card scan into a device lookup and an action dialog. initToolbar builds the views, registers
 * with EventBus and reads the task type, record id and plan id from the intent. onCreate then
 * starts the first refresh, and loadData reuses one DeviceListCallback and one runner for both
 * refresh and load-more pages. A card id arrives either from an NFC intent in processIntent or
 * from a sticky LabeledValue event, and both paths go through fetchDeviceByCard, which shows
 * either a bind prompt or the device dialog. The dialog's buttons, handled by
 * DeviceActionListener, open patrol entry or fault feedback for the device last shown, passing the
 * task type as a feedback type.
 */
package com.calratro.iot.maintenance.activity.home.plan;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseNFCActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceBindingActivity;
import com.calratro.iot.maintenance.activity.home.plan.adapter.InspectionOrderAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.event.LabeledValue;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.BaseEntity;
import com.calratro.iot.maintenance.vo.DeviceVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.FeedbackType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.PlanRecordsParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.dialog.RiskCheckDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.shiro.codec.Hex;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.view.Window;

/**
 * 扫NFC卡巡检表
 */
public class InspectionOrderActivity extends BaseNFCActivity implements SwipeRefreshLayout.OnRefreshListener {


    private ImprovedSwipeLayout swipeLayout;

    /**
     * Wraps swipeLayout to drive both pull-to-refresh and load-more; it is created in initToolbar,
     * so anything that calls it must run after that.
     */
    private SwipeRefreshHelper loadMoreHelper;
    private InspectionOrderAdapter adapter;
    private ImageView emptyView;
    private TextView taskCountView;
    /**
     * Created on the first loadData call and reused afterwards; its idle state is what stops a
     * second list request from starting while one is still running.
     */
    private GenericTaskRunner listTask;
    /**
     * Single callback shared by every list request; loadData overwrites its page number, page size
     * and load type before each run, so onResult always reads the settings of the latest request.
     */
    private DeviceListCallback deviceListCallback;


    // 0: 巡查, otherwise 检查
    private int taskType = 0;

    private String deviceId;
    private GenericTaskRunner deviceTask;
    private DeviceActionListener dialogClickListener;
    /**
     * Created once by showDeviceDialog and then refilled for each device rather than recreated.
     */
    private RiskCheckDialog infoDialog;
    /**
     * Taken from the intent extra key_record_id and kept across recreation by the saved-state
     * methods; it is forwarded to the patrol entry screen only when non-empty.
     */
    private String recordId;

    private RecyclerView recyclerView;
    private ImageView gifImage;
    /**
     * Parsed with Long.parseLong when the list is loaded, so a non-empty value must be numeric.
     */
    private String planId;

    /**
     * Shows the refresh indicator and requests the first page; it depends on loadMoreHelper, which
     * initToolbar creates.
     */
    private void autoRefresh() {
        loadMoreHelper.autoRefresh();
        onRefresh();
    }

    /**
     * Fetches one device by deviceId with a lazily built runner that is reused on later calls; on
     * success it opens the same dialog a card scan opens, and a non-success code only shows the
     * server message.
     */
    private void loadDevice() {
        if (deviceTask == null) {
            deviceTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
                @Override
                public void onFinish() {
                    dismissProgress();
                }

                @Override
                public ResData load() {
                    return HttpClientUtil.getAuth(InspectionOrderActivity.this, MessageFormat.format("http://iot-server.example/app/devices/{0}", deviceId + ""));
                }

                @Override
                public void onResult(ResData resData) {
                    if (resData.getCode() == ResData.CODE_SUCCESS) {
                        DeviceVO deviceVO = (DeviceVO) parseObject(resData.getData(), DeviceVO.class);
                        showDeviceDialog(deviceVO);
                    } else {
                        showToast(resData.getMessage());
                    }
                }
            });
        }
        // The progress dialog cannot be cancelled by the user; onFinish dismisses it whatever the
        // result.
        updateProgressCancelable("加载中···", false);
        deviceTask.execute();
    }

    /**
     * Sticky subscription, so a card event posted before this activity registered in initToolbar
     * is still delivered once it registers; it is handled on the main thread because it touches
     * dialogs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void NFCEvent(LabeledValue lv) {
        // A null event clears the stored card id and stops there.
        if (lv == null) {
            setCardUid(null);
            return;
        }
        String accName = getPreferences().getString("accName", "");
        String accPassword = getPreferences().getString("accPassword", "");
        // Blank saved credentials are treated as an expired login: the user is told and logged out
        // before any lookup is made.
        if (StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
            showToast("登录超时，请重新登录！");
            logout();
            return;
        }
        dismissAlertDialog();
        // Only events keyed with this class's simple name carry a card id for this screen; other
        // keys are ignored, and an empty value leaves the current card id unchanged.
        if (InspectionOrderActivity.class.getSimpleName().equals(lv.key)) {
            String cardId = lv.value;
            if (!TextUtils.isEmpty(cardId)) {
                setCardUid(cardId);
                fetchDeviceByCard(getCardUid());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * In the Android lifecycle this runs after onCreate, so a saved id replaces the one read from
     * the intent, while a missing key keeps the intent value.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("key_record_id")) {
            recordId = savedInstanceState.getString("key_record_id");
        }
        if (savedInstanceState.containsKey("key_plan_id")) {
            planId = savedInstanceState.getString("key_plan_id");
        }
    }

    /**
     * Only non-null ids are written, which is why the restore side checks for each key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (recordId != null) {
            outState.putString("key_record_id", recordId);
        }
        if (planId != null) {
            outState.putString("key_plan_id", planId);
        }
    }

    /**
     * Built once by fetchDeviceByCard and reused for every later scan.
     */
    private ResDataTaskRunner deviceInfoRequest;//获取巡检设备信息

    /**
     * Looks up the device bound to a card id and picks one of three outcomes: code -7, or a
     * success with no device id, opens the bind prompt; a success with a device id opens the
     * device dialog; any other code shows the server message.
     */
    private void fetchDeviceByCard(String cardId) {
        if (deviceInfoRequest == null) {
            deviceInfoRequest = new ResDataTaskRunner(this, new ResultListener() {

                @Override
                public void onFinish() {
                    dismissProgress();
                }

                @Override
                public void onResult(ResData resData) {
                    Log.e("ledger", resData.toString());
                    // -7 is handled as a card with no bound device. The "绑定" button opens the binding screen.
                    if (resData.getCode() == -7) {
                        showAlertDialog(getString(R.string.nfc_device_title), getString(R.string.nfc_device_message),
                                "绑定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() == R.id.btnConfirm) {
                                            dismissAlertDialog();
                                            startActivity(new Intent(InspectionOrderActivity.this, DeviceBindingActivity.class));
                                        }
                                    }
                                });
                    } else if (resData.getCode() == ResData.CODE_SUCCESS) {
                        DeviceVO deviceVO = (DeviceVO) parseObject(resData.getData(), DeviceVO.class);
                        // A success reply can still lack a bound device, so a null device or a
                        // null id is handled like the -7 case.
                        if (deviceVO != null && deviceVO.getId() != null) {
                            showDeviceDialog(deviceVO);
                        } else {
                            showAlertDialog(getString(R.string.nfc_device_title), getString(R.string.nfc_device_message),
                                    "绑定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (v.getId() == R.id.btnConfirm) {
                                                dismissAlertDialog();
                                                startActivity(new Intent(InspectionOrderActivity.this, DeviceBindingActivity.class));
                                            }
                                        }
                                    });
                        }
                    }else {
                        showToast(resData.getMessage());
                    }
                }
            });
        }
        updateProgressCancelable("加载中···", false);
        // The card id becomes a path segment of the request URL, so the server resolves the device
        // from the card alone.
        deviceInfoRequest.execute(String.format(Locale.CHINA, "http://iot-server.example/app/patrol_cards/%1$s/device_info", cardId));
    }


    /**
     * Sets up the whole screen. The window mode and content view come before super.initToolbar so
     * the toolbar view exists, and the EventBus registration here is paired with the unregister in
     * onDestroy.
     */
    @Override
    protected void initToolbar(boolean isTitleCenter) {
        setWindowMode(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_inspection_order);
        super.initToolbar(isTitleCenter);
        EventBus.getDefault().register(this);
        // key_type defaults to 0, the patrol type; any other value switches the title, the dialog
        // label and the feedback type to inspection.
        taskType = getIntent().getIntExtra("key_type", 0);
        if (getIntent().hasExtra("key_record_id")) {
            recordId = getIntent().getStringExtra("key_record_id");
        }
        if (getIntent().hasExtra("key_plan_id")) {
            planId = getIntent().getStringExtra("key_plan_id");
        }
        if (taskType == 0) {
            setTitle("巡查工单");
        } else {
            setTitle("检查工单");
        }

        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        emptyView = findViewById(R.id.viewDataNull);
        taskCountView = findViewById(R.id.tvTaskCount);
        gifImage = findViewById(R.id.imageView);
        Glide.with(this).asGif()
                .load(R.drawable.gif_device_inspect)
                .into(gifImage);


        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InspectionOrderAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
            }
        });
        //初始化 LoadMoreHelper
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        // Both pull-to-refresh and scroll-to-end go through loadData, whose busy check keeps the
        // two from overlapping.
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                loadData(LoadDataType.REFRESH);
            }
        });
        loadMoreHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    /**
     * Handles an NFC tag intent: an intent without a tag clears the card id, blank credentials log
     * the user out, and a readable tag id is hex-encoded and looked up.
     */
    @Override
    protected void processIntent(Intent intent, boolean onNewIntent) {
        if (intent == null || !intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            setCardUid(null);
            return;
        }
        String accName = getPreferences().getString("accName", "");
        String accPassword = getPreferences().getString("accPassword", "");
        if (StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
            showToast("登录超时，请重新登录！");
            logout();
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // A null tag also clears the IsoDep and MifareClassic values, so nothing from an earlier
        // card remains.
        if (tag == null) {
            setIsoDep(null);
            setMifareClassic(null);
            setCardUid(null);
            return;
        }
        dismissAlertDialog();
        vibrateFeedback();
        byte[] id = tag.getId();
        // Each byte becomes two hex digits, so a 4-byte UID gives an 8-character card id, which
        // fetchDeviceByCard then uses.
        setCardUid(Hex.encodeToString(id));
        fetchDeviceByCard(getCardUid());
    }

    /**
     * Builds the callback on the first call. On later calls, a request that is still running makes
     * this return without doing anything, so a refresh and a load-more never run together.
     */
    private void loadData(LoadDataType loadType) {
        if (deviceListCallback == null) {
            deviceListCallback = new DeviceListCallback();
        } else if (listTask != null && !listTask.isIdle()) {
            return;
        }
        deviceListCallback.setLoadType(loadType);
        // Load-more asks the adapter for the next page at the normal page size; refresh starts
        // from the initial page with getOffset() as the size, which may differ from the page size.
        if (loadType == LoadDataType.LOADMORE) {
            deviceListCallback.setPageNum(adapter.nextPage());
            deviceListCallback.setPageSize(adapter.getPageSize());
        } else {
            deviceListCallback.setPageNum(adapter.getInitialPage());
            deviceListCallback.setPageSize(adapter.getOffset());
        }
        // The runner wraps the shared callback, so the page settings just written take effect when
        // it executes.
        if (listTask == null) {
            listTask = new GenericTaskRunner<>(deviceListCallback);
        }
        listTask.execute();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Holds the page settings and load type of the current list request; load builds the query,
     * and onResult applies the reply to the adapter, the empty view, the count and the load-more
     * state.
     */
    class DeviceListCallback implements LoadCallback<ResData> {

        private int pageNum;
        private int pageSize;
        private LoadDataType loadType;

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData load() {

            // Filters by the cached user's id when there is one and by planId when it is
            // non-empty, always with data state 0; the user id passes through a string, so
            // Long.parseLong needs it to be numeric.
            PlanRecordsParams param = new PlanRecordsParams(pageNum, pageSize);
            BaseEntity user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if (user != null && user.getId() != null) {
                param.setUserId(Long.parseLong(user.getId() + ""));
            }
            param.setDataState(0L);
            if (!TextUtils.isEmpty(planId)) {
                param.setPlanId(Long.parseLong(planId));
            }
            new HttpClientUtil();
            return  HttpClientUtil.getAuthWithParams(InspectionOrderActivity.this, "http://iot-server.example/app/patrol_plan_records/devices", param.toString());
        }

        @Override
        public void onResult(ResData data) {
            if (data.getCode() == ResData.CODE_SUCCESS) {
                List<DeviceVO> recordVOs = parseArray(data.getData(), DeviceVO.class);
                // An empty page on refresh clears the list and shows the empty view; on load-more
                // the rows already shown stay.
                if (recordVOs == null || recordVOs.size() <= 0) {
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.replaceData(new ArrayList<DeviceVO>());
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.replaceData(recordVOs);
                    } else {
                        adapter.addData(recordVOs);
                    }
                    emptyView.setVisibility(View.GONE);
                }
                // The count shows the server's total, not the number of rows loaded so far.
                taskCountView.setText(String.valueOf(data.getTotalCount()));
                // A page shorter than the size requested means there is no more data: with an
                // offset of 10, a refresh that returns 7 rows disables load-more, and one that
                // returns 10 keeps it on.
                if (loadType == LoadDataType.REFRESH) {//刷新
                    if (recordVOs == null || adapter.getOffset() > recordVOs.size()) {
                        loadMoreHelper.setLoadMoreEnable(false);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(true);
                    }
                } else {//加载更多
                    // Later pages use the same test against the page size; for example, a size of
                    // 10 with 3 rows returned disables load-more.
                    if (recordVOs == null || adapter.getPageSize() > recordVOs.size()) {
                        loadMoreHelper.setLoadMoreEnable(false);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(true);//已加载完当前页的数据，是否还有更多的数据
                    }
                }
            } else {
                // On failure the message is shown, a refresh also clears the list, and load-more
                // stays off until a later successful refresh.
                showToast(data.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.replaceData(new ArrayList<DeviceVO>());
                    emptyView.setVisibility(View.VISIBLE);
                }
                loadMoreHelper.setLoadMoreEnable(false);
            }
        }

        /**
         * Ends both the refresh and the load-more indicators whatever the outcome, so neither
         * keeps spinning.
         */
        @Override
        public void onFinish() {
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }
    }

    /**
     * Reuses one listener and one dialog. The listener is pointed at the new device first, so
     * button clicks act on the device now displayed, and an open dialog is dismissed before it is
     * refilled and shown again.
     */
    private void showDeviceDialog(DeviceVO deviceVO) {
        if (dialogClickListener == null) {
            dialogClickListener = new DeviceActionListener(deviceVO);
        } else {
            dialogClickListener.setDevice(deviceVO);
        }
        if (infoDialog == null) {
            infoDialog = new RiskCheckDialog(this);
            infoDialog.setClickListener(dialogClickListener);
        } else if (infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        infoDialog.setTitleText("设备信息");
        infoDialog.setDeviceNameText(deviceVO.getName());
        if (taskType == 0) {
            infoDialog.setPatrolInputText("巡查录入");
        } else {
            infoDialog.setPatrolInputText("检查录入");
        }
        infoDialog.setPositionText(deviceVO.getInstallPlace());
        infoDialog.setTypeText(deviceVO.getRiskPointTypeName());
        infoDialog.show();
    }

    /**
     * Routes the device dialog's two buttons. Patrol entry opens BlePatrolInputActivity with the
     * device id, card id, feedback type, optional record id and position; repair opens
     * DeviceFeedbackUploadActivity with the feedback type and the device itself.
     */
    class DeviceActionListener implements View.OnClickListener {

        DeviceVO device;

        public DeviceActionListener(DeviceVO device) {
            this.device = device;
        }

        public void setDevice(DeviceVO device) {
            this.device = device;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnPatrolInput) {
                infoDialog.dismiss();
                Intent intent = new Intent(context, BlePatrolInputActivity.class);
                // A null device id is sent as an empty string. The card id comes from
                // getCardUid().
                intent.putExtra("extra_deviceid", device.getId() == null ? "" : device.getId());
                intent.putExtra("extra_cardid", getCardUid());
                // A taskType of 0 maps to the patrol feedback type, and any other value maps to
                // the inspection one.
                if (taskType == 0) {
                    intent.putExtra("extra_feedbackType", FeedbackType.DEVICE_PATROL.getTypeInt());
                } else {
                    intent.putExtra("extra_feedbackType", FeedbackType.DEVICE_JINCHA.getTypeInt());
                }
                if (!TextUtils.isEmpty(recordId)) {
                    intent.putExtra("key_record_id", recordId);
                }
                if (device != null) {
                    intent.putExtra("extra_position", device.getPosition());
                }
                startActivity(intent);
            } else if (v.getId() == R.id.btnRepair) {
                infoDialog.dismiss();
                Intent intent = new Intent(context, DeviceFeedbackUploadActivity.class);
                if (taskType == 0) {
                    intent.putExtra("extra_feedbackType", FeedbackType.DEVICE_PATROL.getTypeInt());
                } else {
                    intent.putExtra("extra_feedbackType", FeedbackType.DEVICE_JINCHA.getTypeInt());
                }
                intent.putExtra("extra_data", device);
                startActivity(intent);
            }
        }
    }
}
