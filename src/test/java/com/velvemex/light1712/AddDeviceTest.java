/*
 * Robolectric tests of adding devices: each type's setup screen, the Wi-Fi check, SmartLink
 * configuration fed by UDP datagrams that carry MAC text, the saving of the devices found, and
 * renaming by long press. setUp empties the static device lists, drops the DeviceManage singleton
 * and gives the Wi-Fi manager an SSID. startConfig walks from the device list to a running
 * configuration, after which module() sends the answers and idle() moves the countdown clock on.
 */
package com.velvemex.light1712;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.dialog.SweetAlertDialog;
import com.velvemex.light1712.manage.DeviceManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;

import static com.velvemex.light1712.AppTestRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a device (type list, setup screens, SmartLink configuration) and renaming a device. */
@RunWith(AppTestRunner.class)
public class AddDeviceTest {
    /**
     * This is the UDP port the app is told to listen on for configuration answers; module() sends
     * to it.
     */
    private int port;

    @Before
    public void setUp() throws Exception {
        // No CloudServer runs in these tests, so the API points at localhost port 9, which nothing
        // here serves.
        System.setProperty("xlink.api", "http://127.0.0.1:9");
        // Port 0 makes the system pick a free UDP port; the socket closes at once so the app can
        // bind that number, which it learns through smartlink.port.
        try (DatagramSocket s = new DatagramSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("smartlink.port", String.valueOf(port));
        // The device lists are static, so they carry over from earlier tests unless they are
        // cleared here.
        DeviceListActivity.ayx_devicelist.clear();
        DeviceListActivity.ayx_adddevicelist.clear();
        restartDeviceManage();
        // The SSID comes back later as the Wi-Fi name that the configuration screen fills in.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) MyApp.getApp().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** DeviceManage is a static singleton: forget it, as a restart would, so it reads the table again. */
    private static void restartDeviceManage() throws Exception {
        Field f = DeviceManage.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Nulling the private static field makes the next getInstance build a new instance.
        f.set(null, null);
    }

    private static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) MyApp.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // On gives a connected Wi-Fi network; off leaves no active network at all.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle(int seconds) {
        // This moves the main looper's clock forward and runs whatever falls due within that time,
        // such as the configuration countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Intent next(Activity a) {
        // This takes the next started intent off the queue, so a second call returns the one after
        // it, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The device list's add menu, then the type at position: the setup screen it opens. */
    private static Activity setupScreen(int position) throws Exception {
        DeviceListActivity list = Robolectric.setupActivity(DeviceListActivity.class);
        list.findViewById(R.id.tv_add_device).performClick();
        // The type list opens from the intent the add button started, and its item click starts
        // the setup screen.
        AddDeviceTypeActivity types = Robolectric.buildActivity(AddDeviceTypeActivity.class, next(list)).setup().get();
        types.list.performItemClick(null, position, 0);
        Intent intent = next(types);
        // The screen class comes from the intent, so one helper opens any of the five setup
        // screens.
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private void module(String mac) throws Exception {
        try (DatagramSocket s = new DatagramSocket()) {
            // The ASCII MAC text is the whole datagram; for example, "ACCF23A1B2C3" is 12 bytes,
            // sent to the app's port on localhost.
            byte[] b = mac.getBytes("US-ASCII");
            s.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), port));
        }
    }

    /** On Wi-Fi: the first type's setup screen leads to the configuration screen, started. */
    private ConfigurationActivity startConfig(String password) throws Exception {
        wifi(true);
        Activity setup = setupScreen(0);
        setup.findViewById(R.id.next_btn).performClick();
        Intent intent = next(setup);
        // The first type's setup screen passes mode "1" on to configuration.
        assertEquals("1", intent.getStringExtra("ayx_led_mode"));
        ConfigurationActivity config = Robolectric.buildActivity(ConfigurationActivity.class, intent).setup().get();
        ((TextView) config.findViewById(R.id.et_wifi_pwd)).setText(password);
        config.findViewById(R.id.next_btn).performClick();
        // idle(1) runs whatever the tap on next scheduled within its first second.
        idle(1);
        return config;
    }

    @Test
    public void eachTypeOpensItsScreenAndOffWifiShowsTheAlert() throws Exception {
        Class<?>[] screens = {AddDeviceActivity.class, led_type_two.class, led_type_three.class,
                led_type_four.class, led_type_five.class};
        // The fourth type shows the same tip as the third.
        int[] tips = {R.string.wify_repeat_switch_three, R.string.tip_led_type_two, R.string.tip_led_type_three,
                R.string.tip_led_type_three, R.string.tip_device_type_five_tip_msg};
        // With Wi-Fi off, next on every setup screen must show the alert, and once the alert is
        // cancelled nothing may start.
        wifi(false);
        for (int i = 0; i < 5; i++) {
            Activity screen = setupScreen(i);
            assertEquals(screens[i], screen.getClass());
            assertEquals(screen.getString(tips[i]), text(screen, R.id.tv_set_tips));
            screen.findViewById(R.id.next_btn).performClick();
            Dialog alert = ShadowDialog.getLatestDialog();
            assertTrue(alert instanceof SweetAlertDialog && alert.isShowing());
            alert.findViewById(R.id.tv_cancel).performClick();
            assertFalse(alert.isShowing());
            assertNull(next(screen));
        }
    }

    @Test
    public void twoModulesAnsweringAreAddedToTheList() throws Exception {
        // The list screen exists before configuration starts, so its later resume shows what was
        // added.
        ActivityController<DeviceListActivity> listScreen = Robolectric.buildActivity(DeviceListActivity.class).setup();
        ConfigurationActivity config = startConfig("pw123");
        assertEquals("HomeNet", text(config, R.id.et_wifi_name));
        module("ACCF23A1B2C3");
        module("ACCF23A1B2C4");
        // Two distinct MACs give two entries, and the waiting dialog's message counts them.
        idleUntil(() -> DeviceListActivity.ayx_adddevicelist.size() == 2);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.t_msg1)).getText().toString().contains("2"));
        // Sixty seconds use up the configuration time, after which the screen reports success
        // along with the count.
        idle(60);
        assertEquals(config.getString(R.string.config_success), config.tTitle.getText().toString());
        assertTrue(config.tMsg.getText().toString().contains("2"));

        listScreen.pause().resume();
        ListView list = listScreen.get().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(1).toString().startsWith("Bulb "));
        // Dropping the singleton and looking the MACs up again shows that both were saved to the
        // database, not only held in the lists.
        restartDeviceManage();
        assertNotNull(DeviceManage.getInstance().getDevice("ACCF23A1B2C3"));
        assertNotNull(DeviceManage.getInstance().getDevice("ACCF23A1B2C4"));
    }

    @Test
    public void noModuleShowsErrorRetryCountsAgainAndPasswordIsKept() throws Exception {
        ConfigurationActivity config = startConfig("pw123");
        // Sixty-one seconds pass the 60-second window without an answer, so the error dialog
        // shows.
        idle(61);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        error.findViewById(R.id.btn_next).performClick();
        assertFalse(error.isShowing());
        // Retry restarts the countdown at 60, and five seconds later it reads 55.
        assertEquals(config.getString(R.string.tips_config_msg, 60), config.tMsg.getText().toString());
        idle(5);
        assertEquals(config.getString(R.string.tips_config_msg, 55), config.tMsg.getText().toString());
        // Cancel stops the countdown: sixty more seconds do not reopen the old error dialog.
        config.btnCancel.performClick();
        idle(60);
        assertFalse(error.isShowing());

        // A new configuration screen, here in mode "2", shows the password that was typed before.
        ConfigurationActivity again = Robolectric.buildActivity(ConfigurationActivity.class,
                new Intent().putExtra("ayx_led_mode", "2")).setup().get();
        assertEquals("pw123", text(again, R.id.et_wifi_pwd));
    }

    @Test
    public void knownMacIsReplacedNotDuplicated() throws Exception {
        // A device with the same MAC as the first answer is already in the list under another
        // name.
        LedDevice old = new LedDevice();
        old.mac = "ACCF23A1B2C3";
        old.name = "Old";
        DeviceListActivity.ayx_adddevicelist.add(old);
        ActivityController<DeviceListActivity> listScreen = Robolectric.buildActivity(DeviceListActivity.class).setup();
        startConfig("pw123");
        module("ACCF23A1B2C3");
        module("ACCF23A1B2C3");
        module("ACCF23A1B2C4"); // answers arrive in order: this one last
        // Two entries means the repeated answer and the known MAC merged into one; the other list
        // stays empty.
        idleUntil(() -> DeviceListActivity.ayx_adddevicelist.size() == 2);
        assertTrue(DeviceListActivity.ayx_devicelist.isEmpty());
        idle(60);
        listScreen.pause().resume();
        ArrayList<LedDevice> rows = MyApp.devicedbData.getMyDevices();
        // The saved rows keep the known MAC first, renamed from "Old" to a "Bulb " name.
        assertEquals(2, rows.size());
        assertEquals("ACCF23A1B2C3", rows.get(0).mac);
        assertTrue(rows.get(0).name.startsWith("Bulb "));
    }

    @Test
    public void longPressRenamesDevice() throws Exception {
        LedDevice dev = new LedDevice();
        dev.mac = "ACCF23A1B2C3";
        dev.name = "Bulb 123";
        DeviceListActivity.ayx_adddevicelist.add(dev);
        DeviceListActivity screen = Robolectric.setupActivity(DeviceListActivity.class);
        ListView list = screen.findViewById(R.id.list);
        // The listener is called directly with no row view, standing for a long press on the first
        // row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_old_password)).setText("Kitchen");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        // The adapter's items are the device names themselves.
        assertEquals("Kitchen", list.getAdapter().getItem(0));

        // The new name is saved, and a new list screen reads it back.
        assertEquals("Kitchen", MyApp.devicedbData.getMyDevice("ACCF23A1B2C3").name);
        ListView fresh = Robolectric.setupActivity(DeviceListActivity.class).findViewById(R.id.list);
        assertEquals("Kitchen", fresh.getAdapter().getItem(0));
    }
}
