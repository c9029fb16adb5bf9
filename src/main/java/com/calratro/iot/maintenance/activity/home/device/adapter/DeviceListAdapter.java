/*
 * Shows devices grouped by the first character of each sort key and filters them by typed text. A
 * section number is the upper-cased first character of the sort key, and getView shows the letter
 * header only on the first row of each section. The filter keeps an unfiltered copy in devices,
 * made from the adapter data on the first filtering. Once that copy exists, clearAndAppendData and
 * clearDatas refresh it under lock. publishResults swaps the matches into the adapter and passes
 * them to the listener.
 */
package com.calratro.iot.maintenance.activity.home.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.adapter.listener.DeviceListListener;
import com.calratro.iot.maintenance.vo.DeviceVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设备列表适配器
 */
public class DeviceListAdapter extends PagingListAdapter<DeviceVO> implements SectionIndexer, Filterable {

	private DeviceFilter filter;
	private DeviceListListener filterListener;

	/**
	 * Unfiltered source list, null until the first filtering. Every read and write goes through
	 * lock, because performFiltering runs on the filter's worker thread.
	 */
	private List<DeviceVO> devices;
	private final Object lock = new Object();

	public DeviceListAdapter(Context context) {
		super(context);
	}

	@Override
	public void clearAndAppendData(List<DeviceVO> list) {
		// The copy is only kept in sync once filtering has created it; before that, the data
		// passed to the base class is enough.
		if (devices != null) {
			synchronized (lock) {
				devices.clear();
				devices.addAll(list);
			}
		}
		super.clearAndAppendData(list);
	}

	@Override
	public void clearDatas() {
		if (devices != null) {
			synchronized (lock) {
				devices.clear();
			}
		}
		super.clearDatas();
	}

	public Filter getFilter() {
		if (filter == null) {
			filter = new DeviceFilter();
		}
		return filter;
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan that returns the first row whose upper-cased sort key starts with the
		// section character, or -1 if none does. For example, section 66 ('B') finds the first key
		// such as "bed".
		for (int i = 0; i < getCount(); i++) {
			DeviceVO device = getItem(i);
			if (device == null) {
				continue;
			}
			if (StringUtils.isNotBlank(device.getSortKey()) && device.getSortKey().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// A missing item or a blank key gives section 0. Otherwise the first character is
		// upper-cased and returned as a number, e.g. "bed" gives 66.
		DeviceVO device = getItem(position);
		if (device == null) {
			return 0;
		}
		if (StringUtils.isBlank(device.getSortKey())) {
			return 0;
		}
		return device.getSortKey().toUpperCase().charAt(0);
	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied; sections exist only as the character codes used by the
		// two methods above.
		return null;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final DeviceVO device = getItem(position);
		DeviceViewHolder holder;
		View rowView = null;
		if (convertView == null) {
			holder = new DeviceViewHolder();
			rowView = LayoutInflater.from(getContext()).inflate(R.layout.list_device_list_info, null);
			holder.titleView = rowView.findViewById(R.id.title);
			holder.catalogView = rowView.findViewById(R.id.catalog);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (DeviceViewHolder) rowView.getTag();
		}

		// The header is shown only when this row is the first of its section. For section 0 the
		// scan matches only a key starting with character code 0, so rows with blank keys normally
		// get no header.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.catalogView.setVisibility(View.VISIBLE);
			holder.catalogView.setText(device.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA));
		} else {
			holder.catalogView.setVisibility(View.GONE);
		}
		holder.titleView.setText(device.getName());
		return rowView;
	}

	/**
	 * 取首字母（A-Z），其余返回 "#"
	 */
	private String getSectionLetter(String name) {
		String letter = name.trim().substring(0, 1).toUpperCase(Locale.CHINA);
		if (letter.matches("[A-Z]")) {
			return letter;
		}
		return "#";
	}

	static final class DeviceViewHolder {
		TextView titleView;
		TextView catalogView;
	}

	private class DeviceFilter extends Filter {
		// 执行过滤操作
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();

			// Filtering starts from the adapter's data at the moment of the first filtering; later
			// changes reach devices only through the overridden clear methods.
			if (devices == null) {
				synchronized (lock) {
					devices = new ArrayList<>(getDatas());
				}
			}
			// 如果搜索框内容为空时，就恢复原始数据
			if (constraint == null || constraint.length() == 0) {
				synchronized (lock) {
					ArrayList<DeviceVO> list = new ArrayList<>(devices);
					result.values = list;
					result.count = list.size();
				}
			} else {
				String prefixString = constraint.toString().toLowerCase(Locale.CHINA);
				List<DeviceVO> values;
				synchronized (lock) {
					// Matching runs on a copy taken under lock, so the lock is not held during the
					// scan.
					values = new ArrayList<>(devices);
				}
				int count = values.size();
				List<DeviceVO> newValues = new ArrayList<>(count);
				for (int i = 0; i < count; i++) {
					DeviceVO value = values.get(i);
					String valueName = value.getName();
					String valuePinyin = value.getPinyin();
					String valueShortPinyin = value.getShortPinyin();
					String valuePosition = value.getPosition();

					// A case-insensitive substring test tried on name, then position, then pinyin,
					// then short pinyin. The else-if chain adds each device at most once even when
					// several fields match, e.g. "BJ" becomes "bj" and matches a short pinyin
					// "bjsb".
					if (StringUtils.isNotBlank(valueName) && valueName.toLowerCase(Locale.CHINA).contains(prefixString)) {
						newValues.add(value);
					} else if (StringUtils.isNotBlank(valuePosition) && valuePosition.toLowerCase(Locale.CHINA).contains(prefixString)) {
						newValues.add(value);
					} else if (StringUtils.isNotBlank(valuePinyin) && valuePinyin.toLowerCase(Locale.CHINA).contains(prefixString)) {
						newValues.add(value);
					} else if (StringUtils.isNotBlank(valueShortPinyin) && valueShortPinyin.toLowerCase(Locale.CHINA).contains(prefixString)) {
						newValues.add(value);
					}
				}
				result.values = newValues;
				result.count = newValues.size();
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// 刷新列表
			ArrayList<DeviceVO> list = (ArrayList<DeviceVO>) results.values;
			// The data is replaced without a notification, then exactly one follows: changed when
			// there are matches, invalidated when the result is empty.
			clearAndAppendDataNotNotify(list);
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated(); // 提示数据发生改变
			}
			// The listener receives the same list the adapter now shows.
			if (filterListener != null) {
				filterListener.onDevicesLoaded(list);
			}
		}

	}

	public void setFilterListener(DeviceListListener filterListener) {
		this.filterListener = filterListener;
	}

}
