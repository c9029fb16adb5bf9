/*
 * Lists pollution sources by name for a single choice, and shows a mark icon only on the row whose
 * id matches the selected source's id.
 */
package com.calratro.iot.maintenance.activity.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.vo.PollutionSourceVO;

/**
 * 描述：选择污染源列表的适配器
 *
 */
public class PollutionSourceAdapter extends PagingListAdapter<PollutionSourceVO> {

	/**
	 * A null value means no row is marked. setSelected redraws the whole list, so the old mark
	 * goes away.
	 */
	private PollutionSourceVO selected;

	public PollutionSourceAdapter(Context context) {
		super(context);
	}
	
	public void setSelected(PollutionSourceVO selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		PollutionSourceViewHolder holder;
        if(convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_selectpollution, null);
			holder = new PollutionSourceViewHolder();
			holder.nameView = convertView.findViewById(R.id.tvName);
			holder.iconView = convertView.findViewById(R.id.ivIcon);
			convertView.setTag(holder);
		} else {
			holder = (PollutionSourceViewHolder) convertView.getTag();
		}
        PollutionSourceVO item = getItem(position);
		holder.nameView.setText(item.getName());
        // A recycled row may still carry a visible mark, so every bind sets the icon's visibility
        // in both cases.
        if(selected != null && selected.getId() == item.getId()) {
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public PollutionSourceVO getSelected() {
		return selected;
	}

    class PollutionSourceViewHolder {
        TextView nameView;
        ImageView iconView;
    }

}
