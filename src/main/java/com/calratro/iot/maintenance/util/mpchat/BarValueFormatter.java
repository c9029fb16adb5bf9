package com.calratro.iot.maintenance.util.mpchat;

import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarValueFormatter implements IValueFormatter {
    // 显示的数值
    @Override
    public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
        // The text comes from entry.getY(), not from the value parameter.
        return entry.getY()+"";
    }
}
