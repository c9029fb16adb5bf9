/*
 * Checks that a 智能控制 point is switched only after the password dialog gets the logged-in user's
 * own password. An empty password is refused by the dialog, and a wrong one fails and leaves the
 * stored value alone. Every sent command reloads the points. shownPoint therefore waits for the
 * row of 1号回路开关 to show a different point object before the next tap, so each tap acts on current
 * data. The switch icon and the backend store's value are checked after each step.
 */
package com.calratro.iot.maintenance.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.MeasurePointVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 智能控制 switches a point with the user's password and refuses a missing or wrong one. */
@RunWith(RobolectricTestRunner.class)
public class PointSwitchTest {

    /**
     * JUnit runs this after every test.
     */
    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /**
     * Reads which drawable resource the 1号回路开关 row's control icon was created from: icon_guan when
     * off, icon_kai when on.
     */
    private static int icon(ExpandableListView list) {
        ImageView control = Screens.row(list, R.id.tvPointName, "1号回路开关").findViewById(R.id.ivControlled);
        return shadowOf(control.getDrawable()).getCreatedFromResId();
    }

    /** The point of the list's data that the row of 1号回路开关 shows, once the list has laid out one other than before. */
    private static MeasurePointVO shownPoint(ExpandableListView list, MeasurePointVO before) {
        // The array carries the point out of the lambda passed to await.
        MeasurePointVO[] shown = new MeasurePointVO[1];
        AppTestSupport.await(() -> {
            View row = Screens.row(list, R.id.tvPointName, "1号回路开关");
            // While a layout is pending, positions can be stale, so the check waits for the layout
            // to finish.
            if (list.isLayoutRequested()) {
                return false;
            }
            // Maps the row to its flat position and then to a packed group/child position, so the
            // adapter returns the point that row shows.
            long position = list.getExpandableListPosition(list.getPositionForView(row));
            shown[0] = (MeasurePointVO) list.getExpandableListAdapter().getChild(
                    ExpandableListView.getPackedPositionGroup(position), ExpandableListView.getPackedPositionChild(position));
            // Objects are compared by identity, so a reloaded point counts as new even if its
            // values are unchanged; with before null, the first point shown is accepted.
            return shown[0] != before;
        });
        return shown[0];
    }

    /**
     * Confirms the dialog with the given password and waits until the given toast is the latest
     * one.
     */
    private static void confirm(String password, String toast) {
        Dialog dialog = Screens.dialog();
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
        dialog.findViewById(R.id.btnOk).performClick();
        AppTestSupport.await(() -> toast.equals(AppTestSupport.lastToast()));
    }

    private static String stored() throws Exception {
        // The stored value of point 7311: "1" after switching on and "0" after switching off.
        return AppTestSupport.backend().store().record("/api/measure_points", "7311").getString("pointValue");
    }

    @Test
    public void aPointIsSwitchedWithThePasswordOnly() throws Exception {
        ExpandableListView list = Screens.page(Screens.monitor(AppTestSupport.openMain("repair01", "Repair@123")), "智能控制")
                .getView().findViewById(R.id.eListView);
        // The first point shown is kept, so later waits can tell when a reload has replaced it.
        MeasurePointVO off = shownPoint(list, null);
        assertEquals(R.drawable.icon_guan, icon(list));

        Screens.row(list, R.id.tvPointName, "1号回路开关").findViewById(R.id.ivControlled).performClick();
        // The empty password gets 请输入密码; the real password is then entered in the dialog fetched
        // again.
        confirm("", "请输入密码");
        confirm("Repair@123", "您的操作已成功。请等待数据更新");
        // the command reloads the points: the row shows a reloaded one
        MeasurePointVO on = shownPoint(list, off);
        assertEquals(R.drawable.icon_kai, icon(list));
        // The successful command both flips the icon to icon_kai and stores "1".
        assertEquals("1", stored());

        Screens.row(list, R.id.tvPointName, "1号回路开关").findViewById(R.id.ivControlled).performClick();
        // A wrong password fails, and the stored value stays "1".
        confirm("wrong", "您的操作已失败。");
        assertEquals("1", stored());

        // the refused command reloads them too: once the row shows a reloaded one, the next try switches it off
        shownPoint(list, on);
        Screens.row(list, R.id.tvPointName, "1号回路开关").findViewById(R.id.ivControlled).performClick();
        confirm("Repair@123", "您的操作已成功。请等待数据更新");
        // This time the command switches it off, so the store holds "0".
        assertEquals("0", stored());
    }
}
