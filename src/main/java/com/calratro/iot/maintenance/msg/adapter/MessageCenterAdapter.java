/*
 * Binds message-center notifications to list rows, choosing for each item which layout block,
 * title icon, state seal and buttons its row shows from the item's numeric type, falling back to
 * the adapter's current message type. Button clicks go through a per-row ItemClickListener. That
 * listener either hands the click to an external NotifyClickListener, or opens the video, history
 * or position screens, or submits a handling action through GenericTaskRunner and SubmitCallback
 * and refreshes the list on success. Filtering keeps a backup of the full data: it is made on the
 * first filter pass, kept in step by the clear methods under dataLock, and matched against content
 * and two pinyin fields. getView rewrites the shared messageType field for every row it draws, and
 * the listeners created during that call capture it as their row type.
 */
package com.calratro.iot.maintenance.msg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.adapter.listener.PicClickListener;
import com.calratro.iot.maintenance.msg.listener.NotifyClickListener;
import com.calratro.iot.maintenance.msg.position.PositionLoader;
import com.calratro.iot.maintenance.msg.position.baidu.util.PositionCallback;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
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
@SuppressWarnings("all")
public class MessageCenterAdapter extends PagingListAdapter<NotifiesVO> implements Filterable {
    /**
     * When set, this receives every button click of every row, and the adapter's own click
     * handling is skipped entirely.
     */
    NotifyClickListener messageListener;
    /**
     * Called after a handling request returns success so the owner can reload. Only the
     * three-argument constructor sets it, so with the other constructors a successful submit shows
     * a toast without reloading.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Created lazily by getFilter and then reused, so one filter instance serves all filter
     * requests.
     */
    private NotifyFilter filter;
    //全部消息
    private List<NotifiesVO> allNotifies;
    //锁
    private final Object dataLock = new Object();
    /**
     * Default type for rows whose own type is blank or not a number. getView reassigns it from
     * each parseable item, so after a layout pass it holds the type of the last row drawn, and
     * that value carries over to the next row lacking a usable type.
     */
    private MessageType messageType;
    //是否显示操作
    private boolean showOperations = true;

    /**
     * Defaults to the to-do type, under which rows show the relieve button and hide position and
     * video.
     */
    public MessageCenterAdapter(Context context) {
        super(context);
        messageType = MessageType.TODO;
    }

    public MessageCenterAdapter(Context context, MessageType messageType) {
        super(context);
        this.messageType = messageType;
    }

    public MessageCenterAdapter(Context context, MessageType messageType, SwipeRefreshLayout.OnRefreshListener refreshListener) {
        super(context);
        this.messageType = messageType;
        this.refreshListener = refreshListener;
    }

    /**
     * The value set here is only a fallback: getView overwrites it whenever an item carries a
     * numeric type.
     */
    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    /**
     * allNotifies stays null until the filter runs for the first time. After that, this override
     * mirrors the new data into it under dataLock, so a later empty constraint restores the new
     * list rather than the old one. Before any filtering nothing is mirrored, because the filter's
     * first pass copies getDatas() itself.
     */
    @Override
    public void clearAndAppendData(List<NotifiesVO> datas) {
        if (allNotifies != null) {
            synchronized (dataLock) {
                allNotifies.clear();
                allNotifies.addAll(datas);
            }
        }
        super.clearAndAppendData(datas);
    }

