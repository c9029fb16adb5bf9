/*
 * Binds each person row of a paged list by showing the item's name, registering the row container
 * for child-click callbacks, and styling the row from the item's select flag.
 */
package com.calratro.iot.maintenance.widget.popup;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.vo.RushCommonVO;

public class CustomRushAdapter extends BasePagingQuickRecycleAdapter<RushCommonVO> {

    public CustomRushAdapter() {
        super(R.layout.listitem_person);
    }

    @Override
    protected void convert(BaseViewHolder helper, RushCommonVO item) {
        helper.addOnClickListener(R.id.llItem);
        TextView tvName = helper.getView(R.id.tvName);
        ImageView imageView = helper.getView(R.id.iv_image);
        tvName.setText(item.getName());
        // Selected rows show the image in the highlight color and other rows hide it with GONE in
        // the plain color; both branches set both states, so a reused row never keeps a stale
        // style.
        if (item.isSelect()) {
            imageView.setVisibility(View.VISIBLE);
            tvName.setTextColor(Color.parseColor("#128BF5"));
        } else {
            imageView.setVisibility(View.GONE);
            tvName.setTextColor(Color.parseColor("#333333"));
        }
    }
}
