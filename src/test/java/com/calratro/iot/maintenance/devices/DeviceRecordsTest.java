/*
 * Drives the app under Robolectric from the main screen to one seeded pump's archive grid and
 * checks that each tile opens the matching screen showing that pump's data. DeviceScreens does the
 * navigation: openPumpArchive logs in and walks to the grid, openTile taps a tile and builds the
 * activity it started, and awaitShown polls until a text appears. The second test edits a stored
 * task record in the test backend before the archive is opened, so the upkeep list loads the
 * edited values. It then reads each record's people through the private people helper.
 * AppTestSupport.settle runs after every test.
 */
package com.calratro.iot.maintenance.devices;

import static com.calratro.iot.maintenance.devices.DeviceScreens.awaitShown;
import static com.calratro.iot.maintenance.devices.DeviceScreens.openTile;
import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.BasicInfoActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceArchivesGridActivity;
import com.calratro.iot.maintenance.activity.home.device.InstallPositionActivity;
import com.calratro.iot.maintenance.activity.home.device.MainPartsListActivity;
import com.calratro.iot.maintenance.activity.home.device.NewAlarmRecordActivity;
import com.calratro.iot.maintenance.activity.home.device.UpkeepRecordActivity;
import com.calratro.iot.maintenance.activity.home.repair.PersonnelActivity;
import com.calratro.iot.maintenance.activity.home.repair.RepairHistoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** From a device's archive: basic info, main parts, upkeep/detection/patrol/check records, alarms, repairs, position. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRecordsTest {

    @After
    public void settle() throws Exception {
        // Called after every test, pass or fail, so AppTestSupport's settling step always ends a
        // test before the next one starts.
        AppTestSupport.settle();
    }

    @Test
    public void eachTileOfTheArchiveShowsTheDevicesOwnRecords() throws Exception {
        DeviceArchivesGridActivity archive = DeviceScreens.openPumpArchive();

        BasicInfoActivity info = openTile(archive, "基本信息", BasicInfoActivity.class);
        // The fields are read only after the content view turns visible, so the assertions see the
        // loaded record and not what the layout held before loading.
        AppTestSupport.await(() -> info.findViewById(R.id.viewContent).getVisibility() == View.VISIBLE);
        assertEquals("1号消防水泵", text(info.getWindow().getDecorView(), R.id.tvName));
        assertEquals("XBD8/30", text(info.getWindow().getDecorView(), R.id.tvModelNum));

        // Every tile is opened from the same archive instance in turn. Four tiles all open
        // UpkeepRecordActivity, so the text each list must show is what tells them apart.
        awaitShown(openTile(archive, "主要部件", MainPartsListActivity.class), "机械密封");
        awaitShown(openTile(archive, "保养记录", UpkeepRecordActivity.class), "发起时间：");
        awaitShown(openTile(archive, "检测记录", UpkeepRecordActivity.class), "水泵年度性能检测");
        awaitShown(openTile(archive, "巡查记录", UpkeepRecordActivity.class), "运行正常");
        awaitShown(openTile(archive, "检查记录", UpkeepRecordActivity.class), "季度检查无异常");
        awaitShown(openTile(archive, "报警记录", NewAlarmRecordActivity.class), "水泵电机过载");
        awaitShown(openTile(archive, "维修记录", RepairHistoryActivity.class), "李班长");

        // The position tile's screen is never built: only the activity it asks for is checked.
        DeviceScreens.tap(archive, "安装位置");
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume what
        // getNextStartedActivity takes on the next line.
        AppTestSupport.await(() -> shadowOf(archive).peekNextStartedActivity() != null);
        Intent position = shadowOf(archive).getNextStartedActivity();
        assertEquals(InstallPositionActivity.class.getName(), position.getComponent().getClassName());
    }

    /** 查看详情 of that record of the list: the names of the people shown. */
    private static List<String> people(UpkeepRecordActivity records, RecyclerView list, int row) {
        // The row index is a child index of the RecyclerView, so it matches an adapter position
        // only while the list is unscrolled. Names are collected from the laid-out personnel rows
        // in screen order, once at least one row exists.
        list.getChildAt(row).findViewById(R.id.llDetil).performClick();
        RecyclerView people = AppTestSupport.follow(records, PersonnelActivity.class).findViewById(R.id.recyclerview);
        AppTestSupport.await(() -> people.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < people.getChildCount(); i++) {
            names.add(text(people.getChildAt(i), R.id.tvName));
        }
        return names;
    }

    @Test
    public void anUpkeepRecordsDetailShowsThePeopleOfItsTask() throws Exception {
        // the February upkeep's task: assigned to 王经理 (user 3), recorded by 李班长
        AppTestSupport.backend().store().record("/work_message_reminder", 9502).fluentPut("assignorId", 3).put("maintenanceUserName", "李班长");
        // The stored record is changed before the archive opens, so both the upkeep list and its
        // personnel screen load the edited values.
        DeviceArchivesGridActivity archive = DeviceScreens.openPumpArchive();
        UpkeepRecordActivity records = openTile(archive, "保养记录", UpkeepRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerview);
        // This pump must have exactly two upkeep records; the row indexing below depends on it.
        AppTestSupport.await(() -> list.getChildCount() == 2);
        // Row order is not relied on. The row whose remark is the finished monthly-upkeep text is
        // taken as the February record, index 0 or 1, and 1 - february picks the other row (0
        // gives 1, 1 gives 0).
        int february = "水泵月度保养已完成".equals(text(list.getChildAt(0), R.id.tvRemark2)) ? 0 : 1;
        assertEquals(Arrays.asList("王经理", "李班长"), people(records, list, february));
        assertEquals(Arrays.asList("张维修"), people(records, list, 1 - february)); // 9001: assigned to and recorded by 张维修
    }
}
