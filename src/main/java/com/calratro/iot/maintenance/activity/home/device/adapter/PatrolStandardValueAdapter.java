/*
 * Shows a patrol record's standard values as title and value pairs. The value text joins result
 * and unit when both are present, shows the result alone when only it is present, and is empty
 * when the result is blank, even if a unit exists.
 */
package com.calratro.iot.maintenance.activity.home.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.vo.PatrolStandardValueVO;

public class PatrolStandardValueAdapter extends PagingListAdapter<PatrolStandardValueVO> {
	
	public PatrolStandardValueAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StandardValueViewHolder holder = null;
		if (convertView != null) {
			holder = (StandardValueViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_sec_col_title_value, null);
			holder = new StandardValueViewHolder();
			holder.titleView = convertView.findViewById(R.id.tvTitle);
			holder.contentView = convertView.findViewById(R.id.tvContent);
			convertView.setTag(holder);
		}
		
		PatrolStandardValueVO standard = getItem(position);
		holder.titleView.setText(standard.getStandardName());
		// Result "36.5" with unit "℃" shows "36.5℃"; result "36.5" with a blank unit shows "36.5".
		if (StringUtils.isNotBlank(standard.getResult()) && StringUtils.isNotBlank(standard.getUnit())) {
			holder.contentView.setText(standard.getResult() + standard.getUnit());
		} else if (StringUtils.isNotBlank(standard.getResult())) {
			holder.contentView.setText(standard.getResult());
		} else {
			// Cleared explicitly so a recycled row does not keep the previous value.
			holder.contentView.setText("");
		}
		
		return convertView;
	}
	
	class StandardValueViewHolder {
		TextView titleView;
		TextView contentView;
	}

}
