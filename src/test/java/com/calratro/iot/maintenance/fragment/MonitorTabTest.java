package com.calratro.iot.maintenance.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Monitor tab: the monitoring categories, the fire alarms of the first category, the edited category set. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTabTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static MonitorFragment openMonitor(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.rbtnBusiness)).performClick();
        MonitorFragment[] shown = new MonitorFragment[1];
        AppTestSupport.await(() -> (shown[0] = (MonitorFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MonitorFragment && f.isVisible()).findFirst().orElse(null)) != null);
        return shown[0];
    }

    private static String tab(MonitorFragment monitor, int position) {
        SmartTabLayout tabs = monitor.getView().findViewById(R.id.tabLayout);
        return ((TextView) tabs.getTabAt(position)).getText().toString();
    }

    @Test
    public void showsTheCategoriesAndTheFireAlarmsOfTheOrg() throws Exception {
        AppTestSupport.loginAs("repair01", "Repair@123");
        MonitorFragment monitor = openMonitor(Robolectric.buildActivity(MainActivity.class).setup().get());

        ViewPager pager = monitor.getView().findViewById(R.id.viewpager);
        assertEquals(19, pager.getAdapter().getCount());
        assertEquals("火灾报警", tab(monitor, 0));
        assertEquals("电气火灾", tab(monitor, 1));
        assertEquals("智能空开", tab(monitor, 17));

        ListView alarms = pager.findViewById(R.id.listView);
        AppTestSupport.await(() -> alarms.getAdapter().getCount() == 3 && alarms.getChildCount() > 0);
        View first = alarms.getChildAt(0);
        assertEquals("3号楼5层烟感探测器火警", text(first, R.id.tvTitle));
        assertEquals("报警类型：火警", text(first, R.id.tvType));
        assertEquals("当前状态：已响应", text(first, R.id.tvProcessedStatus));
    }

    @Test
    public void anEditedTabSetIsKeptForTheNextStart() throws Exception {
        AppTestSupport.loginAs("repair01", "Repair@123");
        MonitorFragment monitor = openMonitor(Robolectric.buildActivity(MainActivity.class).setup().get());
        monitor.getView().findViewById(R.id.ivEditViewOpen).performClick();
        GridView grid = monitor.getView().findViewById(R.id.dynamicGrid);
        AppTestSupport.await(() -> grid.getAdapter().getCount() == 19 && grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        monitor.getView().findViewById(R.id.btnEditViewComplete).performClick();

        MonitorFragment again = openMonitor(Robolectric.buildActivity(MainActivity.class).setup().get());
        ViewPager pager = again.getView().findViewById(R.id.viewpager);
        assertEquals(18, pager.getAdapter().getCount());
        assertEquals("电气火灾", tab(again, 0));
    }
}
