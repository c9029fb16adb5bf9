/*
 * Binds paged notification records, showing per row the event kind, a header icon, the time and a
 * seal image for the handling state. The kind comes from the adapter-wide type set through
 * setType, not from each record, so every row shows the same kind. The time text comes first from
 * formatTime, which starts from the record's ctime millis, and falls back to the raw time string
 * when that gives nothing.
 */
package com.calratro.iot.maintenance.fragment.adapter;

import android.widget.ImageView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.NotifiesVO;

import java.util.Date;

public class RecordListAdapter extends BasePagingQuickRecycleAdapter<NotifiesVO> {
    /**
     * Starts as alarm. A value other than alarm, warn, hidden_hazard or fault leaves the type text
     * and icon unchanged.
     */
    private String type = "alarm";

    public RecordListAdapter() {
        super(R.layout.list_record_item);
    }
    public void  setType(String type){
        this.type = type;
    }
    @Override
    protected void convert(BaseViewHolder helper, NotifiesVO item) {
        ImageView ivState = (ImageView) helper.getView(R.id.ivState);
        ImageView img = (ImageView) helper.getView(R.id.imgHead);
        if (this.type.equals("alarm")) {
            helper.setText(R.id.tvType, "报警事件");
            img.setImageResource(R.drawable.icon_msg_type_alarm);
        } else if (this.type.equals("warn")) {
            helper.setText(R.id.tvType, "预警事件");
            img.setImageResource(R.drawable.icon_msg_type_warn);
        } else if (this.type.equals("hidden_hazard")) {
            helper.setText(R.id.tvType, "隐患事件");
            img.setImageResource(R.drawable.icon_msg_type_hidden_hazard);
        } else if (this.type.equals("fault")) {
            helper.setText(R.id.tvType, "故障事件");
            img.setImageResource(R.drawable.icon_msg_type_fault);
        }
        helper.setText(R.id.tvContent, item.getContent());
        String timeStr = formatTime(item);
        if (StringUtils.isNotBlank(timeStr)) {
            helper.setText(R.id.tvTime, timeStr);
        } else if (StringUtils.isBlank(item.getTime())) {
            helper.setText(R.id.tvTime, "");
        } else {
            // substring(5, 16) drops the first five characters and keeps the next eleven, which
            // for text laid out as yyyy-MM-dd HH:mm:ss gives MM-dd HH:mm.
            if (item.getTime().length() > 16) {
                helper.setText(R.id.tvTime, item.getTime().substring(5, 16));
            } else {
                helper.setText(R.id.tvTime, item.getTime());
            }
        }
        // State 0 is untreated, 2 is processing and 3 is finished; any other value, null included,
        // uses the untreated seal.
        if ("0".equals(item.getState())) {
            //未处理
            ivState.setImageResource(R.drawable.ic_seal_untreated);
        } else if ("3".equals(item.getState())) {
            //已完成
            ivState.setImageResource(R.drawable.ic_seal_processed);
        } else if ("2".equals(item.getState())) {
            //处理中
            ivState.setImageResource(R.drawable.ic_seal_processing);
        } else {
            ivState.setImageResource(R.drawable.ic_seal_untreated);
        }
    }

    /**
     * Returns null when the record is null or ctime is missing or not positive, which lets convert
     * fall back to the raw time.
     */
    private String formatTime(NotifiesVO item) {
        String timeStr = null;
        if(item == null){
            return null;
        }
        Long ctime = item.getCtime();
        try {
            //昨天时间
            String yesterdayStr = DateUtil.monthDayFormat.format(DateUtil.millisDaysAgo(1));
            //今天时间
            String todayStr = DateUtil.monthDayFormat.format(new Date());
            if(ctime != null && ctime > 0){
                timeStr = DateUtil.monthDayMinuteFormat.format(new Date(ctime));
                // Today's month-day text is removed so that only the time remains, and yesterday's
                // is replaced with 昨天. Both checks need the month-day text to appear inside the
                // month-day-minute text.
                if(timeStr.contains(todayStr)){
                    timeStr = timeStr.replace(todayStr,"");
                }else if(timeStr.contains(yesterdayStr)){
                    timeStr = timeStr.replace(yesterdayStr,"昨天");
                }
                // When the raw time string is longer than 16 characters, its shortened form
                // replaces the ctime result and goes through the same today and yesterday
                // rewriting.
                if(StringUtils.isNotBlank(item.getTime()) && item.getTime().length() > 16){
                    String shortTime = item.getTime().substring(5,16);
                    if(shortTime.contains(todayStr)){
                        timeStr = shortTime.replace(todayStr,"");
                    }else if(shortTime.contains(yesterdayStr)){
                        timeStr = shortTime.replace(yesterdayStr,"昨天");
                    }else {
                        timeStr = shortTime;
                    }
                }
            }
        }catch (Exception e){
            // Any formatting failure is printed, and whatever timeStr held at that point is
            // returned.
            e.printStackTrace();
        }
        return timeStr;
    }
}
