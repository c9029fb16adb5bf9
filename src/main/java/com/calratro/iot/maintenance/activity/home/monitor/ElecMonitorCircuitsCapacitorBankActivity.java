/*
 * Shows one capacitor bank's monitoring screen: its online state, a paged picker of measure points
 * and a line chart of readings for one day and a chosen set of points. A refresh fetches the
 * status and the point list; the point list is split into pages of nine, each handed to its own
 * selector fragment as JSON. Chosen points live in a shared list that the public add and remove
 * methods change, and each change, like a new date, asks for one chart query built from the
 * device, the date text and the comma-joined point IDs, skipped while a query is still running.
 * The last joined IDs and the shown date go to the full-screen chart.
 */
package com.calratro.iot.maintenance.activity.home.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.FragmentListPagerAdapter;
import com.calratro.iot.maintenance.activity.home.monitor.elec.ElecMonitorSelectFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.mpchat.ChartHelper;
import com.calratro.iot.maintenance.vo.ElecPowerGraphParentVO;
import com.calratro.iot.maintenance.vo.ElecPowerGraphVO;
import com.calratro.iot.maintenance.vo.ElecTransformerVO;
import com.calratro.iot.maintenance.vo.MeasurePointVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.StatusInformationVO;
import com.calratro.iot.maintenance.vo.params.ElecParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.PageIndicator;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerDialog;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerUtils;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

/**
 * 回路监测-电容投切柜
 */
