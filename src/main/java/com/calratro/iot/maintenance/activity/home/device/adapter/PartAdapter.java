/*
 * Displays paged part records, with each field falling back to 无 when its value is blank or null.
 * getView inflates with the parent and attachToRoot false so the row gets layout params suited to
 * the list, and caches nine TextViews in PartViewHolder. Each item's strings, numbers and purchase
 * date are then written into them, with the date formatted through DateUtil.dayFormat.
 */
package com.calratro.iot.maintenance.activity.home.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.DevicePartVO;

/**
 * 配件
 */
public class PartAdapter extends PagingListAdapter<DevicePartVO> {

    public PartAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_device_main_parts, parent, false);
            holder = new PartViewHolder();
            holder.partsName = convertView.findViewById(R.id.tvPartsName);
            holder.specification = convertView.findViewById(R.id.tvSpecification);
            holder.partsType = convertView.findViewById(R.id.tvPartsType);
            holder.deviceName = convertView.findViewById(R.id.tvDeviceName);
            holder.manufacturer = convertView.findViewById(R.id.tvManufacturer);
            holder.price = convertView.findViewById(R.id.tvPrice);
            holder.used = convertView.findViewById(R.id.tvUsed);
            holder.inventory = convertView.findViewById(R.id.tvInventory);
            holder.purchaseTime = convertView.findViewById(R.id.tvPurchaseTime);
            convertView.setTag(holder);
        } else {
            holder = (PartViewHolder) convertView.getTag();
        }

        DevicePartVO item = getItem(position);
        // Blank as judged by StringUtils.isBlank shows 无. The parts type and manufacturer fields
        // display their raw codes.
        holder.partsName.setText(StringUtils.isBlank(item.getName()) ? "无" : item.getName());
        holder.specification.setText(StringUtils.isBlank(item.getSpecification()) ? "无" : item.getSpecification());
        holder.partsType.setText(StringUtils.isBlank(item.getPartsTypeCode()) ? "无" : item.getPartsTypeCode());
        holder.deviceName.setText(StringUtils.isBlank(item.getDeviceName()) ? "无" : item.getDeviceName());
        holder.manufacturer.setText(StringUtils.isBlank(item.getManufacturerCode()) ? "无" : item.getManufacturerCode());
        // The price is appended to 元 by string concatenation, so it appears exactly as its
        // toString gives it, with no fixed decimals.
        holder.price.setText(item.getPrice() == null ? "无" : item.getPrice() + "元");
        // Used and inventory counts show 无 when null, otherwise their toString.
        holder.used.setText(item.getUsed() == null ? "无" : item.getUsed().toString());
        holder.inventory.setText(item.getInventory() == null ? "无" : item.getInventory().toString());
        // purchaseTime stays null when there is no buy time or formatting throws, and either case
        // falls through to 无 below.
        String purchaseTime = null;
        if (item.getBuyTime() != null) {
            try {
                purchaseTime = DateUtil.dayFormat.format(item.getBuyTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (StringUtils.isNotBlank(purchaseTime)) {
            holder.purchaseTime.setText(purchaseTime);
        } else {
            holder.purchaseTime.setText("无");
        }
        return convertView;
    }

    /**
     * Holds the nine text views located once per inflated row.
     */
    public class PartViewHolder {
        TextView partsName;
        TextView specification;
        TextView partsType;
        TextView deviceName;
        TextView manufacturer;
        TextView price;
        TextView used;
        TextView inventory;
        TextView purchaseTime;
    }
}
