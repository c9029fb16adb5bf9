/*
 * Lists repair staff names in a paged list; the mode given at construction decides, for every row,
 * whether img appears.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;

/**
 * 抢修人员
 *
 */
public class RepairPersonnelAdapter extends BasePagingQuickRecycleAdapter<String> {

    private int mode = 0;

    public RepairPersonnelAdapter(int mode) {
        super(R.layout.listitem_person_repair);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        helper.addOnClickListener(R.id.llItem);
        helper.setText(R.id.tvName, item);

        // Mode 1 shows img on each row; any other mode hides it. Both branches are set so recycled
        // rows stay consistent.
        if (mode == 1) {
            helper.setGone(R.id.img, true);
        }else{
            helper.setGone(R.id.img, false);
        }

    }
}
