/*
 * Robolectric tests that log in, fill and submit the rush repair form, then look for the new order
 * in two lists and open it. submitRushOrder drives the form through pick. pick opens a picker
 * dialog, scrolls its RecyclerView until the wanted name is a laid-out child, and confirms the
 * choice. rowOf and rushRow search only the list's shown children, so callers scroll or refresh
 * before asking them. assertOpens checks the details screen once its data has arrived. Each test
 * calls submitRushOrder first and goes on from the main screen it returns.
 */
package com.calratro.iot.maintenance.repair;

import static com.calratro.iot.maintenance.AppTestSupport.consoleView;
import static com.calratro.iot.maintenance.AppTestSupport.follow;
import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.repair.RepairOrderDetailsActivity;
import com.calratro.iot.maintenance.activity.home.repair.RushRepairActivity;
import com.calratro.iot.maintenance.activity.home.repair.WaitingRepairActivity;
import com.calratro.iot.maintenance.vo.RushCommonVO;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** A rush order submitted from the Console shows in the next lists and opens with its details. */
@RunWith(RobolectricTestRunner.class)
public class RushRepairTest {

    /**
     * DEVICE and CONTENT are typed into the form and matched again in the lists. rushRow needs
     * both to tell this order apart from others.
     */
    private static final String DEVICE = "2号喷淋泵";
    private static final String CONTENT = "喷淋泵无法启动";

    /** repair01 submits a rush order for the device, handled by 李班长; back on the main screen. */
    private static MainActivity submitRushOrder() throws Exception {
        AppTestSupport.settle();
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        main.findViewById(R.id.llRushRepair).performClick();
        // follow gives the RushRepairActivity that the click on main started, and the form is
        // driven on that instance.
        RushRepairActivity rush = follow(main, RushRepairActivity.class);
        // Device first, then handler. Each pick confirms its dialog before the next row is
        // clicked, because pick always takes the latest shown dialog.
        pick(rush, R.id.rel2, DEVICE);
        pick(rush, R.id.rel3, "李班长");
        ((EditText) rush.findViewById(R.id.etContent)).setText(CONTENT);
        rush.findViewById(R.id.tvSubmit).performClick();
        // Submitting is asynchronous. The tests wait for the success toast before returning, so
        // the later list loads cannot run ahead of the submission.
        AppTestSupport.await(() -> "抢修工单已提交".equals(AppTestSupport.lastToast()));
        return main;
    }

    /**
     * Clicks a form row, then selects the entry named name in the dialog that row opened and
     * confirms it. The dialog is taken as the last one in ShadowDialog's shown list, so the row
     * must open a new dialog for this to reach the right one.
     */
    private static void pick(Activity rush, int row, String name) {
        rush.findViewById(row).performClick();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog picker = shown.get(shown.size() - 1);
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // The adapter data may arrive after the dialog opens. Each poll scrolls to the matching
        // index so that RecyclerView lays the entry out as a child, then checks whether rowOf can
        // see it. The entries are cast to RushCommonVO, so the adapter must hold only those.
        AppTestSupport.await(() -> {
            List<?> entries = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int i = 0; i < entries.size(); i++) {
                if (name.equals(((RushCommonVO) entries.get(i)).getName())) {
                    list.scrollToPosition(i);
                }
            }
            return rowOf(list, name, R.id.tvName) != null;
        });
        rowOf(list, name, R.id.tvName).findViewById(R.id.llItem).performClick();
        picker.findViewById(R.id.tvSure).performClick();
    }

    /** The shown row whose text view says name. */
    private static View rowOf(RecyclerView list, String name, int id) {
        // Only laid-out children are searched, not adapter positions, so an entry scrolled off
        // screen gives null. Rows without a view for id are skipped before their text is read.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(id) != null && name.equals(text(row, id))) {
                return row;
            }
        }
        return null;
    }

    /** The shown row of the rush order: its device and its content. */
    private static View rushRow(RecyclerView list) {
        // Matches on content first, then checks the device of that same row. If another order with
        // the same content is shown earlier in the list, the result is null even when the right
        // row sits further down.
        View row = rowOf(list, CONTENT, R.id.tvReportContent);
        return row != null && DEVICE.equals(text(row, R.id.tvDeviceName)) ? row : null;
    }

    /** The details show the order and its report once both have loaded, with no error toast. */
    private static void assertOpens(RepairOrderDetailsActivity details) throws Exception {
        // The decor view covers the whole window, so text finds the ids wherever the details
        // layout places them.
        View root = details.getWindow().getDecorView();
        // The device name marks the first load. The two settle calls after it give the report load
        // time to land before the assertions.
        AppTestSupport.await(() -> DEVICE.equals(text(root, R.id.tvDeviceName)));
        AppTestSupport.settle();
        AppTestSupport.settle();
        // Checked before the content, so a failed load shows up as this toast instead of as a
        // content mismatch.
        assertNotEquals("记录不存在！", AppTestSupport.lastToast());
        assertEquals(CONTENT, text(root, R.id.tvReportContent));
        assertEquals(View.VISIBLE, details.findViewById(R.id.llStartOrder).getVisibility());
    }

    @Test
    public void aRushOrderShowsUnderWaitingForRepairInTheConsoleAndOpens() throws Exception {
        MainActivity main = submitRushOrder();
        main.findViewById(R.id.rbtnAnalysis).performClick();
        // The tab's view is built only after the click, so the test waits until consoleView
        // returns it with llWaitingRepair inside.
        AppTestSupport.await(() -> consoleView(main) != null && consoleView(main).findViewById(R.id.llWaitingRepair) != null);
        View console = consoleView(main);
        RecyclerView list = console.findViewById(R.id.recyclerview);
        // a refresh asked while another load of the tab runs is dropped: ask again until the list shows the order
        for (int attempt = 0; attempt < 5 && rushRow(list) == null; attempt++) {
            AppTestSupport.settle();
            console.findViewById(R.id.llWaitingRepair).performClick();
            AppTestSupport.settle();
            // idleFor advances the paused main looper's clock by 500 ms, so posts the tab delayed
            // can run before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        rushRow(list).findViewById(R.id.llItem).performClick();
        assertOpens(follow(main, RepairOrderDetailsActivity.class));
    }

    @Test
    public void aRushOrderShowsAmongTheRepairReportsWaitingForRepairAndOpens() throws Exception {
        MainActivity main = submitRushOrder();
        main.findViewById(R.id.llRepairAllOrder).performClick();
        WaitingRepairActivity all = follow(main, WaitingRepairActivity.class);
        RecyclerView rows = all.findViewById(R.id.recyclerview);
        // the newest report is on a later page: scroll down as a user would until it loads
        AppTestSupport.await(() -> {
            // Each poll scrolls to the last adapter position. Once the next page loads, itemCount
            // grows, so the following poll reaches further down, until the order's row is laid
            // out.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return rushRow(rows) != null;
        });
        View row = rushRow(rows);
        // A freshly submitted rush order must show the waiting state text in its row.
        assertEquals("待维修", text(row, R.id.tvDataState));
        row.findViewById(R.id.llItem).performClick();
        assertOpens(follow(all, RepairOrderDetailsActivity.class));
    }
}
