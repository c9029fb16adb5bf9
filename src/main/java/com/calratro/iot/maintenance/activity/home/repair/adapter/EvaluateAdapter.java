/*
 * Draws a row of rating indicators whose colour depends only on one shared rating value, not on
 * the String items.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;

/**
 * 评价
 *
 */

public class EvaluateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Zero shows every row gray; any other value, including a negative one, shows every row
     * yellow.
     */
    int rating = 0;
    public EvaluateAdapter() {
        super(R.layout.listitem_evaluate);
    }

    public int getRating() {
        return rating;
    }

    /**
     * Does not refresh the list; rows change only when they are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setRating(int rating) {
        this.rating = rating;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {


        if (rating == 0) {
            helper.setImageResource(R.id.image,R.drawable.ic_ratingbar_indicator_gray);
        }else{
            helper.setImageResource(R.id.image,R.drawable.ic_ratingbar_indicator_yellow);
        }

    }
}
