/*
 * Checks that opening the camera list leaves an EZVIZ access token and its expiry in the
 * preferences, and that starting the main screen again keeps the same token. It also checks that
 * the EZVIZ camera row then plays live. It reuses CameraPlayTest.openCameraList, and reads both
 * tokens through the same list activity's preferences, so the second read sees what the restart
 * stored.
 */
package com.calratro.iot.maintenance.mapsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.video.VideoActivity;
import com.calratro.iot.maintenance.activity.monitor.EZRealPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera cloud's access token fetched at the first start and reused at the next; an EZVIZ camera plays. */
@RunWith(RobolectricTestRunner.class)
public class EzvizTest {

    /**
     * JUnit runs this after every test, even a failing one, and hands the clean-up to
     * AppTestSupport.settle.
     */
    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void theTokenIsFetchedThenReusedAndAnEzopenCameraPlays() throws Exception {
        VideoActivity list = CameraPlayTest.openCameraList();
        // The expiry is stored as a string of epoch milliseconds, parsed and compared with the
        // clock. The token must start with at.
        String token = list.getPreferences().getString("accessToken");
        long expires = Long.parseLong(list.getPreferences().getString("expireTime"));
        assertTrue(token.startsWith("at.") && expires > System.currentTimeMillis());

        // the next start finds a token that is still good: the cloud's device list answers and the token is kept
        Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settling lets the second start finish its work. No network-error toast and an unchanged
        // token show the stored token was used as it was.
        AppTestSupport.settle();
        assertNotEquals("网络不可用，请检查网络设置", AppTestSupport.lastToast());
        assertEquals(token, list.getPreferences().getString("accessToken"));

        RecyclerView rows = list.findViewById(R.id.recyclerview);
        CameraPlayTest.row(rows, "消防控制室萤石摄像头").findViewById(R.id.itemView).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The camera's address reaches the player as the EXTRA_RTSP_URL extra.
        assertEquals("ezopen://open.ys7.com/E71234567/1.live", next.getStringExtra(EZRealPlayActivity.EXTRA_RTSP_URL));
        EZRealPlayActivity play = Robolectric.buildActivity(EZRealPlayActivity.class, next).setup().get();
        // The play state is set asynchronously. Opened from the list, the title is 实时视频, not the
        // 告警视频 an alarm gives.
        AppTestSupport.await(() -> "正在播放".equals(((TextView) play.findViewById(R.id.tvPlayState)).getText().toString()));
        assertEquals("实时视频", play.getTitle().toString());
    }
}
