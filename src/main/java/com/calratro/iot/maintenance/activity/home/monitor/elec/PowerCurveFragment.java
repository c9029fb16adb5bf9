/*
 * Shows one measurement curve for a transformer, fetched from the server and drawn as a bar chart
 * for type "dd" or as a line chart for every other type. The fragment arguments supply the
 * transformer, the type code and an optional keyType. initData uses the type to pick the unit
 * label and the visible chart, then starts the first load. loadData runs CurveLoader through a
 * reused GenericTaskRunner: load builds ElecParams from the shared transformer, type, keyType and
 * date fields and calls the server, and onResult parses the reply and hands it to drawBarChart or
 * drawLineChart. A sticky EventBus event replaces date and triggers another load.
 */
package com.calratro.iot.maintenance.activity.home.monitor.elec;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.event.TaggedItem;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.mpchat.ChartHelper;
import com.calratro.iot.maintenance.vo.ElecPowerGraphParentVO;
import com.calratro.iot.maintenance.vo.ElecPowerGraphVO;
import com.calratro.iot.maintenance.vo.ElecTransformerVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.params.ElecParams;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PowerCurveFragment extends BaseFragment {

    private View rootView;
    private TextView unitView;
    private LineChart lineChart;
    private BarChart barChart;

    private ElecTransformerVO transformer;
    /**
     * Type code from the arguments. It selects the unit label and chart in initData and is sent as
     * the request type, and only "dd" routes results to the bar chart.
     */
    private String type;
    /**
     * Starts as DateUtil.currentDate() and is replaced by each refresh event's remark. Its length
     * matters: for "dd" without keyType, more than 7 characters requests day data, otherwise month
     * data.
     */
    private String date;
    /**
     * Created on the first loadData call and reused for all later loads; onDestroyView cancels it.
     */
    private GenericTaskRunner<ResData> curveLoader;
    private CurveLoader curveCallback;

    /**
     * When set, load sends date through setDate to the other endpoint, instead of sending dateType
     * and dateTime to the transformer curve endpoint.
     */
    private String keyType;

    /**
     * Reads transformer, type and key_type from the arguments, then picks the unit label and the
     * visible chart by type, then starts the first load. getArguments() must not be null.
     * initView must run first because this uses unitView and both charts.
     */
    private void initData(){
        Bundle bundle = getArguments();
        if(bundle.containsKey("extra_data"))
            this.transformer = (ElecTransformerVO) bundle.getSerializable("extra_data");
        if(bundle.containsKey("extra_type"))
            this.type = bundle.getString("extra_type");
        if(bundle.containsKey("key_type")){
            this.keyType = bundle.getString("key_type");
        }
        this.date = DateUtil.currentDate();
        // Only "dd" shows the bar chart. Each other recognized code shows the line chart with its
        // own unit, and an unrecognized or null type hides the unit label.
        if(TextUtils.equals(this.type, "dd")){
            unitView.setText("单位：kWh");
            unitView.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.GONE);
            barChart.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(this.type, "dl")){
            unitView.setText("单位：A");
            unitView.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        }else if(TextUtils.equals(this.type, "dy") || TextUtils.equals(this.type, "xdy")){
            unitView.setText("单位：V");
            unitView.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else if(TextUtils.equals(this.type, "wd")){
            unitView.setText("单位：℃");
            unitView.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else if(TextUtils.equals(this.type, "szgl")){
            unitView.setText("单位：kVA");
            unitView.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else if(TextUtils.equals(this.type, "yygl")){
            unitView.setText("单位：kW");
            unitView.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else if(TextUtils.equals(this.type, "wygl")){
            unitView.setText("单位：kVar");
            unitView.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else{
            unitView.setVisibility(View.GONE);
            lineChart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        }
        // Runs only from the first onCreateView, so the first load uses the current date set
        // above.
        loadData();
    }

    private void initView(){
        unitView = rootView.findViewById(R.id.tvUnit);
        lineChart = rootView.findViewById(R.id.chart);
        barChart = rootView.findViewById(R.id.barChart);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating, view lookup and the first load happen only on the first call. Later calls
        // reuse the cached rootView. EventBus registration happens on every call.
        if(null == rootView){
            rootView = inflater.inflate(R.layout.fragment_elec_monitor_power_full_screen, container, false);
            initView();
            initData();
        }
        // onCreateView can run again with the cached view, and EventBus.register throws if this
        // subscriber is already registered, so registration is checked first.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The cached rootView may still be attached to the container of an earlier view, and a
        // view that still has a parent cannot be added to a new one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if(null != curveLoader)
            curveLoader.cancelAll();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Writes transformer and type under the same keys the arguments use; keyType and date are
        // not written, so restoreState recovers only these two.
        if(null != transformer)
            outState.putSerializable("extra_data", transformer);
        if(null != type)
            outState.putString("extra_type", type);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // savedInstanceState must be non-null here; keys missing from the bundle leave the current
        // values untouched.
        if(savedInstanceState.containsKey("extra_data")){
            this.transformer = (ElecTransformerVO) savedInstanceState.getSerializable("extra_data");
        }
        if(savedInstanceState.containsKey("extra_type")){
            this.type = savedInstanceState.getString("extra_type");
        }
    }

    /**
     * The first call only creates the callback and skips the busy check. Later calls return
     * without loading while the runner is busy, so a refresh event that arrives during a load is
     * dropped, not queued.
     */
    private void loadData(){
        if(null == curveCallback)
            curveCallback = new CurveLoader();
        else if(null != curveLoader && !curveLoader.isIdle())
            return;
        if(null == curveLoader)
            curveLoader = new GenericTaskRunner<ResData>(curveCallback);
        curveLoader.execute();
    }

    class CurveLoader implements LoadCallback<ResData> {

        @Override
        public ResData load() {
            String url;
            ElecParams params = new ElecParams();
            // Device and point ids are sent only when a transformer was passed in; type is sent
            // even if null.
            if(null != transformer){
                params.setDeviceId(transformer.getId());
                params.setPointId(transformer.getPointId());
            }
            params.setType(type);
            // Example for "dd": a date of 10 characters gives dateType "day", and one of 7
            // characters gives "month". Other types send no dateType.
            if(null == keyType){
                if("dd".equals(type)){
                    if(date.length() > 7){
                        params.setDateType("day");
                    } else {
                        params.setDateType("month");
                    }
                }
                params.setDateTime(date);
                url = "http://server.example/app/transformers/data_curve";

            } else {
                params.setDate(date);
                url = "http://server.example/app/circuit/graph";
            }
            ResData resData = HttpClientUtil.getAuthWithParams(getActivity(), url, params.toString());
            if(resData.getCode() != ResData.CODE_SUCCESS){

            }
            // Returned as is on success or failure; onResult branches on the code.
            return resData;
        }

        @Override
        public void onResult(ResData resData) {
            if(resData.getCode() == ResData.CODE_SUCCESS){
                // Both drawing methods accept a null vo and fall back to placeholders or no
                // drawing.
                ElecPowerGraphParentVO vo = parseObject(resData.getData(), ElecPowerGraphParentVO.class);
                // Matches initData, where "dd" is the only type whose bar chart is visible.
                if(TextUtils.equals(type, "dd")){
                    drawBarChart(vo);
                } else {
                    drawLineChart(vo);
                }
            } else {
                // On failure the chart keeps whatever it showed before and only a toast appears.
                showToast(resData.getMessage());
            }

        }

        @Override
        public void onFinish() {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void messageEvent(TaggedItem event) {
        if (event != null) {
            if ("event_refrsh".equals(event.code)) {
                this.date = event.getRemark();
                if(null == date)
                    return;
                // Line-chart types reload only for a date longer than 7 characters, so a
                // 7-character value updates date but loads nothing. "dd" reloads for any non-null
                // date because its request can also ask for month data.
                if(!TextUtils.equals(this.type, "dd")){
                    if(date.length() > 7)
                        loadData();
                } else {
                    loadData();
                }
            }
        }
    }

    /**
     * Builds one series per bean, all sharing the first bean's x labels, with legends from the
     * title names. When vo, its inner object or the bean list is missing or empty, a single series
     * of 10 zero points labelled "00:00" is drawn with one empty legend.
     */
    private void drawLineChart(ElecPowerGraphParentVO vo){

        List<List<Float>> yValus = new ArrayList<List<Float>>();
        List<String> xValus = new ArrayList<String>();
        List<String> legends = Collections.singletonList("");
        List<Float> tempFos = new ArrayList<Float>();
        // 无数据时用10个空点占位
        if(null == vo){
            for(int i=0;i<10;i++){
                xValus.add("00:00");
                tempFos.add(0f);
            }
            yValus.add(tempFos);
        } else {
            ElecPowerGraphVO temp = vo.getList();
            if(null == temp){
                for(int i=0;i<10;i++){
                    xValus.add("00:00");
                    tempFos.add(0f);
                }
                yValus.add(tempFos);
            } else {
                List<ElecPowerGraphVO.Bean> list = temp.getList();
                if(null != list && list.size() > 0){
                    // Every series is drawn against the first bean's date list; later beans' own
                    // date lists are not read.
                    xValus.addAll(list.get(0).getDateList());
                    for(int i=0;i<list.size();i++){
                        ElecPowerGraphVO.Bean bean = list.get(i);
                        List<Float> currentValues = new ArrayList<Float>();
                        if(null != bean && bean.getValueList().size() > 0){
                            for(int x=0;x<bean.getValueList().size();x++){
                                try {
                                    // Unparseable values become 0 so the series keeps its length;
                                    // for example values "1.5", "x", "3" give 1.5, 0, 3.
                                    float value = Float.parseFloat(bean.getValueList().get(x));
                                    currentValues.add(value);
                                } catch (Exception e) {
                                    currentValues.add(0f);
                                }
                            }
                        } else {
                            // A bean with no values adds 10 zero points and also appends 10
                            // "00:00" labels to the shared x labels.
                            for(int m=0;m<10;m++){
                                xValus.add("00:00");
                                currentValues.add(0f);
                            }
                        }
                        yValus.add(currentValues);
                    }
                    // Legends are replaced by a copy of the title names only when the bean list is
                    // non-empty; otherwise the single empty legend stays.
                    legends = new ArrayList<String>(temp.getTitleName());
                } else {
                    for(int i=0;i<10;i++){
                        xValus.add("00:00");
                        tempFos.add(0f);
                    }
                    yValus.add(tempFos);
                }
            }
        }
        // These three types get three fixed colours and a true flag, while all other types pass
        // null colours and false to ChartHelper.
        if("dl".equals(this.type) || "dy".equals(this.type) || "xdy".equals(this.type)){
            int[] colors = new int[]{Color.parseColor("#f8e71c"), Color.parseColor("#2fc25b"), Color.parseColor("#d0021b")};
            ChartHelper.setupLineChart(lineChart, xValus, yValus, legends, colors, true);
        } else {
            ChartHelper.setupLineChart(lineChart, xValus, yValus, legends, null, false);
        }
    }

    /**
     * Draws only the first bean. A null vo, a null inner object or an empty bean list returns
     * without touching barChart, so the previous bars stay on screen.
     */
    private void drawBarChart(ElecPowerGraphParentVO vo){
        List<Float> yValus = new ArrayList<Float>();
        List<String> xValus = new ArrayList<String>();
        if(null == vo){
            return;
        }
        ElecPowerGraphVO temp = vo.getList();
        if(null == temp){
            return;
        }
        List<ElecPowerGraphVO.Bean> list = temp.getList();
        if(null != list && list.size() > 0){
            ElecPowerGraphVO.Bean bean = list.get(0);
            for(int x=0;x<bean.getDateList().size();x++){
                String dx = bean.getDateList().get(x);
                // Labels of at least 10 characters are cut to characters 5 through 9, so a
                // yyyy-MM-dd shaped label becomes MM-dd. Shorter or null labels are used
                // unchanged.
                if(null != dx && dx.length() > 9){
                    dx = dx.substring(5, 10);
                }
                xValus.add(dx);
            }
            for(int j=0;j<bean.getValueList().size();j++){
                String vs = bean.getValueList().get(j);
                try {
                    // Unparseable or null values become 0, keeping values aligned with the labels
                    // by index.
                    yValus.add(Float.valueOf(vs));
                } catch (Exception e) {
                    yValus.add(0f);
                }
            }
            ChartHelper.showBarChart(barChart, xValus, yValus);
        }

    }
}
