/*
 * Binds pop-up menu entries to a fixed row layout with one clickable text per entry, drawing the
 * selected entry in the skin colour and every other entry in black.
 */
package com.calratro.iot.maintenance.comm;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.PopMenuVO;

public class PopMenuAdapter extends BaseQuickAdapter<PopMenuVO, BaseViewHolder> {

    /**
     * @param layoutResId 未使用，固定使用 menu_list_item 布局
     */
    public PopMenuAdapter(int layoutResId) {
        super(R.layout.menu_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PopMenuVO item) {
        helper.setText(R.id.tv_menu_item, item.getName());
        // Registering the text as a child view routes its taps to the adapter's
        // OnItemChildClickListener, which PopMenuWindow uses to change the selection.
        helper.addOnClickListener(R.id.tv_menu_item);
        // Both branches set a colour so that a recycled row never keeps the colour of a previously
        // bound entry.
        if (item.isSelect()){
            helper.setTextColor(R.id.tv_menu_item, ContextCompat.getColor(mContext,R.color.defaultSkinColor));
        } else {
            helper.setTextColor(R.id.tv_menu_item, ContextCompat.getColor(mContext,R.color.text_black));
        }
    }
}
