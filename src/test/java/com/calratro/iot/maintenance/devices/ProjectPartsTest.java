/*
 * Walks the Home map's shortcut tiles for the selected project: project info, the device list and
 * the part list, each searched by a fragment of a name. It then switches project through the map's
 * search box and opens the other project's info. The map view is looked up once and kept across
 * all steps. Each tile click starts a screen from the main activity, and follow takes it from
 * there. The private search helper fills a list screen's search box, presses search and waits for
 * a given row count.
 */
package com.calratro.iot.maintenance.devices;

import static com.calratro.iot.maintenance.devices.DeviceScreens.map;
import static com.calratro.iot.maintenance.devices.DeviceScreens.awaitShown;
import static com.calratro.iot.maintenance.devices.DeviceScreens.follow;
import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.imppartmanager.ImPartManagerActivity;
import com.calratro.iot.maintenance.activity.home.imppartmanager.ImPartManagerDetailActivity;
import com.calratro.iot.maintenance.activity.home.part.PartActivity;
import com.calratro.iot.maintenance.activity.home.part.PartDetailActivity;
import com.calratro.iot.maintenance.activity.home.project.ProjectBaseInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the Home map's tiles: each project's info, its devices (设备) and its parts (部位), searched by part of a name. */
@RunWith(RobolectricTestRunner.class)
public class ProjectPartsTest {

    @After
    public void settle() throws Exception {
        // Called after every test, pass or fail, so AppTestSupport's settling step always ends a
        // test.
        AppTestSupport.settle();
    }

    /** Searches the list screen by the text and waits for that many rows. */
    private static RecyclerView search(Activity list, String name, int rows) {
        ((EditText) list.findViewById(R.id.etSearch)).setText(name);
        // The text is set first and the search runs on the button click.
        list.findViewById(R.id.btnSearch).performClick();
        RecyclerView found = list.findViewById(R.id.recyclerview);
        // Both counts must match: the adapter count confirms the result and the child count
        // confirms the rows are laid out, so callers can index rows at once. A zero-row search
        // waits for an empty adapter with no children.
        AppTestSupport.await(() -> found.getAdapter().getItemCount() == rows && found.getChildCount() == rows);
        return found;
    }

    @Test
    public void showsEachProjectAndFindsItsDevicesAndPartsByPartOfAName() throws Exception {
        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        View map = map(main);
        AppTestSupport.await(() -> "滨江花园小区".equals(text(map, R.id.tvOrgName)));
        // Expands the map's info panel before its project entry is tapped.
        map.findViewById(R.id.ivOpen).performClick();
        map.findViewById(R.id.llProject).performClick();
        awaitShown(follow(main, ProjectBaseInfoActivity.class), "滨江路88号");

        map.findViewById(R.id.llZhuangZhi).performClick();
        PartActivity devices = follow(main, PartActivity.class);
        // Three devices are listed before any search.
        AppTestSupport.await(() -> ((RecyclerView) devices.findViewById(R.id.recyclerview)).getChildCount() == 3);
        RecyclerView motors = search(devices, "电机", 2);
        // A search with no hits comes before the same search again. The list must return to two
        // rows, so an empty result must not stick.
        search(devices, "风机", 0);
        motors = search(devices, "电机", 2);
        // Opens the first hit's detail screen through its item view.
        motors.getChildAt(0).findViewById(R.id.itemView).performClick();
        awaitShown(follow(devices, PartDetailActivity.class), "2号喷淋泵电机");

        map.findViewById(R.id.llBuWei).performClick();
        ImPartManagerActivity parts = follow(main, ImPartManagerActivity.class);
        // Three parts are listed before any search; the search then narrows them to two.
        AppTestSupport.await(() -> ((RecyclerView) parts.findViewById(R.id.recyclerview)).getChildCount() == 3);
        RecyclerView rooms = search(parts, "配电房", 2);
        rooms.getChildAt(0).findViewById(R.id.itemView).performClick();
        awaitShown(follow(parts, ImPartManagerDetailActivity.class), "0.4kV");

        // another project, chosen by search on the map
        AutoCompleteTextView project = map.findViewById(R.id.searchText);
        // Typing into the AutoCompleteTextView filters its adapter; exactly one project must
        // match.
        project.setText("医院");
        ListAdapter found = project.getAdapter();
        AppTestSupport.await(() -> found.getCount() == 1);
        // No dropdown is clicked. A ListView holding the filtered adapter is built to be the
        // parent handed to the item click listener, which is called directly for position 0.
        ListView dropDown = new ListView(main);
        dropDown.setAdapter(found);
        project.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        // The same project entry now opens the chosen project's info.
        map.findViewById(R.id.llProject).performClick();
        ProjectBaseInfoActivity hospital = follow(main, ProjectBaseInfoActivity.class);
        awaitShown(hospital, "人民路15号");
        assertEquals("市第一人民医院", text(hospital.getWindow().getDecorView(), R.id.tvOrgName));
    }
}
