/*
 * Renders ImportantPartsVO items held by PagingListAdapter as rows that show only each item's
 * name. getView reuses a recycled row and reads its cached ViewHolder from the view tag. Otherwise
 * it inflates a new row and stores a new holder in the tag.
 */
package com.calratro.iot.maintenance.activity.home.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.vo.ImportantPartsVO;

/**
 * 重要部件适配器
 */
public class ImportantPartsAdapter extends PagingListAdapter<ImportantPartsVO> {

    public ImportantPartsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // The row is inflated with no parent, so the layout params of its XML root are not
            // applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.route_inputs, null);
            holder = new ViewHolder();
            holder.nameText = convertView.findViewById(R.id.online_user_list_item_textview);
            convertView.setTag(holder);
        }
        ImportantPartsVO item = getItem(position);
        // A null item leaves the recycled row showing whatever name it last held.
        if(item != null){
            holder.nameText.setText(item.getName());
        }
        return convertView;
    }

    class ViewHolder{
        TextView nameText;
    }
}
