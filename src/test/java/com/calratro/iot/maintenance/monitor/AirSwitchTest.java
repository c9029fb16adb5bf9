/*
 * Drives the smart air switch page of the Monitor tab through Robolectric. It covers the
 * timed-task screen, where tasks are listed, deleted, switched on or off, added and edited, then
 * each switch's settings screen edited through the input screen, and the leak self-test screen.
 * Each test logs in, reaches the switch list through switches, and follows the activities that get
 * started. Results from child screens reach their parent through Screens.giveBack, using the
 * request captured before the child saves. Outcomes are checked both on screen and in the backend
 * store's records.
 */
package com.calratro.iot.maintenance.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.monitor.AddTimingTaskActivity;
import com.calratro.iot.maintenance.activity.monitor.AirSwitchConfigActivity;
import com.calratro.iot.maintenance.activity.monitor.AirSwitchTimingTaskActivity;
import com.calratro.iot.maintenance.activity.monitor.InputActivity;
import com.calratro.iot.maintenance.activity.monitor.LeakSelfChecking;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The air switches' timed tasks, their settings per switch, and the leak self-test. */
@RunWith(RobolectricTestRunner.class)
public class AirSwitchTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /**
     * Opens the 智能空开 page of the Monitor tab and looks up the row of 1号空开 before returning.
     * Callers use the list's root view for the gateway bar, which holds tvGatewaySwitch and
     * tvTiming.
     */
    private static ExpandableListView switches(MainActivity main) {
        ExpandableListView list = Screens.page(Screens.monitor(main), "智能空开").getView().findViewById(R.id.eListView);
        Screens.row(list, R.id.tvDeviceName, "1号空开");
        return list;
    }

    /** The weekday text of each task shown, once there are that many. */
    private static String tasks(ListView list, int count) {
        // Both counts must match: the adapter can already hold the tasks while the rows are not
        // yet laid out, and getChildAt would then return null.
        AppTestSupport.await(() -> list.getAdapter().getCount() == count && list.getChildCount() == count);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each task adds its time, a space, its weekday text and a semicolon, so two tasks
            // read like "08:30 周一,周二,周三,周四,周五;22:00 周日,...;".
            shown.append(AppTestSupport.text(list.getChildAt(i), R.id.tvTime)).append(' ').append(AppTestSupport.text(list.getChildAt(i), R.id.tvWeek)).append(';');
        }
        return shown.toString();
    }

    /**
     * Ticks the given weekday boxes on the add/edit screen, saves it, and hands its result back to
     * the timing screen. The request is taken from the timing screen's shadow first, because
     * giveBack needs it to deliver the result.
     */
    private static void save(AddTimingTaskActivity add, AirSwitchTimingTaskActivity timing, int... days) {
        ShadowActivity.IntentForResult request = shadowOf(timing).getNextStartedActivityForResult();
        LinearLayout week = add.findViewById(R.id.llWeekSelect);
        // The seven boxes are indexed directly by the days passed in: the tests expect 1 and 3 to
        // give 周一,周三 and 6 to give 周六.
        assertEquals(7, week.getChildCount());
        // Boxes already ticked stay ticked, so an edit adds to the days the task had.
        for (int day : days) {
            ((CheckBox) week.getChildAt(day)).setChecked(true);
        }
        shadowOf(add).clickMenuItem(R.id.action_save);
        // The result is handed back only once the screen is finishing, after save has set it.
        AppTestSupport.await(add::isFinishing);
        Screens.giveBack(add, timing, request);
    }

    @Test
    public void timedTasksAreListedDeletedSwitchedAddedAndEdited() throws Exception {
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        View bar = switches(main).getRootView();
        // The gateway bar above the list names the gateway the switches belong to.
        assertEquals("2号楼配电室网关", AppTestSupport.text(bar, R.id.tvGatewaySwitch));
        bar.findViewById(R.id.tvTiming).performClick();
        AirSwitchTimingTaskActivity timing = AppTestSupport.follow(main, AirSwitchTimingTaskActivity.class);
        ListView devices = timing.findViewById(R.id.lvDevice);
        ListView list = timing.findViewById(R.id.lvTask);
        // The first switch starts with two tasks, ordered by time.
        assertEquals("08:30 周一,周二,周三,周四,周五;22:00 周日,周一,周二,周三,周四,周五,周六;", tasks(list, 2));
        AppTestSupport.await(() -> devices.getChildCount() == 2);
        // tvNum of the device row counts its tasks: 2 here, 1 after the delete, and 2 again at the
        // end.
        assertEquals("2", AppTestSupport.text(devices.getChildAt(0), R.id.tvNum));

        // Deletes the second task, the one running every day at 22:00.
        list.getChildAt(1).findViewById(R.id.tvDelete).performClick();
        assertEquals("08:30 周一,周二,周三,周四,周五;", tasks(list, 1));
        AppTestSupport.await(() -> "1".equals(AppTestSupport.text(devices.getChildAt(0), R.id.tvNum)));

        // Toggling the remaining task's switch is awaited until its icon is icon_guan.
        list.getChildAt(0).findViewById(R.id.ivSwitch).performClick();
        AppTestSupport.await(() -> shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.ivSwitch)).getDrawable())
                .getCreatedFromResId() == R.drawable.icon_guan);

        shadowOf(timing).clickMenuItem(R.id.action_add);
        // The new task ticks 1 and 3, so it lists as the second row ending " 周一,周三;".
        save(AppTestSupport.follow(timing, AddTimingTaskActivity.class), timing, 1, 3);
        AppTestSupport.await(() -> tasks(list, 2).endsWith(" 周一,周三;"));

        // Tapping a task row opens the same add screen for that task. Ticking 6 on top of 周一,周三
        // gives 周一,周三,周六, and the count stays at two because the task was edited, not added.
        list.getChildAt(1).findViewById(R.id.viewItem).performClick();
        save(AppTestSupport.follow(timing, AddTimingTaskActivity.class), timing, 6);
        AppTestSupport.await(() -> tasks(list, 2).endsWith(" 周一,周三,周六;"));
        assertEquals("2", AppTestSupport.text(devices.getChildAt(0), R.id.tvNum));
    }

    @Test
    public void aSwitchTappedWhileTheFirstsTasksLoadShowsItsOwnTasks() throws Exception {
        // Gives the second switch, point 9302, one task of its own before login, so its list
        // differs from the first switch's two tasks.
        JSONObject task = new JSONObject();
        task.put("pointId", "9302");
        task.put("time", "07:00");
        task.put("weeks", "1");
        AppTestSupport.backend().store().add("/control/time_switch", task);
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        switches(main).getRootView().findViewById(R.id.tvTiming).performClick();
        AirSwitchTimingTaskActivity timing = AppTestSupport.follow(main, AirSwitchTimingTaskActivity.class);
        ListView devices = timing.findViewById(R.id.lvDevice);
        ListView list = timing.findViewById(R.id.lvTask);
        // Waits until the first switch's two tasks are listed, so its task load has started before
        // the taps.
        tasks(list, 2);
        // The second device is tapped right after the first. Its single task must be what stays
        // shown, not a later answer for the first device.
        devices.performItemClick(null, 0, 0);
        devices.performItemClick(null, 1, 1);
        assertEquals("07:00 周日;", tasks(list, 1));
    }

    /**
     * Taps the tvConfig of the named switch's row and returns the settings screen it opens.
     */
    private static AirSwitchConfigActivity settings(MainActivity main, ExpandableListView list, String name) {
        Screens.row(list, R.id.tvDeviceName, name).findViewById(R.id.tvConfig).performClick();
        return AppTestSupport.follow(main, AirSwitchConfigActivity.class);
    }

    /**
     * Taps a settings row, types the value into the given field of the input screen, saves it, and
     * hands the result back to the settings screen. As in save, the request is captured before the
     * child finishes.
     */
    private static void change(AirSwitchConfigActivity config, int row, int field, String value) {
        config.findViewById(row).performClick();
        ShadowActivity.IntentForResult request = shadowOf(config).getNextStartedActivityForResult();
        InputActivity input = AppTestSupport.follow(config, InputActivity.class);
        ((EditText) input.findViewById(field)).setText(value);
        input.findViewById(R.id.btnSave).performClick();
        AppTestSupport.await(input::isFinishing);
        Screens.giveBack(input, config, request);
    }

    @Test
    public void settingsAreChangedPerSwitch() throws Exception {
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        ExpandableListView list = switches(main);
        AirSwitchConfigActivity first = settings(main, list, "1号空开");
        // The first switch's leak alarm threshold starts at 30.
        AppTestSupport.await(() -> "30".equals(AppTestSupport.text(first.getWindow().getDecorView(), R.id.tvLeakAlarm)));

        change(first, R.id.llLeakAlarm, R.id.etContent, "35");
        AppTestSupport.await(() -> "35".equals(AppTestSupport.text(first.getWindow().getDecorView(), R.id.tvLeakAlarm)));
        // Only the lower bound of the voltage alarm is typed in; the shown range keeps its upper
        // bound, so 190 gives "190-260".
        change(first, R.id.llVoltageAlarm, R.id.etUnder, "190");
        AppTestSupport.await(() -> "190-260".equals(AppTestSupport.text(first.getWindow().getDecorView(), R.id.tvVoltageAlarm)));

        // the second switch keeps its own settings, and being offline they can't be changed
        AirSwitchConfigActivity second = settings(main, list, "2号空开");
        AppTestSupport.await(() -> "20".equals(AppTestSupport.text(second.getWindow().getDecorView(), R.id.tvLeakAlarm)));
        assertEquals("175-255", AppTestSupport.text(second.getWindow().getDecorView(), R.id.tvVoltageAlarm));
        // The second switch is offline, so tapping its leak row starts no input screen and shows a
        // dialog instead.
        second.findViewById(R.id.llLeakAlarm).performClick();
        assertNull(shadowOf(second).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLeakSelfTestIsSentToTheSwitch() throws Exception {
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        AirSwitchConfigActivity config = settings(main, switches(main), "1号空开");
        // The leak self-test row opens LeakSelfChecking, whose button reads 自检.
        config.findViewById(R.id.llLeakCheckView).performClick();
        LeakSelfChecking check = AppTestSupport.follow(config, LeakSelfChecking.class);
        assertEquals("自检", ((TextView) check.findViewById(R.id.btnSelfChecking)).getText().toString());
        check.findViewById(R.id.btnSelfChecking).performClick();
        AppTestSupport.await(() -> "自检下发成功！".equals(AppTestSupport.lastToast()));
        // The command shows in the backend record of point 9301 as lastCommand "9".
        assertEquals("9", AppTestSupport.backend().store().record("/control/real_time_data_first", "9301").getString("lastCommand"));
    }
}
