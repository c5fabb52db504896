/*
 * Drives the share screens end to end against a local CloudServer, with HttpManage pointed at it
 * through the xlink.api property. Before each test two accounts are registered. A test switches
 * between them with signIn, clicks through DeviceListActivity, ShareActivity, AddShareActivity and
 * share_msg_view, and checks rows, toasts and the share states the server reports. Answers come
 * from HttpManage's own thread, so each check that needs one goes through waitFor, which sleeps
 * and advances the main looper until the condition holds or about five seconds have passed.
 */
package com.velvemex.light1712;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvemex.cloud.CloudServer;
import com.velvemex.light1712.bean.Device;
import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.domain.Light;
import com.velvemex.light1712.http.HttpManage;
import com.velvemex.light1712.manage.DeviceManage;

import io.xlink.wifi.sdk.XDevice;

import org.apache.http.Header;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing devices between two accounts on the cloud stand-in. */
@RunWith(AppTestRunner.class)
public class ShareTest {
    /**
     * A and B are the two accounts, and PW is the password of both; signIn logs in with PW.
     */
    static final String A = "amy@example.com", B = "bob@example.com", PW = "secret1";
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take any free port, and port() reads the one it took, so that the
        // property on the next line reaches this server.
        cloud = CloudServer.start(0);
        System.setProperty("xlink.api", "http://127.0.0.1:" + cloud.port());
        // Both lists are static fields, so they are emptied here to keep rows from an earlier test
        // out of this one.
        ShareActivity.ayx_all.clear();
        DeviceListActivity.ayx_devicelist.clear();
        // Both registrations are sent with Answer objects that are never read, so nothing here
        // waits for them.
        HttpManage.getInstance().registerUserByMail(A, HttpManage.COMPANY_ID, PW, new Answer<>());
        HttpManage.getInstance().registerUserByMail(B, HttpManage.COMPANY_ID, PW, new Answer<>());
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /** Collects one HttpManage answer. */
    static class Answer<T> implements HttpManage.ResultCallback<T> {
        /**
         * value holds a success body and code a nonzero error code; get() stops waiting as soon as
         * either one is set.
         */
        T value;
        int code;

        public void onError(Header[] headers, HttpManage.Error error) { code = error.getCode(); }

        public void onSuccess(int status, T response) { value = response; }

        T get() {
            // After an error this returns null, because only value is returned; the error is in
            // code.
            waitFor(() -> value != null || code != 0);
            return value;
        }
    }

    /** Runs the main looper, clock included, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // 250 rounds of a 20 ms sleep give about five seconds. Each round also moves the main
        // looper's clock on by 20 ms, so delayed messages posted to the main thread come due as
        // well.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The checked exception is wrapped so that waitFor can be called from Answer.get
                // and from lambdas that declare nothing.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A last check after the loop turns a timeout into a failure with this message instead of
        // a silent return.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Logs in as LoginActivity does: credentials saved, token and user id set. */
    static void signIn(String email) {
        Answer<Map<String, Object>> login = new Answer<>();
        HttpManage.getInstance().login(email, PW, login);
        // login.get() waits for the answer; the next line then reads login.value directly, since
        // the map has already arrived.
        MyApp.getApp().setAccessToken((String) login.get().get("access_token"));
        // The code reads user_id as a Double, so intValue turns a value such as 12.0 into 12 for
        // setAppid.
        MyApp.getApp().setAppid(((Double) login.value.get("user_id")).intValue());
        MyApp.ayxSaveData("ayx_user_name", email);
        MyApp.ayxSaveData("ayx_user_password", PW);
    }

