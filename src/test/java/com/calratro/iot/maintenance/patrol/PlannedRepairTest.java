/*
 * Opens the Console from the main screen, taps the planned-repair tile and follows the screen it
 * starts. It then checks that the list holds exactly one seeded order, with the expected device,
 * content and state texts.
 */
package com.calratro.iot.maintenance.patrol;

import static com.calratro.iot.maintenance.AppTestSupport.follow;
import static com.calratro.iot.maintenance.patrol.PatrolScreens.rows;
import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.repair.PlannedPatrolActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 计划检修: the Console tile lists the planned-repair work orders only. */
@RunWith(RobolectricTestRunner.class)
public class PlannedRepairTest {

    /**
     * Runs the shared settle step after each test, so work this test started can finish before the
     * next test builds its screens.
     */
    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void tileListsThePlannedRepairOrders() throws Exception {
        MainActivity main = PatrolScreens.console();
        View tile = main.findViewById(R.id.llPlanRepair);
        assertEquals("计划检修", text(tile, R.id.tvPlanRepair));
        // The click starts PlannedPatrolActivity; follow then starts that screen as Android would,
        // so its views can be read.
        tile.performClick();

        PlannedPatrolActivity screen = follow(main, PlannedPatrolActivity.class);
        assertEquals("计划检修", screen.getTitle().toString());
        // rows is given the expected row count of 1 before any row is read, so getChildAt(0) below
        // is a bound row.
        RecyclerView list = rows(screen.findViewById(R.id.recyclerview), 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("2号喷淋泵", text(list.getChildAt(0), R.id.tvDeviceName));
        assertEquals("喷淋泵年度计划检修", text(list.getChildAt(0), R.id.tvReportContent));
        assertEquals("待维修", text(list.getChildAt(0), R.id.tvDataState));
    }
}
