/*
 * Shows the detail list for one aggregated device notification and lets the user act on it by
 * reporting a false alarm, marking it handled, starting a repair or marking violations read.
 * onCreate reads the NotifiesVO from the intent, initToolbar binds the views and builds the
 * adapter from it, and initTitle starts the first refresh. Loading, handling and violation
 * submission each pair a lazily created GenericTaskRunner with an inner LoadCallback; the runner
 * is reused, and a new request is dropped while the previous one is busy. The false-alarm path
 * chains two dialogs that fill the endTime and blockFlag fields, which HandleTask reads when it
 * builds its request. Successful submissions post a NamedCount("UP") event on EventBus and finish
 * the activity, which sets RESULT_OK for the caller.
 */
package com.calratro.iot.maintenance.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.message.dialog.FalseAlarmDialog;
import com.calratro.iot.maintenance.activity.message.dialog.ShieldingAgreementDialog;
import com.calratro.iot.maintenance.event.NamedCount;
import com.calratro.iot.maintenance.msg.MsgActivity;
import com.calratro.iot.maintenance.msg.adapter.DeviceMsgDetailAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.NotifiesGroupVO;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.DetailsParams;
import com.calratro.iot.maintenance.vo.params.MessageCenterHandleParams;
import com.calratro.iot.maintenance.vo.params.ViolationParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener itself, so every bound button is routed through onClick by view
 * id.
 */
