/*
 * Shows measure point records in a RecyclerView. Each record's data type picks the layout: a wave
 * view for water-level records and a dashboard for all others. Filtering by name or position uses
 * a snapshot of the full data. The first filter run takes that snapshot, and setNewData and
 * clearData then refresh it under a lock. Filter results replace only the shown items, through the
 * superclass setNewData.
 */
package com.calratro.iot.maintenance.activity.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.repair.adapter.holder.BaseRiskHolder;
import com.calratro.iot.maintenance.adapter.BasePagingRecyclerAdapter;
import com.calratro.iot.maintenance.adapter.measure.MeasurePointViewHolder;
import com.calratro.iot.maintenance.adapter.measure.WaveViewHolder;
import com.calratro.iot.maintenance.vo.MeasurePointRec;
import com.calratro.iot.maintenance.vo.enums.PointRecType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 描述：传感器列表的适配器
 *
 */
public class MeasurePointAdapter extends BasePagingRecyclerAdapter<MeasurePointRec> implements Filterable {

	/* 匹配器 */
	private MeasurePointFilter filter;

	/* 源数据 */
    private List<MeasurePointRec> sourceData;

    /* 锁 */
    private final Object lock = new Object();

	public MeasurePointAdapter(Context context) {
		super(context);
	}

	/* START BasePagingRecyclerAdapter */
	@Override
	public void setNewData(List<MeasurePointRec> data) {
		// There is no snapshot until a filter has run. Once it exists, it must follow every new
		// data set so that later queries search the latest list.
		if(sourceData != null) {
			synchronized (lock) {
				sourceData.clear();
				sourceData.addAll(data);
			}
		}
		super.setNewData(data);
	}

	@Override
	public Filter getFilter() {
		if(filter == null) {
			filter = new MeasurePointFilter();
		}
		return filter;
	}

	@Override
	public int getItemViewType(int position) {
		MeasurePointRec item = getItem(position);
		// A blank data type maps to view type 0. Any other value must be a numeric string, since
		// Integer.valueOf throws NumberFormatException otherwise. The number is then resolved
		// through PointRecType in onCreateViewHolder.
		if(!StringUtils.isNotBlank(item.getDataType())) {
			return 0;
		}
		return Integer.valueOf(item.getDataType());
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The cast requires every holder created below to be a BaseRiskHolder. The holder fills
		// its own views from the record and the context.
		BaseRiskHolder myHolder = (BaseRiskHolder) holder;
		myHolder.bind(this.getItem(position), getContext());
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Only WATER_LEVEL gets the wave view. Any other result, including view type 0 for a blank
		// data type, uses the dashboard layout.
		if (PointRecType.getPointRecType(viewType) == PointRecType.WATER_LEVEL) {
			View view = inflater.inflate(R.layout.listitem_measurepoint_waveview, parent, false);
			return new WaveViewHolder(getContext(), view);
		} else {
			View view = inflater.inflate(R.layout.listitem_measurepoint_dashboardview, parent, false);
			return new MeasurePointViewHolder(view);
		}
	}

	@Override
	public void clearData() {
		if(sourceData != null) {
			synchronized (lock) {
				sourceData.clear();
			}
		}
		super.clearData();
	}
	/* END BasePagingRecyclerAdapter */

	/**
     * 描述：测点名称及位置过滤器
     *
     */
    private class MeasurePointFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // This method runs off the UI thread, so the full-data snapshot is made here under the
            // lock on first use.
            if(sourceData == null) {
                synchronized (lock) {
                	sourceData = new ArrayList<>(getData());
                }
            }
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    List<MeasurePointRec> list = new ArrayList<>(sourceData);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Case-insensitive substring match on the name, then on the position, adding each
                // record at most once. An empty query instead returns a copy of the whole
                // snapshot.
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
                List<MeasurePointRec> values;
                synchronized (lock) {
                    values = new ArrayList<>(sourceData);
                }
                int count = values.size();
                List<MeasurePointRec> newValues = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    MeasurePointRec value = values.get(i);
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
            // Calling the superclass setNewData skips this class's override, so the filtered list
            // never replaces the snapshot.
            @SuppressWarnings("unchecked")
			ArrayList<MeasurePointRec> filterList = (ArrayList<MeasurePointRec>) results.values;
            // 只刷新显示数据，不覆盖源数据
            MeasurePointAdapter.super.setNewData(filterList);
        }
    }

}
