/*
 * Opens the pump's archive grid and checks it has eleven tiles, the last two being 设备资料 and 巡检记录.
 * It then waits for the safety-index text computed from the pump's open alarms. Opening the 巡检记录
 * tile must list four records. Tapping the content button of the first row, a record submitted as
 * normal, only shows a toast. Tapping the second row's button opens PatrolStandardValueActivity
 * with that record's values.
 */
package com.calratro.iot.maintenance.devices;

import static com.calratro.iot.maintenance.devices.DeviceScreens.awaitShown;
import static com.calratro.iot.maintenance.devices.DeviceScreens.follow;
import static com.calratro.iot.maintenance.devices.DeviceScreens.openTile;
import static com.calratro.iot.maintenance.devices.DeviceScreens.shows;
import static com.calratro.iot.maintenance.devices.DeviceScreens.tile;
import static com.calratro.iot.maintenance.devices.DeviceScreens.tileCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.DeviceArchivesGridActivity;
import com.calratro.iot.maintenance.activity.home.device.PatrolRecordActivity;
import com.calratro.iot.maintenance.activity.home.device.PatrolStandardValueActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A device's archive: all its tiles, the safety index counted from its open alarms, and its patrol records (巡检记录). */
@RunWith(RobolectricTestRunner.class)
public class DeviceArchiveTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void showsEveryTileTheSafetyIndexAndThePatrolRecordsWithTheirValues() throws Exception {
        DeviceArchivesGridActivity archive = DeviceScreens.openPumpArchive();
        // Tiles are indexed from 0, so with eleven tiles the two checked below, 9 and 10, are the
        // last.
        assertEquals(11, tileCount(archive));
        assertEquals("设备资料", tile(archive, 9));
        assertEquals("巡检记录", tile(archive, 10));
        // two alarms of the pump are open (state 1): 100 - 2 x 10
        awaitShown(archive, "1号消防水泵当前的CV指数为：80");

        PatrolRecordActivity records = openTile(archive, "巡检记录", PatrolRecordActivity.class);
        ListView list = records.findViewById(R.id.listView);
        // the pump's records: the devices and home seeds' three and the patrol seed's record 9311
        AppTestSupport.await(() -> list.getAdapter().getCount() == 4 && list.getChildCount() >= 2);
        // Waiting for this text makes sure the rows are bound with data, not just laid out, before
        // their buttons are tapped.
        awaitShown(records, "季度检查无异常");
        // a record submitted as normal has no values to show
        list.getChildAt(0).findViewById(R.id.btnContent).performClick();
        assertEquals("正常提交", AppTestSupport.lastToast());
        list.getChildAt(1).findViewById(R.id.btnContent).performClick();
        // follow only succeeds if the values screen was started, so a record that has values opens
        // a screen instead of a toast.
        PatrolStandardValueActivity values = follow(records, PatrolStandardValueActivity.class);
        awaitShown(values, "出口压力");
        // Only the opened record's own values are listed: an item missing from that record must
        // not appear.
        assertFalse(shows(values.getWindow().getDecorView(), "运行声音"));
    }
}
