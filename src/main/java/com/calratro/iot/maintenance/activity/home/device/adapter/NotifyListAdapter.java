/*
 * Displays the notification list for the message centre and filters it by content and pinyin text.
 * Each row's message type picks a row layout, a title icon, a state seal and a set of action
 * buttons. getView builds one ItemClickHandler per button, and each handler remembers the message
 * type that was current when the row was bound. Button taps either go to an external
 * NotifiesClickListener or open a video or history screen, load an install position, or send a
 * handling request whose success triggers the refresh listener. getFilter's filter keeps an
 * unfiltered copy of the rows in backupData, which the data-replacing overrides keep in step under
 * dataLock.
 */
package com.calratro.iot.maintenance.activity.home.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.GSYVideoMonitorActivity;
import com.calratro.iot.maintenance.activity.home.device.GraphScreenActivity;
import com.calratro.iot.maintenance.activity.home.device.callback.DeviceCallback;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.adapter.listener.NotifiesClickListener;
import com.calratro.iot.maintenance.adapter.listener.PicClickListener;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.ArchivesNavigator;
import com.calratro.iot.maintenance.util.ContentFormatter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.enums.MessageType;
import com.calratro.iot.maintenance.vo.params.BusiDataHandleParams;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息中心列表适配器
 */
public class NotifyListAdapter extends PagingListAdapter<NotifiesVO> implements Filterable {

    /**
     * Shared by every row, not fixed per row: getView overwrites it whenever a row's type code
     * parses as an integer. A row with a blank or non-numeric code is drawn with whatever type the
     * field last held.
     */
    private MessageType messageType = MessageType.TODO;
    /**
     * Passed to each ItemClickHandler; after a successful submission its onRefresh is called. It
     * stays null unless the three-argument constructor is used.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * When set, every button tap in every row goes to this listener, and none of the built-in
     * navigation or submission runs.
     */
    NotifiesClickListener clickListener;
    /**
     * When false, the operation bar and the top operation buttons are hidden for every message
     * type.
     */
    private boolean showOperations = true;

    public NotifyListAdapter(Context context) {
        super(context);
    }

    // <editor-fold desc="模糊查询实现">
    private final Object dataLock = new Object();
    /**
     * Created lazily by getFilter, so every call returns the same instance.
     */
    private NotifyFilter filter;
    /**
     * Stays null until the first filter pass takes a snapshot of the shown rows. After that it is
     * the full list that each later pass filters from.
     */
    private List<NotifiesVO> backupData;

    /**
     * Once filtering has started, new data must also go into backupData, or later filter passes
     * would still search the old list. Before that, backupData is null and only the shown list
     * changes.
     */
    @Override
    public void clearAndAppendData(List<NotifiesVO> datas) {
        if (this.backupData != null) {
            synchronized (dataLock) {
                this.backupData.clear();
                this.backupData.addAll(datas);
            }
        }
        super.clearAndAppendData(datas);
    }

    /**
     * Clears the filter source along with the shown list, so a later empty-constraint filter does
     * not bring cleared rows back.
     */
    @Override
    public void clearDatas() {
        if (this.backupData != null) {
            synchronized (dataLock) {
                this.backupData.clear();
            }
        }
        super.clearDatas();
    }

    /**
     * The constructor and getView do not create a NotifyFilter, so one exists only after this
     * method is first called.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new NotifyFilter();
        }
        return filter;
    }

    /**
     * performFiltering copies backupData under dataLock and tests the copy outside the lock. The
     * lock is held only while the list is read, so the data-replacing methods wait only for that
     * copy.
     */
    private class NotifyFilter extends Filter {

