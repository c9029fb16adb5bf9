/*
 * Binds one mixed list of work items in three layouts: repair orders, patrol tasks and maintenance
 * summaries. The constructor ties view types 0, 1 and 2 to their layouts. convert casts each item
 * to the value class for that type, so an item's getItemType must agree with its actual class or
 * the cast fails. Status codes become a Chinese label on a colored pill background.
 */
package com.calratro.iot.maintenance.fragment.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.UserMaintenanceInfoVo;
import com.calratro.iot.maintenance.vo.UserPatrolInfoVo;
import com.calratro.iot.maintenance.vo.UserRepairInfoListVo;

import java.util.List;

public class OrderManagementAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public OrderManagementAdapter(List<MultiItemEntity> data) {
        super(data);
        // These type numbers are the same ones switched on in convert; adding a type needs both a
        // layout here and a case there.
        addItemType(0, R.layout.listitem_waiting_repair);
        addItemType(1, R.layout.listitem_inspection_task);
        addItemType(2, R.layout.listitem_maintenance);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The holder's view type, not a check on the item itself, chooses both the branch and the
        // cast.
        switch (helper.getItemViewType()) {
            case 0://待报修
                UserRepairInfoListVo repairInfo = (UserRepairInfoListVo) item;
                // Dates go through the shared dateTimeFormat, and the address field is always
                // cleared for repair rows.
                helper.setText(R.id.tvDeviceName, repairInfo.getDeviceName())
                        .setText(R.id.tvDate, DateUtil.dateTimeFormat.format(repairInfo.getCreateTime()))
                        .setText(R.id.tvOrgName, repairInfo.getOrgName())
                        .setText(R.id.tvReportContent, repairInfo.getReportContent())
                        .setText(R.id.tvAssignorName, repairInfo.getReportUser())
                        .setText(R.id.tvAssignorPhone, repairInfo.getReportUserPhone())
                        .setText(R.id.tvAddress, "");

                // Repair dataState codes map to labels as follows: 0 awaiting dispatch, 11
                // awaiting repair, 1 under repair, 31 awaiting verification, 3 awaiting review, 21
                // awaiting rating, 2 finished. Any other code sets neither text nor background, so
                // the pill keeps what the layout or a recycled row last showed.
                if (repairInfo.getDataState() == 0) {
                    helper.setText(R.id.tvDataState, "待派工");
                    helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_red_radius50);
                } else if (repairInfo.getDataState() == 11) {
                    helper.setText(R.id.tvDataState, "待维修");
                    helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_yell_radius50);
                } else if (repairInfo.getDataState() == 1) {
                    helper.setText(R.id.tvDataState, "维修中");
                    helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_yell_radius50);
                } else if (repairInfo.getDataState() == 31) {
                    helper.setText(R.id.tvDataState, "待验证");
                    helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_blue_radius50);
                }else if (repairInfo.getDataState() == 3) {
                    helper.setText(R.id.tvDataState, "待审核");
                    helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_qing_radius50);
                }else if (repairInfo.getDataState() == 21) {
                    helper.setText(R.id.tvDataState, "待评价");
                    helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_red2_radius50);
                }else if (repairInfo.getDataState() == 2) {
                    helper.setText(R.id.tvDataState, "已完成");
                    helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_blue_radius50);
                }
                break;
            case 1://巡检
                UserPatrolInfoVo patrolInfo = (UserPatrolInfoVo) item;
                // The device count reads patrolled over total points, so 3 patrolled of 10 points
                // shows 设备数 3/10.
                helper.setText(R.id.tvName, patrolInfo.getPlanName())
                        .setText(R.id.tvPlanPeriodTypeName, patrolInfo.getPlanPeriodTypeName())
                        .setText(R.id.tvOrgName, patrolInfo.getOrgName())
                        .setText(R.id.tvBeginTime, DateUtil.dateTimeFormat.format(patrolInfo.getBeginTime()))
                        .setText(R.id.tvEndTime, DateUtil.dateTimeFormat.format(patrolInfo.getEndTime()))
                        .setText(R.id.tvDevice, "设备数 " + patrolInfo.getPatrolledCount() + "/"
                                + patrolInfo.getPointCount());
                // Patrol state 0 is in progress and 1 is finished; every other value is shown as
                // overdue.
                if (patrolInfo.getState() == 0) {
                    helper.setText(R.id.tvDataState, "进行中");
                    helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_yell_radius50);
                } else if (patrolInfo.getState() == 1) {
                    helper.setText(R.id.tvDataState, "巡查完成");
                    helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_qing_radius50);
                } else {
                    helper.setText(R.id.tvDataState, "已超期");
                    helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_red2_radius50);
                }
                break;
            case 2://维护
                UserMaintenanceInfoVo maintenanceInfo = (UserMaintenanceInfoVo) item;
                // Total and complete are turned into text by appending an empty string; percent is
                // shown exactly as the getter returns it.
                helper.setText(R.id.tvOrgName, maintenanceInfo.getOrgName())
                        .setText(R.id.tvTotal, maintenanceInfo.getTotal() + "")
                        .setText(R.id.tvComplete, maintenanceInfo.getComplete() + "")
                        .setText(R.id.tvPercent, maintenanceInfo.getPercent());
                break;
        }
    }
}
