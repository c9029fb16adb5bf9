/*
 * Checks the 维保管理 statistics on a company's details screen. It seeds the backend Store with patrol
 * plans and work orders placed around the current clock, logs in as a manager, opens the company
 * from the map page, and compares each pie chart's slice values as one comma-joined string. plan
 * and order add the records; slices finds a page by the text of its tvTitle1. The time spans
 * depend on the day the test runs, so the first expectation changes on Mondays.
 */
package com.calratro.iot.maintenance.patrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.calratro.iot.backend.Store;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.company.CompanyDetailsActivity;
import com.calratro.iot.maintenance.fragment.MaintenanceManagementFragment;
import com.calratro.iot.maintenance.fragment.MapIndexFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;

/** 维保管理 on a company's details: the plans and work orders of the chosen period, counted by state. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceStatisticsTest {

    /**
     * One hour in milliseconds, the unit used for every span around now.
     */
    private static final long HOUR = 3600_000L;

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /** A plan of 示例运维公司 (1001) at 滨江花园小区 (2001) over the given span. */
    private static void plan(Store store, String periodType, int state, long begin, long end) {
        JSONObject plan = new JSONObject();
        plan.put("planName", "统计用计划");
        plan.put("executeOrgId", 1001);
        plan.put("orgId", 2001);
        plan.put("planPeriodType", periodType);
        plan.put("state", state);
        plan.put("beginTime", begin);
        plan.put("endTime", end);
        // The plan goes straight into the Store at the plan records path, so the screens read it
        // from the backend like any other plan.
        store.add("/patrol_plan_records", plan);
    }

    /** A work order of 示例运维公司 (1001) at 滨江花园小区 (2001) in that state, created (and completed) at those times. */
    private static void order(Store store, int state, long created, Long completed) {
        JSONObject order = new JSONObject();
        order.put("orgId", "1001");
        order.put("ownerOrgId", "2001");
        order.put("state", state);
        order.put("createTime", created);
        order.put("completionTime", completed);
        store.add("/work_order", order);
    }

    /** The value of each slice of a chart (pieChart: done, in progress, overdue) of the 维保管理 page with that title. */
    private static String slices(CompanyDetailsActivity company, String title, int chart) {
        // Walks each top-level fragment's child fragments and skips pages without a view; the
        // first page whose tvTitle1 matches wins. It returns "" when none matches, which equals no
        // expected string, so an await keeps waiting instead of failing.
        for (Fragment tab : company.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                View view = page.getView();
                if (view != null && title.equals(((TextView) view.findViewById(R.id.tvTitle1)).getText().toString())) {
                    return AppTestSupport.slices(view.findViewById(chart));
                }
            }
        }
        return "";
    }

    @Test
    public void theChosenWeeksPlansAreCountedByState() throws Exception {
        Store store = AppTestSupport.backend().store();
        long now = System.currentTimeMillis();
        // Monday of the current week at local midnight; on a Wednesday, for example, this is the
        // Monday two days earlier at 00:00.
        long weekStart = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        plan(store, "0", 0, now - HOUR, now + HOUR); // a daily patrol in progress
        plan(store, "1", 1, now - HOUR, now + HOUR); // a weekly patrol done
        plan(store, "0", 2, now - HOUR, now + HOUR); // an overdue patrol
        plan(store, "1", 1, weekStart, weekStart + 60_000); // done on Monday: today's count only on a Monday
        plan(store, "0", 1, now - 9 * 24 * HOUR, now - 8 * 24 * HOUR); // done eight days ago: not this week
        plan(store, "3", 1, now - HOUR, now + HOUR); // a monthly check: 检查, not 巡查
        // Local midnight of today, so the orders all fall inside the current month except the one
        // moved back 40 days.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        order(store, 0, today, null);
        order(store, 1, today, null);
        order(store, 100, today, today + 60_000); // finished within 8 hours
        order(store, 1, today - 40 * 24 * HOUR, null); // 40 days ago: not this month

        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        View map = null;
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                // Keeps the view of the last MapIndexFragment found; if there is none, map stays
                // null and the next line fails.
                map = child instanceof MapIndexFragment ? child.getView() : map;
            }
        }
        TextView orgName = map.findViewById(R.id.tvOrgName);
        // Waits until the map page shows the company's name, so the details button opens a loaded
        // company.
        AppTestSupport.await(() -> "滨江花园小区".equals(orgName.getText().toString()));
        map.findViewById(R.id.btnMapDetails).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Started intents with no component are skipped until the one for the details screen comes
        // up.
        while (next.getComponent() == null) {
            next = shadowOf(main).getNextStartedActivity(); // a permission prompt
        }
        // Robolectric does not launch started activities by itself, so the details screen is built
        // from the captured intent.
        CompanyDetailsActivity company = Robolectric.buildActivity(CompanyDetailsActivity.class, next).setup().get();
        ((SmartTabLayout) company.findViewById(R.id.tabLayout)).getTabAt(1).performClick();

        // 今日 first: the plans around now (and Monday's on a Monday)
        boolean monday = LocalDate.now().getDayOfWeek() == DayOfWeek.MONDAY;
        // On a day other than Monday: one weekly plan done, one daily plan in progress, one
        // overdue, giving "1,1,1"; on a Monday the Monday plan adds a second one done, giving
        // "2,1,1".
        AppTestSupport.await(() -> (monday ? "2,1,1" : "1,1,1").equals(slices(company, "巡查管理", R.id.pieChart)));
        company.findViewById(R.id.rbLastWeek).performClick();
        // After rbLastWeek the Monday plan counts on any day, so done is 2 (the weekly plan and
        // Monday's), in progress 1, overdue 1; the plan of eight days ago is still left out.
        AppTestSupport.await(() -> "2,1,1".equals(slices(company, "巡查管理", R.id.pieChart)));
        // Only the plan of period type "3" is counted under 检查管理, and it is done, so the slices
        // read one done and nothing else.
        assertEquals("1,0,0", slices(company, "检查管理", R.id.pieChart));

        // 维修, 本月: the month's orders by state (已完成, 待派工, 待维修, ...), the finished one by its hours
        for (Fragment tab : company.getSupportFragmentManager().getFragments()) {
            // The work-order statistics sit in the third inner tab of
            // MaintenanceManagementFragment, so that tab is chosen before the month range.
            if (tab instanceof MaintenanceManagementFragment) {
                ((SmartTabLayout) tab.getView().findViewById(R.id.tabLayout)).getTabAt(2).performClick();
            }
        }
        company.findViewById(R.id.rbMonth).performClick();
        // Three of this month's orders fill the first three slices with one each, and the four
        // later slices stay 0; the order from 40 days ago is left out.
        AppTestSupport.await(() -> "1,1,1,0,0,0,0".equals(slices(company, "维修任务状态统计", R.id.pieChart)));
        // Only the order with a completionTime counts in the hours chart, in its first slice.
        assertEquals("1,0,0", slices(company, "维修任务状态统计", R.id.pieChart2));
    }
}
