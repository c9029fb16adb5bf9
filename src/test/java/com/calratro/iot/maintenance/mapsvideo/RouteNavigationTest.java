/*
 * Opens a device's installation site from the console's work orders. It checks that walking
 * navigation and the bus page both report no route, since no fix or route arrives here. It then
 * starts NavigationByAmapActivity directly with the extras the walk page would pass.
 * openDeviceSite grants location permissions, follows the archive's site tile and builds the
 * device-package InstallPositionActivity from the intent the archive queued.
 */
package com.calratro.iot.maintenance.mapsvideo;

import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.navi.model.NaviLatLng;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceArchivesGridActivity;
import com.calratro.iot.maintenance.activity.home.device.InstallPositionActivity;
import com.calratro.iot.maintenance.activity.home.device.NavigationByAmapActivity;
import com.calratro.iot.maintenance.vo.enums.TypeNavigation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The route pages of a device's site (served AMap map, location and search jars; their servers can't be had
 * here, so no fix and no route arrive) and navigation through the AMap navigation stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteNavigationTest {

    /**
     * JUnit runs this after every test, even a failing one, and hands the clean-up to
     * AppTestSupport.settle.
     */
    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /** Console -> a work order's device -> its archive -> 安装位置. */
    static InstallPositionActivity openDeviceSite() throws Exception {
        // Location permissions are granted before the main screen opens, since the site screen
        // asks for a position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        main.findViewById(R.id.rbtnAnalysis).performClick();
        RecyclerView orders = main.findViewById(R.id.recyclerview);
        AppTestSupport.await(() -> orders.getChildCount() == 2);
        orders.getChildAt(0).findViewById(R.id.tvDeviceName).performClick();
        Activity archive = Robolectric.buildActivity(DeviceArchivesGridActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView tiles = archive.findViewById(R.id.gridView);
        AppTestSupport.await(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 5);
        // Each adapter position is rendered to read its title, and every 安装位置 tile is clicked with
        // its position as both position and id.
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if ("安装位置".equals(text(tiles.getAdapter().getView(i, null, tiles), R.id.tvTitle))) {
                tiles.performItemClick(null, i, i);
            }
        }
        Intent[] next = new Intent[1];
        // The site's intent is awaited from the archive instead of read at once, since it may be
        // queued only after pending work runs.
        AppTestSupport.await(() -> (next[0] = shadowOf(archive).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(InstallPositionActivity.class, next[0]).setup().get();
    }

    @Test
    public void theRoutePagesOpenAndNavigationRunsAlongTheGivenPoints() throws Exception {
        InstallPositionActivity site = openDeviceSite();
        ViewPager pages = site.findViewById(R.id.viewpager);
        View walk = pages.getChildAt(0);
        // no fix and no route here: navigating is refused with the screen's own words
        walk.findViewById(R.id.fabNavigation).performClick();
        assertEquals("未找到路线", AppTestSupport.lastToast());
        // Moves to page 3, the bus page, and waits until all four pages are attached. The first
        // attached page holding a tvNoData view supplies the empty-route text.
        pages.setCurrentItem(3);
        AppTestSupport.await(() -> pages.getChildCount() == 4);
        View bus = null;
        for (int i = 0; i < pages.getChildCount() && bus == null; i++) {
            bus = pages.getChildAt(i).findViewById(R.id.tvNoData);
        }
        assertEquals("未找到路线", ((TextView) bus).getText().toString());

        // what the walk page hands on once it has a fix and a route: the site and the phone's position
        Intent navigate = new Intent(site, NavigationByAmapActivity.class);
        // The end point is a "longitude,latitude" string, while the start is a NaviLatLng built
        // latitude first. The navigation type is WALK's integer from TypeNavigation.
        navigate.putExtra("end", "120.2118,30.2086");
        navigate.putExtra("start", new NaviLatLng(30.2000, 120.2000));
        navigate.putExtra("extra_navtype", TypeNavigation.WALK.getTypeInt());
        NavigationByAmapActivity navigation = Robolectric.buildActivity(NavigationByAmapActivity.class, navigate).setup().get();
        // Once navigation runs, the speed line reads walking at zero speed. The screen must not
        // have finished itself and must carry the 导航 title.
        AppTestSupport.await(() -> "步行 0 km/h".equals(text(navigation.getWindow().getDecorView(), R.id.tvSpeed)));
        assertFalse(navigation.isFinishing());
        assertEquals("导航", navigation.getTitle().toString());
    }
}
