/*
 * Checks that a handled warning can open its measure-point curve on the full-screen graph. The
 * test opens the message centre from the main menu and moves to the second tab head and pager
 * page. It picks a day and waits until the MessageListFragment's list holds exactly two records.
 * Rows are built straight from the adapter, so the check does not depend on which rows are laid
 * out. The row showing 复报 has a measure point and the other row does not. The row without a point
 * must have its history button disabled. The row with a point must open GraphScreenActivity, whose
 * chart loads five values ending at 86.5 and names the point.
 */
package com.calratro.iot.maintenance.devices;

import static com.calratro.iot.maintenance.devices.DeviceScreens.follow;
import static com.calratro.iot.maintenance.devices.DeviceScreens.shows;
import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.device.GraphScreenActivity;
import com.calratro.iot.maintenance.msg.MsgActivity;
import com.calratro.iot.maintenance.msg.center.MessageListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lecho.lib.hellocharts.view.LineChartView;

/** The message centre's handled warnings (已处理): a warning's measure-point curve on the full-screen graph. */
@RunWith(RobolectricTestRunner.class)
public class AlarmGraphTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /**
     * Counts only the first line's values, and answers 0 while the chart has no lines yet, so
     * await can poll it before the data arrive.
     */
    private static int points(LineChartView chart) {
        return chart.getLineChartData().getLines().isEmpty() ? 0 : chart.getLineChartData().getLines().get(0).getValues().size();
    }

    /**
     * Answers the list of the first MessageListFragment that already has a view, or null until one
     * does, which callers treat as not ready.
     */
    private static ListView handled(MsgActivity centre) {
        for (Fragment page : centre.getSupportFragmentManager().getFragments()) {
            if (page instanceof MessageListFragment && page.getView() != null) {
                return page.getView().findViewById(R.id.listView);
            }
        }
        return null;
    }

    @Test
    public void showsTheCurveOfAWarningsMeasurePoint() throws Exception {
        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        shadowOf(main).clickMenuItem(R.id.action_message_center);
        MsgActivity centre = follow(main, MsgActivity.class);
        // the centre opens on 报警: the warnings are under 预警
        RecyclerView heads = centre.findViewById(R.id.recyTabHead);
        // At least two heads must exist before index 1 can be tapped.
        AppTestSupport.await(() -> heads.getChildCount() > 1);
        AppTestSupport.drain();
        heads.getChildAt(1).findViewById(R.id.rlItem).performClick();
        ((ViewPager) centre.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppTestSupport.await(() -> handled(centre) != null);
        AppTestSupport.drain();
        // the list shows today's records: the warnings were handled on 2025-03-17
        AppTestSupport.pickDay(centre, 2025, 3, 17);
        // The list is looked up again on every poll rather than kept, and only the chosen day's
        // two handled warnings may be listed.
        AppTestSupport.await(() -> handled(centre) != null && handled(centre).getAdapter().getCount() == 2);
        ListView list = handled(centre);
        // getView with a null convertView builds a fresh row from the adapter, whether or not that
        // row is on screen.
        View first = list.getAdapter().getView(0, null, list);
        // Whichever row shows 复报 is the one with a point, so the test holds whatever order the
        // adapter gives the two records.
        View noPoint = shows(first, "复报") ? list.getAdapter().getView(1, null, list) : first;
        View withPoint = shows(first, "复报") ? first : list.getAdapter().getView(1, null, list);
        // a warning without a measure point has no curve to show
        assertFalse(noPoint.findViewById(R.id.btnHistory).isEnabled());

        withPoint.findViewById(R.id.btnHistory).performClick();
        GraphScreenActivity graph = follow(centre, GraphScreenActivity.class);
        LineChartView chart = graph.findViewById(R.id.power_state_chart);
        // Five values must load, so index 4 below is the curve's last point, checked to within
        // 0.01.
        AppTestSupport.await(() -> points(chart) == 5);
        assertEquals(86.5f, chart.getLineChartData().getLines().get(0).getValues().get(4).getY(), 0.01f);
        assertEquals("2号变压器绕组温度复报", text(graph.getWindow().getDecorView(), R.id.tv_point_now));
    }
}
