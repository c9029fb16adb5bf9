/*
 * Robolectric test of the infrared patrol round trip. It starts ThermalCameraDevice on its fixed
 * port and points the app at it through the thermal_camera_host preference. It then opens
 * InfraredPatrolActivity from the patrol input screen and reads the renderer's pending frame by
 * reflection. The thermal screen's result is handed back by hand to the input screen, whose remark
 * field must then hold the centre temperature. The @After method closes the camera and settles,
 * whether or not the test passed.
 */
package com.calratro.iot.maintenance.thermal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.android.third.util.PreferUtil;
import com.calratro.iot.backend.ThermalCameraDevice;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.plan.BlePatrolInputActivity;
import com.calratro.iot.maintenance.activity.home.plan.InfraredPatrolActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/** The infrared patrol: from the patrol input screen to the live image of the camera stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class InfraredPatrolTest {

    private ThermalCameraDevice camera;

    @After
    public void settle() throws Exception {
        if (camera != null) {
            camera.close();
        }
        AppTestSupport.settle();
    }

    /**
     * Looks only in the owner's own class. An inherited field is not found, and getDeclaredField
     * then throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The RGBA frame the screen's renderer holds for its next draw. */
    private static byte[] drawnFrame(InfraredPatrolActivity screen) throws Exception {
        // Ties the test to the field names renderer and pendingFrame. Renaming either breaks it
        // with NoSuchFieldException.
        return (byte[]) field(field(screen, "renderer"), "pendingFrame");
    }

    private static int rgba(byte[] frame, int x, int y) {
        // Frames are row-major with four bytes per pixel. Pixel (1, 2), for example, starts at
        // byte (2 * WIDTH + 1) * 4.
        int at = (y * ThermalCameraDevice.WIDTH + x) * 4;
        // Packs R, G, B and A into one int, with R in the top byte. The & 0xFF stops a byte such
        // as -1 from sign-extending over the higher bytes, so full white reads 0xFFFFFFFF.
        return (frame[at] & 0xFF) << 24 | (frame[at + 1] & 0xFF) << 16 | (frame[at + 2] & 0xFF) << 8 | (frame[at + 3] & 0xFF);
    }

    @Test
    public void patrolInputOpensTheLiveThermalImageAndGetsTheTemperatureBack() throws Exception {
        camera = ThermalCameraDevice.start(ThermalCameraDevice.PORT);
        AppTestSupport.loginAs("repair01", "Repair@123");
        // Points the app's thermal camera host at loopback, where the camera was started above.
        new PreferUtil().saveString("thermal_camera_host", "127.0.0.1");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BlePatrolInputActivity.class)
                .putExtra("extra_deviceid", "7001");
        BlePatrolInputActivity input = Robolectric.buildActivity(BlePatrolInputActivity.class, start).setup().get();

        // twice, as for the next device of the patrol: leaving the screen frees its UDP port for the next one
        for (int opening = 0; opening < 2; opening++) {
            ((EditText) input.findViewById(R.id.etRemark)).setText("");
            // The remark was cleared just before this, so the final assertion sees only the text
            // this round's result wrote.
            input.findViewById(R.id.tvInfrared).performClick();
            // Robolectric does not start the next activity by itself. This pops the intent the
            // click asked for, and that intent is used to build the thermal screen.
            ShadowActivity.IntentForResult opened = shadowOf(input).getNextStartedActivityForResult();
            ActivityController<InfraredPatrolActivity> thermal =
                    Robolectric.buildActivity(InfraredPatrolActivity.class, opened.intent).setup();
            InfraredPatrolActivity screen = thermal.get();
            Toolbar toolbar = screen.findViewById(R.id.toolbar);
            // the spot's centre: raw 0x1FFF, offset 8000, scale 20, base 30 -> (191 / 20 + 30) degrees; the first frames
            // may come in part (the app drops a datagram that arrives while the one before is unread), so until its centre comes
            AppTestSupport.await(() -> toolbar.getSubtitle() != null && "中心 39.5℃".equals(toolbar.getSubtitle().toString()));
            byte[] frame = drawnFrame(screen);
            // The spot centre comes out white, while the bottom-left corner, far from the spot, is
            // black with full alpha.
            assertEquals(0xFFFFFFFF, rgba(frame, 192, 144));
            assertEquals(0x000000FF, rgba(frame, 0, 287));
            // 30 pixels out: 255 - 30 * 255 / 150 = 204, the palette file's grey 204 (its bytes are unsigned)
            assertEquals(0xCCCCCCFF, rgba(frame, 192 + 30, 144));

            thermal.pause();
            // Pausing must stop the stream. Waiting until streaming() turns false proves this
            // before the next opening asks for frames again.
            AppTestSupport.await(() -> !camera.streaming());
            screen.finish();
            ShadowActivity result = shadowOf(screen);
            // receiveResult hands the finished screen's result code and intent to the input
            // screen, since Robolectric does not deliver results on its own.
            shadowOf(input).receiveResult(opened.intent, result.getResultCode(), result.getResultIntent());
            // Ends the activity's lifecycle so that the second opening starts from a fresh screen.
            thermal.stop().destroy();
            // The remark is a prefix plus the same subtitle awaited above, and must match in both
            // openings.
            assertEquals("红外检测 中心 39.5℃", ((EditText) input.findViewById(R.id.etRemark)).getText().toString());
        }
    }
}
