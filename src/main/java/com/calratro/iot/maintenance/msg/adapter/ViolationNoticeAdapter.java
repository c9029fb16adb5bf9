/*
 * Shows NotifiesVO records as rows of a paged list and reuses each row's child views through a
 * ViewHolder kept in the row's tag. getView fills the title, content, type, creation day and an
 * optional point name from the item. It gets the time label from formatTime, which prefers the
 * numeric ctime and falls back to the string time. If formatTime returns nothing, getView falls
 * back to the string time by itself. In the label, the string DateUtil gives for today is removed
 * and the one for the day before is replaced with "昨天".
 */
package com.calratro.iot.maintenance.msg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.NotifiesVO;

import java.util.Date;

public class ViolationNoticeAdapter extends PagingListAdapter<NotifiesVO> {
    public ViolationNoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder, so the findViewById lookups run only when
        // a row is first inflated.
        if (view !=null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_msg_notice_violation, null);
            holder = new ViewHolder();
            holder.timeView = view.findViewById(R.id.tvTime);
            holder.detailView = view.findViewById(R.id.tvDetail);
            holder.titleView = view.findViewById(R.id.tvTitle);
            holder.stateView = view.findViewById(R.id.tvState);
            holder.typeView = view.findViewById(R.id.tvType);
            holder.createTimeView = view.findViewById(R.id.tvCreateTime);
            holder.contentView = view.findViewById(R.id.tvContent);
            view.setTag(holder);
        }

        NotifiesVO item = getItem(position);

        // The detail view is hidden on every bind, whatever the recycled row showed before.
        holder.detailView.setVisibility(View.GONE);
        holder.createTimeView.setText(DateUtil.formatDay(item.getCtime()));

        holder.titleView.setText(item.getDeviceName());

        // Both branches set visibility because a reused row may still show the state from a
        // different item.
        if (TextUtils.isEmpty(item.getPointName())) {
            holder.stateView.setVisibility(View.GONE);
        } else {
            holder.stateView.setVisibility(View.VISIBLE);
            holder.stateView.setText(item.getPointName());
        }
        holder.contentView.setText(item.getContent());
        holder.typeView.setText(item.getTypeName());


        // Fallback order: formatTime's label, then empty for a blank string time, then a cut of a
        // long string time, then the raw string. The later branches apply when ctime formatting
        // threw, or when ctime is missing and the string time has 16 characters or fewer.
        String time = formatTime(item);
        if (StringUtils.isNotBlank(time)) {
            holder.timeView.setText(time);
        } else if (StringUtils.isBlank(item.getTime())) {
            holder.timeView.setText("");
        } else if (item.getTime().length() > 16) {
            // For a value shaped "yyyy-MM-dd HH:mm:ss", characters 5 to 15 give the "MM-dd HH:mm"
            // part.
            String time_sec = item.getTime().substring(5, 16);
            holder.timeView.setText(time_sec);
        } else {
            holder.timeView.setText(item.getTime());
        }

        return view;
    }

    /**
     * Returns null for a null item, for a ctime that is missing or not positive with no usable
     * string time, and when formatting throws, because the exception is caught and only printed.
     */
    private String formatTime(NotifiesVO notifiesVO) {
        if (notifiesVO == null){
            return null;
        }
        String time = null;
        Long ctime = notifiesVO.getCtime();
        try {
            // Both reference strings are built on every call and matched as substrings, so replace
            // removes them wherever they occur in the formatted time.
            String yester = DateUtil.monthDayFormat.format(DateUtil.millisDaysAgo(1));
            String today = DateUtil.monthDayFormat.format(new Date());
            if (ctime != null && ctime > 0) {
                time = DateUtil.monthDayMinuteFormat.format(new Date(ctime));
                // Today is checked before yesterday, and at most one replacement is applied.
                if(time.contains(today)){
                    time = time.replace(today, "");
                } else if(time.contains(yester)){
                    time = time.replace(yester, "昨天");
                }
            } else if (StringUtils.isNotBlank(notifiesVO.getTime()) && notifiesVO.getTime().length() > 16) {
                // 输入字符串格式 xxxx-mm-dd HH:mm:ss;
                // 输出字符串格式 xx-dd HH:mm;
                String time_sec = notifiesVO.getTime().substring(5, 16);
                if(time_sec.contains(today)){
                    time = time_sec.replace(today, "");
                } else if(time_sec.contains(yester)){
                    time = time_sec.replace(yester, "昨天");
                } else {
                    time = time_sec;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Caches the row's TextViews so binding does not search the view tree again.
     */
    class ViewHolder {
        TextView timeView;
        TextView detailView;
        TextView titleView;
        TextView contentView;
        TextView typeView;
        TextView stateView;
        TextView createTimeView;
    }
}
