/*
 * Supplies cells for a dynamic grid of tabs with a given column count, showing each tab's id as
 * its title.
 */
package com.calratro.iot.maintenance.activity.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.TabVo;
import com.calratro.iot.maintenance.widget.dynamicgrid.BaseDynamicGridAdapter;

public class TabGridAdapter extends BaseDynamicGridAdapter {
    static class GridViewHolder {
        TextView titleView;
    }

    public TabGridAdapter(Context context, int colums) {
        super(context, colums);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        GridViewHolder viewHolder = null;

        // Recycled cells carry their holder in the tag, so the title view is looked up only when a
        // cell is first inflated.
        if (view != null) {
            viewHolder = (GridViewHolder) view.getTag();
        } else {
            LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
            view = mLayoutInflater.inflate(R.layout.grid_item_dynamic, null,
                    false);
            viewHolder = new GridViewHolder();
            viewHolder.titleView = view.findViewById(R.id.tvMenuTitle);
            view.setTag(viewHolder);
        }

        // Items are cast to TabVo, so the grid must hold only TabVo entries.
        TabVo item = (TabVo) getItem(i);
        viewHolder.titleView.setText(item.getId());

        return view;
    }
}