        /**
         * Returns a fresh list in every case, so publishResults never hands backupData itself to
         * the adapter.
         */
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults result = new Filter.FilterResults();
            // First pass: the rows showing now become the full data set. If a filtered subset were
            // showing at that moment, that subset would become the base.
            if (backupData == null) {
                synchronized (dataLock) {
                    backupData = new ArrayList<>(getDatas());
                }
            }
            // An empty or null constraint restores every row from backupData.
            if (constraint == null || constraint.length() == 0) {
                synchronized (dataLock) {
                    ArrayList<NotifiesVO> datas = new ArrayList<>(backupData);
                    result.values = datas;
                    result.count = datas.size();
                }
            } else {
                // Matching is a case-insensitive substring test, not a prefix test. For example,
                // the constraint "Fire" becomes "fire" and matches content such as "Fire alarm on
                // floor 3".
                String prefixString = constraint.toString().toLowerCase(Locale.CHINA);
                List<NotifiesVO> allDatas;
                synchronized (dataLock) {
                    allDatas = new ArrayList<>(backupData);
                }
                int count = allDatas.size();
                final ArrayList<NotifiesVO> newValues = new ArrayList<>(count);
                // Each row is checked against content, pinyin and short pinyin in that order, and
                // the else-if chain adds a row at most once even when several fields match.
                for (int i = 0; i < count; i++) {
                    final NotifiesVO data = allDatas.get(i);
                    final String name = data.getContent();
                    final String pinyin = data.getPinyin();
                    final String shortPinyin = data.getShortPinyin();
                    // Blank fields are skipped, so a row whose three fields are all blank never
                    // matches a non-empty constraint.
                    if (StringUtils.isNotBlank(name) && name.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(data);
                    } else if (StringUtils.isNotBlank(pinyin) && pinyin.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(data);
                    } else if (StringUtils.isNotBlank(shortPinyin) && shortPinyin.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(data);
                    }
                }
                result.values = newValues;
                result.count = newValues.size();
            }
            return result;
        }

