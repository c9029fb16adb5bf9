/*
 * Opens the manager's camera list from the Home map and plays the HLS camera. It then posts an
 * on-duty check from the play screen and reads it back in the inspection records. It also holds
 * the package's shared helpers: page finds a fragment's view under MainActivity's tabs, row finds
 * a list row by name, and openCameraList returns only once the list shows its rows. Callers can
 * therefore pick a row at once.
 */
package com.calratro.iot.maintenance.mapsvideo;

import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.device.InspectRecordsActivity;
import com.calratro.iot.maintenance.activity.home.monitor.PorotectionShiPinInfoActivity;
import com.calratro.iot.maintenance.activity.home.video.VideoActivity;
import com.calratro.iot.maintenance.fragment.MapIndexFragment;
import com.calratro.iot.user.gsyvideoplayer.video.SampleVideo;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Home map's camera list, an HLS camera played, the on-duty check posted from the play screen and listed. */
@RunWith(RobolectricTestRunner.class)
public class CameraPlayTest {

    /**
     * JUnit runs this after every test, even a failing one, and hands the clean-up to
     * AppTestSupport.settle.
     */
    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /**
     * Walks each top-level fragment of MainActivity and then its child fragments, returning the
     * view of the first child of the requested type. It returns null when no such child exists or
     * its view isn't created yet.
     */
    static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child.getView();
                }
            }
        }
        return null;
    }

    /** The row that shows the camera's name. */
    static View row(RecyclerView rows, String name) {
        // Matches tvName exactly. A missing name fails the test with that name instead of
        // returning null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(text(rows.getChildAt(i), R.id.tvName))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The manager's Home map, its more panel opened, the 视频 tile pressed: the camera list with its rows. */
    static VideoActivity openCameraList() throws Exception {
        // The org-name wait keeps the more panel from opening before the map has loaded its data.
        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        View map = page(main, MapIndexFragment.class);
        AppTestSupport.await(() -> "滨江花园小区".equals(text(map, R.id.tvOrgName)));
        map.findViewById(R.id.ivOpen).performClick();
        map.findViewById(R.id.llShiPin).performClick();
        VideoActivity list = Robolectric.buildActivity(VideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Exactly two rows are expected, the 1号门 HLS camera and the EZVIZ camera of the fire
        // control room.
        AppTestSupport.await(() -> rows.getChildCount() == 2);
        return list;
    }

    @Test
    public void anHlsCameraPlaysAndTheOnDutyCheckShowsInTheRecords() throws Exception {
        VideoActivity list = openCameraList();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // The row's itemView starts the play screen. The intent's target is checked before the
        // activity is built from it.
        row(rows, "1号门摄像头").findViewById(R.id.itemView).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PorotectionShiPinInfoActivity.class.getName(), next.getComponent().getClassName());

        PorotectionShiPinInfoActivity play = Robolectric.buildActivity(PorotectionShiPinInfoActivity.class, next).setup().get();
        SampleVideo player = play.findViewById(R.id.video_player);
        // Playback has already started after setup, with no start click.
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        View inService = play.findViewById(R.id.btnInService);
        assertTrue(inService.isShown());
        assertEquals("在岗", ((TextView) inService).getText().toString());
        // Posting the check is asynchronous, and on success the play screen finishes and toasts.
        // Waiting on isFinishing orders the toast assert after the post.
        inService.performClick();
        AppTestSupport.await(() -> play.isFinishing());
        assertEquals("提交成功！", AppTestSupport.lastToast());

        // the play screen's menu lists the checks
        row(rows, "1号门摄像头").findViewById(R.id.itemView).performClick();
        PorotectionShiPinInfoActivity again = AppTestSupport.follow(list, PorotectionShiPinInfoActivity.class);
        shadowOf(again).clickMenuItem(R.id.action_inspect_records);
        InspectRecordsActivity records = AppTestSupport.follow(again, InspectRecordsActivity.class);
        ListView checks = records.findViewById(R.id.listView);
        // Two records are expected. Position 0, rendered directly through the adapter, is the
        // check just posted, so its user, result and department are the manager's.
        AppTestSupport.await(() -> checks.getAdapter() != null && checks.getAdapter().getCount() == 2);
        View newest = checks.getAdapter().getView(0, null, checks);
        assertEquals("王经理", text(newest, R.id.tvUserName));
        assertEquals("在岗", text(newest, R.id.tvResult));
        assertEquals("示例运维公司", text(newest, R.id.tvDepName));
    }
}
