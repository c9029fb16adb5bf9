/*
 * Robolectric tests of the warranty feedback flow. The first drives the photo screen on its own
 * and checks that removing a grid photo or leaving the screen keeps the picked files on disk. The
 * second starts from the Console and checks that submitting with no device is refused. It then
 * picks a project device in a dialog, adds a remark and eight photos through sub-screens whose
 * results returnResult hands back, and submits. Finally it finds the new report as the last row of
 * a freshly built repair-report list. Both tests grant the storage permissions before any photo is
 * added.
 */
package com.calratro.iot.maintenance.patrol;

import static com.calratro.iot.maintenance.patrol.PatrolScreens.returnResult;
import static com.calratro.iot.maintenance.AppTestSupport.follow;
import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.plan.CommRemarksActivity;
import com.calratro.iot.maintenance.activity.home.plan.CommTakePhotosActivity;
import com.calratro.iot.maintenance.activity.home.plan.DeviceFeedbackUploadActivity;
import com.calratro.iot.maintenance.activity.home.repair.WaitingRepairActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** 设备质保反馈: a device of the user's projects, a description and up to eight photos; the report joins the repair reports. */
@RunWith(RobolectricTestRunner.class)
public class WarrantyFeedbackTest {

    /**
     * Settles pending work after each test, the same shared step the other screen tests use.
     */
    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /** Hands the sub-screen's result back to the screen that started it for a result. */

