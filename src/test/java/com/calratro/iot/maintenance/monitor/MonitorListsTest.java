/*
 * Robolectric tests that log in as a repair user, open pages of the monitor screen by their tab
 * titles and wait for each list to fill before checking row texts. Some tests tap a row and follow
 * the activity the main screen starts, then check the curve chart or the patrol records it shows.
 * The alarms helper drives the fire-alarm kind tabs, and curveOf turns a tapped point into its
 * full-screen chart, which several tests share.
 */
package com.calratro.iot.maintenance.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.device.PatrolRecordActivity;
import com.calratro.iot.maintenance.activity.monitor.PointRecFullScreenActivity;
import com.calratro.iot.maintenance.activity.monitor.alarm.list.AlarmListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import lecho.lib.hellocharts.view.LineChartView;

/** The fire-alarm lists, devices and their points' curves, smoke detectors, water sources, patrol devices. */
@RunWith(RobolectricTestRunner.class)
public class MonitorListsTest {

    @After
    public void settle() throws Exception {
        // Runs after every test, even a failing one, so the shared settling step always comes
        // before the next case starts.
        AppTestSupport.settle();
    }

    /** The alarm list of the given kind (报警, 故障, 屏蔽, 状态), once it has rows. */
    private static ListView alarms(Fragment page, int kind) {
        ((ViewGroup) page.getView().findViewById(R.id.tabLayout)).getChildAt(kind).performClick();
        // the kinds are opened in order, so the one just opened is the last page made
        ListView[] shown = new ListView[1];
        // The one-element array lets the lambda pass the found list back out, since a lambda may
        // only capture effectively final locals.
        AppTestSupport.await(() -> {
            java.util.List<Fragment> made = page.getChildFragmentManager().getFragments();
            Fragment last = made.get(made.size() - 1);
            // For kind 1 this holds only once exactly two child pages exist and the second is
            // visible, so calling kinds out of order would keep the wait from succeeding.
            shown[0] = made.size() == kind + 1 && last.isVisible() ? last.getView().findViewById(R.id.listView) : null;
            // Waiting for laid-out children, not just an adapter, makes getChildAt(0) in the
            // callers return a real row.
            return shown[0] != null && shown[0].getChildCount() > 0;
        });
        return shown[0];
    }

    private static LineChartView curveOf(MainActivity main, ExpandableListView points, String point) {
        // The point row is found by the text of its name and tapped, and follow expects that tap
        // to have started the full-screen curve activity from the main screen.
        Screens.tap(points, Screens.row(points, R.id.tvPointName, point));
        PointRecFullScreenActivity curve = AppTestSupport.follow(main, PointRecFullScreenActivity.class);
        // The curve screen repeats the tapped point's name, which shows the right point was
        // opened.
        assertEquals(point, AppTestSupport.text(curve.getWindow().getDecorView(), R.id.tv_point_now));
        LineChartView chart = curve.findViewById(R.id.power_state_chart);
        // The chart is waited on until visible, so its data is in place before callers read its
        // lines.
        AppTestSupport.await(() -> chart.getVisibility() == View.VISIBLE);
        return chart;
    }

    @Test
    public void fireAlarmListsShowEachKind() throws Exception {
        // The kinds below are opened 0, 1, 2, 3 in turn, which is the order the alarms helper
        // relies on.
        Fragment page = Screens.page(Screens.monitor(AppTestSupport.openMain("repair01", "Repair@123")), "火灾报警");
        assertEquals("3号楼5层烟感探测器火警", AppTestSupport.text(alarms(page, 0).getChildAt(0), R.id.tvTitle));
        ListView faults = alarms(page, 1);
        // The adapter count gives every fault row, while the title check only reads the first one
        // on screen.
        assertEquals(2, faults.getAdapter().getCount());
        assertEquals("3号楼4层手报按钮通讯故障", AppTestSupport.text(faults.getChildAt(0), R.id.tvTitle));
        assertEquals("1号楼3层温感已屏蔽", AppTestSupport.text(alarms(page, 2).getChildAt(0), R.id.tvTitle));
        assertEquals("2号楼火灾报警控制器", AppTestSupport.text(alarms(page, 3).getChildAt(0), R.id.tvTitle));
    }

