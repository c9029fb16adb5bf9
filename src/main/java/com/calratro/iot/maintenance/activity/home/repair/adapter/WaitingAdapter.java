/*
 * Lists pending work orders in a paged list, using the same row layout as the repair lists but
 * picking the badge from the state field. Orders of type "4" are marked with img_q. Both the whole
 * row and the device name report taps to the child-click listener, which can tell them apart by
 * view id.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;

/**
 * 待处理
 *
 */

public class WaitingAdapter extends BasePagingQuickRecycleAdapter<DeviceRepairVO> {

    public WaitingAdapter() {
        super(R.layout.listitem_waiting_repair);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceRepairVO item) {

        helper.setText(R.id.tvDeviceName, item.getDeviceName())
                .setText(R.id.tvDate,DateUtil.dateTimeFormat.format(item.getCreateTime()))
                .setText(R.id.tvOrgName,item.getOrgName())
                .setText(R.id.tvReportContent,item.getWorkContent())
                .setText(R.id.tvAssignorName,item.getInitiatorName())
                .setText(R.id.tvAssignorPhone,item.getInitiatorPhone())
                .setText(R.id.tvAddress,"");

        // 0 is awaiting dispatch in red, 1 is pending and 2 is in progress in yellow, 3 is
        // awaiting review in blue, and 100 is done with bg_qing_radius50. Any other state keeps
        // the recycled row's previous label and background.
        if (item.getState()==0) {

            helper.setText(R.id.tvDataState,"待派工");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_red_radius50);

        } else if (item.getState()==1) {

            helper.setText(R.id.tvDataState,"待处理");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_yell_radius50);

        } else if (item.getState()==2) {

            helper.setText(R.id.tvDataState,"处理中");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_yell_radius50);

        }else if (item.getState()==3) {

            helper.setText(R.id.tvDataState,"待审核");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_blue_radius50);

        } else if (item.getState()==100) {

            helper.setText(R.id.tvDataState,"已完成");
            helper.setBackgroundRes(R.id.llDataState,R.drawable.bg_qing_radius50);

        }

        // The constant comes first, so a null order type simply counts as not "4" and hides img_q.
        if("4".equals(item.getWorkOrderType())){
            helper.setGone(R.id.img_q, true);
        }else{
            helper.setGone(R.id.img_q, false);
        }

        helper.addOnClickListener(R.id.llItem);
        // A second click target on the same row; the listener receives the same position but a
        // different view id.
        helper.addOnClickListener(R.id.tvDeviceName);
    }

}
