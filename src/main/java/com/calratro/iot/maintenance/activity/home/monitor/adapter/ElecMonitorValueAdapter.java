/*
 * Binds measure points to rows with name, value and unit in separate views and a check mark for
 * selected items.
 */
package com.calratro.iot.maintenance.activity.home.monitor.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.MeasurePointVO;

public class ElecMonitorValueAdapter extends BaseQuickAdapter<MeasurePointVO, BaseViewHolder> {

    public ElecMonitorValueAdapter(int page) {
        super(R.layout.recycler_item_elec_monitor_value);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MeasurePointVO item) {
        viewHolder.setText(R.id.tvName, item.getName());
        // A null unit is swapped for an empty string before it is shown.
        String unit = item.getUnit() == null ? "" : item.getUnit();
        viewHolder.setText(R.id.tvValue, item.getValue());
        viewHolder.setText(R.id.tvUnit, unit);
        // Both branches set visibility so recycled rows do not keep an old check mark.
        ImageView ivChecked = viewHolder.getView(R.id.ivChecked);
        if(item.isSelected()){
            ivChecked.setVisibility(View.VISIBLE);
        } else {
            ivChecked.setVisibility(View.GONE);
        }
        // Unlike the other adapters, the click is registered on llItem rather than viewItem.
        viewHolder.addOnClickListener(R.id.llItem);

    }
}
