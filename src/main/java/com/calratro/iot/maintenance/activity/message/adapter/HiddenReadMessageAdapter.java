/*
 * Shows read hidden-danger notifications with a time label, device name and content, and filters
 * them through an Android Filter. The full list for filtering, originalData, is created lazily
 * from the current data the first time a filter runs. After that, addData and updateSourceData
 * keep it in step under lock, while publishResults replaces only the visible list. Before any
 * filter has run, originalData is null and both methods change only the displayed data.
 */
package com.calratro.iot.maintenance.activity.message.adapter;

import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.NotifiesVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HiddenReadMessageAdapter extends BasePagingQuickRecycleAdapter<NotifiesVO> implements Filterable {

    /**
     * Guards originalData between performFiltering, which Filter runs on a worker thread, and the
     * list updates made by this adapter.
     */
    private final Object lock = new Object();
    private MessageFilter filter;

    /**
     * Unfiltered copy used as the source for every filter pass, or null until the first pass.
     */
    private List<NotifiesVO> originalData;

    public HiddenReadMessageAdapter() {
        super(R.layout.listitem_msgcenter_comm);
    }

    @Override
    public void addData(@NonNull Collection<? extends NotifiesVO> newData) {
        if (originalData != null) {
            synchronized (lock) {
                originalData.addAll(newData);
            }
        }
        super.addData(newData);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new MessageFilter();
        }
        return filter;
    }

    /**
     * Replaces only the visible list, leaving originalData as it is; publishResults goes through
     * here.
     */
    public void setNewDataList(List<NotifiesVO> data) {
        this.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotifiesVO item) {

        // A formatted label wins; otherwise the raw time is shown, cut to characters 5..15 when it
        // is longer than 16 characters.
        String time = formatTime(item);

        if (StringUtils.isNotBlank(time)) {
            helper.setText(R.id.tvTime, time);
        } else {
            if (StringUtils.isBlank(item.getTime())) {
                helper.setText(R.id.tvTime, "");
            } else if (item.getTime().length() > 16) {
                helper.setText(R.id.tvTime, item.getTime().substring(5, 16));
            } else {
                helper.setText(R.id.tvTime, item.getTime());
            }
        }

        helper.setText(R.id.tvRemindTitle, item.getDeviceName()).setText(R.id.tvRemindContent, item.getContent());
    }

    /**
     * Unlike the other adapter, this returns null whenever ctime is null or not positive, so
     * convert then falls back to the raw time. When ctime is usable and time is longer than 16
     * characters, the time substring overrides the ctime label. Today's month-day text is removed
     * and yesterday's is replaced by "昨天".
     */
    private String formatTime(NotifiesVO item) {
        String timeStr = null;
        if (item == null) {
            return timeStr;
        }
        Long ctime = item.getCtime();//推送时间
        try {
            String yesterday = DateUtil.monthDayFormat.format(DateUtil.millisDaysAgo(1));
            String today = DateUtil.monthDayFormat.format(new Date());

            if (ctime != null && ctime > 0) {
                timeStr = DateUtil.monthDayMinuteFormat.format(new Date(ctime));
                if (timeStr.contains(today)) {
                    timeStr = timeStr.replace(today, "");
                } else if (timeStr.contains(yesterday)) {
                    timeStr = timeStr.replace(yesterday, "昨天");
                }
                if (StringUtils.isNotBlank(item.getTime())) {
                    if (item.getTime().length() > 16) {
                        timeStr = item.getTime().substring(5, 16);
                        if (timeStr.contains(today)) {
                            timeStr = timeStr.replace(today, "");
                        } else if (timeStr.contains(yesterday)) {
                            timeStr = timeStr.replace(yesterday, "昨天");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * Replaces both the unfiltered copy and the visible list. A null list leaves the copy empty
     * once it exists.
     */
    public void updateSourceData(@Nullable List<NotifiesVO> data) {
        if (originalData != null) {
            synchronized (lock) {
                originalData.clear();
                if (data != null) {
                    originalData.addAll(data);
                }
            }
        }
        super.setNewData(data);
    }

    private class MessageFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The first pass snapshots whatever is currently displayed as the unfiltered source.
            if (originalData == null) {
                synchronized (lock) {
                    originalData = new ArrayList<>(getData());
                }
            }
            //筛选过滤条件
            if (!(prefix == null || prefix.length() == 0)) {
                // Matching is a case-insensitive substring test on deviceName, then content,
                // pinyin and shortPinyin. The first field that matches adds the item once, so no
                // item is added twice. A query of "AB" becomes "ab" and matches a shortPinyin of
                // "abc".
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
                List<NotifiesVO> values;
                synchronized (lock) {
                    values = new ArrayList<>(originalData);
                }
                //原来数据的长度
                int count = values.size();
                //筛选结果
                List<NotifiesVO> newValues = new ArrayList<>(count);
                NotifiesVO value;
                for (int i = 0; i < count; i++) {
                    value = values.get(i);
                    String deviceName = value.getDeviceName();
                    String content = value.getContent();
                    String pinyin = value.getPinyin();
                    String shortPinyin = value.getShortPinyin();
                    if (StringUtils.isNotBlank(deviceName) && (deviceName.toLowerCase(Locale.CHINA).contains(prefixString))) {
                        newValues.add(value);
                    } else if (StringUtils.isNotBlank(content) && (content.toLowerCase(Locale.CHINA).contains(prefixString))) {
                        newValues.add(value);
                    } else if (StringUtils.isNotBlank(pinyin) && (pinyin.toLowerCase(Locale.CHINA).contains(prefixString))) {
                        newValues.add(value);
                    } else if (StringUtils.isNotBlank(shortPinyin) && (shortPinyin.toLowerCase(Locale.CHINA).contains(prefixString))) {
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            } else {
                synchronized (lock) {
                    ArrayList<NotifiesVO> localList = new ArrayList<>(originalData);
                    results.values = localList;
                    results.count = localList.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both branches of performFiltering store an ArrayList, so this cast holds for results
            // produced there.
            ArrayList<NotifiesVO> filtered = (ArrayList<NotifiesVO>) results.values;
            setNewDataList(filtered);
        }
    }
}
