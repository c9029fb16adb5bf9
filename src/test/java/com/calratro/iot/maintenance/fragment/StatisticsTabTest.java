/*
 * Seeds work orders into the test backend, logs in as the team leader, and checks the Statistics
 * tab's team name, leader, counters and both charts. The order helper builds one order record per
 * call and adds it to the store. All seeding happens before MainActivity is built, so the tab's
 * first load reads it. A second test checks that the repairman role gets no Statistics tab.
 */
package com.calratro.iot.maintenance.fragment;

import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Statistics tab: the team leader's first project team, its work counters and charts. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTabTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /** An order of the owner unit, created at that time, in that state, handled by that user (null: none yet). */
    private static void order(String ownerOrgId, int state, String handleUser, long createTime) throws Exception {
        // Every seeded order carries the same orgId; only the owner unit, state, handler and
        // creation time vary. A null handleUser is stored as given.
        JSONObject order = new JSONObject();
        order.put("orgId", "1001");
        order.put("ownerOrgId", ownerOrgId);
        order.put("state", state);
        order.put("handleUser", handleUser);
        order.put("createTime", createTime);
        AppTestSupport.backend().store().add("/work_order", order);
    }

    @Test
    public void leaderSeesTheTeamCountersAndCharts() throws Exception {
        // Logs in without opening the main screen, so orders can be seeded before anything loads.
        AppTestSupport.loginAs("leader01", "Leader@123");
        // One timestamp is shared by all of today's orders, so they fall on the same day.
        long now = System.currentTimeMillis();
        // the team's units 2001-2003: one order in each state this week, three of them handled by 张维修 (1), one by 李班长 (2)
        order("2001", 0, null, now);
        order("2001", 1, "1", now);
        order("2002", 2, "1", now);
        order("2003", 3, "2", now);
        order("2002", 100, "1", now);
        // not counted: another team's unit, and an order of eight days ago
        order("2004", 1, "1", now);
        // Eight days back: 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms before now.
        order("2001", 1, "1", now - 8L * 24 * 60 * 60 * 1000);
        // Built only after seeding, so its first load sees every seeded order.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioButton statistics = main.findViewById(R.id.rbtnStatistics);
        // The leader role must see the Statistics radio button.
        assertEquals(View.VISIBLE, statistics.getVisibility());
        statistics.performClick();

        StatisticsFragment[] shown = new StatisticsFragment[1];
        // Picks the visible StatisticsFragment among the activity's fragments. The assignment
        // inside the lambda keeps it in the one-slot array for use after the wait.
        AppTestSupport.await(() -> (shown[0] = (StatisticsFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StatisticsFragment && f.isVisible()).findFirst().orElse(null)) != null);
        View root = shown[0].getView();
        // counted from the team's orders of the last 7 days: the seeded orders are older
        AppTestSupport.await(() -> "城东片区运维项目组".equals(text(root, R.id.tvName)) && "1".equals(text(root, R.id.tvAll)));
        assertEquals("李班长", text(root, R.id.tvLeaderName));
        assertEquals("3", text(root, R.id.tvNumber));
        assertEquals("2", text(root, R.id.tvPeopleNum));
        assertEquals("1", text(root, R.id.tvWaiting));
        assertEquals("1", text(root, R.id.tvDispose));
        assertEquals("1", text(root, R.id.tvDisposeing));
        assertEquals("1", text(root, R.id.tvAudit));
        LineChart perDay = root.findViewById(R.id.lineChart);
        // The line chart's first data set must hold seven entries; the entry at index 6 is the
        // last of them.
        assertEquals(7, perDay.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(5f, perDay.getData().getDataSetByIndex(0).getEntryForIndex(6).getY(), 0f); // today
        BarChart bars = root.findViewById(R.id.barChart);
        // The bar chart's data may arrive after the counters, so it is awaited on its own.
        AppTestSupport.await(() -> bars.getData() != null);
        // Two bar data sets are expected, and the first entry of each is asserted.
        assertEquals(2, bars.getData().getDataSetCount());
        // one bar per member, stacked by state
        assertEquals(3f, bars.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        assertEquals(1f, bars.getData().getDataSetByIndex(1).getEntryForIndex(0).getY(), 0f);
    }

    @Test
    public void repairmanHasNoStatisticsTab() throws Exception {
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        // For the repairman the Statistics button is GONE, not merely hidden.
        assertEquals(View.GONE, main.findViewById(R.id.rbtnStatistics).getVisibility());
    }
}
