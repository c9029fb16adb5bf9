/*
 * Helpers shared by this package's Robolectric tests that walk the app as a user would: log in,
 * open the project archive tab, pick a project, pick a device in its ledger, then tap tiles of the
 * device's archive grid. Each step clicks a view, takes the intent the activity recorded through
 * its shadow, and builds the target activity from that intent with follow. Waits go through
 * AppTestSupport.await, so each step polls until the screen reaches the expected state. Steps must
 * run in order, because follow consumes the next queued intent.
 */
package com.calratro.iot.maintenance.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceArchivesGridActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceLedgerActivity;
import com.calratro.iot.maintenance.fragment.ProjectTabFragment;
import com.calratro.iot.maintenance.fragment.MapIndexFragment;
import com.calratro.iot.maintenance.vo.IconTitleVo;

import org.robolectric.Robolectric;


/** The way from the main screen to a device's archive, as a user goes it, shared by this package's tests. */
final class DeviceScreens {

    /**
     * Not instantiable; the class only holds static helpers.
     */
    private DeviceScreens() {
    }

    /** Whether a shown TextView under root holds the text (a row laid out on screen). */
    static boolean shows(View root, String text) {
        // A view that is not VISIBLE cuts off its whole subtree, so text inside an INVISIBLE or
        // GONE parent counts as not shown.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matching is by substring, so a label such as a prefix followed by a value matches the
        // prefix alone.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        // Depth-first over the children; the first match ends the search.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the screen shows the text. */
    static void awaitShown(Activity screen, String text) {
        // The search starts at the activity window's decor view, so anything in that window
        // counts, not only the content layout.
        AppTestSupport.await(() -> shows(screen.getWindow().getDecorView(), text));
    }

    /** The screen the last click on `from` started, created and shown. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Intents without a component are passed over until one names an activity. A component
        // intent must therefore be queued behind them.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity(); // a permission prompt
        }
        // The started activity must be of the expected class; the assertion message names both
        // classes when it is not.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() takes the new activity through create, start, post-create, resume and visible,
        // with the intent and its extras attached.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Project archive tab -> 滨江花园小区 -> the ledger -> 1号消防水泵: its archive, once the safety index shows. */
    static DeviceArchivesGridActivity openPumpArchive() throws Exception {
        // Logs in with the manager account and switches to the project archive tab.
        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        main.findViewById(R.id.rbtnCloud).performClick();
        // A one-slot array lets the polling lambda hand the found list back, because a captured
        // local must be effectively final.
        RecyclerView[] projects = new RecyclerView[1];
        AppTestSupport.await(() -> {
            // Every tab's child fragments are scanned. Among those not hidden and having a view,
            // the last one seen wins, which gives the page currently shown.
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                if (tab instanceof ProjectTabFragment) {
                    for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                        if (!child.isHidden() && child.getView() != null) {
                            projects[0] = child.getView().findViewById(R.id.recyclerview);
                        }
                    }
                }
            }
            // Three rows mean the maintained-projects page has loaded.
            return projects[0] != null && projects[0].getChildCount() == 3;
        });
        // The first project row's item view opens that project's device ledger.
        projects[0].getChildAt(0).findViewById(R.id.llItem).performClick();
        DeviceLedgerActivity ledger = follow(main, DeviceLedgerActivity.class);
        ListView devices = ledger.findViewById(R.id.listView);
        // the project's seven devices by the pinyin of their names: the pump is the fourth
        AppTestSupport.await(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 7 && devices.getChildCount() > 3);
        // Position and child index are both 3 only because the list is unscrolled; the wait above
        // guarantees that child exists.
        devices.performItemClick(devices.getChildAt(3), 3, 3);
        DeviceArchivesGridActivity archive = follow(ledger, DeviceArchivesGridActivity.class);
        // The grid is found through the swipe layout's parent. The archive is returned only once
        // the grid's adapter holds a tile, so tap can read titles right away.
        AppTestSupport.await(() -> archive.findViewById(R.id.swipeLayout) != null
                && ((View) archive.findViewById(R.id.swipeLayout).getParent()).findViewById(R.id.gridView) != null
                && tileCount(archive) > 0);
        return archive;
    }

    /**
     * Counts the tiles in the grid's adapter, whether laid out or not.
     */
    static int tileCount(DeviceArchivesGridActivity archive) {
        return ((AdapterView<?>) archive.findViewById(R.id.gridView)).getAdapter().getCount();
    }

    /**
     * Reads the title from the IconTitleVo item at that adapter position.
     */
    static String tile(DeviceArchivesGridActivity archive, int position) {
        AdapterView<?> grid = archive.findViewById(R.id.gridView);
        return ((IconTitleVo) grid.getItemAtPosition(position)).getTitle();
    }

    /** Taps the tile with that title. */
    static void tap(DeviceArchivesGridActivity archive, String title) {
        // Every adapter position is checked for the title, not only the laid-out ones.
        AdapterView<?> grid = archive.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getCount(); i++) {
            if (title.equals(tile(archive, i))) {
                // performItemClick is given the child view, and grid children start at the first
                // visible position: with i = 5 and first visible 2 the child is index 3.
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
                return;
            }
        }
        // Fails the test when no tile carries that title.
        throw new AssertionError("no tile " + title);
    }

    /** Taps the tile with that title and answers the screen it opens. */
    static <T extends Activity> T openTile(DeviceArchivesGridActivity archive, String title, Class<T> type) {
        // The click must come before follow, since follow reads the intent the click queued.
        tap(archive, title);
        return follow(archive, type);
    }

    /** The Home map page's view, once it is there. */
    static View map(MainActivity main) {
        // Returns the view of the first MapIndexFragment found among the tabs' child fragments. It
        // returns null until that fragment is attached, so callers wait on its content.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (child instanceof MapIndexFragment) {
                    return child.getView();
                }
            }
        }
        return null;
    }
}
