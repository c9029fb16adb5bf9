/*
 * Binds a RecyclerView list of notification records (NotifiesVO) into row layouts chosen by each
 * record's type flag, and lets rows expand an inline panel below their content showing a map
 * marker, a video player or a line chart of measurement data. convert fills each row and then
 * calls bindItemActions, which releases whatever panel the row's frame held and builds the one
 * selected by the item's three expand flags. ExpandClickListener flips those flags and asks the
 * list to rebind. The adapter also holds shared state for one EZ player, one chart loader with its
 * callback, a progress dialog and page counters.
 */
package com.calratro.iot.maintenance.msg.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.android.third.util.DebugUtil;
import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.calratro.iot.ezviz.controller.RealPlayController;
import com.calratro.iot.ezviz.widght.loading.LoadingTextView;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.GSYVideoMonitorActivity;
import com.calratro.iot.maintenance.activity.home.device.GraphScreenActivity;
import com.calratro.iot.maintenance.activity.home.device.callback.DeviceCallback;
import com.calratro.iot.maintenance.activity.monitor.EZRealPlayActivity;
import com.calratro.iot.maintenance.adapter.listener.PicClickListener;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.start.SystemApplication;
import com.calratro.iot.maintenance.util.ArchivesNavigator;
import com.calratro.iot.maintenance.util.ContentFormatter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.TextCheck;
import com.calratro.iot.maintenance.util.toast.ToastUtils;
import com.calratro.iot.maintenance.util.urls.AppConstants;
import com.calratro.iot.maintenance.vo.MeasurePointRec;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.user.gsyvideoplayer.video.SampleVideo;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZPlayer;
import com.videogo.widget.CheckTextButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Implements Handler.Callback so the EZ player's messages arrive in handleMessage through the
 * handler made in bindItemActions, and SurfaceHolder.Callback so the player's surface follows the
 * view's surface lifetime. One adapter instance serves the whole list, so the playback and chart
 * fields below describe only the most recently built panel.
 */
public class MsgAdapter extends BaseQuickAdapter<NotifiesVO, BaseViewHolder> implements Handler.Callback, SurfaceHolder.Callback {
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private List<TextureMapView> mapViews = new ArrayList<>();
    /**
     * Every SampleVideo built for a non-ezopen video panel is added here so releaseVideos and
     * resumeVideos can reach it; tearing down any video panel clears the whole list.
     */
    private List<SampleVideo> videoViews = new ArrayList<>();
    /**
     * Cleared together with videoViews whenever a video panel is torn down.
     */
    private List<SurfaceView> surfaceViews = new ArrayList<>();

    /**
     * Created anew each time an ezopen panel is built; until then it is null, and showPercent
     * skips its delayed update.
     */
    private Handler handler;
    /**
     * Data index (header rows excluded) of the row whose panel is open, or -1 when none. Set by
     * the auto-open in convert and by ExpandClickListener, and used to collapse the earlier row
     * when another one opens.
     */
    private int selectedPosition = -1;//选中的位置
    /**
     * These views point into the last inflated ezopen player layout; handleMessage, showLoading
     * and showPlayIcon use them directly, so a panel must have been built before those run.
     */
    private LoadingTextView loadingText;

    private RelativeLayout playerLayout;
    private ImageView playIcon;
    /**
     * A fresh player is created on every start by startRealPlay; it is released when a video panel
     * is torn down.
     */
    private EZPlayer player = null;
    /**
     * Taken from the panel's SurfaceView when it is built, then kept current by the three surface
     * callbacks; null once the surface is destroyed.
     */
    private SurfaceHolder surfaceHolder = null;
    private ImageButton playButton = null;
    /**
     * 1 while playing, 2 while stopped. It starts at 2, so the first tap on the play button or
     * icon starts playback.
     */
    private int playState = 2;
    /**
     * Read only by refreshPlayControls, which uses it to choose between showing and hiding the
     * controller while stopped.
     */
    private int fallbackState = 1;
    private CheckTextButton fullscreenButton;
    private CheckTextButton qualityButton;
    private RealPlayController realPlayController;

    /**
     * One loader shared by every graph panel; loadGraph creates it lazily, and teardown of a chart
     * panel cancels its requests and drops it.
     */
    private ResDataTaskRunner chartLoader;
    /**
     * Reused across charts: loadGraph retargets it to the newest LineChartView before each
     * request, so a response draws into whichever chart was set last.
     */
    private ChartDataCallback chartCallback;
    /**
     * Styling switches applied to every Line built in drawChart; showAxisX also decides whether
     * axes exist at all, and showAxisYName whether they are named.
     */
    private boolean showLabels = false;
    private boolean showLabelsOnlyForSelected = false;
    private boolean showAxisX = true;
    private boolean showAxisYName = true;
    private boolean showLines = true;
    private boolean showPoints = false;
    private ValueShape pointShape = ValueShape.CIRCLE;
    private boolean filled = false;
    private boolean cubic = true;
    private boolean pointColorsEnabled;
    private int currentPage = 1;//当前页码
    private int pageSize = 10;//每页条数
    /**
     * Built in the constructor with no grouping and up to eleven fraction digits, dropping
     * trailing zeros: 12.50 shows as 12.5 and 3.0 as 3.
     */
    private final DecimalFormat valueFormat;
    /**
     * Passed to each TextureMapView's onCreate when a map panel is built.
     */
    private Bundle savedInstanceState;

    /**
     * Starts with no data and sets the page counter, the row-type mapping and the value format;
     * rows arrive later through the base adapter's data methods.
     */
    public MsgAdapter(Bundle savedInstanceState) {
        super(null);
        this.savedInstanceState = savedInstanceState;
        currentPage = getInitialPage();

        final MultiTypeDelegate<NotifiesVO> multiTypeDelegate = new MultiTypeDelegate<NotifiesVO>() {
            @Override
            protected int getItemType(NotifiesVO entity) {
                // The literal flag workOrder maps to type 5 and shares the reminder layout. Any
                // other flag must be an integer string, so "3" gives type 3; a non-numeric flag
                // makes parseInt throw NumberFormatException, and a null flag throws on equals.
                if(entity.getMsgTypeFlag().equals("workOrder")){
                    return 5;
                }
                return Integer.parseInt(entity.getMsgTypeFlag());
            }
        };
        setMultiTypeDelegate(multiTypeDelegate);

        // Types 0 and 1 share the alarm layout, and 5 and 7 share the reminder layout. Each type
        // registered here needs a matching case in convert, which looks up views by id on that
        // layout.
        getMultiTypeDelegate()
                .registerItemType(0, R.layout.listitem_msg_alarm)
                .registerItemType(1, R.layout.listitem_msg_alarm)
                .registerItemType(2, R.layout.listitem_msg_warn)
                .registerItemType(3, R.layout.listitem_msg_fault)
                .registerItemType(4, R.layout.listitem_msg_outline)
                .registerItemType(6, R.layout.listitem_msg_notice)
                .registerItemType(5, R.layout.listitem_msg_remind)
                .registerItemType(8, R.layout.listitem_msg_notice_violation)
                .registerItemType(9, R.layout.listitem_msg_notice_danger)
                .registerItemType(7, R.layout.listitem_msg_remind);

        valueFormat = new DecimalFormat("###################.###########");
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Lets the host set or clear the open row; setting -1 also lets the next bind of row 0
     * auto-open its video again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Page numbers start at 1; the constructor and resetPage both return to this value.
     */
    public int getInitialPage() {
        return 1;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void resetPage() {
        currentPage = getInitialPage();
    }

    /**
     * Pre-increments, so from page 1 it returns 2 and the counter then stays at 2.
     */
    public int nextPage() {
        return ++currentPage;
    }

    /**
     * Rows expected up to the current page: with pageSize 10 on page 3 this is 30.
     */
    public int getItemLimit() {
        return pageSize * currentPage;
    }

    /**
     * Always cancelable; the dialog handling is in updateProgressDialog.
     */
    protected void updateProgress(String message) {
        updateProgressDialog(message, true);
    }

    /**
     * Reuses the dialog while it is on screen, changing only its message and cancelability, so
     * repeated updates do not stack dialogs; otherwise showProgress creates one.
     */
    protected void updateProgressDialog(String message, boolean cancelable) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
        } else {
            showProgress(message, cancelable);
        }
    }

