/*
 * Drives the app through Robolectric to check three ways of reaching video in one test: an alarm's
 * video in the message centre, a room's camera banner reached from the Home map, and the camera
 * category of a repairman's Monitor tab. Each step finds views by id and clicks them. It then
 * builds the next screen with Robolectric.buildActivity from the intent the click queued, so
 * screens are built in the order a user reaches them. AppTestSupport.await polls until
 * asynchronous loads have filled lists. The first two steps share the manager's MainActivity, and
 * the third opens its own main screen with the repairman's credentials.
 */
package com.calratro.iot.maintenance.mapsvideo;

import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.device.GSYVideoMonitorActivity;
import com.calratro.iot.maintenance.activity.home.monitor.MonitorActivity;
import com.calratro.iot.maintenance.activity.home.monitor.PorotectionShiPinInfoActivity;
import com.calratro.iot.maintenance.activity.home.monitor.RunningEnvironmentActivity;
import com.calratro.iot.maintenance.activity.monitor.EZRealPlayActivity;
import com.calratro.iot.maintenance.fragment.MapIndexFragment;
import com.calratro.iot.maintenance.fragment.MonitorFragment;
import com.calratro.iot.maintenance.msg.MsgActivity;
import com.calratro.iot.maintenance.msg.center.MessageFragment;
import com.calratro.iot.user.gsyvideoplayer.video.SampleVideo;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** An alarm's video in the message centre, a room's camera banner, the Monitor tab's camera category. */
@RunWith(RobolectricTestRunner.class)
public class AlarmVideoTest {

    /**
     * JUnit runs this after every test, even a failing one, and hands the clean-up to
     * AppTestSupport.settle.
     */
    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /**
     * The steps run in this order, and the first two reuse one MainActivity, so the room step
     * starts from whatever the message-centre step left on it.
     */
    @Test
    public void alarmVideoRoomBannerAndCameraCategoryPlay() throws Exception {
        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        anAlarmsVideoPlaysInlineAndFullScreen(main);
        aRoomsCameraBannerOpensItsCamera(main);
        theMonitorTabsCameraCategoryListsTheCameras();
    }

