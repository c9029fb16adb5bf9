/*
 * Checks the main screen after a real login against the backend: which tab shows first for each
 * role, the message centre menu item, that rebuilding the activity keeps one instance of each tab,
 * and that two back presses first warn and then exit. Each test logs in through AppTestSupport,
 * waits on the main looper with await, and the @After hook drains background requests and swaps
 * the EventBus so nothing reaches the next test. shownTab picks the first visible top-level
 * fragment, which the role tests and the rotation test both poll.
 */
package com.calratro.iot.maintenance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.fragment.ConsoleFragment;
import com.calratro.iot.maintenance.fragment.HomeTabFragment;
import com.calratro.iot.maintenance.fragment.MonitorFragment;
import com.calratro.iot.maintenance.msg.MsgActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;


/** The main screen: the first tab follows the user's role, the toolbar opens the message center, back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Only the activity's top-level fragment manager is searched. The loop gives the first visible
     * fragment, or null while no tab has been shown yet.
     */
    private static Fragment shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        // Null is normal right after setup, because the first tab is added by a fragment
        // transaction that runs on the main looper later. Callers poll through await rather than
        // assert at once.
        return null;
    }

    /**
     * Without this, requests started by this test's screens could finish during the next test and
     * post into its screens.
     */
    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void aRepairmanStartsOnTheConsoleWithoutStatisticsAndOpensTheMessageCenter() throws Exception {
        // The first tab is chosen from the role of the user that the login caches.
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        AppTestSupport.await(() -> shownTab(main) != null);
        assertTrue(shownTab(main) instanceof ConsoleFragment);
        // For this role the Console tab goes with the rbtnAnalysis radio button, and the
        // statistics button is hidden.
        assertTrue(((RadioButton) main.findViewById(R.id.rbtnAnalysis)).isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.rbtnStatistics).getVisibility());
        // The toolbar title is the logged-in user's company name, as the backend seed gives it.
        assertEquals("示例运维公司", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());

        // Robolectric only records the started intent, so the next started activity can be checked
        // without the message centre opening.
        shadowOf(main).clickMenuItem(R.id.action_message_center);
        assertEquals(MsgActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aManagerStartsOnTheHomeTabWithStatistics() throws Exception {
        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        AppTestSupport.await(() -> shownTab(main) != null);
        assertTrue(shownTab(main) instanceof HomeTabFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.rbtnIndex)).isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rbtnStatistics).getVisibility());
    }

    /** After the screen turns, each tab opened before is there once, and only the chosen one shows. */
    @Test
    public void afterTheScreenTurnsEachTabIsThereOnceAndTheChosenOneShowsAlone() throws Exception {
        // The activity is built by hand rather than through openMain, so that the controller is
        // kept for recreate below.
        AppTestSupport.loginAs("repair01", "Repair@123");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Opening the Business tab adds MonitorFragment next to the Console tab that is already
        // there.
        screen.get().findViewById(R.id.rbtnBusiness).performClick();
        AppTestSupport.await(() -> shownTab(screen.get()) instanceof MonitorFragment);
        // recreate destroys the activity and rebuilds it from its saved state, as a screen turn
        // does, and the fragment manager restores the tabs it held.
        MainActivity turned = screen.recreate().get();
        AppTestSupport.await(() -> shownTab(turned) instanceof MonitorFragment);
        List<Fragment> tabs = turned.getSupportFragmentManager().getFragments();
        // If the rebuilt activity added its tabs again on top of the restored ones, these counts
        // would be 2. A single visible fragment shows that the hidden state of the other tab
        // survived.
        assertEquals(1, tabs.stream().filter(f -> f instanceof ConsoleFragment).count());
        assertEquals(1, tabs.stream().filter(f -> f instanceof MonitorFragment).count());
        assertEquals(1, tabs.stream().filter(Fragment::isVisible).count());
    }

    @Test
    public void backPressedTwiceLeaves() throws Exception {
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        // The first press only shows the warning toast and leaves the activity running.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // the second press ends the process: catch the exit instead of ending the test JVM
        int[] exitStatus = {-1};
        // The old manager is kept so the finally block can put it back whether or not the second
        // press throws.
        SecurityManager previous = System.getSecurityManager();
        // checkExit records the status and throws, so the exit started by the second press unwinds
        // instead of stopping the test JVM. checkPermission is left empty so every other check
        // passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
        } finally {
            System.setSecurityManager(previous);
        }
        // Status 1 is what the exit call passed. isFinishing shows that the activity was also
        // finished before it.
        assertEquals(1, exitStatus[0]);
        assertTrue(main.isFinishing());
    }
}
