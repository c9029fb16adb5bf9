/*
 * Adapts a list of AudioVo items into rows that show a title and a radio button. setCheckedItem
 * keeps the choice single by clearing every item's flag, setting the flag on the chosen item and
 * then refreshing the list. The checked state lives in the AudioVo objects, so getView only copies
 * it onto the row it is given.
 */
package com.calratro.iot.maintenance.activity.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.AudioVo;

import java.util.List;

public class CheckableTitleAdapter extends BaseListAdapter<AudioVo> {

    public CheckableTitleAdapter(Context context) {
        super(context);
    }

    /**
     * position must be a valid index into the data. The clearing pass covers every item, so an
     * earlier choice anywhere in the list is dropped and exactly one item ends up checked.
     */
    public void setCheckedItem(int position) {
        List<AudioVo> list = getDatas();
        for (AudioVo v : list) {
            v.setChecked(false);
        }
        AudioVo vo = getItem(position);
        vo.setChecked(true);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleViewHolder holder;
        // A row is inflated only when no recycled view is offered. The holder kept in the view's
        // tag saves repeated findViewById calls when a row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                .inflate(R.layout.listitem_title_radio, parent, false);
            holder = new TitleViewHolder();
            holder.titleView = convertView.findViewById(R.id.tvTitle);
            holder.radioButton = convertView.findViewById(R.id.rbtnChecked);
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }
        AudioVo t = getItem(position);
        holder.titleView.setText(t.getName());
        holder.radioButton.setChecked(t.isChecked());
        return convertView;
    }

    static class TitleViewHolder {
        TextView titleView;
        RadioButton radioButton;
    }
}
