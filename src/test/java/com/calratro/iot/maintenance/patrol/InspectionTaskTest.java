/*
 * Tests the patrol task screen reached from the console. The unfinished page lists only open
 * patrol tasks, while the finished page lists completed tasks with the first one expanded to show
 * its devices. A finished task leads to its route map, its records and their standard values. Two
 * tests add a plan record to the backend store before the app opens, checking that each task's map
 * shows only its own records and that opening one task folds the other. The helpers page, names,
 * row and route find views inside fragments, recycler lists and list adapters.
 */
package com.calratro.iot.maintenance.patrol;

import static com.calratro.iot.maintenance.AppTestSupport.follow;
import static com.calratro.iot.maintenance.patrol.PatrolScreens.rows;
import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.calratro.iot.backend.Store;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.plan.InspectionTaskActivity;
import com.calratro.iot.maintenance.activity.home.plan.RiskCheckRecordActivity;
import com.calratro.iot.maintenance.activity.home.plan.RiskCheckStandardValueActivity;
import com.calratro.iot.maintenance.activity.home.plan.RiskCheckWayActivity;
import com.calratro.iot.maintenance.fragment.InspectionTaskFragment;
import com.calratro.iot.maintenance.fragment.PatrolTaskCompleteFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 巡查任务: unfinished and finished patrol tasks, each their own set; a finished task opens the risk-check chain. */
@RunWith(RobolectricTestRunner.class)
public class InspectionTaskTest {

    /**
     * Runs after each test so pending work does not carry over into the next test.
     */
    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /**
     * Returns the view of the first attached fragment of that type, with no visibility check, and
     * fails if no such fragment is attached.
     */
    private static View page(InspectionTaskActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Reads only rows that are laid out; rows without that id are skipped, so the list holds only
     * the names that row type shows.
     */
    private static List<String> names(RecyclerView list, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(id);
            if (name != null) {
                names.add(text(list.getChildAt(i), id));
            }
        }
        return names;
    }

