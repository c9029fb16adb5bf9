/*
 * Lists map markers whose attached object is a UsersPositionVo and filters them by the person's
 * name for a search input. getFilter hands out one filter, built on first use. Its
 * performFiltering runs off the UI thread against a copy of the adapter's data captured on the
 * first pass. publishResults, on the UI thread, replaces the adapter's data with the result and
 * notifies the list.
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
import com.calratro.iot.maintenance.vo.UsersPositionVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserPositionSearchAdapter extends PagingListAdapter<Marker> implements Filterable {
    private static class ViewHolder {
        TextView nameText;
    }

    /**
     * Serialises the building and copying of the markers snapshot between filter runs.
     */
    private final Object lock = new Object();

    /**
     * Null until the first filter pass. That copy is then the fixed source for every later search,
     * because the shown data is replaced by each result.
     */
    private List<Marker> markers;
    private UserPositionFilter filter;

    public UserPositionSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new UserPositionFilter();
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
        // The cast expects each marker here to carry a UsersPositionVo; a null object leaves the
        // recycled text in place.
        UsersPositionVo userPosition = (UsersPositionVo) marker.getObject();
        if (userPosition != null) {
            vh.nameText.setText(userPosition.getName());
        }
        return view;
    }

    private class UserPositionFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults result = new FilterResults();

            if (markers == null) {
                synchronized (lock) {
                    markers = new ArrayList<Marker>(getDatas());
                }
            }
            // An empty or null query returns a fresh copy of the full snapshot, which restores
            // every marker.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<Marker> list = new ArrayList<Marker>(markers);
                    result.values = list;
                    result.count = list.size();
                }
            } else {
                // Both the query and each name are lowercased with the Chinese locale and compared
                // with contains, so LI matches both Line B and Unit li.
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
                List<Marker> values = markers;
                int count = values.size();

                List<Marker> newValues = new ArrayList<Marker>();

                for (int i = 0; i < count; i++) {
                    Marker value = values.get(i);
                    String name = ((UsersPositionVo) value.getObject()).getName();

                    // Names that are null or blank never match.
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
                                      FilterResults results) {
            List<Marker> values = (List<Marker>) results.values;
            clearAndAppendDataNotNotify(values);
            // A zero count invalidates the list rather than notifying a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
