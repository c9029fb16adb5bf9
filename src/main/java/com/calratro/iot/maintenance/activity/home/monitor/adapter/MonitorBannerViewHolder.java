/*
 * Binds one ConvenientBanner page for a monitored sensor. initView looks up the frame, icon, title
 * and content views once, and updateUI fills them from a DataDTO. The sensor name picks the icon
 * and the wording of the status text. The state alone picks the frame's background colour.
 */
package com.calratro.iot.maintenance.activity.home.monitor.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.MonitorNewVO;

public class MonitorBannerViewHolder extends Holder<MonitorNewVO.DataDTO> {

    private ImageView image;
    private TextView contentText;
    private TextView titleText;

    private FrameLayout layoutItem;


    public MonitorBannerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        layoutItem = itemView.findViewById(R.id.fl_vp_layout_item);
        image = itemView.findViewById(R.id.iv_vp_item);
        contentText = itemView.findViewById(R.id.tv_vp_item);
        titleText = itemView.findViewById(R.id.tv_vp_title);
    }

    @Override
    public void updateUI(MonitorNewVO.DataDTO data) {
        // The title is set before the null check, so a null name still clears the title but leaves
        // the icon, text and colour from the page this holder last showed.
        titleText.setText(data.getName());
        if (data.getName() == null) {
            return;
        }
        // The keyword checks run in order and the first match wins. A name that contains none of
        // the water, smoke or door keywords falls through to the infrared branch.
        if (data.getName().contains("水浸")) {
            image.setBackgroundResource(R.drawable.shui);
            // An alarm reads as immersed, online or normal reads as normal, and any other state is
            // shown as it is. For example, part "A" with state "故障" gives "A：故障".
            if (TextUtils.equals(data.getState(), "报警")) {
                contentText.setText(data.getPartName() + "：浸没");
            } else if (TextUtils.equals(data.getState(), "上线") || TextUtils.equals(data.getState(), "正常")) {
                contentText.setText(data.getPartName() + "：正常");
            } else {
                contentText.setText(data.getPartName() + "：" + data.getState());
            }
        } else if (data.getName().contains("烟雾")) {
            image.setBackgroundResource(R.drawable.smoke);
            // Smoke sensors have no alarm wording, so an alarm state is shown as the raw state
            // text.
            if (TextUtils.equals(data.getState(), "上线") || TextUtils.equals(data.getState(), "正常")) {
                contentText.setText(data.getPartName() + "：正常");
            } else {
                contentText.setText(data.getPartName() + "：" + data.getState());
            }
        } else if (data.getName().contains("门磁")) {
            image.setBackgroundResource(R.drawable.meng);
            // For door contacts, alarm means open and online or normal means closed.
            if (TextUtils.equals(data.getState(), "报警")) {
                contentText.setText(data.getPartName() + "：开");
            } else if (TextUtils.equals(data.getState(), "上线") || TextUtils.equals(data.getState(), "正常")) {
                contentText.setText(data.getPartName() + "：关");
            } else {
                contentText.setText(data.getPartName() + "：" + data.getState());
            }
        } else {
            image.setBackgroundResource(R.drawable.infra_red);
            if (TextUtils.equals(data.getState(), "报警")) {
                contentText.setText(data.getPartName() + "：入侵");
            } else if (TextUtils.equals(data.getState(), "上线") || TextUtils.equals(data.getState(), "正常")) {
                contentText.setText(data.getPartName() + "：正常");
            } else {
                contentText.setText(data.getPartName() + "：" + data.getState());
            }
        }
        // This runs after the branches so that it can override them. It blanks the text only when
        // both fields are empty. If only the part name is null, the text starts with "null", as in
        // "null：浸没".
        if (TextUtils.isEmpty(data.getPartName()) && TextUtils.isEmpty(data.getState())) {
            contentText.setText("");
        }

        // The colour ignores the sensor type. States that are not recognised, including null, fall
        // back to the same blue as normal.
        if (TextUtils.equals(data.getState(), "关") || TextUtils.equals(data.getState(), "上线") || TextUtils.equals(data.getState(), "正常")) {
            layoutItem.setBackgroundResource(R.drawable.bg_blue);
        } else if (TextUtils.equals(data.getState(), "开") || TextUtils.equals(data.getState(), "报警") || TextUtils.equals(data.getState(), "浸没")) {
            layoutItem.setBackgroundResource(R.drawable.bg_red);
        } else if (TextUtils.equals(data.getState(), "预警")) {
            layoutItem.setBackgroundResource(R.drawable.bg_orange);
        } else if (TextUtils.equals(data.getState(), "故障")) {
            layoutItem.setBackgroundResource(R.drawable.bg_yellow);
        } else if (TextUtils.equals(data.getState(), "离线")) {
            layoutItem.setBackgroundResource(R.drawable.bg_gray);
        } else {
            layoutItem.setBackgroundResource(R.drawable.bg_blue);
        }
    }
}
