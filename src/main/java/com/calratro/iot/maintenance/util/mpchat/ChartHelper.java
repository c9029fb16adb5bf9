/*
 * Configures MPAndroidChart bar, line and pie charts from plain lists: the public setup methods
 * set touch, zoom, axis, legend and offset options, then hand the values to private helpers
 * (setBarData, setLineData, setPieData, applySinglePieData) that build entries and install the
 * data, except setupWeekLineChart and setupGroupedBarChart, which build their own. Bar and line
 * entries use the list index as x, and IndexedLabelFormatter turns that index back into a label,
 * so each value list must line up index by index with its label list. The static color arrays are
 * shared palettes that the helpers index into.
 */
package com.calratro.iot.maintenance.util.mpchat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class ChartHelper {
    /**
     * Sixteen colors used here by applySinglePieData as the slice colors of the rotated pie chart.
     */
    public static final int[] primaryColors = new int[]{
            Color.parseColor("#5B8FF9"),
            Color.parseColor("#F6BD16"),
            Color.parseColor("#E47B17"),
            Color.parseColor("#EC431B"),
            Color.parseColor("#F44336"),
            Color.parseColor("#E91E63"),
            Color.parseColor("#9C27B0"),
            Color.parseColor("#673AB7"),
            Color.parseColor("#3F51B5"),
            Color.parseColor("#2196F3"),
            Color.parseColor("#03A9F4"),
            Color.parseColor("#00BCD4"),
            Color.parseColor("#009688"),
            Color.parseColor("#4CAF50"),
            Color.parseColor("#8BC34A"),
            Color.parseColor("#FFEB3B")
    };

    /**
     * Eight colors, but setLineData only reads them with an index taken modulo 6, so only the
     * first six are reached there.
     */
    public static final int[] secondaryColors = new int[]{
            Color.parseColor("#A37ECF"),
            Color.parseColor("#95BA1D"),
            Color.parseColor("#f8e71c"),
            Color.parseColor("#2fc25b"),
            Color.parseColor("#d0021b"),
            Color.rgb(18, 139, 245),
            Color.rgb(159, 143, 186),
            Color.rgb(233, 197, 23)};
    
    /**
     * Fill colors for the area under a line, read by setLineData as lightColors[i % 3].
     */
    public static final int[] lightColors = new int[]{
            Color.rgb(222, 239, 228),
            Color.rgb(246, 234, 208),
            Color.rgb(235, 228, 248)
    };

    /**
     * Five colors set on every grouped-bar data set, so the segments of one stacked bar take these
     * colors in order.
     */
    public static final int[] statusColors = new int[]{
            Color.parseColor("#73DEB3"),
            Color.parseColor("#73A0FA"),
            Color.parseColor("#F7C739"),
            Color.parseColor("#E33F3F"),
            Color.parseColor("#f46725")};


    /**
     * 周用能柱状图
     * @param chart
     * @param xAxisValues
     * @param valueValues
     */
    public static void showBarChart(BarChart chart,List<String> xAxisValues,List<Float> valueValues){
        // Passing null as the color makes setBarData fall back to its default bar color.
        styleBarChart(chart,xAxisValues,valueValues,null);
    }

    /**
     * 柱状图，colorStr 为空时使用默认颜色
     * @param chart
     * @param xAxisValues
     * @param valueValues
     * @param colorStr
     */
    public static void styleBarChart(BarChart chart, List<String> xAxisValues, List<Float> valueValues, String colorStr) {
         /* 无关痛痒的一些设置 */
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(true); // 两指同时放大
        chart.setDoubleTapToZoomEnabled(false); // 双击
        chart.setHighlightPerDragEnabled(false);
        chart.setScaleYEnabled(false); // 不能Y轴放大

        chart.setScaleXEnabled(false); // 不能X轴放大

        chart.setHardwareAccelerationEnabled(true); // 硬件加速绘制

        // Replaces the default X-axis renderer so that labels containing "\n" are drawn on several
        // lines. It is built from this chart's own view port, X axis and left-axis transformer, so
        // it maps values the same way the bars do.
        chart.setXAxisRenderer(
                new MultiLineXAxisRenderer(
                        chart.getViewPortHandler(),
                        chart.getXAxis(),
                        chart.getTransformer(YAxis.AxisDependency.LEFT)
                )
        );

        // The formatter keeps the xAxisValues list and maps each integer x, which is the bar
        // index, to its label.
        IndexedLabelFormatter labelFormatter = new IndexedLabelFormatter(xAxisValues);

        // X轴设置显示位置在底部
        XAxis xl = chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        // A granularity of 1 keeps axis labels on whole x values, so each label lines up with one
        // bar index.
        xl.setGranularity(1f);
        xl.setValueFormatter(labelFormatter);
        xl.setTextSize(11f);
        xl.setTextColor(Color.parseColor("#9FACBC"));
        // Requests about eight X labels. The library spaces them over the data range, so not every
        // bar need get a label.
        xl.setLabelCount(8);
    
    
        // Starting at 0 means an empty list or all-negative values leave the maximum at 0. Any
        // exception thrown inside the scan is swallowed, and the maximum found so far is kept.
        float maxValue = 0;
        // 查找最大值
        try {
            for (int i = 0; i < valueValues.size(); i++) {
                if (maxValue < valueValues.get(i)) {
                    maxValue = valueValues.get(i);
                }
            }
        } catch (Exception e) {
        
        }
    
        // 设置Y轴在左边
        YAxis leftAxis = chart.getAxisLeft();
        // Y labels are cast to int, so 12.7 is shown as "12" and fractional ticks read as whole
        // numbers.
        leftAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                return (int) value + "";
            }
        });
        leftAxis.setGranularity(1f);
        leftAxis.setLabelCount(7);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setAxisMinimum(0f);
        // The axis runs from 0 to the largest value plus 100. For example, a maximum of 250 gives
        // a range of 0 to 350.
        leftAxis.setAxisMaximum(maxValue+100);
    
    
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setTextColor(Color.parseColor("#9FACBC"));
        leftAxis.setGridColor(Color.parseColor("#9FACBC"));
    
        // 隐藏右边Y轴
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

         // Data is installed only after the axes are configured. setBarData places bar i at x = i,
         // which matches the labels from labelFormatter.
         setBarData(chart, valueValues, colorStr);

        chart.getLegend().setEnabled(false);

        chart.setExtraBottomOffset(10);
        chart.setExtraTopOffset(10);

        //将条形图向附近拉伸
        chart.setFitBars(true);

        // The Matrix below sets the horizontal scale directly on the view port. Integer division
        // sets the ratio: 9 labels give 9/10 + 1 = 1, so no zoom, while 25 labels give 25/10 + 1 =
        // 3, so the content is three view widths wide and scrolls.
        chart.invalidate();
        Matrix matrix = new Matrix();
        // x轴放大倍数,并不是真实的放大,可以理解为图像整体宽度在屏幕中的占比
        float ratio = 1*(xAxisValues.size() / 10 + 1);
        matrix.postScale(ratio, 1f);//x轴缩放的中心点为左边
        // The false flag skips an immediate redraw here, and animateY below draws the chart again.
        chart.getViewPortHandler().refresh(matrix, chart, false);

        // Bars grow from the axis over 1000 ms.
        chart.animateY(1000);
    }


    /**
     * 周用能折线图
     * @param chart
     * @param pickerArray
     * @param consumption
     */
    public static void setupWeekLineChart(LineChart chart, List<String> pickerArray, List<List<Float>> consumption){
        chart.getDescription().setEnabled(false);  // 不显示图表的描述
    
        chart.setPinchZoom(true);

        // With touch disabled this chart cannot be scrolled, zoomed or highlighted, so the zoom
        // flags around it have no effect in use.
        chart.setTouchEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setHardwareAccelerationEnabled(true);
    
        // Extra padding in left, top, right, bottom order.
        chart.setExtraOffsets(5f, 10f, 5f, 10f);
    
        // 7个点时X轴显示为星期
        if (pickerArray != null && pickerArray.size() == 7) {
            // With exactly seven labels, the caller's own list is cleared and refilled with
            // weekday names. The caller sees the change, and because labelFormatter holds this
            // same list, the weekday names are what the axis shows.
            pickerArray.clear();
            pickerArray.add("周一");
            pickerArray.add("周二");
            pickerArray.add("周三");
            pickerArray.add("周四");
            pickerArray.add("周五");
            pickerArray.add("周六");
            pickerArray.add("周日");
        }

        IndexedLabelFormatter labelFormatter = new IndexedLabelFormatter(pickerArray);

        // X轴设置显示位置在底部
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setGranularity(1f);

        // Labels are tilted 60 degrees so that long labels do not overlap.
        xAxis.setLabelRotationAngle(-60f);

        xAxis.setTextColor(Color.parseColor("#9FACBC"));

        // At most seven labels are requested. For example, 12 points give 7 labels, and 5 points
        // give 5.
        if (pickerArray.size() > 7)
        {
            xAxis.setLabelCount(7);
        }else
        {
            xAxis.setLabelCount(pickerArray.size());
        }

        xAxis.setValueFormatter(labelFormatter);
    
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);

        leftAxis.setDrawAxisLine(true);
        leftAxis.setGranularity(1f);
        leftAxis.setTextColor(Color.parseColor("#9FACBC"));
        leftAxis.setGridColor(Color.parseColor("#9FACBC"));
        leftAxis.setDrawGridLines(true);

    
        // 隐藏右边Y轴
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // 不显示图例
        chart.getLegend().setEnabled(false);

        // Every inner list becomes its own line data set, with x equal to the point index.
        List<ILineDataSet> lineDataSets = new ArrayList<>();
        // Reassigned for each inner list, so series of different lengths each get all of their
        // points.
        int valueSize = 0;

        //一个LineDataSet就是一条线
        int color = Color.parseColor("#2E90E9");

        // Each series is drawn in the same color #2E90E9 and the legend is off, so the lines
        // cannot be told apart by color.
        for (int y = 0; y < consumption.size(); y++)
        {
            List<Entry> entries = new ArrayList<>();
            valueSize = consumption.get(y).size();
            for (int i = 0; i < valueSize; i++)
            { //添数据
                // x is the point index i, so point i lines up with pickerArray label i through
                // labelFormatter.
                entries.add(new Entry(i, consumption.get(y).get(i)));
            }

            LineDataSet lineDataSet = new LineDataSet(entries, "");
            lineDataSet.setColor(color);  // 设置线条颜色
            lineDataSet.setLineWidth(2f);

            lineDataSet.setDrawCircles(false);
            lineDataSets.add(lineDataSet);
        }
    
    
        LineData lineData = new LineData(lineDataSets);

        // 折点上的数值不显示
        lineData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler)
            {
                return "";
            }
        });

        chart.setData(lineData);


        chart.invalidate();
    }


    public static void setupMarkedLineChart(
            LineChart lineChart,
            List<String> xAxisValues,
            List<List<Float>> valueValues,
            List<List<String>> valueValueStr,
            @NonNull List<String> seriesTitles,
            int[] colors,
            boolean isMultiLine
    ) {
        /* 无关痛痒的一些设置 */
        lineChart.getDescription().setEnabled(false);  // 不显示图表的描述
        lineChart.setPinchZoom(true);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.setScaleYEnabled(false);
        // Unlike the bar charts, horizontal pinch scaling is allowed, and touch stays on so taps
        // can show the marker.
        lineChart.setScaleXEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setHardwareAccelerationEnabled(true);
    
        lineChart.setExtraOffsets(5f, 10f, 5f, 10f);
    
        // 自定义标记视图，点击时显示各条线的数值
        MarkerView markerView = new XYMoreMarkerView1(lineChart.getContext(), xAxisValues, valueValueStr,seriesTitles);
        // Links the marker view to this chart before it is set as the chart's marker.
        markerView.setChartView(lineChart);
        lineChart.setMarker(markerView);
    
        lineChart.setExtraBottomOffset(10);


        // The formatter holds xAxisValues by reference, and x values are point indexes.
        IndexedLabelFormatter labelFormatter = new IndexedLabelFormatter(xAxisValues);
    
        // X轴设置显示位置在底部
        XAxis xAxis = lineChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.parseColor("#9FACBC"));
        // For more than 10 labels, exactly 10 are forced and spread evenly over the range, so they
        // can fall on fractional x values. IndexedLabelFormatter truncates these to an index.
        // Otherwise up to 10 labels are requested without forcing.
        if (xAxisValues.size() > 10)
        {
            xAxis.setLabelCount(10, true);
        }else
        {
            xAxis.setLabelCount(10);
        }

        xAxis.setValueFormatter(labelFormatter);
    

        // The maximum is taken over every point of every series. An exception inside one series'
        // scan is swallowed, and the scan moves on to the next series.
        float maxValue = 0;
        for (List<Float> valueV:valueValues) {
            // 查找最大值
            try {
                for (int i = 0; i < valueV.size(); i++) {
                    if (maxValue < valueV.get(i)) {
                        maxValue = valueV.get(i);
                    }
                }
            } catch (Exception e) {

            }
        }
        YAxis leftAxis = lineChart.getAxisLeft();
        // The top of the axis is the highest value plus 300. For example, a maximum of 500 gives
        // 800. Only the top is fixed here, so the minimum comes from the library's own range
        // calculation.
        leftAxis.setAxisMaximum(maxValue+300);

        leftAxis.setTextColor(Color.parseColor("#9FACBC"));
        leftAxis.setGridColor(Color.parseColor("#9FACBC"));

    
        // 隐藏右边Y轴
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
    
        Legend legend = lineChart.getLegend();
        // The legend shows only when there is more than one title and the caller asks for multiple
        // lines.
        if(seriesTitles.size()>1&&isMultiLine) {
            legend.setEnabled(true);
        } else {
            legend.setEnabled(false);
        }
        legend.setForm(Legend.LegendForm.LINE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setXEntrySpace(4f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
    
    
        // Called after the axis and legend setup. setLineData installs the data and sets a visible
        // range of 0 to xAxisValues.size().
        setLineData(lineChart, valueValues, seriesTitles, xAxisValues,colors);
        // Must follow setData, because the library works out the scale from the x range of the
        // installed data. This caps the visible width at 8 x units. For example, 20 points show 8
        // at a time and the rest scroll.
        lineChart.setVisibleXRangeMaximum(8);
        lineChart.invalidate();
    }


    public static void setupLineChart(
            LineChart lineChart,
            List<String> xAxisValues,
            List<List<Float>> valueValues,
            @NonNull List<String> seriesTitles,
            int[] colors,
            boolean isMultiLine
    ) {
        /* 无关痛痒的一些设置 */
        lineChart.getDescription().setEnabled(false);  // 不显示图表的描述
        lineChart.setPinchZoom(true);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleXEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setHardwareAccelerationEnabled(true);

        lineChart.setExtraOffsets(5f, 10f, 5f, 10f);

        // 自定义标记视图，点击时显示各条线的数值
        MarkerView markerView = new XYMoreMarkerView(lineChart.getContext(), xAxisValues, valueValues, seriesTitles);
        markerView.setChartView(lineChart);
        lineChart.setMarker(markerView);

        lineChart.setExtraBottomOffset(10);


        IndexedLabelFormatter labelFormatter = new IndexedLabelFormatter(xAxisValues);

        // X轴设置显示位置在底部
        XAxis xAxis = lineChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.parseColor("#9FACBC"));
        if (xAxisValues.size() > 10)
        {
            xAxis.setLabelCount(10, true);
        }else
        {
            // Up to 10 labels, not forced, when there are 10 or fewer points.
            xAxis.setLabelCount(10);
        }

        xAxis.setValueFormatter(labelFormatter);


        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Unlike setupMarkedLineChart, the axis is pinned at 0 and its top is left to the library,
        // with 20 percent headroom from setSpaceTop.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setGranularity(1f);
        leftAxis.setTextColor(Color.parseColor("#9FACBC"));
        leftAxis.setGridColor(Color.parseColor("#9FACBC"));
        leftAxis.setSpaceTop(20f);


        // 隐藏右边Y轴
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend legend = lineChart.getLegend();
        if(seriesTitles.size()>1&&isMultiLine) {
            legend.setEnabled(true);
        } else {
            legend.setEnabled(false);
        }
        legend.setForm(Legend.LegendForm.LINE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setXEntrySpace(4f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);


        // The data is installed before setVisibleXRangeMaximum, which needs the data's x range to
        // compute its scale.
        setLineData(lineChart, valueValues, seriesTitles, xAxisValues,colors);
        lineChart.setVisibleXRangeMaximum(8);
        lineChart.invalidate();
    }
    
    private static void setLineData(
            LineChart chart,
                                    List<List<Float>> valueValues,
                                    List<String> seriesTitles,
                                    List<String> xAxisValues,
                                    int[] colors) {
        // Builds one entry list per series, with x equal to the point index j. For example, [5, 7]
        // becomes (0, 5) and (1, 7).
        List<List<Entry>> entrysList = new ArrayList<>();
        for(int i=0;i<valueValues.size();i++) {
            List<Entry> dataValues = new ArrayList<>();
            //添数据
            int valueSize = valueValues.get(i).size();
            for (int j = 0; j < valueSize; j++) {
                dataValues.add(new Entry(j, valueValues.get(i).get(j)));
            }
            entrysList.add(dataValues);

        }
    
        List<ILineDataSet> lineDatas = new ArrayList<>();
    
        //一个LineDataSet就是一条线
        if(seriesTitles.size() > 0) {
            for (int i = 0; i < entrysList.size(); i++) {
                int color = i;
                LineDataSet lineDataSet = new LineDataSet(entrysList.get(i), seriesTitles.get(i));
                // Series i uses colors[i] while i is less than colors.length, and otherwise falls
                // back to secondaryColors[i % 6]. For example, with two caller colors and four
                // series, series 2 and 3 get secondaryColors[2] and [3].
                if(colors!=null) {
                    if(i+1<=colors.length) {
                        lineDataSet.setColor(colors[color]);
                    } else {
                        lineDataSet.setColor(secondaryColors[color % 6]);
                    }
                } else {
                    lineDataSet.setColor(secondaryColors[color % 6]);
                }

                // The circle color always comes from the secondary palette. Circles are turned off
                // on the next lines, though.
                lineDataSet.setCircleColor(secondaryColors[color % 6]);
                lineDataSet.setCircleHoleColor(Color.WHITE);
                lineDataSet.setDrawCircles(false);

                // 只有一条线时填充线下区域
                if(entrysList.size()==1) {
                    lineDataSet.setDrawFilled(true);
                    lineDataSet.setFillColor(lightColors[color%3]);
                }
                
                lineDatas.add(lineDataSet);
            }
        }
        
        LineData lineData = new LineData(lineDatas);
    
        // 折点上的数值不显示
        lineData.setValueFormatter(new EmptyValueFormatter());

        chart.setData(lineData);

        // Sets the visible x range to span from 0 up to the label count.
        chart.setVisibleXRange(0f, xAxisValues.size());
        chart.invalidate();

    }


    public static void setupGroupedBarChart(BarChart chart,
                                     List<String> xAxisValues,
                                     List<List<Float>> valueValues,
                                     List<Float> averV1,
                                     List<Float> averV2,
                                     List<Float> averV3,
                                     List<Float> averV4,
                                     List<Float> averV5){
        /* 无关痛痒的一些设置 */
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(true); // 两指同时放大
        chart.setDoubleTapToZoomEnabled(false); // 双击
        chart.setHighlightPerDragEnabled(false);
        chart.setScaleYEnabled(false); // 不能Y轴放大

        chart.setScaleXEnabled(false);

        chart.setHardwareAccelerationEnabled(true); // 硬件加速绘制

        IndexedLabelFormatter labelFormatter = new IndexedLabelFormatter(xAxisValues);
        // X轴设置显示位置在底部
        XAxis xl = chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(false);
        // Labels are not centered between groups, so each label sits under its bar at an integer
        // x.
        xl.setCenterAxisLabels(false);
        xl.setGranularity(1f);
        xl.setValueFormatter(labelFormatter);


        xl.setLabelRotationAngle(-60f);

        xl.setTextColor(Color.parseColor("#9FACBC"));
        xl.setGridColor(Color.parseColor("#9FACBC"));


         /* ===============================================================================================================
         *
         * 设置Y轴显示
         */
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMinimum(0f);

        leftAxis.setTextColor(Color.parseColor("#9FACBC"));
        leftAxis.setGridColor(Color.parseColor("#9FACBC"));
        leftAxis.setGranularity(1f);

        // 隐藏右边Y轴
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);


        // Builds one data set per x position. Each holds a single stacked BarEntry whose segments
        // are valueValues.get(j).get(i), taken across the series j. For example, [[1, 2], [3, 4]]
        // with two labels gives a stack of [1, 3] at x = 0 and [2, 4] at x = 1. Every inner list
        // needs at least xAxisValues.size() values.
        ArrayList dataSets = new ArrayList<>();
        //先设置xAxisValues.size()个分组数据
        for (int i = 0; i < xAxisValues.size(); i++) {
            ArrayList<BarEntry> entries = new ArrayList<>();
            float[] value = new float[valueValues.size()];
            for (int j = 0; j < valueValues.size(); j++) {
                value[j] = valueValues.get(j).get(i);
            }
            entries.add(new BarEntry(i, value));
            com.github.mikephil.charting.data.BaseDataSet<BarEntry> set1 = new com.github.mikephil.charting.data.BarDataSet(entries, "");
            // Stack segment j takes the j-th status color, and the library cycles the palette if
            // there are more segments than colors.
            set1.setColors(statusColors);
    
            dataSets.add(set1); // 添加每一类数据
        }

        com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(dataSets);
        // Returns an empty string, so no numbers are drawn on the bars.
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                return "";
            }
        });
        
        data.setValueTextColor(Color.WHITE);

        // Each bar is 0.4 of one x unit wide, which leaves a gap between positions.
        data.setBarWidth(0.4f);
        
        chart.setData(data); // 设置数据

        chart.getLegend().setEnabled(false);

        chart.setFitBars(true  );

        chart.invalidate();// 重绘


        Matrix matrix = new Matrix();
        // Same zoom rule as styleBarChart: label count / 10 + 1. For example, 30 labels give a
        // width of 4 screens.
        float ratio = 1*(xAxisValues.size() / 10 + 1);
        matrix.postScale(ratio, 1f);//x轴缩放的中心点为左边
        chart.getViewPortHandler().refresh(matrix, chart, false);
        chart.animateY(1000);
    }


    /**
     * colorStr is a color string and null means the default color. The bar at index i is
     * placed at x = i.
     */
    private static void setBarData(BarChart chart, List<Float> valueValues,String colorStr) {
        // Reads valueValues.size() once and builds one entry per value.
        ArrayList<BarEntry> values = new ArrayList<>();
        int count = valueValues.size();
        for (int i = 0; i < count; i++) {
            //添数据
            values.add(new BarEntry(i, valueValues.get(i)));
        }
    
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // colorStr must be a valid color such as "#RRGGBB".
        int color = Color.parseColor(colorStr == null ? "#10d1b4" : colorStr);
    
        com.github.mikephil.charting.data.BaseDataSet<BarEntry> barDataSet = new com.github.mikephil.charting.data.BarDataSet(values, "");
        barDataSet.setColor(color);
    
        List barDataSets = new ArrayList<>();
        barDataSets.add(barDataSet);


        com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData(barDataSets);

        barData.setValueTextSize(10f);
        barData.setValueTextColor(Color.parseColor("#9FACBC"));
    
        barData.setBarWidth(0.4f);
    
        // The value shown above each bar is the entry's y as float text, so 12 is shown as "12.0".
        barData.setValueFormatter(new BarValueFormatter());
    
        chart.setData(barData);
    }

    /**
     * X轴标签按换行符分多行绘制
     */
    public static class MultiLineXAxisRenderer extends XAxisRenderer {

        public MultiLineXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, com.github.mikephil.charting.utils.Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, com.github.mikephil.charting.utils.MPPointF anchor, float angleDegrees) {
            // A label without "\n" gives one piece and is drawn once, as the default renderer
            // would draw it.
            String lines[] = formattedLabel.split("\n");

            for (int i = 0; i < lines.length; i++) {
                // Line i is shifted down by i times mAxisLabelPaint's text size. With a size of 30, the second
                // line sits 30 below the first.
                float vOffset = i * mAxisLabelPaint.getTextSize();
                // Every line uses the same x, anchor and rotation, so only its vertical position
                // differs.
                com.github.mikephil.charting.utils.Utils.drawXAxisValue(c, lines[i], x, y + vOffset, mAxisLabelPaint, anchor, angleDegrees);
            }
        }
    }
    
    public static void setupPieChart(PieChart mChart, String training_text, ArrayList<PieEntry> datas, int[] colors){
        // 设置为true，使用百分比，为false则设置原本的值
        mChart.setUsePercentValues(false);
        mChart.setTouchEnabled(false);
        mChart.getDescription().setEnabled(false);

        mChart.setExtraOffsets(20f, 15f, 20f, 15f);

        // Puts the caller's text in the middle of the hole.
        mChart.setCenterText(training_text);
        mChart.setCenterTextSize(18f);
        mChart.setCenterTextColor(Color.parseColor("#EE9A10"));
        mChart.setDrawCenterText(true);
    
        // 设置初始旋转角度
        mChart.setRotationAngle(0f);
    
        // 绘制中间空心
        mChart.setDrawHoleEnabled(true);
        
        // 中间空心半径
        mChart.setHoleRadius(60f);
    
        // 设置透明圆半径
        mChart.setTransparentCircleRadius(0f);
        // Data is installed before the legend is set up. The legend is disabled here, so its
        // layout settings have no visible effect.
        setPieData(mChart, datas, colors);

        Legend legend = mChart.getLegend();
    
        legend.setEnabled(false);
    
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
    
        legend.setDrawInside(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);
        mChart.setEntryLabelColor(Color.WHITE); //文字的颜色
        // A text size of 0 keeps slice labels from showing, while setPieData draws the values
        // outside the slices.
        mChart.setEntryLabelTextSize(0f);  //文字的大小
    }

    private static void setPieData(PieChart chart, ArrayList<PieEntry> yVals, int[] colors) {
        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);

        // Sets the shape of the line from each slice to its value: where it starts on the slice,
        // then the lengths of its two segments.
        dataSet.setValueLinePart1OffsetPercentage(70f);
        dataSet.setValueLinePart1Length(0.3f);
    
        dataSet.setValueLinePart2Length(0.8f);
        // 线颜色
        dataSet.setValueLineColor(Color.parseColor("#4A90E2"));
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
    
    
        //饼图使用的数据
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());

        data.setValueTextSize(12f);
        data.setValueTextColor(Color.parseColor("#4A90E2"));
        // 数值按整数显示
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                return (int)value+"";
            }
        });
        chart.setData(data);
    
        // Clears any highlighted slice before the redraw.
        chart.highlightValues((com.github.mikephil.charting.highlight.Highlight[]) null);
        // 更新
        chart.invalidate();
    }

    public static void setupRotatedPieChart(PieChart mChart, ArrayList<PieEntry> datas){
        // 设置为true，使用百分比，为false则设置原本的值
        mChart.setUsePercentValues(false);
        mChart.setTouchEnabled(false);
        mChart.getDescription().setEnabled(false);
    
        mChart.setExtraOffsets(20f, 15f, 20f, 15f);

        mChart.setCenterText("");
        
        mChart.setCenterTextSize(22f);
        mChart.setDrawCenterText(false);
      
        // 设置初始旋转角度
        mChart.setRotationAngle(120f);
        
        // 不绘制中间空心
        mChart.setDrawHoleEnabled(false);
      
        // Slices use the primaryColors palette, and the legend keeps its default enabled state.
        applySinglePieData(mChart, datas);

        
        Legend legend = mChart.getLegend();
      
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
      
        legend.setDrawInside(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);
    
        mChart.setEntryLabelColor(Color.WHITE); //文字的颜色
        mChart.setEntryLabelTextSize(0f);  //文字的大小
    
    }

    private static void applySinglePieData(PieChart chart, ArrayList<PieEntry> yVals) {
        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);
        // Slice k takes primaryColors in order, and the library cycles the palette after sixteen
        // slices.
        dataSet.setColors(primaryColors);
    
        //饼图使用的数据
        PieData data = new PieData(dataSet);
        data.setValueFormatter((IValueFormatter) null);
    
        // Value text size 0 keeps slice values from showing.
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.parseColor("#4A90E2"));
        chart.setData(data);
    
        chart.highlightValues((com.github.mikephil.charting.highlight.Highlight[]) null);
        // 更新
        chart.invalidate();
    }
}
