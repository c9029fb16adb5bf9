/* Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * 把坐标轴上的位置转成标签文字。
 */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
