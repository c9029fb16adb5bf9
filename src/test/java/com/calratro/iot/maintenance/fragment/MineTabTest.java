/*
 * Opens the Mine tab as the repairman and checks the company line and the account line, then taps
 * each entry and checks the screen it starts. The account is shown masked: the fourth character of
 * repair01 is replaced, giving rep*ir01.
 */
package com.calratro.iot.maintenance.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.TextView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.mine.OpinionActivity;
import com.calratro.iot.maintenance.activity.mine.ProjectActivity;
import com.calratro.iot.maintenance.activity.mine.SettingsActivity;
import com.calratro.iot.maintenance.activity.mine.ShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The Mine tab: the user's company and masked account, and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void showsCompanyAndMaskedAccountAndOpensItsEntries() throws Exception {
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        ((RadioButton) main.findViewById(R.id.rbtnMine)).performClick();
        // The account view only exists once the Mine tab is built, so the assertions wait for it.
        AppTestSupport.await(() -> main.findViewById(R.id.tvAccount) != null);

        assertEquals("示例运维公司", ((TextView) main.findViewById(R.id.tvCompany)).getText().toString());
        assertEquals("账号：rep*ir01", ((TextView) main.findViewById(R.id.tvAccount)).getText().toString());

        // The two arrays are parallel: entry i must start screens[i].
        int[] entries = {R.id.tvFeedback, R.id.tvProject, R.id.tvSetting, R.id.tvShare};
        Class<?>[] screens = {OpinionActivity.class, ProjectActivity.class, SettingsActivity.class, ShareActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity consumes each intent, so every pass checks only the screen
            // its own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
