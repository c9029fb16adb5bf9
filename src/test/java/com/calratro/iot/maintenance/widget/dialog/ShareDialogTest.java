/*
 * Robolectric tests of the share menu on ShareActivity. Both tests log in, build the activity,
 * click the action_share menu item, and take the popup that the click showed from the application
 * shadow. The first checks each choice's label, then checks that tapping SMS closes the popup and
 * starts a view intent whose body carries the app link. The second checks the intent's data.
 */
package com.calratro.iot.maintenance.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.mine.ShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share menu of the share screen (Mine -> 分享). */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /**
     * Casts to TextView, so each id must name a TextView in the popup layout or the cast throws.
     */
    private static String word(View menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    @Test
    public void shareMenuNamesItsChoicesAndSmsOpensTheComposerWithTheLink() throws Exception {
        AppTestSupport.loginAs("repair01", "Repair@123");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        shadowOf(share).clickMenuItem(R.id.action_share);
        // getLatestPopupWindow gives the last popup shown in the application, so the menu must be
        // the latest popup the click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View menu = popup.getContentView();
        assertEquals("微信", word(menu, R.id.tvShareToWeixin));
        assertEquals("QQ", word(menu, R.id.tvShareToQQ));
        assertEquals("短信", word(menu, R.id.tvShareToSms));
        assertEquals("邮件", word(menu, R.id.tvShareToEmail));
        assertEquals("取消", word(menu, R.id.tvShareCancel));

        menu.findViewById(R.id.tvShareToSms).performClick();
        // Checked right after the click with no settle in between, so the dismissal must happen at
        // once.
        assertFalse(popup.isShowing());
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // Uses contains rather than equals, so the body may carry other text around the link.
        assertTrue(sms.getStringExtra("sms_body").contains("http://a.app.qq.com/o/simple.jsp?pkgname=com.calratro.iot.user"));
    }

    @Test
    public void smsShareKeepsTheSmstoAddress() throws Exception {
        AppTestSupport.loginAs("repair01", "Repair@123");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        shadowOf(share).clickMenuItem(R.id.action_share);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.tvShareToSms).performClick();
        // The data is exactly the bare scheme with no number after it, so the intent names no
        // recipient.
        assertEquals("smsto:", shadowOf(share).getNextStartedActivity().getDataString());
    }
}
