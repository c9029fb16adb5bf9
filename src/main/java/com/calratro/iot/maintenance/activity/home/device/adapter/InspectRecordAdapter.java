/*
 * Shows paged inspection records: organization, end time, inspector, on-post or off-post result,
 * and an optional image. getView recycles rows through the InspectViewHolder in the tag and
 * formats the end time with DateUtil.dateTimeFormat. When a file path is present, the image is
 * sized to half the itemHeight given at construction, loaded with Glide, and opened through
 * PicClickListener on tap.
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
import com.calratro.iot.maintenance.vo.InspectRecordVO;

/**
 * 设备巡检
 */
public class InspectRecordAdapter extends PagingListAdapter<InspectRecordVO> {

    /**
     * Row height from the caller; the image view gets half of it, e.g. 400 gives 200.
     */
    private int itemHeight;

    public InspectRecordAdapter(Context context, int itemHeight) {
        super(context);
        this.itemHeight = itemHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InspectViewHolder holder;
        if (convertView != null) {
            holder = (InspectViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_inspect_records, null);
            holder = new InspectViewHolder();
            holder.depName = convertView.findViewById(R.id.tvDepName);
            holder.endTime = convertView.findViewById(R.id.tvEndTime);
            holder.userName = convertView.findViewById(R.id.tvUserName);
            holder.result = convertView.findViewById(R.id.tvResult);
            holder.file = convertView.findViewById(R.id.ivFile);
            convertView.setTag(holder);
        }

        InspectRecordVO item = getItem(position);
        holder.depName.setText(item.getOrgName());
        // endTime stays null when there is no end time or formatting throws;
        // TextView.setText(null) then shows empty text, which clears any value left from a
        // recycled row.
        String endTime = null;
        if (item.getEndTime() != null) {
            try {
                endTime = DateUtil.dateTimeFormat.format(item.getEndTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.endTime.setText(endTime);
        holder.userName.setText(item.getUserName());
        // 巡检结果：0-脱岗；其他-在岗
        holder.result.setText(item.getResult() == 0 ? "脱岗" : "在岗");
        if (StringUtils.isNotBlank(item.getFilePath())) {
            holder.file.setVisibility(View.VISIBLE);
            // The cast requires the image's parent to be a LinearLayout, otherwise
            // ClassCastException. The height is changed on the existing params object rather than
            // on a new one.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.file.getLayoutParams();
            params.height = itemHeight / 2;
            // Glide caches all versions on disk, shows ic_video_default until the image arrives,
            // and fits the image inside the view.
            Glide.with(getContext())
                    .asDrawable()
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_video_default))
                    .apply(RequestOptions.priorityOf(Priority.NORMAL))
                    .apply(RequestOptions.fitCenterTransform())
                    .load(item.getFilePath())
                    .into(holder.file);
            // A new listener is set on each bind, so a recycled row opens the current item's path.
            holder.file.setOnClickListener(new PicClickListener(getContext(), item.getFilePath()));
        } else {
            // Hiding is required because a recycled row may come from a record that had an image.
            holder.file.setVisibility(View.GONE);
        }

        return convertView;
    }


    class InspectViewHolder {
        TextView depName;
        TextView endTime;
        TextView userName;
        TextView result;
        ImageView file;
    }
}
