package com.calratro.iot.maintenance.thermal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /** The RGBA frame the screen's renderer holds for its next draw. */
    private static byte[] drawnFrame(InfraredPatrolActivity screen) throws Exception {
        Field renderer = InfraredPatrolActivity.class.getDeclaredField("renderer");
        renderer.setAccessible(true);
        Object target = renderer.get(screen);
        Field frame = target.getClass().getDeclaredField("pendingFrame");
        frame.setAccessible(true);
        return (byte[]) frame.get(target);
    }

    private static int rgba(byte[] frame, int x, int y) {
        int at = (y * ThermalCameraDevice.WIDTH + x) * 4;
        return (frame[at] & 0xFF) << 24 | (frame[at + 1] & 0xFF) << 16 | (frame[at + 2] & 0xFF) << 8 | (frame[at + 3] & 0xFF);
    }

    @Test
    public void patrolInputOpensTheLiveThermalImageAndGetsTheTemperatureBack() throws Exception {
        camera = ThermalCameraDevice.start(ThermalCameraDevice.PORT);
        AppTestSupport.loginAs("repair01", "Repair@123");
        new PreferUtil().saveString("thermal_camera_host", "127.0.0.1");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BlePatrolInputActivity.class)
                .putExtra("extra_deviceid", "7001");
        BlePatrolInputActivity input = Robolectric.buildActivity(BlePatrolInputActivity.class, start).setup().get();

        input.findViewById(R.id.tvInfrared).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(input).getNextStartedActivityForResult();
        ActivityController<InfraredPatrolActivity> thermal =
                Robolectric.buildActivity(InfraredPatrolActivity.class, opened.intent).setup();
        Toolbar toolbar = thermal.get().findViewById(R.id.toolbar);
        AppTestSupport.await(() -> toolbar.getSubtitle() != null);
        // the spot's centre: raw 0x1FFF, offset 8000, scale 20, base 30 -> (191 / 20 + 30) degrees
        assertEquals("中心 39.5℃", toolbar.getSubtitle().toString());
        byte[] frame = drawnFrame(thermal.get());
        assertEquals(0xFFFFFFFF, rgba(frame, 192, 144));
        assertEquals(0x000000FF, rgba(frame, 0, 287));
        assertEquals(0x666666FF, rgba(frame, 192 + 90, 144));

        thermal.pause();
        AppTestSupport.await(() -> !camera.streaming());
        thermal.get().finish();
        ShadowActivity result = shadowOf(thermal.get());
        shadowOf(input).receiveResult(opened.intent, result.getResultCode(), result.getResultIntent());
        thermal.stop().destroy();
        assertEquals("红外检测 中心 39.5℃", ((EditText) input.findViewById(R.id.etRemark)).getText().toString());
    }
}
