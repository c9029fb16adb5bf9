package com.calratro.iot.maintenance.widget.dialog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.vise.baseble.model.BluetoothLeDevice;

/**
 * 蓝牙设备列表：每行显示设备名（没有名字时显示“未知设备”）和 MAC 地址。
 */
public class BluetoothDeviceAdapter extends BaseListAdapter<BluetoothLeDevice> {

    public BluetoothDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        if (convertView == null) {
            holder = new DeviceViewHolder();
            convertView = holder.create(getContext());
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }
        BluetoothLeDevice device = getItem(position);
        String name = device.getName();
        holder.nameView.setText(TextUtils.isEmpty(name) ? "未知设备" : name);
        holder.addressView.setText(device.getAddress());
        return convertView;
    }

    static class DeviceViewHolder {
        TextView nameView;
        TextView addressView;

        View create(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            int paddingH = (int) (16 * density);
            int paddingV = (int) (10 * density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(paddingH, paddingV, paddingH, paddingV);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            nameView = new TextView(context);
            nameView.setTextColor(Color.parseColor("#333333"));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            nameView.setSingleLine(true);
            row.addView(nameView);
            addressView = new TextView(context);
            addressView.setTextColor(Color.parseColor("#999999"));
            addressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            addressView.setSingleLine(true);
            row.addView(addressView);
            return row;
        }
    }
}
