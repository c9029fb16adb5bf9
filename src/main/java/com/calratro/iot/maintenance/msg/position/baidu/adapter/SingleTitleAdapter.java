/*
 * Binds a list of strings into a RecyclerView, one row per string: onCreateViewHolder inflates a
 * single-title row and caches its title view in a holder, and onBindViewHolder writes the string
 * at each position into that view.
 */
package com.calratro.iot.maintenance.msg.position.baidu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BaseDataRecyclerAdapter;

/**
 * 单标题
 */
public class SingleTitleAdapter extends BaseDataRecyclerAdapter<String> {

    public SingleTitleAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder here creates a SingleTitleViewHolder for every
        // view type.
        SingleTitleViewHolder vh = (SingleTitleViewHolder) holder;
        final String item = getItem(position);
        vh.titleView.setText(item);

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_single_title, parent, false);
        return new SingleTitleViewHolder(rowView);
    }

    class SingleTitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;//模块标题
        public SingleTitleViewHolder(View rowView) {
            super(rowView);
            // The title view is looked up once per created row, so binding only sets text and
            // never searches the row again.
            titleView = rowView.findViewById(R.id.tvTitle);
        }
    }
}
