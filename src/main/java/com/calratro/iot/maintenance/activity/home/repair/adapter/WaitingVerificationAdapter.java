/*
 * Inflates one listitem_waiting_verification row per String item and binds nothing, so each row
 * shows the layout exactly as inflated.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;

/**
 * 待验证
 *
 */

public class WaitingVerificationAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public WaitingVerificationAdapter() {
        super(R.layout.listitem_waiting_verification);
    }

    /**
     * Item values are ignored; only the number of items affects what is shown.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
