/*
 * Binds camera monitor entries to item_video rows by showing each entry's name and registering the
 * row view for child clicks, so taps reach the host screen's item-child listener.
 */
package com.calratro.iot.maintenance.activity.home.video.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePageQuickAdapter;
import com.calratro.iot.maintenance.vo.CameraMonitorVO;

/**
 * <p>
 * 视频列表
 * </p>
 *
 */
public class VideoAdapter extends BasePageQuickAdapter<CameraMonitorVO, BaseViewHolder> {

    public VideoAdapter() {
        super(R.layout.item_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, CameraMonitorVO item) {
        helper.setText(R.id.tvName, item.getName());
        helper.addOnClickListener(R.id.itemView);
    }

}
