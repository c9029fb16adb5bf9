/*
 * Shows each transit plan from one AMap bus route search as a list row with a title and a
 * description, both built by BusPathTextUtil. Tapping a row opens the detail screen for that plan.
 * getCount, getItem and getView all index the same paths list, so the rows follow its order.
 */
package com.calratro.iot.maintenance.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.BusRouteDetailActivity;
import com.calratro.iot.maintenance.util.map.BusPathTextUtil;

import java.util.List;

public class BusPathAdapter extends BaseAdapter {
    private Context context;
    private List<BusPath> paths;
    private BusRouteResult routeResult;

    public BusPathAdapter(Context context, BusRouteResult busRouteResult) {
        this.context = context;
        this.routeResult = busRouteResult;
        // The adapter keeps this list reference instead of copying it, so each row position is
        // directly an index into the route result's paths.
        this.paths = busRouteResult.getPaths();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BusPathViewHolder holder;
        View view = convertView;
        // A row view is inflated only when there is none to recycle; on reuse, the holder stored
        // in the tag saves the two findViewById lookups.
        if (view == null) {
            holder = new BusPathViewHolder();
            view = View.inflate(context, R.layout.item_bus_result, null);
            holder.titleView = view.findViewById(R.id.bus_path_title);
            holder.descView = view.findViewById(R.id.bus_path_des);
            view.setTag(holder);
        } else {
            holder = (BusPathViewHolder) view.getTag();
        }
        final BusPath path = paths.get(position);
        holder.titleView.setText(BusPathTextUtil.getBusPathTitle(path));
        holder.descView.setText(BusPathTextUtil.getBusPathDescription(path));

        // A new listener is set on every bind, so a recycled row opens the path it shows now, not
        // the one it was first inflated for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(context.getApplicationContext(),
                        BusRouteDetailActivity.class);
                intent.putExtra("bus_path", path);
                intent.putExtra("bus_result", routeResult);
                // NEW_TASK lets startActivity succeed even when context is not an Activity. The
                // whole route result is sent along with the chosen path.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return view;
    }


    private class BusPathViewHolder {
        TextView titleView;
        TextView descView;
    }
}
