/*
 * Binds switch rooms to clickable name-only rows, reusing the circuits row layout.
 */
package com.calratro.iot.maintenance.activity.home.monitor.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePageQuickAdapter;
import com.calratro.iot.maintenance.vo.SwitchroomVO;

public class ElecMonitorSwitchRoomAdapter extends BasePageQuickAdapter<SwitchroomVO, BaseViewHolder> {

    public ElecMonitorSwitchRoomAdapter(int page) {
        super(R.layout.recycler_item_elec_monitor_circuits);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, SwitchroomVO item) {
        // Clicks on the row reach the adapter's child-click listener.
        viewHolder.addOnClickListener(R.id.viewItem);
        viewHolder.setText(R.id.tvName, item.getName());
    }
}
