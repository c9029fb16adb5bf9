/*
 * Checks the Project archive tab for a manager. It first shows the maintained projects, then all
 * projects after llAllProject, and each row starts DeviceLedgerActivity with the project's id in
 * "extra_data". After the activity is rebuilt, both child pages still load their own lists.
 * AppTestSupport.projectList returns the list of the page that is not hidden, so switching pages
 * changes which RecyclerView it gives. name and openLedger index laid-out child views, and these
 * match adapter positions here because the lists are never scrolled.
 */
package com.calratro.iot.maintenance.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceLedgerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Project archive tab: the user's maintained projects and all projects, each opening the project's device ledger. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTabTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /**
     * getChildAt counts laid-out children, not adapter positions, so this reads the right project
     * only while the list sits at its top.
     */
    private static String name(RecyclerView rows, int position) {
        return ((TextView) rows.getChildAt(position).findViewById(R.id.tvName)).getText().toString();
    }

    /**
     * The click only records the intent, so the intent can be checked and its extra returned
     * without the ledger screen being built.
     */
    private static String openLedger(MainActivity main, RecyclerView rows, int position) {
        rows.getChildAt(position).findViewById(R.id.llItem).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceLedgerActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("extra_data");
    }

    @Test
    public void showsTheMaintainedProjectsThenAllProjectsAndOpensTheirLedgers() throws Exception {
        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        // rbtnCloud opens the Project archive tab, which starts on the maintained projects page.
        main.findViewById(R.id.rbtnCloud).performClick();
        // Three laid-out rows means the maintained projects have arrived, so the list is read only
        // after that.
        AppTestSupport.await(() -> AppTestSupport.projectList(main) != null && AppTestSupport.projectList(main).getChildCount() == 3);
        RecyclerView maintained = AppTestSupport.projectList(main);
        assertEquals("滨江花园小区", name(maintained, 0));
        assertEquals("城南商业广场", name(maintained, 2));
        // The first maintained project hands "2001" to the ledger screen.
        assertEquals("2001", openLedger(main, maintained, 0));

        main.findViewById(R.id.llAllProject).performClick();
        // Because of the first condition, the count of 4 is taken from the all-projects page that
        // projectList now returns, not from the maintained page.
        AppTestSupport.await(() -> AppTestSupport.projectList(main) != maintained && AppTestSupport.projectList(main).getChildCount() == 4);
        RecyclerView all = AppTestSupport.projectList(main);
        assertEquals("高新区科技园A座", name(all, 3));
        // Index 1 of all projects opens the ledger with "2002".
        assertEquals("2002", openLedger(main, all, 1));
    }

    /** After the screen turns on the Project archive tab, the maintained projects and all projects each still list their own. */
    @Test
    public void bothProjectListsListTheirOwnProjectsAfterTheScreenTurns() throws Exception {
        AppTestSupport.loginAs("manager01", "Manager@123");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Both pages are opened before the rebuild so that both are restored afterwards.
        screen.get().findViewById(R.id.rbtnCloud).performClick();
        AppTestSupport.await(() -> AppTestSupport.projectList(screen.get()) != null && AppTestSupport.projectList(screen.get()).getChildCount() == 3);
        screen.get().findViewById(R.id.llAllProject).performClick();
        AppTestSupport.await(() -> AppTestSupport.projectList(screen.get()).getChildCount() == 4);
        MainActivity turned = screen.recreate().get();
        Fragment tab = turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProjectTabFragment).findFirst().get();
        // After the rebuild one page is hidden, and projectList returns only the visible one, so
        // both pages are looked up by their tags.
        RecyclerView maintained = tab.getChildFragmentManager().findFragmentByTag("yunWeiProject").getView().findViewById(R.id.recyclerview);
        RecyclerView all = tab.getChildFragmentManager().findFragmentByTag("allProject").getView().findViewById(R.id.recyclerview);
        // The adapters' item counts are read instead of child views, so the data is checked for
        // the hidden page as well.
        AppTestSupport.await(() -> maintained.getAdapter().getItemCount() == 3 && all.getAdapter().getItemCount() == 4);
    }
}
