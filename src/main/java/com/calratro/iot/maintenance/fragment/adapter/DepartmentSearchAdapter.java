/*
 * Lists map markers that carry DepartmentsVo data and narrows them by typed text for a search
 * input. performFiltering computes matches on the Filter's worker thread. publishResults then
 * replaces the adapter's data with those matches and notifies the list. Matching runs against the
 * markers field, a copy of the adapter's data taken on the first filter pass, so later passes
 * still search the full set after the visible data has been narrowed.
 */
package com.calratro.iot.maintenance.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.vo.DepartmentsVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 项目搜索适配器
 */
public class DepartmentSearchAdapter extends PagingListAdapter<Marker> implements Filterable {
    private static class ViewHolder {
        TextView nameText;
    }

    /**
     * Guards the creation and copying of the markers snapshot, which the filter reads off the UI
     * thread.
     */
    private final Object lock = new Object();

    /**
     * Stays null until the first filter call. After that nothing here refreshes it, so markers
     * added to the adapter later are not searched.
     */
    private List<Marker> markers;
    private DepartmentFilter filter;

    public DepartmentSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new DepartmentFilter();
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vh;
        if (convertView != null) {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.route_inputs, null);
            vh = new ViewHolder();
            vh.nameText = view.findViewById(R.id.online_user_list_item_textview);
            view.setTag(vh);
        }

        Marker marker = getItem(position);
        DepartmentsVo department = (DepartmentsVo) marker.getObject();
        // A marker with no attached object leaves the row text as it was.
        if (department != null) {
            vh.nameText.setText(department.getName());
        }
        return view;
    }

    private class DepartmentFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults result = new FilterResults();

            // The snapshot is taken before any publishResults replaces the data; otherwise a
            // search would only see the previous matches.
            if (markers == null) {
                synchronized (lock) {
                    markers = new ArrayList<Marker>(getDatas());
                }
            }
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<Marker> list = new ArrayList<Marker>(markers);
                    result.values = list;
                    result.count = list.size();
                }
            } else {
                // Matching is case-insensitive containment, not a prefix test. For names Alpha
                // Hall and beta, the text AL becomes al and matches only Alpha Hall.
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
                List<Marker> values = markers;
                int count = values.size();

                List<Marker> newValues = new ArrayList<Marker>();

                for (int i = 0; i < count; i++) {
                    Marker value = values.get(i);
                    String name = ((DepartmentsVo) value.getObject()).getName();

                    // Blank names are skipped, so they never match a non-empty query.
                    if (StringUtils.isNotBlank(name)) {
                        String deviceName = name.toLowerCase(Locale.CHINA);
                        if (deviceName.contains(prefixString)) {
                            newValues.add(value);
                        }
                    }
                }

                result.values = newValues;
                result.count = newValues.size();
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      Filter.FilterResults results) {
            List<Marker> values = (List<Marker>) results.values;
            clearAndAppendDataNotNotify(values);
            // With zero matches the list is invalidated instead of only being notified of a
            // change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