    /**
     * Runs on the handler created for the ezopen panel. Codes 100, 125, 126 and 127 step the
     * loading text to 20, 40, 60 and 80 percent, while 102 and 300 hide the loading overlay.
     * Returning false lets the Handler's own handleMessage run after this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                showPercent(20);
                break;
            case 125:
                showPercent(40);
                break;
            case 126:
                showPercent(60);
                break;
            case 127:
                showPercent(80);
                break;
            case 134:
                try {
                    String str = (String) msg.obj;
                    String[] split = str.split(":");
                    int stream = Integer.parseInt(split[0]);
                    int progress = Integer.parseInt(split[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 102:
                playerLayout.setVisibility(View.INVISIBLE);
                loadingText.setVisibility(View.GONE);
                break;
            case 103:
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                int errorCode = errorInfo.errorCode;
                String moduleCode = errorInfo.moduleCode;
                String description = errorInfo.description;
                String sulution = errorInfo.sulution;
                break;
            case 300:
                loadingText.setVisibility(View.GONE);
                playerLayout.setVisibility(View.INVISIBLE);
                break;
            default:
        }
        return false;
    }

    /**
     * Overlay visible with progress text and no play icon; this is the state set right after
     * startRealPlay.
     */
    private void showLoading() {
        playerLayout.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.GONE);
    }

    /**
     * Overlay visible with only the play icon; this is the state set after playback stops.
     */
    public void showPlayIcon() {
        playerLayout.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Marks playing first, then builds a fresh EZ player from the address, routes its messages to
     * handler and its output to the current surface holder, and registers this adapter for surface
     * changes so a new surface reaches the player. showPercent(0) resets the progress text that
     * the handler then advances. Needs playButton, handler and surfaceHolder from a built ezopen
     * panel.
     */
    private void startRealPlay(String url) {
        playState = 1;
        playButton.setBackgroundResource(R.drawable.play_stop_selector);
        player = SystemApplication.getEzvizSdk().createPlayerWithUrl(url);
        player.setHandler(handler);
        player.setSurfaceHold(surfaceHolder);
        surfaceHolder.addCallback(this);
        player.startRealPlay();
        showPercent(0);
    }

    /**
     * Sets state 2 and the play icon even when no player exists; the player is only stopped here,
     * and it is released when the panel is torn down.
     */
    private void stopPlayback() {
        playState = 2;
        playButton.setBackgroundResource(R.drawable.play_play_selector);
        if (player != null) {
            player.stopRealPlay();
        }
    }

    /**
     * While playing the controller is hidden; when stopped it is shown only if fallbackState is 1.
     */
    private void refreshPlayControls() {
        if (playState == 1) {
            controlPlayback(4);
        } else if (fallbackState == 1) {
            controlPlayback(1);
        } else {
            controlPlayback(4);
        }
    }

    /**
     * A value of 4 hides the controller; any other value shows it.
     */
    private void controlPlayback(int controlResult) {
        if (controlResult == 4) {
            realPlayController.hide();
        } else {
            realPlayController.show();
        }
    }


    /**
     * Each surface callback hands the new holder to a running player and keeps the field in step,
     * so a player started later uses the live surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.setSurfaceHold(surfaceHolder);
        }
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        if (player != null) {
            player.setSurfaceHold(surfaceHolder);
        }
        this.surfaceHolder = surfaceHolder;
    }

    /**
     * Detaches the player from the destroyed surface and nulls the field; surfaceCreated restores
     * both.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.setSurfaceHold(null);
        }
        this.surfaceHolder = null;
    }

    /**
     * Blank or null messages are ignored, so a server reply without text shows no toast.
     */
    protected void showToast(String message) {
        if (StringUtils.isNotBlank(message)) {
            ToastUtils.showToast(mContext, message);
        }
    }

    /**
     * Returns null, not an empty list, both for blank input and for JSON that fastjson cannot
     * parse, so callers must check for null.
     */
    protected <T> List<T> parseList(String data, Class<T> clazz) {
        if (StringUtils.isNotBlank(data)) {
            try {
                return JSON.parseArray(data, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Closes any visible dialog first so only one is on screen. The dialog is indeterminate; the
     * last setCancelable overrides the cancelable value given to show, and touches outside never
     * dismiss it.
     */
    protected void showProgress(String message, boolean cancelable) {
        dismissProgress();
        progressDialog = ProgressDialog.show(mContext, "", message, true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(cancelable);
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fills the row by view type: each case sets texts, visibility and click ids for its own
     * layout, and the types that have an expandable frame call bindItemActions. After the switch
     * every type goes through the shared time-header logic.
     */
    @Override
    protected void convert(BaseViewHolder helper, NotifiesVO item) {
        if (item == null) {
            return;
        }
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tvHead, "火警信息");
                helper.setImageResource(R.id.ivMsgType, R.drawable.fie);
                helper.setText(R.id.tvContent, item.getRemind());
                helper.setText(R.id.tvDevice, item.getDeviceName());
                helper.setText(R.id.tvAlarmType, item.getTypeName());
                long u_type = item.getTypeCode();
                // setGone's boolean means visible, so the 119 call icon is hidden for type codes
                // 240 through 247 and shown for every other code.
                if (240 == u_type
                        || 241 == u_type
                        || 242 == u_type
                        || 243 == u_type
                        || 244 == u_type
                        || 245 == u_type
                        || 246 == u_type
                        || 247 == u_type) {
                    helper.setGone(R.id.ivCall119, false);
                } else {
                    helper.setGone(R.id.ivCall119, true);
                }
                // A null or zero value hides the reading block; otherwise the value is shown
                // through valueFormat together with its unit.
                if (item.getValue() != null && item.getValue() != 0) {
                    helper.setGone(R.id.rlValue, true);
                    helper.setText(R.id.tvValue, valueFormat.format(item.getValue()));
                    helper.setText(R.id.tvUnit, item.getUnit());
                } else {
                    helper.setGone(R.id.rlValue, false);
                }
                // addOnClickListener routes taps on these ids to the adapter's item-child click
                // listener set by the host.
                helper.addOnClickListener(R.id.tvDetail)
                        .addOnClickListener(R.id.btnUnsubscribe)
                        .addOnClickListener(R.id.cbPosition)
                        .addOnClickListener(R.id.cbVideo)
                        .addOnClickListener(R.id.ivCall119)
                        .addOnClickListener(R.id.ivXiaoYin)
                        .addOnClickListener(R.id.llTransitionState);

                // The video and map buttons are enabled only when the item has a video address or
                // a position; bindItemActions later restyles them by the same tests.
                if (TextCheck.isBlank(item.getHlsAddr())) {
                    helper.getView(R.id.cbVideo).setEnabled(false);
                } else {
                    helper.getView(R.id.cbVideo).setEnabled(true);
                }
                if (TextCheck.isBlank(item.getPosition())) {
                    helper.getView(R.id.cbPosition).setEnabled(false);
                } else {
                    helper.getView(R.id.cbPosition).setEnabled(true);
                }

                // The extra action icon shows only for one specific device type id and only when a
                // measure point id is present.
                if (!TextUtils.isEmpty(item.getDeviceTypeSid()) && item.getDeviceTypeSid().equals("36543303") && item.getMeasurePointId() != null) {
                    helper.setGone(R.id.ivXiaoYin, true);
                } else {
                    helper.setGone(R.id.ivXiaoYin, false);
                }

                // The badge shows only for a positive aggregate count; counts above 99 are capped,
                // so 150 shows as 99+ in this case.
                if (item.getAggCount() != null && item.getAggCount() > 0) {
                    helper.setGone(R.id.tvAggCount, true);
                    if (item.getAggCount() > 99) {
                        helper.setText(R.id.tvAggCount, "99" + "+");
                    } else {
                        helper.setText(R.id.tvAggCount, item.getAggCount() + "");
                    }
                } else {
                    helper.setGone(R.id.tvAggCount, false);
                }
                //首次报警时间
                helper.setText(R.id.tvFirstAdTime, DateUtil.formatDateTime(item.getDeviceAlarmFirstTime()));

                // Only for type 0: when this is adapter row 0 with a video address and no row is
                // selected yet, the bind opens its video panel once and closes map and chart. This must come before
                // bindItemActions, which builds the panel from these flags.
                if (helper.getAdapterPosition() == 0 && selectedPosition == -1 && TextCheck.isNotBlank(item.getHlsAddr())) {
                    if (!item.isVideoExpand()) {//视频播放
                        item.setVideoExpand(true);
                        item.setPositionExpand(false);
                        item.setGraphExpand(false);
                        selectedPosition = helper.getAdapterPosition() - getHeaderLayoutCount();
                    }else{
                        item.setVideoExpand(false);
                        item.setPositionExpand(false);
                        item.setGraphExpand(false);
                    }
                }

                bindItemActions(helper, item);
                // Swiping to reveal the row's menu is allowed only when the aggregate details
                // carry a device id.
                if (item.getAggDetails() != null && item.getAggDetails().getDeviceId() != null) {
                    SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);
                    swipeMenuLayout.setSwipeEnable(true);
                } else {
                    SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);
                    swipeMenuLayout.setSwipeEnable(false);
                }
                // The transition-state strip shows only for the string "1"; null or any other
                // value hides it.
                if (item.getTransitionState() != null && item.getTransitionState().equals("1")) {
                    helper.setGone(R.id.llTransitionState, true);
                } else {
                    helper.setGone(R.id.llTransitionState, false);
                }
                break;
            case 1:
                // Binds like type 0 except for the header and icon, with no auto-opened video, and
                // a capped badge that reads +99 instead of 99+.
                helper.setImageResource(R.id.ivMsgType, R.drawable.icon_msg_type_baojing);
                helper.setText(R.id.tvHead, "报警信息");
                helper.setText(R.id.tvContent, item.getRemind());
                helper.setText(R.id.tvDevice, item.getDeviceName());
                helper.setText(R.id.tvAlarmType, item.getTypeName());
                long alarm_type = item.getTypeCode();
                if (240 == alarm_type
                        || 241 == alarm_type
                        || 242 == alarm_type
                        || 243 == alarm_type
                        || 244 == alarm_type
                        || 245 == alarm_type
                        || 246 == alarm_type
                        || 247 == alarm_type) {
                    helper.setGone(R.id.ivCall119, false);
                } else {
                    helper.setGone(R.id.ivCall119, true);
                }
                if (item.getValue() != null && item.getValue() != 0) {
                    helper.setGone(R.id.rlValue, true);
                    helper.setText(R.id.tvValue, valueFormat.format(item.getValue()));
                    helper.setText(R.id.tvUnit, item.getUnit());
                } else {
                    helper.setGone(R.id.rlValue, false);
                }
                helper.addOnClickListener(R.id.tvDetail)
                        .addOnClickListener(R.id.btnUnsubscribe)
                        .addOnClickListener(R.id.cbPosition)
                        .addOnClickListener(R.id.cbVideo)
                        .addOnClickListener(R.id.ivCall119)
                        .addOnClickListener(R.id.ivXiaoYin)
                        .addOnClickListener(R.id.llTransitionState);

                if (TextCheck.isBlank(item.getHlsAddr())) {
                    helper.getView(R.id.cbVideo).setEnabled(false);
                } else {
                    helper.getView(R.id.cbVideo).setEnabled(true);
                }
                if (TextCheck.isBlank(item.getPosition())) {
                    helper.getView(R.id.cbPosition).setEnabled(false);
                } else {
                    helper.getView(R.id.cbPosition).setEnabled(true);
                }

                if (!TextUtils.isEmpty(item.getDeviceTypeSid()) && item.getDeviceTypeSid().equals("36543303") && item.getMeasurePointId() != null) {
                    helper.setGone(R.id.ivXiaoYin, true);
                } else {
                    helper.setGone(R.id.ivXiaoYin, false);
                }

                if (item.getAggCount() != null && item.getAggCount() > 0) {
                    helper.setGone(R.id.tvAggCount, true);
                    if (item.getAggCount() > 99) {
                        helper.setText(R.id.tvAggCount, "+" + "99");
                    } else {
                        helper.setText(R.id.tvAggCount, item.getAggCount() + "");
                    }
                } else {
                    helper.setGone(R.id.tvAggCount, false);
                }
                //首次报警时间
                helper.setText(R.id.tvFirstAdTime, DateUtil.formatDateTime(item.getDeviceAlarmFirstTime()));

                bindItemActions(helper, item);
                if (item.getAggDetails() != null && item.getAggDetails().getDeviceId() != null) {
                    SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);
                    swipeMenuLayout.setSwipeEnable(true);
                } else {
                    SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);
                    swipeMenuLayout.setSwipeEnable(false);
                }
                if (item.getTransitionState() != null && item.getTransitionState().equals("1")) {
                    helper.setGone(R.id.llTransitionState, true);
                } else {
                    helper.setGone(R.id.llTransitionState, false);
                }
                break;
            case 2:
                // Warning rows add the graph button, enabled only when the item has a point id;
                // the header is left as the layout defines it.
                helper.setText(R.id.tvDevice, item.getDeviceName());
                helper.setText(R.id.tvAlarmType, item.getTypeName());
                if (item.getValue() != null && item.getValue() != 0) {
                    helper.setGone(R.id.rlValue, true);
                    helper.setText(R.id.tvValue, valueFormat.format(item.getValue()));
                    helper.setText(R.id.tvUnit, item.getUnit());
                } else {
                    helper.setGone(R.id.rlValue, false);
                }
                helper.setText(R.id.tvContent, item.getRemind());
                helper.addOnClickListener(R.id.tvDetail)
                        .addOnClickListener(R.id.btnUnsubscribe)
                        .addOnClickListener(R.id.cbPosition)
                        .addOnClickListener(R.id.cbVideo)
                        .addOnClickListener(R.id.cbGraph)
                        .addOnClickListener(R.id.ivXiaoYin)
                        .addOnClickListener(R.id.llTransitionState);

                if (TextCheck.isBlank(item.getHlsAddr())) {
                    helper.getView(R.id.cbVideo).setEnabled(false);
                } else {
                    helper.getView(R.id.cbVideo).setEnabled(true);
                }
                if (TextCheck.isBlank(item.getPointId())) {
                    helper.getView(R.id.cbGraph).setEnabled(false);
                } else {
                    helper.getView(R.id.cbGraph).setEnabled(true);
                }
                if (TextCheck.isBlank(item.getPosition())) {
                    helper.getView(R.id.cbPosition).setEnabled(false);
                } else {
                    helper.getView(R.id.cbPosition).setEnabled(true);
                }

                if (!TextUtils.isEmpty(item.getDeviceTypeSid()) && item.getDeviceTypeSid().equals("36543303") && item.getMeasurePointId() != null) {
                    helper.setGone(R.id.ivXiaoYin, true);
                } else {
                    helper.setGone(R.id.ivXiaoYin, false);
                }

                if (item.getAggCount() != null && item.getAggCount() > 0) {
                    helper.setGone(R.id.tvAggCount, true);
                    if (item.getAggCount() > 99) {
                        helper.setText(R.id.tvAggCount, "+" + "99");
                    } else {
                        helper.setText(R.id.tvAggCount, item.getAggCount() + "");
                    }
                } else {
                    helper.setGone(R.id.tvAggCount, false);
                }
                //首次报警时间
                helper.setText(R.id.tvFirstAdTime, DateUtil.formatDateTime(item.getDeviceAlarmFirstTime()));

                bindItemActions(helper, item);
                if (item.getAggDetails() != null && item.getAggDetails().getDeviceId() != null) {
                    SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);
                    swipeMenuLayout.setSwipeEnable(true);
                } else {
                    SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);
                    swipeMenuLayout.setSwipeEnable(false);
                }
                if (item.getTransitionState() != null && item.getTransitionState().equals("1")) {
                    helper.setGone(R.id.llTransitionState, true);
                } else {
                    helper.setGone(R.id.llTransitionState, false);
                }
                break;
            case 3:
                // Fault rows bind like warnings but without the reading block or the graph button.
                helper.setText(R.id.tvDevice, item.getDeviceName());
                helper.setText(R.id.tvAlarmType, item.getTypeName());
                helper.setText(R.id.tvContent, item.getRemind());
                helper.addOnClickListener(R.id.tvDetail)
                        .addOnClickListener(R.id.btnUnsubscribe)
                        .addOnClickListener(R.id.cbPosition)
                        .addOnClickListener(R.id.cbVideo)
                        .addOnClickListener(R.id.ivXiaoYin)
                        .addOnClickListener(R.id.llTransitionState);

                if (TextCheck.isBlank(item.getHlsAddr())) {
                    helper.getView(R.id.cbVideo).setEnabled(false);
                } else {
                    helper.getView(R.id.cbVideo).setEnabled(true);
                }
                if (TextCheck.isBlank(item.getPosition())) {
                    helper.getView(R.id.cbPosition).setEnabled(false);
                } else {
                    helper.getView(R.id.cbPosition).setEnabled(true);
                }
                if (!TextUtils.isEmpty(item.getDeviceTypeSid()) && item.getDeviceTypeSid().equals("36543303") && item.getMeasurePointId() != null) {
                    helper.setGone(R.id.ivXiaoYin, true);
                } else {
                    helper.setGone(R.id.ivXiaoYin, false);
                }

                if (item.getAggCount() != null && item.getAggCount() > 0) {
                    helper.setGone(R.id.tvAggCount, true);
                    if (item.getAggCount() > 99) {
                        helper.setText(R.id.tvAggCount, "+" + "99");
                    } else {
                        helper.setText(R.id.tvAggCount, item.getAggCount() + "");
                    }
                } else {
                    helper.setGone(R.id.tvAggCount, false);
                }
                //首次报警时间
                helper.setText(R.id.tvFirstAdTime, DateUtil.formatDateTime(item.getDeviceAlarmFirstTime()));

                bindItemActions(helper, item);
                if (item.getAggDetails() != null && item.getAggDetails().getDeviceId() != null) {
                    SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);
                    swipeMenuLayout.setSwipeEnable(true);
                } else {
                    SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);
                    swipeMenuLayout.setSwipeEnable(false);
                }
                if (item.getTransitionState() != null && item.getTransitionState().equals("1")) {
                    helper.setGone(R.id.llTransitionState, true);
                } else {
                    helper.setGone(R.id.llTransitionState, false);
                }
                break;
            case 4:
                // Offline rows build their message from the part name; the video button here also
                // treats the literal string "null" as no address, and swiping is always off.
                helper.setText(R.id.tvContent, item.getPartName() + "发生离线，请及时查看！");
                helper.addOnClickListener(R.id.tvKnow)
                        .addOnClickListener(R.id.btnUnsubscribe)
                        .addOnClickListener(R.id.cbPosition)
                        .addOnClickListener(R.id.cbVideo);
                //视频地址
                if (!TextCheck.isBlank(item.getHlsAddr()) && !"null".equals(item.getHlsAddr())) {
                    helper.getView(R.id.cbVideo).setEnabled(true);
                } else {
                    helper.getView(R.id.cbVideo).setEnabled(false);
                }
                //定位
                if (TextCheck.isBlank(item.getPosition())) {
                    helper.getView(R.id.cbPosition).setEnabled(false);
                } else {
                    helper.getView(R.id.cbPosition).setEnabled(true);
                }
                SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);
                swipeMenuLayout.setSwipeEnable(false);
                bindItemActions(helper, item);
                break;
            case 5:
                // This view type serves two kinds of record, so the flag is checked again:
                // work-order records show title, device and state text, and other records show a
                // reminder whose title depends on promptMsgType.
                if(item.getMsgTypeFlag().equals("workOrder")){
                    helper.setText(R.id.tvHead, item.getTitle());
                    helper.setText(R.id.tvTitle, item.getDeviceName());
                    helper.setText(R.id.tvContent, item.getContent());
                    helper.setGone(R.id.tvStateContent,true);
                    helper.setText(R.id.tvStateContent, item.getStateContent());
                    helper.setText(R.id.tvKnow, item.getStateContent());
                    TextView tvKnow = (TextView) helper.getView(R.id.tvKnow);
                    // Data sources 1 and 2 offer creating a work order, greyed when a work order
                    // id already exists; 3 and 4 offer evaluation when workState is 100 and
                    // acknowledgement otherwise. A null data source throws on equals, and any
                    // other value leaves tvKnow showing the state text set above.
                    if (item.getDataSources().equals("1") || item.getDataSources().equals("2")) {
                        if (StringUtils.isNotBlank(item.getWorkOrderId())){
                            tvKnow.setTextColor(Color.parseColor("#E4E7ED"));
                        }else{
                            tvKnow.setTextColor(Color.parseColor("#2789E9"));
                        }
                        tvKnow.setText("生成工单");
                    } else if (item.getDataSources().equals("3") || item.getDataSources().equals("4")) {
                        tvKnow.setTextColor(Color.parseColor("#2789E9"));
                        if("100".equals(item.getWorkState())){
                            tvKnow.setText("评价");
                        }else{
                            tvKnow.setText("我知道了");
                        }
                    }
                    helper.setGone(R.id.tvBeginTime,true);
                    helper.setText(R.id.tvBeginTime, "发生时间：" +  DateUtil.formatDateTime(item.getHtime()));
                    helper.setGone(R.id.llTimeRate, false);
                }else {
                    helper.setText(R.id.tvKnow, "我知道了");
                    helper.setGone(R.id.tvStateContent,false);
                    helper.setGone(R.id.tvBeginTime,false);
                    helper.setTextColor(R.id.tvKnow, Color.parseColor("#2789E9"));
                    helper.setText(R.id.tvHead, "提醒信息");
                    helper.setImageResource(R.id.ivMsgType, R.drawable.icon_msg_type_tixing);
                    String promptMsgType = item.getPromptMsgType();
                    helper.setText(R.id.tvSubTitle, "");
                    // promptMsgType must be non-null since equals is called on it; a value outside
                    // 1 to 6 leaves the title as a recycled view last had it, with the subtitle
                    // empty.
                    if (promptMsgType.equals("1")) {
                        helper.setText(R.id.tvTitle, "待维修");
                    } else if (promptMsgType.equals("2")) {
                        helper.setText(R.id.tvTitle, "待保养");
                    } else if (promptMsgType.equals("3")) {
                        helper.setText(R.id.tvTitle, "待检测");
                    } else if (promptMsgType.equals("4")) {
                        helper.setText(R.id.tvTitle, item.getTitle());
                        helper.setText(R.id.tvSubTitle, "培训");
                    } else if (promptMsgType.equals("5")) {
                        helper.setText(R.id.tvTitle, item.getTitle());
                        helper.setText(R.id.tvSubTitle, "演练");
                    } else if (promptMsgType.equals("6")) {
                        String text = "";
                        // Type 6 titles longer than 7 characters keep only the first 7 plus an
                        // ellipsis, so a 10-character title shows 7 characters followed by "...".
                        if (!TextUtils.isEmpty(item.getTitle()) && item.getTitle().length() > 7) {
                            text = item.getTitle().substring(0, 7) + "...";
                        } else {
                            text = item.getTitle();
                        }
                        helper.setText(R.id.tvTitle, text);
                        helper.setText(R.id.tvSubTitle, "任务超期");
                    }
                    helper.setText(R.id.tvContent, item.getContent());
                    // Types 4 to 6 show the time range only when both start and end are non-blank;
                    // every other type hides it.
                    if (promptMsgType.equals("4") || promptMsgType.equals("5") || promptMsgType.equals("6")) {
                        if (StringUtils.isNotBlank(item.getStartTime()) && StringUtils.isNotBlank(item.getEndTime())) {
                            helper.setGone(R.id.llTimeRate, true);
                            helper.setText(R.id.tvStartTime, "开始时间：" + item.getStartTime());
                            helper.setText(R.id.tvEndTime, "结束时间：" + item.getEndTime());
                        } else {
                            helper.setGone(R.id.llTimeRate, false);
                        }
                    } else {
                        helper.setGone(R.id.llTimeRate, false);
                    }
                }
                helper.addOnClickListener(R.id.tvKnow);
                SwipeMenuLayout swipeWorkMenuLayout = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);
                swipeWorkMenuLayout.setSwipeEnable(false);
                break;
            case 6:
                // Notices load an optional image with Glide, and tapping it goes to
                // PicClickListener. sendTime is parsed as epoch milliseconds, so a non-numeric
                // value throws NumberFormatException.
                helper.setText(R.id.tvTitle, ContentFormatter.formatContent(item.getTitle()));
                helper.setText(R.id.tvContent, ContentFormatter.formatContent(item.getContent()));
                //图片
                if (StringUtils.isNotBlank(item.getFile())) {
                    helper.setGone(R.id.image, true);
                    Glide.with(mContext)
                            .asDrawable()
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                            .apply(new RequestOptions().priority(Priority.NORMAL))
                            .apply(new RequestOptions().fitCenterTransform())
                            .load(item.getFile())
                            .into((ImageView) helper.getView(R.id.image));
                    helper.setOnClickListener(R.id.image, new PicClickListener(mContext, item.getFile()));
                } else {
                    helper.setGone(R.id.image, false);
                }
                //发件人
                if (StringUtils.isNotBlank(item.getCreateUserName())) {
                    helper.setGone(R.id.tvfajianren, true);
                    helper.setText(R.id.tvfajianren, item.getCreateUserName());
                } else {
                    helper.setGone(R.id.tvfajianren, false);
                }
                //发送时间
                if (StringUtils.isNotBlank(item.getSendTime())) {
                    helper.setGone(R.id.tvSendTime, true);
                    helper.setText(R.id.tvSendTime, DateUtil.formatDateTime(Long.parseLong(item.getSendTime())));
                } else {
                    helper.setGone(R.id.tvSendTime, false);
                }
                helper.addOnClickListener(R.id.tvLook);
                SwipeMenuLayout swipeLayout = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);
                swipeLayout.setSwipeEnable(false);
                break;
            case 7:
                // Action rows reuse the reminder layout with a fixed header and icon and offer
                // only the acknowledge tap.
                helper.setText(R.id.tvHead, "动作");
                helper.setImageResource(R.id.ivMsgType, R.drawable.icon_msg_type_dongzuo);
                helper.setText(R.id.tvContent, item.getContent());
                helper.addOnClickListener(R.id.tvKnow);
                SwipeMenuLayout cmdSwipeMenuLayout = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);
                cmdSwipeMenuLayout.setSwipeEnable(false);
                break;

            case 8:
                // Violation rows have no expandable panel and skip bindItemActions; the point-name
                // line hides when the name is empty.
                helper.setText(R.id.tvTitle, item.getDeviceName());
                if (TextUtils.isEmpty(item.getPointName())) {
                    helper.setGone(R.id.tvState, false);
                } else {
                    helper.setGone(R.id.tvState, true);
                    helper.setText(R.id.tvState, item.getPointName());
                }
                helper.setText(R.id.tvType, item.getTypeName());
                helper.addOnClickListener(R.id.tvDetail)
                        .addOnClickListener(R.id.llTransitionState);
                if (item.getTransitionState() != null && item.getTransitionState().equals("1")) {
                    helper.setGone(R.id.llTransitionState, true);
                } else {
                    helper.setGone(R.id.llTransitionState, false);
                }
                if (item.getAggDetails() != null && item.getAggDetails().getDeviceId() != null) {
                    SwipeMenuLayout swipeMenuLayout1 = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);
                    swipeMenuLayout1.setSwipeEnable(true);
                } else {
                    SwipeMenuLayout swipeMenuLayout1 = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);
                    swipeMenuLayout1.setSwipeEnable(false);
                }
                break;

            case 9: //隐患
                // Danger rows bind like warnings but have no aggregate badge, and swiping is
                // always off.
                helper.setText(R.id.tvDevice, item.getDeviceName());
                helper.setText(R.id.tvContent, item.getDeviceName() + "存在隐患，请及时处理！");
                if (item.getValue() != null && item.getValue() != 0) {
                    helper.setGone(R.id.rlValue, true);
                    helper.setText(R.id.tvValue, valueFormat.format(item.getValue()));
                    helper.setText(R.id.tvUnit, item.getUnit());
                } else {
                    helper.setGone(R.id.rlValue, false);
                }
                if (StringUtils.isBlank(item.getPointName())) {
                    helper.setVisible(R.id.tvCheckingPoint, false);
                } else {
                    helper.setVisible(R.id.tvCheckingPoint, true);
                    helper.setText(R.id.tvCheckingPoint, item.getPointName());
                }
                helper.addOnClickListener(R.id.tvDetail)
                        .addOnClickListener(R.id.btnUnsubscribe)
                        .addOnClickListener(R.id.cbPosition)
                        .addOnClickListener(R.id.cbVideo)
                        .addOnClickListener(R.id.cbGraph);
                if (TextCheck.isBlank(item.getHlsAddr())) {
                    helper.getView(R.id.cbVideo).setEnabled(false);
                } else {
                    helper.getView(R.id.cbVideo).setEnabled(true);
                }
                if (TextCheck.isBlank(item.getPointId())) {
                    helper.getView(R.id.cbGraph).setEnabled(false);
                } else {
                    helper.getView(R.id.cbGraph).setEnabled(true);
                }
                if (TextCheck.isBlank(item.getPosition())) {
                    helper.getView(R.id.cbPosition).setEnabled(false);
                } else {
                    helper.getView(R.id.cbPosition).setEnabled(true);
                }
                bindItemActions(helper, item);
                SwipeMenuLayout dangerSwipeLayout = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);
                dangerSwipeLayout.setSwipeEnable(false);
                break;
        }

        // The time header shows once per group: a row whose formatted time equals the previous
        // row's hides it, so of two consecutive rows both formatting to the same string only the
        // first shows it.
        String timeStr = formatTime(item);
        if (StringUtils.isNotBlank(timeStr)) {
            // Layout position minus header rows gives the data index; index 0 always shows its
            // header.
            int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            if (position > 0) {
                String timeStrPre = formatTime(getItem(position - 1));
                //与上一条的时间段相同则不显示
                if (timeStr.equals(timeStrPre)) {
                    helper.setGone(R.id.tvTime, false);
                } else {
                    helper.setGone(R.id.tvTime, true);
                }
            } else {
                helper.setGone(R.id.tvTime, true);
            }
            helper.setText(R.id.tvTime, timeStr);
        } else {
            // Without a usable formatted time the raw time string is shown, cut to its characters
            // 5 through 15 when longer than 16; the header's visibility is left as it was.
            if (StringUtils.isBlank(item.getTime())) {
                helper.setText(R.id.tvTime, "");
            } else if (item.getTime().length() > 16) {
                helper.setText(R.id.tvTime, item.getTime().substring(5, 16));
            } else {
                helper.setText(R.id.tvTime, item.getTime());
            }
        }
    }

    /**
     * Enables or disables the button and its parent, then picks the normal or disabled text colour
     * and icon by the button's id. The parent must be a LinearLayout or the cast throws, and a
     * null availability throws on unboxing.
     */
    private void updateActionButton(Button button, Boolean availability) {
        if (availability) {
            button.setEnabled(true);
            ((LinearLayout) button.getParent()).setEnabled(true);
            button.setTextColor(ContextCompat.getColor(mContext, R.color.list_content));
            if (button.getId() == R.id.cbPosition) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_dingwei_nor, 0, 0, 0);
            } else if (button.getId() == R.id.cbVideo) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_shipin_nor, 0, 0, 0);
            } else if (button.getId() == R.id.cbGraph) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_quxian_nor, 0, 0, 0);
            }
        } else {
            button.setEnabled(false);
            ((LinearLayout) button.getParent()).setEnabled(false);
            button.setTextColor(ContextCompat.getColor(mContext, R.color.btnUnabled));
            if (button.getId() == R.id.cbPosition) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_dingwei_dis, 0, 0, 0);
            } else if (button.getId() == R.id.cbVideo) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_shipin_dis, 0, 0, 0);
            } else if (button.getId() == R.id.cbGraph) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_quxian_dis, 0, 0, 0);
            }
        }
    }

    /**
     * 绑定事件按钮事件
     *
     * @param helper
     * @param item
     */
    private void bindItemActions(BaseViewHolder helper, NotifiesVO item) {
        // Attaches one ExpandClickListener to the expand buttons and their containers, releases
        // whatever panel the frame holds, then builds the panel chosen by the three expand flags.
        // Exactly one true flag selects a map, video or chart; all false collapses the frame; more
        // than one true matches no branch and leaves the frame empty.
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout);

        ExpandClickListener expandClickListener = new ExpandClickListener(helper, item);

        Button cbPosition = (Button) helper.getView(R.id.cbPosition);
        Button cbVideo = (Button) helper.getView(R.id.cbVideo);
        Button cbGraph = (Button) helper.getView(R.id.cbGraph);

        helper.getView(R.id.llPosition).setOnClickListener(expandClickListener);
        cbPosition.setOnClickListener(expandClickListener);

        helper.getView(R.id.llVideo).setOnClickListener(expandClickListener);
        cbVideo.setOnClickListener(expandClickListener);

        // Only layouts that have a graph button also have llGraph; a null cbGraph skips graph
        // wiring and restyling.
        if (cbGraph != null) {
            helper.getView(R.id.llGraph).setOnClickListener(expandClickListener);
            cbGraph.setOnClickListener(expandClickListener);
        }

        //移除原有视图
        FrameLayout frameLayout = helper.getView(R.id.frameLayout);
        // A recycled holder may still carry another row's panel, so it is released by kind before
        // removal: the map is destroyed, video players are released and the video lists cleared,
        // and a chart's pending requests are cancelled with the loader dropped so loadGraph makes
        // a new one.
        if (frameLayout.getChildCount() > 0) {
            View child = frameLayout.getChildAt(0);
            if (child instanceof TextureMapView) {
                ((TextureMapView) child).onDestroy();
            } else if (child instanceof SurfaceView) {
                SampleVideo surfaceView = (SampleVideo) child;
                surfaceView.onVideoPause();
                surfaceView.release();
                surfaceView.clearCurrentCache();
                surfaceView.setVideoAllCallBack(null);
                GSYVideoManager.releaseAllVideos();
                if (videoViews.size() > 0) {
                    videoViews.clear();
                }
                if (surfaceViews.size() > 0) {
                    surfaceViews.clear();
                }
                if (player != null) {
                    player.release();
                }
            } else if (child instanceof LineChartView) {
                LineChartView chartView = (LineChartView)child;
                if (chartLoader != null) {
                    chartLoader.cancelAll();
                    chartLoader = null;
                }
            }
            frameLayout.removeView(child);
        }

        if (!item.isPositionExpand()
                && !item.isVideoExpand()
                && !item.isGraphExpand()) {
            //折叠
            updateActionButton(cbPosition, TextCheck.isNotBlank(item.getPosition()));
            // The graph test here also treats the strings "null" and "0" as no point id.
            updateActionButton(cbVideo, TextCheck.isNotBlank(item.getHlsAddr()));
            if (cbGraph != null) {
                updateActionButton(cbGraph, TextCheck.isNotBlank(item.getPointId()) && !item.getPointId().equals("null") && !item.getPointId().equals("0"));
            }
            frameLayout.setVisibility((View.GONE));
        } else if (item.isPositionExpand() && !item.isVideoExpand() && !item.isGraphExpand()) {
            //显示地图
            cbPosition.setTextColor(ContextCompat.getColor(mContext, R.color.button_blue));
            // The active map button gets the pressed blue style directly rather than through
            // updateActionButton.
            cbPosition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_dingwei_pre, 0, 0, 0);
            updateActionButton(cbVideo, TextCheck.isNotBlank(item.getHlsAddr()));
            if (cbGraph != null) {
                updateActionButton(cbGraph, TextCheck.isNotBlank(item.getPointId()) && !item.getPointId().equals("null") && !item.getPointId().equals("0"));
            }

            // Inflated without a parent and then added to the frame; onCreate runs before the map
            // view is shown and onResume after it is attached, matching the map view's lifecycle
            // calls.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_map, null, false);
            TextureMapView mapView = view.findViewById(R.id.mapBaidu);
            // 地图：创建生命周期的调用
            mapView.onCreate(savedInstanceState);
            LinearLayout transparent = view.findViewById(R.id.llTransparent);
            helper.setGone(R.id.frameLayout, true);
            frameLayout.addView(view);
            mapView.onResume();

            // Positions are longitude first: "120.1,30.2" becomes latitude 30.2 and longitude
            // 120.1. Without a comma the map shows with no marker or camera move, and a part that
            // is not a number throws NumberFormatException.
            if (item.getPosition().contains(",")) {
                String[] split = item.getPosition().split(",");
                double lat = Double.valueOf(split[1]);//纬度
                double lng = Double.valueOf(split[0]);//经度
                LatLng latLng = new LatLng(lat, lng);
                AMap baiduMap = mapView.getMap();
                baiduMap.getUiSettings().setZoomControlsEnabled(false);
                baiduMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .setFlat(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_position_red)));
                baiduMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

                // The transparent overlay above the map takes taps and asks ArchivesNavigator for
                // the device's install position; the callback does nothing at any stage.
                transparent.setOnClickListener(v -> {
                    ArchivesNavigator.loadInstallPosition(mContext, item.getDeviceId(), item.getPartId(), ArchivesType.DEVICE, new DeviceCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String data) {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                });
            }
        } else if (item.isVideoExpand() && !item.isPositionExpand() && !item.isGraphExpand()) {
            //显示视频
            cbVideo.setTextColor(ContextCompat.getColor(mContext, R.color.button_blue));
            cbVideo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_shipin_pre, 0, 0, 0);
            updateActionButton(cbPosition, TextCheck.isNotBlank(item.getPosition()));
            if (cbGraph != null) {
                updateActionButton(cbGraph, TextCheck.isNotBlank(item.getPointId()) && !item.getPointId().equals("null"));
            }
            if (StringUtils.isNotBlank(item.getHlsAddr())) {
                // Addresses containing ezopen play through the EZ player inside an inflated
                // layout; any other address plays through a SampleVideo.
                if (item.getHlsAddr().contains("ezopen")) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.player_item, null);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(view);
                    SurfaceView realplaySv = view.findViewById(R.id.realplay_sv);
                    // These assignments repoint the adapter's shared player fields at this panel,
                    // so handleMessage and the play toggles act on it from now on.
                    playerLayout = view.findViewById(R.id.realplay_loading_rl);
                    loadingText = view.findViewById(R.id.realplay_loading);
                    playButton = view.findViewById(R.id.realplay_play_btn);
                    playIcon = view.findViewById(R.id.realplay_play_iv);
                    // Sound and quality controls are hidden in the inline panel.
                    view.findViewById(R.id.realplay_sound_btn).setVisibility(View.GONE);
                    view.findViewById(R.id.realplay_quality_btn).setVisibility(View.GONE);
                    //开启handler
                    handler = new Handler(this);
                    // The handler created just above and this panel's surface holder replace those
                    // of any earlier panel; playback does not start until the play button or icon
                    // is tapped.
                    surfaceHolder = realplaySv.getHolder();
                    // Both the button and the icon toggle on playState: 1 stops and shows the
                    // icon, 2 starts and shows the loading text.
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 播放或停止
                            if (playState == 1) {
                                stopPlayback();
                                showPlayIcon();
                            } else if (playState == 2) {
                                startRealPlay(item.getHlsAddr());
                                showLoading();
                            }
                        }
                    });
                    playIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 播放或停止
                            if (playState == 1) {
                                stopPlayback();
                                showPlayIcon();
                            } else if (playState == 2) {
                                startRealPlay(item.getHlsAddr());
                                showLoading();
                            }
                        }
                    });

                    fullscreenButton = view.findViewById(R.id.fullscreen_button);
                    // Full screen opens EZRealPlayActivity with the same address and a tag naming
                    // this screen as the source.
                    fullscreenButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, EZRealPlayActivity.class);
                            intent.putExtra("com.videogo.EXTRA_RTSP_URL", item.getHlsAddr());
                            intent.putExtra("extra_type", "informationVideo");
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    // The thumbnail shows the item's image path with a camera placeholder while it
                    // loads; touch gestures on the player are turned off.
                    SampleVideo sampleVideo = new SampleVideo(mContext);
                    ImageView imageView = new ImageView(mContext);
                    Glide.with(mContext)
                            .asDrawable()
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                            .apply(new RequestOptions().placeholder(R.drawable.iv_camera_default))
                            .apply(new RequestOptions().priority(Priority.HIGH))
                            .apply(new RequestOptions().fitCenterTransform())
                            .load(item.getImgPath())
                            .into(imageView);
                    sampleVideo.setThumbImageView(imageView);
                    sampleVideo.getBackButton().setVisibility(View.GONE);
                    sampleVideo.getFullscreenButton().setVisibility(View.VISIBLE);
                    sampleVideo.setIsTouchWiget(false);

                    // Full screen hands the same address to GSYVideoMonitorActivity.
                    sampleVideo.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StringUtils.isNotBlank(item.getHlsAddr())) {
                                Intent intent = new Intent(mContext, GSYVideoMonitorActivity.class);
                                intent.putExtra("extra_data", item.getHlsAddr());
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    sampleVideo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(sampleVideo);
                    // The view is attached and resumed before setUp gives it the address, and is
                    // recorded in videoViews so releaseVideos and resumeVideos reach it.
                    sampleVideo.onVideoResume();
                    videoViews.add(sampleVideo);
                    // 视频播放：加载网络视频
                    if (StringUtils.isNotBlank(item.getHlsAddr())) {
                        sampleVideo.setUp(item.getHlsAddr(), true, null);
                    }
                }
            }
        } else if (item.isGraphExpand() && !item.isPositionExpand() && !item.isVideoExpand()) {
            //显示曲线
            if(cbGraph == null){
                // Layouts without a graph button never show a chart, and the frame keeps its
                // current visibility.
                return;
            }
            cbGraph.setTextColor(ContextCompat.getColor(mContext, R.color.button_blue));
            cbGraph.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_quxian_pre, 0, 0, 0);
            updateActionButton(cbPosition, TextCheck.isNotBlank(item.getPosition()));
            updateActionButton(cbVideo, TextCheck.isNotBlank(item.getHlsAddr()));

            frameLayout.setVisibility(View.VISIBLE);

            LineChartView chartView = new LineChartView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 0);
            chartView.setLayoutParams(params);
            frameLayout.addView(chartView);

            // Zoom and scroll are off; taps go to PraiseClickListener, which opens
            // GraphScreenActivity.
            chartView.setDrawingCacheEnabled(false);
            chartView.setZoomEnabled(false);
            chartView.setScrollEnabled(false);

            // The request is asynchronous; drawChart fills this view when ChartDataCallback
            // receives the result.
            loadGraph(chartView, item.getPointId());

            chartView.setOnClickListener(new PraiseClickListener(item));
        }

    }

    /**
     * Returns at once while the shared loader still has a request running, so a chart opened
     * meanwhile stays empty. Otherwise it points the shared callback at this view, creates the
     * loader on first use, and posts a JSON body built by joining strings: point id 42 gives
     * {"pointId":"42"}.
     */
    private void loadGraph(LineChartView view, String pointId) {
        if (chartLoader !=null && !chartLoader.isIdle()) {
            return;
        }

        if (chartCallback == null) {
            chartCallback = new ChartDataCallback();
        }
        chartCallback.setChart(view);

        if (chartLoader == null) {
            chartLoader = new ResDataTaskRunner(mContext, chartCallback);
        }
        String url = "http://service.example/api/message_center/graph";
        String params = "{\"pointId\":\"" + pointId + "\"}";
        chartLoader.execute(url, params);
    }

    /**
     * Plots each record at x equal to its index and y equal to its value parsed as float,
     * labelling x with the record's time in day-hour form; an unparsable value plots as 0 and a
     * null time as epoch 0. Min and max start at 0, so the range always includes 0: values 5, 12,
     * 8 give minY 0, maxY 12, minX 0 and maxX 2.
     */
    private void drawChart(LineChartView chartView, List<MeasurePointRec> records) {
        DebugUtil.debug("开始展示:" + new Date(System.currentTimeMillis()));
        List<AxisValue> axisValues = null;
        float minX = 0, maxX = 0, minY = 0, maxY = 0, xValue, yValue;
        List<Line> lines = new ArrayList<>();
        if (records != null && records.size() > 0) {
            List<PointValue> pointValues = new ArrayList<>();
            axisValues = new ArrayList<>();
            MeasurePointRec record;
            for (int i = 0; i < records.size(); i++) {
                record = records.get(i);
                try {
                    yValue = Float.valueOf(record.getValue()); //采集值
                } catch (Exception e) {
                    e.printStackTrace();
                    yValue = 0;
                }
                xValue = i; //时间
                String timeStr = record.getTime();
                long time = (record.getTimeLong() == null) ? 0 : record.getTimeLong();
                timeStr = DateUtil.dayHourFormat.format(new Date(time));
                axisValues.add(new AxisValue(xValue).setLabel(timeStr));

                pointValues.add(new PointValue(xValue, yValue));

                if (xValue > maxX) {
                    maxX = xValue;
                }
                if (xValue < minX) {
                    minX = xValue;
                }
                if (yValue > maxY) {
                    maxY = yValue;
                }
                if (yValue < minY) {
                    minY = yValue;
                }
            }

            // One line for real data, styled by the adapter's chart flags.
            Line mLine = new Line(pointValues).setColor(AppConstants.chartColors[0])
                    .setShape(pointShape)
                    .setCubic(cubic)
                    .setFilled(filled)
                    .setHasLabels(showLabels)
                    .setHasLabelsOnlyForSelected(showLabelsOnlyForSelected)
                    .setHasLines(showLines)
                    .setHasPoints(showPoints)
                    .setStrokeWidth(1);

            if (pointColorsEnabled) {
                mLine.setPointColor(ChartUtils.COLORS[1 % ChartUtils.COLORS.length]);
            }

            lines.add(mLine);
        } else {
            // With no records two flat 10-point lines are drawn at 0.1 and 2000 in the first two
            // chart colours, and min and max all stay 0.
            List<PointValue> pointValues = new ArrayList<>();
            for (int i = 0; i < 10; ++i) {
                pointValues.add(new PointValue(i, 0.1f));
            }
            Line mLine = new Line(pointValues).setColor(AppConstants.chartColors[0])
                    .setShape(pointShape)
                    .setCubic(cubic)
                    .setFilled(filled)
                    .setHasLabels(showLabels)
                    .setHasLabelsOnlyForSelected(showLabelsOnlyForSelected)
                    .setHasLines(showLines)
                    .setHasPoints(showPoints)
                    .setStrokeWidth(1);

            if (pointColorsEnabled) {
                mLine.setPointColor(ChartUtils.COLORS[2 % ChartUtils.COLORS.length]);
            }

            lines.add(mLine);

            pointValues = new ArrayList<>();
            for (int i = 0; i < 10; ++i) {
                pointValues.add(new PointValue(i, 2000f));
            }

            mLine = new Line(pointValues).setColor(AppConstants.chartColors[1])
                    .setShape(pointShape)
                    .setCubic(cubic)
                    .setFilled(filled)
                    .setHasLabels(showLabels)
                    .setHasLabelsOnlyForSelected(showLabelsOnlyForSelected)
                    .setHasLines(showLines)
                    .setHasPoints(showPoints)
                    .setStrokeWidth(1);

            if (pointColorsEnabled) {
                mLine.setPointColor(ChartUtils.COLORS[3 % ChartUtils.COLORS.length]);
            }

            lines.add(mLine);
        }

        LineChartData mData = new LineChartData(lines);

        if (showAxisX) {
            //配置坐标轴
            Axis axisX = (axisValues == null) ? new Axis() : new Axis(axisValues);
            if (axisValues != null) {
                axisX.setMaxLabelChars(4);
            }
            Axis axisY = new Axis().setHasLines(true);
            // The y axis name comes from the first record: a null record gives 告警, a blank data
            // type gives name(unit) or just the unit, otherwise data type(unit); no records also
            // gives 告警.
            if (showAxisYName) {
                axisX.setName("时间(日.小时)");

                //坐标轴的单位，如温度单位
                if (records != null && records.size() > 0) {
                    MeasurePointRec record = records.get(0);
                    if (record == null) {
                        axisY.setName("告警");
                    } else if (StringUtils.isBlank(record.getData_type())) {
                        if (StringUtils.isNotBlank(record.getName())) {
                            axisY.setName(String.format(Locale.CHINA,"%s(%s)", record.getName(), record.getUnit()));
                        } else {
                            axisY.setName(record.getUnit());
                        }
                    } else {
                        axisY.setName(String.format(Locale.CHINA,"%s(%s)",record.getData_type(),record.getUnit()));
                    }
                } else{
                    axisY.setName("告警");
                }
            }
            mData.setAxisXBottom(axisX);
            //保持Y轴坐标轴固定在一侧
            mData.setAxisYLeft(axisY);
        } else {
            mData.setAxisXBottom(null);
            mData.setAxisYLeft(null);
        }
        // Sets the base value used for filled areas to negative infinity, below any data value.
        mData.setBaseValue(Float.NEGATIVE_INFINITY);

        chartView.setLineChartData(mData);

        // More than 20 points: the viewport is set by hand over all points with padding. With 30
        // points whose values run from 0 to 80, maxX 29 becomes 31.9 and maxY 80 becomes 90, so
        // the view spans x 0 to 31.9 and y -6 to 96.
        if (axisValues != null && axisValues.size() > 20) {
            chartView.setViewportCalculationEnabled(false);
            Viewport defViewport = new Viewport(chartView.getMaximumViewport());

            //计算折线的 Y轴
            if (minY < 0) {
                // A negative minimum is pushed down by a further quarter: -8 becomes -10.
                minY = minY + minY / 4f;
            } else {
                minY = minY - minY / 10f;
            }

            maxY = maxY + maxY / 8f;

            Viewport scrViewport = new Viewport(chartView.getMaximumViewport());
            //计算折线的 X轴
            if (minX < 0) {
                minX = minX + minX / 5f;
            } else {
                minX = minX - minX / 10f;
            }

            maxX = maxX + maxX / 10f;

            defViewport.left = maxX - 10;
            defViewport.right = maxX + 10;

            // When min and max are both 0 the y range falls back to 0 to 10.
            if (minY != maxY || maxY != 0) {
                defViewport.bottom = (minY == 0) ? maxY / -15 : minY;
                defViewport.top = (maxY == 0) ? minY / 15 : maxY;
                scrViewport.bottom = (minY == 0) ? maxY / -15 : minY;
                scrViewport.top = (maxY == 0) ? minY / 15 : maxY + maxY / 15f;
            } else {
                defViewport.bottom = 0;
                defViewport.top = 10f;
                scrViewport.bottom = 0;
                scrViewport.top = 10f;
            }

            // Likewise x falls back to 0 to 10 when both ends are 0, as with a single point.
            if (minX != maxX || maxX != 0) {
                scrViewport.left = minX;
                scrViewport.right = maxX;
            } else {
                scrViewport.left = 0f;
                scrViewport.right = 10f;
            }

            chartView.setMaximumViewport(scrViewport);
            chartView.setCurrentViewport(scrViewport);
        } else {
            //y轴根据数据，x轴 一屏显示所有数据
            Viewport viewport = new Viewport(chartView.getMaximumViewport());

            //计算折线的 Y轴
            if (minY < 0) {
                minY = minY + minY / 10f;
            } else {
                minY = minY - minY / 10f;
            }

            // Up to 20 points, the placeholder included: y is padded by a tenth and the top by
            // another fifteenth. Values 5, 12, 8 give maxY 13.2, bottom 13.2 / -15 = -0.88 and top
            // 13.2 + 0.88 = 14.08; no records leaves all four at 0, so y spans 0 to 10 and x 0 to
            // 10.2.
            maxY = maxY + maxY / 10f;

            if (minY != maxY || maxY != 0) {
                chartView.setViewportCalculationEnabled(false);
                viewport.bottom = (minY == 0) ? maxY / -15f : minY;
                viewport.top = (maxY == 0) ? minY / 15f : maxY + maxY / 15f;
            } else {
                chartView.setViewportCalculationEnabled(false);
                viewport.bottom = 0f;
                viewport.top = 10f;
            }

            //计算折线的 X轴
            if (minX < 0) {
                minX = minX + minX / 10f;
            } else {
                minX = minX - minX / 10f;
            }

            // Three points with maxX 2 give a right edge of 2 + 2/15, about 2.13, with the left
            // edge at 0.
            maxX = maxX + maxX / 15f;

            if (minX != maxX || maxX != 0) {
                viewport.left = minX;
                viewport.right = maxX;
            } else {
                viewport.left = 0f;
                viewport.right = 10.2f;
            }

            chartView.setMaximumViewport(viewport);
            chartView.setCurrentViewport(viewport);
        }

        chartView.setVisibility(View.VISIBLE);
        DebugUtil.debug("结束展示:" + new Date(System.currentTimeMillis()));
    }


    /**
     * Shows the percent at once and tags the text with it; 500 ms later, if no newer percent has
     * replaced the tag, adds a random 0 to 19 so the number keeps moving, for example 40 shown as
     * 47%. The sum is integer addition done before the % sign is appended.
     */
    private void showPercent(final int percent) {
        loadingText.setTag(percent);
        loadingText.setText(percent + "%");
        //开始模拟进度
        if (handler != null) {
            handler.postDelayed(() -> {
                if (loadingText != null) {
                    Integer tag = (Integer) loadingText.getTag();
                    if (tag != null && tag == percent) {
                        Random random = new Random();
                        loadingText.setText(percent + random.nextInt(20) + "%");
                    }
                }
            }, 500);
        }
    }

    /**
     * 列表项展开点击事件
     */
    class ExpandClickListener implements View.OnClickListener {
        NotifiesVO vo;
        BaseViewHolder holder;

        /**
         * Holds the holder and item of the row it was built for; each bind creates a new listener
         * for the row.
         */
        public ExpandClickListener(BaseViewHolder holder, NotifiesVO data) {
            this.holder = holder;
            this.vo = data;
        }

        /**
         * Toggles the tapped panel's flag and clears the other two, so at most one panel is open
         * per item.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llGraph:
                case R.id.cbGraph:
                    if (!vo.isGraphExpand()) {
                        //显示曲线
                        vo.setGraphExpand(true);
                    } else {
                        vo.setGraphExpand(false);
                    }
                    vo.setVideoExpand(false);
                    vo.setPositionExpand(false);
                    break;
                case R.id.llPosition:
                case R.id.cbPosition:
                    if (!vo.isPositionExpand()) {
                        //显示地图
                        vo.setPositionExpand(true);
                    } else {
                        vo.setPositionExpand(false);
                    }
                    vo.setVideoExpand(false);
                    vo.setGraphExpand(false);
                    break;
                case R.id.llVideo:
                case R.id.cbVideo:
                    if (!vo.isVideoExpand()) {
                        //显示视频
                        vo.setVideoExpand(true);
                    } else {
                        vo.setVideoExpand(false);
                    }
                    vo.setPositionExpand(false);
                    vo.setGraphExpand(false);
                    break;
            }
            // Converts to a data index; if a different row was open, its flags are cleared and
            // that row is redrawn, then the whole list is redrawn and this row becomes the
            // selection.
            int position = this.holder.getAdapterPosition();
            position = position - getHeaderLayoutCount();
            // A stored index at or past the list size is skipped.
            if (selectedPosition != -1 && selectedPosition < mData.size() && selectedPosition != position) { //折叠原展开的项目
                NotifiesVO datumPrev = mData.get(selectedPosition);
                datumPrev.setVideoExpand(false);
                datumPrev.setPositionExpand(false);
                datumPrev.setGraphExpand(false);
                mData.set(selectedPosition, datumPrev);
                notifyItemChanged(selectedPosition + 1);
            }

            if (position != -1) {
                mData.set(position, vo);
            }
            // Every row is asked to rebind, and each rebind runs bindItemActions to build its
            // panel from the flags set here.
            notifyDataSetChanged();
            // With no header rows, a holder that is no longer bound gives -1: the item is not
            // written back and the selection is cleared.
            selectedPosition = position;

            //移除原有视图
            FrameLayout frameLayout = this.holder.getView(R.id.frameLayout);
            // This holder's open panel is released now by the same rules as in bindItemActions,
            // and for a video realPlayController is also cleared.
            if (frameLayout.getChildCount() > 0) {
                View child = frameLayout.getChildAt(0);
                if (child instanceof TextureMapView) {
                    ((TextureMapView) child).onDestroy();
                } else if (child instanceof SurfaceView) {
                    SampleVideo surfaceView = (SampleVideo) child;
                    surfaceView.onVideoPause();
                    surfaceView.release();
                    surfaceView.clearCurrentCache();
                    surfaceView.setVideoAllCallBack(null);
                    GSYVideoManager.releaseAllVideos();
                    if (videoViews.size() > 0) {
                        videoViews.clear();
                    }
                    if (surfaceViews.size() > 0) {
                        surfaceViews.clear();
                    }
                    if (player != null) {
                        player.release();
                    }
                    realPlayController = null;
                } else if (child instanceof LineChartView) {
                    LineChartView chartView = (LineChartView)child;
                    if (chartLoader != null) {
                        chartLoader.cancelAll();
                        chartLoader = null;
                    }
                }
                frameLayout.removeView(child);
            }
        }
    }

    /**
     * Detaches callbacks from every recorded SampleVideo and then releases all players through
     * GSYVideoManager; the list is kept, so resumeVideos can later call onVideoResume on the same
     * views.
     */
    public void releaseVideos() {
        for (SampleVideo video : videoViews) {
            if (video != null) {
                video.setVideoAllCallBack(null);
            }
        }

        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Resumes every recorded SampleVideo, skipping null entries.
     */
    public void resumeVideos() {
        for (SampleVideo video : videoViews) {
            if (video != null) {
                video.onVideoResume();
            }
        }
    }

    /**
     * Opens GraphScreenActivity for the item whose chart was tapped, passing the item itself as
     * extra_data.
     */
    class PraiseClickListener implements View.OnClickListener {
        NotifiesVO notify;
        public PraiseClickListener(NotifiesVO vo) {
            notify = vo;
        }
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, GraphScreenActivity.class);
            intent.putExtra("extra_data", notify);
            mContext.startActivity(intent);
        }
    }

    /**
     * Receives the loader's response and draws it into the chart last passed to setChart.
     */
    class ChartDataCallback implements ResultListener {

        LineChartView chart;

        public ChartDataCallback() {

        }

        public void setChart(LineChartView chartView) {
            this.chart = chartView;
        }

        @Override
        public void onResult(ResData resData) {
            // A failed request, or an empty or unparsable record list, draws the placeholder lines
            // and shows a toast; only real records get the data animation.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                drawChart(chart, (List<MeasurePointRec>) null);
                showToast(resData.getMessage());
                return;
            }
            List<MeasurePointRec> records = parseList(resData.getData(), MeasurePointRec.class);
            if (records == null || records.size() == 0) {
                drawChart(chart, (List<MeasurePointRec>) null);
                showToast("暂时没有查询到记录，请稍后重试");
                return;
            }
            drawChart(chart, records);
            chart.startDataAnimation();
        }

        @Override
        public void onFinish() {

        }
    }


    /**
     * Prefers ctime in milliseconds with the date-time format, removing today's day string and
     * replacing yesterday's with 昨天. Without a positive ctime it falls back to characters 5
     * through 15 of a time string longer than 16 and applies the same replacements. Any formatting
     * error is printed and the value computed so far is returned; null means no usable time.
     */
    private String formatTime(NotifiesVO item) {
        if (item == null) {
            return null;
        }

        String timeStr = null;
        Long time = item.getCtime();
        try {
            String yestooday = DateUtil.dayFormat.format(DateUtil.millisDaysAgo(1));
            String today = DateUtil.dayFormat.format(new Date());
            if (time != null && time > 0) {
                timeStr = DateUtil.dateTimeFormat.format(new Date(time));
                if (timeStr.contains(today)) {
                    timeStr = timeStr.replace(today, "");
                } else if (timeStr.contains(yestooday)) {
                    timeStr = timeStr.replace(yestooday, "昨天");
                }
            } else if (StringUtils.isNotBlank(item.getTime()) && item.getTime().length() > 16) {
                timeStr = item.getTime().substring(5, 16);
                if (timeStr.contains(today)) {
                    timeStr = timeStr.replace(today, "");
                } else if (timeStr.contains(yestooday)) {
                    timeStr = timeStr.replace(yestooday, "昨天");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }
}