    /** Adds one photo from the gallery through the grid's add tile. */
    private static void addPhoto(CommTakePhotosActivity photos, int n) throws Exception {
        // Each photo goes through the full path: add tile, album option, pick intent, then the
        // picked result.
        GridView grid = photos.findViewById(R.id.gridView);
        // The add tile is the grid's last cell, so it sits at count - 1. For the eighth photo, 7
        // photos plus the tile give count 8, and position 7 is still the tile.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // The add tile opens a popup window, and the album button is taken from the most recent
        // popup the application shows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnTakeAlbum).performClick();
        // The album button must have started a pick for a result; that same intent is used below
        // to deliver the photo to the right request.
        Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Names the file after n, so every photo is a distinct real file in the cache directory
        // that a test can check for afterwards.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site" + n + ".jpg");
        // The bytes differ by n, so no two photo files have the same content.
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) n});
        // Returns the file's URI as an OK result of the pick, as a gallery app would, and the
        // screen adds it to the grid.
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void galleryPhotosTakenOffTheGridOrLeftBehindStayOnThePhone() throws Exception {
        // Storage permissions are granted first, so the album path reaches the pick intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The photo screen is built on its own, with no caller waiting for its result.
        CommTakePhotosActivity photos = Robolectric.buildActivity(CommTakePhotosActivity.class).setup().get();
        addPhoto(photos, 1);
        addPhoto(photos, 2);
        GridView grid = photos.findViewById(R.id.gridView);
        // Two photos plus the add tile make three cells; the wait lets the grid lay them out
        // before a delete button is clicked.
        AppTestSupport.await(() -> grid.getChildCount() == 3);
        // Removes the first photo from the grid through its own delete button.
        grid.getChildAt(0).findViewById(R.id.lldelete).performClick();
        photos.onBackPressed();
        File gallery = RuntimeEnvironment.getApplication().getCacheDir();
        // Both files must still exist, including the one removed from the grid, after the screen
        // is left with back.
        assertTrue(new File(gallery, "site1.jpg").exists() && new File(gallery, "site2.jpg").exists());
    }

    @Test
    public void reportForAProjectDeviceWithPhotosShowsAmongRepairReports() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = PatrolScreens.console();
        main.findViewById(R.id.llWarranty).performClick();
        DeviceFeedbackUploadActivity report = follow(main, DeviceFeedbackUploadActivity.class);
        assertEquals("设备质保反馈", report.getTitle().toString());
        // Submitting before any device is chosen must be refused straight away with the device
        // toast.
        report.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请选择设备", AppTestSupport.lastToast());

        report.findViewById(R.id.llDevice).performClick();
        // The device picker is the shown dialog that holds a recyclerview.
        Dialog picker = PatrolScreens.dialogWith(R.id.recyclerview);
        RecyclerView devices = picker.findViewById(R.id.recyclerview);
        // the devices of the company (1001) and of its projects: three monitors of 1001, five power devices and two pumps of 滨江花园小区,
        // the control cabinet of 市第一人民医院
        AppTestSupport.await(() -> PatrolScreens.count(devices) == 11);
        // Adapter position 10 is the last of the eleven devices listed above, the second pump.
        View pump = PatrolScreens.rowAt(devices, 10);
        assertEquals("2号喷淋泵", text(pump, R.id.tvName));
        pump.findViewById(R.id.llItem).performClick();
        picker.findViewById(R.id.tvSure).performClick();
        // The chosen device, and later the remark and photo count, are shown on the report screen
        // and read from its decor view.
        View screen = report.getWindow().getDecorView();
        assertEquals("2号喷淋泵", text(screen, R.id.tvDeviceName));

        report.findViewById(R.id.llRemark).performClick();
        CommRemarksActivity remarks = follow(report, CommRemarksActivity.class);
        ((EditText) remarks.findViewById(R.id.etSuggest)).setText("机械密封渗水，质保期内");
        // Completing the remark screen sets its result; the next line hands that result back to
        // the report screen.
        shadowOf(remarks).clickMenuItem(R.id.action_complete);
        returnResult(report, remarks);
        assertEquals("机械密封渗水，质保期内", text(screen, R.id.tvRemark));

        report.findViewById(R.id.llPhotos).performClick();
        CommTakePhotosActivity photos = follow(report, CommTakePhotosActivity.class);
        GridView grid = photos.findViewById(R.id.gridView);
        // Adds photos one at a time up to eight, checking the grid size after each.
        for (int n = 1; n <= 8; n++) {
            addPhoto(photos, n);
            // Worked values: after photo 3 the adapter has 4 cells (3 photos plus the add tile).
            // After photo 8 it has 8, because the tile is no longer shown.
            assertEquals(n < 8 ? n + 1 : 8, grid.getAdapter().getCount()); // the add tile stays until the eighth photo
        }
        shadowOf(photos).clickMenuItem(R.id.action_complete);
        returnResult(report, photos);
        // The report screen shows the count of photos the photo screen returned.
        assertEquals("8 张", text(screen, R.id.tvPhotoCount));

        report.findViewById(R.id.tvSubmit).performClick();
        // The report screen finishes itself once the submission is accepted; only then is the
        // success toast read.
        AppTestSupport.await(report::isFinishing);
        assertEquals("反馈已提交", AppTestSupport.lastToast());

        // A newly built repair-report screen loads its list from the backend, so the report must
        // have been stored to appear there.
        WaitingRepairActivity reports = Robolectric.buildActivity(WaitingRepairActivity.class).setup().get();
        RecyclerView list = reports.findViewById(R.id.recyclerview);
        // More than one row means the list holds the seeded reports as well as the new one.
        AppTestSupport.await(() -> PatrolScreens.count(list) > 1);
        View row = PatrolScreens.rowAt(list, PatrolScreens.count(list) - 1); // the newest report comes last
        assertEquals("2号喷淋泵", text(row, R.id.tvDeviceName));
        assertEquals("机械密封渗水，质保期内", text(row, R.id.tvReportContent));
        // A new feedback report starts in the waiting-for-dispatch state.
        assertEquals("待派工", text(row, R.id.tvDataState));
        assertEquals("张维修", text(row, R.id.tvAssignorName)); // the reporter, as the seeded reports show theirs
        assertEquals("13800000001", text(row, R.id.tvAssignorPhone));
    }
}
