/*
 * Shows one measure point's recorded values as a full-screen, zoomable line chart. onCreate
 * switches the window to full screen, binds the views in initView, and then reads the intent in
 * initData, which names the point and calls loadGraph. loadGraph posts the point id to either a
 * single-series or a two-series endpoint, chosen by the point's type code. GraphResultHandler
 * parses the reply and passes a list of series to showChart, which builds the lines, axis labels,
 * axis names and viewport. The same type-code lookup is repeated in initData, loadGraph, showChart
 * and the handler, so the four must stay in step.
 */
package com.calratro.iot.maintenance.activity.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.third.util.DebugUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.urls.AppConstants;
import com.calratro.iot.maintenance.vo.MeasurePointRec;
import com.calratro.iot.maintenance.vo.MeasurePointVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.PointRecType;
import com.calratro.iot.maintenance.vo.enums.RealTimeMonitorType;
import com.calratro.iot.maintenance.vo.params.GraphParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;
import android.view.Window;

/**
 * Keeps the selected point and the request runner between the request and its callback. The
 * handler is an inner class so it can read point and call showChart on this activity.
 */
public class PointRecFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * These flags fix the chart style in showChart and are never changed in this class. The first
     * group is copied onto every Line; hasAxes and hasAxisNames decide whether axes and their
     * names are built.
     */
    private boolean hasLabels = false;
    private boolean hasLabelsOnlyForSelected = false;
    private boolean hasAxes = true;
    private boolean hasAxisNames = true;
    private boolean hasLines = true;
    private boolean hasPoints = false;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean filled = false;
    private boolean cubic = true;
    private boolean showPointColors = false;
    private ImageButton fullScreenButton;
    private LineChartView chartView;
    private TextView pointNameView;

    /**
     * Used when the intent has no extra_type. It is saved as its int code in onSaveInstanceState
     * and mapped back with getType on restore.
     */
    private RealTimeMonitorType monitorType = RealTimeMonitorType.ELECTRICALFIRE;

    /**
     * Set from the extra_data extra. loadGraph, showChart and the handler read its id, type code,
     * unit and names, so it must be non-null before loadGraph runs.
     */
    private MeasurePointVO point;

    /**
     * Created on the first loadGraph call and reused after that; onDestroy asks it to cancel its
     * work.
     */
    private ResDataTaskRunner graphLoader;

    /**
     * Must run after initView, because it writes to pointNameView and starts the load.
     * When the extra is missing it finishes without loading anything.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("extra_type")) {
            monitorType = (RealTimeMonitorType) intent.getSerializableExtra("extra_type");
        }
        if (intent.hasExtra("extra_data")) {
            point = (MeasurePointVO) intent.getSerializableExtra("extra_data");

            PointRecType pointRecType = null;
            // The type code is a numeric string parsed with Integer.valueOf. A blank code leaves
            // pointRecType null, which every later check handles like a two-series type.
            if (StringUtils.isNotBlank(point.getPointTypeCode())) {
                pointRecType = PointRecType.getPointRecType(Integer.valueOf(point.getPointTypeCode()));
            }
            if (pointRecType != null) {
                // Leakage and temperature points get a single series, so the two-colour legend for
                // today and yesterday is hidden.
                if (pointRecType == PointRecType.LEAKAGE || pointRecType == PointRecType.TEMPERATURE) {
                    findViewById(R.id.tv_line_color_today).setVisibility(View.INVISIBLE);
                    findViewById(R.id.tv_line_color_yesterday).setVisibility(View.INVISIBLE);
                }
            }

            // Falls back to the device name when the point's own name is blank.
            pointNameView.setText(StringUtils.isBlank(point.getName()) ? point.getDeviceName() : point.getName());
            loadGraph();
        }else{
            finish();
        }
    }

    /**
     * Binds the views. The chart stays invisible until showChart has set its viewport.
     * The legend colours use chartColors[0] and [1], the same indexes given to series 0 and 1.
     */
    private void initView() {
        initSystemUiListener();
        fullScreenButton = findViewById(R.id.ivFullScreen);
        fullScreenButton.setOnClickListener(this);
        // The button shows a cancel icon because on this screen it leaves full screen by closing
        // the activity, as onClick does.
        fullScreenButton.setImageResource(R.drawable.ic_arrow_cancel_black);

        chartView = findViewById(R.id.power_state_chart);
        chartView.setVisibility(View.INVISIBLE);
        // Zoom and scroll let the user move within the maximum viewport that showChart sets.
        chartView.setZoomEnabled(true);
        chartView.setScrollEnabled(true);

        pointNameView = findViewById(R.id.tv_point_now);

        TextView tvToday = findViewById(R.id.tv_line_color_today);
        TextView tvYesterday = findViewById(R.id.tv_line_color_yesterday);
        tvToday.setTextColor(AppConstants.chartColors[0]);
        tvYesterday.setTextColor(AppConstants.chartColors[1]);
    }

    /**
     * LEAKAGE and TEMPERATURE points use the single-graph URL, whose reply the handler reads as
     * one flat list. Every other type, and a blank code, uses the double-graph URL, read as a list
     * of lists. The request body is params.toString() built from the point id.
     */
    private void loadGraph() {
        if (graphLoader == null) {
            graphLoader = new ResDataTaskRunner(this, new GraphResultHandler());
        }
        GraphParams params = new GraphParams(point.getId());
        PointRecType pointRecType = null;
        if (StringUtils.isNotBlank(point.getPointTypeCode())) {
            pointRecType = PointRecType.getPointRecType(Integer.valueOf(point.getPointTypeCode()));
        }
        // The loading indicator opened here is closed in GraphResultHandler.onFinish.
        showLoading("加载中···");
        if (pointRecType != null) {
            if (pointRecType == PointRecType.LEAKAGE || pointRecType == PointRecType.TEMPERATURE) {
                graphLoader.execute("http://iot.example/rmaw/graph/single_graph", params.toString());
            }else{
                graphLoader.execute("http://iot.example/rmaw/graph/double_graph", params.toString());
            }
        }else{
            graphLoader.execute("http://iot.example/rmaw/graph/double_graph", params.toString());
        }
    }

    /**
     * Only the full-screen button is handled. Closing the activity returns to the screen that
     * opened it, with the same zoom animation pair that onDestroy sets.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ivFullScreen){
            finish();
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        }
    }

    /**
     * initView has to run before initData, because initData writes the point name into
     * pointNameView and loadGraph leads to showChart, which uses chartView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置全屏，隐藏状态栏
        setWindowMode(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_realtimemonitor_chart_fullscreen);
        initView();
        initData();
    }

    /**
     * graphLoader is still null when initData finished the activity without loading, hence the
     * null check.
     */
    @Override
    protected void onDestroy() {
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        super.onDestroy();
        if (graphLoader != null) {
            graphLoader.cancelAll();
        }
    }

    /**
     * Runs after onCreate, so the values read here replace the ones initData took from the intent,
     * but they do not start a new load.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_type")) {
            monitorType = RealTimeMonitorType.getType(savedInstanceState.getInt("extra_type"));
        }
        if (savedInstanceState.containsKey("extra_data")) {
            point = (MeasurePointVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    /**
     * Each key is written only when its value is non-null, which matches the containsKey checks in
     * onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (monitorType != null) {
            outState.putInt("extra_type", monitorType.getType());
        }
        if (point != null) {
            outState.putSerializable("extra_data", point);
        }
    }

    /**
     * Builds one Line per non-null series, with x as the index within the series and y as the
     * parsed value, and tracks min and max over all points. A null or empty list draws two
     * placeholder lines instead. Bottom-axis labels are collected along the way, and their count
     * later picks one of two viewport rules.
     */
    private void showChart(List<List<MeasurePointRec>> series) {
        DebugUtil.debug("开始展示:" + new Date(System.currentTimeMillis()));
        // Values
        float maxX = 0, minX = 0;
        float maxY = 0, minY = 0;

        // N lines each with number of values
        List<Line> lines = new ArrayList<Line>();

        List<AxisValue> axisValuesToday = new ArrayList<AxisValue>();

        float value;
        String timeStamp;
        if (series != null && series.size() > 0) {
            // Finds the longest series. The loop runs backwards with a strict comparison, so on a
            // tie the highest index wins. Example: sizes 24 and 24 give maxIndex 1, sizes 20 and
            // 24 give 1, and sizes 24 and 20 give 0.
            int maxCount = 0;
            int maxIndex = 0;// 记录数据最多的索引
            for (int lineIndex = series.size() - 1; lineIndex >= 0; --lineIndex) {
                List<MeasurePointRec> rs = series.get(lineIndex);
                if (rs != null && rs.size() > maxCount) {
                    maxCount = rs.size();
                    maxIndex = lineIndex;
                }
            }
            // Series are handled from last to first, so lines holds them in reverse index order. A
            // null series is skipped and adds no line.
            for (int lineIndex = series.size() - 1; lineIndex >= 0; --lineIndex) {
                // Number of lines
                List<PointValue> values = new ArrayList<PointValue>();// 数值容器
                List<MeasurePointRec> record = series.get(lineIndex);
                if (record == null) {
                    continue;
                }
                for (int valueIndex = 0; valueIndex < record.size(); ++valueIndex) {
                    // Number of points
                    MeasurePointRec oneRec = record.get(valueIndex);
                    // A value that fails to parse as a float is plotted as 0 rather than dropped,
                    // so x indexes stay aligned with the record positions.
                    try {
                        value = (Float.valueOf(oneRec.getValue()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        value = 0;
                    }

                    timeStamp = oneRec.getTime();
                    // A non-blank time string is used as the label unchanged, and every series
                    // adds its own label at its x index.
                    if (StringUtils.isNotBlank(timeStamp)) {
                        axisValuesToday.add(new AxisValue(valueIndex).setLabel(timeStamp));
                    } else {
                        // A null timeLong falls back to 0 millis, the epoch.
                        long timeMillis = 0L;
                        if (oneRec.getTimeLong() != null) {
                            timeMillis = oneRec.getTimeLong();
                        }
                        // With one series the labels show day and hour. With several, only the
                        // longest series writes labels, in hour and minute, so each x gets at most
                        // one such label.
                        if (series.size() == 1) {
                            String dateTimeText = DateUtil.dayHourDotFormat.format(new Date(timeMillis));
                            axisValuesToday.add(new AxisValue(valueIndex).setLabel(dateTimeText));
                        } else if (maxIndex == lineIndex) {
                            String dateTimeText = DateUtil.hourMinuteDotFormat.format(new Date(timeMillis));
                            axisValuesToday.add(new AxisValue(valueIndex).setLabel(dateTimeText));
                        }
                    }
                    values.add(new PointValue(valueIndex, value));
                    // valueIndex starts at 0, so minX never changes from 0, and maxX ends as the
                    // last index of the longest series.
                    if (valueIndex > maxX) {
                        maxX = valueIndex;
                    }
                    if (valueIndex < minX) {
                        minX = valueIndex;
                    }
                    if (value > maxY) {
                        maxY = value;
                    }
                    if (value < minY) {
                        minY = value;
                    }
                }

                Line line = new Line(values);
                // The colour index equals the series index, matching the legend colours set in
                // initView. The number of series must therefore not exceed chartColors.length.
                line.setColor(AppConstants.chartColors[lineIndex]);
                line.setShape(shape);
                line.setCubic(cubic);
                line.setFilled(filled);
                line.setHasLabels(hasLabels);
                line.setHasLabelsOnlyForSelected(hasLabelsOnlyForSelected);
                line.setHasLines(hasLines);
                line.setHasPoints(hasPoints);
                line.setStrokeWidth(1);
                if (showPointColors) {
                    line.setPointColor(ChartUtils.COLORS[(lineIndex + 1) % ChartUtils.COLORS.length]);
                }
                lines.add(line);
            }
        } else {
            // Placeholder for no data: two ten-point flat lines at 0.1 and 2000, in the two legend
            // colours. Neither min/max nor labels are updated here, so the viewport below falls to
            // 0..10 on both axes.
            List<PointValue> values = new ArrayList<PointValue>();// 数值容器
            for (int valueIndex = 0; valueIndex < 10; ++valueIndex) {
                values.add(new PointValue(valueIndex, Float.valueOf(0.1f)));
            }

            Line line = new Line(values);
            line.setColor(AppConstants.chartColors[0]);
            line.setShape(shape);
            line.setCubic(cubic);
            line.setFilled(filled);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelsOnlyForSelected);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);
            line.setStrokeWidth(1);
            if (showPointColors) {
                line.setPointColor(ChartUtils.COLORS[(2) % ChartUtils.COLORS.length]);
            }
            lines.add(line);

            values = new ArrayList<PointValue>();// 数值容器
            for (int valueIndex = 0; valueIndex < 10; ++valueIndex) {
                values.add(new PointValue(valueIndex, Float.valueOf(2000f)));
            }

            line = new Line(values);
            line.setColor(AppConstants.chartColors[1]);
            line.setShape(shape);
            line.setCubic(cubic);
            line.setFilled(filled);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelsOnlyForSelected);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);
            line.setStrokeWidth(1);
            if (showPointColors) {
                line.setPointColor(ChartUtils.COLORS[(3) % ChartUtils.COLORS.length]);
            }
            lines.add(line);
        }

        LineChartData data = new LineChartData(lines);

        if (hasAxes) {
            // The bottom axis places each collected label at its own x value, not evenly spaced.
            Axis axisX = new Axis(axisValuesToday);
            axisX.setMaxLabelChars(4);
            Axis axisY = new Axis().setHasLines(true);
            // The x name gives the label format: day.hour for the single-series types and
            // hour.minute for the others. The y name pairs the measured quantity with the point's
            // unit, or with a default unit per type when the unit is blank. An unknown type or a
            // null point gets the load name in kW.
            if (hasAxisNames) {
                axisX.setName("时间");
                if (point != null) {
                    PointRecType pointRecType = null;
                    if (StringUtils.isNotBlank(point.getPointTypeCode())) {
                        pointRecType = PointRecType.getPointRecType(Integer.valueOf(point.getPointTypeCode()));
                    }
                    if (pointRecType != null) {
                        if (pointRecType == PointRecType.LEAKAGE || pointRecType == PointRecType.TEMPERATURE) {
                            axisX.setName("时间(日.小时)");
                        } else {
                            axisX.setName("时间(小时.分钟)");
                        }

                        String unit = point.getUnit();
                        if (StringUtils.isNotBlank(unit)) {
                            if (pointRecType == PointRecType.CURRENT) {
                                axisY.setName(String.format(Locale.CHINA, "电流(%s)", unit));
                            } else if (pointRecType == PointRecType.VOLTAGE) {
                                axisY.setName(String.format(Locale.CHINA, "电压(%s)", unit));
                            } else if (pointRecType == PointRecType.LEAKAGE) {
                                axisY.setName(String.format(Locale.CHINA, "漏电(%s)", unit));
                            } else if (pointRecType == PointRecType.TEMPERATURE) {
                                axisY.setName(String.format(Locale.CHINA, "温度(%s)", unit));
                            } else if (pointRecType == PointRecType.RATE) {
                                axisY.setName(String.format(Locale.CHINA, "频率(%s)", unit));
                            } else if (pointRecType == PointRecType.NONGDU) {
                                axisY.setName(String.format(Locale.CHINA, "浓度(%s)", unit));
                            } else if (pointRecType == PointRecType.FANPUMP) {
                                axisY.setName(String.format(Locale.CHINA, "压力(%s)", unit));
                            } else {
                                axisY.setName(String.format(Locale.CHINA, "负荷(%s)", unit));
                            }
                        } else {
                            if (pointRecType == PointRecType.CURRENT) {
                                axisY.setName("电流(A)");
                            } else if (pointRecType == PointRecType.VOLTAGE) {
                                axisY.setName("电压(V)");
                            } else if (pointRecType == PointRecType.LEAKAGE) {
                                axisY.setName("漏电(A)");
                            } else if (pointRecType == PointRecType.TEMPERATURE) {
                                axisY.setName("温度(℃)");
                            } else if (pointRecType == PointRecType.RATE) {
                                axisY.setName("频率(Hz)");
                            } else if (pointRecType == PointRecType.NONGDU) {
                                axisY.setName("浓度(C)");
                            } else if (pointRecType == PointRecType.FANPUMP) {
                                axisY.setName("压力(P)");
                            } else {
                                axisY.setName("负荷(kW)");
                            }
                        }
                    } else {
                        axisY.setName("负荷(kW)");
                    }
                } else {
                    axisY.setName("负荷(kW)");
                }
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        data.setBaseValue(Float.NEGATIVE_INFINITY);
        // Data is set while viewport calculation is still on, so getMaximumViewport below starts
        // from the range computed for these lines.
        chartView.setLineChartData(data);

        // With up to 20 labels, y gets a tenth of padding. Example: minY 0 and maxY 50 give fg1 0
        // and fg2 55, so bottom becomes 55 / -15 (about -3.7) and top 55. minY -20 and maxY 30
        // give -22 to 33, and all values 0 give 0 to 10.
        if (axisValuesToday.size() <= 20) {
            // 设置曲线展示范围
            Viewport v = new Viewport(chartView.getMaximumViewport());

            float fg1 = 0f, fg2 = 0f;
            if (minY < 0) {
                fg1 = minY + minY / 10;
            } else {
                fg1 = minY - minY / 10;
            }
            fg2 = maxY + maxY / 10;
            if (fg1 == fg2 && fg2 == 0) {
                // Turning off viewport calculation keeps the chart from replacing the viewport set
                // below with one derived from the data.
                chartView.setViewportCalculationEnabled(false);
                v.bottom = 0;
                v.top = 10;
            } else {
                chartView.setViewportCalculationEnabled(false);
                v.bottom = (fg1 == 0) ? fg2 / -15 : fg1;
                v.top = (fg2 == 0) ? fg1 / 15 : fg2;
            }

            // minX is 0 here, so w1 is 0 and x runs from 0 to the last index. Example: 12 points
            // give 0 to 11. A single point (maxX 0) widens to 0..10.
            float w1 = 0f, w2 = 0f;
            if (minX < 0) {
                w1 = minX + minX / 10;
            } else {
                w1 = minX - minX / 10;
            }
            w2 = maxX;
            if (w1 == w2 && w2 == 0) {
                v.left = 0;
                v.right = 10;
            } else {
                v.left = w1;
                v.right = w2;
            }

            chartView.setMaximumViewport(v);
            chartView.setCurrentViewport(v);
        } else {
            // With more than 20 labels the padding differs: a quarter below a negative minimum and
            // an eighth above the maximum. Example: minY -8 and maxY 80 give -10 to 90.
            chartView.setViewportCalculationEnabled(false);

            // 设置曲线展示范围
            Viewport v = new Viewport(chartView.getMaximumViewport());

            float fg1 = 0f, fg2 = 0f;
            if (minY < 0) {
                fg1 = minY + minY / 4;
            } else {
                fg1 = minY - minY / 10;
            }
            fg2 = maxY + maxY / 8;

            // v2 is the viewport applied at the end. Its y range matches v, and its x range runs
            // from 0 to maxX as in the other branch.
            Viewport v2 = new Viewport(chartView.getMaximumViewport());
            float w1 = 0f, w2 = 0f;
            if (minX < 0) {
                w1 = minX + minX / 5;
            } else {
                w1 = minX - minX / 10;
            }
            w2 = maxX;
            v.left = maxX - 10;
            v.right = maxX + 10;

            if (fg1 == fg2 && fg2 == 0) {
                v.bottom = 0;
                v.top = 10;
                v2.bottom = 0;
                v2.top = 10;
            } else {
                v.bottom = (fg1 == 0) ? fg2 / -15 : fg1;
                v.top = (fg2 == 0) ? fg1 / 15 : fg2;
                v2.bottom = (fg1 == 0) ? fg2 / -15 : fg1;
                v2.top = (fg2 == 0) ? fg1 / 15 : fg2;
            }

            if (w1 == w2 && w2 == 0) {
                v2.left = 0;
                v2.right = 10;
            } else {
                v2.left = w1;
                v2.right = w2;
            }
            chartView.setMaximumViewport(v2);
            chartView.setCurrentViewport(v2);
        }
        // The chart is shown only now, after both the data and the viewport are in place.
        chartView.setVisibility(View.VISIBLE);
        DebugUtil.debug("结束展示:" + new Date(System.currentTimeMillis()));
    }

    /**
     * onResult chooses its parser by the same type rule loadGraph used to pick the URL, so each
     * reply is read in the shape its endpoint was asked for.
     */
    class GraphResultHandler implements ResultListener {
        @Override
        public void onResult(ResData r) {
            if (r.getCode() == ResData.CODE_SUCCESS) {
                PointRecType pointRecType = null;
                if (StringUtils.isNotBlank(point.getPointTypeCode())) {
                    pointRecType = PointRecType.getPointRecType(Integer.valueOf(point.getPointTypeCode()));
                }
                if (pointRecType != null
                        && (pointRecType == PointRecType.LEAKAGE || pointRecType == PointRecType.TEMPERATURE)) {
                    // A single-series reply is a flat array, wrapped as the only series so that
                    // showChart uses day.hour labels.
                    List<MeasurePointRec> data = parseArray(r.getData(), MeasurePointRec.class);
                    if (data != null && data.size() != 0) {
                        List<List<MeasurePointRec>> measurePointRecs = new ArrayList<>();
                        measurePointRecs.add(data);
                        showChart(measurePointRecs);
                    } else {
                        showChart(null);
                        showToast("暂时没有查询到记录，请稍后重试");
                        return;
                    }
                } else {
                    // A two-series reply is a JSON array of arrays. A parse error leaves data
                    // null, which the check below treats as no data.
                    List<List<MeasurePointRec>> data = null;
                    try {
                        data = JSON.parseObject(r.getData(),
                                new TypeReference<List<List<MeasurePointRec>>>() {});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The check reads both data.get(0) and data.get(1). Any exception it throws is
                    // treated as no data; examples are a one-element list whose series is null or
                    // empty, or a null first series beside a non-null second.
                    try {
                        if (data == null || data.size() == 0 || (data.get(0) == null && data.get(1) == null) ||
                                data.get(0).size() == 0 && data.get(1).size() == 0) {
                            showChart(null);
                            showToast("暂时没有查询到记录，请稍后重试");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showChart(null);
                        showToast("暂时没有查询到记录，请稍后重试");
                        return;
                    }

                    // Reached only when at least one series holds records.
                    showChart(data);
                }

                // The animation runs only after a successful reply with data, because every empty
                // case above returns before it.
                chartView.startDataAnimation();
            } else {
                // A failure code still draws the placeholder chart and shows the server's message
                // as a toast.
                showChart(null);
                showToast(r.getMessage());
            }
        }

        @Override
        public void onFinish() {
            // Runs after every result, success or failure, closing the loading dialog opened in
            // loadGraph.
            dismissProgress();
        }
    }
}
