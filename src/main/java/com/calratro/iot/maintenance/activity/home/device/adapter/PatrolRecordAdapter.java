/*
 * Renders patrol records: department, time, device, patrol name, check result, remark and an
 * optional photo. The patrol time is a millisecond value turned into a Date and formatted; a
 * missing time or a format failure leaves the text null. Each row's content button gets a
 * PatrolSubmitListener for its own record. Submit type 2 opens PatrolStandardValueActivity with
 * the record; any other type only shows a toast. When a file path is present the whole string is
 * loaded into an image half the item width tall, and tapping it opens the same path.
 */
package com.calratro.iot.maintenance.activity.home.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.PatrolStandardValueActivity;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.adapter.listener.PicClickListener;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.PatrolRecordVO;

import java.util.Date;

public class PatrolRecordAdapter extends PagingListAdapter<PatrolRecordVO> {
	
	/**
	 * Width passed in by the caller; half of it, by integer division, becomes the image height.
	 */
	private int itemWidth;

	public PatrolRecordAdapter(Context context, int itemWidth) {
		super(context);
		this.itemWidth = itemWidth;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PatrolRecordViewHolder holder = null;
		if (convertView != null) {
			holder = (PatrolRecordViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_business_patrol_records, null);
			holder = new PatrolRecordViewHolder();
			holder.depNameView = convertView.findViewById(R.id.tvDepName);
			holder.patrolTimeView = convertView.findViewById(R.id.tvPatrolTime);
			holder.deviceNameView = convertView.findViewById(R.id.tvDeviceName);
			holder.patrolNameView = convertView.findViewById(R.id.tvPatrolName);
			holder.custodianView = convertView.findViewById(R.id.tvCustodian);
			holder.patrolTypeView = convertView.findViewById(R.id.tvPatrolType);
			holder.contentButton = convertView.findViewById(R.id.btnContent);
			holder.resultView = convertView.findViewById(R.id.tvPatrolResult);
			holder.remarkView = convertView.findViewById(R.id.tvRemark);
			holder.fileImageView = convertView.findViewById(R.id.ivFile);
			convertView.setTag(holder);
		}
		
		PatrolRecordVO record = getItem(position);
		
		holder.depNameView.setText(record.getDepName());
		// Starts as null, so a record without a time shows an empty text instead of the recycled
		// row's old value.
		String patrolFormatDate = null;
		if (record.getPatrolTime() != null) {
			try {
				// The value is handed to new Date(long), so it is read as milliseconds since the
				// epoch.
				patrolFormatDate = DateUtil.dateTimeFormat.format(new Date(record.getPatrolTime()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		holder.patrolTimeView.setText(patrolFormatDate);
		holder.deviceNameView.setText(record.getDeviceName());
		holder.patrolNameView.setText(record.getPatrolName());
		
		// A new listener is set on every bind, so a recycled button always acts on the record it
		// currently shows.
		holder.contentButton.setOnClickListener(new PatrolSubmitListener(record));
		
		holder.resultView.setText(record.getCheckResult());
		holder.remarkView.setText(record.getRemark());
		
		// Unlike the repair list, the path is not split on commas; the whole string is loaded and
		// opened.
		if (StringUtils.isNotBlank(record.getFilePath())) {
			holder.fileImageView.setVisibility(View.VISIBLE);
			final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.fileImageView.getLayoutParams();
			lp.height = itemWidth/2;
			Glide.with(getContext())
					.asDrawable()
					.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
					.apply(RequestOptions.priorityOf(Priority.NORMAL))
					.apply(RequestOptions.fitCenterTransform())
					.load(record.getFilePath())
					.into(holder.fileImageView);
			holder.fileImageView.setOnClickListener(new PicClickListener(getContext(), record.getFilePath()));
		} else {
			holder.fileImageView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class PatrolRecordViewHolder {
		TextView depNameView;
		TextView patrolTimeView;
		TextView deviceNameView;
		TextView patrolNameView;
		TextView custodianView;
		TextView patrolTypeView;
		Button contentButton;
		TextView resultView;
		TextView remarkView;
		ImageView fileImageView;
	}
	
	class PatrolSubmitListener implements View.OnClickListener {
		
		PatrolRecordVO record;
		
		public PatrolSubmitListener(PatrolRecordVO record) {
			this.record = record;
		}

		@Override
		public void onClick(View v) {
			// A null submit type takes the toast branch. Only type 2 passes the record, under
			// "extra_data", to the standard value screen.
			if (record.getSubmitType() != null && record.getSubmitType().intValue() == 2) {
				Intent intent = new Intent(getContext(), PatrolStandardValueActivity.class);
				intent.putExtra("extra_data", record);
				getContext().startActivity(intent);
			} else {
				showToast("正常提交");
			}
		}
		
	}

}
