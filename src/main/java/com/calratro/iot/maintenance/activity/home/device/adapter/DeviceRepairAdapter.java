/*
 * Renders device repair records, each with a repair part, a report part and an optional photo.
 * Times are formatted to the minute; a missing time gives an empty text, and a format failure is
 * logged and gives a null text. When the file path is not blank, only the first of its
 * comma-separated paths is loaded with Glide into an image half the item width tall. Tapping the
 * image opens that same path.
 */
package com.calratro.iot.maintenance.activity.home.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.adapter.listener.PicClickListener;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;

public class DeviceRepairAdapter extends PagingListAdapter<DeviceRepairVO> {
	
	/**
	 * Width passed in by the caller; only half of it is used, as the image height.
	 */
	private int itemWidth;
	
	public DeviceRepairAdapter(Context context, int itemWidth) {
		super(context);
		this.itemWidth = itemWidth;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RepairViewHolder holder = null;
		if (convertView != null) {
			// Recycled rows already carry their holder as the view tag, set when the row was
			// inflated.
			holder = (RepairViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_maintenance_repairs, null);
			holder = new RepairViewHolder();
			holder.repairTimeView = convertView.findViewById(R.id.tvRepairTime);
			holder.repairUserView = convertView.findViewById(R.id.tvRepairUser);
			holder.repairUserTelView = convertView.findViewById(R.id.tvRepairUserTel);
			holder.remarkView = convertView.findViewById(R.id.tvRemark);
			holder.reportTimeView = convertView.findViewById(R.id.tvReportTime);
			holder.reportUserView = convertView.findViewById(R.id.tvReportUser);
			holder.reportUserTelView = convertView.findViewById(R.id.tvReportUserTel);
			holder.contentView = convertView.findViewById(R.id.tvContent);
			holder.fileDividerView = convertView.findViewById(R.id.viewLineFileTop);
			holder.fileImageView = convertView.findViewById(R.id.ivFile);
			convertView.setTag(holder);
		}
		
		DeviceRepairVO item = getItem(position);
		// A null repair time clears the text, so a recycled row does not keep the previous
		// record's time.
		if(item.getRepairTime()!=null) {
			String repairTimeStr = null;
			try {
				repairTimeStr = DateUtil.dateMinuteFormat.format(item.getRepairTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.repairTimeView.setText(repairTimeStr);
		}else {
			holder.repairTimeView.setText("");
		}
		
		holder.repairUserView.setText(item.getRepairUserName());
		holder.repairUserTelView.setText(item.getRepairUserTel());
		holder.remarkView.setText(item.getRemark());
		// The report time follows the same rules as the repair time.
		if(item.getReportTime()!=null) {
			String reportTimeStr = null;
			try {
				reportTimeStr = DateUtil.dateMinuteFormat.format(item.getReportTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.reportTimeView.setText(reportTimeStr);
		}else {
			holder.reportTimeView.setText("");
		}
		
		holder.reportUserView.setText(item.getReportUser());
		holder.reportUserTelView.setText(item.getReportUserPhone());
		holder.contentView.setText(item.getReportContent());
		
		// 加载图片
		if(StringUtils.isNotBlank(item.getFilePath())) {
			holder.fileImageView.setVisibility(View.VISIBLE);
			holder.fileDividerView.setVisibility(View.VISIBLE);
			final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.fileImageView.getLayoutParams();
			// Integer division, so an item width of 721 gives a height of 360.
			lp.height = itemWidth/2;
			String filePath = null;
			// Several paths may be stored comma-separated; only the first is shown, e.g.
			// "a.jpg,b.jpg" shows "a.jpg".
			if (item.getFilePath().contains(",")) {
				filePath = item.getFilePath().split(",")[0];
			} else {
				filePath = item.getFilePath();
			}
			// Glide caches both source and transformed images on disk and scales the picture to
			// fit inside the view.
			Glide.with(getContext())
				.asDrawable()
				.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
				.apply(RequestOptions.priorityOf(Priority.NORMAL))
				.apply(RequestOptions.fitCenterTransform())
				.load(filePath)
				.into(holder.fileImageView);
			// The click handler gets the same single path that was loaded, not the full list.
			holder.fileImageView.setOnClickListener(new PicClickListener(getContext(), filePath));
		}else {
			// The image and its divider are hidden together when there is no file, so the divider
			// never shows on its own.
			holder.fileImageView.setVisibility(View.GONE);
			holder.fileDividerView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class RepairViewHolder {
		TextView repairTimeView;
		TextView repairUserView;
		TextView repairUserTelView;
		TextView remarkView;
		TextView reportTimeView;
		TextView reportUserView;
		TextView reportUserTelView;
		TextView contentView;
		View fileDividerView;
		ImageView fileImageView;
	}

}