public class ElecMonitorCircuitsCapacitorBankActivity extends BaseCompatActivity
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout swipeLayout;
    private TextView nameView;
    private TextView stateView;
    private ImageView stateIcon;
    private TextView dateView;
    private DatePickerDialog datePicker;
    private LineChart tempChart;
    private PageIndicator pageIndicator;
    private FragmentListPagerAdapter pagerAdapter;

    /**
     * Device passed in under extra_data; it stays null when the extra is missing, and requests
     * then go out without a device ID.
     */
    private ElecTransformerVO transformer;

    /**
     * Both runners are built lazily on first use and then reused, so onDestroy must null-check
     * them.
     */
    private ResDataTaskRunner statusRequester;
    private ResDataTaskRunner temperatureRequester;

    /**
     * The runner and its task are created together on the first reloadPages call, and the same
     * task instance serves every later reload.
     */
    private GenericTaskRunner<ResData> dataLoader;
    private CapacitorBankDataTask dataTask;
    /**
     * Points currently chosen for the chart, in the order they were added; emptied each time a
     * non-empty point list arrives.
     */
    private List<MeasurePointVO> measurePoints = new ArrayList<>();

    /**
     * Comma-joined IDs from the most recent chart query, forwarded to the full-screen chart; null
     * until a query has been built.
     */
    private String selectedPointIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_monitor_circuits_capacitor_box);
        // Binds the views that initData uses next, so it must run first.
        initToolbar(true);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Any runner that was never used is still null here.
        if (temperatureRequester != null) {
            temperatureRequester.cancelAll();
        }
        if (dataLoader != null) {
            dataLoader.cancelAll();
        }
        if (statusRequester != null) {
            statusRequester.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void initToolbar(boolean hasTab) {
        super.initToolbar(hasTab);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        nameView = findViewById(R.id.tvName);
        stateView = findViewById(R.id.tvState);
        stateIcon = findViewById(R.id.ivState);
        dateView = findViewById(R.id.tvDate);
        tempChart = findViewById(R.id.chartTemp);
        findViewById(R.id.llDate).setOnClickListener(this);
        findViewById(R.id.ivFullScreen).setOnClickListener(this);

        ViewPager viewPager = findViewById(R.id.vpTemp);
        pageIndicator = findViewById(R.id.pageIndicatorTemp);
        // Starts with no pages; loadTemperature swaps in the fragments once points arrive.
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), new ArrayList<Fragment>());
        viewPager.setAdapter(pagerAdapter);
        // Keeps the indicator in step with swiping, following partial offsets mid-drag and
        // snapping to zero offset once a page is selected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageIndicator.setScrollPosition(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                pageIndicator.setScrollPosition(position, 0.0F);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {
        setTitle(R.string.tab_menu_smart_elec_monitor_capacitor_bank);
        Intent intent = getIntent();
        // Without this extra the name view keeps its layout text until a status reply sets it.
        if (intent.hasExtra("extra_data")) {
            transformer = (ElecTransformerVO) intent.getSerializableExtra("extra_data");
        }
        if (transformer != null) {
            nameView.setText(transformer.getName());
        }
        initDatePicker();
        // Requests a refresh on open; the loading itself lives in onRefresh, which initToolbar
        // registered as the listener.
        swipeLayout.autoRefresh();
    }

    private void initDatePicker() {
        // The picker only offers dates between these two bounds, and the shown date starts as
        // today.
        long begin = DatePickerUtils.parseToMillis("2009-05-01", false);
        long end = DatePickerUtils.parseToMillis("2100-05-01", false);
        String date = DateUtil.currentDate();
        dateView.setText(date);
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(final long date) {
                // The chart query reads its date back from dateView, so setting the text before
                // reloadPages is what makes the new date take effect.
                dateView.setText(DatePickerUtils.formatMillis(date, false));
                reloadPages();
            }
        }, begin, end);
        datePicker.setCanShowPreciseTime(false);
        datePicker.setScrollLoop(false);
        datePicker.setCanShowAnim(false);
        datePicker.setCancelable(false);
    }

    /**
     * Counts the chosen points, not the loaded points or the pages.
     */
    public int getSelectedPointCount() {
        return measurePoints.size();
    }

    /**
     * Fetches this device's measure points and rebuilds the selector pages. Its onFinish is the
     * one that stops the refresh spinner.
     */
    private void loadTemperature() {
        if (temperatureRequester == null) {
            temperatureRequester = new ResDataTaskRunner(context, new ResultListener() {
                @Override
                public void onResult(final ResData resData) {
                    // On failure the message is shown and the old pages and selection stay as they
                    // were.
                    if (resData.getCode() != ResData.CODE_SUCCESS) {
                        showToast(resData.getMessage());
                        return;
                    }
                    List<MeasurePointVO> list = parseArray(resData.getData(), MeasurePointVO.class);
                    // An empty or missing list also leaves pages and selection untouched.
                    if (list != null && list.size() > 0) {
                        // pageSize here counts full pages of nine. For 20 points: 20 / 9 = 2 full
                        // pages, remainder 2, so totalPages = 3.
                        int pageSize = list.size() / 9;
                        int remain = list.size() % 9;
                        // 最后有一页数量不足9个的情况，则最后一页单独显示
                        int totalPages = pageSize + (remain == 0 ? 0 : 1);
                        // A single page needs no indicator; nine points give one page and hide it.
                        if (totalPages < 2) {
                            pageIndicator.setVisibility(View.GONE);
                        } else {
                            pageIndicator.setVisibility(View.VISIBLE);
                            pageIndicator.setPageCount(totalPages, 20);
                        }

                        List<Fragment> fragments = new ArrayList<>();
                        for (int i = 0; i < totalPages; i++) {
                            Fragment fragment = new ElecMonitorSelectFragment();
                            Bundle extras = new Bundle();
                            // Page numbers passed to getPageItems are one-based, while the
                            // position extra is zero-based.
                            extras.putString("extra_data", JSON.toJSONString(getPageItems(list, i + 1, 9)));
                            extras.putInt("extra_position", i);
                            fragment.setArguments(extras);
                            fragments.add(fragment);
                        }
                        // The old selection is dropped before the new fragments replace the old
                        // ones; no chart reload follows here.
                        measurePoints.clear();
                        pagerAdapter.setFragments(fragments);
                    }
                }

                @Override
                public void onFinish() {
                    swipeLayout.setRefreshing(false);
                }
            });
        }
        // The type "drg" matches the chart query and the full-screen extra.
        ElecParams params = new ElecParams();
        if (transformer != null) {
            params.setDeviceId(transformer.getId());
        }
        params.setType("drg");
        temperatureRequester.execute("http://api.example/rmaw/transformers/latest_junctionTemperature", params.toString());
    }

    /**
     * Fetches the device name and online state. A failed reply, null data or a blank state leaves
     * the views unchanged, and onFinish does nothing since the point-list request ends the
     * refresh.
     */
    private void loadStatus() {
        if (statusRequester == null) {
            statusRequester = new ResDataTaskRunner(context, new ResultListener() {
                @Override
                public void onResult(ResData resData) {
                    if (resData.getCode() == ResData.CODE_SUCCESS) {
                        StatusInformationVO data = parseObject(resData.getData(), StatusInformationVO.class);
                        if (data != null) {
                            String status = data.getState();
                            nameView.setText(data.getDeviceName());
                            if (StringUtils.isNotBlank(status)) {
                                // Only the exact value 离线 counts as offline; any other non-blank
                                // state shows as online with a green dot.
                                stateView.setText(TextUtils.equals(status, "离线") ? "离线" : "在线");
                                stateIcon.setImageResource(TextUtils.equals(status, "离线") ? R.drawable.bg_point_grey : R.drawable.bg_point_green);
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }
        ElecParams params = new ElecParams();
        if (transformer != null) {
            params.setDeviceId(transformer.getId());
        }
        statusRequester.execute("http://api.example/rmaw/circuit/status_information", params.toString());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llDate) {
            // The picker opens at the date currently shown.
            datePicker.show(dateView.getText().toString());
        } else if (v.getId() == R.id.ivFullScreen) {
            Intent intent = new Intent();
            intent.setClass(context, ElecMonitorCircuitsGraphFullScreenActivity.class);
            intent.putExtra("extra_data", transformer);
            intent.putExtra("extra_type", "drg");
            intent.putExtra("extra_date", dateView.getText().toString());
            // Null when no chart query has been built yet.
            intent.putExtra("key_pointid", selectedPointIds);
            startActivity(intent);
        }
    }

    /**
     * Each of these three methods changes the selection and asks for a chart reload; a reload
     * asked for while one is running is dropped, not queued.
     */
    public void addPoint(MeasurePointVO point) {
        measurePoints.add(point);
        reloadPages();
    }

    public void removePoint(MeasurePointVO point) {
        // List.remove uses MeasurePointVO equality and removes only the first matching entry.
        measurePoints.remove(point);
        reloadPages();
    }

    public void addPoints(List<MeasurePointVO> points) {
        measurePoints.addAll(points);
        reloadPages();
    }

    /**
     * The first call builds the task and runner; later calls return early while the runner is
     * busy, so the change that triggered them shows up only after some later reload.
     */
    private void reloadPages() {
        if (dataTask == null) {
            dataTask = new CapacitorBankDataTask();
        } else if (dataLoader != null && !dataLoader.isIdle()) {
            return;
        }
        if (dataLoader == null) {
            dataLoader = new GenericTaskRunner(dataTask);
        }
        dataLoader.execute();
    }

    /**
     * Builds the chart query from the current screen state and draws the reply on the line chart.
     */
    class CapacitorBankDataTask implements LoadCallback<ResData> {

        @Override
        public ResData load() {
            // The date and selection are read when load runs, not when the reload was asked for.
            ElecParams params = new ElecParams();
            if (ElecMonitorCircuitsCapacitorBankActivity.this.transformer != null) {
                params.setDeviceId(ElecMonitorCircuitsCapacitorBankActivity.this.transformer.getId());
            }
            params.setType("drg");
            params.setDateTime(dateView.getText().toString());
            // Joins IDs with commas and skips null entries: points A, B and C give "A,B,C". While
            // the joined string is still blank the next ID replaces it, so a blank first ID
            // followed by B gives just "B".
            String pointIds = "";
            for (int i = 0; i < measurePoints.size(); i++) {
                MeasurePointVO point = measurePoints.get(i);
                if (point != null) {
                    if (StringUtils.isBlank(pointIds)) {
                        pointIds = point.getPointId();
                    } else {
                        pointIds += "," + point.getPointId();
                    }
                }
            }
            // Saved before the request, so the full-screen chart gets these IDs even if the
            // request fails.
            selectedPointIds = pointIds;
            params.setPointIds(pointIds);
            ResData resData = HttpClientUtil.getAuthWithParams(context, "http://api.example/rmaw/circuit/capacitor_bank", params.toString());
            if (resData.getCode() != ResData.CODE_SUCCESS) {
            }
            return resData;
        }

        @Override
        public void onResult(ResData resData) {
            if (resData.getCode() == ResData.CODE_SUCCESS) {
                // Failure shows the message; success with null data or an empty series list leaves
                // the chart as it was.
                ElecPowerGraphParentVO parentVO = parseObject(resData.getData(), ElecPowerGraphParentVO.class);
                if (parentVO != null) {
                    ElecPowerGraphVO vo = parentVO.getList();
                    if (vo != null) {
                        List<ElecPowerGraphVO.Bean> list = vo.getList();
                        if (list != null && list.size() > 0) {
                            List<List<Float>> dataList = new ArrayList<>();
                            // The x-axis labels come from the first series' dates only, copied
                            // into a new list so the appends below don't touch the reply.
                            List<String> xValueList = new ArrayList<>(list.get(0).getDateList());
                            for (int i = 0; i < list.size(); i++) {
                                ElecPowerGraphVO.Bean item = list.get(i);
                                List<Float> yValueList = new ArrayList<>();
                                if (item != null && item.getValueList().size() > 0) {
                                    for (int j = 0; j < item.getValueList().size(); j++) {
                                        try {
                                            // A value that fails to parse is plotted as zero
                                            // instead of being dropped, so the series keeps one
                                            // entry per value.
                                            yValueList.add(Float.parseFloat(item.getValueList().get(j)));
                                        } catch (Exception e) {
                                            yValueList.add((float) 0);
                                        }
                                    }
                                } else {
                                    // A null or empty series becomes ten zeros, and each such
                                    // series also appends ten "00:00" labels to the shared x-axis
                                    // list.
                                    for (int j = 0; j < 10; j++) {
                                        xValueList.add("00:00");
                                        yValueList.add((float) 0);
                                    }
                                }
                                dataList.add(yValueList);
                            }
                            // Series titles come from the reply's title list.
                            List<String> labels = new ArrayList<>(vo.getTitleName());
                            ChartHelper.setupLineChart(tempChart, xValueList, dataList, labels, null, true);
                        }
                    }
                }
            } else {
                showToast(resData.getMessage());
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Returns page currPage (one-based) of objects split into pages of pageSize; null or empty
     * input gives a new empty list. Pages are counted by rounding up and the last page ends at the
     * list's end: for 20 items and size 9, page 2 is indexes 9 to 18 and page 3 is 18 to 20.
     * pageSize must be positive and currPage between 1 and the page count, or the division or
     * subList throws. The result is a subList view of the input, not a copy.
     */
    public List<MeasurePointVO> getPageItems(List<MeasurePointVO> objects, Integer currPage, Integer pageSize) {
        List<MeasurePointVO> page = new ArrayList<MeasurePointVO>();
        int begin = 0;
        int end = 0;
        if (objects == null || objects.size() == 0) {
            return page;
        }
        Integer sum = objects.size();
        Integer pages = sum % pageSize == 0 ? (sum / pageSize) : (sum / pageSize + 1);
        // equals compares the two Integer values, so the last-page check does not depend on
        // boxing.
        if (currPage.equals(pages)) {
            begin = (currPage - 1) * pageSize;
            end = sum;
        } else {
            begin = (currPage - 1) * pageSize;
            end = begin + pageSize;
        }
        page = objects.subList(begin, end);
        return page;
    }

    @Override
    public void onRefresh() {
        loadStatus();
        loadTemperature();
    }
}
