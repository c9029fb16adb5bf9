/*
 * Shows one measuring point as a pressure gauge in a list row. The constructor finds the row's
 * views and configures the DashboardView once: a 240-degree dial from 0 to 1.6 labelled "MPa",
 * with three coloured bands. bind then sets the name, the position and the current value for each
 * row. It recolours the arc using the same 0.4 and 1.0 thresholds that divide the bands.
 */
package com.calratro.iot.maintenance.adapter.measure;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.repair.adapter.holder.BaseRiskHolder;
import com.calratro.iot.maintenance.vo.MeasurePointRec;
import com.calratro.iot.maintenance.widget.dashboard.DashboardView;
import com.calratro.iot.maintenance.widget.dashboard.StripeRange;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 测点ViewHolder
 *
 */
public class MeasurePointViewHolder extends BaseRiskHolder<MeasurePointRec> {

    TextView positionView;
    TextView nameView;
    final NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * 显示数据的仪表盘
     */
    DashboardView dashboardView;

    public MeasurePointViewHolder(View itemView) {
        super(itemView);
        numberFormat.setMaximumFractionDigits(2);
        positionView = itemView.findViewById(R.id.tvPosition);
        nameView = itemView.findViewById(R.id.tvName);
        dashboardView = itemView.findViewById(R.id.dashboardView);

        // 设置仪表盘属性
        dashboardView.setRadius(110);
        dashboardView.setArcColor(Color.parseColor("#6EACE4"));
        dashboardView.setTextColor(Color.parseColor("#212121"));
        dashboardView.setBgColor(Color.parseColor("#ffffff"));
        // A start of 150 plus a sweep of 240 ends the dial at 390 degrees, so with a maximum of
        // 1.6 each unit of value spans 150 degrees.
        dashboardView.setStartAngle(150);
        dashboardView.setPointerRadius(80);
        dashboardView.setCircleRadius(8);
        dashboardView.setSweepAngle(240);
        dashboardView.setBigSliceCount(8);
        dashboardView.setMaxValue(1.6F);
        dashboardView.setMeasureTextSize(14);  //刻度大小
        dashboardView.setHeaderRadius(50);
        dashboardView.setHeaderTitle("MPa");
        dashboardView.setHeaderTextSize(16);   //物理量大小
        dashboardView.setStripeWidth(20);      //颜色条宽度

        List<StripeRange> stripeRangeList = new ArrayList<StripeRange>();
        // Read as start angle and span, the bands chain 150 to 211, 211 to 301 and 301 to 390,
        // which covers the whole sweep. The values 0.4 and 1.0 fall at 150+60=210 and 150+150=300,
        // so the band edges line up with the arc-colour thresholds used in bind.
        stripeRangeList.add(new StripeRange(150, 61, Color.parseColor("#228B22"))); // 绿色
        stripeRangeList.add(new StripeRange(211, 90, Color.parseColor("#6EACE4")));  // 蓝色
        stripeRangeList.add(new StripeRange(301, 89, Color.parseColor("#FF4400")));  // 橙色
        dashboardView.setStripeHighlightColorAndRange(stripeRangeList);
    }

    /**
     * 绑定测点数据，值无法解析时按0显示
     *
     * @param data    测点数据
     * @param context 上下文
     */
    @Override
    public void bind(final MeasurePointRec data, final Context context) {
        nameView.setText(data.getName());
        positionView.setText(data.getPosition());

        // 设置仪表盘当前值
        float value = 0;
        // A blank value skips parsing and keeps 0. A value like "85%" fails the first parse and
        // succeeds once the percent sign is removed, giving 85. Text that fails both parses leaves
        // the value at 0, and the stack trace of each failure is printed.
        if (StringUtils.isNotBlank(data.getValue())) {
            try {
                value = Float.parseFloat(data.getValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                try {
                    value = Float.parseFloat(data.getValue().replace("%", ""));
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }
        }
        dashboardView.setRealTimeValue(value);
        // Zero, negatives and anything up to 0.4 take green, values over 0.4 up to 1.0 take blue,
        // and anything above 1.0 takes orange-red; for example, 1.2 turns the arc #FF4400. This
        // colour replaces whatever the constructor or an earlier bind had set.
        if (value <= 0.4F){
            dashboardView.setArcColor(Color.parseColor("#228B22"));
        } else if (value > 0.4F && value <= 1.0F){
            dashboardView.setArcColor(Color.parseColor("#6EACE4"));
        } else {
            dashboardView.setArcColor(Color.parseColor("#FF4400"));
        }

    }
}
