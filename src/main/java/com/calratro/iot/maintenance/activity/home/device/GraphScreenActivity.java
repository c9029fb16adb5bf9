/*
 * Shows one measuring point's history as a full-screen, zoomable line chart for the alarm
 * notification passed in the intent. onCreate sets up a full-screen window; initView finds the
 * views, and initData reads the notification and calls loadChartData, which posts the point id
 * through a ResDataTaskRunner. QueryCallback gets the reply and passes showChart either the parsed
 * records or null when the reply is empty or failed. showChart builds the lines, axes and
 * viewport, then reveals the chart. The notification is kept across state save and restore under
 * the same key as the intent extra.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.third.util.DebugUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.urls.AppConstants;
import com.calratro.iot.maintenance.vo.MeasurePointRec;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.ResData;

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

/**
 * 告警帧图表全屏浏览
 *
 */
public class GraphScreenActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Display options applied the same way to every line built in showChart; none of them is
     * reassigned in this class, so these defaults always hold.
     */
    private boolean showLabels = false;
    private boolean showLabelsOnlyForSelected = false;
    private boolean showAxes = true;
    private boolean showAxisNames = true;
    private boolean showLines = true;
    private boolean showPoints = false;
    private ValueShape pointShape = ValueShape.CIRCLE;
    private boolean filled = false;
    private boolean cubic = true;
    private boolean colorPoints;

    /**
     * Alarm notification from the intent; it supplies the header title and the pointId sent in the
     * query.
     */
    private NotifiesVO notifyData;
    private LineChartView chartView;
    private TextView pointNowText;
    private ImageButton fullScreenButton;
    /**
     * Created on the first query, reused for later ones, and cancelled in onDestroy.
     */
    private ResDataTaskRunner requester;

    /**
     * 读取传入的告警通知并加载图表数据
     */
    private void initData() {
        // Must run after initView, which looks up pointNowText. The extra is expected to
        // be present, because its title and pointId are read straight away.
        notifyData = (NotifiesVO) getIntent().getSerializableExtra("extra_data");
        pointNowText.setText(notifyData.getTitle());
        loadChartData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Runs before initData, which writes into pointNowText and starts the query that
        // draws into chartView.
        showLoading();
        /* 全屏 */
        fullScreenButton = findViewById(R.id.ivFullScreen);
        fullScreenButton.setOnClickListener(this);
        fullScreenButton.setImageResource(R.drawable.ic_arrow_cancel_black);
        chartView = findViewById(R.id.power_state_chart);
        // The chart stays hidden until showChart has set its data and viewport, and is
        // shown only at the end of that method.
        chartView.setVisibility(View.INVISIBLE);
        chartView.setZoomEnabled(true);
        chartView.setScrollEnabled(true);
        pointNowText = findViewById(R.id.tv_point_now);
    }

    /**
     * 查询测点的图表数据
     */
    private void loadChartData() {
        // 查询
        if (requester == null) {
            // Created only once per activity, so repeated loads reuse the same runner and
            // onDestroy has one object to cancel.
            requester = new ResDataTaskRunner(this, new QueryCallback());
        }
        showLoading("加载中···");
        String url = "http://iot.example/app/message_center/graph";
        // The request body is a JSON object holding the point id as a string, for example
        // {"pointId":"42"}.
        String params = "{\"pointId\":\""+notifyData.getPointId()+"\"}";
        requester.execute(url, params);
    }

    /**
     * 查询监听器
     */
    class QueryCallback implements ResultListener {

        @Override
        public void onResult(ResData resData) {
            // Real data is drawn only for a success code with a non-empty list. An empty list or
            // any other code draws the placeholder chart through showChart(null) and shows a
            // toast, which carries the server's own message on failure.
            if (resData.getCode() == ResData.CODE_SUCCESS) {
                List<MeasurePointRec> vos = parseArray(resData.getData(), MeasurePointRec.class);
                if (vos != null && vos.size() != 0) {
                    showChart(vos);
                    // The animation starts after showChart has set the new data, so it runs on the
                    // new points.
                    chartView.startDataAnimation();
                }else{
                    showChart(null);
                    showToast("暂时没有查询到记录，请稍后重试");
                }
            } else {
                showChart(null);
                showToast(resData.getMessage());
            }
        }

        @Override
        public void onFinish() {
            // Closes the loading dialog opened in loadChartData, whatever the outcome of the
            // query.
            dismissProgress();
        }

    }

    /**
     * 展示折线图
     *
     * @param records
     */
    private void showChart(List<MeasurePointRec> records) {

        // Draws the records as a single line with x as the list index and y as the parsed value.
        // If records is null or empty, it draws two flat placeholder lines instead. It then sets
        // the axes and a manually computed viewport.
        DebugUtil.debug("开始展示:"+new Date(System.currentTimeMillis()));

        // 折线集合
        List<Line> lines = new ArrayList<>();
        // 坐标集合
        List<AxisValue> axisValues = null;
        // 坐标最大值
        Float maxY = 0f;
        // 坐标最大值
        Float maxX = 0f;
        // 坐标最小值
        Float minY = 0f;
        // 坐标最小值
        Float minX = 0f;
        // 当前值
        Float value;
        // 获取告警帧属性和属性值
        if (records != null && records.size() > 0) {
            // The min and max trackers start at 0, so the range always includes 0: values 5 to 50
            // give minY 0 and maxY 50. Because x is the index from 0, minX stays 0 and maxX ends
            // at size minus 1.
            axisValues = new ArrayList<>();
            List<PointValue> lineValues1 = new ArrayList<>();
            for (int i = 0; i < records.size(); i++) {
                MeasurePointRec rec = records.get(i);
                try {
                    // A value that cannot be parsed as a float is plotted as 0 rather than
                    // skipped, so x stays equal to the record index.
                    value = Float.valueOf(rec.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                    value = 0f;
                }
                String time = rec.getTime();
                Long timeLong = rec.getTimeLong();
                // A missing timestamp becomes 0, so that point's label shows the formatted epoch
                // start.
                if (timeLong == null) timeLong = 0l;
                String title = DateUtil.dayHourDotFormat.format(new Date(timeLong.longValue()));
                // Each label sits at the same x index as its point, so label i names record i's
                // time.
                axisValues.add(new AxisValue(i).setLabel(title));
                lineValues1.add(new PointValue(i, value));
                /* 坐标最大值 */
                if (i > maxX) {
                    maxX = Float.valueOf(i);
                }
                if (i < minX) {
                    minX = Float.valueOf(i);
                }
                if (value > maxY) {
                    maxY = value;
                }
                if (value < minY) {
                    minY = value;
                }
            }
            Line line1 = new Line(lineValues1);
            // The real-data branch reads chartColors[0]; the placeholder branch also reads
            // chartColors[1].
            line1.setColor(AppConstants.chartColors[0]);
            line1.setShape(pointShape);
            line1.setCubic(cubic);
            line1.setFilled(filled);
            line1.setHasLabels(showLabels);
            line1.setHasLabelsOnlyForSelected(showLabelsOnlyForSelected);
            line1.setHasLines(showLines);
            line1.setHasPoints(showPoints);
            /* 粗细 */
            line1.setStrokeWidth(1);
            if (colorPoints) {
                line1.setPointColor(ChartUtils.COLORS[(1) % ChartUtils.COLORS.length]);
            }
            lines.add(line1);
        } else {
            // The placeholder has ten points at 0.1 and ten at 2000 over x from 0 to 9. Min and
            // max stay 0 here, so the viewport code below falls back to its 0 to 10 defaults on
            // both axes.
            List<PointValue> lineValues1 = new ArrayList<>();
            for (int j = 0; j < 10; ++j) {
                lineValues1.add(new PointValue(j, 0.1f));
            }
            Line line1 = new Line(lineValues1);
            line1.setColor(AppConstants.chartColors[0]);
            line1.setShape(pointShape);
            line1.setCubic(cubic);
            line1.setFilled(filled);
            line1.setHasLabels(showLabels);
            line1.setHasLabelsOnlyForSelected(showLabelsOnlyForSelected);
            line1.setHasLines(showLines);
            line1.setHasPoints(showPoints);
            /* 粗细 */
            line1.setStrokeWidth(1);
            if (colorPoints) {
                line1.setPointColor(ChartUtils.COLORS[(2) % ChartUtils.COLORS.length]);
            }
            lines.add(line1);
            List<PointValue> lineValues2 = new ArrayList<>();
            for (int j = 0; j < 10; ++j) {
                lineValues2.add(new PointValue(j, Float.valueOf(2000f)));
            }
            Line line2 = new Line(lineValues2);
            line2.setColor(AppConstants.chartColors[1]);
            line2.setShape(pointShape);
            line2.setCubic(cubic);
            line2.setFilled(filled);
            line2.setHasLabels(showLabels);
            line2.setHasLabelsOnlyForSelected(showLabelsOnlyForSelected);
            line2.setHasLines(showLines);
            line2.setHasPoints(showPoints);
            /* 粗细 */
            line2.setStrokeWidth(1);
            if (colorPoints) {
                line2.setPointColor(ChartUtils.COLORS[(3) % ChartUtils.COLORS.length]);
            }
            lines.add(line2);
        }
        LineChartData data = new LineChartData(lines);

        /** 坐标轴 */
        if (showAxes) {
            // With no records, the X axis has no custom labels. Otherwise its labels come from
            // axisValues, and the axis reserves room for 4 label characters.
            Axis axisX = axisValues == null ? new Axis() : new Axis(axisValues).setMaxLabelChars(4);
            Axis axisY = new Axis().setHasLines(true);
            if (showAxisNames) {
                axisX.setName("时间(日.小时)");
                // The Y axis name comes from the first record only. It is data_type(unit) when
                // data_type is present, otherwise name(unit), otherwise just the unit. Without a
                // first record it is 告警.
                if (records != null && records.size() > 0) {
                    MeasurePointRec measurePointRec = records.get(0);
                    if (measurePointRec != null) {
                        if (StringUtils.isBlank(measurePointRec.getData_type())) {
                            if (StringUtils.isNotBlank(measurePointRec.getName())) {
                                String name = measurePointRec.getName();
                                String unit = measurePointRec.getUnit();
                                axisY.setName(String.format(Locale.CHINA, "%s(%s)", name, unit));
                            }else{
                                axisY.setName(measurePointRec.getUnit());
                            }
                        } else {
                            String dataType = measurePointRec.getData_type();
                            String unit = measurePointRec.getUnit();

                            axisY.setName(String.format(Locale.CHINA, "%s(%s)", dataType, unit));
                        }
                    } else {
                        axisY.setName("告警");
                    }
                } else {
                    axisY.setName("告警");
                }
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chartView.setLineChartData(data);
        // More than 20 points use the wider padding below; 20 or fewer use 10% padding. Both
        // branches turn off automatic viewport calculation, so the values set here are not
        // recalculated.
        if (axisValues != null && axisValues.size() > 20) {

            // 关闭视角自动计算，以便手动设置视角
            chartView.setViewportCalculationEnabled(false);
            Viewport viewport = new Viewport(chartView.getMaximumViewport());

            // A negative minimum is pushed a quarter further down, so minY -40 gives -50, and maxY
            // 80 gives top 90. With minY at 0, bottom stays 0 and is later replaced by top/-15.
            float bottom = minY < 0 ? minY + minY / 4 : minY - minY / 10;
            float top = maxY + maxY / 8;
            // 最大视角
            Viewport maxViewport = new Viewport(chartView.getMaximumViewport());
            float left = minX < 0 ? minX + minX / 5 : minX - minX / 10;
            // With 30 records, maxX is 29, so right is 29 + 29/15 ≈ 30.93 and left stays 0.
            float right = maxX + maxX / 15;

            // 以最右侧为中心，左右各取10
            viewport.left = right - 10;
            viewport.right = right + 10;
            // Both being 0 means every value was 0, so a fixed range of 0 to 10 stands in for a
            // zero-height range.
            if (bottom == top && top == 0.0f) {
                viewport.bottom = 0;
                viewport.top = 10;
            } else {
                viewport.bottom = bottom == 0.0f ? top / -15 : bottom;
                viewport.top = top == 0.0f ? bottom / 15 : top;
            }
            // 最大视角
            if (left == right && right == 0.0f) {
                maxViewport.left = 0;
                maxViewport.right = 10;
            } else {
                maxViewport.left = left;
                maxViewport.right = right;
            }
            if (bottom == top && top == 0.0f) {
                maxViewport.bottom = 0;
                maxViewport.top = 10;
            } else {
                maxViewport.bottom = bottom == 0.0f ? top / -15 : bottom;
                maxViewport.top = top == 0.0f ? bottom / 15 : top;
            }
            // The full computed range becomes both the limit and the first view, so all points
            // show at first and the user zooms or scrolls within that range.
            chartView.setMaximumViewport(maxViewport);
            // 当前显示视图
            chartView.setCurrentViewport(maxViewport);
        } else {
            Viewport viewport = new Viewport(chartView.getMaximumViewport());
            // For example, 10 records with values 5 to 50 give bottom 0, which becomes 55/-15 ≈
            // -3.67, with top 55, left 0 and right 9 + 0.6 = 9.6.
            float bottom = minY < 0 ? minY + minY / 10 : minY - minY / 10;
            float top = maxY + maxY / 10;
            if (bottom == top && top == 0.0f) {
                chartView.setViewportCalculationEnabled(false);
                viewport.bottom = 0;
                viewport.top = 10;
            } else {
                chartView.setViewportCalculationEnabled(false);
                viewport.bottom = bottom == 0.0f ? top / -15 : bottom;
                viewport.top = top == 0.0f ? bottom / 15 : top;
            }
            float left = minX < 0 ? minX + minX / 10 : minX - minX / 10;
            float right = maxX + maxX / 15;
            if (left == right && right == 0.0f) {
                viewport.left = 0;
                viewport.right = 10;
            } else {
                viewport.left = left;
                viewport.right = right;
            }
            chartView.setMaximumViewport(viewport);
            chartView.setCurrentViewport(viewport);
        }
        // The chart hidden by initView is shown only once its data and viewport are set.
        chartView.setVisibility(View.VISIBLE);
        DebugUtil.debug("结束展示:"+new Date(System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        // The full-screen button closes this screen and plays the zoom animation on exit.
        if (v.getId() == R.id.ivFullScreen) {
            finish();
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWindowMode(Window.FEATURE_NO_TITLE);
        // The window options are set before setContentView, so the layout goes into a full-screen
        // window without a title.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_graph_fullscreen);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        super.onDestroy();
        // Stops any query the runner still holds once the activity is being destroyed.
        if (requester != null) {
            requester.cancelAll();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Uses the same key as the intent extra and onSaveInstanceState. By the time this runs,
        // onCreate has already started the query with the intent's copy.
        if(savedInstanceState.containsKey("extra_data")) {
            notifyData = (NotifiesVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The notification is saved only when present, which is why restore checks containsKey
        // first.
        if (notifyData != null) {
            outState.putSerializable("extra_data", notifyData);
        }
    }
}
