/*
 * Robolectric tests of the account screens against a CloudServer started for each test: login
 * input checks, registering, a login that reaches the device list, forgot password, a network loss
 * in the middle of login, and the return to login after the session is lost. The helpers fill in
 * the fields and tap the buttons but do not wait, so each test waits on a toast text or a started
 * screen through idleUntil, which polls the main looper while HTTP answers arrive from another
 * thread.
 */
package com.velvemex.light1712;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velvemex.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.xlink.wifi.sdk.XlinkAgent;

import static com.velvemex.light1712.AppTestRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in, register, forgot password, session lost. */
@RunWith(AppTestRunner.class)
public class AccountTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        // Each test gets a new server, which stopCloud stops; the xlink.api property points the
        // app at it on localhost.
        cloud = CloudServer.start(0);
        System.setProperty("xlink.api", "http://127.0.0.1:" + cloud.port());
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    static LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.edt_phone_or_email_num)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        // This only taps login; the answer comes later, so callers wait on a toast or on a started
        // activity.
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    static void register(String email, String password) throws InterruptedException {
        ayx_reg_user reg = Robolectric.setupActivity(ayx_reg_user.class);
        ((EditText) reg.findViewById(R.id.edt_email)).setText(email);
        ((EditText) reg.findViewById(R.id.edt_email_password)).setText(password);
        reg.findViewById(R.id.next_btn).performClick();
        // Registering counts as done once the screen finishes itself; idleUntil fails the test
        // after 250 tries of 20 ms each, about five seconds.
        idleUntil(reg::isFinishing);
    }

    private static void toastIs(int text) throws InterruptedException {
        String want = MyApp.getApp().getString(text);
        // This matches only the latest toast, so two checks in a row need different texts or a
        // ShadowToast.reset in between.
        idleUntil(() -> want.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startShowsLoginScreen() {
        assertNotNull(XlinkAgent.getInstance());
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(activity.findViewById(R.id.login_button).isShown());
    }

    @Test
    public void badInputGivesItsToast() throws Exception {
        // The three bad inputs (no account, no password, a malformed mail) are checked in turn,
        // each against the newest toast.
        login("", "secret1");
        toastIs(R.string.tip_input_user);
        login("a@b.cn", "");
        toastIs(R.string.tip_input_password);
        login("not-mail", "secret1");
        toastIs(R.string.ayx_mail_sting_error);
    }

    @Test
    public void registeredUserLogsInAsMiLight() throws Exception {
        register("amy@example.com", "secret1");
        assertTrue(MyApp.reg_flag);
        LoginActivity activity = login("amy@example.com", "secret1");
        // A successful login shows up as the login screen starting an activity, which must be the
        // device list.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Mi-light", MyApp.ayxGetData("ayx_person_name"));
        assertEquals("aiyuxunamy", MyApp.group_table);
        assertTrue(XlinkAgent.getInstance().isConnectedOuterNet());
        // saved credentials log in again on resume
        Robolectric.setupActivity(LoginActivity.class);
        idleUntil(() -> shadowOf(MyApp.getApp()).peekNextStartedActivity() != null);
    }

    @Test
    public void registerRejectsUsedMailAndShortPassword() throws Exception {
        register("amy@example.com", "secret1");
        ayx_reg_user reg = Robolectric.setupActivity(ayx_reg_user.class);
        ((EditText) reg.findViewById(R.id.edt_email)).setText("amy@example.com");
        ((EditText) reg.findViewById(R.id.edt_email_password)).setText("123");
        reg.findViewById(R.id.next_btn).performClick();
        toastIs(R.string.tip_password_short);
        ((EditText) reg.findViewById(R.id.edt_email_password)).setText("secret2");
        reg.findViewById(R.id.next_btn).performClick();
        toastIs(R.string.tip_remail_in);
    }

    @Test
    public void unknownAccountAndWrongPasswordGiveTheirToasts() throws Exception {
        // Before any register the account is unknown; after registering, the same flow meets a
        // wrong password.
        login("nobody@example.com", "secret1");
        toastIs(R.string.tip_input_on_user);
        register("amy@example.com", "secret1");
        login("amy@example.com", "wrong12");
        toastIs(R.string.tip_input_password_error);
    }

    @Test
    public void userInfoNetworkErrorAfterLoginShowsAndLoginCanBeTappedAgain() throws Exception {
        register("amy@example.com", "secret1");
        LoginActivity activity = login("amy@example.com", "secret1");
        // the login answer waits on the main thread; the user info it asks for then finds no server
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        cloud.stop();
        toastIs(R.string.tip_net_error);
        // A failed user-info step must not open the device list.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Without this reset, the second wait could be met by the first toast, which has the same
        // text.
        ShadowToast.reset();
        activity.findViewById(R.id.login_button).performClick();
        toastIs(R.string.tip_net_error);
    }

    @Test
    public void forgotPasswordAnswersAndNetworkErrorShows() throws Exception {
        register("amy@example.com", "secret1");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText account = activity.findViewById(R.id.edt_phone_or_email_num);
        account.setText("amy@example.com");
        // The three taps on forgot password use a registered mail, an unknown mail and then no
        // server; each gives a different toast, so no wait can be met by the toast before it.
        activity.findViewById(R.id.tv_forget_password).performClick();
        toastIs(R.string.ayx_findmail_right);
        account.setText("bob@example.com");
        activity.findViewById(R.id.tv_forget_password).performClick();
        toastIs(R.string.tip_input_on_user);
        cloud.stop();
        activity.findViewById(R.id.tv_forget_password).performClick();
        toastIs(R.string.tip_net_error);
    }

    @Test
    public void sessionLostReturnsToLoginWithExitDialogOnce() {
        // The saved password is set first, so the test can see the disconnect wipe it.
        MyApp.login_tip = false;
        MyApp.ayxSaveData("ayx_user_password", "secret1");
        MyApp.getApp().onDisconnect(3);
        assertNull(MyApp.ayxGetData("ayx_user_password"));
        Intent started = shadowOf(MyApp.getApp()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, started).setup();
        // The exit dialog is posted, so the looper runs before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A second disconnect while the login screen is up starts nothing, and a pause and resume
        // adds no dialog, so exactly one was ever shown.
        MyApp.getApp().onDisconnect(3);
        assertNull(shadowOf(MyApp.getApp()).getNextStartedActivity());
        screen.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
