/*
 * Opens the Home tab's project list under Robolectric and checks its search-mode pop-up menu. The
 * test logs in, taps the list tab, and waits until the ProjectListFragment2 child fragment has a
 * view. It then taps the mode label and takes the most recently shown PopupWindow from the
 * application shadow. It expects two rows of sensible height, with the second labelled as the
 * phone-number search. Picking that row must change both the search field's hint and the label in
 * the list fragment's view.
 */
package com.calratro.iot.maintenance.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.fragment.ProjectListFragment2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pop-up menu (PopMenuWindow, PopMenuAdapter) as the Home tab's project list offers its search modes. */
@RunWith(RobolectricTestRunner.class)
public class PopMenuWindowTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void searchModeMenuShowsEveryChoiceAndThePickedOneTakesEffect() throws Exception {
        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        main.findViewById(R.id.llList).performClick();
        // The list fragment appears some time after the tab click, so the lookup is polled until
        // it answers a view.
        AppTestSupport.await(() -> projectList(main) != null);
        View list = projectList(main);
        list.findViewById(R.id.tvSystemForm).performClick();
        // getLatestPopupWindow answers the most recently shown pop-up, so this read has to come
        // straight after the label click that opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = popup.getContentView().findViewById(R.id.recyclerView);
        // Both search modes count as shown only once the RecyclerView has laid out two child rows.
        AppTestSupport.await(() -> rows.getChildCount() == 2);
        int screen = main.getResources().getDisplayMetrics().heightPixels;
        // A row must be measured (non-zero height) yet shorter than a quarter of the screen; with
        // heightPixels 800, any height from 1 to 199 passes.
        assertTrue(rows.getChildAt(0).getHeight() > 0 && rows.getChildAt(0).getHeight() < screen / 4);
        TextView phone = rows.getChildAt(1).findViewById(R.id.tv_menu_item);
        assertEquals("联系方式搜索", phone.getText().toString());

        phone.performClick();
        // The pick is checked through the list fragment's own views, which shows that the pop-up's
        // click reaches the fragment.
        assertEquals("请输入联系方式", ((EditText) list.findViewById(R.id.etSearch)).getHint().toString());
        assertEquals("联系方式搜索", ((TextView) list.findViewById(R.id.tvSystemForm)).getText().toString());
    }

    /**
     * Looks two levels deep because the project list is a child fragment inside one of the
     * activity's tab fragments.
     */
    private static View projectList(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (child instanceof ProjectListFragment2) {
                    // This can still be null when the fragment exists but has not built its view,
                    // and callers then keep polling.
                    return child.getView();
                }
            }
        }
        // Null means the fragment is not there yet, so await keeps waiting.
        return null;
    }
}
