/*
 * Value formatter that returns an empty string for every point, so data sets using it draw no
 * value text; setLineData installs it.
 */
package com.calratro.iot.maintenance.util.mpchat;

import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class EmptyValueFormatter implements IValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
        return "";
    }
}
