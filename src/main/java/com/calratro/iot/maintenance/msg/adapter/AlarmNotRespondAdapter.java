package com.calratro.iot.maintenance.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.NotifiesVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 未响应告警列表（AlarmNotRespondDialog）。选中项以位置的十进制文本保存，如 "0"、"3"；
 * transitionState 为 "1" 的告警不能选择，显示为不可用。
 */
public class AlarmNotRespondAdapter extends BaseListAdapter<NotifiesVO> {

    private List<String> selectedPositions = new ArrayList<>();

    public AlarmNotRespondAdapter(Context context) {
        super(context);
    }

    /**
     * 返回内部列表本身，调用方修改后再用 setSelectedPositions 刷新
     */
    public List<String> getSelectedPositions() {
        return selectedPositions;
    }

    public void setSelectedPositions(List<String> selectedPositions) {
        this.selectedPositions = selectedPositions != null ? selectedPositions : new ArrayList<String>();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_alarm_not_respond, parent, false);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.cbSelect);
            holder.titleView = convertView.findViewById(R.id.tvTitle);
            holder.contentView = convertView.findViewById(R.id.tvContent);
            holder.timeView = convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NotifiesVO item = getItem(position);
        holder.titleView.setText(item.getDeviceName());
        holder.contentView.setText(item.getContent());
        holder.timeView.setText(item.getTime());
        holder.checkBox.setEnabled(!"1".equals(item.getTransitionState()));
        holder.checkBox.setChecked(selectedPositions.contains("" + position));
        return convertView;
    }

    static class ViewHolder {
        CheckBox checkBox;
        TextView titleView;
        TextView contentView;
        TextView timeView;
    }
}
