/* Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    int getColor();

    int getColor(int index);

    void setValueFormatter(IValueFormatter f);

    void setValueTextSize(float size);

    void setValueTextColor(int color);
}
