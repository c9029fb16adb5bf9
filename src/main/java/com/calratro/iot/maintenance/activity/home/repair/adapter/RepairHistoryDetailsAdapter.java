/*
 * Lists the steps of a repair history with name, user and formatted time, treating the last row
 * differently for lastView.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.HistoryVo;

/**
 * 抢修历史记录
 *
 */

public class RepairHistoryDetailsAdapter extends BaseQuickAdapter<HistoryVo, BaseViewHolder> {

    public RepairHistoryDetailsAdapter() {
        super(R.layout.listitem_repair_history_details);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryVo item) {
        // The final position hides lastView but keeps its space (INVISIBLE). Every other row makes
        // it visible, since setGone with true means visible.
        if (helper.getAdapterPosition()==(getData().size()-1)) {
            helper.getView(R.id.lastView).setVisibility(View.INVISIBLE);
        }else {
            helper.setGone(R.id.lastView, true);
        }
        helper.setText(R.id.tvName,item.getName()).setText(R.id.tvUserName,item.getUserName());

        String time = "";
        // Any failure while formatting, such as a missing time, leaves the time blank instead of
        // stopping the bind.
        try {
            time = DateUtil.dateTimeFormat.format(item.getTime());
        }catch (Exception e){
        }

        helper.setText(R.id.tvTime, time);
    }
}