    /** Message centre: 预警's first alarm shows its EZVIZ camera live in the row, then full screen; 告警's HLS video likewise. */
    private void anAlarmsVideoPlaysInlineAndFullScreen(MainActivity main) throws Exception {
        // Selecting the menu item only queues an intent on the shadow. MsgActivity is then built
        // from that queued intent, so it must be read before another start is queued.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_message_center));
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView heads = msg.findViewById(R.id.recyTabHead);
        // A one-element array lets the await lambda store the list it finds, because a local
        // variable can't be assigned inside a lambda.
        RecyclerView[] rows = new RecyclerView[1];
        // Waits for more than one category head and a MessageFragment with a created view. The
        // assignment inside the condition captures the RecyclerView only once it exists.
        AppTestSupport.await(() -> heads.getChildCount() > 1 && (rows[0] = messages(msg)) != null);
        AppTestSupport.drain(); // the message counts are in: the category the user picks stays picked
        // Head index 1 is picked, and the wait below expects its first row to be the 2号变压器 alarm,
        // whose video opens in EZRealPlayActivity.
        heads.getChildAt(1).findViewById(R.id.rlItem).performClick();
        // The wait checks the device name of row 0, not just a non-empty list, because rows still
        // showing the previous category would also pass a count check.
        AppTestSupport.await(() -> rows[0].getChildCount() > 0 && "2号变压器".equals(text(rows[0].getChildAt(0), R.id.tvDevice)));
        AppTestSupport.drain();
        View alarm = rows[0].getChildAt(0);
        // After the play icon is pressed and pending work drained, the row's loading overlay must
        // be INVISIBLE.
        alarm.findViewById(R.id.realplay_play_iv).performClick();
        AppTestSupport.drain();
        assertEquals(View.INVISIBLE, alarm.findViewById(R.id.realplay_loading_rl).getVisibility());
        // The full-screen button starts EZRealPlayActivity from MsgActivity, so the intent is
        // taken from msg's shadow, not main's.
        alarm.findViewById(R.id.fullscreen_button).performClick();
        EZRealPlayActivity ez = Robolectric.buildActivity(EZRealPlayActivity.class, shadowOf(msg).getNextStartedActivity()).setup().get();
        // The play-state text arrives asynchronously, hence await instead of a direct assert. The
        // title 告警视频 marks the screen as opened from an alarm.
        AppTestSupport.await(() -> "正在播放".equals(text(ez, R.id.tvPlayState)));
        assertEquals("告警视频", ez.getTitle().toString());

        // Back to head index 0, whose first row must be 1号低压柜, the alarm with the inline HLS
        // player.
        heads.getChildAt(0).findViewById(R.id.rlItem).performClick();
        AppTestSupport.await(() -> rows[0].getChildCount() > 0 && "1号低压柜".equals(text(rows[0].getChildAt(0), R.id.tvDevice)));
        // the first alarm of a list opens its video by itself
        SampleVideo[] shown = new SampleVideo[1];
        // Polls every attached row, since the player is added to a row's frame after the list
        // shows.
        AppTestSupport.await(() -> (shown[0] = inlinePlayer(rows[0])) != null);
        SampleVideo inline = shown[0];
        // The inline player starts in CURRENT_STATE_NORMAL, and one start click moves it to
        // PLAYING.
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, inline.getCurrentState());
        inline.getStartButton().performClick();
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, inline.getCurrentState());
        inline.getFullscreenButton().performClick();
        // The full-screen player is built from msg's queued intent and must already be PLAYING
        // without a click.
        GSYVideoMonitorActivity full = Robolectric.buildActivity(GSYVideoMonitorActivity.class, shadowOf(msg).getNextStartedActivity()).setup().get();
        SampleVideo player = full.findViewById(R.id.video_player);
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        // an alarm's video is watched, not checked: no on-duty buttons
        assertFalse(full.findViewById(R.id.btnInService).isShown());
        // The up button only answers with a toast here, read through AppTestSupport.lastToast.
        full.findViewById(R.id.ibtnUp).performClick();
        assertEquals("暂未开通！", AppTestSupport.lastToast());
        // The start button toggles, so pressing it on a PLAYING player pauses it.
        player.getStartButton().performClick();
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
    }

    /** The video player a message row shows inline, if one does. */
    private static SampleVideo inlinePlayer(RecyclerView rows) {
        // Scans rows in child order and returns the first whose frameLayout has a SampleVideo as
        // its first child. Rows without the frame, or with an empty one, are skipped. Null means
        // no player yet, which keeps await polling.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup frame = rows.getChildAt(i).findViewById(R.id.frameLayout);
            if (frame != null && frame.getChildCount() > 0 && frame.getChildAt(0) instanceof SampleVideo) {
                return (SampleVideo) frame.getChildAt(0);
            }
        }
        return null;
    }

    /**
     * Returns the list of the first MessageFragment whose view is created, or null while none is,
     * so callers can poll with it.
     */
    private static RecyclerView messages(MsgActivity msg) {
        for (Fragment f : msg.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        return null;
    }

    /** Home map -> 实时监测 -> 环境监测 -> a room: its camera banner opens the camera's player. */
    private void aRoomsCameraBannerOpensItsCamera(MainActivity main) throws Exception {
        // page() looks through the child fragments of each main tab. The org-name wait makes sure
        // the map's data is in before the more panel is opened.
        View map = CameraPlayTest.page(main, MapIndexFragment.class);
        AppTestSupport.await(() -> "滨江花园小区".equals(text(map, R.id.tvOrgName)));
        map.findViewById(R.id.ivOpen).performClick();
        map.findViewById(R.id.llShiShiJianCe).performClick();
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((ViewPager) monitor.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 of the monitor pager holds the room list, found by the fragment's simple class
        // name among visible fragments. The wait needs more than one room, so both seeded rooms
        // are present before one is chosen.
        RecyclerView[] rooms = new RecyclerView[1];
        AppTestSupport.await(() -> {
            for (Fragment f : monitor.getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && f.getView() != null && f.getClass().getSimpleName().equals("SwitchRoomFragment")) {
                    rooms[0] = f.getView().findViewById(R.id.recyclerview);
                }
            }
            return rooms[0] != null && rooms[0].getChildCount() > 1;
        });
        // the project's rooms: 1号配电房 has the camera (2号配电房, seeded by the devices and monitor parts, has none)
        View withCamera = null;
        // Keeps the last row named 1号配电房. If none matches, withCamera stays null and the click
        // below throws.
        for (int i = 0; i < rooms[0].getChildCount(); i++) {
            if ("1号配电房".equals(text(rooms[0].getChildAt(i), R.id.tvName))) {
                withCamera = rooms[0].getChildAt(i);
            }
        }
        // The row's viewItem starts RunningEnvironmentActivity from MonitorActivity, so the intent
        // is read from monitor's shadow.
        withCamera.findViewById(R.id.viewItem).performClick();
        RunningEnvironmentActivity room = Robolectric.buildActivity(RunningEnvironmentActivity.class,
                shadowOf(monitor).getNextStartedActivity()).setup().get();
        View banner = room.findViewById(R.id.vp_camera_layout);
        TextView[] camera = new TextView[1];
        // The banner's camera views are filled in asynchronously, so the test waits until a
        // tvCameraName exists inside it.
        AppTestSupport.await(() -> (camera[0] = banner.findViewById(R.id.tvCameraName)) != null);
        assertEquals("1号配电房摄像头", camera[0].getText().toString());
        ((View) camera[0].getParent().getParent()).performClick();
        // The click goes to the name view's grandparent, the banner item that takes clicks. The
        // queued intent opens the player screen, whose SampleVideo must already be PLAYING.
        Intent next = shadowOf(room).getNextStartedActivity();
        PorotectionShiPinInfoActivity play = Robolectric.buildActivity(PorotectionShiPinInfoActivity.class, next).setup().get();
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, ((SampleVideo) play.findViewById(R.id.video_player)).getCurrentState());
    }

    /** A repairman's Monitor tab -> 视频监控: the company's cameras; an EZVIZ one plays. */
    private void theMonitorTabsCameraCategoryListsTheCameras() throws Exception {
        // A fresh main screen with the repairman's credentials; its Monitor tab is the
        // rbtnBusiness radio button.
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        main.findViewById(R.id.rbtnBusiness).performClick();
        MonitorFragment[] shown = new MonitorFragment[1];
        // Only a MonitorFragment that is visible counts, and the first one found is kept.
        AppTestSupport.await(() -> (shown[0] = (MonitorFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MonitorFragment && f.isVisible()).findFirst().orElse(null)) != null);
        ViewPager pager = shown[0].getView().findViewById(R.id.viewpager);
        // The camera category sits at pager index 18. Its title is checked before switching, so a
        // shifted category list fails here and not at a later wait.
        assertEquals("视频监控", pager.getAdapter().getPageTitle(18).toString());
        pager.setCurrentItem(18);
        GridView[] grid = new GridView[1];
        // Waits for the CameraMonitorFragment grid to show exactly two cameras.
        AppTestSupport.await(() -> (grid[0] = visibleGrid(shown[0])) != null && grid[0].getChildCount() == 2);
        // The grid's order isn't fixed, so the EZVIZ camera's index comes from its title: 0 if the
        // first cell matches, else 1, which the next assert confirms.
        int ez = "消防控制室萤石摄像头".equals(text(grid[0].getChildAt(0), R.id.tvMenuTitle)) ? 0 : 1;
        assertEquals("消防控制室萤石摄像头", text(grid[0].getChildAt(ez), R.id.tvMenuTitle));
        // performItemClick with the cell, its position and id 0 starts EZRealPlayActivity from
        // main.
        grid[0].performItemClick(grid[0].getChildAt(ez), ez, 0);
        EZRealPlayActivity play = Robolectric.buildActivity(EZRealPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppTestSupport.await(() -> "正在播放".equals(text(play, R.id.tvPlayState)));
        assertEquals("消防控制室萤石摄像头", text(play, R.id.tvCameraName));
    }

    /**
     * Returns the grid of the first CameraMonitorFragment child with a created view, or null so
     * await keeps polling. Unlike the room lookup, visibility isn't checked.
     */
    private static GridView visibleGrid(MonitorFragment monitor) {
        for (Fragment f : monitor.getChildFragmentManager().getFragments()) {
            if (f.getView() != null && f.getClass().getSimpleName().equals("CameraMonitorFragment")) {
                return f.getView().findViewById(R.id.gridView);
            }
        }
        return null;
    }
}
