/* Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

/**
 * 图表的可视区域（缩放/平移矩阵）。
 */
public class ViewPortHandler {
    protected final Matrix mMatrixTouch = new Matrix();

    /** 采用新的缩放矩阵，需要时重绘图表 */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        if (invalidate) {
            chart.invalidate();
        }
        return mMatrixTouch;
    }
}
