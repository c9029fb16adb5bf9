/*
 * Shows a paged RecyclerView that mixes task rows and child rows, picking the layout from each
 * item's data type. getItemViewType returns getDataType, onCreateViewHolder maps that type to a
 * holder, and onBindViewHolder hands the item and context to the holder's bind. Clicks reach the
 * listener through onClick, which reads the position from the clicked view's tag.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.repair.adapter.holder.BaseRiskHolder;
import com.calratro.iot.maintenance.activity.home.repair.adapter.holder.DeviceGridHolder;
import com.calratro.iot.maintenance.activity.home.repair.adapter.holder.PatrolTaskHolder;
import com.calratro.iot.maintenance.adapter.BasePagingRecyclerAdapter;
import com.calratro.iot.maintenance.vo.DpRiskCheckTaskVO;

/**
 * 按数据类型区分任务项和子项的适配器
 */
public class DpRiskCheckTaskMultiAdapter extends BasePagingRecyclerAdapter<DpRiskCheckTaskVO> implements
        View.OnClickListener {

    /**
     * Null until setOnItemClickListener is called; clicks are dropped while it is null.
     */
    protected ItemClickListener itemClickListener;

    public DpRiskCheckTaskMultiAdapter(Context context) {
        super(context);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The raw data type doubles as the view type, so only types 1 and 2 get a holder in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getDataType();
    }

    /**
     * Relies on every holder made in onCreateViewHolder extending BaseRiskHolder; the per-row
     * binding logic lives in the holders.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        ((BaseRiskHolder)holder).bind(getItem(position),getContext());
    }

    /**
     * Views without a tag are ignored. The tag must be an Integer position; for example, tag 3
     * reports position 3 to the listener.
     */
    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, (Integer) view.getTag());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = null;
        // 根据不同的类型创建holder：1 为任务项，2 为子项
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.listitem_dp_risk_check_task, parent, false);
                holder = new PatrolTaskHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.listitem_dp_risk_check_task_child, parent, false);
                holder = new DeviceGridHolder(getContext(), view);
                break;
        }
        return holder;
    }


}
