/*
 * Binds each message record to one row of a paging list, choosing the icon, headline and visible
 * sub-views from the record's prompt message type. convert first formats two times from the
 * creation time. It then runs one branch per known type code (2, 3, 8, 4, 9) and sets device name,
 * content and two click targets whatever the type. listMode is fixed at construction and decides
 * whether tvKnow shows. taskType can be set at any time and picks the headline of type 8 rows.
 */
package com.calratro.iot.maintenance.activity.message.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.MessageVo;

import java.util.Date;

public class MessageAdapter extends BasePagingQuickRecycleAdapter<MessageVo> {

    /**
     * Only the type "8" branch reads this: 2 selects the first of its two headlines, and any other
     * value, including the default 0, selects the second.
     */
    private int taskType = 0;
    /**
     * Only ever compared with 15: rows of types 3, 8, 4 and 9 show tvKnow when it equals 15 and
     * hide it otherwise, while type 2 rows hide it regardless.
     */
    private int listMode;
    public MessageAdapter(int listMode) {
        super(R.layout.listitem_message);
        this.listMode = listMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageVo item) {
        String time = "";
        String date = "";
        // Both formats read the same creation time; if either throws, for example on a missing
        // time, the row shows empty or partly filled times instead of failing, e.g. time set but
        // date left empty when only the second format throws.
        try {
            time = DateUtil.monthDayMinuteFormat.format(new Date(item.getCtime()));
            date = DateUtil.dateTimeFormat.format(new Date(item.getCtime()));
        } catch (Exception e) {
            //ignore
        }
        helper.setText(R.id.tvTime, time);
        helper.setText(R.id.tvSubTitle, date);
        // setGone takes a visibility flag here: true makes the view visible, false removes it from
        // layout. So type 2 rows show the detail block and subtitle and hide tvKnow and the
        // time-rate block.
        if ("2".equals(item.getPromptMsgType())) {
            helper.setImageResource(R.id.ivMsgType, R.drawable.weixiu_clicked);
            helper.setText(R.id.tvHead, "你有一个维修任务" + item.getTitle() + ",请及时处理！");
            helper.setGone(R.id.tvKnow, false);
            helper.setGone(R.id.llDetail, true);
            helper.setGone(R.id.tvSubTitle, true);
            helper.setText(R.id.tvSubTitle, date);
            helper.setGone(R.id.llTimeRate, false);

        } else if ("3".equals(item.getPromptMsgType())) {
            helper.setImageResource(R.id.ivMsgType, R.drawable.baoyang_click);
            helper.setText(R.id.tvHead, "你有一个保养任务待处理，请及时处理！");
            // Only work-order messages whose data source is "1" or "2" relabel tvKnow as a
            // generate-work-order action; a non-blank work order id gives the first color, a blank
            // one the second.
            if (item.getMsgTypeFlag().equals("workOrder")){
                TextView textView = helper.getView(R.id.tvKnow);
                if (item.getDataSources().equals("1") || item.getDataSources().equals("2")){
                    if (StringUtils.isNotBlank(item.getWorkOrderId())){
                        textView.setTextColor(Color.parseColor("#E4E7ED"));
                    }else {
                        textView.setTextColor(Color.parseColor("#2789E9"));
                    }
                    textView.setText("生成工单");
                }
            }
            if (listMode == 15) {
                helper.setGone(R.id.tvKnow, true);
            } else {
                helper.setGone(R.id.tvKnow, false);
            }
            helper.setGone(R.id.llDetail, false);
            helper.setGone(R.id.tvSubTitle, false);
            helper.setGone(R.id.llTimeRate, false);

        } else if ("8".equals(item.getPromptMsgType())) {
            helper.setImageResource(R.id.ivMsgType, R.drawable.jiancha_click);
            if (taskType == 2){
                helper.setText(R.id.tvHead, "你有一个检查任务待处理，请及时处理！");
            }else {
                helper.setText(R.id.tvHead, "你有一个巡查任务待处理，请及时处理！");
            }
            if (listMode == 15) {
                helper.setGone(R.id.tvKnow, true);
            } else {
                helper.setGone(R.id.tvKnow, false);
            }
            helper.setGone(R.id.llDetail, false);
            helper.setGone(R.id.tvSubTitle, false);
            helper.setGone(R.id.llTimeRate, false);

        } else if ("4".equals(item.getPromptMsgType())) {
            helper.setImageResource(R.id.ivMsgType, R.drawable.jiance_click);
            helper.setText(R.id.tvHead, "你有一个检测任务待处理，请及时处理！");
            // Same relabelling as type 3, but the work-order flag also decides the time-rate
            // block: hidden for work-order messages, shown for all others.
            if (item.getMsgTypeFlag().equals("workOrder")){
                TextView textView = helper.getView(R.id.tvKnow);
                if (item.getDataSources().equals("1") || item.getDataSources().equals("2")){
                    if (StringUtils.isNotBlank(item.getWorkOrderId())){
                        textView.setTextColor(Color.parseColor("#E4E7ED"));
                    }else {
                        textView.setTextColor(Color.parseColor("#2789E9"));
                    }
                    textView.setText("生成工单");
                }
                helper.setGone(R.id.llTimeRate, false);
            }else {
                helper.setGone(R.id.llTimeRate, true);
            }
            if (listMode == 15) {
                helper.setGone(R.id.tvKnow, true);
            } else {
                helper.setGone(R.id.tvKnow, false);
            }
            helper.setGone(R.id.llDetail, false);
            helper.setGone(R.id.tvSubTitle, false);
        } else if ("9".equals(item.getPromptMsgType())) {
            helper.setImageResource(R.id.ivMsgType, R.drawable.icon_msg_type_tixing);
            helper.setText(R.id.tvHead, "提醒消息");
            if (listMode == 15) {
                helper.setGone(R.id.tvKnow, true);
            } else {
                helper.setGone(R.id.tvKnow, false);
            }
            helper.setGone(R.id.llDetail, false);
            helper.setGone(R.id.tvSubTitle, false);
            helper.setGone(R.id.llTimeRate, false);
        }
        // Set after the type branches so every row gets device name and content; a row with an
        // unrecognised type code keeps the icon, headline and visibilities its view already had.
        helper.setText(R.id.tvTitle, item.getDeviceName());
        helper.setText(R.id.tvContent, item.getContent());
        // Both are registered as child click targets, so the owner's item-child click listener can
        // tell a row tap from a tvKnow tap by view id.
        helper.addOnClickListener(R.id.llItem);
        helper.addOnClickListener(R.id.tvKnow);
    }

    public void setTaskType( int taskType) {
        this.taskType = taskType;
    }

    public int getTaskType() {
        return taskType;
    }
}
