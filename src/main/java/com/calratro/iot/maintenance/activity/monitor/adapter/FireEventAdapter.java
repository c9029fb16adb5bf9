/*
 * Lists fire-related notifications of one FireType fixed at construction. getView reuses rows
 * through the FireViewHolder tag and fills the time and type from the NotifiesVO. The adapter's
 * type then picks the title argument and the icon, so every row of one adapter shares the same
 * icon.
 */
package com.calratro.iot.maintenance.activity.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.TextDefaults;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.enums.FireType;

import java.util.Date;

/**
 * 消防事件通知单适配器
 *
 */
public class FireEventAdapter extends PagingListAdapter<NotifiesVO> {
	/**
	 * Set once in the constructor; getView handles only MALFUNCTION and SHIELD.
	 */
	private FireType fireType;

	public FireEventAdapter(Context context, FireType fireType) {
		super(context);
		this.fireType = fireType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		FireViewHolder viewHolder = null;
		if (v != null) {
			viewHolder = (FireViewHolder) v.getTag();
		} else {
			v = LayoutInflater.from(getContext()).inflate(R.layout.listitem_malfunction, null);
			viewHolder = new FireViewHolder();
			viewHolder.title = v.findViewById(R.id.tvTitle);
			viewHolder.time = v.findViewById(R.id.tvTime);
			viewHolder.type = v.findViewById(R.id.tvType);
			viewHolder.icon = v.findViewById(R.id.ivIcon);
			v.setTag(viewHolder);
		}
		NotifiesVO notify = getItem(position);

		// A positive ctime is formatted as epoch milliseconds; otherwise the raw time string is
		// shown as it is, with no placeholder when it is blank or null.
		Long notifyTime = notify.getCtime();
		String timeText = null;
		if (notifyTime != null && notifyTime > 0) {
			try {
				timeText = DateUtil.dateTimeFormat.format(new Date(notifyTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (StringUtils.isNotBlank(timeText)) {
			viewHolder.time.setText(timeText);
		} else {
			viewHolder.time.setText(notify.getTime());
		}
		// Type text is set without a fallback, so a blank type name shows an empty field.
		viewHolder.type.setText(notify.getTypeName());
		// For any other FireType, null included, neither title nor icon is set here, so a recycled
		// row keeps what it showed before.
		if (fireType == FireType.MALFUNCTION) {
			viewHolder.title.setText(TextDefaults.valueOrDefault(notify.getTitle(), "故障事件"));
			viewHolder.icon.setImageResource(R.drawable.ic_fire_malfunction);
		} else if (fireType == FireType.SHIELD) {
			viewHolder.title.setText(TextDefaults.valueOrDefault(notify.getTitle(), "屏蔽事件"));
			viewHolder.icon.setImageResource(R.drawable.ic_fire_shield);
		}
		return v;
	}

	class FireViewHolder {
		TextView title;
		TextView time;
		TextView type;
		ImageView icon;
	}
}
