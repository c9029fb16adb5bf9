/*
 * Reuses the inspection-task row layout for maintenance tasks, showing the device name in the
 * title and the creation time as the start time.
 */
package com.calratro.iot.maintenance.activity.home.plan.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.PlanRecordsVo;

/**
 * 保养任务列表适配器
 */
public class MaintainTaskAdapter extends BasePagingQuickRecycleAdapter<PlanRecordsVo>{
    public MaintainTaskAdapter(){
        super(R.layout.listitem_inspection_task);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanRecordsVo item){
        String beginTime = "";
        try{
            // A missing or non-numeric creation time leaves the start time blank.
            beginTime = DateUtil.formatDateTime(Long.valueOf(item.getCreateTime()));
        }catch(Exception e){
        }

        // This adapter fills neither end time nor device count, so the end-time block is hidden
        // and both texts are set blank.
        helper.setGone(R.id.llEndTime,false);

        helper.setText(R.id.tvName, item.getDeviceName())
                .setText(R.id.tvPlanPeriodTypeName, item.getPlanPeriodTypeName())
                .setText(R.id.tvOrgName, item.getOrgName())
                .setText(R.id.tvBeginTime, beginTime)
                .setText(R.id.tvEndTime, "")
                .setText(R.id.tvDevice, "");
        // Reads dataState rather than state; 0 is in progress and every other value is finished.
        if (item.getDataState() == 0) {
            // 0-进行中，其余为已完成
            helper.setText(R.id.tvDataState, "进行中");
            helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_yell_radius50);
        } else {

            helper.setText(R.id.tvDataState, "已完成");
            helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_green_radius50);
        }
        helper.addOnClickListener(R.id.llItem);
    }

}