    /** The states of the signed-in account's shares at the stand-in, sorted. */
    static String states() {
        // Fetches the share list of whichever account signIn set last and collects the state field
        // of each entry.
        Answer<String> list = new Answer<>();
        HttpManage.getInstance().getShareList(list);
        List<String> states = new ArrayList<>();
        try {
            JSONArray all = new JSONArray(list.get());
            for (int i = 0; i < all.length(); i++) states.add(all.getJSONObject(i).getString("state"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Sorting makes the result independent of the server's order: states pending, accept,
        // pending become "accept,pending,pending". An empty list gives "".
        Collections.sort(states);
        return String.join(",", states);
    }

    static void toastIs(int text) {
        String want = MyApp.getApp().getString(text);
        // Resolves the resource to the app's text, then waits until the latest toast shows exactly
        // that text.
        waitFor(() -> want.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void share(String to, String mac) {
        // Shares straight through HttpManage without any screen. The device id comes from an
        // XDevice built on the MAC, and the answer is not waited for.
        HttpManage.getInstance().shareDevice(to, new XDevice(mac).getDeviceId(), new Answer<>());
    }

    static View row(ListView list, int position) {
        // Builds the row through the adapter rather than taking it from the laid-out ListView, so
        // the test does not depend on measuring or drawing.
        return list.getAdapter().getView(position, null, list);
    }

    static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_device_name)).getText().toString();
    }

    @Test
    public void shareTwoDevicesThenAcceptUncheckAndDelete() {
        signIn(A);
        // Both devices are put in ayx_adddevicelist before DeviceListActivity is set up.
        for (String mac : new String[]{"ACCF23A1B2C1", "ACCF23A1B2C2"}) {
            LedDevice device = new LedDevice();
            device.mac = mac;
            device.name = "Lamp " + mac;
            DeviceListActivity.ayx_adddevicelist.add(device);
        }
        DeviceListActivity devices = Robolectric.setupActivity(DeviceListActivity.class);
        devices.findViewById(R.id.tv_share).performClick();
        // The controller is kept so that pause().resume() can later make the screen fetch its
        // lists again.
        ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class, shadowOf(devices).getNextStartedActivity()).setup();
        ShareActivity sent = screen.get();
        sent.findViewById(R.id.tv_add).performClick();
        AddShareActivity add = Robolectric.buildActivity(AddShareActivity.class, shadowOf(sent).getNextStartedActivity()).setup().get();
        EditText account = add.findViewById(R.id.tv_account);
        // The checks run in this order: an empty account gives read_acount_info, the signed-in
        // account gives share_acount_self, and another account with nothing ticked gives
        // share_no_sel.
        add.tvAdd.performClick();
        toastIs(R.string.read_acount_info);
        account.setText(A);
        add.tvAdd.performClick();
        toastIs(R.string.share_acount_self);
        account.setText(B);
        add.tvAdd.performClick();
        toastIs(R.string.share_no_sel);
        // Ticks both devices, so that the unknown account below fails with share_device_error2
        // rather than share_no_sel.
        for (int i = 0; i < 2; i++) row(add.listView, i).findViewById(R.id.cb_onoff).performClick();
        account.setText("nobody@example.com");
        add.tvAdd.performClick();
        toastIs(R.string.share_device_error2);
        account.setText(B);
        add.tvAdd.performClick();
        // Waits until a second dialog has been shown, then clicks OK on the newest one, which
        // finishes AddShareActivity.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(add.isFinishing());

        screen.pause().resume();
        // Two devices were shared with B, but the sent list keeps a single row for that account.
        waitFor(() -> sent.sendlistView.getAdapter().getCount() == 1);
        assertEquals(B, ((share_user_msg) sent.sendlistView.getAdapter().getItem(0)).user_num);

        signIn(B);
        ShareActivity received = Robolectric.setupActivity(ShareActivity.class);
        // Opening the share screen as B is all it takes for both shares from A to reach accept.
        waitFor(() -> received.rilistView.getAdapter().getCount() == 1);
        assertEquals(A, ((share_user_msg) received.rilistView.getAdapter().getItem(0)).user_num);
        waitFor(() -> states().equals("accept,accept"));

        // an accepted share can't be cancelled (4041018): it is deleted
        signIn(A);
        screen.pause().resume();
        waitFor(() -> sent.sendlistView.getAdapter().getCount() == 1);
        sent.sendlistView.performItemClick(null, 0, 0);
        Intent edit = shadowOf(sent).getNextStartedActivity();
        // The sent row's intent carries share mode "1" into share_msg_view.
        assertEquals("1", edit.getStringExtra("ayx_share_mode"));
        share_msg_view devicesOfB = Robolectric.buildActivity(share_msg_view.class, edit).setup().get();
        // Clicking the first device's box and confirming with tv_right takes that device's share
        // away, which leaves one accepted share.
        row((ListView) devicesOfB.findViewById(R.id.list), 0).findViewById(R.id.cb_onoff).performClick();
        devicesOfB.findViewById(R.id.tv_right).performClick();
        assertTrue(devicesOfB.isFinishing());
        waitFor(() -> states().equals("accept"));

        // Deleting the row with iv_del and confirming empties the list at once, before the server
        // answers; the server's list then empties as well.
        row(sent.sendlistView, 0).findViewById(R.id.iv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(0, sent.sendlistView.getAdapter().getCount());
        waitFor(() -> states().isEmpty());
    }

    @Test
    public void listsKeepOneRowPerAccountAndAcceptOnlyReceivedShares() {
        // B shares one device with A, and A shares two with B. As A, each list then shows a single
        // row for B. The share received from A's side turns to accept, and the two it sent stay
        // pending.
        signIn(B);
        share(A, "ACCF23A1B2C3");
        signIn(A);
        share(B, "ACCF23A1B2C1");
        share(B, "ACCF23A1B2C2");
        ActivityController<ShareActivity> shown = Robolectric.buildActivity(ShareActivity.class).setup();
        ShareActivity screen = shown.get();
        waitFor(() -> screen.sendlistView.getAdapter().getCount() == 1 && screen.rilistView.getAdapter().getCount() == 1);
        assertEquals(B, ((share_user_msg) screen.rilistView.getAdapter().getItem(0)).user_num);
        waitFor(() -> states().equals("accept,pending,pending"));

        screen.rilistView.performItemClick(null, 0, 0);
        share_msg_view received = Robolectric.buildActivity(share_msg_view.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView devices = received.findViewById(R.id.list);
        assertEquals(1, devices.getAdapter().getCount());
        assertNotEquals("", name(devices, 0));
        // A received share shows its device with the box hidden, and tv_right leaves that screen
        // open.
        assertEquals(View.INVISIBLE, row(devices, 0).findViewById(R.id.cb_onoff).getVisibility());
        received.findViewById(R.id.tv_right).performClick();
        assertFalse(received.isFinishing());

        // a pending share is cancelled, then deleted
        screen.sendlistView.performItemClick(null, 0, 0);
        share_msg_view sent = Robolectric.buildActivity(share_msg_view.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        devices = sent.findViewById(R.id.list);
        assertEquals(2, devices.getAdapter().getCount());
        assertNotEquals(name(devices, 0), name(devices, 1));
        View unchecked = row(devices, 1);
        // Clicking the second row's box unchecks it; the reuse check below shows that the tick
        // follows the data, not the recycled view.
        unchecked.findViewById(R.id.cb_onoff).performClick();
        // the unchecked row, scrolled away and reused for the other device, shows that one's tick
        assertTrue(((CheckBox) devices.getAdapter().getView(0, unchecked, devices).findViewById(R.id.cb_onoff)).isChecked());
        sent.findViewById(R.id.tv_right).performClick();
        waitFor(() -> states().equals("accept,pending"));

        // a resume empties the lists until the fetch answers (here it fails): the rows go too
        cloud.stop();
        shown.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, screen.sendlistView.getChildCount());
    }

    @Test
    public void addShareOffersOwnDevicesAndReportsRepeatedShare() {
        signIn(A);
        // other has role "1" and own has role "0". While only other is listed, sharing gives
        // share_no_devices.
        LedDevice other = new LedDevice(), own = new LedDevice();
        other.mac = "ACCF23A1B2C1";
        other.role = "1";
        own.mac = "ACCF23A1B2C2";
        own.role = "0";
        DeviceListActivity.ayx_devicelist.add(other);
        AddShareActivity add = Robolectric.setupActivity(AddShareActivity.class);
        ((EditText) add.findViewById(R.id.tv_account)).setText(B);
        add.tvAdd.performClick();
        toastIs(R.string.share_no_devices);

        DeviceListActivity.ayx_devicelist.add(own);
        // own is registered with DeviceManage and shared with B straight away, before the new
        // screen opens; the screen then offers only own, with id 2.
        DeviceManage.getInstance().addDevice(new Device(new XDevice(own.mac)));
        share(B, own.mac);
        add = Robolectric.setupActivity(AddShareActivity.class);
        assertEquals(1, add.listView.getAdapter().getCount());
        assertEquals(2, ((Light) add.listView.getAdapter().getItem(0)).id);
        ((EditText) add.findViewById(R.id.tv_account)).setText(B);
        row(add.listView, 0).findViewById(R.id.cb_onoff).performClick();
        add.tvAdd.performClick();
        // Sharing the same device with B a second time gives share_device_error1.
        toastIs(R.string.share_device_error1);
    }
}
