/*
 * Shows a full-screen chart of readings for a transformer or its measuring points, and picks the
 * title, unit text and chart kind from the "extra_type" intent extra. onCreate inflates the
 * layout, initToolbar binds the views and the day/month switch, and initData reads the extras. For
 * "gl", initData then draws the power graph straight from intent data; for every other type it
 * calls loadData. loadData runs GraphDataFetcher through a GenericTaskRunner: load builds the
 * request from dataType, the date text and the intent, and onResult turns the response into a line
 * or bar chart. The date text is shared state, because the picker and the switch rewrite it and
 * load reads it back as the request date.
 */
package com.calratro.iot.maintenance.activity.home.monitor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.mpchat.ChartHelper;
import com.calratro.iot.maintenance.vo.ElecPowerGraphParentVO;
import com.calratro.iot.maintenance.vo.ElecPowerGraphVO;
import com.calratro.iot.maintenance.vo.ElecTransformerVO;
import com.calratro.iot.maintenance.vo.MeasurePointVO;
import com.calratro.iot.maintenance.vo.PowerGraphVo;
import com.calratro.iot.maintenance.vo.PowerGraphVo1;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.RuntimeRecordVO;
import com.calratro.iot.maintenance.vo.params.ElecParams;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerDialog;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.Window;

/**
 * 智能用电监测-回路曲线图
 */
public class ElecMonitorCircuitsGraphFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Day/month switch. It is hidden unless the type is "ddl", and its checked button decides how
     * a picked date is written into dateText.
     */
    private RadioGroup switchBar;
    private LineChart lineChart;
    private BarChart barChart;
    private TextView unitText;

    /**
     * Tapping this row opens the date picker. It is hidden for "gl", which has no date selection.
     */
    private LinearLayout dateLayout;
    /**
     * Holds the request date. load sends this text as-is, and for "ddl" its length picks day or
     * month data.
     */
    private TextView dateText;
    private DatePickerDialog datePicker;
    private ElecTransformerVO transformer;

    /**
     * Starts empty so load can check the size without a null test. The "extra_datas" extra
     * replaces it when present.
     */
    private List<MeasurePointVO> measurePoints = new ArrayList<>();
    /**
     * Read from "key_pointid". load sends it only for "drg", as pointIds.
     */
    private String pointId;
    /**
     * Type code from "extra_type". It selects the title and unit in initData, the endpoint and
     * parameters in load, and the chart in onResult.
     */
    private String dataType;
    /**
     * Created on the first loadData and then reused. loadData skips a request while this runner is
     * not idle.
     */
    private GenericTaskRunner<ResData> dataLoader;
    private GraphDataFetcher dataFetcher;
    private LinearLayout chartTitleLayout;

    /**
     * Runs after initToolbar has bound the views. The date picker is built first, so it exists
     * before any reload and so an "extra_date" value can overwrite the default date it sets.
     */
    private void initData() {
        setTitle(R.string.tab_menu_smart_elec_monitor_temp_graph);
        // Hidden by default. Only the "ddl" branch below shows the day/month switch again.
        switchBar.setVisibility(View.GONE);
        initDatePicker();
        Intent intent = this.getIntent();
        if (intent.hasExtra("extra_data")) {
            transformer = (ElecTransformerVO) intent.getSerializableExtra("extra_data");
        }

        if (intent.hasExtra("extra_datas")) {
            measurePoints = (List<MeasurePointVO>) intent.getSerializableExtra("extra_datas");
        }

        if (intent.hasExtra("extra_type")) {
            dataType = intent.getStringExtra("extra_type");
            // These five temperature codes share one title and the ℃ unit. Any code not matched by
            // a branch keeps the default title and leaves the unit text unchanged.
            if ("wd".equals(dataType) || "drg".equals(dataType) || "gtwd".equals(dataType) || "mpwd".equals(dataType) ||
                    "jdwd".equals(dataType)
                    ) {
                setTitle(R.string.tab_menu_smart_elec_monitor_temp_graph);
                unitText.setText("单位：℃");
            } else if ("dy".equals(dataType)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_voltage_graph);
                unitText.setText("单位：V");
            } else if ("dl".equals(dataType)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_elec_graph);
                unitText.setText("单位：A");
            } else if ("sd".equals(dataType)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_humidity_graph);
                unitText.setText("单位：%");
            } else if ("ddl".equals(dataType)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_quantity_graph);
                unitText.setText("单位：kWh");
                // Electricity quantity is the only type drawn as bars, so the line chart is
                // swapped out and the day/month switch is shown.
                barChart.setVisibility(View.VISIBLE);
                lineChart.setVisibility(View.GONE);
                switchBar.setVisibility(View.VISIBLE);
            } else if ("ld".equals(dataType)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_leak_graph);
                unitText.setText("单位：mA");
            } else if ("temp".equals(dataType)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_monitoring_curve);
                unitText.setText("温度 单位：℃");
            } else if ("humidity".equals(dataType)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_monitoring_curve);
                unitText.setText("湿度 单位：%");
            } else if ("gl".equals(dataType)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_contact_power);
                unitText.setText("单位：kW");
                // Power graphs come fully built from the intent. The date row is hidden and no
                // request is made.
                dateLayout.setVisibility(View.GONE);
                chartTitleLayout.setVisibility(View.VISIBLE);
                showPowerGraph();
            }
        }
        // Replaces the current date set by initDatePicker, but only when the extra is non-blank.
        if (intent.hasExtra("extra_date")) {
            String date = intent.getStringExtra("extra_date");
            if (StringUtils.isNotBlank(date)) {
                dateText.setText(date);
            }
        }
        if (intent.hasExtra("key_pointid")) {
            pointId = intent.getStringExtra("key_pointid");
        }
        // Every type except "gl" loads over the network. pointId is read above, so a "drg" request
        // already has it.
        if (!TextUtils.equals(dataType, "gl"))
            loadData();
    }

    /**
     * The picker allows dates from 2009-05-01 to 2100-05-01 and starts in day mode. The switch
     * listener changes the mode later.
     */
    private void initDatePicker() {
        long initDate = DatePickerUtils.parseToMillis("2009-05-01", false);
        long maxDate = DatePickerUtils.parseToMillis("2100-05-01", false);
        // Default request date, used unless an "extra_date" is given.
        dateText.setText(DateUtil.currentDate());
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(final long timestamp) {
                dateText.setText(DatePickerUtils.formatMillis(timestamp, false));
                // In month mode only the first 7 characters are kept. load treats a date text of
                // 7 characters or fewer as "month" and a longer one as "day", so this length
                // decides the request type.
                if (switchBar.getCheckedRadioButtonId() == R.id.rbtnMonth) {
                    dateText.setText(DatePickerUtils.formatMillis(timestamp, false).substring(0,7));
                } else {
                    dateText.setText(DatePickerUtils.formatMillis(timestamp, false));
                }
                // Each confirmed pick triggers a reload with the new date text.
                loadData();
            }
        }, initDate, maxDate);
        datePicker.setScrollLoop(false);
        datePicker.setMonthMode(false);
        datePicker.setCanShowAnim(false);
        datePicker.setCanShowPreciseTime(false);
    }

    /**
     * Builds two line series, yesterday and today, from the PowerGraphVo extra. It also builds two
     * matching string series from the PowerGraphVo1 extra, which are passed along with them to
     * setupMarkedLineChart.
     */
    private void showPowerGraph() {
        if (TextUtils.equals(dataType, "gl")) {
            PowerGraphVo PowerGraph = (PowerGraphVo) getIntent().getSerializableExtra("extra_datas");
            PowerGraphVo1 PowerGraph1 = (PowerGraphVo1) getIntent().getSerializableExtra("extra_datas1");
            List<List<Float>> first = new ArrayList<>();
            List<String> x = new ArrayList<>();
            List<Float> s1 = new ArrayList<>();
            List<Float> s2 = new ArrayList<>();
            List<List<String>> second = new ArrayList<>();
            List<String> ss1 = new ArrayList<>();
            List<String> ss2 = new ArrayList<>();
            // The check for data looks only at today's values. The x-axis labels come from
            // yesterday's dates, so both series share yesterday's time points.
            if (PowerGraph != null && PowerGraph.getTodayPower() != null
                    && PowerGraph.getTodayPower().getValue() != null
                    && PowerGraph.getTodayPower().getValue().size() > 0) {
                for (int i = 0; i < PowerGraph.getYestdayPower().getValue().size(); i++) {
                    String xylb = PowerGraph.getYestdayPower().getDate().get(i);
                    x.add(xylb);
                    // If reading an element throws, 0 is recorded in its place, so the series
                    // keeps the same length as the labels.
                    try {
                        Float floatvelue = PowerGraph.getYestdayPower().getValue().get(i);
                        s1.add(floatvelue);
                    } catch (Exception e) {
                        s1.add(0f);
                    }
                }
                first.add(s1);
                for (int i = 0; i < PowerGraph.getTodayPower().getValue().size(); i++) {
                    try {
                        Float floatvelue = PowerGraph.getTodayPower().getValue().get(i);
                        s2.add(floatvelue);
                    } catch (Exception e) {
                        s2.add(0f);
                    }
                }
                first.add(s2);
            } else {
                // Without data, ten zero points labelled "00:00" are drawn, so the chart still
                // renders an empty axis.
                for (int i = 0; i < 10; i++) {
                    x.add("00:00");
                    s1.add(0f);
                }
                first.add(s1);
                for (int i = 0; i < 10; i++) {
                    s2.add(0f);
                }
                first.add(s2);
            }

            // Same yesterday/today layout as above, kept as strings. A missing source gives ten
            // "0" entries per series.
            if (PowerGraph1 != null && PowerGraph1.getTodayPower() != null
                    && PowerGraph1.getTodayPower().getValue() != null
                    && PowerGraph1.getTodayPower().getValue().size() > 0) {
                for (int i = 0; i < PowerGraph1.getYestdayPower().getValue().size(); i++) {
                    try {
                        String floatvelue = PowerGraph1.getYestdayPower().getValue().get(i);
                        ss1.add(floatvelue);
                    } catch (Exception e) {
                        ss1.add("0");
                    }
                }
                second.add(ss1);
                for (int i = 0; i < PowerGraph1.getTodayPower().getValue().size(); i++) {
                    try {
                        String floatvelue = PowerGraph1.getTodayPower().getValue().get(i);
                        ss2.add(floatvelue);
                    } catch (Exception e) {
                        ss2.add("0");
                    }
                }
                second.add(ss2);
            } else {
                for (int i = 0; i < 10; i++) {
                    ss1.add("0");
                }
                second.add(ss1);
                for (int i = 0; i < 10; i++) {
                    ss2.add("0");
                }
                second.add(ss2);
            }
            // Legend order matches the order of the series in first: yesterday, then today.
            List<String> legends = new ArrayList<>();
            legends.add("昨日");
            legends.add("今日");
            ChartHelper.setupMarkedLineChart(lineChart, x, first, second, legends, null, false);
        }
    }

    /**
     * The fetcher and the runner are created lazily and reused. Once they exist, a call made while
     * the runner is still busy returns at once, so a date or switch change during a request is
     * dropped rather than queued.
     */
    private void loadData() {
        if (dataFetcher == null) {
            dataFetcher = new GraphDataFetcher();
        } else if (dataLoader != null && !dataLoader.isIdle()) {
            return;
        }
        if (dataLoader == null) {
            dataLoader = new GenericTaskRunner<>(dataFetcher);
        }
        dataLoader.execute();
    }

    @Override
    public void onClick(View v) {
        // Opens the picker at the date currently shown, so a reselection starts from the active
        // request date.
        if (v.getId() == R.id.llDate) {
            datePicker.show(dateText.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window mode is set before setContentView, where window features are applied.
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_elec_monitor_circuits_graph);
        initToolbar(true);
        // Must follow initToolbar, because initData uses the views bound there.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels the runner's tasks before the activity goes away. dataLoader is null if no load
        // ever ran, which is always the case for "gl".
        if (dataLoader != null) {
            dataLoader.cancelAll();
        }
        // datePicker is always set by this point, since initData creates it during onCreate.
        datePicker.dismiss();
        super.onDestroy();
        // Plays the zoom animation while this full-screen view closes.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    /**
     * Binds all views used later in initData and load, which is why onCreate must call this first.
     */
    @Override
    protected void initToolbar(boolean showHomeAsUp) {
        super.initToolbar(showHomeAsUp);
        chartTitleLayout = findViewById(R.id.ll_chart_title);
        switchBar = findViewById(R.id.rgSwitchBar);
        dateLayout = findViewById(R.id.llDate);
        dateLayout.setOnClickListener(this);
        dateText = findViewById(R.id.tvDate);
        unitText = findViewById(R.id.tvUnit);
        lineChart = findViewById(R.id.chart);
        barChart = findViewById(R.id.barChart);
        // Switching mode resets the date to match. Day uses today, and month keeps the first 7
        // characters of last month's end date. The picker mode is changed too, so later picks use
        // the same form, and then a reload runs. datePicker exists by then because the listener
        // only fires on user changes made after initData.
        switchBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbtnDay) {
                    dateText.setText(DateUtil.currentDate());
                    datePicker.setMonthMode(false);
                } else if (checkedId == R.id.rbtnMonth) {
                    dateText.setText(DateUtil.lastMonthEnd().substring(0, 7));
                    datePicker.setMonthMode(true);
                }
                loadData();
            }
        });
    }

    /**
     * Loads the data off the UI path through GenericTaskRunner. load makes the request, and
     * onResult draws the chart from what load returned.
     */
    class GraphDataFetcher implements LoadCallback<ResData> {
        @Override
        public ResData load() {
            ResData result = null;
            String url;
            // Temperature and humidity readings use a JSON body of partId, orgId and date. partId
            // defaults to 0 when the extra is absent.
            if (TextUtils.equals(dataType, "temp") || TextUtils.equals(dataType, "humidity")) {
                String orgId = getIntent().getStringExtra("orgId");
                String date = dateText.getText().toString();
                int partId = getIntent().getIntExtra("partId",0);
                Map<String,Object> map = new HashMap<>();
                map.put("partId",partId);
                map.put("orgId",orgId);
                map.put("date",date);
                result = HttpClientUtil.getAuthWithParams(
                        context, "http://app.example/api/runtime/record",
                       new Gson().toJson(map));
            } else {
                // Every other type sends ElecParams, with the device id from the transformer extra
                // and the type code.
                ElecParams params = new ElecParams();
                if (transformer != null) {
                    params.setDeviceId(transformer.getId());
                }
                params.setType(dataType);
                // Joins the non-null measuring points' ids with commas. For example, points p1, p2
                // and p3 give "p1,p2,p3". A blank running value is replaced instead of extended,
                // so a blank first id does not leave a leading comma.
                if (measurePoints != null && measurePoints.size() > 0) {
                    String pointId = "";
                    for (int i = 0; i < measurePoints.size(); i++) {
                        MeasurePointVO mp = measurePoints.get(i);
                        if (mp != null) {
                            String id = mp.getPointId();
                            if (StringUtils.isBlank(pointId)) {
                                pointId = id;
                            } else {
                                pointId += "," + id;
                            }
                        }
                    }
                    params.setPointId(pointId);
                }
                // For capacitor banks the pointId sent here is the field read from "key_pointid",
                // because the joined local is scoped to the block above. The date goes in
                // dateTime, not date.
                if ("drg".equals(dataType)) {//电容柜
                    url = "http://app.example/api/circuit/capacitor_bank";
                    params.setPointIds(pointId);
                    params.setDateTime(dateText.getText().toString());
                } else if ("jdwd".equals(dataType)) {
                    url = "http://app.example/api/transformers/data_curve";
                    params.setType("wd");
                    params.setTemperatureType("jdwd");
                    params.setDateTime(dateText.getText().toString());
                } else {
                    if ("ddl".equals(dataType)) {
                        params.setDate(dateText.getText().toString());
                        // A day string such as yyyy-MM-dd is longer than 7 characters and gives
                        // "day". A month string yyyy-MM is exactly 7 characters and gives "month".
                        if (dateText.getText().toString().length() > 7) {
                            params.setDateType("day");
                        } else {
                            params.setDateType("month");
                        }
                    } else {
                        params.setDate(dateText.getText().toString());
                    }
                    url = "http://app.example/api/circuit/graph";
                }
                // The params object is sent as its toString form.
                result = HttpClientUtil.getAuthWithParams(context, url, params.toString());
            }
            if (result.getCode() != HttpURLConnection.HTTP_CREATED) {
            }
            return result;
        }

        @Override
        public void onFinish() {

        }

        /**
         * 201 Created is the only code treated as success. Any other code shows the server
         * message, and the chart is left as it was.
         */
        @Override
        public void onResult(final ResData result) {
            if (result.getCode() != HttpURLConnection.HTTP_CREATED) {
                showToast(result.getMessage());
            } else {
                if (TextUtils.equals(dataType, "temp") || TextUtils.equals(dataType, "humidity")) {
                    RuntimeRecordVO runtimeRecord = parseObject(result.getData(),RuntimeRecordVO.class);
                    List<List<Float>> first = new ArrayList<>();
                    List<String> x = new ArrayList<>();
                    List<Float> s1 = new ArrayList<>();
                    if (runtimeRecord != null) {
                        // One response holds both series. The type picks temperature or humidity,
                        // so both types share the same endpoint and parsing.
                        List<RuntimeRecordVO.TempBean> temp = TextUtils.equals(dataType, "temp") ?
                                runtimeRecord.getTemp() : runtimeRecord.getHum();
                        if (temp != null && temp.size() > 0) {
                            for (int i = 0; i < temp.size(); i++) {
                                RuntimeRecordVO.TempBean tempBean = temp.get(i);
                                String xylb = DateUtil.formatTime(tempBean.getTime());
                                x.add(xylb);
                                // A value that fails to parse is plotted as 0, so labels and
                                // values keep equal lengths.
                                try {
                                    Float value = Float.parseFloat(tempBean.getValue());
                                    s1.add(value);
                                } catch (Exception e) {
                                    s1.add(0f);
                                }
                            }
                        } else {
                            // An empty list or a missing record gives ten zero points labelled
                            // "00:00", so the chart still renders.
                            for (int i = 0; i < 10; i++) {
                                x.add("00:00");
                                s1.add(0f);
                            }
                        }
                    } else {
                        for (int i = 0; i < 10; i++) {
                            x.add("00:00");
                            s1.add(0f);
                        }
                    }
                    first.add(s1);
                    List<String> legends = new ArrayList<>();
                    // One series with a blank legend, since the title bar already names the
                    // measure.
                    legends.add("");
                    ChartHelper.setupLineChart(lineChart, x, first, legends, null, false);
                } else {
                    if (TextUtils.equals(dataType, "ddl")) {
                        showBarChart(result);
                    } else {
                        showLineChart(result);
                    }
                }
            }
        }
    }

    /**
     * Draws one line per bean in the response. The x-axis comes from the first bean's dateList,
     * and the legends come from titleName, replacing the single blank default.
     */
    private void showLineChart(final ResData result) {
        ElecPowerGraphParentVO parent = parseObject(result.getData(),
                ElecPowerGraphParentVO.class);
        List<List<Float>> first = new ArrayList<>();
        List<String> x = new ArrayList<>();
        List<Float> s1 = new ArrayList<>();
        List<String> legends = Collections.singletonList("");
        if (parent != null) {
            ElecPowerGraphVO vo = parent.getList();
            if (vo != null) {
                List<ElecPowerGraphVO.Bean> list = vo.getList();
                if (list != null && list.size() > 0) {
                    ElecPowerGraphVO.Bean b = list.get(0);
                    x.addAll(b.getDateList());
                    for (int j = 0; j < list.size(); j++) {
                        ElecPowerGraphVO.Bean bean = list.get(j);
                        List<Float> s = new ArrayList<>();
                        if (bean != null && bean.getValueList().size() > 0) {
                            for (int i = 0; i < bean.getValueList().size(); i++) {
                                try {
                                    // Values are cast to String before parsing. An element that
                                    // fails the cast or the parse is plotted as 0.
                                    Float value = Float.parseFloat((String) bean.getValueList().get(i));
                                    s.add(value);
                                } catch (Exception e) {
                                    s.add(0f);
                                }
                            }
                        } else {
                            // A bean with no values becomes ten zero points, and ten "00:00"
                            // labels are appended to the shared x-axis.
                            for (int i = 0; i < 10; i++) {
                                x.add("00:00");
                                s.add(0f);
                            }
                        }
                        first.add(s);
                    }
                    legends = new ArrayList<>(vo.getTitleName());
                } else {
                    // Each missing level of the response (no parent, no graph, or an empty list)
                    // falls back to the same ten zero points.
                    for (int i = 0; i < 10; i++) {
                        x.add("00:00");
                        s1.add(0f);
                    }
                    first.add(s1);
                }
            } else {
                for (int i = 0; i < 10; i++) {
                    x.add("00:00");
                    s1.add(0f);
                }
                first.add(s1);
            }
        } else {
            for (int i = 0; i < 10; i++) {
                x.add("00:00");
                s1.add(0f);
            }
            first.add(s1);
        }
        // Current and voltage charts pass three fixed colours to setupLineChart. The other types
        // use the helper's colours.
        if ("dl".equals(dataType) || "dy".equals(dataType)) {
            int[] colors = {Color.parseColor("#f8e71c"), Color.parseColor("#2fc25b"),
                    Color.parseColor("#d0021b")};
            ChartHelper.setupLineChart(lineChart, x, first, legends, colors, true);
        } else {
            ChartHelper.setupLineChart(lineChart, x, first, legends, null, true);
        }
    }

    /**
     * Parses the quantity response as a JSON object with parallel "date" and "value" arrays, one
     * bar per value.
     */
    private void showBarChart(final ResData result) {
        List<String> x = new ArrayList<>();
        List<Float> s1 = new ArrayList<>();
        // With no data, ten zero bars labelled "00:00" are drawn and parsing is skipped.
        if (result.getData() == null) {
            for (int i = 0; i < 10; i++) {
                x.add("00:00");
                s1.add(0f);
            }
            ChartHelper.showBarChart(barChart, x, s1);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result.getData());
            JSONArray jsonArray = jsonObject.getJSONArray("date");
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                String itemDate = (String) jsonArray.get(i);
                // Dates of at least 10 characters are cut to characters 5–9, so a yyyy-MM-dd value
                // becomes MM-dd. Shorter labels are kept as they are.
                if (itemDate != null && itemDate.length() > 9) {
                    itemDate = itemDate.substring(5, 10);
                }
                x.add(itemDate);
            }
            JSONArray array = jsonObject.getJSONArray("value");
            for (int j = 0; j < array.length(); j++) {
                // Each value is turned into a string before Float.valueOf, so both JSON numbers
                // and numeric strings are accepted.
                String itemValue = array.get(j) + "";
                Float s = Float.valueOf(itemValue);
                s1.add(s);
            }
            ChartHelper.showBarChart(barChart, x, s1);
        } catch (JSONException | NumberFormatException e) {
            for (int i = 0; i < 10; i++) {
                x.add("00:00");
                s1.add(0f);
            }
            ChartHelper.showBarChart(barChart, x, s1);
            e.printStackTrace();
        }
    }
}
