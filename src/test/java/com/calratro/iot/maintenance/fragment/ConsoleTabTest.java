/*
 * Checks the repairman's console tab: its work-order counters, the list of orders waiting to be
 * taken, opening one order, and narrowing the list to a company chosen in a picker dialog.
 * openConsole logs in, switches to the tab, and fills the shared main and list fields. Both tests
 * must call it first, since the fields stay null until then. The picker dialog is found through
 * Robolectric's record of shown dialogs.
 */
package com.calratro.iot.maintenance.fragment;

import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.repair.RepairOrderDetailsActivity;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Console tab (a repairman's first tab): work-order counters, the work orders waiting to be taken, the company picker. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTabTest {

    /**
     * Set by openConsole and read by both tests.
     */
    private MainActivity main;
    private RecyclerView list;

    private void openConsole() throws Exception {
        main = AppTestSupport.openMain("repair01", "Repair@123");
        // The console is reached through the analysis radio button.
        main.findViewById(R.id.rbtnAnalysis).performClick();
        list = main.findViewById(R.id.recyclerview);
        // Waits for the plan counter and both list rows, so the rows exist when a test reads them.
        AppTestSupport.await(() -> "2".equals(text(main.findViewById(R.id.fl), R.id.tvPlanCount))
                && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
    }

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void showsTheCountersAndTheOrdersWaitingToBeTakenAndOpensOne() throws Exception {
        openConsole();
        View tab = main.findViewById(R.id.fl);
        // Only the verification counter is awaited; the other counters are read straight after it.
        AppTestSupport.await(() -> "1".equals(text(tab, R.id.tvWaitingVerification)));
        assertEquals("2", text(tab, R.id.tvWaitingReceivingOrders));
        assertEquals("2", text(tab, R.id.tvWaitingRepair));
        assertEquals("2", text(tab, R.id.tvRepairing));
        assertEquals("4", text(tab, R.id.tvRepairCount));

        View first = list.getChildAt(0);
        assertEquals("消防控制柜", text(first, R.id.tvDeviceName));
        assertEquals("待派工", text(first, R.id.tvDataState));
        assertEquals("排查控制柜主电回路", text(first, R.id.tvReportContent));
        assertEquals("李班长", text(first, R.id.tvAssignorName));
        assertEquals("5层防火卷帘门", text(list.getChildAt(1), R.id.tvDeviceName));

        // Tapping the first row starts the order detail screen. Only the intent is inspected; the
        // screen is not built.
        first.findViewById(R.id.llItem).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RepairOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The order travels as a serialized DeviceRepairVO under the extra_data key, and its id
        // must match.
        assertEquals("5003", ((DeviceRepairVO) next.getSerializableExtra("extra_data")).getId());
    }

    @Test
    public void pickingACompanyShowsOnlyItsOrders() throws Exception {
        openConsole();
        main.findViewById(R.id.llSelectCompany).performClick();
        Dialog[] picker = new Dialog[1];
        // The showing dialog that contains a recyclerView is taken as the picker. The assignment
        // inside the lambda keeps it in the one-slot array for use after the wait.
        AppTestSupport.await(() -> (picker[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.recyclerView) != null).findFirst().orElse(null)) != null);
        Dialog dialog = picker[0];
        RecyclerView companies = dialog.findViewById(R.id.recyclerView);
        // Five companies are expected. The row at index 2 is identified by its first child's text,
        // then selected.
        AppTestSupport.await(() -> companies.getChildCount() == 5);
        View hospital = companies.getChildAt(2);
        assertEquals("市第一人民医院", ((TextView) ((android.view.ViewGroup) hospital).getChildAt(0)).getText().toString());
        hospital.performClick();
        // The selection takes effect only once the confirm button is pressed.
        dialog.findViewById(R.id.tvSure).performClick();

        assertEquals("市第一人民医院", text(main.findViewById(R.id.fl), R.id.tvCompanyName));
        // The list reloads for the chosen company and must drop to a single row.
        AppTestSupport.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("5层防火卷帘门", text(list.getChildAt(0), R.id.tvDeviceName));
    }
}
