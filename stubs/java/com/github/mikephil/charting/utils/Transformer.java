/* Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.utils;

/**
 * 数值坐标到像素坐标的变换（stand-in 只保存可视区域）。
 */
public class Transformer {
    protected ViewPortHandler mViewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }
}
