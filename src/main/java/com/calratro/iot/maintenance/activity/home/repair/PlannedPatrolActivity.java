/*
 * Reuses the paged, pull-to-refresh work-order list of RepairAllOrderActivity and changes only
 * three hooks: the toolbar title, the row adapter and the query parameters. The parent calls
 * createParams on every page load, so every refresh and load-more request carries workOrderType
 * "3". Refreshing, paging and opening an order's details work exactly as in the parent.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.repair.adapter.holder.PlanTaskAdapter;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.params.DeviceRepairParams;

/**
 * 计划检修：工单类型为“计划检修”（workOrderType 3）的维修工单，点击进入工单详情
 */
public class PlannedPatrolActivity extends RepairAllOrderActivity {

    /** 工单类型：1临修，2抢修，3计划检修，4返修 */
    private static final String PLANNED_REPAIR_TYPE = "3";

    @Override
    protected int getTitleRes() {
        return R.string.sa_title_planned_patrol;
    }

    @Override
    protected BasePagingQuickRecycleAdapter<DeviceRepairVO> createAdapter() {
        return new PlanTaskAdapter();
    }

    @Override
    protected DeviceRepairParams createParams() {
        // A new params object is built on each call because the parent writes the page, the page
        // size and the org onto it before every request.
        PlannedRepairParams params = new PlannedRepairParams();
        params.setWorkOrderType(PLANNED_REPAIR_TYPE);
        return params;
    }

    /** 工单查询条件，加上工单类型 */
    public static class PlannedRepairParams extends DeviceRepairParams {

        private String workOrderType;

        public String getWorkOrderType() {
            return workOrderType;
        }

        public void setWorkOrderType(String workOrderType) {
            this.workOrderType = workOrderType;
        }
    }
}
