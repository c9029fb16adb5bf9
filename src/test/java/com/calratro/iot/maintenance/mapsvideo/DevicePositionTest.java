/*
 * Opens a device's installation site twice and checks the site text, the route pages and the
 * custodian call dialog. The first time it comes from a handled alarm in the message centre, the
 * second from a work order's device archive. The two entries lead to two different
 * InstallPositionActivity classes, one in msg.position and one in activity.home.device. The local
 * follow helper builds whichever one is expected, after checking the queued intent targets it.
 * Permissions are granted before the main screen opens.
 */
package com.calratro.iot.maintenance.mapsvideo;

import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceArchivesGridActivity;
import com.calratro.iot.maintenance.msg.MsgActivity;
import com.calratro.iot.maintenance.msg.center.MessageListFragment;
import com.calratro.iot.maintenance.msg.position.InstallPositionActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;


/** A device's position from a handled alarm and from a device archive, its route tabs, the custodian called. */
@RunWith(RobolectricTestRunner.class)
public class DevicePositionTest {

    /**
     * JUnit runs this after every test, even a failing one, and hands the clean-up to
     * AppTestSupport.settle.
     */
    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /** The position screen the request opened (the message centre and the archive each open their own copy). */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        // Polls until the source activity has queued an intent and asserts that it targets the
        // expected class. Only then does it build that activity, so a wrong target fails at the
        // assert rather than building the wrong screen.
        Intent[] next = new Intent[1];
        AppTestSupport.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /**
     * Returns the list of the first MessageListFragment with a created view, or null while none
     * has one, so await can poll with it.
     */
    private static ListView handled(MsgActivity msg) {
        for (Fragment f : msg.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageListFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        return null;
    }

    @Test
    public void aDevicesPositionOpensFromAHandledAlarmAndFromItsArchive() throws Exception {
        // Location and call permissions are granted on the application before anything starts,
        // including CALL_PHONE, which the ACTION_CALL intent below needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");

        // message centre -> 已处理 -> 定位
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_message_center));
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView heads = msg.findViewById(R.id.recyTabHead);
        ListView[] handled = new ListView[1];
        // Waits for more than one category head and a created handled list before any head is
        // clicked.
        AppTestSupport.await(() -> heads.getChildCount() > 1 && (handled[0] = handled(msg)) != null);
        AppTestSupport.drain(); // the message counts are in: the category the user picks stays picked
        heads.getChildAt(1).findViewById(R.id.rlItem).performClick();
        ((ViewPager) msg.findViewById(R.id.viewpager)).setCurrentItem(1);
        // After moving the pager to page 1, the test waits again for a handled list, since that
        // page's fragment view may only now be created.
        AppTestSupport.await(() -> handled(msg) != null);
        AppTestSupport.drain();
        // the list shows today's records: the alarm was handled on 2025-03-17
        AppTestSupport.pickDay(msg, 2025, 3, 17);
        // Waits for rows of the picked day to appear. Row 0 is the newest handled warning, checked
        // by title.
        AppTestSupport.await(() -> (handled[0] = handled(msg)) != null && handled[0].getChildCount() > 0);
        // the newest of the handled warnings of device 7202: the devices seed's repeat report 8213, then 8212
        assertEquals("2号变压器绕组温度复报", text(handled[0].getChildAt(0), R.id.tvTitle));
        // The row's position button starts the message-centre InstallPositionActivity from
        // MsgActivity.
        handled[0].getChildAt(0).findViewById(R.id.btnPosition).performClick();
        Activity alarmSite = follow(msg, InstallPositionActivity.class);
        assertEquals("2号楼一层配电室", text(alarmSite.getWindow().getDecorView(), R.id.tvInstallationSite));
        // The site has four route pages. Page 0 is walking, and its navigation bottom sheet starts
        // COLLAPSED.
        assertEquals(4, ((ViewPager) alarmSite.findViewById(R.id.viewpager)).getAdapter().getCount());
        View walk = ((ViewPager) alarmSite.findViewById(R.id.viewpager)).getChildAt(0);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(walk.findViewById(R.id.layNavigation)).getState());
        assertEquals("导航", text(walk, R.id.fabNavigation));

        // The call button opens a dialog showing the custodian's name and number on two lines. Its
        // call button starts an ACTION_CALL intent whose tel: URI carries that same number.
        alarmSite.findViewById(R.id.ibtnCall).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("张维修\n13800000001", text(call.getWindow().getDecorView(), R.id.tvDialogMessage));
        call.findViewById(R.id.btnCall).performClick();
        Intent dial = shadowOf(alarmSite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        // console -> a work order's device -> its archive -> 安装位置
        main.findViewById(R.id.rbtnAnalysis).performClick();
        // The console tab shows two work orders, and the first one's device name opens its archive
        // from main.
        RecyclerView orders = main.findViewById(R.id.recyclerview);
        AppTestSupport.await(() -> orders.getChildCount() == 2);
        orders.getChildAt(0).findViewById(R.id.tvDeviceName).performClick();
        DeviceArchivesGridActivity archive = Robolectric.buildActivity(DeviceArchivesGridActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GridView tiles = archive.findViewById(R.id.gridView);
        // More than five tiles means the archive grid has loaded. Each position is rendered
        // through the adapter to find the 安装位置 tile by title, and it is clicked with its position
        // as both position and id.
        AppTestSupport.await(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 5);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if ("安装位置".equals(text(tiles.getAdapter().getView(i, null, tiles), R.id.tvTitle))) {
                tiles.performItemClick(null, i, i);
            }
        }
        // The archive opens the device-package InstallPositionActivity, written in full because
        // the other class of that name is imported.
        Activity deviceSite = follow(archive, com.calratro.iot.maintenance.activity.home.device.InstallPositionActivity.class);
        assertEquals("1号楼一层消防控制室", text(deviceSite.getWindow().getDecorView(), R.id.tvInstallationSite));
        // The fourth route tab, index 3, is the bus tab.
        assertEquals("公交", ((TextView) ((SmartTabLayout) deviceSite.findViewById(R.id.tabLayout)).getTabAt(3)).getText().toString());
    }
}
