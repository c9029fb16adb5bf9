/* Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * 柱状图：每个数据点画成一根从 0 到 y 的柱子，宽度取 BarData 的柱宽。
 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean mFitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored; MPAndroidChart widens the x range by half a bar width so the bars at both ends
     * are not cut off.
     */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    @Override
    protected void drawEntry(Canvas c, IDataSet<? extends Entry> set, int index, float x, float y, float baseY, float slot) {
        float half = slot * mData.getBarWidth() / 2f;
        mRenderPaint.setColor(set.getColor());
        c.drawRect(x - half, Math.min(y, baseY), x + half, Math.max(y, baseY), mRenderPaint);
    }
}
