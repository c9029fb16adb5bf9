/*
 * Binds circuit items (ElecTransformerVO) to rows with a clickable row and camera icon, showing
 * the camera icon only when the item has an HD HLS address.
 */
package com.calratro.iot.maintenance.activity.home.monitor.adapter;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePageQuickAdapter;
import com.calratro.iot.maintenance.vo.ElecTransformerVO;

public class ElecMonitorCircuitsAdapter extends BasePageQuickAdapter<ElecTransformerVO, BaseViewHolder> {

    public ElecMonitorCircuitsAdapter(int page) {
        super(R.layout.recycler_item_elec_monitor_circuits);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ElecTransformerVO item) {
        viewHolder.addOnClickListener(R.id.viewItem)
                .addOnClickListener(R.id.ivCamera);
        viewHolder.setText(R.id.tvName, item.getName());
        // setGone's second argument is visibility, so a blank HD address hides the camera icon and
        // any other address shows it.
        if(StringUtils.isBlank(item.getHlsHdAddr())) {
            viewHolder.setGone(R.id.ivCamera, false);
        } else {
            viewHolder.setGone(R.id.ivCamera, true);
        }
    }
}
