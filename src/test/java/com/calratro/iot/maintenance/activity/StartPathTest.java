package com.calratro.iot.maintenance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.service.DataSynService;
import com.calratro.iot.maintenance.service.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start path as a user meets it: splash, login, agreement, saved login. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * The application Robolectric made for this test; it is read for services started by the
     * screens.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.grantStartPermissions(app);
    }

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /**
     * Sets the EditText under id to text.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls until the activity records a started intent. The call consumes that intent, so it
     * can't be read twice.
     */
    private static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        AppTestSupport.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Unlike AppTestSupport.loginAs, this goes through the login screen's own fields and button.
     * It returns right after the click, and callers wait for the outcome.
     */
    private LoginActivity loginAs(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account, name);
        type(login, R.id.password, password);
        login.findViewById(R.id.sign_in_button).performClick();
        return login;
    }

    @Test
    public void withoutSavedAccountTheSplashGoesToLogin() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Intent next = awaitStarted(first);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void goodLoginOpensTheMainScreenAndStartsTheServices() {
        LoginActivity login = loginAs("repair01", "Repair@123");
        Intent next = awaitStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Services are read in start order: DataSynService first, then MessageService.
        Intent s1 = shadowOf(app).getNextStartedService();
        Intent s2 = shadowOf(app).getNextStartedService();
        assertEquals(DataSynService.class.getName(), s1.getComponent().getClassName());
        assertEquals(MessageService.class.getName(), s2.getComponent().getClassName());
    }

    @Test
    public void emptyPasswordOrShortAccountShowsTheAppsMessageAndSendsNothing() {
        // An empty password is rejected on the screen, with the error shown on the password field.
        LoginActivity login = loginAs("repair01", "");
        assertEquals(login.getString(R.string.error_incorrect_password),
                ((EditText) login.findViewById(R.id.password)).getError().toString());
        type(login, R.id.password, "Repair@123");
        // A three-letter account is refused as badly formed even with a good password.
        type(login, R.id.account, "rep");
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals("请输入正确格式的用户名", ((EditText) login.findViewById(R.id.account)).getError().toString());
        assertEquals(View.GONE, login.findViewById(R.id.login_progress).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = loginAs("repair01", "wrong-password");
        // The server's message appears in the app's own toast window, read through lastToast.
        AppTestSupport.await(() -> "用户名或密码错误，请重新输入！".equals(AppTestSupport.lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void agreementDialogComesFirstAndAgreeingGoesOn() throws Exception {
        AppTestSupport.backend().store().user("leader01").put("agreementFlag", "0");
        LoginActivity login = loginAs("leader01", "Leader@123");
        // The dialog shows only after the login answer arrives, so the test polls for it.
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOk).performClick();
        Intent next = awaitStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        com.alibaba.fastjson.JSONObject leader = AppTestSupport.backend().store().user("leader01");
        // Agreeing updates the record through a background request, so the record returned by
        // store().user is polled rather than checked once.
        AppTestSupport.await(() -> "1".equals(leader.getString("agreementFlag")));
    }

    @Test
    public void refusingTheAgreementStaysOut() throws Exception {
        AppTestSupport.backend().store().user("leader01").put("agreementFlag", "0");
        LoginActivity login = loginAs("leader01", "Leader@123");
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCanel).performClick();
        // Refusing finishes the login screen without starting another.
        AppTestSupport.await(login::isFinishing);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void savedLoginGoesStraightToTheMainScreen() {
        LoginActivity login = loginAs("repair01", "Repair@123");
        awaitStarted(login);
        // The bean is the same PreferUtil store the app uses; the successful login saved accName
        // there.
        PreferUtil prefs = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        assertEquals("repair01", prefs.getString("accName", ""));
        // A fresh splash now finds the saved account and skips the login screen.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Intent next = awaitStarted(first);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The services are started again on the saved-login path.
        assertNotNull(shadowOf(app).getNextStartedService());
    }
}
