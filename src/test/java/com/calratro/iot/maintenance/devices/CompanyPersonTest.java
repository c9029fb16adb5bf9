package com.calratro.iot.maintenance.devices;

import static com.calratro.iot.maintenance.devices.DeviceScreens.map;
import static com.calratro.iot.maintenance.devices.DeviceScreens.awaitShown;
import static com.calratro.iot.maintenance.devices.DeviceScreens.follow;
import static com.calratro.iot.maintenance.devices.DeviceScreens.shows;
import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.Marker;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.company.CompanyDetailsActivity;
import com.calratro.iot.maintenance.activity.home.company.PersonalDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the Home map: a company's details with the period choice, and a repairman's details with his check and patrol plans. */
@RunWith(RobolectricTestRunner.class)
public class CompanyPersonTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void showsTheCompanyAndThePersonWithTheirPeriods() throws Exception {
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
        RadioGroup days = company.findViewById(R.id.rgDay);
        assertEquals(R.id.rbYest, days.getCheckedRadioButtonId());
        company.findViewById(R.id.rbLastWeek).performClick();
        assertEquals(R.id.rbLastWeek, days.getCheckedRadioButtonId());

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
        // 检查工单 first: only his check plans (quarterly), not the weekly patrol
        View checks = page(person, "检查任务列表");
        View patrols = page(person, "巡查任务列表");
        AppTestSupport.await(() -> shows(checks, "一季度消防检查") && shows(patrols, "3月日常巡检"));
        assertFalse(shows(checks, "3月日常巡检"));
        RadioGroup period = person.findViewById(R.id.rgDay);
        assertEquals(R.id.rbWeek, period.getCheckedRadioButtonId());
        person.findViewById(R.id.rbMonth).performClick();
        assertEquals(R.id.rbMonth, period.getCheckedRadioButtonId());
        AppTestSupport.await(() -> shows(checks, "一季度消防检查"));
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
