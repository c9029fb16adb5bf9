/*
 * Binds message-tab header items: the item at selectedPosition gets a drawable background and the
 * others plain white, and each shows its icon, its name and a count badge. The selection lives
 * only in selectedPosition, so callers change it through setSelectedPosition and must refresh the
 * list for the change to show.
 */
package com.calratro.iot.maintenance.msg.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.MessTabHeadVo;

import java.util.List;

public class MessTabHeadAdapter extends BaseQuickAdapter<MessTabHeadVo, BaseViewHolder> {
    int selectedPosition = 0;
    public MessTabHeadAdapter( @Nullable List<MessTabHeadVo> data) {
        super(R.layout.item_tab_head, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MessTabHeadVo item) {
        if(selectedPosition==holder.getAdapterPosition()){
            holder.setBackgroundRes( R.id.rlItem,R.drawable.bg_message_head);
        }else{
            holder.setBackgroundColor( R.id.rlItem,Color.parseColor("#ffffff"));
        }
        holder.setImageResource(R.id.ivHead,item.getClickImage());
        // Counts of 100 or more show "99+". A count of 0 makes the badge invisible, so it keeps
        // its space in the layout.
        if(item.getMessageDisplay()>=100){
            holder.setText(R.id.tvNumber,"99+");
        }else{
            holder.setText(R.id.tvNumber,item.getMessageDisplay()+"");
        }
        if(item.getMessageDisplay()==0){
            holder.setVisible(R.id.tvNumber,false);
        }else{
            holder.setVisible(R.id.tvNumber,true);
        }



        holder.setText(R.id.tvName,item.getName());
        holder.addOnClickListener(R.id.rlItem);
    }



    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
