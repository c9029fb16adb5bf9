/* Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 把数据点的数值转成显示文字。
 */
public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
