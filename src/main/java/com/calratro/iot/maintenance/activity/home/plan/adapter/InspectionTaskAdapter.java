/*
 * Binds inspection-task records to rows showing plan name, period type, organisation, start and
 * end time, device progress and a state badge, and makes the row container clickable.
 */
package com.calratro.iot.maintenance.activity.home.plan.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.PlanRecordsVo;

/**
 * 巡检任务列表适配器
 */
public class InspectionTaskAdapter extends BasePagingQuickRecycleAdapter<PlanRecordsVo>{
    public InspectionTaskAdapter(){
        super(R.layout.listitem_inspection_task);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanRecordsVo item){
        String beginTime = "";
        String endTime = "";
        // Times arrive as numeric strings; any parse or format failure, including a null value,
        // leaves that field blank instead of failing the row.
        try{
            beginTime = DateUtil.formatDateTime(Long.valueOf(item.getBeginTime()));
        }catch(Exception e){
        }
        try{
            endTime = DateUtil.formatDateTime(Long.valueOf(item.getEndTime()));
        }catch(Exception e){
        }
        String tvDevice = "设备数";
        // Progress reads patrolled over total, so 3 patrolled of 10 points gives 设备数 3/10.
        tvDevice += " " + item.getPatrolledCount() + "/" + item.getPointCount();
        helper.setText(R.id.tvName, item.getPlanName())
                .setText(R.id.tvPlanPeriodTypeName, item.getPlanPeriodTypeName())
                .setText(R.id.tvOrgName, item.getOrgName())
                .setText(R.id.tvBeginTime, beginTime)
                .setText(R.id.tvEndTime, endTime)
                .setText(R.id.tvDevice, tvDevice);
        // Only state 0 gets the yellow in-progress badge; every other value counts as finished and
        // gets the green badge.
        if (item.getState() == 0) {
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
