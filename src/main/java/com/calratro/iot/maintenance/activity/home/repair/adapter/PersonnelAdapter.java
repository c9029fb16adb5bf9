/*
 * Lists people by name in a paged list and highlights those flagged as selected with a visible
 * check image and blue text. Taps on llItem go to the adapter's child-click listener, and the
 * selection flag itself lives on each PersonVO.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.vo.PersonVO;

public class PersonnelAdapter extends BasePagingQuickRecycleAdapter<PersonVO> {

    public PersonnelAdapter() {
        super(R.layout.listitem_person);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonVO item) {

        helper.addOnClickListener(R.id.llItem);

        TextView tvName = (TextView) helper.getView(R.id.tvName);
        ImageView img = (ImageView) helper.getView(R.id.iv_image);

        tvName.setText(item.getName());

        // Both branches set visibility and colour, so a recycled row never keeps the previous
        // person's highlight.
        if (item.isSelect()) {
            img.setVisibility(View.VISIBLE);
            tvName.setTextColor(Color.parseColor("#128BF5"));
        }else{
            img.setVisibility(View.GONE);
            tvName.setTextColor(Color.parseColor("#333333"));
        }

    }
}
