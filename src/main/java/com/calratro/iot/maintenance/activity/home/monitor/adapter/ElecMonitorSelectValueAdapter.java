/*
 * Binds measure points to selectable rows showing the name, the value joined directly to its unit,
 * and a check mark for selected items, with the whole row clickable.
 */
package com.calratro.iot.maintenance.activity.home.monitor.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.MeasurePointVO;

public class ElecMonitorSelectValueAdapter extends BaseQuickAdapter<MeasurePointVO, BaseViewHolder> {

    public ElecMonitorSelectValueAdapter(int page) {
        super(R.layout.recycler_item_elec_monitor_select_value);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MeasurePointVO item) {
        viewHolder.addOnClickListener(R.id.viewItem);
        viewHolder.setText(R.id.tvName, item.getName());
        // Value and unit are concatenated with no separator, so "220" and "V" show as "220V".
        viewHolder.setText(R.id.tvValue, item.getValue() + item.getUnit());
        ImageView ivChecked = viewHolder.getView(R.id.ivChecked);
        // Both branches set visibility because recycled rows keep whatever the previous item left.
        if (item.isSelected()) {
            ivChecked.setVisibility(View.VISIBLE);
        } else {
            ivChecked.setVisibility(View.GONE);
        }
    }
}
