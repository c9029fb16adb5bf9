/*
 * Covers the 实时监控 screen of the first project on the map: transformers (tab 0), power rooms and
 * their circuits (tab 1), environment rooms (tab 2) and the fibre device (tab 3). open logs in as
 * the manager user, waits for the map fragment to show the project, and follows MonitorActivity;
 * CircuitSwitchTest reuses it. rows switches tabs and waits for a row count, and row and page read
 * what is shown without waiting. Some tests change the backend store before open so that the
 * screens load the changed data.
 */
package com.calratro.iot.maintenance.monitor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.monitor.ElecMonitorCircuitsActivity;
import com.calratro.iot.maintenance.activity.home.monitor.ElecMonitorPowerFullScreenActivity;
import com.calratro.iot.maintenance.activity.home.monitor.ElecOpticalFiberDetailsActivity;
import com.calratro.iot.maintenance.activity.home.monitor.MonitorActivity;
import com.calratro.iot.maintenance.activity.home.monitor.RunningEnvironmentActivity;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.ElecMonitorValueAdapter;
import com.calratro.iot.maintenance.fragment.MapIndexFragment;
import com.calratro.iot.maintenance.widget.SearchEditText;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

/** 实时监控 of the selected project: transformers, power rooms and circuits, environment rooms, cable. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeMonitorTest {

    /**
     * JUnit runs this after every test, passed or failed.
     */
    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /** From Home, the first project's 实时监控. */
    static MonitorActivity open() throws Exception {
        // Logs in as the manager user; the map with its project lives in a child fragment of one
        // of MainActivity's tab fragments.
        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        View[] map = new View[1];
        // Walks every tab's child fragments each poll, because the map fragment and its view can
        // appear later. The wait ends only once its tvOrgName shows 滨江花园小区.
        AppTestSupport.await(() -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                    if (child instanceof MapIndexFragment && child.getView() != null) {
                        map[0] = child.getView();
                    }
                }
            }
            return map[0] != null && "滨江花园小区".equals(AppTestSupport.text(map[0], R.id.tvOrgName));
        });
        // ivOpen expands the project card, and llShiShiJianCe then opens 实时监控.
        map[0].findViewById(R.id.ivOpen).performClick();
        map[0].findViewById(R.id.llShiShiJianCe).performClick();
        return AppTestSupport.follow(main, MonitorActivity.class);
    }

    /** The rows of a tab's list, once it shows that many. */
    private static RecyclerView rows(MonitorActivity monitor, int tab, int count) {
        ((SmartTabLayout) monitor.findViewById(R.id.tabLayout)).getTabAt(tab).performClick();
        // As in circuits, getPage stays null until the pager creates that tab's fragment.
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) ((ViewPager) monitor.findViewById(R.id.viewpager)).getAdapter();
        AppTestSupport.await(() -> pages.getPage(tab) != null && pages.getPage(tab).getView() != null);
        RecyclerView list = pages.getPage(tab).getView().findViewById(R.id.recyclerview);
        // At least count rows must be both in the adapter and laid out; more rows also pass.
        AppTestSupport.await(() -> list.getAdapter().getItemCount() >= count && list.getChildCount() >= count);
        return list;
    }

    /**
     * Assumes the tab's page has already been created, for example by rows; it does not wait.
     */
    private static View page(MonitorActivity monitor, int tab) {
        return ((FragmentPagerItemAdapter) ((ViewPager) monitor.findViewById(R.id.viewpager)).getAdapter()).getPage(tab).getView();
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when that position is not bound to a laid-out row, for example after a search
        // leaves fewer rows.
        return holder == null ? null : holder.itemView;
    }

    /** The first value of the temperature grid that the circuit screen's pager shows. */
    private static String temperature(View pager) {
        RecyclerView grid = pager.findViewById(R.id.recyclerView);
        // Null before the grid exists or while it is empty, so a polling caller just keeps
        // waiting.
        return grid == null || grid.getAdapter().getItemCount() == 0 ? null
                : ((ElecMonitorValueAdapter) grid.getAdapter()).getData().get(0).getValue();
    }

    /** The rows of the drop-down menu that shows last. */
    private static RecyclerView menu() {
        // Popup menus are separate windows, so they are found through the WindowManager shadow's
        // view list rather than the activity.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // Scans from the newest window down, so the most recently shown menu's list is returned;
        // null if none has one.
        for (int i = views.size() - 1; i >= 0; i--) {
            RecyclerView rows = views.get(i).findViewById(R.id.recyclerView);
            if (rows != null) {
                return rows;
            }
        }
        return null;
    }

    @Test
    public void transformersShowTheirLatestValuesAndCurves() throws Exception {
        MonitorActivity monitor = open();
        RecyclerView list = rows(monitor, 0, 2);
        // Exactly two transformers are listed, 1号 first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("1号干式变压器", AppTestSupport.text(row(list, 0), R.id.tvName));
        assertEquals("2号油浸变压器", AppTestSupport.text(row(list, 1), R.id.tvName));

        row(list, 0).findViewById(R.id.ivOpen).performClick();
        // Expanding the row shows ll_elec_monitor with one power entry, whose graph button opens
        // the full-screen curves.
        AppTestSupport.await(() -> row(list, 0) != null && row(list, 0).findViewById(R.id.ll_elec_monitor).getVisibility() == View.VISIBLE);
        RecyclerView power = row(list, 0).findViewById(R.id.rvPower);
        assertEquals(1, power.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.ivPowerGraph).performClick();
        ElecMonitorPowerFullScreenActivity curves = AppTestSupport.follow(monitor, ElecMonitorPowerFullScreenActivity.class);
        FragmentPagerItemAdapter kinds = (FragmentPagerItemAdapter) ((ViewPager) curves.findViewById(R.id.viewpager)).getAdapter();
        AppTestSupport.await(() -> kinds.getPage(0) != null && kinds.getPage(0).getView() != null);
        LineChart apparent = kinds.getPage(0).getView().findViewById(R.id.chart);
        AppTestSupport.await(() -> apparent.getData() != null);
        // The first curve kind, on page 0, holds 6 points in its first data set.
        assertEquals(6, apparent.getData().getDataSetByIndex(0).getEntryCount());

        SearchEditText search = page(monitor, 0).findViewById(R.id.edtSearch);
        search.setText("2号油浸变压器");
        // The search runs through the IME search action. A match leaves only 2号油浸变压器 in row 0, and
        // a name that matches nothing shows viewDataNull.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.await(() -> row(list, 1) == null && row(list, 0) != null && "2号油浸变压器".equals(AppTestSupport.text(row(list, 0), R.id.tvName)));
        search.setText("5号变压器");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.await(() -> page(monitor, 0).findViewById(R.id.viewDataNull).getVisibility() == View.VISIBLE);
    }

    @Test
    public void powerRoomsAreThoseOfTheProjectAndACircuitOpensItsScreen() throws Exception {
        MonitorActivity monitor = open();
        RecyclerView list = rows(monitor, 1, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // drain lets the rooms' load, which runs alongside the circuits', finish before the menu
        // is read.
        AppTestSupport.drain(); // the rooms' load is in too (it runs beside the circuits')
        page(monitor, 1).findViewById(R.id.tvLeftMenu).performClick();
        RecyclerView rooms = menu();
        // Three rows: 全部 and the project's two rooms.
        assertEquals(3, rooms.getAdapter().getItemCount()); // 全部 and the project's two rooms

        row(list, 0).findViewById(R.id.ivOpen).performClick();
        // Expanding the first circuit shows its switch point, and tapping its name opens the
        // circuit screen titled 1号进线柜.
        AppTestSupport.await(() -> row(list, 0) != null && row(list, 0).findViewById(R.id.llDatas).getVisibility() == View.VISIBLE);
        assertEquals("1号进线柜断路器", AppTestSupport.text(row(list, 0), R.id.tvSwitchPointName));
        row(list, 0).findViewById(R.id.tvName).performClick();
        ElecMonitorCircuitsActivity circuit = AppTestSupport.follow(monitor, ElecMonitorCircuitsActivity.class);
        assertEquals("1号进线柜", ((TextView) circuit.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void aCircuitsTemperaturesShowTheirNewReadingsAfterARefresh() throws Exception {
        // fluentPut returns the temperature entry itself, so reading can be changed again later.
        // The test relies on those changes reaching what the backend serves.
        JSONObject reading = AppTestSupport.backend().store().record("/rmaw/circuit/realTime_data", "R7601")
                .getJSONArray("temperature").getJSONObject(0).fluentPut("value", "31");
        MonitorActivity monitor = open();
        RecyclerView list = rows(monitor, 1, 2);
        row(list, 0).findViewById(R.id.tvName).performClick();
        ElecMonitorCircuitsActivity circuit = AppTestSupport.follow(monitor, ElecMonitorCircuitsActivity.class);
        View temps = circuit.findViewById(R.id.vpTemp);
        // The circuit screen first shows 31; after the store changes to 35, onRefresh must load
        // the new value.
        AppTestSupport.await(() -> "31".equals(temperature(temps)));
        reading.put("value", "35");
        circuit.onRefresh();
        AppTestSupport.await(() -> "35".equals(temperature(temps)));
    }

    @Test
    public void aRoomOpensItsEnvironmentUnderItsName() throws Exception {
        MonitorActivity monitor = open();
        RecyclerView list = rows(monitor, 2, 2);
        // Row 0's name is read first so the environment screen can be checked to carry it as its
        // title.
        String room = AppTestSupport.text(row(list, 0), R.id.tvName);
        row(list, 0).findViewById(R.id.viewItem).performClick();
        assertEquals(room, AppTestSupport.follow(monitor, RunningEnvironmentActivity.class).getTitle().toString());
    }

    @Test
    public void aRoomShowsItsOwnSensorsAndItsSensorsReadingsOfTheDayPicked() throws Exception {
        // 2号配电房's sensor reads once more, later today than its other readings
        AppTestSupport.backend().store().add("/runtime/record", new JSONObject().fluentPut("partId", "9312")
                .fluentPut("day", 0).fluentPut("at", "23:59").fluentPut("temp", "27.3").fluentPut("hum", "45"));
        // The added record, dated today at 23:59 for part 9312, is later than its other readings,
        // so it becomes 2号配电房's latest value.
        MonitorActivity monitor = open();
        RecyclerView list = rows(monitor, 2, 2);
        RunningEnvironmentActivity one = room(monitor, list, "1号配电房");
        // The banner's first page reports the room name with its water state, 正常.
        assertEquals("1号配电房：正常", banner(one, R.id.vp_water_layout));
        AppTestSupport.await(() -> "24.8".equals(AppTestSupport.text(one, R.id.tv_env_temp))); // its sensor's latest reading
        // Today's curve holds 1号配电房's three readings in order.
        AppTestSupport.await(() -> "23.5,24.0,24.8".equals(curve(one))); // its readings of today
        one.findViewById(R.id.llWenduDate).performClick();
        // Two days back there are no readings, so the curve shows ten 0.0 values.
        LocalDate before = LocalDate.now().minusDays(2); // a day it has no readings of
        AppTestSupport.pickDate(before.getYear(), before.getMonthValue(), before.getDayOfMonth());
        AppTestSupport.await(() -> String.join(",", Collections.nCopies(10, "0.0")).equals(curve(one)));

        RunningEnvironmentActivity two = room(monitor, list, "2号配电房");
        // 2号配电房's door banner and latest temperature, 27.3, come from its own sensors, not
        // 1号配电房's.
        assertEquals("2号配电房东门：开", banner(two, R.id.vp_men_layout));
        AppTestSupport.await(() -> "27.3".equals(AppTestSupport.text(two, R.id.tv_env_temp)));
    }

    /** The environment screen of the room of that name in the 环境监测 list. */
    private static RunningEnvironmentActivity room(MonitorActivity monitor, RecyclerView list, String name) {
        // Clicks every laid-out row with that name. If none is laid out, nothing is clicked and
        // follow has no activity to find.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(AppTestSupport.text(list.getChildAt(i), R.id.tvName))) {
                list.getChildAt(i).findViewById(R.id.viewItem).performClick();
            }
        }
        return AppTestSupport.follow(monitor, RunningEnvironmentActivity.class);
    }

    /** The line the first page of a room's banner shows, once it shows one. */
    private static String banner(RunningEnvironmentActivity room, int banner) {
        View page = room.findViewById(banner);
        // The banner text is awaited until it is non-empty, because the banner is filled after its
        // data loads.
        AppTestSupport.await(() -> page.findViewById(R.id.tv_vp_item) != null && !AppTestSupport.text(page, R.id.tv_vp_item).isEmpty());
        return AppTestSupport.text(page, R.id.tv_vp_item);
    }

    /** The values of the room's temperature curve, comma-separated ("" before it shows one). */
    private static String curve(RunningEnvironmentActivity room) {
        ViewGroup chart = room.findViewById(R.id.ll_wenduData);
        // The chart is added to ll_wenduData only once there is data, so an empty container or a
        // chart without data gives "".
        if (chart.getChildCount() == 0 || ((LineChart) chart.getChildAt(0)).getData() == null) {
            return "";
        }
        ILineDataSet values = ((LineChart) chart.getChildAt(0)).getData().getDataSetByIndex(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.getEntryCount(); i++) {
            // Joins the y values with commas, for example "23.5,24.0,24.8".
            text.append(i == 0 ? "" : ",").append(values.getEntryForIndex(i).getY());
        }
        return text.toString();
    }

    @Test
    public void theFibreDeviceShowsItsPointsOfTheProject() throws Exception {
        MonitorActivity monitor = open();
        RecyclerView list = rows(monitor, 3, 1);
        // The project has one fibre device, whose details list two points.
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.viewItem).performClick();
        ElecOpticalFiberDetailsActivity details = AppTestSupport.follow(monitor, ElecOpticalFiberDetailsActivity.class);
        RecyclerView points = details.findViewById(R.id.recyclerView);
        AppTestSupport.await(() -> points.getAdapter() != null && points.getAdapter().getItemCount() == 2);
    }
}