    /**
     * Empties the filter backup too; otherwise clearing followed by an empty filter would bring
     * the old rows back.
     */
    @Override
    public void clearDatas() {
        if (allNotifies != null) {
            synchronized (dataLock) {
                allNotifies.clear();
            }
        }
        super.clearDatas();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new NotifyFilter();
        }
        return filter;
    }

    /**
     * Recycles the row view through ViewHolder, then sets each block's visibility for the item's
     * type, because a recycled view keeps whatever the previous row set. Order matters: the type
     * is resolved first, the shared visibility rules come next, and the per-type branches after
     * them may override those, for example for the state seal.
     */
    @Override
    @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
    public View getView(int position, View convertView, ViewGroup parent) {
        final NotifiesVO item;
        final ViewHolder holder;
        // A recycled view already carries its ViewHolder as a tag, so the findViewById lookups
        // below run once per inflated view.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_msgcenter_comm, null);
            holder = new ViewHolder();
            holder.llOldItem = convertView.findViewById(R.id.llOldItem);
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.tvTime = convertView.findViewById(R.id.tvTime);
            holder.tvContent = convertView.findViewById(R.id.tvContent);
            holder.tvUserName = convertView.findViewById(R.id.tvUserName);
            holder.viewContentUserName = convertView.findViewById(R.id.viewContentUserName);
            holder.btnVideo = convertView.findViewById(R.id.btnVideo);
            holder.btnHistory = convertView.findViewById(R.id.btnHistory);
            holder.btnPosition = convertView.findViewById(R.id.btnPosition);
            holder.btnRelieve = convertView.findViewById(R.id.btnRelieve);
            holder.viewOperation = convertView.findViewById(R.id.viewOperation);
            holder.viewOperationLine = convertView.findViewById(R.id.viewOperationLine);
            holder.viewPosition = convertView.findViewById(R.id.viewPosition);
            holder.viewPositionRightLine = convertView.findViewById(R.id.viewPositionRightLine);
            holder.viewHistory = convertView.findViewById(R.id.viewHistory);
            holder.viewHistoryRightLine = convertView.findViewById(R.id.viewHistoryRightLine);
            holder.viewVideo = convertView.findViewById(R.id.viewVideo);
            holder.viewRelieve = convertView.findViewById(R.id.viewRelieve);
            holder.ivState = convertView.findViewById(R.id.ivState);
            holder.viewOperationTop = convertView.findViewById(R.id.viewOperationTop);
            holder.viewOpTopFalseAlarm = convertView.findViewById(R.id.viewOpTopFalseAlarm);
            holder.viewOpTopFireAlarm = convertView.findViewById(R.id.viewOpTopFireAlarm);
            holder.viewOpTopRelieve = convertView.findViewById(R.id.viewOpTopRelieve);
            holder.viewOpTopRepair = convertView.findViewById(R.id.viewOpTopRepair);
            holder.btnOpTopFalseAlarm = convertView.findViewById(R.id.btnOpTopFalseAlarm);
            holder.btnOpTopFireAlarm = convertView.findViewById(R.id.btnOpTopFireAlarm);
            holder.btnOpTopRelieve = convertView.findViewById(R.id.btnOpTopRelieve);
            holder.btnOpTopRepair = convertView.findViewById(R.id.btnOpTopRepair);
            holder.llViolation = convertView.findViewById(R.id.llViolation);
            holder.tvDetail = convertView.findViewById(R.id.tvDetail);
            holder.tvViolationTitle = convertView.findViewById(R.id.tvViolationTitle);
            holder.tvState = convertView.findViewById(R.id.tvState);
            holder.tvType = convertView.findViewById(R.id.tvType);
            holder.tvCreateTime = convertView.findViewById(R.id.tvCreateTime);
            holder.tvViolationContent = convertView.findViewById(R.id.tvViolationContent);
            holder.tvRemindHead = convertView.findViewById(R.id.tvRemindHead);
            holder.tvKnow = convertView.findViewById(R.id.tvKnow);
            holder.tvRemindTitle = convertView.findViewById(R.id.tvRemindTitle);
            holder.tvSubTitle = convertView.findViewById(R.id.tvSubTitle);
            holder.tvRemindContent = convertView.findViewById(R.id.tvRemindContent);
            holder.tvBeginTime = convertView.findViewById(R.id.tvBeginTime);//发生时间
            holder.tvStateContent = convertView.findViewById(R.id.tvStateContent);//状态
            holder.tvStartTime = convertView.findViewById(R.id.tvStartTime);
            holder.tvEndTime = convertView.findViewById(R.id.tvEndTime);
            holder.ivRemindMsgType = convertView.findViewById(R.id.ivRemindMsgType);
            holder.llTimeRate = convertView.findViewById(R.id.llTimeRate);
            holder.swipeMenuLayout = convertView.findViewById(R.id.swipeMenuLayout);
            holder.ivPic = convertView.findViewById(R.id.ivPic);
            convertView.setTag(holder);
        }
        item = getItem(position);
        // A numeric type string is turned into a MessageType via MessageType.getType. A
        // non-numeric type is logged and ignored, leaving the previous messageType in force for
        // this row.
        if (StringUtils.isNotBlank(item.getType())) {
            try {
                messageType = MessageType.getType(Integer.parseInt(item.getType()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Only warning rows get the history button and its separator.
        if (messageType == MessageType.WARNING) {
            holder.viewHistory.setVisibility(View.VISIBLE);
            holder.viewHistoryRightLine.setVisibility(View.VISIBLE);
        } else {
            holder.viewHistory.setVisibility(View.GONE);
            holder.viewHistoryRightLine.setVisibility(View.GONE);
        }
        // To-do rows offer relieve only; every other type swaps it for position and video.
        if (messageType == MessageType.TODO) {
            holder.viewRelieve.setVisibility(View.VISIBLE);
            holder.viewPosition.setVisibility(View.GONE);
            holder.viewVideo.setVisibility(View.GONE);
        } else {//待处理以外的数据都有查看位置和查看监控
            holder.viewRelieve.setVisibility(View.GONE);
            holder.viewPosition.setVisibility(View.VISIBLE);
            holder.viewVideo.setVisibility(View.VISIBLE);
        }
        // The operation bar is hidden when operations are switched off, and for notice and action
        // rows whatever the flag says.
        if (showOperations && messageType != MessageType.NOTICE && messageType != MessageType.ACTION) {
            holder.viewOperation.setVisibility(View.VISIBLE);
            holder.viewOperationLine.setVisibility(View.VISIBLE);
            holder.viewOperationTop.setVisibility(View.VISIBLE);
        } else {
            holder.viewOperation.setVisibility(View.GONE);
            holder.viewOperationLine.setVisibility(View.GONE);
            holder.viewOperationTop.setVisibility(View.GONE);
        }
        //标题
        holder.tvTitle.setText(item.getTitle());


        // Picks one of three layout blocks: the violation block, the swipe-menu reminder block, or
        // the general block for every other type. The state seal is hidden for the first two.
        if (messageType == MessageType.VIOLATION) {
            holder.llOldItem.setVisibility(View.GONE);
            holder.llViolation.setVisibility(View.VISIBLE);
            holder.ivState.setVisibility(View.GONE);
            holder.swipeMenuLayout.setVisibility(View.GONE);

        } else if (messageType == MessageType.ERMIND) {
            holder.llOldItem.setVisibility(View.GONE);
            holder.llViolation.setVisibility(View.GONE);
            holder.ivState.setVisibility(View.GONE);
            holder.swipeMenuLayout.setVisibility(View.VISIBLE);

        } else {
            holder.llOldItem.setVisibility(View.VISIBLE);
            holder.llViolation.setVisibility(View.GONE);
            holder.ivState.setVisibility(View.VISIBLE);
            holder.swipeMenuLayout.setVisibility(View.GONE);
        }

        // setCompoundDrawables, unlike the IntrinsicBounds variant, needs the drawable's bounds
        // set beforehand, hence setBounds. The fixed title replaces the item's own.
        if (messageType == MessageType.FIREALARM) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.fie);
            drawable.setBounds(1, 1, 50, 50);
            holder.tvTitle.setCompoundDrawables(drawable, null, null, null);
            holder.tvTitle.setText("火警事件");
            holder.ivState.setVisibility(View.VISIBLE);
        } else if (messageType == MessageType.ALARM) {
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_baojing, 0, 0, 0);
            holder.ivState.setVisibility(View.VISIBLE);
        } else if (messageType == MessageType.WARNING) {
            // The picture thumbnail is shown only when an image path exists; its click listener is
            // bound at the end of getView.
            if (StringUtils.isNotBlank(item.getImgPath())) {
                holder.ivPic.setVisibility(View.VISIBLE);
            } else {
                holder.ivPic.setVisibility(View.GONE);
            }
            // get: [1,告警],[2,巡检]
            if ("1".equals(item.getSource())) {
                holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_yujing, 0, 0, 0);
            } else {
                holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_msgcenter_warn_xunjian, 0, 0, 0);
            }
            holder.ivState.setVisibility(View.VISIBLE);
        } else if (messageType == MessageType.FAILURE) {
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_guzhang, 0, 0, 0);
            holder.ivState.setVisibility(View.VISIBLE);
        } else if (messageType == MessageType.NOTICE) {
            // A notice keeps its own title and falls back to the fixed system-notice text only
            // when that title is blank.
            if (StringUtils.isBlank(item.getTitle())) {
                holder.tvTitle.setText("系统公告");
            }
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_gonggao, 0, 0, 0);
            holder.ivState.setVisibility(View.GONE);
        } else if (messageType == MessageType.OUTLINE) {
            holder.tvTitle.setText("离线信息");
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_lixian, 0, 0, 0);
            holder.ivState.setVisibility(View.GONE);
        } else if (messageType == MessageType.ACTION) {
            holder.tvTitle.setText("动作");
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_dongzuo, 0, 0, 0);
            holder.ivState.setVisibility(View.GONE);
        } else if (messageType == MessageType.HIDDENHAZARDS) {
            //隐患
            holder.tvTitle.setText("隐患");
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_type_hidden_hazards, 0, 0, 0);
            holder.ivState.setVisibility(View.VISIBLE);
        } else if (messageType == MessageType.ERMIND) {
            // Reminder rows disable swiping and hide tvKnow before filling the reminder block.
            holder.swipeMenuLayout.setSwipeEnable(false);
            holder.tvKnow.setVisibility(View.GONE);
            if (item == null) {
                return convertView;
            }


            holder.tvRemindHead.setText(item.getTitle());
            holder.ivRemindMsgType.setImageResource(R.drawable.icon_msg_type_tixing);
            String promptMsgType = item.getPromptMsgType();
            // The subtitle is cleared first, so codes 1 to 3 and any code not listed show no
            // subtitle left over from a recycled row.
            holder.tvSubTitle.setText("");
            if ("1".equals(promptMsgType)) {
                holder.tvRemindTitle.setText("待维修");
            } else if ("2".equals(promptMsgType)) {
                holder.tvRemindTitle.setText("待保养");
            } else if ("3".equals(promptMsgType)) {
                holder.tvRemindTitle.setText("待检测");
            } else if ("4".equals(promptMsgType)) {
                holder.tvRemindTitle.setText(item.getTitle());
                holder.tvSubTitle.setText("培训");
            } else if ("5".equals(promptMsgType)) {
                holder.tvRemindTitle.setText(item.getTitle());
                holder.tvSubTitle.setText("演练");
            } else if ("6".equals(promptMsgType)) {
                String result = "";
                // Titles longer than seven characters are cut to the first seven plus an ellipsis:
                // a ten-character title ABCDEFGHIJ shows as ABCDEFG..., while a seven-character
                // one is shown whole.
                if (!TextUtils.isEmpty(item.getTitle()) && item.getTitle().length() > 7) {
                    //过滤index从零开始
                    result = item.getTitle().substring(0, 7) + "...";
                } else {
                    result = item.getTitle();
                }
                holder.tvRemindTitle.setText(result);
                holder.tvSubTitle.setText("任务超期");
            }
            // Work-order reminders replace the prompt-based title with the device name, clear the
            // subtitle, and show occurrence time and state instead of the start/end row.
            if (item.getMsgTypeFlag().equals("workOrder")) {
                holder.tvRemindTitle.setText(item.getDeviceName());
                holder.tvRemindContent.setText(item.getContent());
                holder.tvSubTitle.setText("");

                holder.tvBeginTime.setText("发生时间：" + DateUtil.formatDateTime(item.getHtime()));
                if (StringUtils.isNotBlank(item.getStateContent())) {
                    holder.tvStateContent.setText(item.getStateContent());
                }
                holder.llTimeRate.setVisibility(View.GONE);
                holder.tvBeginTime.setVisibility(View.VISIBLE);
                holder.tvStateContent.setVisibility(View.VISIBLE);
            } else {
                holder.tvBeginTime.setVisibility(View.GONE);
                holder.tvStateContent.setVisibility(View.GONE);
                holder.tvRemindContent.setText(item.getContent());
                // The start/end row appears only for prompt types 4, 5 and 6, and only when both
                // times are present; every other case hides it.
                if (promptMsgType.equals("4") || promptMsgType.equals("5") || promptMsgType.equals("6")) {
                    if (StringUtils.isNotBlank(item.getStartTime()) && StringUtils.isNotBlank(item.getEndTime())) {
                        holder.llTimeRate.setVisibility(View.VISIBLE);
                        holder.tvStartTime.setText("开始时间" + item.getStartTime());
                        holder.tvEndTime.setText("结束时间：" + item.getEndTime());
                    } else {
                        holder.llTimeRate.setVisibility(View.GONE);
                    }
                } else {
                    holder.llTimeRate.setVisibility(View.GONE);
                }
            }

        } else if (messageType == MessageType.VIOLATION) {
            // Violation rows use their own fields. An absent create time shows as empty text, and
            // the point-name tag is hidden when the name is empty.
            holder.tvDetail.setVisibility(View.GONE);
            holder.tvCreateTime.setText(item.getCtime() == null ? "" : DateUtil.formatDateTime(item.getCtime().longValue()));
            holder.tvViolationTitle.setText(item.getDeviceName());
            if (TextUtils.isEmpty(item.getPointName())) {
                holder.tvState.setVisibility(View.GONE);
            } else {
                holder.tvState.setVisibility(View.VISIBLE);
                holder.tvState.setText(item.getPointName());
            }
            holder.tvViolationContent.setText(item.getContent());
            holder.tvType.setText(item.getTypeName());
        } else {
            // Any type not handled above gets no title icon and no state seal.
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.ivState.setVisibility(View.GONE);
        }
        // The seal image follows the item state: 1, 2 and 3 each choose their own seal, and any
        // other value, including null, shows the untreated seal. Notice, to-do, offline and action
        // rows skip this choice. Both branches hide viewOperationTop, so the VISIBLE set for it
        // earlier does not survive this call.
        if (showOperations && messageType != MessageType.NOTICE && messageType != MessageType.TODO && messageType != MessageType.OUTLINE && messageType != MessageType.ACTION) {
            if ("1".equals(item.getState())) {
                //已响应
                holder.ivState.setImageResource(R.drawable.ic_seal_responsed);
            } else if ("2".equals(item.getState())) {
                //已处理
                holder.ivState.setImageResource(R.drawable.ic_seal_processed);
            } else if ("3".equals(item.getState())) {
                //已修复
                holder.ivState.setImageResource(R.drawable.ic_seal_repaired);
            } else {
                //未处理
                holder.ivState.setImageResource(R.drawable.ic_seal_untreated);
            }
            holder.viewOperationTop.setVisibility(View.GONE);
        } else {
            holder.viewOperationTop.setVisibility(View.GONE);
        }
        // Both branches hide the fire-alarm action, so that button is hidden for every type.
        if (messageType == MessageType.ALARM || messageType == MessageType.FIREALARM) {
            holder.viewOpTopFireAlarm.setVisibility(View.GONE);//  都无火警事件
        } else {
            holder.viewOpTopFireAlarm.setVisibility(View.GONE);
        }
        // formatTime is preferred. When it yields nothing, the raw time string is used, trimmed as
        // formatTime does when it is longer than 16 characters, so a yyyy-MM-dd HH:mm:ss value
        // shows as MM-dd HH:mm.
        String time = formatTime(item);
        if (StringUtils.isNotBlank(time)) {
            holder.tvTime.setText(time);
        } else if (StringUtils.isBlank(item.getTime())) {
            holder.tvTime.setText("");
        } else {
            if (item.getTime().length() > 16) {
                String result = item.getTime().substring(5, 16);
                holder.tvTime.setText(result);
            } else {
                holder.tvTime.setText(item.getTime());
            }
        }
        // The generated text is also written back into the item. As a result, the filter, which
        // matches on content, finds offline rows by it, and the content/user row below counts as
        // non-empty.
        if (messageType == MessageType.OUTLINE) {
            // 离线信息中的内容由 父设备名 + 发生离线，请及时查看。 组成
            holder.tvContent.setText(item.getPartName() + "发生离线，请及时查看。");
            item.setContent(item.getPartName() + "发生离线，请及时查看。");
        } else if (StringUtils.isNotBlank(item.getContent())) {
            // Only notices pass through ContentFormatter; other types show their content verbatim.
            if (messageType == MessageType.NOTICE) {
                holder.tvContent.setText(ContentFormatter.formatContent(item.getContent()));
            } else {
                holder.tvContent.setText(item.getContent());
            }
        } else {
            holder.tvContent.setText("");
        }
        holder.tvUserName.setText(item.getUserName());
        if (StringUtils.isBlank(item.getUserName())) {
            holder.tvUserName.setVisibility(View.GONE);
        } else {
            holder.tvUserName.setVisibility(View.VISIBLE);
        }
        // The content and user-name block collapses only when both are blank, except for offline
        // rows, which always have generated content.
        if (StringUtils.isBlank(item.getContent()) && StringUtils.isBlank(item.getUserName()) && messageType != MessageType.OUTLINE) {
            holder.viewContentUserName.setVisibility(View.GONE);
        } else {
            holder.viewContentUserName.setVisibility(View.VISIBLE);
        }
        // Video is enabled only with a stream address and history only with a point id. onClick
        // checks both again, and for history it also rejects the literal string null.
        if (StringUtils.isBlank(item.getHlsAddr())) {
            holder.btnVideo.setEnabled(false);
        } else {
            holder.btnVideo.setEnabled(true);
        }
        //无历史数据
        if (StringUtils.isNotBlank(item.getPointId())) {
            holder.btnHistory.setEnabled(true);
        } else {
            holder.btnHistory.setEnabled(false);
        }
        // New listeners are bound on every call because the view is recycled: each listener holds
        // this item and, via its rowType field, the type resolved above for this row.
        holder.btnVideo.setOnClickListener(new ItemClickListener(item, this.refreshListener));
        holder.btnHistory.setOnClickListener(new ItemClickListener(item, this.refreshListener));
        holder.btnPosition.setOnClickListener(new ItemClickListener(item, this.refreshListener));
        holder.btnRelieve.setOnClickListener(new ItemClickListener(item, this.refreshListener));
        holder.btnOpTopFalseAlarm.setOnClickListener(new ItemClickListener(item, this.refreshListener));
        holder.btnOpTopFireAlarm.setOnClickListener(new ItemClickListener(item, this.refreshListener));
        holder.btnOpTopRelieve.setOnClickListener(new ItemClickListener(item, this.refreshListener));
        holder.btnOpTopRepair.setOnClickListener(new ItemClickListener(item, this.refreshListener));
        // The picture listener is replaced on every call too and takes the current image path,
        // which may be blank when the thumbnail is hidden.
        holder.ivPic.setOnClickListener(new PicClickListener(getContext(), item.getImgPath()));
        return convertView;
    }

    /**
     * A non-null listener takes over all row button clicks, bypassing the built-in handling in
     * ItemClickListener.
     */
    public void setMessageListener(NotifyClickListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Under the Android Filter contract, performFiltering runs on a worker thread and
     * publishResults on the UI thread, so copies of the backup list's contents are made under
     * dataLock.
     */
    private class NotifyFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults result = new Filter.FilterResults();
            // 过滤前，备份数据
            if (allNotifies == null) {
                synchronized (dataLock) {
                    allNotifies = new ArrayList<>(getDatas());
                }
            }
            // 传入的进行判断的值
            if (constraint == null || constraint.length() == 0) {
                synchronized (dataLock) {
                    List<NotifiesVO> list = new ArrayList<>(allNotifies);
                    result.values = list;
                    result.count = list.size();
                }
            } else {
                // 不为空，将其转为小写。
                String prefixString = constraint.toString().toLowerCase(Locale.CHINA);
                List<NotifiesVO> values;
                // The backup is copied under the lock and the matching runs on the copy, so
                // clearAndAppendData can replace the backup meanwhile without disturbing the loop.
                synchronized (dataLock) {
                    values = new ArrayList<>(allNotifies);
                }
                int count = values.size();
                List<NotifiesVO> newValues = new ArrayList<>(count);
                // Case-insensitive substring match on content, then full pinyin, then short
                // pinyin; the else-if chain adds each item at most once. For example, the
                // constraint Ab becomes ab and matches content CAB.
                for (int i = 0; i < count; i++) {
                    NotifiesVO item = values.get(i);
                    String content = item.getContent();
                    String pinyin = item.getPinyin();
                    String shortPinyin = item.getShortPinyin();
                    if (StringUtils.isNotBlank(content) && content.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(item);
                    } else if (StringUtils.isNotBlank(pinyin) && pinyin.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(item);
                    } else if (StringUtils.isNotBlank(shortPinyin) && shortPinyin.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(item);
                    }
                }
                result.values = newValues;
                result.count = newValues.size();
            }
            return result;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            //noinspection unchecked
            ArrayList<NotifiesVO> list = (ArrayList<NotifiesVO>) results.values;
            // Replaces the displayed data without notifying, so that a single notification
            // follows. An empty result invalidates the list instead of reporting a change.
            clearAndAppendDataNotNotify(list);
            // 刷新数据
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    /**
     * Builds the row time from the numeric create time. Today's month-day text is dropped, and
     * yesterday's is replaced with 昨天, when the formatted string contains them. A text time longer
     * than 16 characters takes precedence: it is cut to characters 5 to 16 and given the same
     * today/yesterday treatment, but only when the create time is positive. Returns null for a
     * null item or a missing or non-positive create time, and whatever was built so far if
     * formatting throws.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(NotifiesVO item) {
        if (item == null) {
            return null;
        }
        Long time = item.getCtime();
        String out = null;
        try {
            String yesterday = DateUtil.monthDayFormat.format(DateUtil.millisDaysAgo(1));
            String today = DateUtil.monthDayFormat.format(new Date());
            if (time != null && time > 0) {
                out = DateUtil.monthDayMinuteFormat.format(new Date(time));
                if (out.contains(today)) {
                    out = out.replace(today, "");
                } else if (out.contains(yesterday)) {
                    out = out.replace(yesterday, "昨天");
                }
                if (StringUtils.isNotBlank(item.getTime()) && item.getTime().length() > 16) {
                    // 2019-09-06 08:59 --> 09-06 08:59
                    String time1 = item.getTime().substring(5, 16);
                    if (time1.contains(today)) {
                        out = time1.replace(today, "");
                    } else if (time1.contains(yesterday)) {
                        out = time1.replace(yesterday, "昨天");
                    } else {
                        out = time1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * The flag is read in getView, so the change takes effect when rows are next drawn.
     */
    public void setShowOperations(boolean showOperations) {
        this.showOperations = showOperations;
    }

    /**
     * Caches every child view of the row layout. It holds fields for all three layout blocks
     * because any recycled view may be rebound to any type.
     */
    class ViewHolder {
        TextView tvTitle, tvTime, tvContent, tvUserName;
        TextView tvDetail, tvViolationTitle, tvState, tvType, tvCreateTime, tvViolationContent, tvRemindHead, tvKnow, tvRemindTitle, tvSubTitle, tvRemindContent, tvBeginTime, tvStateContent, tvStartTime, tvEndTime;
        Button btnPosition, btnHistory, btnVideo, btnRelieve;
        SwipeMenuLayout swipeMenuLayout;
        ImageView ivState, ivPic, ivRemindMsgType;
        View viewContentUserName, viewOperation, viewOperationLine, viewPosition, viewPositionRightLine, viewHistory, viewHistoryRightLine, viewVideo, viewRelieve, viewOperationTop, viewOpTopFalseAlarm, viewOpTopFireAlarm, viewOpTopRelieve, viewOpTopRepair;
        Button btnOpTopFalseAlarm, btnOpTopFireAlarm, btnOpTopRelieve, btnOpTopRepair;
        LinearLayout llOldItem, llViolation, llTimeRate;
    }

    /**
     * One instance exists per button per bind. It carries the row's item, the refresh listener and
     * its own task runner, so the busy check in submit only covers repeated clicks on this same
     * listener.
     */
    class ItemClickListener implements View.OnClickListener {
        private GenericTaskRunner submitTask;
        private SubmitCallback submitCallback;
        private NotifiesVO notify;
        private SwipeRefreshLayout.OnRefreshListener refreshListener;
        /**
         * Captured when the listener is constructed, which happens in getView right after
         * messageType was set for this row. It therefore keeps the row's type even after later
         * rows change the field.
         */
        private MessageType rowType = messageType;

        public ItemClickListener(NotifiesVO notify, SwipeRefreshLayout.OnRefreshListener refreshListener) {
            this.notify = notify;
            this.refreshListener = refreshListener;
        }

        /**
         * A click while this listener's task is still running is ignored. The callback and runner
         * are created once and reused, and the callback's fields are refreshed before each run so
         * load and onResult see the latest action code and item.
         */
        private void submit(int type, NotifiesVO notify, SwipeRefreshLayout.OnRefreshListener refreshListener) {
            //任务空闲时实例化
            if (null == submitTask || submitTask.isIdle()) {
                if (submitCallback == null) {
                    submitCallback = new SubmitCallback();
                }
                submitCallback.setType(type);
                submitCallback.setNotify(notify);
                submitCallback.setRefreshListener(refreshListener);
                if (submitTask == null) {
                    submitTask = new GenericTaskRunner<>(submitCallback);
                }
                // The progress shown here is dismissed by SubmitCallback.onFinish.
                showLoading("正在提交···");
                submitTask.execute();
            }
        }

        @Override
        public void onClick(View v) {
            if (messageListener != null) {
                messageListener.onNotifyClick(v, notify);
            } else {
                // Without an external listener, the button id selects the action; an id not listed
                // here does nothing.
                if (v.getId() == R.id.btnVideo) {
                    if (StringUtils.isNotBlank(notify.getHlsAddr())) {
                        Intent startIntent = new Intent(getContext(), GSYVideoMonitorActivity.class);
                        startIntent.putExtra("extra_data", notify.getHlsAddr());
                        getContext().startActivity(startIntent);
                    }
                } else if (v.getId() == R.id.btnHistory) {
                    if (StringUtils.isNotBlank(notify.getPointId()) && !notify.getPointId().equals("null")) {
                        Intent transfusionManagerIntent = new Intent(getContext(), GraphScreenActivity.class);
                        transfusionManagerIntent.putExtra("extra_data", notify);
                        getContext().startActivity(transfusionManagerIntent);
                    } else {
                        showToast("无测点历史数据！");
                    }
                } else if (v.getId() == R.id.btnPosition) {
                    // Position loading reports progress through the callback: loading is shown on
                    // start, dismissed on finish, and an error toast appears on failure.
                    PositionLoader.loadPosition(getContext(), notify.getDeviceId(), notify.getSource(), ArchivesType.MSGCENTER, new PositionCallback() {

                        @Override
                        public void onStart() {
                            showLoading("加载中···");
                        }

                        @Override
                        public void onFinish() {
                            dismissProgress();
                        }

                        @Override
                        public void onFail(String error) {
                            showToast(error);
                        }
                    });
                } else if (v.getId() == R.id.btnRelieve) {
                    // Action codes sent to the server: both relieve buttons send 2, false alarm
                    // sends 1, repair sends 3 and fire alarm sends 4.
                    submit(2, notify, refreshListener);
                } else if (v.getId() == R.id.btnOpTopFalseAlarm) {
                    submit(1, notify, refreshListener);
                } else if (v.getId() == R.id.btnOpTopFireAlarm) {
                    submit(4, notify, refreshListener);
                } else if (v.getId() == R.id.btnOpTopRelieve) {
                    submit(2, notify, refreshListener);
                } else if (v.getId() == R.id.btnOpTopRepair) {
                    submit(3, notify, refreshListener);
                }
            }
        }

        /**
         * Supplies the request and the result handling for GenericTaskRunner; submit sets its
         * fields before every execution.
         */
        class SubmitCallback implements LoadCallback<ResData> {
            private NotifiesVO notify;
            private int type;
            private SwipeRefreshLayout.OnRefreshListener refreshListener;

            public void setNotify(NotifiesVO notify) {
                this.notify = notify;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener) {
                this.refreshListener = refreshListener;
            }

            @Override
            public ResData load() {
                String path = "http://server.example/api/message_center/handle";
                String typePara = "";
                // typePara follows the type that getView set for the row this listener was bound
                // to. Anything other than WARNING, FAILURE or HIDDENHAZARDS is
                // sent as "fire".
                if (rowType == MessageType.WARNING) {// 告警信息拼type参数
                    typePara = "event";
                } else if (rowType == MessageType.FAILURE) {// 故障拼type参数
                    typePara = "fault";
                } else if (rowType == MessageType.HIDDENHAZARDS) {//隐患信息拼type参数
                    typePara = "hiddenHazard";
                } else {// 其余火警消息拼type参数
                    typePara = "fire";
                }
                // The request carries the category string, the action code as text and the item
                // id. The app type is set before the params are turned into the request string
                // with toString.
                BusiDataHandleParams params = new BusiDataHandleParams(typePara, String.valueOf(type), notify.getId());
                // 客户端类型设置
                params.setAppType("ipsw");
                // The ResData returned by getAuthWithParams is what onResult receives.
                HttpClientUtil httpClient = new HttpClientUtil();
                return httpClient.getAuthWithParams(getContext(), path, params.toString());
            }

            @Override
            public void onResult(ResData result) {
                // Only CODE_SUCCESS counts as success; the refresh listener then reloads the list
                // so the handled row's new state appears. Any other code only shows a failure
                // toast.
                if (result.getCode() == ResData.CODE_SUCCESS) {
                    showToast("提交成功！");
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else {
                    showToast("提交失败！");
                }
            }

            /**
             * Closes the progress opened in submit.
             */
            @Override
            public void onFinish() {
                dismissProgress();
            }
        }
    }
}
