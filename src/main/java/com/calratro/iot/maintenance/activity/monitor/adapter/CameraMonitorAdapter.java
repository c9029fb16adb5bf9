/*
 * Binds camera entries to a two-column grid where each cell shows the camera name and a
 * Glide-loaded thumbnail, with the thumbnail height computed from the container width. Filtering
 * works on a snapshot of the full data. The first filter run copies the current items into that
 * snapshot, and later clearAndAppendData and clearDatas calls keep it up to date. Each filter
 * result then replaces the shown items but leaves the snapshot alone. A lock guards the snapshot
 * because performFiltering runs on a worker thread while data changes come from the adapter's
 * caller.
 */
package com.calratro.iot.maintenance.activity.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.android.third.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.vo.CameraMonitorVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 描述：摄像机列表的适配器
 *
 */
public class CameraMonitorAdapter extends PagingListAdapter<CameraMonitorVO> implements Filterable {

	/* 匹配器 */
	private CameraFilter filter;

	/* 源数据 */
    private List<CameraMonitorVO> filteredData;
    /* 锁 */
    private final Object lock = new Object();

    /* 九宫格布局容器宽度 */
    private int containerWidth;
	
	/**
	 * containerWidth is in pixels, because getView subtracts a dip2px result from it. It is read
	 * only when a new cell is inflated.
	 */
	public CameraMonitorAdapter(Context context, int containerWidth) {
		super(context);
		this.containerWidth = containerWidth;
	}

	@Override
	public void clearAndAppendData(List<CameraMonitorVO> list) {
		// The snapshot exists only after the first filter run. Before that there is nothing to
		// sync, and the base data alone is the full list.
		if(filteredData != null) {
			synchronized (lock) {
				filteredData.clear();
				filteredData.addAll(list);
			}
		}
		super.clearAndAppendData(list);
	}

	@Override
	public void clearDatas() {
		if(filteredData != null) {
			synchronized (lock) {
				filteredData.clear();
			}
		}
		super.clearDatas();
	}

	@Override
	public Filter getFilter() {
		if(filter == null) {
			filter = new CameraFilter();
		}
		return filter;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		CameraViewHolder holder;
        // Recycled cells already carry a holder and a thumbnail that has been sized, so only new
        // cells are inflated and measured.
        if(convertView != null) {
			holder = (CameraViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_video_monitor, null);
			holder = new CameraViewHolder();
			holder.titleView = convertView.findViewById(R.id.tvMenuTitle);
			holder.iconView = convertView.findViewById(R.id.ivMenuIcon);
			convertView.setTag(holder);
			// 两列布局，缩略图高度按固定高宽比计算
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
			// Two cells share the width left after 40dp of margins, and the thumbnail height is
			// the cell width times a fixed ratio. For example, with containerWidth 1080 and a 120
			// px margin, (1080 - 120) / 2 = 480, and 480 × 0.6886792 ≈ 330.6, which truncates to
			// 330.
			layoutParams.height = (int) (((containerWidth - ViewUtil.dip2px(getContext(), 40.0F)) / 2) * 0.6886792F);
		}
        CameraMonitorVO item = getItem(position);
		holder.titleView.setText(item.getName());
		// Each bind starts a new load into the same ImageView, and Glide cancels any earlier
		// request on that view. A recycled cell therefore ends on its own thumbnail, and the
		// placeholder shows while the load runs.
		Glide.with(getContext()).asDrawable()
				.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
				.apply(RequestOptions.placeholderOf(R.drawable.ic_video_default))
				.apply(RequestOptions.priorityOf(Priority.HIGH))
				.apply(RequestOptions.fitCenterTransform())
				.load(item.getThumbUrl())
				.into(holder.iconView);
		return convertView;
	}

	class CameraViewHolder {
        TextView titleView;
        ImageView iconView;
    }

    /**
     * 描述：摄像机名称及位置过滤器
     *
     */
    private class CameraFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The full-data snapshot is created lazily here under the lock, because this method
            // runs off the UI thread. From then on the overrides above keep it in sync.
            if(filteredData == null) {
                synchronized (lock) {
					filteredData = new ArrayList<>(getDatas());
                }
            }
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
					List<CameraMonitorVO> list = new ArrayList<>(filteredData);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Matching is a case-insensitive substring test, not a prefix test. For example,
                // "Gate" becomes "gate" and matches a camera named "North Gate 2" or any camera
                // whose position contains it. The else-if adds each camera at most once.
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
				List<CameraMonitorVO> values;
				synchronized (lock) {
					values = new ArrayList<>(filteredData);
				}
                int count = values.size();
				List<CameraMonitorVO> newValues = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
					CameraMonitorVO value = values.get(i);
                    String name = value.getName();
                    String position = value.getPosition();
                    if(StringUtils.isNotBlank(name) && name.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(value);
                    } else if(StringUtils.isNotBlank(position) && position.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            @SuppressWarnings("unchecked")
			ArrayList<CameraMonitorVO> filterList = (ArrayList<CameraMonitorVO>) results.values;
			// This class does not override clearAndAppendDataNotNotify, so the shown list is
			// replaced while the snapshot keeps the full data. An empty result invalidates the
			// view instead of just refreshing it.
			clearAndAppendDataNotNotify(filterList);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
