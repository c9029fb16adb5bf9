/*
 * Shows one measuring point as a water-wave fill with a percentage label. The constructor sets a
 * range of 0 to 100 and the wave colour. It also attaches an inner listener that rewrites the
 * value label whenever the WaveView reports progress. bind sets the name and position, parses the
 * value the same way MeasurePointViewHolder does, and hands the result to the wave as progress.
 */
package com.calratro.iot.maintenance.adapter.measure;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.repair.adapter.holder.BaseRiskHolder;
import com.calratro.iot.maintenance.vo.MeasurePointRec;
import com.calratro.iot.maintenance.widget.waveview.WaveView;

import java.text.NumberFormat;

/**
 * 波浪ViewHolder
 *
 */
public class WaveViewHolder extends BaseRiskHolder<MeasurePointRec> {

    /**
     * 水波视图
     */
    WaveView waveView;
    /**
     * 水波值
     */
    TextView valueView;
    TextView positionView;
    TextView nameView;
    final NumberFormat numberFormat = NumberFormat.getInstance();

    public WaveViewHolder(Context context, View itemView) {
        super(itemView);

        numberFormat.setMaximumFractionDigits(2);
        positionView = itemView.findViewById(R.id.tvPosition);
        nameView = itemView.findViewById(R.id.tvName);
        valueView = itemView.findViewById(R.id.tvWaveViewValue);
        waveView = itemView.findViewById(R.id.waveView);
        // With a maximum of 100 the parsed value is read as a percentage, so 85 means 85 of 100.
        waveView.setMax(100L);
        waveView.setWaveColor(ContextCompat.getColor(context, R.color.light_blue));
        // The updater is an inner class, so it formats with this holder's numberFormat, which has
        // already been limited to two fraction digits above.
        WaveProgressTextUpdater waveProgressTextUpdater = new WaveProgressTextUpdater(valueView);
        waveView.setProgressListener(waveProgressTextUpdater);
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
        float value = 0;
        // A blank value stays 0. "85%" fails the plain parse but parses as 85 once the percent
        // sign is stripped. Any other unparseable text also stays 0.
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

        // The cast truncates toward zero, so 45.7 becomes progress 45 and the fraction is lost
        // before the label is computed.
        waveView.setProgress((long) value);
    }

    class WaveProgressTextUpdater implements WaveView.WaveProgressListener {
        private TextView textView;

        public WaveProgressTextUpdater(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onProgress(boolean inProgress, long current, long max) {
            // Converts progress back to a percentage of max: current 45 with max 100 gives 45.0,
            // shown as "45%". NumberFormat.getInstance uses the default locale, so the separators
            // follow that locale.
            textView.setText(numberFormat.format(current / (float) max * 100) + "%");
        }
    }
}
