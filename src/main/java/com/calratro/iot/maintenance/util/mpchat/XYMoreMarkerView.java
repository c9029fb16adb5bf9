/*
 * Builds the popup shown when a point on a chart with several lines is highlighted. refreshContent
 * uses the entry's x as an index into the X-axis labels and into every series list, and writes one
 * line per series into the content TextView. getOffset places the popup over the point. The three
 * lists are kept by reference from construction, so a caller's later changes show up at the next
 * highlight.
 */
package com.calratro.iot.maintenance.util.mpchat;

import android.content.Context;
import android.widget.TextView;

import com.calratro.iot.maintenance.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/**
 * 多条折线的标记视图：点中某个 x 位置时，标题显示该位置的 X 轴文字，
 * 内容每行显示一条线的名称和它在该位置的数值，例如 "A相：12.5"。
 */
public class XYMoreMarkerView extends MarkerView {
    private final List<String> xAxisValues;
    private final List<? extends List<?>> valueValues;
    private final List<String> seriesTitles;
    private final TextView titleView;
    private final TextView contentView;

    /**
     * @param xAxisValues  X 轴文字，按 x 下标取
     * @param valueValues  每条线的数值，外层按线、内层按 x 下标
     * @param seriesTitles 每条线的名称，与 valueValues 一一对应
     */
    public XYMoreMarkerView(Context context, List<String> xAxisValues, List<? extends List<?>> valueValues, List<String> seriesTitles) {
        super(context, R.layout.marker_view_xy_more);
        this.xAxisValues = xAxisValues;
        this.valueValues = valueValues;
        this.seriesTitles = seriesTitles;
        titleView = findViewById(R.id.tvMarkerTitle);
        contentView = findViewById(R.id.tvMarkerContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The x value is truncated to an int, so an entry at x = 2.7 reads the label and values at
        // index 2; x values must match list positions.
        int index = (int) e.getX();
        // A null label list or an index out of range gives an empty title instead of an exception.
        titleView.setText(xAxisValues != null && index >= 0 && index < xAxisValues.size() ? xAxisValues.get(index) : "");
        StringBuilder content = new StringBuilder();
        if (valueValues != null) {
            for (int i = 0; i < valueValues.size(); i++) {
                List<?> series = valueValues.get(i);
                // A series that is null or too short for the index is left out entirely, with no
                // name and no blank line.
                if (series == null || index < 0 || index >= series.size()) {
                    continue;
                }
                // A newline goes only between lines, so the text never starts or ends with one.
                if (content.length() > 0) {
                    content.append('\n');
                }
                // With fewer titles than series, the extra series show just the value, with no
                // name in front.
                if (seriesTitles != null && i < seriesTitles.size()) {
                    content.append(seriesTitles.get(i)).append("：");
                }
                // The element is appended through String.valueOf, so a number shows in its default
                // form, such as 12.5, and a null element shows as null.
                content.append(series.get(index));
            }
        }
        contentView.setText(content);
        // The superclass call comes after the texts are set, so the marker is measured and laid
        // out with the new content.
        super.refreshContent(e, highlight);
    }

    /**
     * 标记显示在点的正上方并水平居中。
     */
    @Override
    public MPPointF getOffset() {
        // A 200 by 80 view gets the offset (-100, -80), which puts its bottom centre on the
        // highlighted point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