public class DeviceMsgDetailActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * The aggregated message this screen was opened for; its msgTypeFlag picks the visible buttons
     * and the server msgType, and initToolbar reads it, so it must be set before that call.
     */
    private NotifiesVO notifyVO;
    private RecyclerView recyclerView;
    private DeviceMsgDetailAdapter adapter;
    private View emptyView;
    private TextView selectAllView;
    private ImprovedSwipeLayout swipeLayout;

    private LinearLayout handleLayout;
    private LinearLayout violationLayout;
    private TextView cancelView;//取消
    private TextView falseView;//误报
    private TextView solveView;//已处理
    private TextView repairsView;//维修
    private TextView violationCancelView;//忽视
    private TextView violationCancelTwinView;//忽视

    /**
     * Created on the first load and reused afterwards; it wraps loadCallback, whose loadType is
     * switched before each execute.
     */
    private GenericTaskRunner loadRequest;
    private LoadTask loadCallback;
    private FalseAlarmDialog reportDialog;
    private ShieldingAgreementDialog protocolDialog;

    /**
     * Reused for every handle submission; handleCallback carries the handle state of the latest
     * click.
     */
    private GenericTaskRunner handleRequest;
    private HandleTask handleCallback;

    /**
     * 阻止时阻止时长
     */
    private int endTime;
    /**
     * 是否阻止,0:不阻止,1:阻止
     */
    private int blockFlag;

    /**
     * violationCount holds the server total count from the last successful load and is shown in
     * the false-alarm dialog title.
     */
    private GenericTaskRunner violationRequest;
    private ViolationSubmitTask violationCallback;
    private int violationCount = 0;



    /**
     * 手动标记已读操作
     */
    private void confirmMarkRead() {
        // The prompt counts only the items loaded into the adapter so far, which can be fewer than
        // the total on the select-all button when more pages remain; all loaded items are
        // submitted.
        showAlertDialog("提示", "是否对 " + adapter.getData().size() + "条消息进行已读操作？", "取消", v -> dismissAlertDialog(), "确定", v -> {
            submitViolations(adapter.getData());
        });
    }

    /**
     * 关闭误报弹窗
     */
    private void dismissReportDialog() {
        // The dialog exists only after showReportDialog has run, hence the null check.
        if (reportDialog != null)
            reportDialog.dismiss();
    }

    /**
     * 关闭弹窗
     */
    private void dismissProtocolDialog() {
        if (protocolDialog != null)
            protocolDialog.dismiss();
    }

    /**
     * Sets the title from the device name, then triggers the first page load.
     */
    private void initTitle() {
        setTitle(notifyVO.getDeviceName());
        refresh();
    }


    private void initEmptyView() {
        // Passing the parent with attach false gives the view layout params without adding it; it
        // is handed to the adapter only when a refresh returns nothing or fails.
        emptyView = LayoutInflater.from(this).inflate(R.layout.include_empty_msg, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void loadMore() {
        loadData(LoadDataType.LOADMORE);
    }

    /**
     * A fresh dialog is built on each click; its prompt is adjusted from the block state and
     * message type flag, and it can only be closed through its own buttons.
     */
    private void showReportDialog() {
        reportDialog = new FalseAlarmDialog(context);
        reportDialog.setTitle("您已选择：" + violationCount + "条信息为误报");
        reportDialog.updateForPromptType(notifyVO.getBlockState(), notifyVO.getMsgTypeFlag());
        reportDialog.setCancelable(false);
        reportDialog.setCanceledOnTouchOutside(false);
        reportDialog.setConfirmListener(view -> {
            // endTime takes the selected day count before either branch, so a later HandleTask
            // sends it unless it is -1.
            endTime = reportDialog.getSelectedDays();
            // Blocking needs the agreement dialog first, so blockFlag 1 defers the submission;
            // without blocking, handle state 1 is submitted at once with blockFlag 0.
            if (reportDialog.isSelectDayChecked()) {//阻止
                blockFlag = 1;
                showProtocolDialog();
            } else {
                blockFlag = 0;
                submitHandle(1);
            }
            // Runs in both branches, so the agreement dialog, when shown, remains alone on screen.
            dismissReportDialog();

        });
        reportDialog.show();
    }

    /**
     * The agreement dialog stays open until its box is checked; only then is the false alarm
     * submitted with the blockFlag of 1 set earlier.
     */
    private void showProtocolDialog() {
        protocolDialog = new ShieldingAgreementDialog(context);
        protocolDialog.setConfirmListener(v -> {
            if (protocolDialog.isAgreeChecked()) {
                submitHandle(1);
                dismissProtocolDialog();
            } else {
                showToast("请勾选我已阅读本协议");
            }
        });
        protocolDialog.show();
    }

    /**
     * handleState 1 comes from the false-alarm path and 2 from the handled button; a click while a
     * submission is still running is ignored without feedback.
     */
    private void submitHandle(int handleState) {

        if (handleRequest != null && !handleRequest.isIdle()) {
            return;
        }
        if (handleCallback == null) {
            handleCallback = new HandleTask();
        }
        handleCallback.setHandleState(handleState);
        if (handleRequest == null) {
            handleRequest = new GenericTaskRunner(handleCallback);
        }
        // The loading overlay is removed by HandleTask.onFinish five seconds after the request
        // ends.
        showLoading("正在提交···");
        handleRequest.execute();


    }

    @Override
    public void finish() {
        // Every call to finish, including the back button and the empty-refresh path, returns
        // RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the RepairsActivity launch below, so a completed repair closes
        // this screen too and passes OK up the chain.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Any button other than select-all restores the select-all button and hides both action
        // bars before its own case runs.
        if (v.getId() != R.id.tvAll) {
            selectAllView.setVisibility(View.VISIBLE);
            violationLayout.setVisibility(View.GONE);
            handleLayout.setVisibility(View.GONE);
        }
        switch (v.getId()) {
            // Select-all swaps itself for an action bar; repair is offered only when the aggregate
            // carries a device id. Flag "8" shows the violation bar; flags "1" and "2" show the
            // handle bar but hide repair for type codes 206 and 223; all other flags show the
            // handle bar.
            case R.id.tvAll:
                selectAllView.setVisibility(View.GONE);
                violationLayout.setVisibility(View.GONE);
                handleLayout.setVisibility(View.GONE);
                if (notifyVO.getAggDetails() != null && notifyVO.getAggDetails().getDeviceId() != null ) {
                    repairsView.setVisibility(View.VISIBLE);
                } else {
                    repairsView.setVisibility(View.GONE);
                }
                if ("8".equals(notifyVO.getMsgTypeFlag())) {
                    violationLayout.setVisibility(View.VISIBLE);
                } else {
                    if ("1".equals(notifyVO.getMsgTypeFlag()) || "2".equals(notifyVO.getMsgTypeFlag())) {
                        handleLayout.setVisibility(View.VISIBLE);
                        if (notifyVO.getTypeCode() != null && (notifyVO.getTypeCode() == 206 || notifyVO.getTypeCode() == 223)) {
                            repairsView.setVisibility(View.GONE);
                        }
                    } else {
                        handleLayout.setVisibility(View.VISIBLE);
                    }

                }

                break;
            case R.id.tvFalse:
                // Without a device id there is nothing to block, so the false alarm is submitted
                // directly; endTime keeps its previous value (0 until a dialog sets it).
                if (notifyVO.getAggDetails()!=null && notifyVO.getAggDetails().getDeviceId()!=null){
                    showReportDialog();
                }else {
                    blockFlag = 0;
                    submitHandle(1);
                }
                break;
            case R.id.tvHasSolve:
                submitHandle(2);
                break;
            case R.id.tvRepairs:
                // Passes the message, its type flag and its id to the repair screen; request code
                // 0 is checked in onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_data", notifyVO);
                bundle.putString("key_type", notifyVO.getMsgTypeFlag());
                bundle.putString("key_msgs", notifyVO.getId());

                RepairsActivity.startForResult(context, bundle, 0);
                break;
            // Violation messages are acknowledged in bulk through the confirmation prompt.
            case R.id.tvViolationGot:
                confirmMarkRead();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_msg_detail);
        Intent intent = getIntent();
        // Without this extra notifyVO stays null while later steps read it, so callers are
        // expected to launch through startForResult.
        if (intent.hasExtra("extra_data")) {
            notifyVO = (NotifiesVO) intent.getSerializableExtra("extra_data");
        }
        // Order matters: initToolbar creates recyclerView and the adapter, initEmptyView needs
        // recyclerView's parent, and initTitle starts a load that uses both.
        initToolbar(true);
        initEmptyView();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        if (loadRequest != null) {
            // Cancels pending page loads so no result reaches views of a destroyed activity.
            loadRequest.cancelAll();
        }
        // Showing dialogs are dismissed here so their windows are not left attached after the
        // activity is gone.
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
            reportDialog = null;
        }
        if (protocolDialog != null && protocolDialog.isShowing()) {
            protocolDialog.dismiss();
            protocolDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Runs after onCreate, so it replaces the value read from the intent with the saved copy.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("extra_data")) {
                notifyVO = (NotifiesVO) savedInstanceState.getSerializable("extra_data");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the intent extra so onRestoreInstanceState can read it back.
        if (notifyVO != null) {
            outState.putSerializable("extra_data", notifyVO);
        }
    }

    /**
     * Hides the LinearLayout holding the given button and, when the grandparent is a
     * RelativeLayout with more than one child, shows its first child in its place.
     */
    private void hideButtonGroup(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof LinearLayout) {
            ((LinearLayout) parent).setVisibility(View.GONE);
        }
        parent = view.getParent().getParent();
        if (parent instanceof RelativeLayout) {
            RelativeLayout layout = ((RelativeLayout) parent);
            if (layout.getChildCount() > 1) {
                layout.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Besides the toolbar, binds all buttons to onClick, builds the list and wires pull-to-refresh
     * to refresh and scroll-end paging to loadMore.
     */
    @Override
    protected void initToolbar(boolean backNavigation) {
        super.initToolbar(backNavigation);
        selectAllView = findViewById(R.id.tvAll);
        selectAllView.setOnClickListener(this);

        handleLayout = findViewById(R.id.llHandle);
        violationLayout = findViewById(R.id.llHandle);

        cancelView = findViewById(R.id.tvCanel);
        cancelView.setOnClickListener(this);
        falseView = findViewById(R.id.tvFalse);
        falseView.setOnClickListener(this);
        solveView = findViewById(R.id.tvHasSolve);
        solveView.setOnClickListener(this);
        repairsView = findViewById(R.id.tvRepairs);
        repairsView.setOnClickListener(this);

        violationCancelView = findViewById(R.id.tvViolationCanel);
        violationCancelView.setOnClickListener(this);
        violationCancelTwinView = findViewById(R.id.tvViolationCanel);
        violationCancelTwinView.setOnClickListener(this);


        recyclerView = findViewById(R.id.recyclerView);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // A null type code is passed as 0 so the Integer is never unboxed from null.
        adapter = new DeviceMsgDetailAdapter(notifyVO.getTypeCode() == null ? 0 : notifyVO.getTypeCode(), notifyVO.getMsgTypeFlag());
        recyclerView.setAdapter(adapter);
        adapter.expandAll();
        swipeLayout.setOnRefreshListener(() -> refresh());

        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
    }

    /**
     * Splits a list that is expected to be newest first into one-hour buckets measured from each
     * bucket's first item. Example: ctimes 10:50, 10:20, 9:55, 9:40 give diffs of 30 and 55
     * minutes (same bucket) and 70 minutes, which opens a second bucket anchored at 9:40. The
     * input must not be empty, because item 0 is read directly.
     */
    private List<MultiItemEntity> groupByHour(List<NotifiesVO> listNotifiesVO) {
        List<NotifiesGroupVO> objectList = new ArrayList<>();
        NotifiesGroupVO notifiesGroup;
        List<NotifiesVO> list = new ArrayList<>();
        List<MultiItemEntity> list1 = new ArrayList<>();
        long date = listNotifiesVO.get(0).getCtime();
        list.add(listNotifiesVO.get(0));
        for (int i = 1; i < listNotifiesVO.size(); i++) {
            // 1000 * 60 * 60 is 3,600,000 ms, one hour; the difference is taken against the bucket
            // anchor, not the previous item.
            if (date - listNotifiesVO.get(i).getCtime() < 1000 * 60 * 60) {
                list.add(listNotifiesVO.get(i));
            } else {
                notifiesGroup = new NotifiesGroupVO();
                notifiesGroup.setList(list);
                notifiesGroup.setSize(list.size());
                objectList.add(notifiesGroup);
                date = listNotifiesVO.get(i).getCtime();
                list = new ArrayList<>();
                list.add(listNotifiesVO.get(i));
            }
        }
        // The loop only flushes a bucket when a new one starts, so the last bucket is added here.
        notifiesGroup = new NotifiesGroupVO();
        notifiesGroup.setList(list);
        notifiesGroup.setSize(list.size());
        objectList.add(notifiesGroup);
        if (objectList.size() > 0) {
            for (int i = 0; i < objectList.size(); i++) {
                NotifiesGroupVO groupVO = objectList.get(i);
                List<NotifiesVO> list2 = groupVO.getList();
                if (list2 != null) {
                    for (int j = 0; j < list2.size(); j++) {
                        NotifiesVO notifiesVO = list2.get(j);
                        // Each child is also registered as a sub item so the expandable adapter
                        // can show it under its group header.
                        groupVO.addSubItem(notifiesVO);
                    }
                }
                list1.add(groupVO);

            }
        }
        return list1;
    }

    /**
     * The first call skips the busy check because no runner exists yet; later calls return while a
     * load is running, so a refresh during a load-more is dropped.
     */
    private void loadData(LoadDataType loadType) {
        if (loadCallback == null) {
            loadCallback = new LoadTask();
        } else {
            if (loadRequest != null && !loadRequest.isIdle()) {
                return;
            }
        }
        loadCallback.setLoadType(loadType);
        if (loadRequest == null) {
            loadRequest = new GenericTaskRunner(loadCallback);
        }
        loadRequest.execute();
    }

    /**
     * Launches only when the context is a MsgActivity, so the result goes back to that screen; any
     * other context starts nothing.
     */
    public static void startForResult(Context context, NotifiesVO notifiesVO, int requestCode) {
        Intent intent = new Intent(context, DeviceMsgDetailActivity.class);
        intent.putExtra("extra_data", notifiesVO);
        if (context instanceof MsgActivity) {
            ((MsgActivity) context).startActivityForResult(intent, requestCode);
        }

    }

    public void refresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * A null list leaves the previously set messages on the callback; like the other submitters, a
     * call is ignored while a submission is in flight.
     */
    private void submitViolations(List<MultiItemEntity> messages) {
        if (violationCallback == null) {
            violationCallback = new ViolationSubmitTask();
        } else {
            if (violationRequest != null && !violationRequest.isIdle()) {
                return;
            }
        }
        if (messages != null) {
            violationCallback.setMessages(messages);
        }
        if (violationRequest == null) {
            violationRequest = new GenericTaskRunner(violationCallback);
        }
        showLoading("正在提交···");
        violationRequest.execute();
    }

    /**
     * Fetches one page of message details for the current aggregate and feeds it into the adapter
     * as a refresh or an append, depending on loadType.
     */
    class LoadTask implements LoadCallback<ResData> {
        LoadDataType loadType;

        @Override
        public void onFinish() {
            // Clears the pull-to-refresh spinner whether the load came from a swipe or from
            // paging.
            swipeLayout.setRefreshing(false);
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        @Override
        public ResData load() {
            DetailsParams params;
            // Paging asks for the next page with the page size; a refresh restarts at the initial
            // page and asks for the adapter's offset as its size.
            if (loadType == LoadDataType.LOADMORE) {
                params = new DetailsParams(adapter.nextPage(), adapter.getPageSize());
            } else {
                params = new DetailsParams(adapter.initialPageIndex(), adapter.getOffset());
            }
            params.setMsgTypeFlag(notifyVO.getMsgTypeFlag());
            params.setAggDetails(notifyVO.getAggDetails());
           //判断类型
            if (notifyVO!=null && notifyVO.getMsgTypeFlag()!=null){
               if (notifyVO.getMsgTypeFlag().equals("0")){
                   params.setMsgType("flamingFire");//火警
               }else if (notifyVO.getMsgTypeFlag().equals("1")){
                   params.setMsgType("fire");//动火通知
               }else if (notifyVO.getMsgTypeFlag().equals("2")){
                   params.setMsgType("warn");//预警
               }else if (notifyVO.getMsgTypeFlag().equals("3")){
                   params.setMsgType("fault");//故障
               }else if (notifyVO.getMsgTypeFlag().equals("4")){
                   params.setMsgType("offLine");//离线
               }else if (notifyVO.getMsgTypeFlag().equals("5")){
                   params.setMsgType("remindMessage");//提醒消息
               }else if (notifyVO.getMsgTypeFlag().equals("6")){
                   params.setMsgType("systemNotice");//系统公告消息
               }else if (notifyVO.getMsgTypeFlag().equals("8")){
                   params.setMsgType("violation");//违章
               }else if (notifyVO.getMsgTypeFlag().equals("9")){
                   params.setMsgType("hiddenHazard");//隐患
               }

            }
            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if (user != null) {
                Long orgId = user.getOrgId();
            }
            // The request parameters are sent as the string form of DetailsParams.
            return HttpClientUtil.getAuthWithParams(context, "http://api.example/app/message_center/details", params.toString());
        }

        @Override
        public void onResult(ResData resData) {
            // A non-empty refresh replaces the list and re-enables paging; a non-empty page is
            // appended.
            if (resData.getCode() == ResData.CODE_SUCCESS) {
                List<NotifiesVO> objectList = parseArray(resData.getData(), NotifiesVO.class);
                List<MultiItemEntity> objectList1 = new ArrayList<>();
                if (objectList != null) {
                    objectList1.addAll(objectList);
                }
                if (objectList != null && objectList.size() > 0) {
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setEnableLoadMore(true);
                        adapter.setNewData(objectList1);
                    } else {
                        adapter.addData(objectList);
                    }
                } else {
                    // An empty refresh means nothing is left to show, so the screen shows the
                    // empty view, toasts and closes with RESULT_OK; an empty load-more falls
                    // through to the end-of-list logic below.
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        adapter.setEmptyView(emptyView);
                        showToast("暂无任何信息");
                        finish();
                        return;
                    }
                }
                // A refresh that returned at least offset rows may have more, e.g. offset 20 with
                // 20 rows continues paging while 12 rows ends it; a page request does the same
                // test against the page size.
                if (loadType == LoadDataType.REFRESH) {
                    if ((objectList != null && adapter.getOffset() <= objectList.size())) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                } else {
                    if (objectList != null && adapter.getPageSize() <= objectList.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        // When paging ends, the flag passed to loadMoreEnd depends on whether the
                        // adapter is still on page 1.
                        if (adapter.getPageIndex() == 1) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                    }
                }

                // The server total, not the loaded count, drives both the select-all label and the
                // false-alarm dialog title.
                violationCount=resData.getTotalCount();
                selectAllView.setText("全选（"+resData.getTotalCount()+"）");
            } else {
                showToast(resData.getMessage());
                // A failed refresh clears the list and shows the empty view; a failed page marks
                // only the paging footer as failed.
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    adapter.setEnableLoadMore(true);
                    adapter.setEmptyView(emptyView);
                } else {
                    adapter.loadMoreFail();
                }
            }
        }
    }

    /**
     * Sends the handle request for the whole aggregate with the state chosen by the click, adding
     * block details for false alarms.
     */
    class HandleTask implements LoadCallback<ResData> {
        private int handleState;

        @Override
        public void onFinish() {
            // The loading overlay is removed five seconds after the request ends, matching the
            // delay before the success path closes the screen.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            };
            handler.postDelayed(runnable, 5 * 1000);

        }

        public void setHandleState(int handleState) {
            this.handleState = handleState;
        }

        @Override
        public ResData load() {
            String msgTypeFlag = notifyVO.getMsgTypeFlag();
            String msgType="flamingFire";
            // Flags outside these cases keep the default "flamingFire" name.
            switch (msgTypeFlag) {
                case "0":
                    msgType="flamingFire";//火警
                    break;
                case "1":
                    msgType="fire";//动火
                    break;
                case "2":
                    msgType="warn";//预警
                    break;
                case "3":
                    msgType="fault";//故障
                    break;
                case "9":
                    msgType="hiddenHazard";//隐患
                    break;
            }
            MessageCenterHandleParams params = new MessageCenterHandleParams();
            params.setHandleState(String.valueOf(handleState));
            params.setMsgType(msgType);
            params.setAggDetails(notifyVO.getAggDetails());
            // Block type, flag and duration are sent only for a false alarm; an endTime of -1
            // leaves the duration out.
            if (handleState == 1) {
                params.setBlockType("1");
                params.setBlockFlag(String.valueOf(blockFlag));
                if (endTime != -1) {
                    params.setEndTime(String.valueOf(endTime));
                }
            }

            params.setAppType("ipsw");
            return HttpClientUtil.sendAuthTwoParams(context, "http://api.example/app/message_center/handle", null, params.toString(), true);
        }

        @Override
        public void onResult(ResData resData) {
            // On success the toast, the count event and finish all wait five seconds; on failure
            // the toast is immediate while the loading overlay still waits for onFinish.
            if (resData.getCode() == ResData.CODE_SUCCESS) {
                //延迟5秒
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        showToast("提交成功！");
                        EventBus.getDefault().post(new NamedCount("UP"));
                        DeviceMsgDetailActivity.this.finish();
                    }
                };
                handler.postDelayed(runnable, 5 * 1000);

            } else {
                showToast("提交失败！");
            }
        }
    }

    /**
     * Acknowledges violation messages in one request, identified by their ids.
     */
    class ViolationSubmitTask implements LoadCallback<ResData> {
        List<MultiItemEntity> messages;

        @Override
        public void onFinish() {
            dismissProgress();
        }

        public void setMessages(List<MultiItemEntity> messages) {
            this.messages = messages;
        }

        @Override
        public ResData load() {
            // Builds a comma-separated id string, e.g. ids a, b and c give "a,b,c"; an empty list
            // leaves ids null. Each item is cast to NotifiesVO, which holds for data filled by
            // LoadTask.
            String ids = null;
            for (int i = 0; i < messages.size(); i++) {
                if (ids == null) {
                    ids = ((NotifiesVO) messages.get(i)).getId();
                    continue;
                }
                ids = ids + ","+((NotifiesVO) messages.get(i)).getId();
            }
            ViolationParams params = new ViolationParams();
            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            // The organisation id is sent only when a cached user has one.
            if (user != null && user.getOrgId() != null) {
                params.setOrgId(user.getOrgId());
            }
            params.setMsgTypeFlag("8");//违章
            params.setMsgType("violation");
            params.setIds(ids);

            return HttpClientUtil.putAuthParams(DeviceMsgDetailActivity.this, "http://api.example/app/popup_window/alarm_confirm", params.toString());
        }

        @Override
        public void onResult(ResData resData) {
            // Success notifies other screens through the count event and closes this one; the
            // server message is toasted in both outcomes.
            if (resData.getCode() == ResData.CODE_SUCCESS) {
                EventBus.getDefault().post(new NamedCount("UP"));
                DeviceMsgDetailActivity.this.finish();
            }
            showToast(resData.getMessage());
        }
    }

}
