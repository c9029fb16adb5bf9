/*
 * Shows a paged list of projects in which at most one row is expanded to show work-order counts.
 * selectedPosition picks the expanded row, and orderStats holds a JSON object of counts for it.
 * Both setters rebind every row, and convert reads them to choose the arrow icon, show or hide the
 * info block and fill the counts. Clicks on parts of a row are only registered here; whoever
 * listens for child clicks handles them.
 */
package com.calratro.iot.maintenance.fragment.adapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.vo.DepartmentsVo;

/**
 * 项目列表适配器
 */
public class ProjectListAdapter extends BasePagingQuickRecycleAdapter<DepartmentsVo> {
    /**
     * -1 means no row is expanded, because adapter positions start at 0.
     */
    private int selectedPosition = -1;
    /**
     * One stats string serves the whole adapter and is drawn only in the selected row, so it
     * belongs to the project at selectedPosition.
     */
    private String orderStats = null;

    public ProjectListAdapter() {
        super(R.layout.item_project_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartmentsVo item) {
        if (helper.getAdapterPosition() == selectedPosition) {
            helper.setGone(R.id.llOrgInfo, true);
            helper.setImageResource(R.id.ivOpen, R.drawable.ic_keyboard_arrow_up_black_40dp);
            // A null stats string, or the empty object {}, skips parsing and leaves the count
            // fields as they were last bound.
            if (orderStats != null && !"{}".equals(orderStats)) {
                JSONObject orderStatsObject = JSON.parseObject(orderStats);
                // The keys all, overdue and 0 to 3 are read as strings; a missing key gives null
                // text.
                String all = orderStatsObject.getString("all");// 工单总数
                String overdue = orderStatsObject.getString("overdue");// 超期数
                String wait0 = orderStatsObject.getString("0");// 待接单数
                String wait1 = orderStatsObject.getString("1");// 待处理数
                String wait2 = orderStatsObject.getString("2");// 处理中数
                String wait3 = orderStatsObject.getString("3");// 待审核数
                helper.setText(R.id.tvOrderTotal, all);
                helper.setText(R.id.tvChaoQi, overdue);
                helper.setText(R.id.tvDaiJieDan, wait0);
                helper.setText(R.id.tvDaiChuLi, wait1);
                helper.setText(R.id.tvChuLiZhong, wait2);
                helper.setText(R.id.tvDaiShenHe, wait3);
            }
        } else {
            helper.setGone(R.id.llOrgInfo, false);
            helper.setImageResource(R.id.ivOpen, R.drawable.ic_keyboard_arrow_down_black_40dp);
        }
        helper.setText(R.id.tvProjectName, item.getName())
                .setText(R.id.tvSuperiorUnitName, item.getSuperiorDepName())
                .setText(R.id.tvAddress, item.getAddress())
                .setText(R.id.tvLeader, item.getLeader())
                .setText(R.id.tvLeaderPhone, item.getLeaderPhone());

        helper.addOnClickListener(R.id.llProject)
                .addOnClickListener(R.id.llShiShiJianCe)
                .addOnClickListener(R.id.llZhuangZhi)
                .addOnClickListener(R.id.llShiPin)
                .addOnClickListener(R.id.llBuWei);

        helper.addOnClickListener(R.id.ivOpen)
                .addOnClickListener(R.id.tvOrderTotal)
                .addOnClickListener(R.id.tvChaoQi)
                .addOnClickListener(R.id.tvDaiJieDan)
                .addOnClickListener(R.id.tvDaiChuLi)
                .addOnClickListener(R.id.tvChuLiZhong)
                .addOnClickListener(R.id.tvDaiShenHe);
    }

    /**
     * Calling this and then setOrderStats rebinds the list twice.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getOrderStats() {
        return orderStats;
    }

    public void setOrderStats(String orderStats) {
        this.orderStats = orderStats;
        notifyDataSetChanged();
    }
}
