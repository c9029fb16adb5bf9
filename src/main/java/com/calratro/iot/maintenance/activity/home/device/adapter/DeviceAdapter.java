/*
 * Binds each DevicePart2VO to an item_device row through the quick-adapter base, filling five text
 * fields; the tvInstallPlace view receives the state name.
 */
package com.calratro.iot.maintenance.activity.home.device.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePageQuickAdapter;
import com.calratro.iot.maintenance.vo.DevicePart2VO;

public class DeviceAdapter extends BasePageQuickAdapter<DevicePart2VO, BaseViewHolder> {

    public DeviceAdapter() {
        super(R.layout.item_device);
    }

    @Override
    protected void convert(BaseViewHolder holder, DevicePart2VO deviceVO) {
        holder.setText(R.id.tvPressNum, deviceVO.getName())
                .setText(R.id.tv_sid, deviceVO.getProductNum())
                .setText(R.id.tvInstallPlace, deviceVO.getStateName())
                .setText(R.id.tvFacilities, deviceVO.getDeviceName())
                .setText(R.id.tvModel, deviceVO.getModel());
        // Registering the itemView child sends its taps to the adapter's child-click listener, so
        // rows need no listener of their own.
        holder.addOnClickListener(R.id.itemView);
    }
}
