/*
 * Tests the user-info screen and the Alexa help pages against a local CloudServer. Before each
 * test, an account is registered and logged in through HttpManage, and the token, user id, name
 * and password are stored the way a sign-in stores them. Most tests reach UserInfoActivity from
 * DeviceListActivity's user button, fill in dialog fields and click OK. They then check toasts,
 * saved values and the server's own answers, using idleUntil to wait for HttpManage's thread.
 */
package com.velvemex.light1712;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.velvemex.cloud.CloudServer;
import com.velvemex.light1712.http.HttpManage;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static com.velvemex.light1712.AppTestRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User info (nickname, password, photo, delete account) and the Alexa help pages. */
@RunWith(AppTestRunner.class)
public class UserInfoTest {
    private CloudServer cloud;

    @Before
    public void signIn() throws Exception {
        // Port 0 takes any free port, and the property points HttpManage at it.
        cloud = CloudServer.start(0);
        System.setProperty("xlink.api", "http://127.0.0.1:" + cloud.port());
        // reg_flag is static, so it is reset before each test.
        MyApp.reg_flag = false;
        AtomicReference<Object> answer = new AtomicReference<>();
        HttpManage.getInstance().registerUserByMail("amy@example.com", HttpManage.COMPANY_ID, "secret1", callback(answer));
        // Waits for the registration to be answered before logging in, so that the login finds the
        // account.
        idleUntil(() -> answer.get() != null);
        AtomicReference<Object> login = new AtomicReference<>();
        HttpManage.getInstance().login("amy@example.com", "secret1", callback(login));
        idleUntil(() -> login.get() != null);
        Map<?, ?> map = (Map<?, ?>) login.get();
        MyApp.getApp().setAccessToken((String) map.get("access_token"));
        // user_id is read as a Double, and intValue turns a value such as 7.0 into 7.
        MyApp.getApp().setAppid(((Double) map.get("user_id")).intValue());
        MyApp.ayxSaveData("ayx_user_name", "amy@example.com");
        MyApp.ayxSaveData("ayx_user_password", "secret1");
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** Keeps the answer: the body, or the error code. */
    private static <T> HttpManage.ResultCallback<T> callback(AtomicReference<Object> answer) {
        // Either outcome sets the reference, so waiting for non-null ends on success or failure.
        // Errors store the Integer code, which tests compare, for example with 4001007.
        return new HttpManage.ResultCallback<T>() {
            @Override public void onSuccess(int code, T body) { answer.set(body); }
            @Override public void onError(Header[] headers, HttpManage.Error error) { answer.set(error.getCode()); }
        };
    }

    /** Clicks the view and starts the screen it opened, which must be of the class given. */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Class names are compared first, so a click that opens the wrong screen fails before
        // anything is built.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static UserInfoActivity userInfo() {
        // Sets up DeviceListActivity and opens UserInfoActivity through its tv_user view.
        return open(Robolectric.setupActivity(DeviceListActivity.class), R.id.tv_user, UserInfoActivity.class);
    }