    /** After the screen turns, tapping a fire-alarm kind shows that one list alone, with no second copy of any kind. */
    @Test
    public void aFireAlarmKindTappedAfterTheScreenTurnsShowsAloneAndOnce() throws Exception {
        AppTestSupport.loginAs("repair01", "Repair@123");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Opening the fault kind first leaves two child pages, kind 0 and kind 1, to be restored
        // by the recreation.
        alarms(Screens.page(Screens.monitor(screen.get()), "火灾报警"), 1);
        MainActivity turned = screen.recreate().get();
        Fragment page = Screens.page(Screens.monitor(turned), "火灾报警");
        ((ViewGroup) page.getView().findViewById(R.id.tabLayout)).getChildAt(0).performClick();
        AppTestSupport.await(() -> page.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AlarmListFragment && f.isVisible()));
        // Still two pages after tapping kind 0 shows the restored pages were reused rather than a
        // new copy being added.
        assertEquals(2, page.getChildFragmentManager().getFragments().size());
        // Of those two pages, just the tapped kind may remain unhidden.
        assertEquals(1, page.getChildFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).count());
    }

    @Test
    public void aDevicesPointOpensItsCurveOfTwoDays() throws Exception {
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        ExpandableListView list = Screens.page(Screens.monitor(main), "电气火灾").getView().findViewById(R.id.eListView);
        // The device row is found first, so its points are looked for only once the device is
        // listed.
        Screens.row(list, R.id.tvDeviceName, "1号楼电气火灾监控器");
        assertEquals("36.5", AppTestSupport.text(Screens.row(list, R.id.tvPointName, "A相温度"), R.id.tvPointValue));

        LineChartView chart = curveOf(main, list, "A相电流");
        // One line per day: index 0 has 3 values and index 1 has 4.
        assertEquals(2, chart.getLineChartData().getLines().size());
        // drawn last to first: the day before, then the latest day
        assertEquals(3, chart.getLineChartData().getLines().get(0).getValues().size());
        assertEquals(4, chart.getLineChartData().getLines().get(1).getValues().size());
    }

    @Test
    public void aSmokeDetectorsPointOpensItsCurveAndOneWithoutCurveNothing() throws Exception {
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        ExpandableListView list = Screens.page(Screens.monitor(main), "独立烟感").getView().findViewById(R.id.eListView);
        Screens.row(list, R.id.tvDeviceName, "3号楼501独立烟感");

        Screens.tap(list, Screens.row(list, R.id.tvPointName, "电池电量"));
        // A point without a curve starts no activity, so nothing is queued to be started.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(3, curveOf(main, list, "烟雾浓度").getLineChartData().getLines().get(1).getValues().size());
    }

    @Test
    public void waterSourcesShowTheirLevelsAndPressures() throws Exception {
        RecyclerView list = Screens.page(Screens.monitor(AppTestSupport.openMain("repair01", "Repair@123")), "消防水源")
                .getView().findViewById(R.id.recyclerView);
        // Exactly two water-source rows are expected before their texts are read.
        AppTestSupport.await(() -> list.getChildCount() == 2);
        assertEquals("1号消防水池液位", AppTestSupport.text(list.getChildAt(0), R.id.tvName));
        assertEquals("地下一层水泵房", AppTestSupport.text(list.getChildAt(0), R.id.tvPosition));
        assertEquals("屋顶水箱出水压力", AppTestSupport.text(list.getChildAt(1), R.id.tvName));
    }

    @Test
    public void aPatrolDeviceOpensItsPatrolRecords() throws Exception {
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        ListView devices = Screens.page(Screens.monitor(main), "巡查").getView().findViewById(R.id.listView);
        AppTestSupport.await(() -> devices.getChildCount() == 2);
        // Clicks the first device at position 0 with id 0, as a user tap on that row would.
        devices.performItemClick(devices.getChildAt(0), 0, 0);

        PatrolRecordActivity records = AppTestSupport.follow(main, PatrolRecordActivity.class);
        ListView list = records.findViewById(R.id.listView);
        // This wait is the test's only check: it passes once the records list has an adapter with
        // at least one row.
        AppTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }
}