    /** The row the list's adapter makes for the first item whose view holds that text. */
    private static View row(ListView list, int id, String text) {
        // Each row is built fresh with adapter.getView and no view to reuse, so items that are not
        // laid out are searched too; the returned row is not attached to the list.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.findViewById(id) != null && text.equals(text(row, id))) {
                return row;
            }
        }
        // Fails the test when no item's view holds that text.
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void finishedTaskOpensItsDevicesRecordsAndValues() throws Exception {
        // Phone NFC is switched on before the console opens.
        PatrolScreens.phoneNfcOn();
        MainActivity main = PatrolScreens.console();
        main.findViewById(R.id.llInspectionTask).performClick();
        InspectionTaskActivity screen = follow(main, InspectionTaskActivity.class);
        assertEquals("巡查任务", screen.getTitle().toString());

        // The unfinished page's recycler fills in later, so the test waits for its rows below.
        RecyclerView unfinished = page(screen, InspectionTaskFragment.class).findViewById(R.id.recyclerview);
        AppTestSupport.await(() -> unfinished.getChildCount() > 0);
        assertTrue(names(unfinished, R.id.tvName).contains("3月日常巡检"));
        assertTrue(!names(unfinished, R.id.tvName).contains("3月第二周日常巡检")); // finished
        assertTrue(!names(unfinished, R.id.tvName).contains("3月消防设施月检")); // a monthly check, not a patrol

        View done = page(screen, PatrolTaskCompleteFragment.class);
        // Under the task row, the expanded task has a second row holding its device grid.
        RecyclerView finished = rows(done.findViewById(R.id.recyclerView), 2); // the task, expanded with its devices
        assertEquals("3月第二周日常巡检", text(finished.getChildAt(0), R.id.tvPlanName));
        assertEquals("已完成", text(finished.getChildAt(0), R.id.tvState));
        // A finished task shows 100% progress.
        assertEquals("100%", text(finished.getChildAt(0), R.id.tvPatrolledProgress));

        // The map icon opens the route screen, which only has to load at least one item.
        finished.getChildAt(0).findViewById(R.id.ivMap).performClick();
        RiskCheckWayActivity way = follow(screen, RiskCheckWayActivity.class);
        AppTestSupport.await(() -> ((RecyclerView) way.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);

        // The second row is the first task's device grid, which holds two devices.
        AdapterView<?> devices = finished.getChildAt(1).findViewById(R.id.gridView);
        assertEquals(2, devices.getAdapter().getCount());
        // Tapping position 0 with no view opens the first device's check records.
        devices.performItemClick(null, 0, 0);
        RiskCheckRecordActivity records = follow(screen, RiskCheckRecordActivity.class);
        ListView recordList = records.findViewById(R.id.listView);
        // The test waits for more than one record so the record with that remark can be among
        // them.
        AppTestSupport.await(() -> recordList.getAdapter().getCount() > 1);
        // The row comes from adapter.getView and is not attached, so this click relies on a
        // listener the adapter set on the view.
        row(recordList, R.id.tvRemark, "压力正常").findViewById(R.id.tvCheckContent).performClick();

        RiskCheckStandardValueActivity values = follow(records, RiskCheckStandardValueActivity.class);
        ListView valueList = values.findViewById(R.id.listView);
        // The standard values screen lists exactly two values.
        AppTestSupport.await(() -> valueList.getAdapter().getCount() == 2);
        // The value is looked up by its title, not by position.
        assertEquals("0.55MPa", text(row(valueList, R.id.tvTitle, "出口压力"), R.id.tvContent));
    }

    /** The map icon of that task row: the devices of the route shown below the task. */
    private static List<String> route(InspectionTaskActivity screen, View task, int stops) {
        task.findViewById(R.id.ivMap).performClick();
        RecyclerView way = follow(screen, RiskCheckWayActivity.class).findViewById(R.id.recyclerView);
        AppTestSupport.await(() -> way.getChildCount() == 1 + stops);
        return names(way, R.id.tvDepName).subList(1, 1 + stops);
    }

    @Test
    public void eachFinishedTasksMapShowsTheRouteOfItsRecords() throws Exception {
        // The store is the test backend's data, filled in before the app loads anything.
        Store store = AppTestSupport.backend().store();
        // A plan record added before the screen opens, so the finished list loads it alongside the
        // existing tasks.
        JSONObject task = store.add("/patrol_plan_records", new JSONObject().fluentPut("planId", 9240).fluentPut("planName", "门诊楼夜间巡检")
                .fluentPut("userId", 1).fluentPut("planPeriodType", "0").fluentPut("state", 1).fluentPut("pointCount", 1).fluentPut("patrolledCount", 1));
        // The patrol record is tied to the id the store gave the task, so only this task's map
        // shows this device.
        store.add("/patrol_records", new JSONObject().fluentPut("planRecordId", task.get("id")).fluentPut("deviceName", "门诊楼消防控制柜")
                .fluentPut("checkResult", "正常").fluentPut("patrolTime", 1742300000000L));
        PatrolScreens.phoneNfcOn();
        MainActivity main = PatrolScreens.console();
        main.findViewById(R.id.llInspectionTask).performClick();
        InspectionTaskActivity screen = follow(main, InspectionTaskActivity.class);
        RecyclerView finished = page(screen, PatrolTaskCompleteFragment.class).findViewById(R.id.recyclerView);
        AppTestSupport.await(() -> PatrolScreens.count(finished) == 3); // the first task expanded with its devices, then the added one
        // The first task's route lists its two pumps in order.
        assertEquals(Arrays.asList("1号消防水泵", "2号喷淋泵"), route(screen, PatrolScreens.rowAt(finished, 0), 2));
        // The added task is at index 2, because the first task's device row sits at index 1.
        View added = PatrolScreens.rowAt(finished, 2);
        assertEquals("门诊楼夜间巡检", text(added, R.id.tvPlanName));
        // The added task's route holds only the one record linked to it.
        assertEquals(Arrays.asList("门诊楼消防控制柜"), route(screen, added, 1));
    }

    @Test
    public void openingAnotherFinishedTaskFoldsTheFirst() throws Exception {
        // Adds the same kind of finished task as above, but with no patrol records.
        AppTestSupport.backend().store().add("/patrol_plan_records", new JSONObject().fluentPut("planId", 9240).fluentPut("planName", "门诊楼夜间巡检")
                .fluentPut("userId", 1).fluentPut("planPeriodType", "0").fluentPut("state", 1).fluentPut("pointCount", 1).fluentPut("patrolledCount", 1));
        PatrolScreens.phoneNfcOn();
        MainActivity main = PatrolScreens.console();
        main.findViewById(R.id.llInspectionTask).performClick();
        InspectionTaskActivity screen = follow(main, InspectionTaskActivity.class);
        RecyclerView finished = page(screen, PatrolTaskCompleteFragment.class).findViewById(R.id.recyclerView);
        AppTestSupport.await(() -> PatrolScreens.count(finished) == 3);
        // Tapping the added task opens it.
        PatrolScreens.rowAt(finished, 2).performClick();
        assertEquals(3, PatrolScreens.count(finished)); // the first task folded, the added one open with its devices
        // Once the first task folds, its device row is gone, so the added task moves up to index
        // 1.
        assertEquals("门诊楼夜间巡检", text(PatrolScreens.rowAt(finished, 1), R.id.tvPlanName));
    }
}