    private static Dialog dialogOf(Activity screen, int clickId) {
        // Returns the latest dialog, which is the one the click showed as long as the click shows
        // a dialog.
        screen.findViewById(clickId).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void toastIs(int text) throws InterruptedException {
        // Resolves the resource to the app's text and waits for the latest toast to match it.
        String want = MyApp.getApp().getString(text);
        idleUntil(() -> want.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsAccountAndCloudNicknameAndRenames() throws Exception {
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class).setup();
        UserInfoActivity screen = open(list.get(), R.id.tv_user, UserInfoActivity.class);
        TextView nickname = screen.findViewById(R.id.tv_nickname);
        // The account field shows the saved user name. The nickname arrives later from the server
        // and is also saved as ayx_person_name.
        assertEquals("amy@example.com", ((TextView) screen.findViewById(R.id.tv_account)).getText().toString());
        idleUntil(() -> "amy".equals(nickname.getText().toString()));
        assertEquals("amy", MyApp.ayxGetData("ayx_person_name"));

        Dialog rename = dialogOf(screen, R.id.tv_nickname);
        // The rename dialog reuses the et_old_password field and fills it with the current
        // nickname.
        assertEquals("amy", ((EditText) rename.findViewById(R.id.et_old_password)).getText().toString());
        type(rename, R.id.et_old_password, "Amy L");
        rename.findViewById(R.id.tv_ok).performClick();
        idleUntil(() -> "Amy L".equals(nickname.getText().toString()));
        AtomicReference<Object> info = new AtomicReference<>();
        HttpManage.getInstance().getUserInfo(MyApp.getApp().getAppid(), callback(info));
        idleUntil(() -> info.get() != null);
        // The server's user info must contain the new nickname. Resuming the device list then puts
        // that nickname in its title.
        assertTrue(info.get().toString().contains("\"nickname\":\"Amy L\""));
        list.pause().resume();
        assertEquals("Amy L", ((TextView) list.get().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void changePasswordChecksOldOneAndNextLoginNeedsNewOne() throws Exception {
        Dialog dialog = dialogOf(userInfo(), R.id.tv_modify);
        // A three-character old password gives input_old_password_null, a wrong one gives
        // input_password_error, and the right one saves secret2 locally.
        type(dialog, R.id.et_old_password, "123");
        type(dialog, R.id.et_new_password, "secret2");
        dialog.findViewById(R.id.tv_ok).performClick();
        toastIs(R.string.input_old_password_null);
        type(dialog, R.id.et_old_password, "wrong12");
        dialog.findViewById(R.id.tv_ok).performClick();
        toastIs(R.string.input_password_error);
        type(dialog, R.id.et_old_password, "secret1");
        dialog.findViewById(R.id.tv_ok).performClick();
        toastIs(R.string.input_new_password_right);
        assertEquals("secret2", MyApp.ayxGetData("ayx_user_password"));

        // Both logins are sent at once; the wait ends only after both have been answered.
        AtomicReference<Object> old = new AtomicReference<>(), now = new AtomicReference<>();
        HttpManage.getInstance().login("amy@example.com", "secret1", callback(old));
        HttpManage.getInstance().login("amy@example.com", "secret2", callback(now));
        idleUntil(() -> old.get() != null && now.get() != null);
        // The old password now gets error code 4001007, while the new one gets the login map.
        assertEquals(4001007, old.get());
        assertTrue(now.get() instanceof Map);
    }

    @Test
    public void deleteAccountRemovesItAndReturnsToLogin() throws Exception {
        UserInfoActivity screen = userInfo();
        Dialog ask = dialogOf(screen, R.id.tv_regit_cancel);
        // The confirm dialog shows ayx_regdel_disp, and after OK a wait dialog shows regit_wait.
        assertEquals(screen.getString(R.string.ayx_regdel_disp),
                ((TextView) ask.findViewById(R.id.ayx_title)).getText().toString());
        ask.findViewById(R.id.tv_ok).performClick();
        assertEquals(screen.getString(R.string.regit_wait),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ayx_title)).getText().toString());
        idleUntil(screen::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The deleted account's saved password is cleared to "", and logging in with it afterwards
        // gives tip_input_on_user.
        assertEquals("", MyApp.ayxGetData("ayx_user_password"));
        toastIs(R.string.ayx_reg_right);
        AccountTest.login("amy@example.com", "secret1");
        toastIs(R.string.tip_input_on_user);
    }

    @Test
    public void failedDeleteKeepsTheUserSignedIn() throws Exception {
        UserInfoActivity screen = userInfo();
        // With the server stopped, the delete fails with tip_net_error, and the screen and saved
        // password stay.
        cloud.stop();
        dialogOf(screen, R.id.tv_regit_cancel).findViewById(R.id.tv_ok).performClick();
        toastIs(R.string.tip_net_error);
        assertFalse(screen.isFinishing());
        assertEquals("secret1", MyApp.ayxGetData("ayx_user_password"));
    }

    @Test
    public void headPictureAsksForTheCameraAgainAfterARefusal() {
        // With the rationale flag set, clicking the head picture requests CAMERA. Granting it then
        // shows the picture dialog with its gallery choice.
        shadowOf(MyApp.getApp().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        UserInfoActivity screen = userInfo();
        screen.findViewById(R.id.img_head).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).isShown());
    }

    @Test
    public void headPictureFromGalleryIsCroppedAndKept() throws Exception {
        // The camera is granted up front, so clicking the head picture shows the picture dialog
        // directly.
        shadowOf(MyApp.getApp()).grantPermissions(Manifest.permission.CAMERA);
        UserInfoActivity screen = userInfo();
        dialogOf(screen, R.id.img_head).findViewById(R.id.tv_gallery).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
        // A one-byte file is enough to be returned as the picked picture.
        File picked = new File(screen.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(1);
        }
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request opens the picked file through the app's content provider URI.
        assertTrue(crop.getData().toString().startsWith("content://com.velvemex.light1712.provider/"));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        String logo = MyApp.ayxGetData("user_logo");
        // After the crop result, user_logo holds the path of the same file the crop was told to
        // write, inside a CropPicture folder.
        assertEquals(Uri.fromFile(new File(logo)), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertTrue(logo.contains("/CropPicture/"));
    }

    @Test
    public void alexaHelpOpensFourEchoAndFiveSkillPages() {
        // tv_alexa opens echo_skill. Its echo button leads to four pages, and its skill button to
        // five pages titled skill_tip.
        Activity echo = open(Robolectric.setupActivity(DeviceListActivity.class), R.id.tv_alexa, echo_skill.class);
        Activity pages = open(echo, R.id.echo_btn, InstructionActivity.class);
        assertEquals(4, ((ViewPager) pages.findViewById(R.id.pager)).getAdapter().getCount());
        pages = open(echo, R.id.skill_btn, InstructionActivity_skill.class);
        assertEquals(5, ((ViewPager) pages.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(pages.getString(R.string.skill_tip), ((TextView) pages.findViewById(R.id.tv_title)).getText().toString());
    }
}
