/*
 * Shows a paged, pull-to-refresh list of notification messages of one type, loaded from the
 * server, and lets the user act on each entry. Sticky bus events choose the message type or a
 * device filter and start a reload. Taps on an entry's child views open position, chart, video,
 * detail or unsubscribe screens, acknowledge the message, send a switch command after a password
 * prompt, or start an emergency call. Each background request pairs a lazily created LoadCallback
 * with a reusable runner, and a busy runner is either skipped or cancelled. The call flow chains a
 * confirm dialog that stores pendingAlarm, a details query, and an alarm-phone report that uses
 * the first returned id; a connectivity receiver registered while offline repeats that chain once
 * mobile data connects.
 */
package com.calratro.iot.maintenance.msg.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.GSYVideoMonitorActivity;
import com.calratro.iot.maintenance.activity.home.device.GraphScreenActivity;
import com.calratro.iot.maintenance.activity.message.DeviceMsgDetailActivity;
import com.calratro.iot.maintenance.activity.message.MaintainActivity;
import com.calratro.iot.maintenance.event.KeyValue;
import com.calratro.iot.maintenance.event.NamedCount;
import com.calratro.iot.maintenance.msg.EvaluateActivity;
import com.calratro.iot.maintenance.msg.UnsubscribeAgreementActivity;
import com.calratro.iot.maintenance.msg.adapter.MsgAdapter;
import com.calratro.iot.maintenance.msg.position.PositionLoader;
import com.calratro.iot.maintenance.msg.position.baidu.util.PositionCallback;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.util.DensityUtil;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.vo.MarkReadParams;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.AlarmConfirmParams;
import com.calratro.iot.maintenance.vo.params.BusiDataHandleParams;
import com.calratro.iot.maintenance.vo.params.SwitchControlParams;
import com.calratro.iot.maintenance.vo.params.UntreatedParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.WrapContentLinearLayoutManager;
import com.calratro.iot.maintenance.widget.decoration.DividerItemDecoration;
import com.calratro.iot.maintenance.widget.dialog.PasswordDialog;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息中心
 */
