/*
 * Renders each DevicesVo as a list row. The row's name, device type name and server state name are
 * set as plain text. The comma-separated main types string is split into tags, and each tag is
 * shown in an AutoFlowLayout. Every tag view is inflated from the context given to the
 * constructor.
 */
package com.calratro.iot.maintenance.activity.home.company.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.DevicesVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表适配器
 */
public class AuthorizeDeviceAdapter extends BaseQuickAdapter<DevicesVo, BaseViewHolder> {
    
    /**
     * Kept only so that convert can inflate the tag views.
     */
    private Context mContext;
    
    public AuthorizeDeviceAdapter(Context context) {
        super(R.layout.listitem_authorize_device);
        this.mContext = context;
    }
    
    /*
     * (non-Javadoc)
     * @see com.chad.library.adapter.base.BaseQuickAdapter#convert(com.chad.library.adapter.base.BaseViewHolder,
     * java.lang.Object)
     */
    @Override
    protected void convert(BaseViewHolder helper, DevicesVo item) {
        helper.setText(R.id.tvName, item.getName())
        .setText(R.id.tvDeviceTypeName, item.getDeviceTypeName())
        .setText(R.id.tvServerStateName, item.getServerStateName());
        
        AutoFlowLayout mSortListLayout = helper.getView(R.id.autoflowlayout);
        final List<String> list = new ArrayList<>();
        // A null or empty main types string leaves the list empty, so the flow layout gets an
        // adapter with no tags. For example, "a,b" gives the tags "a" and "b", while "a,,b" gives
        // an empty tag between them.
        if (!TextUtils.isEmpty(item.getMainTypes())) {
            String[] dicValues = item.getMainTypes().split(",");
            if (dicValues != null) {
                list.addAll(Arrays.asList(dicValues));
            }
        }
        // A new FlowAdapter is set on every bind. This means a recycled row shows only the current
        // item's tags.
        mSortListLayout.setAdapter(new FlowAdapter<String>(list) {
            @Override
            public View getView(int position) {
                View contentView = LayoutInflater.from(AuthorizeDeviceAdapter.this.mContext).inflate(R.layout.item_flow_standards, null);
                ((TextView) contentView.findViewById(R.id.tv_attr_tag)).setText(list.get(position));
                return contentView;
            }
        });
    }
    
}
