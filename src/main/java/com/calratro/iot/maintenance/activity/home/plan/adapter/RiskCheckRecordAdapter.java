/*
 * Fills paged list rows with patrol records: check time, patrol person, check result, remark and
 * an optional image. Each bind gives the check-content view a new listener that holds that row's
 * record. A click on a record whose submit type is 2 opens RiskCheckStandardValueActivity with the
 * record attached; any other record shows a toast. When a file is present, Glide loads it into the
 * image view at half the constructor's thumbnail size, and tapping the image goes to a
 * PicClickListener for that file.
 */
package com.calratro.iot.maintenance.activity.home.plan.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.calratro.iot.maintenance.activity.home.plan.RiskCheckStandardValueActivity;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.adapter.listener.PicClickListener;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.DpPatrolRecordVO;

import java.util.Date;

public class RiskCheckRecordAdapter extends PagingListAdapter<DpPatrolRecordVO> {
    /**
     * Height basis for the record image; each row sets the image height to half of this value.
     */
    private int thumbnailSize;

    public RiskCheckRecordAdapter(Context context, int thumbnailSize) {
        super(context);
        this.thumbnailSize = thumbnailSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder = null;
        if (convertView != null) {
            holder = (RecordViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_dp_risk_check_records, null);
            holder = new RecordViewHolder();
            holder.checkTimeView = convertView.findViewById(R.id.tvCheckTime);
            holder.checkPersonView = convertView.findViewById(R.id.tvCheckPerson);
            holder.checkContentView = convertView.findViewById(R.id.tvCheckContent);
            holder.checkResultView = convertView.findViewById(R.id.tvCheckResult);
            holder.remarkView = convertView.findViewById(R.id.tvRemark);
            holder.fileView = convertView.findViewById(R.id.ivFile);
            convertView.setTag(holder);
        }
        DpPatrolRecordVO item = getItem(position);
        String time = null;
        // Patrol time is read as epoch milliseconds. When it is null or formatting fails, time
        // stays null and the time view shows empty text.
        if (item.getPatrolTime() != null) {
            try {
                time = DateUtil.dateTimeFormat.format(new Date(item.getPatrolTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.checkTimeView.setText(time);
        holder.checkPersonView.setText(item.getPatrolName());
        // A new listener on every bind keeps the click tied to the record now shown, because the
        // row view is reused for other positions.
        holder.checkContentView.setOnClickListener(new SubmitClickListener(item));
        holder.checkResultView.setText(item.getCheckResult());
        holder.remarkView.setText(item.getRemark());
        if (StringUtils.isNotBlank(item.getFile())) {
            holder.fileView.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) holder.fileView.getLayoutParams()).height = thumbnailSize / 2;
            Glide.with(getContext())
                    .asDrawable()
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.priorityOf(Priority.NORMAL))
                    .apply(RequestOptions.fitCenterTransform())
                    .load(item.getFile())
                    .into(holder.fileView);
            holder.fileView.setOnClickListener(new PicClickListener(getContext(), item.getFile()));
        } else {
            // The view must be hidden on every bind without a file, because a recycled row may
            // still show the previous record's image.
            holder.fileView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class SubmitClickListener implements View.OnClickListener {
        DpPatrolRecordVO record;

        public SubmitClickListener(DpPatrolRecordVO record) {
            this.record = record;
        }

        @Override
        public void onClick(View v) {
            // The submit type is a boxed value, so it is null-checked before the comparison. Only
            // type 2 leads to the standard value screen.
            if (record.getSubmitType() != null && record.getSubmitType() == 2) {
                Intent intent = new Intent(getContext(),
                        RiskCheckStandardValueActivity.class);
                // Passing the record object as an extra requires its type to be Serializable or
                // Parcelable. It is stored under the key "extra_data".
                intent.putExtra(
                        "extra_data", record);
                getContext().startActivity(intent);
            } else {
                showToast("正常提交");
            }
        }

    }

    class RecordViewHolder {
        TextView checkTimeView;
        TextView checkPersonView;
        TextView checkContentView;
        TextView checkResultView;
        TextView remarkView;
        ImageView fileView;
    }

}
