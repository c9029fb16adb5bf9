/*
 * Fills a grid of tiles from IconTitleVo items, coloring each tile from color strings held in the
 * item. getView recycles a tile through the IconViewHolder in its tag, then sets the background
 * color, icon resource, title and title color, which defaults to white.
 */
package com.calratro.iot.maintenance.activity.home.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.IconTitleVo;

/**
 * 设备档案
 */
public class IconTitleAdapter extends BaseListAdapter<IconTitleVo> {

    public IconTitleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder holder;
        if (convertView == null) {
            holder = new IconViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_device_archives, null);
            holder.icon = convertView.findViewById(R.id.ivIcon);
            holder.title = convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
        }

        IconTitleVo item = getItem(position);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // item needs a valid background color such as "#RRGGBB". Unlike the title color, there is
        // no fallback here.
        convertView.setBackgroundColor(Color.parseColor(item.getBackgroundColor()));
        holder.icon.setImageResource(item.getIconResId());
        holder.title.setText(item.getTitle());
        // A blank title color falls back to "#ffffff"; a non-blank value must still be parseable
        // by Color.parseColor.
        holder.title.setTextColor(Color.parseColor(StringUtils.isNotBlank(item.getTitleColor()) ? item.getTitleColor() : "#ffffff"));
        return convertView;
    }

    static final class IconViewHolder {
        ImageView icon;
        TextView title;
    }
}
