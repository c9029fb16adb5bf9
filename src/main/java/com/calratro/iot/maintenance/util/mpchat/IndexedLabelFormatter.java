/*
 * Maps an axis value to a label by truncating it to an int index into the list it holds. Negative
 * or past-the-end values give an empty string.
 */
package com.calratro.iot.maintenance.util.mpchat;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class IndexedLabelFormatter implements IAxisValueFormatter {
    private List<String> labels;
    
    public IndexedLabelFormatter(List<String> labels) {
        // Keeps a reference to the caller's list, so later changes to that list appear in the
        // labels.
        this.labels = labels;
    }
    
    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
        // The value < 0 test is needed because (int) -0.5 is 0 and would pass the size check.
        // Fractions truncate, so 2.9 gives label 2.
        if(labels.size()<=(int)value||value<0) {
            return "";
        }
        return labels.get((int)value);
    }
}
