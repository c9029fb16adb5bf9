/*
 * Binds transformers to clickable rows with name, voltage ratio, rated capacity in KVA, and an
 * icon picked from the device type.
 */
package com.calratro.iot.maintenance.activity.home.monitor.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePageQuickAdapter;
import com.calratro.iot.maintenance.vo.ElecTransformerVO;

public class ElecMonitorTransformerAdapter extends BasePageQuickAdapter<ElecTransformerVO, BaseViewHolder> {

    public ElecMonitorTransformerAdapter(int page) {
        super(R.layout.recycler_item_elec_monitor_transfomer);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ElecTransformerVO item) {
        viewHolder.addOnClickListener(R.id.viewItem);
        viewHolder.setText(R.id.tvName, item.getName());
        viewHolder.setText(R.id.tvTransformationRatio, "电压变比：" + item.getVoltageVariation());
        // Capacity is followed by "KVA" with no space, so 630 shows as "额定容量：630KVA".
        viewHolder.setText(R.id.tvRatedCapacity, "额定容量：" + item.getRatedCapacity() + "KVA");
        // Only an exact match of this type name gets the dry-type icon; any other name, null
        // included, gets the oil-type icon.
        if ("干式变压器".equals(item.getDeviceTypeName())) {
            viewHolder.setImageResource(R.id.ivTransformer, R.drawable.ic_smart_elec_transformer_dry);
        } else {
            viewHolder.setImageResource(R.id.ivTransformer, R.drawable.ic_smart_elec_transformer_oil);
        }
    }
}
