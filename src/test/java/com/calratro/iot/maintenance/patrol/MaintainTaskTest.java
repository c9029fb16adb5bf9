/*
 * Drives the 保养任务 and 检测任务 screens of the Console under Robolectric, each test starting from
 * PatrolScreens.console and following every started screen with AppTestSupport.follow. Lists fill
 * after the screens open, so each check first waits through AppTestSupport.await on a child count
 * or on adapter data. The first test submits an upkeep through BlePatrolInputActivity, then opens
 * the task screen again to see the changed lists and the records with their values. The second
 * test only reads the detection records and the values of one of them.
 */
package com.calratro.iot.maintenance.patrol;

import static com.calratro.iot.maintenance.AppTestSupport.follow;
import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.plan.BlePatrolInputActivity;
import com.calratro.iot.maintenance.activity.home.plan.MaintainTaskActivity;
import com.calratro.iot.maintenance.activity.home.plan.MaintenanceContentActivity;
import com.calratro.iot.maintenance.activity.home.plan.MaintenanceRecordsActivity;
import com.calratro.iot.maintenance.fragment.InspectionTaskFragment2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 保养任务 / 检测任务: an upkeep entered for a task's device completes the task; 保养记录 and 检测记录 each list their own records. */
@RunWith(RobolectricTestRunner.class)
public class MaintainTaskTest {

    @After
    public void settle() throws Exception {
        // JUnit runs @After methods even when the test fails, so AppTestSupport.settle runs after
        // every test.
        AppTestSupport.settle();
    }

    /** The task page of that tab (0 unfinished, 1 finished). */
    private static RecyclerView tasks(MaintainTaskActivity screen, int tab) {
        // Looks through the screen's attached fragments for the InspectionTaskFragment2 whose
        // "key_type" argument equals tab, and returns that fragment's recyclerview; with no match
        // it fails at once with an AssertionError naming the tab.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof InspectionTaskFragment2 && f.getArguments().getInt("key_type") == tab) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("tab " + tab);
    }

