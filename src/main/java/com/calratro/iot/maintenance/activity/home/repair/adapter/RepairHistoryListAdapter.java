/*
 * Fills a paged ListView with past repair records, showing report time, completion time and the
 * reporting user's name and phone. Rows are recycled through a HistoryViewHolder kept in the
 * view's tag, so findViewById runs only when a row is first inflated.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;

/**
 * 历史抢修记录
 *
 */
public class RepairHistoryListAdapter extends PagingListAdapter<DeviceRepairVO> {


    public RepairHistoryListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder mHolder;
        // A reused row already carries its holder, which is stored below right after inflation.
        if(null != convertView) {
            mHolder = (HistoryViewHolder) convertView.getTag();
        }else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_repair_history, null);
            mHolder = new HistoryViewHolder();
            mHolder.reportTimeView = convertView.findViewById(R.id.tvReportTime);
            mHolder.completeTimeView = convertView.findViewById(R.id.tvCompleteTime);
            mHolder.reportUserView = convertView.findViewById(R.id.reportUser);
            mHolder.reportUserPhoneView = convertView.findViewById(R.id.tvReportUserPhone);
            convertView.setTag(mHolder);
        }
        DeviceRepairVO item = getItem(position);

        // Starts empty, so a null creation time, or one the formatter rejects, shows as blank
        // text.
        String reportTime = "";
        if(item.getCreateTime()!=null)
            try {
               reportTime = DateUtil.dateTimeFormat.format(item.getCreateTime());
            }catch (Exception e){
            }


        mHolder.reportTimeView.setText(reportTime);

        // Follows the same rule as the report time: a null or unformattable end time displays as
        // empty.
        String completeTime = "";
        if(item.getEndTime() != null)
            try {
               completeTime = DateUtil.dateTimeFormat.format(item.getEndTime());
            }catch (Exception e){
            }
        mHolder.completeTimeView.setText(completeTime);
        // A null name or phone becomes an empty string, so a recycled row never shows the previous
        // record's values.
        mHolder.reportUserView.setText(item.getInitiatorName()!=null ? item.getInitiatorName() : "");
        mHolder.reportUserPhoneView.setText(item.getInitiatorPhone()!=null ? item.getInitiatorPhone() : "");

        return convertView;
    }

    /**
     * Holds the four text views looked up once per inflated row.
     */
    class HistoryViewHolder {
        TextView reportTimeView;
        TextView completeTimeView;
        TextView reportUserView;
        TextView reportUserPhoneView;
    }
}
