/*
 * Draws one temperature curve for a single transformer on a line chart. On the first view creation
 * it binds the views, reads the device, type and series index from the arguments, sets the query
 * date to today and starts a load. Later, sticky refresh events replace the date and load again.
 * TempDataCallback.load builds and sends the HTTP query, and onResult picks the series at position
 * from the response and hands its dates and values to ChartHelper. One GenericTaskRunner is
 * reused, a load is skipped while it is busy, and the runner is cancelled and EventBus
 * unregistered when the view is destroyed.
 */
package com.calratro.iot.maintenance.activity.home.monitor.elec;

import android.os.Bundle;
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
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电力监控温度数据Fragment
 */
public class ElecMonitorTempFragment extends BaseFragment {

    private View rootView;
    /**
     * Comes from the arguments or restored state and may stay null, in which case no device id is
     * put on the request.
     */
    private ElecTransformerVO transformer;//电力监控设备

    private LineChart chart;
    private TextView unitView;

    private GenericTaskRunner<ResData> taskRunner;
    private TempDataCallback loadCallback;

    private String elecType;//类型参数
    private String dateTime;//查询日期
    /**
     * Index that selects both the series and the title name drawn from the response. It stays 0
     * when extra_position is absent.
     */
    private int position;//数据序号

    /**
     * Must run after bindViews because it writes unitView. It sets dateTime before loadData so the
     * first request asks for the current date.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args.containsKey("extra_data")) {
            transformer = (ElecTransformerVO) args.getSerializable("extra_data");
        }
        if (args.containsKey("extra_type")) {
            elecType = args.getString("extra_type");
        }
        if (args.containsKey("extra_position")) {
            position = args.getInt("extra_position");
        }
        dateTime = DateUtil.currentDate();
        unitView.setText("单位：\u2103");
        loadData();
    }

    private void bindViews() {
        unitView = rootView.findViewById(R.id.tvUnit);
        chart = rootView.findViewById(R.id.chart);
    }

    /**
     * The callback is created on the first call. After that a call made while the runner is busy
     * returns at once, so requests are dropped, not queued. A refresh event that arrives mid-load
     * still stores its date, which the next load then uses.
     */
    private void loadData() {
        if (null == loadCallback) {
            loadCallback = new TempDataCallback();
        } else {
            if (null != taskRunner && !taskRunner.isIdle()) {
                return;
            }
        }
        if (null == taskRunner) {
            taskRunner = new GenericTaskRunner<>(loadCallback);
        }
        taskRunner.execute();
    }

    /**
     * Sticky, so a refresh posted before this fragment registered is delivered on registration and
     * a new fragment picks up the last chosen date. It runs on the main thread, and the event's
     * remark carries the date string.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(TaggedItem taggedItem) {
        if (null != taggedItem && "event_refrsh".equals(taggedItem.code)) {
            dateTime = taggedItem.getRemark();
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflating, binding and the initial load
        // happen only once per fragment instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_elec_monitor_power_full_screen, container, false);
            bindViews();
            readArguments();
        }
        // Registration is needed on every view creation because onDestroyView unregisters. The
        // check avoids the EventBus error thrown on a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cached view may still be attached to the previous container, and a view with a
        // parent cannot be added to a new one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancels the runner's work before the chart view goes away. Unregistering stops refresh
        // events from reaching a fragment without a view.
        if (null != taskRunner) {
            taskRunner.cancelAll();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void saveState(Bundle outState) {
        // Stores transformer and elecType under the same keys readArguments reads; position and
        // dateTime are not written here.
        super.saveState(outState);
        if (null != transformer) {
            outState.putSerializable("extra_data", transformer);
        }
        if (null != elecType) {
            outState.putString("extra_type", elecType);
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            transformer = (ElecTransformerVO) savedInstanceState.getSerializable("extra_data");
        }
        if (savedInstanceState.containsKey("extra_type")) {
            elecType = savedInstanceState.getString("extra_type");
        }
    }

    class TempDataCallback implements LoadCallback<ResData> {

        @Override
        public ResData load() {
            final ElecParams params = new ElecParams();
            if (null != transformer) {
                params.setDeviceId(transformer.getId());
            }
            params.setType(elecType);
            // A fixed temperature-type code sent on every request, whatever elecType holds.
            params.setTemperatureType("hjwd");
            params.setDateTime(dateTime);
            final String apiUrl = "http://iot.example/api/transformers/data_curve";
            ResData resData = HttpClientUtil.getAuthWithParams(getActivity(), apiUrl, params.toString());
            if (resData.getCode() != ResData.CODE_SUCCESS) {
            }
            return resData;
        }

        @Override
        public void onResult(ResData result) {
            // On failure only a toast is shown and the chart keeps whatever it drew last.
            if (result.getCode() != ResData.CODE_SUCCESS) {
                showToast(result.getMessage());
            } else {
                String data = result.getData();
                // The data is nested as parent, graph, then a list of beans. A null or empty level
                // at any step ends the method without drawing.
                ElecPowerGraphParentVO parentVO = (ElecPowerGraphParentVO) parseObject(data, ElecPowerGraphParentVO.class);
                if (null != parentVO) {
                    ElecPowerGraphVO graphVO = parentVO.getList();
                    if (null != graphVO) {
                        List<ElecPowerGraphVO.Bean> list = graphVO.getList();
                        if (null != list && list.size() > 0) {
                            // An index past the end draws nothing. The title is read at the same
                            // index from getTitleName, so the names and the series are taken as
                            // aligned.
                            if (position < list.size()) {
                                ElecPowerGraphVO.Bean bean = list.get(position);
                                List<List<Float>> titleValueList = new ArrayList<>();
                                List<String> titleDateList = new ArrayList<>();
                                List<Float> dataList = new ArrayList<>();
                                List<String> titleList = new ArrayList<>();
                                titleList.add(graphVO.getTitleName().get(position));
                                if (null != bean && bean.getValueList().size() > 0) {
                                    titleDateList.addAll(bean.getDateList());
                                    for (int j = 0; j < bean.getValueList().size(); j++) {
                                        try {
                                            // A value that is not a String or not numeric becomes
                                            // 0. For example, ["21.5", "x"] gives [21.5, 0.0].
                                            dataList.add(Float.parseFloat((String) bean.getValueList().get(j)));
                                        } catch (Exception e) {
                                            dataList.add(0.0f);
                                        }
                                    }
                                } else {
                                    // 初始化默认数据
                                    for (int i = 0; i < 10; i++) {
                                        // Ten "00:00" labels with zero values, so an empty bean
                                        // still produces a flat chart.
                                        titleDateList.add("00:00");
                                        dataList.add(0.0f);
                                    }
                                }
                                // ChartHelper takes a list of series, so the one series is
                                // wrapped, with titleList holding its single name.
                                titleValueList.add(dataList);
                                ChartHelper.setupLineChart(chart, titleDateList, titleValueList, titleList, null, false);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFinish() {

        }
    }
}