    private static View row(RecyclerView list, int id, String text) {
        // Waits only until some row is laid out, then compares the laid-out child views, not the
        // adapter's items, so a row that is not on screen is never found; it returns null when no
        // child's view with that id shows the text.
        AppTestSupport.await(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), id))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void upkeepEnteredCompletesTheTaskAndShowsAmongUpkeepRecords() throws Exception {
        MainActivity main = PatrolScreens.console();
        main.findViewById(R.id.llMaintainTask).performClick();
        MaintainTaskActivity screen = follow(main, MaintainTaskActivity.class);
        assertEquals("保养任务", screen.getTitle().toString());

        // A task row opens a device dialog rather than a new screen, which is why the next step
        // looks for the dialog holding btnPatrolInput.
        row(tasks(screen, 0), R.id.tvName, "1号消防水泵").findViewById(R.id.llItem).performClick();
        Dialog device = PatrolScreens.dialogWith(R.id.btnPatrolInput);
        assertEquals("1号消防水泵", text(device.findViewById(android.R.id.content), R.id.tvDeviceName));
        assertEquals("保养录入", text(device.findViewById(android.R.id.content), R.id.btnPatrolInput));
        device.findViewById(R.id.btnPatrolInput).performClick();

        BlePatrolInputActivity input = follow(screen, BlePatrolInputActivity.class);
        assertEquals("保养录入", input.getTitle().toString());
        LinearLayout items = input.findViewById(R.id.llItems);
        AppTestSupport.await(() -> items.getChildCount() == 2);
        input.findViewById(R.id.tvSubmit).performClick();
        // Submitting while both fields are empty must name the first item in the toast, so
        // validation stops at the first empty item.
        assertEquals("请填写" + text(items.getChildAt(0), R.id.tvName), AppTestSupport.lastToast());
        for (int i = 0; i < 2; i++) {
            ((EditText) items.getChildAt(i).findViewById(R.id.etValue)).setText(i == 0 ? "0.58" : "无异响");
        }
        input.findViewById(R.id.tvSubmit).performClick();
        // The input screen finishing marks a completed submit, and only then is the confirmation
        // toast read.
        AppTestSupport.await(input::isFinishing);
        assertEquals("巡检记录已提交", AppTestSupport.lastToast());

        // the next lists: the task is finished, and its upkeep record shows its values
        main.findViewById(R.id.llMaintainTask).performClick();
        MaintainTaskActivity again = follow(main, MaintainTaskActivity.class);
        RecyclerView finished = tasks(again, 1);
        // The count goes through PatrolScreens.count, which reads the quick adapter's data, so a
        // footer row cannot make the total look higher than three.
        AppTestSupport.await(() -> PatrolScreens.count(finished) == 3); // 9501 now, with the February upkeep and a detection
        RecyclerView unfinished = tasks(again, 0);
        AppTestSupport.await(() -> unfinished.getChildCount() == 1);
        assertEquals("2号喷淋泵", text(unfinished.getChildAt(0), R.id.tvName));

        shadowOf(again).clickMenuItem(R.id.action_maintain);
        MaintenanceRecordsActivity records = follow(again, MaintenanceRecordsActivity.class);
        RecyclerView recordList = records.findViewById(R.id.recyclerview);
        AppTestSupport.await(() -> recordList.getChildCount() == 2); // 9501 just now, 9502 in February
        // row returns null when no laid-out record shows that device, so this checks that no such
        // record is shown.
        assertFalse(row(recordList, R.id.tvDeviceName2, "2号喷淋泵") != null); // a detection record
        recordList.getChildAt(0).findViewById(R.id.llDetil).performClick();
        MaintenanceContentActivity content = follow(records, MaintenanceContentActivity.class);
        RecyclerView values = content.findViewById(R.id.contentRecyclerView);
        AppTestSupport.await(() -> values.getChildCount() == 2);
        // The device name sits outside the values list, so it is read from the whole window.
        assertEquals("1号消防水泵", text(content.getWindow().getDecorView(), R.id.tvDeviceName));
        assertEquals("0.58 MPa", text(row(values, R.id.tvName, "出口压力"), R.id.tvContent));
        // the February upkeep keeps its two checked values
        recordList.getChildAt(1).findViewById(R.id.llDetil).performClick();
        RecyclerView february = follow(records, MaintenanceContentActivity.class).findViewById(R.id.contentRecyclerView);
        AppTestSupport.await(() -> february.getChildCount() == 2);
        assertEquals("0.62 MPa", text(row(february, R.id.tvName, "出口压力"), R.id.tvContent));
    }

    @Test
    public void detectionRecordsListOnlyDetections() throws Exception {
        MainActivity main = PatrolScreens.console();
        // The 检测任务 tile opens the same MaintainTaskActivity as 保养任务, told apart only by its title.
        main.findViewById(R.id.llInspectionOrder).performClick();
        MaintainTaskActivity screen = follow(main, MaintainTaskActivity.class);
        assertEquals("检测任务", screen.getTitle().toString());
        // action_jiance is the menu item that lists detection records, as action_maintain lists
        // upkeep records in the other test.
        shadowOf(screen).clickMenuItem(R.id.action_jiance);
        MaintenanceRecordsActivity records = follow(screen, MaintenanceRecordsActivity.class);
        RecyclerView recordList = records.findViewById(R.id.recyclerview);
        AppTestSupport.await(() -> recordList.getChildCount() == 1);
        assertEquals("2号喷淋泵", text(recordList.getChildAt(0), R.id.tvDeviceName2));
        recordList.getChildAt(0).findViewById(R.id.llDetil).performClick();
        MaintenanceContentActivity content = follow(records, MaintenanceContentActivity.class);
        RecyclerView values = content.findViewById(R.id.contentRecyclerView);
        AppTestSupport.await(() -> values.getChildCount() == 1);
        assertEquals("喷淋压力", text(values.getChildAt(0), R.id.tvName));
        // A detection value row carries the 检测项： label in tvTitle, which tells it apart from an
        // upkeep value row.
        assertEquals("检测项：", text(values.getChildAt(0), R.id.tvTitle));
    }
}
