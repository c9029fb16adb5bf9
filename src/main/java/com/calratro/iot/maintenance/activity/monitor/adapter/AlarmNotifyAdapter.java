/*
 * Renders each alarm notification in a paged list as a row of labelled text fields. getView reuses
 * a recycled row through the AlarmViewHolder kept in its tag, or inflates listitem_alarm and looks
 * up its child views once. It then fills every field from the NotifiesVO at that position. Time,
 * type, content and the false-alarm flag each fall back to a placeholder text when missing, and
 * only state "2" reveals the extra block with the processing time and result.
 */
package com.calratro.iot.maintenance.activity.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.NotifiesVO;

import java.util.Date;

/**
 * 报警通知单适配器
 * 
 */
public class AlarmNotifyAdapter extends PagingListAdapter<NotifiesVO> {
	public AlarmNotifyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		AlarmViewHolder viewHolder = null;
		if (v != null) {
			viewHolder = (AlarmViewHolder) v.getTag();
		} else {
			// Inflated without a parent, so the layout's root params are not resolved against the
			// list; the holder built below is the only child-view lookup for this row.
			v = LayoutInflater.from(getContext()).inflate(R.layout.listitem_alarm, null);
			viewHolder = new AlarmViewHolder();
			viewHolder.title = v.findViewById(R.id.tvTitle);
			viewHolder.time = v.findViewById(R.id.tvTime);
			viewHolder.type = v.findViewById(R.id.tvType);
			viewHolder.content = v.findViewById(R.id.tvContent);
			viewHolder.processedType = v.findViewById(R.id.tvProcessedType);
			viewHolder.processedStatus = v.findViewById(R.id.tvProcessedStatus);
			viewHolder.processedTime = v.findViewById(R.id.tvProcessedTime);
			viewHolder.processedResult = v.findViewById(R.id.tvProcessedResult);
			viewHolder.processedResultView = v.findViewById(R.id.viewProcessedResult);
			viewHolder.contentView = v.findViewById(R.id.viewContent);
			// The tag carries the holder, so a recycled row skips findViewById on later calls.
			v.setTag(viewHolder);
		}
		NotifiesVO notify = getItem(position);
		viewHolder.title.setText(notify.getTitle());

		// Time fallback chain: a positive ctime is read as epoch milliseconds and formatted with
		// DateUtil.dateTimeFormat; if it is null, zero or negative, or formatting throws, the raw
		// time string is used; if that is blank too, 未登记 is shown. Example: ctime 0 and time ""
		// gives 报警时间：未登记.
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
			viewHolder.time.setText("报警时间：" + timeText);
		} else {
			if (StringUtils.isBlank(notify.getTime())) {
				viewHolder.time.setText("报警时间：未登记");
			} else {
				viewHolder.time.setText("报警时间：" + notify.getTime());
			}
		}

		if (StringUtils.isBlank(notify.getTypeName())) {
			viewHolder.type.setText("报警类型：无");
		} else {
			viewHolder.type.setText("报警类型：" + notify.getTypeName());
		}
		viewHolder.content.setText(notify.getContent());
		// Hiding the whole content container, not just the text, drops the empty line from the row
		// when there is no content.
		if (StringUtils.isBlank(notify.getContent())) {
			viewHolder.contentView.setVisibility(View.GONE);
		} else {
			viewHolder.contentView.setVisibility(View.VISIBLE);
		}
		viewHolder.processedType.setText(StringUtils.isBlank(notify.getMsgConfirm()) ? "是否误报：未登记" : "是否误报："
				+ notify.getMsgConfirm());
		// The literal is compared first, so a null state falls through to the final 未处理 branch, as
		// does any value other than "1" to "6".
		if ("1".equals(notify.getState())) {
			// 已响应
			viewHolder.processedResultView.setVisibility(View.GONE);
			viewHolder.processedStatus.setText("当前状态：已响应");
		} else if ("2".equals(notify.getState())) {
			// 已处理
			viewHolder.processedResultView.setVisibility(View.VISIBLE);
			viewHolder.processedStatus.setText("当前状态：已处理");
			// acceptTime follows the same positive-milliseconds rule as ctime but has no string
			// fallback, so a missing or unformattable value shows 处理时间：未登记.
			Long processTime = notify.getAcceptTime();
			timeText = null;
			if (processTime != null && processTime > 0) {
				try {
					timeText = DateUtil.dateTimeFormat.format(new Date(processTime));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (StringUtils.isNotBlank(timeText)) {
				viewHolder.processedTime.setText("处理时间：" + timeText);
			} else {
				viewHolder.processedTime.setText("处理时间：未登记");
			}
			// processedTime and processedResult are written only in this branch; in every other
			// state their container is hidden, so text left from a recycled row is not seen.
			viewHolder.processedResult.setText(notify.getResult());
		} else if ("3".equals(notify.getState())) {
			// 已报修
			viewHolder.processedResultView.setVisibility(View.GONE);
			viewHolder.processedStatus.setText("当前状态：已报修");
		} else if ("4".equals(notify.getState())) {
			viewHolder.processedResultView.setVisibility(View.GONE);
			viewHolder.processedStatus.setText("当前状态：屏蔽");
		} else if ("5".equals(notify.getState())) {
			// 设备状态-离线
			viewHolder.processedResultView.setVisibility(View.GONE);
			viewHolder.processedStatus.setText("当前状态：离线");
		} else if ("6".equals(notify.getState())) {
			// 设备状态-在线
			viewHolder.processedResultView.setVisibility(View.GONE);
			viewHolder.processedStatus.setText("当前状态：在线");
		} else {
			// 未处理
			viewHolder.processedResultView.setVisibility(View.GONE);
			viewHolder.processedStatus.setText("当前状态：未处理");
		}

		return v;
	}

	class AlarmViewHolder {
		TextView title;
		TextView time;
		TextView type;
		TextView content;
		TextView processedType;
		TextView processedStatus;
		TextView processedTime;
		TextView processedResult;
		View processedResultView;
		View contentView;
	}
}