public class MessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private RecyclerView recyclerView;
    private ImprovedSwipeLayout swipeLayout;
    private MsgAdapter adapter;
    /**
     * Message type sent with every list query; it keeps this value until a sticky event replaces
     * it.
     */
    private String msgType = "flamingFire";
    private View emptyView;
    private PasswordDialog passwordDialog;
    private LoadMessagesTask loadMessagesTask;
    private GenericTaskRunner loadMessagesRunner;
    /**
     * Optional device filter, set only by a "DEVICEDS" event and never cleared here, so every
     * later refresh keeps filtering by it.
     */
    private String deviceId = null;
    private MarkReadTask markReadTask;
    private GenericTaskRunner markReadRunner;
    /**
     * Non-null exactly while registered: it is assigned only right before registerReceiver and set
     * to null right after each unregisterReceiver.
     */
    private ConnectivityReceiver callReceiver;
    /**
     * Message whose emergency call is in progress. AlarmConfirmTask.load reads it; it is cleared
     * when the user cancels or when the phone report succeeds.
     */
    private NotifiesVO pendingAlarm;
    private ResDataTaskRunner switchControlTask;
    private SwitchControlCallback switchCallback;
    private AlarmConfirmTask detailsTask;
    private GenericTaskRunner detailsRunner;
    private AlarmPhoneTask alarmPhoneTask;
    private GenericTaskRunner alarmPhoneRunner;
    /**
     * Id of the first record returned by the details query, copied in AlarmConfirmTask.onResult
     * before AlarmPhoneTask runs.
     */
    private String alarmMsgId;

    private void reportAlarmPhone() {
        // Only the details query starts here; the phone report is launched from that query's
        // result, so the two requests always run in that order.
        queryAlarmDetails();
    }

    /**
     * 拨打电话
     */
    private void call119() {
        // The receiver is added only when none is registered and the network is down; the report
        // below is still tried at once either way.
        if (null == callReceiver && !NetworkUtils.isNetworkAvailable(getContext())) {
            callReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(callReceiver, filter);
        }
        // The report is started before the dialer opens, so the request runs in the background
        // while the user is in the dialer.
        reportAlarmPhone();

        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + "119");
        intent.setData(data);
        startActivity(intent);
    }

    private void initEmptyView() {
        // Inflated against the list's parent so it gets proper layout params, but not attached
        // (false); the adapter attaches it when it is passed to setEmptyView.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.include_empty_msg,
                (ViewGroup) recyclerView.getParent(), false);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void queryAlarmDetails() {
        // Unlike loadData, a running query is not cancelled: a new request while the runner is
        // busy is dropped. The connectivity receiver cancels the runner first so its retry gets
        // through.
        if (null == detailsTask) {
            detailsTask = new AlarmConfirmTask();
        } else if (null != detailsRunner && !detailsRunner.isIdle()) { // 调用中
            return;
        }
        if (null == detailsRunner) {
            detailsRunner = new GenericTaskRunner(detailsTask);
        }
        detailsRunner.execute();
    }

    /**
     * 根据事件切换消息类型并刷新
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(KeyValue event) {
        // Keys are compared with localized string resources, so the poster must send the same
        // resource text. An unmatched key changes nothing but still falls through to the refresh
        // with the current type and filter.
        if (event != null) {
            if (event.key.equals(getString(R.string.message_center_alarm))) { // 消息中心-消防报警
                this.msgType = "fire";
            } else if (event.key.equals(getString(R.string.message_center_warning))) { // 消息中心-预警
                this.msgType = "warn";
            } else if (event.key.equals(getString(R.string.message_center_violation))) { // 消息中心-违规
                this.msgType = "violation";
            } else if (event.key.equals(getString(R.string.message_center_hint))) { // 消息中心-提示
                this.msgType = "remindMessage";
            } else if (event.key.equals(getString(R.string.message_center_hiddenhazard))) { // 消息中心-隐患
                this.msgType = "hiddenHazard";
            } else if (event.key.equals(getString(R.string.message_center_outline))) { // 消息中心-离线
                this.msgType = "offLine";
            } else if (event.key.equals(getString(R.string.message_center_fault))) { // 消息中心-故障
                this.msgType = "fault";
            } else if (event.key.equals(getString(R.string.message_center_notice))) { // 消息中心-系统通知
                this.msgType = "systemNotice";
            } else if (event.key.equals(getString(R.string.message_center_action))) { // 消息中心-行为
                // The running load is cancelled so a late result cannot refill the list that is
                // cleared below.
                if (null != loadMessagesRunner && !loadMessagesRunner.isIdle()) {
                    loadMessagesRunner.cancelAll();
                    swipeLayout.setRefreshing(false);
                }
                // This branch returns without a request and leaves msgType unchanged, so a later
                // pull-to-refresh reloads the previous type.
                adapter.setNewData(null);
                adapter.setEmptyView(emptyView);
                return;
            } else if (event.key.equals(getString(R.string.message_center_fire_alarm))) {// 消息中心-消防告警
                this.msgType = "flamingFire";
            } else if (event.key.equals("DEVICEDS")) { // 设备id
                this.deviceId = event.value;
            }
            onRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and initialised once and reused when the view is recreated. It must be
        // detached from its old parent first, because Android refuses to add a view that already
        // has a parent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_message, container, false);
            initViews(savedInstanceState);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration is in onDestroy, not onDestroyView, to match the single registration in
        // initViews, since the reused view is not set up again.
        EventBus.getDefault().unregister(this);
        // If the alarm report never succeeded, the receiver is still registered and must be
        // removed here to avoid leaking it past the activity.
        if (null != callReceiver) {
            getActivity().unregisterReceiver(callReceiver);
            callReceiver = null;
        }

        if (adapter != null) {
            adapter.releaseVideos();
        }
    }

    public void loadMore() {
        loadData(LoadDataType.LOADMORE);
    }

    private void setupAdapter(Bundle savedInstanceState) {
        adapter = new MsgAdapter(savedInstanceState);
        adapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerView(recyclerView);
        // 子view事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Returns if there is no message at the tapped position, so no branch below
                // handles a null message.
                final NotifiesVO msg = (NotifiesVO) adapter.getItem(position);
                if (msg == null) {
                    return;
                }

                switch (view.getId()) {
                    case R.id.cbPosition:
                        PositionLoader.loadPosition(getContext(), msg.getDeviceId(), msg.getPartId(),
                                ArchivesType.MSGCENTER, new PositionCallback() {

                                    @Override
                                    public void onStart() {
                                        // The loader reports progress through these callbacks; the
                                        // loading overlay it shows is hidden in onFinish, and
                                        // failures only show a toast.
                                        updateLoading("加载中···");
                                    }

                                    @Override
                                    public void onFinish() {
                                        hideLoading();
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        showToast(message);
                                    }
                                });
                        break;
                    case R.id.cbGraph:// 设备曲线图

                        // Both a blank point id and the literal text "null" count as no history,
                        // and show the toast instead of opening the chart.
                        if (StringUtils.isNotBlank(msg.getPointId()) && !msg.getPointId().equals("null")) {

                            Intent intent = new Intent(getContext(), GraphScreenActivity.class);

                            intent.putExtra("extra_data", msg);

                            startActivity(intent);

                        } else {
                            showToast("无测点历史数据！");
                        }

                        break;
                    case R.id.cbVideo:// 设备视屏
                        // With no stream address the tap does nothing and shows no message.
                        if (StringUtils.isNotBlank(msg.getHlsAddr())) {// 设备视屏
                            Intent intent = new Intent(getContext(), GSYVideoMonitorActivity.class);
                            intent.putExtra("extra_data", msg.getHlsAddr());
                            startActivity(intent);
                        }
                        break;
                    case R.id.tvKnow: // 知道啦
                        // For workOrder messages the data source decides. Sources "1" and "2" open
                        // MaintainActivity only while no work order id exists, otherwise nothing
                        // happens. Sources "3" and "4" open the evaluation screen when workState
                        // is "100", otherwise the message is acknowledged. Any other source does
                        // nothing. Messages of every other type are always acknowledged.
                        if (msg.getMsgTypeFlag().equals("workOrder")) {
                            String dataSources = msg.getDataSources();
                            if (dataSources.equals("1") || dataSources.equals("2")) {
                                if (!StringUtils.isNotBlank(msg.getWorkOrderId())) {

                                    Intent intent = new Intent(getContext(), MaintainActivity.class);
                                    intent.putExtra("extra_data", msg);

                                    startActivity(intent);

                                }
                            } else if (dataSources.equals("3") || dataSources.equals("4")) {

                                if ("100".equals(msg.getWorkState())) {
                                    Intent intent = new Intent(getContext(), EvaluateActivity.class);
                                    intent.putExtra("extra_data", msg);

                                    startActivity(intent);
                                } else {
                                    markRead(msg);
                                }
                            }

                        } else {
                            markRead(msg);
                        }
                        break;
                    case R.id.tvDetail:
                        // Started with request code 0.
                        DeviceMsgDetailActivity.startForResult(getContext(), msg, 0);
                        break;
                    case R.id.btnUnsubscribe: // 退订协议

                        UnsubscribeAgreementActivity.start(getContext(), msg);

                        // The button's grandparent is expected to be the swipe row; it is closed
                        // only after the agreement screen has been started.
                        ViewParent parent = view.getParent().getParent();
                        if (parent instanceof SwipeMenuLayout) {
                            ((SwipeMenuLayout) parent).quickClose();
                        }

                        break;
                    case R.id.ivXiaoYin:
                        showPasswordDialog(msg);
                        break;
                    case R.id.ivCall119:
                        confirmCall119(msg);
                        break;
                }
            }
        });
    }

    private void initViews(Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // Every step here runs only once per fragment instance, because onCreateView calls this
        // only while rootView is null.
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A transparent 15dp divider, converted to pixels, serves only as spacing between items.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                1, DensityUtil.dip2px(getContext(), 15.0F),
                ContextCompat.getColor(getContext(), R.color.transparent), false));

        setupAdapter(savedInstanceState);
        // The empty view must exist before the bus registration below, because a sticky event
        // delivered at once may pass it to the adapter.
        initEmptyView();
        // Both the swipe gesture and the adapter's load-more trigger end up in loadData, only with
        // a different load type.
        swipeLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        // registered once the list is set up: a sticky type posted before this page existed loads it at once
        EventBus.getDefault().register(this);
    }

    /**
     * 已知晓
     *
     * @param msg 消息对象
     */
    private void markRead(NotifiesVO msg) {
        // A tap while a previous acknowledgment is still running is ignored, and no loading text
        // is shown for it.
        if (null == markReadTask) {
            markReadTask = new MarkReadTask();
        } else if (null != markReadRunner && !markReadRunner.isIdle()) { // 调用中
            return;
        }
        // The message is set on the shared task before execute, so load() sends the message tapped
        // last.
        markReadTask.setMessage(msg);
        if (null == markReadRunner) {
            markReadRunner = new GenericTaskRunner(markReadTask);
        }
        // Hidden again in MarkReadTask.onFinish, whatever the result.
        updateLoading("正在提交···");
        markReadRunner.execute();
    }

    /**
     * 上传密码控制
     *
     * @param msg      消息对象
     * @param password 密码
     */
    private void switchControl(NotifiesVO msg, String password) {
        // The busy check is reached only after the callback exists. Before that the runner is null
        // as well, so the first call always goes through.
        if (null == switchCallback) {
            switchCallback = new SwitchControlCallback();
        } else if (null != switchControlTask && !switchControlTask.isIdle()) { // 调用中
            return;
        }
        if (null == switchControlTask) {
            switchControlTask = new ResDataTaskRunner(getContext(), switchCallback);
        }
        updateLoading("正在提交···");
        SwitchControlParams params = new SwitchControlParams();
        // String concatenation turns the measure point id into text for the parameter object.
        params.setPointId(msg.getMeasurePointId() + "");
        params.setPointValue(msg.getPointValue());
        params.setPassWord(password);
        // The request body is the parameter object's toString output.
        switchControlTask.execute("http://iot.example/rmaw/control/switch_control", params.toString());
    }

    /**
     * 密码对话框
     *
     * @param msg 消息对象
     */
    private void showPasswordDialog(NotifiesVO msg) {
        // One dialog is reused. If it is still open, it is dismissed and shown again with a
        // listener bound to the newly tapped message, so confirming always acts on the latest
        // message.
        if (null == passwordDialog) {
            passwordDialog = new PasswordDialog(getContext());
        } else if (passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        passwordDialog.setConfirmListener(new ConfirmPasswordListener(msg));
        passwordDialog.show();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 重载数据
     */
    private void loadData(LoadDataType loadType) {
        if (null == loadMessagesTask) {
            loadMessagesTask = new LoadMessagesTask();
        }
        // A running load is cancelled rather than skipped, so the newest request wins, for example
        // when the type changes in the middle of a load.
        if (null != loadMessagesRunner && !loadMessagesRunner.isIdle()) { // 调用中
            loadMessagesRunner.cancelAll();
        }
        // The single task object is shared by refresh and load-more; its type is overwritten
        // before every execute.
        loadMessagesTask.setLoadType(loadType);

        if (null == loadMessagesRunner) {
            loadMessagesRunner = new GenericTaskRunner(loadMessagesTask);
        }
        loadMessagesRunner.execute();
    }

    private void confirmCall119(NotifiesVO msg) {
        // Stored before the dialog opens, because the confirm path reads it later through
        // AlarmConfirmTask.
        this.pendingAlarm = msg;

        showDialogWithButtons("提示", "您是否确认要拨打119报警？", "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling drops the pending alarm, so a receiver that is still registered will
                // not start a report for it.
                pendingAlarm = null;

                hideDialog();
            }

        }, "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                call119();
            }
        });
    }

    /**
     * 更新已知晓状态
     */
    class MarkReadTask implements LoadCallback<ResData> {
        NotifiesVO message;

        public void setMessage(NotifiesVO message) {
            this.message = message;
        }

        @Override
        public ResData load() {
            MarkReadParams params = new MarkReadParams();
            BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            // The message id is the default. When the type flag is "5", the prompt type is sent
            // too, and for prompt types "4" and "5" the id is replaced with the done id.
            params.setMessageId(message.getId());
            if (StringUtils.isNotBlank(message.getMsgTypeFlag())) {
                params.setMsgTypeFlag(message.getMsgTypeFlag());
                if ("5".equals(message.getMsgTypeFlag())) {
                    params.setPromptMsgType(message.getPromptMsgType());
                    if ("4".equals(message.getPromptMsgType()) || "5".equals(message.getPromptMsgType())) {
                        params.setMessageId(message.getDoneId());
                    }
                }
            }
            HttpClientUtil http = new HttpClientUtil();
            // Sent as an authenticated PUT, unlike the GET requests used by the other tasks.
            return http.putAuthParams(getContext(), "http://iot.example/rmaw/message_center/know", params.toString());
        }

        @Override
        public void onResult(ResData response) {
            // Both branches show the server's message. Only success posts NamedCount("UP") on the
            // bus; the list itself is not reloaded here.
            if (response.getCode() != ResData.CODE_SUCCESS) { // 调用错误
                showToast(response.getMessage());
            } else {
                EventBus.getDefault().post(new NamedCount("UP"));
                showToast(response.getMessage());
            }
        }

        @Override
        public void onFinish() {
            hideLoading();
        }

    }

    /**
     * 上报报警电话
     */
    class AlarmPhoneTask implements LoadCallback<ResData> {

        @Override
        public ResData load() {
            BusiDataHandleParams params = new BusiDataHandleParams();
            // The id is sent only when the details query has set one; otherwise the parameters go
            // out without it.
            if (null != alarmMsgId) {
                params.setId(alarmMsgId);
            }
            HttpClientUtil http = new HttpClientUtil();
            return http.getAuthWithParams(getContext(), "http://iot.example/rmaw/business_data/alarm_phone", params.toString());
        }

        @Override
        public void onResult(ResData response) {
            if (response.getCode() != ResData.CODE_SUCCESS) { // 调用错误
                // On failure pendingAlarm and the receiver are kept, so the next mobile connection
                // event retries the whole chain.
                return;
            }
            // Success ends the flow: the pending alarm is cleared and the receiver is removed, so
            // connectivity changes no longer start requests.
            pendingAlarm = null;
            if (null != callReceiver) {
                getActivity().unregisterReceiver(callReceiver);
                callReceiver = null;
            }
        }

        @Override
        public void onFinish() {
        }

    }

    /**
     * 查询报警消息详情
     */
    class AlarmConfirmTask implements LoadCallback<ResData> {

        @SuppressWarnings("unchecked")
        @Override
        public ResData load() {
            AlarmConfirmParams params = new AlarmConfirmParams();
            // The state is always "1". The device id is sent only when deviceIdFlag is exactly
            // "0". The type code becomes text only when it is present, and the org id comes from
            // the cached user when it is available.
            params.setState("1");
            params.setMsgTypeFlag(pendingAlarm.getMsgTypeFlag());
            if (StringUtils.isNotBlank(pendingAlarm.getDeviceIdFlag()) && pendingAlarm.getDeviceIdFlag().equals("0")) {
                params.setDeviceId(pendingAlarm.getDeviceId());
            }
            params.setPartId(pendingAlarm.getPartId());
            params.setPointId(pendingAlarm.getPointId());
            params.setTypeCode(pendingAlarm.getTypeCode() == null ? null : pendingAlarm.getTypeCode().toString());
            UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
            UserVO userCache = userCacheHelper.getUser();
            if (null != userCache && null != userCache.getOrgId()) {
                params.setOrgId(userCache.getOrgId().toString());
            }
            HttpClientUtil http = new HttpClientUtil();
            ResData response = http.getAuthWithParams(getContext(), "http://iot.example/rmaw/message_center/details", params.toString());
            // An error response is passed to onResult unchanged. A success is parsed into a
            // NotifiesVO list that travels in transSparams.
            if (response.getCode() != ResData.CODE_SUCCESS) { // 调用错误
                return response;
            }
            List<NotifiesVO> list = parseList(response.getData(), NotifiesVO.class);
            ResData resData = new ResData(response.getCode(), response.getMessage());
            resData.setTransSparams(list);
            return resData;
        }

        @Override
        public void onResult(ResData response) {
            if (response.getCode() != ResData.CODE_SUCCESS) { // 调用错误
                return;
            }
            List<NotifiesVO> list = (List<NotifiesVO>) response.getTransSparams();
            // Only the first returned record is used. An empty list ends the chain quietly,
            // leaving pendingAlarm set for a later retry.
            if (list.size() > 0) {
                alarmMsgId = list.get(0).getId();
                if (null == alarmPhoneTask) {
                    alarmPhoneTask = new AlarmPhoneTask();
                } else if (null != alarmPhoneRunner && !alarmPhoneRunner.isIdle()) { // 调用中
                    return;
                }
                if (null == alarmPhoneRunner) {
                    alarmPhoneRunner = new GenericTaskRunner(alarmPhoneTask);
                }
                alarmPhoneRunner.execute();
            }
        }

        @Override
        public void onFinish() {
            // Ends the refresh spinner even though this query does not belong to the list load.
            swipeLayout.setRefreshing(false);
        }

    }

    /**
     * 加载消息列表
     */
    class LoadMessagesTask implements LoadCallback<ResData> {
        LoadDataType loadType;

        public LoadMessagesTask() {
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        @SuppressWarnings("unchecked")
        @Override
        public ResData load() {
            UntreatedParams params;
            // Load-more asks for the next page with the page size. A refresh starts from the
            // initial page with the item limit, so it may fetch more rows than one page.
            if (loadType == LoadDataType.LOADMORE) {
                params = new UntreatedParams(adapter.nextPage(), adapter.getPageSize());
            } else {
                params = new UntreatedParams(adapter.getInitialPage(), adapter.getItemLimit());
            }
            UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
            UserVO userCache = userCacheHelper.getUser();
            if (null != userCache && null != userCache.getOrgId()) {
                params.setOrgId(userCache.getOrgId());
            }
            // The device filter is added only when it is non-blank; the type is always sent.
            if (StringUtils.isNotBlank(deviceId)) {
                params.setDeviceId(deviceId);
            }
            params.setMsgType(msgType);
            HttpClientUtil http = new HttpClientUtil();
            ResData response = http.getAuthWithParams(getContext(), "http://iot.example/rmaw/message_center/untreated", params.toString());
            if (response.getCode() != ResData.CODE_SUCCESS) { // 调用错误
                return response;
            }
            List<NotifiesVO> list = parseList(response.getData(), NotifiesVO.class);
            ResData resData = new ResData(response.getCode(), response.getMessage());
            resData.setTransSparams(list);
            return resData;
        }

        @Override
        public void onResult(ResData response) {
            // On error a refresh empties the list but keeps load-more enabled, while a failed
            // load-more marks the footer as failed so the user can retry.
            if (response.getCode() != ResData.CODE_SUCCESS) { // 调用错误
                showToast(response.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    adapter.setEnableLoadMore(true);
                    adapter.setEmptyView(emptyView);
                } else {
                    adapter.loadMoreFail();
                }
            } else {
                List<NotifiesVO> list = (List<NotifiesVO>) response.getTransSparams();
                if (null != list && list.size() > 0) {
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setEnableLoadMore(true);

                        // When the first item has a stream address, its video section starts
                        // expanded, its position and graph sections start collapsed, and row 0 is
                        // marked as selected.
                        if (!TextUtils.isEmpty(list.get(0).getHlsAddr())) {
                            list.get(0).setVideoExpand(true);
                            list.get(0).setPositionExpand(false);
                            list.get(0).setGraphExpand(false);

                            adapter.setSelectedPosition(0);
                        }

                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                    }
                } else {
                    // An empty load-more result adds nothing; only a refresh swaps in the empty
                    // view.
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        adapter.setEmptyView(emptyView);
                    }
                }
                // A full batch keeps load-more open. For example, with an item limit of 20, a
                // refresh that returns 20 rows calls loadMoreComplete, while 19 rows or a null
                // list ends loading.
                if (loadType == LoadDataType.REFRESH) {
                    if (list != null && adapter.getItemLimit() <= list.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                } else {
                    // After a short load-more page, loadMoreEnd gets true when the adapter reports
                    // page 1 and false on any later page.
                    if (list != null && adapter.getPageSize() <= list.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        if (adapter.getCurrentPage() == 1) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after the result of every load, success or failure, so the spinner never stays
            // on.
            swipeLayout.setRefreshing(false);
        }

    }

    /**
     * 开关控制回调
     */
    class SwitchControlCallback implements ResultListener {

        public SwitchControlCallback() {
        }

        @Override
        public void onResult(ResData response) {
            // Either way the user sees a toast: the server's message on error, a fixed success
            // text otherwise.
            if (response.getCode() != ResData.CODE_SUCCESS) { // 调用错误
                showToast(response.getMessage());
            } else {
                showToast("您的操作已成功");
            }
        }

        @Override
        public void onFinish() {
            // The password dialog is closed after every attempt, even a failed one, so a retry
            // means tapping the icon again.
            if (passwordDialog != null) {
                passwordDialog.dismiss();
            }
            hideLoading();
        }
    }

    class ConfirmPasswordListener implements PasswordDialog.OnPasswordConfirmListener {
        NotifiesVO vo;

        public ConfirmPasswordListener(NotifiesVO vo) {
            this.vo = vo;
        }

        @Override
        public void onConfirm(View v, String password) {

            // A blank password only shows a toast; the dialog stays open and no request is sent.
            if (StringUtils.isBlank(password)) {
                showToast("请输入密码");
            } else {

                switchControl(vo, password);
            }
        }
    }

    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a mobile data connection counts; connecting through any other network type does
            // not retry the report.
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // 设备可能没有移动网络
            if (mobNetInfo != null && mobNetInfo.isConnected()) {
                if (null != pendingAlarm) {
                    // Both runners are cancelled first so the busy checks in queryAlarmDetails and
                    // AlarmConfirmTask.onResult do not drop the retry.
                    if (null != alarmPhoneRunner) {
                        alarmPhoneRunner.cancelAll();
                    }
                    if (null != detailsRunner) {
                        detailsRunner.cancelAll();
                    }
                    reportAlarmPhone();
                }
            }
        }
    }
}
