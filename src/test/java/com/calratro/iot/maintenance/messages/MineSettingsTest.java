/*
 * Follows the Mine tab into settings, changes the password, logs in again with the new one, and
 * turns message do-not-disturb on, then reopens the screen to see that the choice and the push
 * strategy were kept. The @After step removes the stored password hash from leader01, so the
 * change made here does not stay in the store for the tests that follow.
 */
package com.calratro.iot.maintenance.messages;

import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.mine.MessageSettingActivity;
import com.calratro.iot.maintenance.activity.mine.ModifyPasswordActivity;
import com.calratro.iot.maintenance.activity.mine.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Mine -> 设置: labelled entries, a changed password is the one the next login takes, do-not-disturb is kept. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
        // The backend store outlives a single test, so the hash the change left on leader01 is
        // dropped here.
        AppTestSupport.backend().store().user("leader01").remove("passwordSha256");
    }

    /**
     * Fills old, new and confirmation fields and submits in one step, so each case is a single
     * call.
     */
    private static void type(ModifyPasswordActivity screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.etOldPassword)).setText(old);
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(fresh);
        ((EditText) screen.findViewById(R.id.etConfirmPassword)).setText(confirm);
        screen.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void changedPasswordLogsInAndDoNotDisturbIsKept() throws Exception {
        MainActivity main = AppTestSupport.openMain("leader01", "Leader@123");
        ((RadioButton) main.findViewById(R.id.rbtnMine)).performClick();
        // The Mine page loads after the tab is clicked, so the wait is for its settings entry to
        // exist.
        AppTestSupport.await(() -> main.findViewById(R.id.tvSetting) != null);
        main.findViewById(R.id.tvSetting).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View root = settings.getWindow().getDecorView();
        assertEquals("修改密码", text(root, R.id.tvModifyPassword));
        assertEquals("退出登录", text(root, R.id.btnLogout));

        settings.findViewById(R.id.tvModifyPassword).performClick();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The new password and its confirmation differ, and the form must be refused with a toast.
        type(modify, "Leader@123", "Leader@456", "Leader@789");
        assertEquals("两次输入的新密码不一致", AppTestSupport.lastToast());
        type(modify, "Leader@123", "Leader@456", "Leader@456");
        AppTestSupport.await(() -> "密码修改成功".equals(AppTestSupport.lastToast()) && modify.isFinishing());
        // Logs in afresh with the new password, which proves the change reached the backend.
        AppTestSupport.loginAs("leader01", "Leader@456");

        settings.findViewById(R.id.viewMessageSetting).performClick();
        // The intent is kept so the same screen can be built a second time from it.
        Intent open = shadowOf(settings).getNextStartedActivity();
        MessageSettingActivity messages = Robolectric.buildActivity(MessageSettingActivity.class, open).setup().get();
        CompoundButton silence = messages.findViewById(R.id.swSilence);
        // The switch stays disabled until the settings have loaded, and the strategy text is
        // filled at the same time, so both are waited for.
        AppTestSupport.await(() -> silence.isEnabled() && !text(messages.getWindow().getDecorView(), R.id.tvStrategy).isEmpty());
        silence.performClick();
        AppTestSupport.await(() -> "已开启消息免打扰".equals(AppTestSupport.lastToast()));
        // Finishing the first screen ensures the reopened one reads the saved setting, not state
        // held in memory.
        messages.finish();

        MessageSettingActivity reopened = Robolectric.buildActivity(MessageSettingActivity.class, open).setup().get();
        CompoundButton kept = reopened.findViewById(R.id.swSilence);
        AppTestSupport.await(kept::isEnabled);
        // The switch being checked on the new instance shows the do-not-disturb choice was saved.
        assertTrue(kept.isChecked());
        assertEquals("报警消息推送到全部人员", text(reopened.getWindow().getDecorView(), R.id.tvStrategy));
    }
}
