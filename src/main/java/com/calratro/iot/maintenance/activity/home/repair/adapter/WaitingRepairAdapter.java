/*
 * Lists work orders awaiting repair in a paged list, filling content and contact from the report
 * fields rather than the initiator fields. The badge is chosen from the data state, tvAddress is
 * always blanked, and taps on llItem go to the child-click listener.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;

/**
 * 待维修
 *
 */

public class WaitingRepairAdapter extends BasePagingQuickRecycleAdapter<DeviceRepairVO> {

    public WaitingRepairAdapter() {
        super(R.layout.listitem_waiting_repair);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceRepairVO item) {

        // The creation time is passed straight to DateUtil.dateTimeFormat, so it must be a value
        // the formatter accepts.
        helper.setText(R.id.tvDeviceName, item.getDeviceName())
                .setText(R.id.tvDate,DateUtil.dateTimeFormat.format(item.getCreateTime()))
                .setText(R.id.tvOrgName,item.getOrgName())
                .setText(R.id.tvReportContent,item.getReportContent())
                .setText(R.id.tvAssignorName,item.getReportUser())
                .setText(R.id.tvAssignorPhone,item.getReportUserPhone())
                .setText(R.id.tvAddress,"");

        // 0 is red awaiting dispatch, 11 and 1 are yellow, 31 is blue, 3 is bg_qing awaiting
        // review, 21 is bg_red2 awaiting evaluation, and 2 is blue done. Unlisted codes leave the
        // recycled row's label and background unchanged.
        if (item.getDataState()==0) {

            helper.setText(R.id.tvDataState,"待派工");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_red_radius50);

        } else if (item.getDataState()==11) {

            helper.setText(R.id.tvDataState,"待维修");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_yell_radius50);

        }else if (item.getDataState()==1) {

            helper.setText(R.id.tvDataState,"维修中");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_yell_radius50);

        }else if (item.getDataState()==31) {

            helper.setText(R.id.tvDataState,"待验证");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_blue_radius50);

        } else if (item.getDataState()==3) {

            helper.setText(R.id.tvDataState,"待审核");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_qing_radius50);

        }else if (item.getDataState()==21) {

            helper.setText(R.id.tvDataState,"待评价");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_red2_radius50);

        }else if (item.getDataState()==2) {

            helper.setText(R.id.tvDataState,"已完成");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_blue_radius50);

        }

        helper.addOnClickListener(R.id.llItem);
    }

}
