/*
 * Checks a device's documents list under Robolectric. After granting the storage permissions, the
 * test opens the pump's 设备资料 tile and expects three documents. A first tap on the PDF shows a
 * start toast and begins a download, whose progress is polled through the row's DeviceDocsVO until
 * it reaches 100. The saved file must start with the PDF header, and a second tap must start
 * MuPDFActivity with the file's path as its data. The image row opens PicMultiTouchActivity, and
 * the text row opens WebviewActivity with the file's address under key_url. The second test gives
 * the document a name with no suffix. It checks that a fresh list still finds the file saved as
 * name plus suffix and opens it directly.
 */
package com.calratro.iot.maintenance.devices;

import static com.calratro.iot.maintenance.devices.DeviceScreens.awaitShown;
import static com.calratro.iot.maintenance.devices.DeviceScreens.follow;
import static com.calratro.iot.maintenance.devices.DeviceScreens.openTile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.artifex.mupdflib.MuPDFActivity;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.DeviceArchivesGridActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceDocActivity;
import com.calratro.iot.maintenance.activity.home.device.PicMultiTouchActivity;
import com.calratro.iot.maintenance.activity.home.device.WebviewActivity;
import com.calratro.iot.maintenance.vo.DeviceDocsVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A device's documents (设备资料): a PDF is downloaded as a PDF and opened; an image and a text file are shown from their address. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDocsTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void downloadsAndOpensThePdfAndShowsTheImageAndTheText() throws Exception {
        // Both storage permissions are held before any screen opens, so no permission request
        // stands between the tap and the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceArchivesGridActivity archive = DeviceScreens.openPumpArchive();
        DeviceDocActivity docs = openTile(archive, "设备资料", DeviceDocActivity.class);
        ListView list = docs.findViewById(R.id.listView);
        // Three rows must be laid out before rows 0 to 2 are tapped. The wait on the third file's
        // name then makes sure they are bound.
        AppTestSupport.await(() -> list.getChildCount() == 3);
        awaitShown(docs, "保养要点.txt");

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("开始下载，请稍候...", AppTestSupport.lastToast());
        // The row's own DeviceDocsVO carries the progress, and 100 or more counts as finished.
        AppTestSupport.await(() -> ((DeviceDocsVO) list.getItemAtPosition(0)).getFinished() >= 100);
        File saved = findSaved(docs, "水泵使用说明书.pdf");
        // ISO-8859-1 maps each byte to one char, so the first five chars are exactly the file's
        // first five bytes, which must be %PDF-.
        assertEquals("%PDF-", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1).substring(0, 5));
        // The same row tapped again, now downloaded, opens the file instead of downloading it
        // again.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(docs).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), open.getComponent().getClassName());
        // The data is the absolute path string itself, which the check compares against the saved
        // file's path.
        assertEquals(saved.getAbsolutePath(), open.getData().toString());

        list.performItemClick(list.getChildAt(1), 1, 1);
        // follow only succeeds if the image viewer was the next screen started.
        follow(docs, PicMultiTouchActivity.class);
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent text = shadowOf(docs).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("http://files.example/files/pump-upkeep.txt", text.getStringExtra("key_url"));
    }

    @Test
    public void aDownloadedDocumentNamedWithoutItsSuffixOpensWhenTheListIsOpenedAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Store record 9901 has its name set with no .pdf, but the expected saved file below still
        // ends in .pdf.
        AppTestSupport.backend().store().record("/service/device_docs", 9901).put("name", "水泵使用说明书");
        DeviceArchivesGridActivity archive = DeviceScreens.openPumpArchive();
        DeviceDocActivity docs = openTile(archive, "设备资料", DeviceDocActivity.class);
        ListView list = docs.findViewById(R.id.listView);
        AppTestSupport.await(() -> list.getChildCount() == 3);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppTestSupport.await(() -> ((DeviceDocsVO) list.getItemAtPosition(0)).getFinished() >= 100);

        // saved as name + suffix; listed again, it counts as downloaded and opens from there
        DeviceDocActivity again = openTile(archive, "设备资料", DeviceDocActivity.class);
        ListView listAgain = again.findViewById(R.id.listView);
        AppTestSupport.await(() -> listAgain.getChildCount() == 3);
        listAgain.performItemClick(listAgain.getChildAt(0), 0, 0);
        Intent open = shadowOf(again).getNextStartedActivity();
        // A single tap must start the viewer on the file the first screen saved.
        assertEquals(findSaved(again, "水泵使用说明书.pdf").getAbsolutePath(), open.getData().toString());
    }

    /** The downloaded file, once it is whole (the download writes a .temp first). */
    private static File findSaved(DeviceDocActivity docs, String name) {
        File file = new File(com.calratro.iot.maintenance.util.NetworkUtils.getDownloadDir(docs), name);
        // Null when the file is absent, which makes the caller's toPath or getAbsolutePath throw
        // and fail the test. Callers only ask once progress has reached 100.
        return file.exists() ? file : null;
    }
}
