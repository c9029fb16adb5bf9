/*
 * Fills a ListView with device names and tints each title by the item's patrol state. Rows are
 * recycled through a TitleViewHolder stored as the row's tag, so the id lookup happens only when a
 * row is first inflated.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.DpRiskCheckTaskVO;

/**
 * 按巡检状态显示设备的适配器
 */
public class DpRiskCheckTaskListAdapter extends BaseListAdapter<DpRiskCheckTaskVO.DrvListBean> {

    public DpRiskCheckTaskListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TitleViewHolder mHolder;
        // A recycled row already carries its holder in the tag, which is set right after inflation
        // below.
        if (null != convertView) {
            mHolder = (TitleViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_dp_risk_check_state, null);
            mHolder = new TitleViewHolder();
            mHolder.titleView = convertView.findViewById(R.id.tvTitle);
            convertView.setTag(mHolder);
        }
        DpRiskCheckTaskVO.DrvListBean item = getItem(position);
        mHolder.titleView.setText(item.getDeviceName());

        Log.e("PatrolTasks","getView--"+item.getDeviceName()+"--"+item.getPatrolState());
        // State 3 is yellow, 1 is blue and 2 is green; any other value, such as 0 or a negative
        // number, falls through to red. Every branch sets a background, so a recycled row never
        // keeps a previous tint.
        if (item.getPatrolState()==3) {
            mHolder.titleView.setBackgroundResource(R.drawable.bg_dp_risk_check_state_yellow);
        }else if (item.getPatrolState()==1) {
            mHolder.titleView.setBackgroundResource(R.drawable.bg_dp_risk_check_state_blue);
        }else if (item.getPatrolState()==2) {
            mHolder.titleView.setBackgroundResource(R.drawable.bg_dp_risk_check_state_green);
        }else{
            mHolder.titleView.setBackgroundResource(R.drawable.bg_dp_risk_check_state_red);
        }
        return convertView;
    }

    /**
     * Caches the title TextView so that getView skips findViewById on reused rows.
     */
    class TitleViewHolder {
        TextView titleView;
    }
}
