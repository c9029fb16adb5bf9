/*
 * Binds each repair record to one row of the work-order overview list. Device, creation time,
 * organization, work content and initiator contact go into text views, and the numeric state picks
 * a status label and a rounded badge background. The row container is registered as a child click
 * target, so the hosting screen's item-child click listener receives taps on it.
 */
package com.calratro.iot.maintenance.activity.home.wordorder.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePageQuickAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;

public class WorkOrderOverviewAdapter extends BasePageQuickAdapter<DeviceRepairVO, BaseViewHolder> {

    public WorkOrderOverviewAdapter() {
        // Every row inflates this single layout resource.
        super(R.layout.item_work_order_overview);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceRepairVO item) {
        helper.addOnClickListener(R.id.llItem);
        // The device name goes into the view whose id names a plan; the creation time is rendered
        // through the shared date-time formatter.
        helper.setText(R.id.tvPlanName, item.getDeviceName())
                .setText(R.id.tvTime, DateUtil.dateTimeFormat.format(item.getCreateTime()))
                .setText(R.id.tvOrgName, item.getOrgName())
                .setText(R.id.tvOrderContent,item.getWorkContent())
                .setText(R.id.tvUser, item.getInitiatorName())
                .setText(R.id.tvUserPhone, item.getInitiatorPhone());
        // States 1 and 2 share the yellow badge, and states 3 and 100 share the blue one; for
        // example, state 2 shows 处理中 (in progress) on yellow. Any other value sets neither label
        // nor background.
        if (item.getState() == 0){
            helper.setText(R.id.tvOrderState, "待派工");
            helper.setBackgroundRes(R.id.llPlanState, R.drawable.bg_red_radius50);

        }else if(item.getState() == 1){
            helper.setText(R.id.tvOrderState, "待处理");
            helper.setBackgroundRes(R.id.llPlanState, R.drawable.bg_yell_radius50);

        }else if(item.getState() == 2){
            helper.setText(R.id.tvOrderState, "处理中");
            helper.setBackgroundRes(R.id.llPlanState, R.drawable.bg_yell_radius50);

        }else if(item.getState() == 3){
            helper.setText(R.id.tvOrderState, "待审核");
            helper.setBackgroundRes(R.id.llPlanState, R.drawable.bg_blue_radius50);

        }else if(item.getState() == 100){
            helper.setText(R.id.tvOrderState, "已完成");
            helper.setBackgroundRes(R.id.llPlanState, R.drawable.bg_blue_radius50);

        }
    }
}
