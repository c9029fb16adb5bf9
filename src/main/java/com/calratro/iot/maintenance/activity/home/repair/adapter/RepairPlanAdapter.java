/*
 * Lists repair plans in a paged list with device type name, fault type and fault signs on each
 * row.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.vo.RepairPlanVo;

/**
 * 抢修方案
 *
 */

public class RepairPlanAdapter extends BasePagingQuickRecycleAdapter<RepairPlanVo> {

    public RepairPlanAdapter() {
        super(R.layout.listitem_repair_plan);
    }

    @Override
    protected void convert(BaseViewHolder helper, RepairPlanVo item) {

        helper.setText(R.id.tvDeviceTypeName,item.getDeviceTypeName())
                .setText(R.id.tvFaultType,item.getFaultType())
                .setText(R.id.tvFaultSigns,item.getFaultSigns());
        // Registered on every bind so each row's llItem reports its position to the adapter's
        // child-click listener.
        helper.addOnClickListener(R.id.llItem);

    }
}
