/*
 * Checks the Monitor tab's editable set of categories. Removing one in the edit grid drops its tab
 * at once and again after a fresh login, while removing every one is refused with a toast and
 * leaves the 19 tabs unchanged. The devices helper also checks that each category page loads its
 * own devices.
 */
package com.calratro.iot.maintenance.monitor;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.monitor.realtime.CameraMonitorFragment;
import com.calratro.iot.maintenance.fragment.MonitorFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Monitor tab's category set is edited and shows at once; each category page lists its own system. */
@RunWith(RobolectricTestRunner.class)
public class MonitorCategoriesTest {

    /**
     * JUnit runs this after every test.
     */
    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /**
     * Returns the group count of a category page's device list once it has at least one group. A
     * page with no groups never meets the condition.
     */
    private static int devices(MonitorFragment monitor, String category) {
        ExpandableListView list = Screens.page(monitor, category).getView().findViewById(R.id.eListView);
        AppTestSupport.await(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        return list.getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void anEditedSetShowsAtOnceAndEachPageListsItsOwnSystem() throws Exception {
        MonitorFragment monitor = Screens.monitor(AppTestSupport.openMain("repair01", "Repair@123"));
        ViewPager pager = monitor.getView().findViewById(R.id.viewpager);
        // All 19 categories show at first, with 视频监控 last at index 18 and backed by
        // CameraMonitorFragment.
        assertEquals(19, pager.getAdapter().getCount());
        assertEquals("视频监控", Screens.tab(monitor, 18));
        assertEquals(CameraMonitorFragment.class, Screens.page(monitor, "视频监控").getClass());

        // 火灾报警 is taken out of the set
        monitor.getView().findViewById(R.id.ivEditViewOpen).performClick();
        GridView grid = monitor.getView().findViewById(R.id.dynamicGrid);
        // A laid-out child is needed too, because the tap passes getChildAt(0) as its view.
        AppTestSupport.await(() -> grid.getAdapter().getCount() == 19 && grid.getChildCount() > 0);
        // Tapping item 0 takes 火灾报警, the first tab, out of the set.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        monitor.getView().findViewById(R.id.btnEditViewComplete).performClick();

        // After completing the edit the pager drops to 18 pages, so 电气火灾 moves to index 0.
        assertEquals(18, pager.getAdapter().getCount());
        assertEquals("电气火灾", Screens.tab(monitor, 0));
        assertEquals(2, devices(monitor, "电气火灾"));
        // Each page lists its own system's devices: two under 电气火灾 and one under 智能控制.
        assertEquals(1, devices(monitor, "智能控制"));
        ExpandableListView control = Screens.page(monitor, "智能控制").getView().findViewById(R.id.eListView);
        assertEquals("中控室末端电控柜", AppTestSupport.text(control.getChildAt(0), R.id.tvDeviceName));

        // Logging in again rebuilds the Monitor tab, and the reduced set is still in place.
        MonitorFragment again = Screens.monitor(AppTestSupport.openMain("repair01", "Repair@123"));
        assertEquals(18, ((ViewPager) again.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("电气火灾", Screens.tab(again, 0));
    }

    @Test
    public void anEmptySetIsRefusedAndTheTabsStay() throws Exception {
        MonitorFragment monitor = Screens.monitor(AppTestSupport.openMain("repair01", "Repair@123"));
        monitor.getView().findViewById(R.id.ivEditViewOpen).performClick();
        GridView grid = monitor.getView().findViewById(R.id.dynamicGrid);
        AppTestSupport.await(() -> grid.getAdapter().getCount() == 19);
        // Each tap on item 0 must remove it from the grid; if a tap left the count unchanged this
        // loop would never end.
        while (grid.getAdapter().getCount() > 0) {
            grid.performItemClick(null, 0, 0);
        }
        monitor.getView().findViewById(R.id.btnEditViewComplete).performClick();

        // Completing with an empty set shows the refusal toast and keeps all 19 tabs, with 火灾报警
        // still first.
        assertEquals("编辑失败！，至少选择一个显示项", AppTestSupport.lastToast());
        assertEquals(19, ((ViewPager) monitor.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("火灾报警", Screens.tab(monitor, 0));
    }
}
