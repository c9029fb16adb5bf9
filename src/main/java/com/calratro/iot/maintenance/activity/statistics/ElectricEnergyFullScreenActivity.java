/*
 * Full-screen view of one chart, chosen by the "key_type" intent extra. onCreate binds the views
 * and then calls initData. For "img1", initData draws a line chart directly from a serialized
 * StatisiticsVO. For "img2", initData copies the filter extras into fields and starts loadData.
 * loadData runs DistributeCallback through one GenericTaskRunner: load builds the request from
 * those fields and the cached user, and onResult turns the JSON into a grouped bar chart. Closing
 * through the button or by destruction plays the zoom transition.
 */
package com.calratro.iot.maintenance.activity.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.mpchat.ChartHelper;
import com.calratro.iot.maintenance.vo.BarChatVO;
import com.calratro.iot.maintenance.vo.BaseEntity;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.StatisiticsVO;
import com.calratro.iot.maintenance.vo.params.StatisiticsParams;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

public class ElectricEnergyFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {
    private LineChart lineChart;
    private BarChart barChart;
    private TextView titleView;
 
    /**
     * The callback and runner are created on the first loadData and reused. A call made while the
     * runner is busy is ignored.
     */
    private DistributeCallback callback;
    private GenericTaskRunner request;
    private String type;
    private StatisiticsVO statistics;
    
    /**
     * Defaults used by load. The "img2" branch of initData overwrites all four with intent extras
     * before loading, so any of them can become null there.
     */
    private String projectId = null;
    private String alarmFireId = null;
    private String dateType = "week";
    private String distributeType = "user";
    
