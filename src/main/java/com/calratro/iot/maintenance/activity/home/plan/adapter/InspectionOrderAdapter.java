/*
 * Binds each device of a paged list to a row showing its name and install place behind fixed
 * labels, and registers the row container so its taps reach the adapter's child-click listener.
 */
package com.calratro.iot.maintenance.activity.home.plan.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.vo.DeviceVO;

/**
 * 巡检工单适配器
 */
public class InspectionOrderAdapter extends BasePagingQuickRecycleAdapter<DeviceVO>{
    public InspectionOrderAdapter(){
        super(R.layout.listitem_inspection_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceVO item){
        helper.setText(R.id.tvTitle, "设备名称：" + item.getName())
                .setText(R.id.tvContent, "设备位置：" + item.getInstallPlace());
        helper.addOnClickListener(R.id.llItem);
    }

}
