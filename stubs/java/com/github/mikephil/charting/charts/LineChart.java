/* Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * 折线图：每个数据集画成一条连接各点的线。
 */
public class LineChart extends BarLineChartBase<LineData> {
    private float mLastX, mLastY;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws only the connecting lines, without the point circles or value text that MPAndroidChart
     * draws by default.
     */
    @Override
    protected void drawEntry(Canvas c, IDataSet<? extends Entry> set, int index, float x, float y, float baseY, float slot) {
        if (index > 0) {
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
            c.drawLine(mLastX, mLastY, x, y, mRenderPaint);
        }
        mLastX = x;
        mLastY = y;
    }
}