    /**
     * Reads the intent and fills the chart. The views bound in initView must already
     * exist.
     */
    private void initData() {
        Intent intent = getIntent();
        // Without "key_type", or with a value other than "img1" or "img2", neither chart is filled
        // and nothing is requested.
        if (intent.hasExtra("key_type")) {
            type = intent.getExtras().getString("key_type");
            if (type.equals("img1")) {
                titleView.setText("完成情况");
                lineChart.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
                statistics = (StatisiticsVO) intent.getSerializableExtra("extra_data");
                StatisiticsVO.threeData data = statistics.getThree();
                List<List<Float>> listsY = new ArrayList<>();
                List<String> listsX = new ArrayList<>();
                List list1s = new ArrayList<>();
                // x labels are copied only when a "three" block exists and has values.
                if (data != null && data.getxValue().size() > 0) {
                    listsX.addAll(data.getxValue());
                }
                if (data != null && data.getyValue().size() > 0) {
                    for (int i = 0; i < data.getyValue().size(); i++) {
                        // Each y value is copied one by one, and an element whose read throws
                        // becomes 0F. For example, [3, bad, 5] yields [3.0, 0, 5.0] as the single
                        // series in listsY.
                        try {
                            list1s.add(data.getyValue().get(i));
                        }catch (Exception e){
                            list1s.add(0F);
                        }
                    }
                    listsY.add(list1s);
                }
                ChartHelper.setupWeekLineChart(lineChart,listsX,listsY);
            } else if (type.equals("img2")) {
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.VISIBLE);
                titleView.setText("工单分布");
                // The four extras replace the field defaults. load reads these fields when the
                // request runs.
                projectId = intent.getExtras().getString("key_cache_alarm_id");
                alarmFireId = intent.getExtras().getString("key_cache_alarm_fire_id");
                dateType = intent.getExtras().getString("key_cache_warning_id");
                distributeType = intent.getExtras().getString("key_cache_warning_fire_id");
                loadData();
            }
        }
    }

    /**
     * Binds the charts, the title and the close button that initData and onClick rely on.
     */
    private void initView() {
        // Must run after setContentView, because every lookup here reads the inflated layout.
        initSystemUiListener();
        lineChart = this.findViewById(R.id.lineChart);
        barChart = this.findViewById(R.id.barChart);
        this.findViewById(R.id.ivFullScreen).setOnClickListener(this);
        titleView = this.findViewById(R.id.tvFullScreen);
    }

    /**
     * 请求网络数据
     */
    private void loadData() {
        // 加载数据
        if (callback == null) {
            callback = new DistributeCallback();
        } else if (request != null && !request.isIdle()) {
            // Only one distribute request runs at a time; a second call while busy returns without
            // doing anything.
            return;
        }
        if (request == null) {
            request = new GenericTaskRunner<>(callback);
        }
        request.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivFullScreen) {
            this.finish();
            // Plays the zoom animation for the exit started by finish.
            this.overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with FLAG_FULLSCREEN below, this must be set before setContentView so the
        // layout is laid out without a title or status bar.
        setWindowMode(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_elec_energy_fullscreen);
        initView();
        // Views are bound before the intent is read, because initData writes to them.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Repeats the zoom transition, so an exit not made through the button animates as well.
        this.overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
        super.onDestroy();
    }

    class DistributeCallback implements LoadCallback<ResData> {
        DistributeCallback() {
        }

        @Override
        public void onFinish() {
        }

        /**
         * Builds the request from activity state. projectId and the user id are sent only when not
         * blank, while dateType and distributeType are always set, even if null. The returned
         * ResData is then handed to onResult.
         */
        @Override
        public ResData load() {
            StatisiticsParams params = new StatisiticsParams();
            BaseEntity entity = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if (StringUtils.isNotBlank(projectId)) {
                params.setProjectId(projectId);
            }
            if (entity != null && StringUtils.isNotBlank(entity.getId())) {
                params.setUserId(entity.getId());
            }
            params.setDateType(dateType);
            params.setType(distributeType);
            return HttpClientUtil.getAuthWithParams(ElectricEnergyFullScreenActivity.this, "http://service.example/rmaw/statistic/team_work_distribute", params.toString());
        }

        @Override
        public void onResult(ResData data) {
            // On an error code the message is toasted and the chart is left untouched.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                return;
            }
            // BarChatVO supplies only the x labels. The series are read separately from the raw
            // "value" object.
            BarChatVO barChatVO = (BarChatVO) parseObject(data.getData(), BarChatVO.class);
            JSONObject object = JSON.parseObject(data.getData()).getJSONObject("value");
            // Key "0" is read only if it exists. The other keys are read directly, and fastjson's
            // getJSONArray gives null for an absent key, which the null checks below then skip.
            JSONArray on = null;
            if (object.containsKey("0")) {
                on = object.getJSONArray("0");
            }
            JSONArray off = object.getJSONArray("1");
            JSONArray weihu = object.getJSONArray("2");
            JSONArray shibai = object.getJSONArray("3");
            JSONArray quanbu = object.getJSONArray("100");
            List<List<Float>> listsY = new ArrayList<>();
            List<String> listsX = new ArrayList<>();
            List<Float> list1s = new ArrayList<>();
            List<Float> list2s = new ArrayList<>();
            List<Float> list3s = new ArrayList<>();
            List<Float> list4s = new ArrayList<>();
            List<Float> list5s = new ArrayList<>();
            if (barChatVO != null && barChatVO.getName().size() > 0) {
                listsX.addAll(barChatVO.getName());
            }
            // Non-empty arrays become series in the order "100", "3", "2", "1", "0". An empty or
            // absent array adds no series to listsY but is still passed below as an empty list.
            // For example, {"100":[5,3],"3":[1,0],"1":[4,3]} gives listsY [[5,3],[1,0],[4,3]] with
            // list3s and list1s empty.
            if (quanbu != null && quanbu.size() > 0) {
                for (int i = 0; i < quanbu.size(); i++) {
                    list5s.add(quanbu.getFloat(i));
                }
                listsY.add(list5s);
            }
            if (shibai != null && shibai.size() > 0) {
                for (int i = 0; i < shibai.size(); i++) {
                    list4s.add(shibai.getFloat(i));
                }
                listsY.add(list4s);
            }
            if (weihu != null && weihu.size() > 0) {
                for (int i = 0; i < weihu.size(); i++) {
                    list3s.add(weihu.getFloat(i));
                }
                listsY.add(list3s);
            }
            if (off != null && off.size() > 0) {
                for (int i = 0; i < off.size(); i++) {
                    list2s.add(off.getFloat(i));
                }
                listsY.add(list2s);
            }
            if (on != null && on.size() > 0) {
                for (int i = 0; i < on.size(); i++) {
                    list1s.add(on.getFloat(i));
                }
                listsY.add(list1s);
            }
            
            // listsY holds only the non-empty series, while all five lists are passed in a fixed
            // order, so the helper gets both the present series and each list by position.
            ChartHelper.setupGroupedBarChart(barChart, listsX, listsY, list5s, list4s, list3s, list2s, list1s);
        }
    }
}