        /**
         * Swaps the shown rows for the filter result without an early notification, then sends
         * exactly one notification.
         */
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            @SuppressWarnings("unchecked")
            ArrayList<NotifiesVO> arrayList = (ArrayList) results.values;
            // Uses the non-notifying replace rather than clearAndAppendData, which would also
            // rewrite backupData. Later filter passes therefore still see the unfiltered rows.
            clearAndAppendDataNotNotify(arrayList);
            // No matches leads to notifyDataSetInvalidated instead of notifyDataSetChanged.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
    // </editor-fold>

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemViewHolder tag;
        // Recycled rows already carry a filled ItemViewHolder as their tag, so the findViewById
        // lookups below run only when a row view is first inflated.
        if (convertView != null) {
            tag = (ItemViewHolder) convertView.getTag();
        } else {
            // Inflated without a parent. Every view of every row variant is looked up now, because
            // one layout holds the old, violation and remind variants.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_msgcenter_comm, null);
            tag = new ItemViewHolder();
            tag.oldItemLayout = convertView.findViewById(R.id.llOldItem);
            tag.title = convertView.findViewById(R.id.tvTitle);
            tag.time = convertView.findViewById(R.id.tvTime);
            tag.content = convertView.findViewById(R.id.tvContent);
            tag.userName = convertView.findViewById(R.id.tvUserName);
            tag.contentUserNameView = convertView.findViewById(R.id.viewContentUserName);
            tag.videoButton = convertView.findViewById(R.id.btnVideo);
            tag.historyButton = convertView.findViewById(R.id.btnHistory);
            tag.positionButton = convertView.findViewById(R.id.btnPosition);
            tag.relieveButton = convertView.findViewById(R.id.btnRelieve);
            tag.operationView = convertView.findViewById(R.id.viewOperation);
            tag.operationLine = convertView.findViewById(R.id.viewOperationLine);
            tag.positionView = convertView.findViewById(R.id.viewPosition);
            tag.positionRightLine = convertView.findViewById(R.id.viewPositionRightLine);
            tag.historyView = convertView.findViewById(R.id.viewHistory);
            tag.historyRightLine = convertView.findViewById(R.id.viewHistoryRightLine);
            tag.videoView = convertView.findViewById(R.id.viewVideo);
            tag.relieveView = convertView.findViewById(R.id.viewRelieve);
            tag.stateImage = convertView.findViewById(R.id.ivState);
            tag.operationTopView = convertView.findViewById(R.id.viewOperationTop);
            tag.opTopFalseAlarmView = convertView.findViewById(R.id.viewOpTopFalseAlarm);
            tag.opTopFireAlarmView = convertView.findViewById(R.id.viewOpTopFireAlarm);
            tag.opTopRelieveView = convertView.findViewById(R.id.viewOpTopRelieve);
            tag.opTopRepairView = convertView.findViewById(R.id.viewOpTopRepair);
            tag.opTopFalseAlarmButton = convertView.findViewById(R.id.btnOpTopFalseAlarm);
            tag.opTopFireAlarmButton = convertView.findViewById(R.id.btnOpTopFireAlarm);
            tag.opTopRelieveButton = convertView.findViewById(R.id.btnOpTopRelieve);
            tag.opTopRepairButton = convertView.findViewById(R.id.btnOpTopRepair);
            /*********violation****/
            tag.violationLayout = convertView.findViewById(R.id.llViolation);
            tag.detail = convertView.findViewById(R.id.tvDetail);
            tag.violationTitle = convertView.findViewById(R.id.tvViolationTitle);
            tag.state = convertView.findViewById(R.id.tvState);
            tag.type = convertView.findViewById(R.id.tvType);
            tag.createTime = convertView.findViewById(R.id.tvCreateTime);
            tag.violationContent = convertView.findViewById(R.id.tvViolationContent);
            /********ermind**********/
            tag.remindHead = convertView.findViewById(R.id.tvRemindHead);
            tag.know = convertView.findViewById(R.id.tvKnow);
            tag.remindTitle = convertView.findViewById(R.id.tvRemindTitle);
            tag.subTitle = convertView.findViewById(R.id.tvSubTitle);
            tag.remindContent = convertView.findViewById(R.id.tvRemindContent);
            tag.startTime = convertView.findViewById(R.id.tvStartTime);
            tag.endTime = convertView.findViewById(R.id.tvEndTime);
            tag.remindTypeImage = convertView.findViewById(R.id.ivRemindMsgType);
            tag.timeRateLayout = convertView.findViewById(R.id.llTimeRate);
            tag.swipeMenuLayout = convertView.findViewById(R.id.swipeMenuLayout);
            tag.picImage = convertView.findViewById(R.id.ivPic);
            convertView.setTag(tag);
        }
        // Every view below is set on both branches of each condition, because a recycled row may
        // still show another message type's state.
        final NotifiesVO data = getItem(position);
        final String typeCode = data.getType();
        // Sets the shared messageType field from this row's numeric code. On a
        // NumberFormatException the field keeps its previous value.
        if (StringUtils.isNotBlank(typeCode)) {
            try {
                messageType = MessageType.getType(Integer.parseInt(typeCode));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The history button and its divider appear only for WARNING rows.
        if (messageType == MessageType.WARNING) {
            tag.historyView.setVisibility(View.VISIBLE);
            tag.historyRightLine.setVisibility(View.VISIBLE);
        } else {
            tag.historyView.setVisibility(View.GONE);
            tag.historyRightLine.setVisibility(View.GONE);
        }
        if (messageType == MessageType.TODO) {
            tag.relieveView.setVisibility(View.VISIBLE);
            tag.positionView.setVisibility(View.GONE);
            tag.videoView.setVisibility(View.GONE);
        } else {
            tag.relieveView.setVisibility(View.GONE);
            tag.positionView.setVisibility(View.VISIBLE);
            tag.videoView.setVisibility(View.VISIBLE);
        }
        // NOTICE and ACTION rows never show the operation bars, whatever showOperations is.
        if (showOperations
                && messageType != MessageType.NOTICE && messageType != MessageType.ACTION) {
            tag.operationView.setVisibility(View.VISIBLE);
            tag.operationLine.setVisibility(View.VISIBLE);
            tag.operationTopView.setVisibility(View.VISIBLE);
        } else {
            tag.operationView.setVisibility(View.GONE);
            tag.operationLine.setVisibility(View.GONE);
            tag.operationTopView.setVisibility(View.GONE);
        }
        tag.title.setText(data.getTitle());
        // Picks one of three row bodies. VIOLATION uses the violation layout, ERMIND uses the
        // swipe-menu remind layout, and every other type uses the old item layout.
        if(messageType == MessageType.VIOLATION){
            tag.oldItemLayout.setVisibility(View.GONE);
            tag.violationLayout.setVisibility(View.VISIBLE);
            tag.stateImage.setVisibility(View.GONE);
            tag.swipeMenuLayout.setVisibility(View.GONE);
        } else if (messageType == MessageType.ERMIND) {
            tag.oldItemLayout.setVisibility(View.GONE);
            tag.violationLayout.setVisibility(View.GONE);
            tag.stateImage.setVisibility(View.GONE);
            tag.swipeMenuLayout.setVisibility(View.VISIBLE);
        } else {
            tag.oldItemLayout.setVisibility(View.VISIBLE);
            tag.violationLayout.setVisibility(View.GONE);
            tag.stateImage.setVisibility(View.VISIBLE);
            tag.swipeMenuLayout.setVisibility(View.GONE);
        }
        // Sets the title icon and state-seal visibility by type. The types without a branch here
        // clear the icon and hide the seal in the final else.
        if (messageType == MessageType.ALARM) {
            tag.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_baojing, 0, 0, 0);
            tag.stateImage.setVisibility(View.VISIBLE);
        } else if (messageType == MessageType.WARNING) {
            // The picture thumbnail is shown only for WARNING rows with an image path, and only
            // these rows change its visibility.
            if (StringUtils.isNotBlank(data.getImgPath())) {
                tag.picImage.setVisibility(View.VISIBLE);
            } else {
                tag.picImage.setVisibility(View.GONE);
            }
            // Source "1" gets one warning icon, and any other source, including null, gets the
            // other.
            if ("1".equals(data.getSource())) {
                tag.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_yujing, 0, 0, 0);
            } else {
                tag.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_msgcenter_warn_xunjian, 0, 0, 0);
            }
            tag.stateImage.setVisibility(View.VISIBLE);
        } else if (messageType == MessageType.FAILURE) {
            tag.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_guzhang, 0, 0, 0);
            tag.stateImage.setVisibility(View.VISIBLE);
        } else if (messageType == MessageType.NOTICE) {
            // Only a blank notice title is replaced with the default text. OUTLINE, ACTION and
            // HIDDENHAZARDS always overwrite the title.
            if (StringUtils.isBlank(data.getTitle())) {
                tag.title.setText("系统公告");
            }
            tag.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_gonggao, 0, 0, 0);
            tag.stateImage.setVisibility(View.GONE);
        } else if (messageType == MessageType.OUTLINE) {
            tag.title.setText("离线信息");
            tag.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_lixian, 0, 0, 0);
            tag.stateImage.setVisibility(View.GONE);
        } else if (messageType == MessageType.ACTION) {
            tag.title.setText("动作");
            tag.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_dongzuo, 0, 0, 0);
            tag.stateImage.setVisibility(View.GONE);
        } else if (messageType == MessageType.HIDDENHAZARDS) {
            tag.title.setText("隐患");
            tag.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_hidden_hazards, 0, 0, 0);
            tag.stateImage.setVisibility(View.VISIBLE);
        } else if (messageType == MessageType.ERMIND) {
            // Swiping is turned off and the "know" view hidden for remind rows, so the swipe-menu
            // layout is used only as a container.
            tag.swipeMenuLayout.setSwipeEnable(false);
            tag.know.setVisibility(View.GONE);
            if (null == data) {
                return convertView;
            }
            tag.remindHead.setText("提醒信息");
            tag.remindTypeImage.setImageResource(R.drawable.icon_msg_type_tixing);
            // A null prompt type is treated as an empty string so equals can be called on it.
            // Values outside "1" to "5" leave remindTitle with the text from its last binding,
            // while subTitle has already been cleared.
            String id_long = data.getPromptMsgType() == null ? "" : data.getPromptMsgType();
            tag.subTitle.setText("");
            if (id_long.equals("1")) {
                tag.remindTitle.setText("待维修");
            } else if (id_long.equals("2")) {
                tag.remindTitle.setText("待保养");
            } else if (id_long.equals("3")) {
                tag.remindTitle.setText("待检测");
            } else if (id_long.equals("4")) {
                tag.remindTitle.setText(data.getTitle());
                tag.subTitle.setText("培训");
            } else if (id_long.equals("5")) {
                tag.remindTitle.setText(data.getTitle());
                tag.subTitle.setText("演练");
            }
            tag.remindContent.setText(data.getContent());
            // The time range appears only for prompt types "4" and "5", and only when both start
            // and end times are present.
            if (id_long.equals("4") || id_long.equals("5")) {
                if (StringUtils.isNotBlank(data.getStartTime()) && StringUtils.isNotBlank(data.getEndTime())) {
                    tag.timeRateLayout.setVisibility(View.VISIBLE);
                    tag.startTime.setText("开始时间" + data.getStartTime());
                    tag.endTime.setText("结束时间：" + data.getEndTime());
                } else {
                    tag.timeRateLayout.setVisibility(View.GONE);
                }
            } else {
                tag.timeRateLayout.setVisibility(View.GONE);
            }
        } else if (messageType == MessageType.VIOLATION) {
            // Violation rows show ctime formatted by DateUtil.formatDay, plus device name, point
            // name, content and type name. The point-name view is hidden when the name is empty.
            tag.detail.setVisibility(View.GONE);
            tag.createTime.setText(DateUtil.formatDay(data.getCtime()));
            tag.violationTitle.setText(data.getDeviceName());
            if (TextUtils.isEmpty(data.getPointName())) {
                tag.state.setVisibility(View.GONE);
            } else {
                tag.state.setVisibility(View.VISIBLE);
                tag.state.setText(data.getPointName());
            }
            tag.violationContent.setText(data.getContent());
            tag.type.setText(data.getTypeName());
        } else {
            tag.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tag.stateImage.setVisibility(View.GONE);
        }
        if (showOperations) {
            if (messageType != MessageType.NOTICE && messageType != MessageType.TODO && messageType != MessageType.OUTLINE && messageType != MessageType.ACTION) {
                // State "1" keeps the top buttons visible, while "2" and "3" hide them. Any other
                // value, including null, gets the untreated seal and keeps them visible.
                if ("1".equals(data.getState())) {
                    // 已响应
                    tag.stateImage.setImageResource(R.drawable.ic_seal_responsed);
                    tag.operationTopView.setVisibility(View.VISIBLE);
                } else if ("2".equals(data.getState())) {
                    // 已处理
                    tag.stateImage.setImageResource(R.drawable.ic_seal_processed);
                    tag.operationTopView.setVisibility(View.GONE);
                } else if ("3".equals(data.getState())) {
                    // 已修复
                    tag.stateImage.setImageResource(R.drawable.ic_seal_repaired);
                    tag.operationTopView.setVisibility(View.GONE);
                } else {
                    // 未处理
                    tag.stateImage.setImageResource(R.drawable.ic_seal_untreated);
                    tag.operationTopView.setVisibility(View.VISIBLE);
                }
            } else {
                tag.operationTopView.setVisibility(View.GONE);
            }
        } else {
            tag.operationTopView.setVisibility(View.GONE);
        }
        if (messageType == MessageType.ALARM) {
            tag.opTopFireAlarmView.setVisibility(View.GONE);
        } else {
            tag.opTopFireAlarmView.setVisibility(View.GONE);
        }

        // formatTime returns null unless ctime is positive. In that case the raw time string is
        // used further down.
        String time = formatTime(data);
        if (StringUtils.isNotBlank(time)) {
            tag.time.setText(time);
        } else if (StringUtils.isBlank(data.getTime())) {
            tag.time.setText("");
        } else if (data.getTime().length() > 16) {
            String actualTime = data.getTime().substring(5, 16);
            tag.time.setText(actualTime);
        } else {
            tag.time.setText(data.getTime());
        }
        // OUTLINE rows always build their text from the part name. A null part name gives the
        // literal text "null" followed by the sentence.
        if (messageType == MessageType.OUTLINE) {
            tag.content.setText(data.getPartName() + "发生离线，请及时查看。");
            // Writes the generated text back into the item. Later content checks in this method,
            // and later filter passes, therefore see it as non-blank content.
            data.setContent(data.getPartName() + "发生离线，请及时查看。");
        } else if (StringUtils.isNotBlank(data.getContent())) {
            if (messageType == MessageType.NOTICE) {
                tag.content.setText(ContentFormatter.formatContent(data.getContent()));
            } else {
                tag.content.setText(data.getContent());
            }
        } else {
            tag.content.setText("");
        }
        tag.userName.setText(data.getUserName());
        // The user-name label is hidden when the name is blank.
        if (StringUtils.isBlank(data.getUserName())) {
            tag.userName.setVisibility(View.GONE);
        } else {
            tag.userName.setVisibility(View.VISIBLE);
        }
        // The shared content/user-name container is hidden only when both are blank. OUTLINE rows
        // keep it because they always carry generated content.
        if (StringUtils.isBlank(data.getContent()) && StringUtils.isBlank(data.getUserName()) && messageType != MessageType.OUTLINE) {
            tag.contentUserNameView.setVisibility(View.GONE);
        } else {
            tag.contentUserNameView.setVisibility(View.VISIBLE);
        }

        // Video needs a stream address and history needs a point id. Disabled buttons cannot be
        // tapped, and onClick checks both values again.
        if (StringUtils.isBlank(data.getHlsAddr())) {
            tag.videoButton.setEnabled(false);
        } else {
            tag.videoButton.setEnabled(true);
        }
        if (StringUtils.isNotBlank(data.getPointId())) {
            tag.historyButton.setEnabled(true);
        } else {
            tag.historyButton.setEnabled(false);
        }
        // A new handler is made for each button on each binding. Each one captures the row's item
        // and the messageType current at this moment.
        tag.videoButton.setOnClickListener(new ItemClickHandler(data, refreshListener));
        tag.historyButton.setOnClickListener(new ItemClickHandler(data, refreshListener));
        tag.positionButton.setOnClickListener(new ItemClickHandler(data, refreshListener));
        tag.relieveButton.setOnClickListener(new ItemClickHandler(data, refreshListener));
        tag.opTopFalseAlarmButton.setOnClickListener(new ItemClickHandler(data, refreshListener));
        tag.opTopFireAlarmButton.setOnClickListener(new ItemClickHandler(data, refreshListener));
        tag.opTopRelieveButton.setOnClickListener(new ItemClickHandler(data, refreshListener));
        tag.opTopRepairButton.setOnClickListener(new ItemClickHandler(data, refreshListener));
        // The thumbnail's listener is reset on every binding, even when the thumbnail is hidden.
        tag.picImage.setOnClickListener(new PicClickListener(getContext(), data.getImgPath()));
        return convertView;
    }

    /**
     * Returns the shared field, so after rows have been drawn it holds the last parsed row type,
     * not necessarily the type set at construction.
     */
    public MessageType getMessageType() {
        return messageType;
    }

    /**
     * Takes effect on rows drawn after the call; the adapter does not notify itself here.
     */
    public void setShowOperations(boolean showOperations) {
        this.showOperations = showOperations;
    }

    /**
     * Sets the starting type, which row-level type codes then overwrite in getView.
     */
    public NotifyListAdapter(Context context, MessageType messageType) {
        super(context);
        this.messageType = messageType;
    }

    /**
     * Setting this listener replaces all built-in button behaviour in onClick. Passing null
     * restores it.
     */
    public void setClickListener(NotifiesClickListener l) {
        this.clickListener = l;
    }

    /**
     * 格式化消息时间，今天省略日期，昨天以“昨天”代替日期
     *
     * @param data 消息
     * @return 返回格式化的时间
     */
    private String formatTime(NotifiesVO data) {
        // A null item gives null, which getView treats like a missing ctime.
        if (data == null) {
            return null;
        }
        // ctime is treated as epoch milliseconds by passing it to Date.
        Long time = data.getCtime();
        String formatTime = null;
        try {
            // Both month-day keys use the same format as the front of monthDayMinuteFormat's
            // output. Only then does contains find them, so the replace can drop today's date or
            // swap yesterday's for the word "yesterday".
            String yeasterday = DateUtil.monthDayFormat.format(DateUtil.millisDaysAgo(1));
            String today = DateUtil.monthDayFormat.format(new Date());
            // A null or non-positive ctime leaves formatTime null, even if a raw time string
            // exists.
            if (time != null && time > 0) {
                formatTime = DateUtil.monthDayMinuteFormat.format(new Date(time));
                // A today timestamp keeps only its remaining time part, because the month-day text
                // is replaced with an empty string.
                if (formatTime.contains(today)) {
                    formatTime = formatTime.replace(today, "");
                } else if (formatTime.contains(yeasterday)) {
                    formatTime = formatTime.replace(yeasterday, "昨天");
                }
                // A raw time longer than 16 characters takes priority over the ctime-based text.
                // Its "MM-dd HH:mm" slice goes through the same today and yesterday replacement.
                if (StringUtils.isNotBlank(data.getTime()) && data.getTime().length() > 16) {
                    String actualTime = data.getTime().substring(5, 16);
                    if (actualTime.contains(today)) {
                        formatTime = actualTime.replace(today, "");
                    } else if (actualTime.contains(yeasterday)) {
                        formatTime = actualTime.replace(yeasterday, "昨天");
                    } else {
                        formatTime = actualTime;
                    }
                }
            }
        } catch (Exception e) {
            // Any formatting failure is printed and whatever formatTime held at that point is
            // returned, possibly null.
            e.printStackTrace();
        }
        return formatTime;
    }

    /**
     * The only constructor that sets refreshListener, so only this form refreshes the list after a
     * successful submission.
     */
    public NotifyListAdapter(Context context, MessageType messageType, SwipeRefreshLayout.OnRefreshListener refreshListener) {
        super(context);
        this.messageType = messageType;
        this.refreshListener = refreshListener;
    }

    /**
     * Rows already drawn keep their look until the next getView, which may overwrite the field
     * again.
     */
    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    /**
     * 保持一个ViewHolder，即当前item视图里面显示的所有组件
     */
    class ItemViewHolder {
        /**
         * One instance is cached per row view. It holds every view of the old, violation and
         * remind variants, so a recycled view can switch variants without new findViewById calls.
         */
        LinearLayout oldItemLayout;
        TextView title;
        TextView time;
        TextView content;
        TextView userName;
        View contentUserNameView;
        Button videoButton;
        Button historyButton;
        Button positionButton;
        Button relieveButton;
        View operationView;
        View operationLine;
        View positionView;
        View positionRightLine;
        View historyView;
        View historyRightLine;
        View videoView;
        View relieveView;
        ImageView stateImage; // 状态图标
        View operationTopView;// 操作按钮布局
        View opTopFalseAlarmView;// 操作：误报
        View opTopFireAlarmView;// 操作：火警
        View opTopRelieveView;// 操作：解除
        View opTopRepairView;// 操作：处理
        Button opTopFalseAlarmButton;// 操作：误报 按钮
        Button opTopFireAlarmButton;// 操作：火警 按钮
        Button opTopRelieveButton;// 操作：解除 按钮
        Button opTopRepairButton;// 操作：处理 按钮
        /******violation*******/
        LinearLayout violationLayout;
        TextView detail;
        TextView violationTitle;
        TextView state;
        TextView type;
        TextView createTime;
        TextView violationContent;
        /*******ermind*********/
        TextView remindHead;
        TextView know;
        TextView remindTitle;
        TextView subTitle;
        TextView remindContent;
        TextView startTime;
        TextView endTime;
        ImageView remindTypeImage;
        LinearLayout timeRateLayout;
        SwipeMenuLayout swipeMenuLayout;
        ImageView picImage;
    }

    /**
     * 列表项中各按钮的单击事件处理
     */
    class ItemClickHandler implements View.OnClickListener {
        /**
         * The row item this handler acts on, used for navigation extras and as the id source for
         * submissions.
         */
        private NotifiesVO notify;
        private GenericTaskRunner submitTask;
        private SwipeRefreshLayout.OnRefreshListener refreshListener;
        /**
         * A copy of the adapter's shared messageType taken in the constructor. It fixes which
         * business type load sends even after later rows overwrite the shared field.
         */
        private MessageType rowMessageType;

        /**
         * getView builds the handler after the row's type is applied, so rowMessageType matches
         * the row being bound.
         */
        public ItemClickHandler(NotifiesVO notify, SwipeRefreshLayout.OnRefreshListener refreshListener) {
            this.notify = notify;
            this.refreshListener = refreshListener;
            this.rowMessageType = messageType;
        }

        /**
         * Ignores the call while this handler's own task is not idle. Every button gets its own
         * handler, so this only blocks repeated taps on the same button within one binding.
         */
        private void submit(int handleType, NotifiesVO notify, SwipeRefreshLayout.OnRefreshListener refreshListener) {
            if ((submitTask != null && !submitTask.isIdle())) {
                return;
            }
            // The callback and task are created once per handler and reused. Fresh arguments are
            // copied into the callback before each execute, so load reads the values from the
            // latest tap.
            if (this.submitCallback == null) {
                this.submitCallback = new SubmitCallback();
            }
            this.submitCallback.setHandleType(handleType);
            this.submitCallback.setNotify(notify);
            this.submitCallback.setRefreshListener(refreshListener);
            if (this.submitTask == null) {
                this.submitTask = new GenericTaskRunner<>(this.submitCallback);
            }
            // The loading dialog shown here is dismissed in SubmitCallback.onFinish.
            showLoading("正在提交···");
            this.submitTask.execute();
        }

        /**
         * The button is identified by view id, so one handler class serves all eight buttons.
         */
        @Override
        public void onClick(final View view) {
            // Delegation skips every check below, including the stream-address and point-id
            // checks.
            if(clickListener != null){
                clickListener.onNotifyClick(view,this.notify);
                return;
            }
            if (view.getId() == R.id.btnVideo) {
                if (StringUtils.isNotBlank(notify.getHlsAddr())) {
                    Intent intent = new Intent(getContext(), GSYVideoMonitorActivity.class);
                    intent.putExtra("extra_data", notify.getHlsAddr());
                    getContext().startActivity(intent);
                }
            } else if (view.getId() == R.id.btnHistory) {
                // The literal text "null" is also rejected, in addition to blank ids.
                if (StringUtils.isNotBlank(notify.getPointId()) && !notify.getPointId().equals("null")) {
                    Intent intent = new Intent(getContext(), GraphScreenActivity.class);
                    intent.putExtra("extra_data", this.notify);
                    getContext().startActivity(intent);
                } else {
                    showToast("无测点历史数据！");
                }
            } else if (view.getId() == R.id.btnPosition) {
                // Loading is shown in onStart and dismissed in onFinish, and onSuccess shows the
                // returned message as a toast.
                ArchivesNavigator.loadInstallPosition(getContext(), this.notify.getDeviceId(), this.notify.getSource(), ArchivesType.MSGCENTER, new DeviceCallback() {
                    @Override
                    public void onStart() {
                        showLoading("加载中···");
                    }

                    @Override
                    public void onFinish() {
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(String message) {
                        showToast(message);
                    }
                });
            } else if (view.getId() == R.id.btnRelieve) {
                // Handle codes sent to the server: relieve and top relieve send 2, false alarm
                // sends 1, fire alarm sends 4 and repair sends 3.
                submit(2, this.notify, refreshListener);
            } else if (view.getId() == R.id.btnOpTopFalseAlarm) {
                submit(1, this.notify, refreshListener);
            } else if (view.getId() == R.id.btnOpTopFireAlarm) {
                submit(4, this.notify, refreshListener);
            } else if (view.getId() == R.id.btnOpTopRelieve) {
                submit(2, this.notify, refreshListener);
            } else if (view.getId() == R.id.btnOpTopRepair) {
                submit(3, this.notify, refreshListener);
            }
        }

        /**
         * Kept null until the first submit, then reused for every later submission from this
         * handler.
         */
        private SubmitCallback submitCallback;

        /**
         * Holds the arguments of the latest submit. load builds and sends the handling request,
         * and onResult reports the outcome.
         */
        class SubmitCallback implements LoadCallback<ResData> {
            private NotifiesVO notify;
            private int handleType;
            private SwipeRefreshLayout.OnRefreshListener refreshListener;

            /**
             * Dismisses the dialog opened in submit.
             */
            @Override
            public void onFinish() {
                dismissProgress();
            }

            public void setNotify(NotifiesVO notify) {
                this.notify = notify;
            }

            public void setHandleType(int handleType) {
                this.handleType = handleType;
            }

            public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener) {
                this.refreshListener = refreshListener;
            }

            @Override
            public ResData load() {
                // busiType is chosen from the message type captured when this row's handler was
                // created in getView.
                String busiType;
                // WARNING, FAILURE and HIDDENHAZARDS each have their own business type. ALARM and
                // every other type fall through to "fire".
                if (rowMessageType == MessageType.WARNING) {
                    busiType = "event";
                } else if (rowMessageType == MessageType.FAILURE) {
                    busiType = "fault";
                } else if (rowMessageType == MessageType.HIDDENHAZARDS) {
                    busiType = "hiddenHazard";
                } else {
                    busiType = "fire";
                }
                // The request carries the business type, the numeric handle code as a string and
                // the message id. It is sent as the string form of the params through an
                // authenticated call.
                BusiDataHandleParams params = new BusiDataHandleParams(busiType, String.valueOf(this.handleType), this.notify.getId());
                new HttpClientUtil();
                return HttpClientUtil.getAuthWithParams(getContext(), "https://maintenance.example/rmaw/message_center/handle", params.toString());
            }

            /**
             * On success a toast is shown and, when a refresh listener was supplied, the list is
             * asked to reload.
             */
            @Override
            public void onResult(ResData data) {
                // Any code other than ResData.CODE_SUCCESS is reported only as a generic failure
                // toast.
                if (data.getCode() == ResData.CODE_SUCCESS) {
                    showToast("提交成功！");
                    if (this.refreshListener != null) {
                        this.refreshListener.onRefresh();
                    }
                } else {
                    showToast("提交失败！");
                }
            }
        }
    }


}
