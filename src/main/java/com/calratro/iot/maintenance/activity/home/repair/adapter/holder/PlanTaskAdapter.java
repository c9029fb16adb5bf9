/*
 * Paged list adapter for repair records: each row shows device, creation time, organisation,
 * reported content and reporter, plus a coloured status badge chosen from the record's data state.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter.holder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;

/**
 * 明细列表
 */
public class PlanTaskAdapter extends BasePagingQuickRecycleAdapter<DeviceRepairVO> {
    public PlanTaskAdapter() {
        super(R.layout.listitem_plan_task);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceRepairVO item) {
        helper.setText(R.id.tvDeviceName, item.getDeviceName())
                .setText(R.id.tvDate, DateUtil.dateTimeFormat.format(item.getCreateTime()))
                .setText(R.id.tvOrgName, item.getOrgName())
                .setText(R.id.tvReportContent, item.getReportContent())
                .setText(R.id.tvAssignorName, item.getReportUser())
                .setText(R.id.tvAddress, "");
        // State codes map to labels and badges: 0 awaiting dispatch (red), 11 awaiting repair and
        // 1 under repair (yellow), 31 awaiting verification and 2 completed (blue), 3 awaiting
        // review, 21 awaiting evaluation. Any other code sets neither label nor badge, so a
        // recycled row keeps what it last showed.
        if (item.getDataState() == 0) {
            helper.setText(R.id.tvDataState, "待派工");
            helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_red_radius50);
        } else if (item.getDataState() == 11) {
            helper.setText(R.id.tvDataState, "待维修");
            helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_yell_radius50);
        } else if (item.getDataState() == 1) {
            helper.setText(R.id.tvDataState, "维修中");
            helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_yell_radius50);
        } else if (item.getDataState() == 31) {
            helper.setText(R.id.tvDataState, "待验证");
            helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_blue_radius50);
        } else if (item.getDataState() == 3) {
            helper.setText(R.id.tvDataState, "待审核");
            helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_qing_radius50);
        } else if (item.getDataState() == 21) {
            helper.setText(R.id.tvDataState, "待评价");
            helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_red2_radius50);
        } else if (item.getDataState() == 2) {
            helper.setText(R.id.tvDataState, "已完成");
            helper.setBackgroundRes(R.id.llDataState, R.drawable.bg_blue_radius50);
        }

        // Taps on the row container are reported through the adapter's item-child click listener,
        // not through a listener set here.
        helper.addOnClickListener(R.id.llItem);
    }
}
