/*
 * Shows one row per notification with the device name and an icon picked from the notification
 * state. States "5", "6" and "4" each map to their own drawable, and any other state clears the
 * icon. Rows are recycled through a DeviceStateViewHolder kept in the view's tag, so child views
 * are looked up only when listitem_title_ricon is first inflated.
 */
package com.calratro.iot.maintenance.activity.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.vo.NotifiesVO;

public class DeviceStateAdapter extends PagingListAdapter<NotifiesVO> {

    public DeviceStateAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        DeviceStateViewHolder viewHolder = null;
        if (v != null) {
            viewHolder = (DeviceStateViewHolder) v.getTag();
        } else {
            v = LayoutInflater.from(getContext()).inflate(
                    R.layout.listitem_title_ricon, null);
            viewHolder = new DeviceStateViewHolder();
            viewHolder.title = v.findViewById(R.id.tvTitle);
            viewHolder.icon = v.findViewById(R.id.ivIcon);
            v.setTag(viewHolder);
        }
        NotifiesVO notify = getItem(position);
        viewHolder.title.setText(notify.getDeviceName());

        if ("5".equals(notify.getState())){
            viewHolder.icon.setImageResource(R.drawable.ic_fire_state_lixian);
        }
        else if ("6".equals(notify.getState())){
            viewHolder.icon.setImageResource(R.drawable.ic_fire_state_zaixian);
        }
        else if ("4".equals(notify.getState())){
            viewHolder.icon.setImageResource(R.drawable.ic_fire_state_pingbi);
        }
        else {
            // Resource id 0 clears the image, so a recycled row that showed a state icon does not
            // keep it for a state that has none.
            viewHolder.icon.setImageResource(0);
        }

        return v;
    }

    class DeviceStateViewHolder {
        TextView title;
        ImageView icon;
    }
}
