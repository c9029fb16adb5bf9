/*
 * Checks the Home tab that a manager sees first. On the map page, the card shows the first project
 * and its order counters, and a search moves it to another project. On the list page, rows expand
 * to show each project's counters. After the activity is rebuilt, the tab holds one map page and
 * the list page stays hidden. page searches one level of child fragments under every tab, and row
 * maps an adapter position to its bound view or null. All waits run the main looper through await
 * until the backend's responses have been applied.
 */
package com.calratro.iot.maintenance.fragment;

import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.Marker;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.vo.DepartmentsVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The Home tab (first tab for roles other than repairman): the projects on the map, or as a list with order counters. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /** The view of the Home tab's map or list page, once it is there. */
    private static View page(MainActivity main, Class<? extends Fragment> type) {
        // The map and list pages are children of a top-level tab, so the search goes down one
        // level only. The view it returns is null until the page has created its view.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child.getView();
                }
            }
        }
        return null;
    }

    /**
     * The manager account is used because for this role the first tab is Home.
     */
    private MainActivity openHome() throws Exception {
        return AppTestSupport.openMain("manager01", "Manager@123");
    }

    @Test
    public void mapShowsTheFirstProjectWithItsOrdersAndFindsAnotherBySearch() throws Exception {
        MainActivity main = openHome();
        // The view is taken once, and the await below keeps reading its text fields as the
        // responses fill them in.
        View map = page(main, MapIndexFragment.class);
        // 滨江花园小区's orders: 5003 waiting to be taken, 5001 and the planned repair 5011 waiting for repair, 5021 finished
        AppTestSupport.await(() -> "滨江花园小区".equals(text(map, R.id.tvOrgName)) && "4".equals(text(map, R.id.tvOrderTotal)));
        // The address is read only after the await has seen both the name and the order total, so
        // the card is already bound to that project.
        assertEquals("滨江路88号", text(map, R.id.tvOrgAddress));
        // Expanding the card shows llMore with the per-state counters. The expected 1 and 2 follow
        // from the orders named in the comment above: one waiting to be taken and two waiting for
        // repair.
        map.findViewById(R.id.ivOpen).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.llMore).getVisibility());
        assertEquals("1", text(map, R.id.tvDaiJieDan));
        assertEquals("2", text(map, R.id.tvDaiChuLi));
        assertEquals("0", text(map, R.id.tvChaoQi));

        // Setting the text runs the AutoCompleteTextView's filter. Its results are published
        // asynchronously, so the adapter count is awaited.
        AutoCompleteTextView search = map.findViewById(R.id.searchText);
        search.setText("医院");
        ListAdapter found = search.getAdapter();
        AppTestSupport.await(() -> found.getCount() == 1);
        // The adapter's items are map markers, and each marker's object is the project's
        // DepartmentsVo.
        assertEquals("市第一人民医院", ((DepartmentsVo) ((Marker) found.getItem(0)).getObject()).getName());
        // No drop-down popup is shown here, so the item click listener is called directly, with a
        // ListView on the same adapter as its parent, as if row 0 were tapped.
        ListView dropDown = new ListView(main);
        dropDown.setAdapter(found);
        search.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        // Picking the result rebinds the card to the found project, with its name and address.
        assertEquals("市第一人民医院", text(map, R.id.tvOrgName));
        assertEquals("人民路15号", text(map, R.id.tvOrgAddress));
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out. So row is
     * null until the list has bound that position, and callers poll it.
     */
    private static View row(RecyclerView rows, int position) {
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void listShowsTheCompanysProjectsAndAProjectsOrderCounters() throws Exception {
        MainActivity main = openHome();
        // llList switches the Home tab from its map page to its list page.
        main.findViewById(R.id.llList).performClick();
        AppTestSupport.await(() -> page(main, ProjectListFragment2.class) != null);
        View list = page(main, ProjectListFragment2.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // The title carries the project count from the backend. The first row must also be bound
        // before its texts are read.
        AppTestSupport.await(() -> "项目数量：4".equals(text(list, R.id.tv_title)) && row(rows, 0) != null);
        assertEquals(4, rows.getAdapter().getItemCount());
        View first = row(rows, 0);
        assertEquals("滨江花园小区", text(first, R.id.tvProjectName));
        assertEquals("滨江物业集团", text(first, R.id.tvSuperiorUnitName));
        assertEquals("赵物业", text(first, R.id.tvLeader));

        // Expanding row 0 loads that project's counters and rebinds the row. That is why row(rows,
        // 0) is looked up again on each check instead of reusing first.
        first.findViewById(R.id.ivOpen).performClick();
        AppTestSupport.await(() -> row(rows, 0) != null && "4".equals(text(row(rows, 0), R.id.tvOrderTotal))
                && row(rows, 0).findViewById(R.id.llOrgInfo).getVisibility() == View.VISIBLE);
        assertEquals("1", text(row(rows, 0), R.id.tvDaiJieDan));
        assertEquals("0", text(row(rows, 0), R.id.tvChaoQi));

        // Position 3 is not laid out until the list scrolls. Its llOrgInfo stays GONE because only
        // row 0 was expanded.
        rows.scrollToPosition(3);
        AppTestSupport.await(() -> row(rows, 3) != null);
        assertEquals("高新区科技园A座", text(row(rows, 3), R.id.tvProjectName));
        assertEquals(View.GONE, row(rows, 3).findViewById(R.id.llOrgInfo).getVisibility());
    }

    /** After the screen turns, the Home tab holds its map page once, and the list page opened before stays hidden. */
    @Test
    public void afterTheScreenTurnsTheHomeTabHoldsOneMapAndHidesTheList() throws Exception {
        // The controller is built by hand so that recreate can be called after the list page has
        // been opened.
        AppTestSupport.loginAs("manager01", "Manager@123");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.llList).performClick();
        AppTestSupport.await(() -> page(screen.get(), ProjectListFragment2.class) != null);
        MainActivity turned = screen.recreate().get();
        // Waiting for the map page in the rebuilt activity makes sure the restored child fragments
        // exist before they are counted.
        AppTestSupport.await(() -> page(turned, MapIndexFragment.class) != null);
        Fragment home = turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeTabFragment).findFirst().get();
        List<Fragment> pages = home.getChildFragmentManager().getFragments();
        // A second map page would mean the tab added it again on top of the restored one. The list
        // page may still be present, but none of its instances may be visible.
        assertEquals(1, pages.stream().filter(f -> f instanceof MapIndexFragment).count());
        assertEquals(0, pages.stream().filter(f -> f instanceof ProjectListFragment2 && f.isVisible()).count());
    }
}
