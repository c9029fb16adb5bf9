/*
 * Fills a list of firefighting devices, reusing row views through a holder stored in the tag. Each
 * row is painted according to its selected flag and task count.
 */
package com.calratro.iot.maintenance.activity.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.FireFightingDeviceVO;

public class FireFightingDeviceAdapter extends BaseListAdapter<FireFightingDeviceVO> {

    public FireFightingDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.listitem_timing_task_left, null);
            holder = new DeviceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }

        // A null item returns the row unchanged, so a recycled view keeps its previous content.
        FireFightingDeviceVO device = getItem(position);
        if (device == null) {
            return convertView;
        }

        holder.nameView.setText(device.getDeviceName());
        // Selected rows invert the colour scheme: a skin-colour background with a white name and a
        // white count tag in skin-colour text. Other rows have a transparent background, dark grey
        // text and a blue tag with white text.
        if (device.isSelect()) {
            holder.layout.setBackgroundResource(R.color.defaultSkinColor);
            holder.nameView.setTextColor(0xFFFFFFFF);
            holder.countView.setTextColor(getContext().getResources().getColor(R.color.defaultSkinColor));
            holder.countView.setBackgroundResource(R.drawable.bg_tag_white);
        } else {
            holder.layout.setBackgroundResource(R.color.transparent);
            holder.nameView.setTextColor(0xFF444444);
            holder.countView.setTextColor(0xFFFFFFFF);
            holder.countView.setBackgroundResource(R.drawable.bg_tag_blue);
        }

        // The count badge shows only for a positive task count, so a count of zero hides it.
        if (device.getTaskCount() > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(device.getTaskCount() + "");
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        return convertView;

    }

    class DeviceViewHolder {
        public View itemView;
        public TextView nameView;
        public TextView countView;
        public RelativeLayout layout;

        /**
         * Looks up the views once per inflated row; later getView calls reach them through the
         * tag.
         */
        public DeviceViewHolder(View itemView) {
            this.itemView = itemView;
            this.nameView = itemView.findViewById(R.id.tvContent);
            this.countView = itemView.findViewById(R.id.tvNum);
            this.layout = itemView.findViewById(R.id.viewDevice);
        }
    }
}
