/*
 * Binds repair work orders into a paged list, showing device name, creation time, organisation,
 * content and initiator contact. A status badge is chosen from the data state, and tvAddress is
 * always blanked. Taps on llItem reach the adapter's child-click listener.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;

public class RepairAdapter extends BasePagingQuickRecycleAdapter<DeviceRepairVO> {

    public RepairAdapter() {
        super(R.layout.listitem_waiting_repair);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceRepairVO item) {

        // The creation time is formatted with DateUtil.dateTimeFormat. The call is not guarded, so
        // getCreateTime must return a value the formatter accepts.
        helper.setText(R.id.tvDeviceName, item.getDeviceName())
                .setText(R.id.tvDate,DateUtil.dateTimeFormat.format(item.getCreateTime()))
                .setText(R.id.tvOrgName,item.getOrgName())
                .setText(R.id.tvReportContent,item.getWorkContent())
                .setText(R.id.tvAssignorName,item.getInitiatorName())
                .setText(R.id.tvAssignorPhone,item.getInitiatorPhone())
                .setText(R.id.tvAddress,"");

        // Codes map to labels and badges: 0 is awaiting dispatch in red, 11 is awaiting repair and
        // 1 is under repair in yellow, 31 is awaiting verification in blue, and 3, 21 and 2 are
        // green. Any other code leaves the label and background the reused row already had.
        if (item.getDataState()==0) {

            helper.setText(R.id.tvDataState,"待派工");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_red_radius50);

        } else if (item.getDataState()==11) {

            helper.setText(R.id.tvDataState,"待维修");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_yell_radius50);

        } else if (item.getDataState()==1) {

            helper.setText(R.id.tvDataState,"维修中");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_yell_radius50);

        }else if (item.getDataState()==31) {

            helper.setText(R.id.tvDataState,"待验证");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_blue_radius50);

        } else if (item.getDataState()==3) {

            helper.setText(R.id.tvDataState,"待审核");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_green_radius50);

        }else if (item.getDataState()==21) {

            helper.setText(R.id.tvDataState,"待评价");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_green_radius50);

        }else if (item.getDataState()==2) {

            helper.setText(R.id.tvDataState,"已完成");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_green_radius50);
        }

        // Registered on every bind so each row's llItem reports its position to the child-click
        // listener.
        helper.addOnClickListener(R.id.llItem);
    }

}
