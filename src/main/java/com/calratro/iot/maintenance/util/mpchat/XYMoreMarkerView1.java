/*
 * A variant of XYMoreMarkerView whose constructor takes the values as lists of strings, which the
 * inherited refreshContent appends unchanged.
 */
package com.calratro.iot.maintenance.util.mpchat;

import android.content.Context;

import java.util.List;

/**
 * 与 XYMoreMarkerView 相同，只是数值由调用方预先格式化成文字（原样显示，不再转换）。
 */
public class XYMoreMarkerView1 extends XYMoreMarkerView {

    public XYMoreMarkerView1(Context context, List<String> xAxisValues, List<List<String>> valueValueStr, List<String> seriesTitles) {
        super(context, xAxisValues, valueValueStr, seriesTitles);
    }
}
