/*
 * Runs a fault report started from an NFC patrol from start to finish. The inspect screen opens as
 * if a pump's card had been tapped, and the repair button leads to the report screen. A remark and
 * two album photos are filled in on their sub-screens, each handed back through returnResult, and
 * then the report is submitted. The test then reads the newest stored /device_repair record from
 * the test backend and fetches each photo URL through HttpClientUtil. Each fetch must return
 * exactly the bytes that were written for that photo.
 */
package com.calratro.iot.maintenance.patrol;

import static com.calratro.iot.maintenance.patrol.PatrolScreens.returnResult;
import static com.calratro.iot.maintenance.AppTestSupport.follow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.NFCInspectActivity;
import com.calratro.iot.maintenance.activity.home.plan.CommRemarksActivity;
import com.calratro.iot.maintenance.activity.home.plan.CommTakePhotosActivity;
import com.calratro.iot.maintenance.activity.home.plan.DeviceFeedbackUploadActivity;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.Request;
import okhttp3.Response;

/** A fault report from a patrol: its photos are put into the bucket under the URLs the stored report names. */
@RunWith(RobolectricTestRunner.class)
public class FaultReportPhotosTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void thePhotosOfAPatrolFaultReportFetchBackFromTheReportsUrls() throws Exception {
        // The photos are files the app reads from storage, so both storage permissions are granted
        // up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PatrolScreens.phoneNfcOn();
        // Signs in before the screen is built, so the report goes out as this user.
        AppTestSupport.loginAs("repair01", "Repair@123");
        // Starting with a tag intent stands in for the system delivering a tag discovery; setting
        // the component makes buildActivity open the NFC inspect screen.
        NFCInspectActivity inspect = Robolectric.buildActivity(NFCInspectActivity.class, PatrolScreens.tagIntent(PatrolScreens.PUMP_CARD)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), NFCInspectActivity.class))).setup().get();
        PatrolScreens.dialogWith(R.id.btnRepair).findViewById(R.id.btnRepair).performClick();
        DeviceFeedbackUploadActivity report = follow(inspect, DeviceFeedbackUploadActivity.class);
        // The title shows that this is patrol fault feedback rather than another kind of report.
        assertEquals("巡查故障反馈", report.getTitle().toString());

        report.findViewById(R.id.llRemark).performClick();
        CommRemarksActivity remarks = follow(report, CommRemarksActivity.class);
        ((EditText) remarks.findViewById(R.id.etSuggest)).setText("泵体漏水");
        // Completing finishes the remarks screen, and returnResult then passes its result to the
        // report.
        shadowOf(remarks).clickMenuItem(R.id.action_complete);
        returnResult(report, remarks);

        report.findViewById(R.id.llPhotos).performClick();
        CommTakePhotosActivity photos = follow(report, CommTakePhotosActivity.class);
        GridView grid = photos.findViewById(R.id.gridView);
        // The bytes are kept so each uploaded file can be compared later.
        byte[][] taken = new byte[2][];
        for (int n = 0; n < 2; n++) {
            // Taps the last cell of the grid each round, working from the adapter's current count.
            grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.btnTakeAlbum).performClick();
            // The album pick is started for a result, and below it is answered with a file URI
            // instead of a real picker.
            Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "leak" + n + ".jpg");
            // The bytes differ with n, so each URL can be matched to its own photo.
            taken[n] = new byte[] {(byte) 0xff, (byte) 0xd8, (byte) n, 0x10, (byte) (0x80 + n)};
            Files.write(photo.toPath(), taken[n]);
            shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        shadowOf(photos).clickMenuItem(R.id.action_complete);
        // Hands the two picked photos back to the report.
        returnResult(report, photos);

        report.findViewById(R.id.tvSubmit).performClick();
        // A successful submit finishes the report, so the test waits for that before reading the
        // toast.
        AppTestSupport.await(report::isFinishing);
        assertEquals("反馈已提交", AppTestSupport.lastToast());

        // the stored report names the photos in the bucket; each URL gives back the bytes that were taken
        JSONArray reports = AppTestSupport.backend().store().records("/device_repair");
        // The last record is the newest report; its filePath joins the photo URLs with commas.
        String[] urls = reports.getJSONObject(reports.size() - 1).getString("filePath").split(",");
        assertEquals(2, urls.length);
        for (int n = 0; n < 2; n++) {
            // The URLs keep the order the photos were picked in, each ending with its file's name.
            assertEquals("http://oss-bucket.example/app/ownerDepApp/leak" + n + ".jpg", urls[n]);
            // try-with-resources closes the response after its body is read.
            try (Response fetched = HttpClientUtil.executeRequest(new Request.Builder().url(urls[n]).build())) {
                assertArrayEquals(taken[n], fetched.body().bytes());
            }
        }
    }
}
