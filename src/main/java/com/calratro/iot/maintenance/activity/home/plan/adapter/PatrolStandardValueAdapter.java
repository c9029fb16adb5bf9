/*
 * Binds patrol standard values into a list row showing the standard name, two fixed labels and the
 * check result. Rows are recycled through a view holder kept in the row view's tag. Each bind
 * rewrites every text field, so nothing is left over from the item the row showed before.
 */
package com.calratro.iot.maintenance.activity.home.plan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.vo.PatrolStandardValueVO;

public class PatrolStandardValueAdapter extends PagingListAdapter<PatrolStandardValueVO> {

    public PatrolStandardValueAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in its tag, so only a freshly inflated row
        // needs the four findViewById lookups.
        StandardValueViewHolder holder = null;
        if (convertView != null) {
            holder = (StandardValueViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.listitem_sec_col_title_value, null);
            holder = new StandardValueViewHolder();
            holder.titleView = convertView.findViewById(R.id.tvTitle);
            holder.contentView = convertView.findViewById(R.id.tvContent);
            holder.checkItemView = convertView.findViewById(R.id.tvTtitle);
            holder.checkResultView = convertView.findViewById(R.id.tvTcontent);
            convertView.setTag(holder);
        }
        PatrolStandardValueVO item = getItem(position);
        holder.titleView.setText(item.getStandardName());
        holder.checkItemView.setText("检查项：");
        holder.checkResultView.setText("检查结果：");
        // Result and unit are joined with no separator, so "25" and "kPa" give "25kPa". A unit
        // without a result shows nothing, and the final branch clears text left by a recycled row.
        if (StringUtils.isNotBlank(item.getResult()) && StringUtils.isNotBlank(item.getUnit())) {
            holder.contentView.setText(item.getResult() + item.getUnit());
        } else if (StringUtils.isNotBlank(item.getResult())) {
            holder.contentView.setText(item.getResult());
        } else {
            holder.contentView.setText("");
        }
        return convertView;
    }

    /**
     * Caches the row's four text views so the lookups run once per inflated row rather than on
     * every bind.
     */
    class StandardValueViewHolder {
        TextView titleView;
        TextView contentView;
        TextView checkItemView;
        TextView checkResultView;
    }
}
