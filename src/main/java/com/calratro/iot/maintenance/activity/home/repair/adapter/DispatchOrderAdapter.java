/*
 * Lists users by name for dispatch and marks one row as chosen. The owner stores the chosen
 * adapter position with setSelectedPosition, which redraws every row so that only the matching row
 * shows iv_image.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.UsersRepairVo;

/**
 * 派工
 *
 */

public class DispatchOrderAdapter extends BaseQuickAdapter<UsersRepairVo, BaseViewHolder> {

    /**
     * -1 matches no row position, so no row is marked until a position is set.
     */
    int selectedPosition = -1;

    public DispatchOrderAdapter() {
        super(R.layout.listitem_dispatch_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, UsersRepairVo item) {

        helper.setText(R.id.tvUserName,item.getName());
        // setGone with true makes the view visible and false makes it gone, so both branches are
        // needed to clear the mark on recycled rows.
        if (helper.getAdapterPosition() == selectedPosition) {
            helper.setGone(R.id.iv_image,true);
        }else{
            helper.setGone(R.id.iv_image,false);
        }

        helper.addOnClickListener(R.id.rlItem);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;

        notifyDataSetChanged();
    }
}
