/*
 * Seeds the in-process backend's Store and reads the company and person screens reached from the
 * Home map. The seeded records are patrol-plan records, work orders and reminder tasks, timed
 * around now and around Store.periodStart boundaries. The person is found through the map's
 * autocomplete search, whose adapter items are map Markers. shown() reduces each tab page of the
 * person's details to one string: the first pie's slices, the second pie's slices, and the list
 * rows. One equality per page therefore checks the charts and the list together. The expected
 * month figures branch on whether the month began before the week, because a record placed between
 * those two starts exists only then.
 */
package com.calratro.iot.maintenance.devices;

import static com.calratro.iot.maintenance.devices.DeviceScreens.map;
import static com.calratro.iot.maintenance.devices.DeviceScreens.awaitShown;
import static com.calratro.iot.maintenance.devices.DeviceScreens.follow;
import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.Marker;
import com.calratro.iot.backend.Store;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.company.CompanyDetailsActivity;
import com.calratro.iot.maintenance.activity.home.company.PersonalDetailsActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** From the Home map: a company's details, and a repairman's details with his check, patrol, repair, upkeep and detection work of the chosen period. */
@RunWith(RobolectricTestRunner.class)
public class CompanyPersonTest {

    /**
     * One hour in milliseconds, the unit every seeded time is built from.
     */
    private static final long HOUR = 3600_000L;
    /** A row of the upkeep and detection lists: the project, its tasks, the done ones, their share. */
    private static final int[] ROW = {R.id.tvOrgName, R.id.tvTotal, R.id.tvComplete, R.id.tvPercent};

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void showsTheCompanyAndThePersonWithTheirPeriods() throws Exception {
        // 张维修's tasks (李班长's last): three patrols this week, one two months ago, one from the 1st of the month to
        // before this week (none when the month began this week), and a check this week
        Store store = AppTestSupport.backend().store();
        // The week and month starts come from Store itself, so the seeds and the backend's period
        // filter agree on the boundaries.
        long now = System.currentTimeMillis();
        long weekStart = Store.periodStart("week");
        long monthStart = Store.periodStart("month");
        // The three patrols of this week have period types "1", "0" and "0" and states 1, 0 and 2,
        // one in each state, so the state pie reads 1,1,1.
        task(store, "巡查甲", "1", 1, "滨江花园小区", now - HOUR, now + HOUR);
        task(store, "巡查乙", "0", 0, "市第一人民医院", now - HOUR, now + HOUR);
        task(store, "巡查丙", "0", 2, "滨江花园小区", now - HOUR, now + HOUR);
        // Spans 61 to 60 days before now, so it lies outside both the week and the month and never
        // appears in any expected string.
        task(store, "两月前巡查", "1", 1, "滨江花园小区", now - 61 * 24 * HOUR, now - 60 * 24 * HOUR);
        // Runs from the month's start to 1 ms before the week's start. It counts for the month
        // only. When the month began this week, its span ends before it begins and it is expected
        // nowhere.
        task(store, "月初巡查", "1", 1, "市第一人民医院", monthStart, weekStart - 1);
        // Period type "3" makes this the only record on the check page, not the patrol page.
        task(store, "季度检查", "3", 1, "滨江花园小区", now - HOUR, now + HOUR);
        // The expected figures leave this record out, so the test relies on the userId 2 placed on
        // the object returned from store.add marking it as another user's.
        task(store, "李班长巡查", "1", 0, "滨江花园小区", now - HOUR, now + HOUR).put("userId", 2);

        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        View map = map(main);
        // The details button is pressed only after the map has selected this project, so it opens
        // the right company.
        AppTestSupport.await(() -> "滨江花园小区".equals(text(map, R.id.tvOrgName)));
        map.findViewById(R.id.btnMapDetails).performClick();
        CompanyDetailsActivity company = follow(main, CompanyDetailsActivity.class);
        awaitShown(company, "已联网");
        assertEquals("滨江区", text(company.getWindow().getDecorView(), R.id.tvAreaName));
        assertEquals("住宅小区", text(company.getWindow().getDecorView(), R.id.tvIndustryCategoryName));
        // the project's devices: its two pumps, the monitor seed's power devices and fibre host
        awaitShown(company, "1号消防水泵");
        // Seven devices in all, per the comment above: the project's two pumps plus the monitor
        // seed's power devices and fibre host.
        AppTestSupport.await(() -> ((RecyclerView) company.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 7);

        PersonalDetailsActivity person = person(main, map);
        // each page, 本周 first: done, in progress and overdue; per project; the list
        View checks = page(person, "检查工单");
        // One check in state 1 at one project gives a state pie of 1,0,0 and a project pie of 1.
        AppTestSupport.await(() -> "1,0,0 1 [季度检查]".equals(shown(checks, R.id.tvName)));
        View patrols = page(person, "巡查工单");
        // By project, 滨江花园小区 has 巡查甲 and 巡查丙 and the hospital has 巡查乙, which gives the second pie
        // 2,1.
        AppTestSupport.await(() -> "1,1,1 2,1 [巡查甲, 巡查乙, 巡查丙]".equals(shown(patrols, R.id.tvName)));
        patrols.findViewById(R.id.rbMonth).performClick();
        // The month adds 月初巡查 (state 1, hospital). The first slice and the hospital's count each
        // rise by one, to 2,1,1 and 2,2.
        String month = monthStart < weekStart ? "2,1,1 2,2 [巡查甲, 巡查乙, 巡查丙, 月初巡查]" : "1,1,1 2,1 [巡查甲, 巡查乙, 巡查丙]";
        AppTestSupport.await(() -> month.equals(shown(patrols, R.id.tvName)));
    }

    @Test
    public void showsThePersonsRepairsUpkeepAndDetectionOfThePeriod() throws Exception {
        // 张维修's work orders this week (finished in 1 h, in repair, waiting for review), one finished in 30 h created
        // before this week in this month (none when the month began this week), 李班长's last; the seed's are older
        Store store = AppTestSupport.backend().store();
        long now = System.currentTimeMillis();
        long weekStart = Store.periodStart("week");
        long monthStart = Store.periodStart("month");
        // Created 2 h ago and done 1 h ago, a one-hour repair, so it falls under 8 h and the
        // duration pie reads 1,0,0.
        order(store, "水泵", "1", 100, now - 2 * HOUR, now - HOUR);
        // States 2 and 3 with no completion time are listed as 维修中 and 待审核.
        order(store, "风机", "1", 2, now - HOUR, null);
        order(store, "配电柜", "1", 3, now - HOUR, null);
        // When the month began before the week, this order runs from weekStart - 1 h to weekStart
        // + 29 h, 30 hours in all, so it lands in the over-24 h slice of the month view. Otherwise
        // it is created at time 0, outside any period.
        order(store, "卷帘门", "1", 100, monthStart < weekStart ? weekStart - HOUR : 0, weekStart + 29 * HOUR);
        // Handled by user "2", so it is excluded from every expected count.
        order(store, "烟感", "2", 1, now - HOUR, null);
        // his upkeep (1) and detection (2) tasks this week, done (2) or not (0), and 李班长's
        upkeep(store, "1", "1", 2, "滨江花园小区", now - HOUR);
        upkeep(store, "1", "1", 0, "滨江花园小区", now - HOUR);
        upkeep(store, "1", "1", 2, "市第一人民医院", now - HOUR);
        // Assignor "2", so it counts for no one shown.
        upkeep(store, "2", "1", 0, "城南商业广场", now - HOUR);
        // Source "2" makes this the only detection task: done, at one project, so its row reads 1
        // task, 1 done, 100%.
        upkeep(store, "1", "2", 2, "城南商业广场", now - HOUR);

        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        PersonalDetailsActivity person = person(main, map(main));
        // 已完成, 维修中, 待维修, 待验证, 待审核; under 8 h, 8 to 24 h, over 24 h; the list with each order's state
        View repairs = page(person, "维修工单");
        // The list pairs each device with its state text: 100 shows 已完成, 2 shows 维修中 and 3 shows
        // 待审核. The first pie counts them in the order given in the comment above.
        AppTestSupport.await(() -> "1,1,0,0,1 1,0,0 [水泵 已完成, 风机 维修中, 配电柜 待审核]".equals(shown(repairs, R.id.tvDeviceName, R.id.tvDataState)));
        repairs.findViewById(R.id.rbMonth).performClick();
        // The month view adds 卷帘门: a second done order and one order in the over-24 h slice.
        String month = monthStart < weekStart ? "2,1,0,0,1 1,0,1 [水泵 已完成, 风机 维修中, 配电柜 待审核, 卷帘门 已完成]"
                : "1,1,0,0,1 1,0,0 [水泵 已完成, 风机 维修中, 配电柜 待审核]";
        AppTestSupport.await(() -> month.equals(shown(repairs, R.id.tvDeviceName, R.id.tvDataState)));
        // done and not; per project; per project its tasks, the done ones and their share
        View upkeep = page(person, "保养工单");
        // 滨江花园小区 has 2 tasks with 1 done, which shows as 50%. The hospital has 1 of 1, which shows
        // as 100%.
        AppTestSupport.await(() -> "2,1 2,1 [滨江花园小区 2 1 50%, 市第一人民医院 1 1 100%]".equals(shown(upkeep, ROW)));
        View detection = page(person, "检测工单");
        AppTestSupport.await(() -> "1,0 1 [城南商业广场 1 1 100%]".equals(shown(detection, ROW)));
    }

    /** A work order handled by that person (user id), of that state, created and completed (null: not yet) then. */
    private static void order(Store store, String device, String handler, int state, long created, Long completed) {
        JSONObject order = new JSONObject();
        order.put("deviceName", device);
        order.put("handleUser", handler);
        order.put("state", state);
        order.put("createTime", created);
        order.put("completionTime", completed);
        store.add("/work_order", order);
    }

    /** An upkeep (source 1) or detection (2) task assigned to that person, done (2) or not, at the project over a day from begin. */
    private static void upkeep(Store store, String assignor, String source, int state, String project, long begin) {
        JSONObject task = new JSONObject();
        task.put("assignorId", assignor);
        task.put("dataSources", source);
        task.put("dataState", state);
        task.put("orgName", project);
        task.put("beginTime", begin);
        // Every task lasts exactly one day from its begin time.
        task.put("endTime", begin + 24 * HOUR);
        store.add("/work_message_reminder", task);
    }

    /** 张维修's details, found on the Home map by part of his name. */
    private static PersonalDetailsActivity person(MainActivity main, View map) throws Exception {
        AppTestSupport.drain(); // the map's people have loaded: the search looks among them
        AutoCompleteTextView search = map.findViewById(R.id.searchUserText);
        // A single character must narrow the search to one person; the adapter filters in the
        // background, so its count is polled.
        search.setText("张");
        ListAdapter found = search.getAdapter();
        AppTestSupport.await(() -> found.getCount() == 1);
        // The adapter's items are map Markers, and the match is recognised by its title's prefix.
        assertTrue(((Marker) found.getItem(0)).getTitle().startsWith("张维修"));
        // The item-click listener is called directly with a throwaway ListView holding the same
        // adapter, as if row 0 of the drop-down were tapped.
        ListView dropDown = new ListView(main);
        dropDown.setAdapter(found);
        search.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        // With the person now selected, the same details button opens the person's screen rather
        // than the company's.
        map.findViewById(R.id.btnMapDetails).performClick();
        return follow(main, PersonalDetailsActivity.class);
    }

    /** A task of 张维修 (userId 1) of that name, period type and state, at that project over the span. */
    private static JSONObject task(Store store, String name, String periodType, int state, String project, long begin, long end) {
        JSONObject task = new JSONObject();
        task.put("planName", name);
        task.put("userId", 1);
        task.put("planPeriodType", periodType);
        task.put("state", state);
        task.put("orgName", project);
        task.put("beginTime", begin);
        task.put("endTime", end);
        return store.add("/patrol_plan_records", task);
    }

    /** What a page shows: its state slices, its second chart's slices and, per row of its list, the texts of those views. */
    private static String shown(View page, int... row) {
        // Only the RecyclerView's attached children are read, so a row not laid out is missing
        // from the result.
        RecyclerView list = page.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (int id : row) {
                texts.add(text(list.getChildAt(i), id));
            }
            // A row's texts are joined with spaces, and the rows are printed in List form. For
            // example, "1,1,1 2,1 [巡查甲, 巡查乙, 巡查丙]".
            names.add(String.join(" ", texts));
        }
        return AppTestSupport.slices(page.findViewById(R.id.pieChart)) + " " + AppTestSupport.slices(page.findViewById(R.id.pieChart1)) + " " + names;
    }

    /** The tab page of the person's details opened by its tab (巡查工单: its list titled 巡查任务列表). */
    private static View page(PersonalDetailsActivity person, String tab) {
        SmartTabLayout tabs = person.findViewById(R.id.tabLayout);
        // Tabs are walked until getTabAt answers null, and each tab view is read as a TextView;
        // only the tab whose text matches is clicked.
        for (int i = 0; tabs.getTabAt(i) != null; i++) {
            if (tab.equals(((TextView) tabs.getTabAt(i)).getText().toString())) {
                tabs.getTabAt(i).performClick();
            }
        }
        // Each page's list title is its tab name with 工单 replaced by 任务列表, so 检查工单 looks for
        // 检查任务列表.
        String title = tab.replace("工单", "任务列表");
        for (Fragment page : person.getSupportFragmentManager().getFragments()) {
            // Pages without a view yet are skipped, since a tab page is built only once it is
            // shown.
            if (page.getView() != null && title.equals(text(page.getView(), R.id.tvTitle3))) {
                return page.getView();
            }
        }
        // There is no waiting here: the page must already exist right after its tab is clicked.
        throw new AssertionError("no page " + title);
    }
}
