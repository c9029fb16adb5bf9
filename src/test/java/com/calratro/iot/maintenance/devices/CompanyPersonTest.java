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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** From the Home map: a company's details, and a repairman's details with his check and patrol tasks of the chosen period. */
@RunWith(RobolectricTestRunner.class)
public class CompanyPersonTest {

    private static final long HOUR = 3600_000L;

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void showsTheCompanyAndThePersonWithTheirPeriods() throws Exception {
        // 张维修's tasks (李班长's last): three patrols this week, one two months ago, one from the 1st of the month to
        // before this week (none when the month began this week), and a check this week
        Store store = AppTestSupport.backend().store();
        long now = System.currentTimeMillis();
        long weekStart = Store.periodStart("week");
        long monthStart = Store.periodStart("month");
        task(store, "巡查甲", "1", 1, "滨江花园小区", now - HOUR, now + HOUR);
        task(store, "巡查乙", "0", 0, "市第一人民医院", now - HOUR, now + HOUR);
        task(store, "巡查丙", "0", 2, "滨江花园小区", now - HOUR, now + HOUR);
        task(store, "两月前巡查", "1", 1, "滨江花园小区", now - 61 * 24 * HOUR, now - 60 * 24 * HOUR);
        task(store, "月初巡查", "1", 1, "市第一人民医院", monthStart, weekStart - 1);
        task(store, "季度检查", "3", 1, "滨江花园小区", now - HOUR, now + HOUR);
        task(store, "李班长巡查", "1", 0, "滨江花园小区", now - HOUR, now + HOUR).put("userId", 2);

        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        View map = map(main);
        AppTestSupport.await(() -> "滨江花园小区".equals(text(map, R.id.tvOrgName)));
        map.findViewById(R.id.btnMapDetails).performClick();
        CompanyDetailsActivity company = follow(main, CompanyDetailsActivity.class);
        awaitShown(company, "已联网");
        assertEquals("滨江区", text(company.getWindow().getDecorView(), R.id.tvAreaName));
        assertEquals("住宅小区", text(company.getWindow().getDecorView(), R.id.tvIndustryCategoryName));
        // the project's devices: its two pumps, the monitor seed's power devices and fibre host
        awaitShown(company, "1号消防水泵");
        AppTestSupport.await(() -> ((RecyclerView) company.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 7);

        // the person: found by part of his name, then his details
        AutoCompleteTextView search = map.findViewById(R.id.searchUserText);
        search.setText("张");
        ListAdapter found = search.getAdapter();
        AppTestSupport.await(() -> found.getCount() == 1);
        assertTrue(((Marker) found.getItem(0)).getTitle().startsWith("张维修"));
        ListView dropDown = new ListView(main);
        dropDown.setAdapter(found);
        search.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        map.findViewById(R.id.btnMapDetails).performClick();
        PersonalDetailsActivity person = follow(main, PersonalDetailsActivity.class);
        // each page, 本周 first: done, in progress and overdue; per project; the list
        View checks = page(person, "检查任务列表");
        View patrols = page(person, "巡查任务列表");
        AppTestSupport.await(() -> "1,0,0 1 [季度检查]".equals(shown(checks)));
        AppTestSupport.await(() -> "1,1,1 2,1 [巡查甲, 巡查乙, 巡查丙]".equals(shown(patrols)));
        patrols.findViewById(R.id.rbMonth).performClick();
        String month = monthStart < weekStart ? "2,1,1 2,2 [巡查甲, 巡查乙, 巡查丙, 月初巡查]" : "1,1,1 2,1 [巡查甲, 巡查乙, 巡查丙]";
        AppTestSupport.await(() -> month.equals(shown(patrols)));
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

    /** What a page shows: its state slices (done, in progress, overdue), its per-project slices and the names it lists. */
    private static String shown(View page) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tvName));
        }
        return AppTestSupport.slices(page.findViewById(R.id.pieChart)) + " " + AppTestSupport.slices(page.findViewById(R.id.pieChart1)) + " " + names;
    }

    /** The tab page of the person's details whose list has that title. */
    private static View page(PersonalDetailsActivity person, String title) {
        for (Fragment page : person.getSupportFragmentManager().getFragments()) {
            if (page.getView() != null && title.equals(text(page.getView(), R.id.tvTitle3))) {
                return page.getView();
            }
        }
        throw new AssertionError("no page " + title);
    }
}
