package com.calratro.iot.maintenance.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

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

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void leaderSeesTheTeamCountersAndCharts() throws Exception {
        AppTestSupport.loginAs("leader01", "Leader@123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioButton statistics = main.findViewById(R.id.rbtnStatistics);
        assertEquals(View.VISIBLE, statistics.getVisibility());
        statistics.performClick();

        StatisticsFragment[] shown = new StatisticsFragment[1];
        AppTestSupport.await(() -> (shown[0] = (StatisticsFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StatisticsFragment && f.isVisible()).findFirst().orElse(null)) != null);
        View root = shown[0].getView();
        // counted from the team's orders of the last 7 days: the seeded orders are older
        AppTestSupport.await(() -> "城东片区运维项目组".equals(text(root, R.id.tvName)));
        assertEquals("0", text(root, R.id.tvAll));
        assertEquals("李班长", text(root, R.id.tvLeaderName));
        assertEquals("3", text(root, R.id.tvNumber));
        assertEquals("2", text(root, R.id.tvPeopleNum));
        assertEquals("0", text(root, R.id.tvWaiting));
        assertEquals("0", text(root, R.id.tvDispose));
        assertEquals("0", text(root, R.id.tvDisposeing));
        assertEquals("0", text(root, R.id.tvAudit));
        assertEquals(7, ((LineChart) root.findViewById(R.id.lineChart)).getData().getDataSetByIndex(0).getEntryCount());
        BarChart bars = root.findViewById(R.id.barChart);
        AppTestSupport.await(() -> bars.getData() != null);
        assertEquals(2, bars.getData().getDataSetCount());
        assertEquals(0f, bars.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
    }

    @Test
    public void repairmanHasNoStatisticsTab() throws Exception {
        AppTestSupport.loginAs("repair01", "Repair@123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.rbtnStatistics).getVisibility());
    }
}
