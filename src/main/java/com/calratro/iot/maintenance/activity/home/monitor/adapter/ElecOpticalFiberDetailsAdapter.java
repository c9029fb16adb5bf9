/*
 * Binds optical fiber readings to rows showing the name and the value joined to its unit.
 */
package com.calratro.iot.maintenance.activity.home.monitor.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePageQuickAdapter;
import com.calratro.iot.maintenance.vo.OpticalFiberVo;

public class ElecOpticalFiberDetailsAdapter extends  BasePageQuickAdapter<OpticalFiberVo, BaseViewHolder>{

    public ElecOpticalFiberDetailsAdapter(int page) {
        super(R.layout.optical_fiber_details_item);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, OpticalFiberVo item) {
        viewHolder.setText(R.id.tv_optical_fiber_item_name,item.getName());
        // Value and unit are concatenated with no separator, so "35" and "℃" show as "35℃".
        viewHolder.setText(R.id.tv_optical_fiber_item_value,item.getValue() + item.getUnit());
    }


}
