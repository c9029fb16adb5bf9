/*
 * Tests the statistics tab while signed in as a leader. They check that the chart icons open
 * full-screen charts for the chosen period, that a counter opens its order list with the right
 * extras, and that choosing another project team changes the id the charts later request. Each
 * test opens the main screen, and statistics() waits until the team's data has loaded before
 * anything is tapped. The main screen's started-activity queue is read with peek or get depending
 * on whether follow still has to consume the intent.
 */
package com.calratro.iot.maintenance.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.statistics.ElectricEnergyFullScreenActivity;
import com.calratro.iot.maintenance.activity.statistics.ProjectTeamActivity;
import com.calratro.iot.maintenance.fragment.StatisticsFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The statistics charts in full screen for the chosen period, a counter's orders, and another project team. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Runs after each test so work left pending by one test does not spill into the next.
     */
    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /**
     * Uses the same visible-fragment wait as Screens.monitor. It returns the fragment's root so
     * later taps act on the view that was checked.
     */
    private static View statistics(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.rbtnStatistics)).performClick();
        StatisticsFragment[] shown = new StatisticsFragment[1];
        AppTestSupport.await(() -> (shown[0] = (StatisticsFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StatisticsFragment && f.isVisible()).findFirst().orElse(null)) != null);
        View root = shown[0].getView();
        // The team name appearing marks the statistics as loaded, and tapping earlier could act on
        // empty views.
        AppTestSupport.await(() -> "城东片区运维项目组".equals(AppTestSupport.text(root, R.id.tvName)));
        return root;
    }

    @Test
    public void chartsOpenFullScreenForThePeriodAndACounterOpensItsOrders() throws Exception {
        MainActivity main = AppTestSupport.openMain("leader01", "Leader@123");
        View root = statistics(main);
        root.findViewById(R.id.img1).performClick();
        ElectricEnergyFullScreenActivity line = AppTestSupport.follow(main, ElectricEnergyFullScreenActivity.class);
        // With the default period, the first line data set holds 7 entries.
        assertEquals(7, ((LineChart) line.findViewById(R.id.lineChart)).getData().getDataSetByIndex(0).getEntryCount());

        // The month period is picked before the bar chart opens, so the intent it starts carries
        // "month".
        root.findViewById(R.id.tv_month).performClick();
        root.findViewById(R.id.img2).performClick();
        // peek leaves the intent queued, so the follow call below can still take it.
        Intent started = shadowOf(main).peekNextStartedActivity();
        assertEquals("month", started.getStringExtra("key_cache_warning_id"));
        BarChart bars = AppTestSupport.follow(main, ElectricEnergyFullScreenActivity.class).findViewById(R.id.barChart);
        // The bar data arrives after the activity is created, so the test waits for it before
        // counting data sets.
        AppTestSupport.await(() -> bars.getData() != null);
        assertEquals(2, bars.getData().getDataSetCount());

        root.findViewById(R.id.ll_daijiedan).performClick();
        // get removes the intent from the queue, unlike the peek above.
        started = shadowOf(main).getNextStartedActivity();
        assertEquals("statis", started.getStringExtra("key_type"));
        assertEquals("待接单", started.getStringExtra("extra_type"));
        // The extras carry the counter's status label and the value 9001.
        assertEquals("9001", started.getStringExtra("extra_datas"));
    }

    @Test
    public void anotherProjectTeamIsChosenFromTheTeamList() throws Exception {
        MainActivity main = AppTestSupport.openMain("leader01", "Leader@123");
        View root = statistics(main);
        // The team menu item opens the project team list.
        shadowOf(main).clickMenuItem(R.id.action_project);
        ProjectTeamActivity teams = AppTestSupport.follow(main, ProjectTeamActivity.class);
        RecyclerView list = teams.findViewById(R.id.recyclerview);
        // Exactly two teams are listed, and the second one is the team that gets picked.
        AppTestSupport.await(() -> list.getChildCount() == 2);
        assertEquals("高新园区运维项目组", AppTestSupport.text(list.getChildAt(1), R.id.tvName));
        list.getChildAt(1).findViewById(R.id.itemView).performClick();
        // Picking a team finishes the list screen.
        assertTrue(teams.isFinishing());

        // the chosen team is the one the statistics now ask for
        root.findViewById(R.id.img2).performClick();
        // The bar chart intent now carries 9002 instead of the earlier value, which shows the
        // chosen team reached the statistics.
        assertEquals("9002", shadowOf(main).getNextStartedActivity().getStringExtra("key_cache_alarm_id"));
    }
}
