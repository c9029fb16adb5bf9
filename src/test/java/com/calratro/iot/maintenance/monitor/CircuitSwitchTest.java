/*
 * Checks that opening (分闸) a power circuit's breaker works only with the logged-in user's own
 * password, both from the circuit's own screen and from its row in the 电力 list. Helpers reach the
 * 电力 tab of the first project's 实时监控 through RealTimeMonitorTest.open. divide fills the password
 * dialog and waits for the outcome toast. breaker reads the backend store's value for the breaker,
 * so each test checks both the screen and the stored state.
 */
package com.calratro.iot.maintenance.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.monitor.ElecMonitorCircuitsActivity;
import com.calratro.iot.maintenance.activity.home.monitor.MonitorActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A power circuit's 分闸 with the user's password switches its breaker; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
public class CircuitSwitchTest {

    /**
     * JUnit runs this after each test, whatever its outcome.
     */
    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /** From Home, the first project's 实时监控 -> 电力: its list of circuits, once the first row shows. */
    private static RecyclerView circuits(MonitorActivity monitor) throws Exception {
        ((SmartTabLayout) monitor.findViewById(R.id.tabLayout)).getTabAt(1).performClick();
        // getPage returns null until the pager has created that fragment, so the wait covers both
        // the page and its view.
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) ((ViewPager) monitor.findViewById(R.id.viewpager)).getAdapter();
        AppTestSupport.await(() -> pages.getPage(1) != null && pages.getPage(1).getView() != null);
        RecyclerView list = pages.getPage(1).getView().findViewById(R.id.recyclerview);
        // Waits until the first row is bound, because callers tap inside it at once.
        AppTestSupport.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** The first circuit's screen. */
    private static ElecMonitorCircuitsActivity circuit() throws Exception {
        // open logs in as the manager user; the correct password for divide is that same user's
        // password.
        MonitorActivity monitor = RealTimeMonitorTest.open();
        RecyclerView list = circuits(monitor);
        // Tapping the name of the first row opens that circuit's screen.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName).performClick();
        return AppTestSupport.follow(monitor, ElecMonitorCircuitsActivity.class);
    }

    private static int state(ElecMonitorCircuitsActivity circuit) {
        // The switch icon is identified by the resource id its drawable was created from.
        return shadowOf(((ImageView) circuit.findViewById(R.id.ivSwitchState)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps 分闸, types the password into the dialog, confirms, and waits until the expected toast is
     * the latest one. A different toast never satisfies the wait.
     */
    private static void divide(ElecMonitorCircuitsActivity circuit, String password, String toast) {
        circuit.findViewById(R.id.btnDivide).performClick();
        Dialog dialog = Screens.dialog();
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
        dialog.findViewById(R.id.btnOk).performClick();
        AppTestSupport.await(() -> toast.equals(AppTestSupport.lastToast()));
    }

    private static String breaker() throws Exception {
        // The first entry of the record's kg array holds the breaker value: "1" before a
        // successful divide and "0" after.
        return AppTestSupport.backend().store().record("/api/network_monitor/controlValue", "7601")
                .getJSONArray("kg").getJSONObject(0).getString("pointValue");
    }

    @Test
    public void aCircuitIsSwitchedOffWithThePasswordOnly() throws Exception {
        ElecMonitorCircuitsActivity circuit = circuit();
        // The switch point name is awaited because the circuit data loads after the screen opens.
        AppTestSupport.await(() -> "1号进线柜断路器".equals(AppTestSupport.text(circuit.getWindow().getDecorView(), R.id.tvSwitchPointName)));
        assertEquals(R.drawable.ic_switch_state_close, state(circuit));

        // A wrong password is refused: the toast reports failure, and the stored value and the
        // closed icon stay unchanged.
        divide(circuit, "wrong", "您的操作已失败。");
        assertEquals("1", breaker());
        assertEquals(R.drawable.ic_switch_state_close, state(circuit));

        // With the right password the icon turns to ic_switch_state_open and the stored value
        // becomes "0".
        divide(circuit, "Manager@123", "您的操作已成功。请等待数据更新");
        AppTestSupport.await(() -> state(circuit) == R.drawable.ic_switch_state_open);
        assertEquals("0", breaker());
    }

    @Test
    public void theListRowsDivideOpensTheBreaker() throws Exception {
        RecyclerView list = circuits(RealTimeMonitorTest.open());
        // ivOpen expands the row. The wait looks the holder up again each time, because expanding
        // can rebind the row, and the old itemView would no longer be the one shown.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivOpen).performClick();
        AppTestSupport.await(() -> list.findViewHolderForAdapterPosition(0) != null
                && "1号进线柜断路器".equals(AppTestSupport.text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvSwitchPointName)));
        // The expanded row carries its own 分闸 button, which leads to the same password dialog as
        // the circuit screen.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDivide).performClick();
        Dialog dialog = Screens.dialog();
        ((EditText) dialog.findViewById(R.id.etPassword)).setText("Manager@123");
        dialog.findViewById(R.id.btnOk).performClick();
        AppTestSupport.await(() -> "您的操作已成功。请等待数据更新".equals(AppTestSupport.lastToast()));
        assertEquals("0", breaker());
    }
}
