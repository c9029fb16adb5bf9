/*
 * Shows a paged list of messages for one chosen category, loads it from a category-specific
 * service endpoint, and lets the user act on each message. The category, time window and device
 * filter live in fragment fields and change through sticky EventBus events. Each event change
 * triggers a first-page refresh. A reusable LoadTask reads those fields each time it runs, and its
 * result either replaces the adapter's rows (refresh) or appends to them (load more). Row buttons
 * either open other screens or submit a handle action through a separate HandleTask. The
 * false-alarm action first passes through a day-selection dialog and, when days are chosen, a
 * protocol dialog, which set falseAlarmOption and blockFlag before the submit reads them.
 */
package com.calratro.iot.maintenance.msg.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.GSYVideoMonitorActivity;
import com.calratro.iot.maintenance.activity.home.device.GraphScreenActivity;
import com.calratro.iot.maintenance.activity.message.RepairsActivity;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.event.KeyValue;
import com.calratro.iot.maintenance.event.TimeRange;
import com.calratro.iot.maintenance.msg.adapter.MessageCenterAdapter;
import com.calratro.iot.maintenance.msg.dialog.FalseAlarmDialog;
import com.calratro.iot.maintenance.msg.dialog.ShieldingAgreementDialog;
import com.calratro.iot.maintenance.msg.listener.NotifyClickListener;
import com.calratro.iot.maintenance.msg.position.PositionLoader;
import com.calratro.iot.maintenance.msg.position.baidu.util.PositionCallback;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.enums.MessageType;
import com.calratro.iot.maintenance.vo.params.BusiDataHandleParams;
import com.calratro.iot.maintenance.vo.params.MsgRecordParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.SearchEditText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Request code passed to RepairsActivity.startForResult when the repair button of a row is
     * tapped.
     */
    public static final int REQUEST_REPAIR    = 117;

    /**
     * 消息类型，默认为报警类型
     */
    private MessageType messageType = MessageType.ALARM;

    /**
     * Holds the loaded rows and supplies the paging numbers (initial page, next page, page size,
     * offset) that loadData sends.
     */
    private MessageCenterAdapter adapter;
    /**
     * Wraps swipeLayout so that a pull calls onRefresh and reaching the end calls
     * loadData(LOADMORE); LoadTask.onResult turns load-more on or off from the size of each
     * result.
     */
    private SwipeRefreshHelper loadMoreHelper;

    private TextView             emptyView;

    private ListView listView;

    private View     rootView;
    private ImprovedSwipeLayout swipeLayout;
    private SearchEditText searchEdit;

    /**
     * Created once and reused: loadData rewrites its page fields before each run instead of
     * building a new task.
     */
    private LoadTask loadTask;
    /**
     * Built once around the first loadTask, so later runs execute that same task object with its
     * updated fields.
     */
    private GenericTaskRunner loadRunner;

    /**
     * Reused like loadTask; submitHandle sets its type and message before each run.
     */
    private HandleTask handleTask;
    private GenericTaskRunner handleRunner;

    /**
     * Null or blank means no device filter; only a "DEVICEDS" event sets it, and LoadTask sends it
     * only when not blank.
     */
    private String deviceId = null;

    /**
     * 误报记录禁用天数的对话框
     */
    private FalseAlarmDialog       falseAlarmDialog;
    /**
     * 报警设备:屏蔽协议
     */
    private ShieldingAgreementDialog protocolDialog;
    /**
     * 误报记录禁用天数
     */
    private int                      falseAlarmOption;
    /**
     * 是否禁用设备
     */
    private int                      blockFlag;

    /**
     * Both bounds are kept as strings of epoch milliseconds and copied into every LoadTask
     * request.
     */
    String beginTime;
    String endTime;

    /**
     * 关闭误报对话框
     */
    private void dismissFalseAlarmDialog() {
        // The dialog is only created when it is first shown, so it may still be null here.
        if (falseAlarmDialog != null)falseAlarmDialog.dismiss();
    }

    /**
     * 关闭屏蔽协议对话框
     */
    private void dismissProtocolDialog() {
        // Null until showProtocolDialog has run at least once.
        if (protocolDialog != null)protocolDialog.dismiss();
    }

    /**
     * Runs only once per fragment because onCreateView caches rootView, so the listeners and the
     * EventBus registration are set up a single time.
     */
    private void initView() {

        emptyView = rootView.findViewById(R.id.tvNoDataNotify);
        searchEdit = rootView.findViewById(R.id.edtSearch);

        if (messageType == MessageType.NOTICE) {
            emptyView.setText("暂无系统公告");
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_nothing_info,0,0);

        }

        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        // The adapter starts with the current type; a successful refresh later switches it to the
        // type that was actually loaded.
        adapter = new MessageCenterAdapter(getContext(),messageType);
        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        adapter.setMessageListener(new NotifyClickListener() {
            @Override
            public void onNotifyClick(View v, final NotifiesVO vo) {


                // This first chain only opens other screens; the action buttons are handled by the
                // separate chain below.
                if (v.getId() == R.id.btnVideo) {
                    if (StringUtils.isNotBlank(vo.getHlsAddr())) {
                        Intent it = new Intent(getContext(), GSYVideoMonitorActivity.class);
                        it.putExtra("extra_data", vo.getHlsAddr());
                        startActivity(it);
                    }
                } else if (v.getId() == R.id.btnHistory) {
                    // A point id that is blank, the literal text "null" or "0" counts as having no
                    // history, so the graph screen is not opened.
                    if (StringUtils.isBlank(vo.getPointId()) || vo.getPointId().equals("null") || vo.getPointId().equals("0")) {
                        showToast("无测点历史数据！");
                    } else {
                        Intent it = new Intent(getContext(), GraphScreenActivity.class);
                        it.putExtra("extra_data", vo);
                        startActivity(it);
                    }
                } else if (v.getId() == R.id.btnPosition) {
                    // The callbacks show the loading overlay while the position is fetched, hide
                    // it when done and show a toast with any failure text.
                    PositionLoader.loadPosition(getContext(), vo.getDeviceId(), vo.getPartId(), ArchivesType.MSGCENTER, new PositionCallback() {
                        @Override
                        public void onStart() {
                            updateLoading("加载中···");
                        }

                        @Override
                        public void onFinish() {
                            hideLoading();
                        }

                        @Override
                        public void onFail(String s) {
                            showToast(s);
                        }
                    });
                }

                // Handle codes sent as state: 2 relieves the message, 4 confirms a fire, and 1
                // (false alarm) is only sent after the dialog flow in showFalseAlarmDialog.
                if (v.getId() == R.id.btnRelieve) {//解除
                    submitHandle(2, vo);
                } else if (v.getId() == R.id.btnOpTopFalseAlarm) {//设置误报
                    showFalseAlarmDialog(vo);
                } else if (v.getId() == R.id.btnOpTopFireAlarm) {//确认火警
                    submitHandle(4, vo);
                } else if (v.getId() == R.id.btnOpTopRelieve) {//解除
                    submitHandle(2, vo);
                } else if (v.getId() == R.id.btnOpTopRepair) {//申请维修

                    // The repair screen receives the whole message, its id, its type flag and the
                    // numeric code of the current list category.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_data", vo);
                    bundle.putString("extra_ids", vo.getId());
                    bundle.putString("key_type", vo.getMsgTypeFlag());
                    bundle.putInt("extra_navtype", messageType.getType());
                    RepairsActivity.startForResult(getContext(), bundle, REQUEST_REPAIR);
                }
            }
        });

        // The helper's own refresh callback goes through onRefresh, so a pull and a programmatic
        // refresh run the same first-page load.
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        loadMoreHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });

        // 默认查询当天的数据
        beginTime = DateUtil.parseDateToMillis(DateUtil.currentDate()) + "";
        // The end adds 86400000 ms (24 hours) to the start. When the parse returns a number, the
        // default window covers exactly the current date.
        endTime = DateUtil.parseDateToMillis(DateUtil.currentDate()) + 86400000L + "";
        // registered once the list is set up: a sticky type posted before this page existed loads it at once
        EventBus.getDefault().register(this);
    }

    /**
     * Sticky and main-thread delivery means the last posted key is handled as soon as initView
     * registers and on the UI thread afterwards. Only the view-only action key returns early;
     * every other key, including one that matches no branch, falls through to a refresh.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(KeyValue keyValue){
        if (keyValue != null){
            if (keyValue.key.equals(getString(R.string.message_center_alarm))){
                // Each branch converts the constant to its code and back with MessageType.getType,
                // which ends in the matching constant.
                messageType = MessageType.getType(MessageType.ALARM.getType());
            }else if (keyValue.key.equals(getString(R.string.message_center_warning))){
                messageType = MessageType.getType(MessageType.WARNING.getType());
            }else if (keyValue.key.equals(getString(R.string.message_center_violation))){
                messageType = MessageType.getType(MessageType.VIOLATION.getType());
            }else if (keyValue.key.equals(getString(R.string.message_center_hint))){
                messageType = MessageType.getType(MessageType.ERMIND.getType());
            }
            else if (keyValue.key.equals(getString(R.string.message_center_hiddenhazard))){
                messageType = MessageType.getType(MessageType.HIDDENHAZARDS.getType());
            }  else if (keyValue.key.equals(getString(R.string.message_center_outline))){
                messageType = MessageType.getType(MessageType.OUTLINE.getType());
            } else if (keyValue.key.equals(getString(R.string.message_center_fault))){
                messageType = MessageType.getType(MessageType.FAILURE.getType());
            }  else if (keyValue.key.equals(getString(R.string.message_center_notice))){
                messageType = MessageType.getType(MessageType.NOTICE.getType());
            }else if (keyValue.key.equals(getString(R.string.message_center_action))){
                // Cancelling the running load stops a late result from filling the list that is
                // being cleared here.
                if (loadRunner != null && !loadRunner.isIdle()) {
                    loadRunner.cancelAll();
                }
                adapter.clearDatas();
                loadMoreHelper.setLoadMoreEnable(false);
                emptyView.setVisibility(View.VISIBLE);
                return;
            }else if (keyValue.key.equals(getString(R.string.message_center_fire_alarm))){
                messageType = MessageType.getType(MessageType.FIREALARM.getType());
            }
            else if(keyValue.key.equals("DEVICEDS")){
                // Only the device filter changes here; the category stays as it was.
                deviceId = keyValue.value;
            }
            onRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for the life of the fragment, so its list state and listeners
        // survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_read_message, container, false);
            initView();
        }

        // A cached view may still be attached to the previous container, and Android throws if a
        // view with a parent is added to a new one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration in initView; it happens in onDestroy rather than
        // onDestroyView because the cached view and its subscriber live as long as the fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 报警设备:屏蔽协议对话框
     * @param notify 通知单
     */
    private void showProtocolDialog(final NotifiesVO notify) {
        // A new dialog is built on each call, replacing the reference that dismissProtocolDialog
        // closes.
        protocolDialog = new ShieldingAgreementDialog(getContext());

        protocolDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The false-alarm submit only goes out once the agreement box is checked;
                // otherwise the dialog stays open with a hint.
                if (protocolDialog.isAgreed()) {
                    submitHandle(1,notify);

                    dismissProtocolDialog();
                } else {
                    showToast("请勾选我已阅读本协议");
                }
            }
        });
        protocolDialog.show();
    }

    /**
     * Any load still running is cancelled first, so only the latest request updates the list. The
     * shared task is then given its page settings and run again through the same runner.
     */
    private void loadData(LoadDataType loadType) {
        if (loadTask == null) {
            loadTask = new LoadTask();
        }
        if (loadRunner != null && !loadRunner.isIdle()) {
            loadRunner.cancelAll();
        }
        loadTask.setLoadType(loadType);
        if (loadType == LoadDataType.LOADMORE) {
            // Load more asks the adapter for the page after the rows it already holds, using the
            // normal page size.
            loadTask.setPageNo(adapter.nextPage());//下一页
            loadTask.setPageSize(adapter.getPageSize());
        } else {
            // A refresh restarts at the initial page and requests getOffset() rows; onResult
            // compares the result count with that same number.
            loadTask.setPageNo(adapter.getInitialPage());//默认|刷新
            loadTask.setPageSize(adapter.getOffset());
        }
        if (loadRunner == null){
            loadRunner = new GenericTaskRunner<>(loadTask);
        }

        loadRunner.execute();
    }

    /**
     * 提交消息处理
     * @param handleType 1.误报 2.解除
     */
    private void submitHandle(int handleType,NotifiesVO notify) {
        // A click is ignored while a previous submit is still running. There is no queue, so a
        // second quick tap on another row is dropped.
        if (handleRunner == null || handleRunner.isIdle()) {
            if (handleTask == null) {
                handleTask = new HandleTask();
            }

            handleTask.setHandleType(handleType);
            handleTask.setNotify(notify);
            if (handleRunner == null)
                handleRunner = new GenericTaskRunner<>(handleTask);

            // The overlay shown here is hidden by HandleTask.onFinish.
            updateLoading("正在提交···");
            handleRunner.execute();
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(TimeRange tr) {
        if (tr != null) {
            beginTime = tr.start + "";
            endTime = tr.end + "";
            onRefresh();
        }
    }


    /**
     * Fetches one page of messages for the current category and applies it to the adapter. The
     * fragment fields are read in load at run time, so a change made after scheduling still
     * reaches the request.
     */
    class LoadTask implements LoadCallback<ResData> {

        int pageNo;

        int pageSize;

        LoadDataType loadType;

        @Override
        public ResData load() {
            // Every request carries the page, the user's organisation when known, the time window
            // and the optional device filter.
            MsgRecordParams params = new MsgRecordParams(pageNo, pageSize);
            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if (user != null && user.getOrgId() != null) params.setOrgId(user.getOrgId().toString());

            params.setBeginTime(beginTime);
            params.setEndTime(endTime);
            if (StringUtils.isNotBlank(deviceId)){
                params.setDeviceId(deviceId);
            }
            ResData resData = null;
            // Fire alarm and ordinary alarm share one endpoint with type "fire" and states "2,3";
            // fire alarm adds a source type. Violation uses the same endpoint with its own type. A
            // category with no branch leaves resData null, which onResult treats as a failure.
            if (messageType == MessageType.FIREALARM) {
                params.setType("fire");
                params.setState("2,3");
                params.setSourceType("flamingFire");
                resData = new HttpClientUtil().getAuthWithParams(getContext(), "http://iot.example/service/message_center/fire_record", params.toString());
            } else if (messageType == MessageType.ALARM) {
                params.setType("fire");
                params.setState("2,3");
                resData = new HttpClientUtil().getAuthWithParams(getContext(), "http://iot.example/service/message_center/fire_record", params.toString());
            } else if (messageType == MessageType.WARNING) {
                resData = new HttpClientUtil().getAuthWithParams(getContext(), "http://iot.example/service/message_center/event_record", params.toString());
            } else if (messageType == MessageType.FAILURE) {
                resData = new HttpClientUtil().getAuthWithParams(getContext(), "http://iot.example/service/message_center/fault_record", params.toString());
            } else if (messageType == MessageType.NOTICE) {
                params.setReadFlag("1");
                resData = new HttpClientUtil().getAuthWithParams(getContext(), "http://iot.example/service/message_center/system_notice_record", params.toString());
            } else if (messageType == MessageType.OUTLINE) {
                params.setState("1");
                params.setReadFlag("1");
                resData = new HttpClientUtil().getAuthWithParams(getContext(), "http://iot.example/service/message_center/offline_record", params.toString());
            } else if (messageType == MessageType.HIDDENHAZARDS) {
                resData = new HttpClientUtil().getAuthWithParams(getContext(), "http://iot.example/service/hidden_hazard", params.toString());
            } else if (messageType == MessageType.ERMIND) {
                params.setReadFlag("1");
                resData = new HttpClientUtil().getAuthWithParams(getContext(), "http://iot.example/service/message_center/remind_record", params.toString());
            } else if (messageType == MessageType.VIOLATION) {
                params.setType("violation");
                resData = new HttpClientUtil().getAuthWithParams(getContext(), "http://iot.example/service/message_center/fire_record", params.toString());
            }
            // On success the raw data is parsed into NotifiesVO rows and returned in a new ResData
            // with the same code and message. Failed responses are returned unchanged so their
            // message can be shown.
            if (resData != null && resData.getCode() == ResData.CODE_SUCCESS) {
                List<NotifiesVO> list = parseList(resData.getData(), NotifiesVO.class);
                ResData resData1 = new ResData(resData.getCode(), resData.getMessage());
                resData1.setTransSparams(list);
                return resData1;
            }
            return resData;
        }

        @Override
        public void onResult(ResData resData) {
            if (resData != null && resData.getCode() == ResData.CODE_SUCCESS) {
                if (loadType == LoadDataType.REFRESH) {
                    // The adapter's type is only switched on refresh, because load more always
                    // continues the category already shown.
                    adapter.setMessageType(messageType);
                }
                List<NotifiesVO> list = resData.getTransSparams();
                if (list != null && list.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(list);
                    } else {
                        adapter.appendDatas(list);
                    }
                } else {
                    // An empty load-more result leaves the existing rows and empty view as they
                    // are.
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                if (loadType == LoadDataType.REFRESH) {
                    // Load more is enabled only when the result filled the requested size. For
                    // example, with a page size of 10, getting 10 rows means more may exist, while
                    // getting 7 turns it off.
                    if (list != null && adapter.getOffset() <= list.size()) {
                        loadMoreHelper.setLoadMoreEnable(true);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(false);
                    }

                } else {
                    if (list != null && adapter.getPageSize() <= list.size()) {
                        loadMoreHelper.setLoadMoreEnable(true);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(false);
                    }
                }
            } else {
                // On failure a refresh also clears the old rows so the previous category is not
                // left on screen, and paging stops.
                if (resData != null) showToast(resData.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                loadMoreHelper.setLoadMoreEnable(false);
            }
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public void onFinish() {
            // Both indicators are ended whichever kind of load ran, so neither spinner stays
            // visible.
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }
    }

    /**
     * Submits one handle action for the message and code set by submitHandle, then refreshes the
     * list when the submit succeeds.
     */
    class HandleTask implements LoadCallback<ResData> {
        /**
         * 1.误报 2.解除
         */
        private int handleType;

        private NotifiesVO notify;

        public void setNotify(NotifiesVO notify) {
            this.notify = notify;
        }

        public void setHandleType(int handleType) {
            this.handleType = handleType;
        }
        @Override
        public ResData load() {
            // Warning messages are handled as "event", failure messages as "fault", and every
            // other category as "fire".
            String type = messageType == MessageType.WARNING ? "event" : messageType == MessageType.FAILURE ? "fault" : "fire";
            BusiDataHandleParams handleParams = new BusiDataHandleParams();
            handleParams.setIds(notify.getId());
            handleParams.setState(String.valueOf(handleType));
            handleParams.setType(type);
            // Only a false alarm (code 1) sends the device, point and part details plus the block
            // settings that the dialogs stored in blockFlag and falseAlarmOption.
            if (handleType == 1) {
                handleParams.setDeviceId(notify.getDeviceId());
                handleParams.setPointId(notify.getPointId());
                handleParams.setPartId(notify.getPartId());
                handleParams.setTypeCode(String.valueOf(notify.getTypeCode()));
                handleParams.setBlockType("1");
                handleParams.setBlockFlag(String.valueOf(blockFlag));
                // -1 means no day count was chosen, so no end time is sent.
                if (falseAlarmOption != -1) {
                    handleParams.setEndTime(String.valueOf(falseAlarmOption));
                }
            }
            handleParams.setAppType("ipsw");
            return new HttpClientUtil().getAuthWithParams(getContext(), "http://iot.example/service/message_center/handle", handleParams.toString());
        }

        @Override
        public void onResult(ResData resData) {
            if (resData.getCode() == ResData.CODE_SUCCESS) {
                showToast("提交成功！");
                // A successful handle reloads the first page so the handled message shows its new
                // state.
                onRefresh();
            } else {
                showToast("提交失败！");
            }
        }

        @Override
        public void onFinish() {
            hideLoading();
        }
    }

    /**
     * 设置误报记录:选择禁用天数对话框
     * @param notify 通知单
     */
    private void showFalseAlarmDialog(final NotifiesVO notify) {

        // The dialog cannot be closed by the back key or an outside touch, so it only goes away
        // through its own buttons.
        falseAlarmDialog = new FalseAlarmDialog(getContext());
        falseAlarmDialog.setMessage("您已选择：1条信息为误报");
        falseAlarmDialog.setCancelable(false);
        falseAlarmDialog.setCanceledOnTouchOutside(false);

        falseAlarmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen day count is stored before branching because HandleTask reads it
                // later from the field. When days are checked, blockFlag becomes 1 and the submit
                // waits for the protocol dialog. Otherwise blockFlag becomes 0 and the false alarm
                // is submitted at once.
                falseAlarmOption = falseAlarmDialog.getSelectedDays();
                if (falseAlarmDialog.isDayChecked()) {
                    blockFlag = 1;
                    showProtocolDialog(notify);
                }else {
                    blockFlag = 0;
                    submitHandle(1,notify);
                }
                dismissFalseAlarmDialog();
            }
        });
        falseAlarmDialog.show();
    }

}
