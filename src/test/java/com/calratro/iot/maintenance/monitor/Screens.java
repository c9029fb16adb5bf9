/*
 * Drives the monitoring screens the way a user would: it taps the bottom and category tabs, finds
 * and taps rows of an expandable list, hands a finished screen's result back, and fetches the
 * latest dialog. Any lookup that depends on UI still being built goes through AppTestSupport.await
 * with a condition. The object found inside that condition is carried out in a one-element array,
 * because a lambda cannot assign an outer local. Call monitor first, because tab and page read
 * their views from the fragment it returns.
 */
package com.calratro.iot.maintenance.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.fragment.MonitorFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/** The user's steps through the monitoring screens, shared by the monitoring tests. */
final class Screens {

    private Screens() {
    }

    /** Taps the Monitor tab and returns its fragment once it shows. */
    static MonitorFragment monitor(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.rbtnBusiness)).performClick();
        // The condition both searches and stores, so the fragment it found is the one returned
        // once await stops.
        MonitorFragment[] shown = new MonitorFragment[1];
        // Only a visible MonitorFragment counts, so a fragment that is attached but not yet shown
        // after the click is not returned.
        AppTestSupport.await(() -> (shown[0] = (MonitorFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MonitorFragment && f.isVisible()).findFirst().orElse(null)) != null);
        return shown[0];
    }

    /**
     * Reads the title of the tab at that position, cast to a TextView; the monitor fragment's view
     * must already exist.
     */
    static String tab(MonitorFragment monitor, int position) {
        SmartTabLayout tabs = monitor.getView().findViewById(R.id.tabLayout);
        return ((TextView) tabs.getTabAt(position)).getText().toString();
    }

    /** Taps the category tab with that title and returns its page once its view is made. */
    static Fragment page(MonitorFragment monitor, String title) {
        ViewPager pager = monitor.getView().findViewById(R.id.viewpager);
        // Titles are compared in adapter order, so if two tabs share a title the first one wins.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(tab(monitor, i))) {
                ((SmartTabLayout) monitor.getView().findViewById(R.id.tabLayout)).getTabAt(i).performClick();
                // The pager's adapter is cast to FragmentPagerItemAdapter, and getPage is read
                // from it only after the click.
                FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) pager.getAdapter();
                // Copies i into a final local so the lambda below can capture it.
                int position = i;
                // Waits for both the page fragment and its view, since the pager may build the
                // page some time after the tab click.
                AppTestSupport.await(() -> pages.getPage(position) != null && pages.getPage(position).getView() != null);
                return pages.getPage(position);
            }
        }
        // Reached only when no tab has that title, and it fails the test by naming the missing
        // title.
        throw new AssertionError("no tab " + title);
    }

    /** The row of the expandable list that shows the text under id, once it shows. */
    static View row(ExpandableListView list, int id, String text) {
        View[] found = new View[1];
        AppTestSupport.await(() -> {
            // Scans only the rows currently laid out as children, not every item of the adapter.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(id);
                // The text view must be VISIBLE, so a hidden view holding matching text is not
                // taken as the row.
                if (view != null && view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps a row of the expandable list as the user would. */
    static void tap(ExpandableListView list, View row) {
        // Child indexes count from the first visible row, so the adapter position is their sum;
        // for example, first visible 3 plus child index 2 gives position 5.
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void giveBack(Activity finished, Activity to, ShadowActivity.IntentForResult request) {
        // A result is only final once the screen is finishing, so this fails early if it is not.
        assertEquals(true, finished.isFinishing());
        // Passes the original request intent so the receiving screen matches the result to the
        // request it made.
        shadowOf(to).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static Dialog dialog() {
        // Returns the most recently shown dialog in the app, not one tied to a particular
        // activity.
        return ShadowDialog.getLatestDialog();
    }
}
