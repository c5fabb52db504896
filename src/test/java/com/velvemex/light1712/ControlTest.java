/*
 * Robolectric tests of the control screens. A listener added to XlinkAgent records each pipe frame
 * the agent hands back, as the MAC followed by the bytes in hex, and the tests assert on those
 * frames. Most tests log the agent in, put a device into DeviceListActivity's static list and tap
 * it, pick a mode on the tip screen that opens, and then press keys, drag sliders or work the
 * timer before comparing the newest frames. Device replies are fed in by calling MyApp's
 * onRecvPipeData directly.
 */
package com.velvemex.light1712;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.newcontrol.LedControlLD;
import com.velvemex.light1712.newcontrol.LedControlSW;
import com.velvemex.light1712.newcontrol.LedControlwifiSW;
import com.velvemex.light1712.newcontrol.ayx_dm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.XlinkNetListener;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mode screens, control screens and the timer, their frames as the stand-in's device echoes them. */
@RunWith(AppTestRunner.class)
public class ControlTest {
    /** Frames the device echoed, as "MAC HEX". */
    static final List<String> frames = new ArrayList<>();

    /**
     * A proxy that records only onRecvPipeData calls, where a[1] is the device and a[2] the bytes;
     * equals answers by identity, and every other call returns null.
     */
    static final XlinkNetListener device = (XlinkNetListener) Proxy.newProxyInstance(
            XlinkNetListener.class.getClassLoader(), new Class<?>[]{XlinkNetListener.class}, (p, m, a) -> {
                if (m.getName().equals("onRecvPipeData")) {
                    StringBuilder hex = new StringBuilder(((XDevice) a[1]).getMacAddress()).append(' ');
                    // Each byte becomes two hex digits, negative bytes included, so (byte) 0x80
                    // gives "80"; unlike XlinkUtils, no spaces are added.
                    for (byte b : (byte[]) a[2]) hex.append(String.format("%02X", b));
                    frames.add(hex.toString());
                }
                return m.getName().equals("equals") ? (Object) (p == a[0]) : null;
            });

    @Before
    public void reset() {
        // frames and the device list are static, so they are emptied before each test, and
        // ayx_comd goes back to 0.
        frames.clear();
        DeviceListActivity.ayx_adddevicelist.clear();
        MyApp.ayx_comd = 0;
        // The recorder is added to the agent's listeners before each test.
        XlinkAgent.getInstance().addXlinkListener(device);
    }

    static void login() {
        XlinkAgent.getInstance().start();
        // idle runs whatever the login posts to the main looper.
        XlinkAgent.getInstance().login(1, "key");
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String last() {
        return frames.get(frames.size() - 1);
    }

    /** Adds a device as ConfigurationActivity leaves it, and taps its row in the device list. */
    static Intent tapDevice(String mac, String ledType, String type) {
        LedDevice d = new LedDevice();
        d.mac = mac;
        // substring(6) drops the first six characters, so "ACCF23A1B201" gives "Lamp A1B201".
        d.name = "Lamp " + mac.substring(6);
        d.led_type = ledType;
        d.type = type;
        d.role = "0";
        DeviceListActivity.ayx_adddevicelist.add(d);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list);
        // The new device was appended last, so the last row is the one tapped.
        rows.performItemClick(null, rows.getCount() - 1, 0);
        // The row tap starts the tip screen for this led_type and type; its intent is returned
        // without being opened.
        return shadowOf(list).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling after setup lets the frames a screen sends when it opens reach frames.
        idle();
        return activity;
    }

    /** Picks a row of the mode dialog the tip screen opens, lets the device echo, returns the next screen. */
    static Intent pickMode(Activity tip, int row) {
        tip.findViewById(R.id.tv_right).performClick();
        // tv_right opens the mode dialog, and the row id picks the mode.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        idle();
        // A mode pick closes the tip screen and starts the screen for that mode.
        assertTrue(tip.isFinishing());
        return shadowOf(tip).getNextStartedActivity();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // y is fixed at 10, so only x changes from one touch to the next.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
    }

    /** Presses and releases a key, or drags a slider to x and waits out its one-second send. */
    static void press(View v, float x) {
        touch(v, MotionEvent.ACTION_DOWN, x);
        touch(v, MotionEvent.ACTION_UP, x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A dimmer (led_type "1") from the device list, through mult_led_tip's first mode. */
    static LedControlLD openDimmer(String mac) {
        // led_type "1" with type "0" opens mult_led_tip, and its mult_ld row leads to
        // LedControlLD.
        return open(LedControlLD.class, pickMode(open(mult_led_tip.class, tapDevice(mac, "1", "0")), R.id.mult_ld));
    }

    @Test
    public void multLedTipModesOpenTheirScreens() {
        login();
        Intent tip = tapDevice("ACCF23A1B201", "1", "0");
        assertEquals(mult_led_tip.class.getName(), tip.getComponent().getClassName());
        // Tapping the row also puts the device first in the control group.
        assertEquals("ACCF23A1B201", MyApp.controlGroup.list.get(0).mac);
        int[] rows = {R.id.mult_ld, R.id.mul_sw, R.id.mult_rgb, R.id.mult_rgbw, R.id.mult_rgbcw};
        // Both the rgb row and the rgbcw row open DeviceController_RGB.
        Class<?>[] screens = {LedControlLD.class, LedControlSW.class, DeviceController_RGB.class,
                DeviceController_RGBW.class, DeviceController_RGB.class};
        for (int i = 0; i < rows.length; i++) {
            Intent next = pickMode(open(mult_led_tip.class, tip), rows[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // After the loop, the newest frame is the one sent by the last pick.
        assertEquals("ACCF23A1B201 4800000000000000000580CD", last());
        // The RGBW screen is opened straight from MyApp.controlDevice; its title is the device
        // name, and iv_left finishes it.
        Activity rgbw = open(DeviceController_RGBW.class, new Intent().putExtra("controlDevice", MyApp.controlDevice));
        assertEquals("Lamp A1B201", text(rgbw, R.id.tv_title));
        rgbw.findViewById(R.id.iv_left).performClick();
        assertTrue(rgbw.isFinishing());
    }

    @Test
    public void multControlTipModesOpenTheirScreens() {
        login();
        // led_type "7" with type "7" opens mult_control_tip instead.
        Intent tip = tapDevice("ACCF23A1B202", "7", "7");
        assertEquals(mult_control_tip.class.getName(), tip.getComponent().getClassName());
        int[] rows = {R.id.mult_ld, R.id.mul_sw, R.id.mult_rgb, R.id.mult_rgbw};
        // The first two rows both open DeviceController_096.
        Class<?>[] screens = {DeviceController_096.class, DeviceController_096.class,
                DeviceController_FUT089.class, LedControlwifiSW.class};
        for (int i = 0; i < rows.length; i++) {
            Intent next = pickMode(open(mult_control_tip.class, tip), rows[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        assertEquals("ACCF23A1B202 48000000000000000000044C", last());
    }

    @Test
    public void dimmerSendsBrightnessPowerAndModeThenOpensTimer() {
        login();
        LedControlLD ld = openDimmer("ACCF23A1B203");
        // Opening the dimmer sends a frame of its own, checked here before any key is pressed.
        assertEquals("ACCF23A1B203 4700008000000000008080C7", last());
        View slide = ld.findViewById(R.id.slide_touch);
        // The drag runs from 20 through 150 and ends at x 100; its send waits a second, so the
        // clock moves on before the frame and the "50%" label are checked.
        touch(slide, MotionEvent.ACTION_DOWN, 20);
        touch(slide, MotionEvent.ACTION_MOVE, 150);
        touch(slide, MotionEvent.ACTION_UP, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("ACCF23A1B203 4100008002320000008080F5", last());
        assertEquals("50%", text(ld, R.id.mult_ld));
        View power = ld.findViewById(R.id.btn_on_off);
        touch(power, MotionEvent.ACTION_DOWN, 0);
        touch(power, MotionEvent.ACTION_UP, 0);
        idle();
        assertEquals("ACCF23A1B203 4100008006010000008080C8", last());
        touch(ld.findViewById(R.id.mult_mode), MotionEvent.ACTION_UP, 0);
        Dialog modes = ShadowDialog.getLatestDialog();
        ((ListView) ((ViewGroup) modes.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 3, 0);
        idle();
        assertEquals("ACCF23A1B203 41000080050B0000008080D1", last());
        assertEquals("Mode 4", text(ld, R.id.mult_mode));
        ld.findViewById(R.id.btn_timer).performClick();
        assertEquals(TimerActivity.class.getName(), shadowOf(ld).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dimmerSpeedWhiteLightAndModeSwitch() {
        login();
        LedControlLD ld = openDimmer("ACCF23A1B20B");
        // Each key is pressed and released in turn, so the last four frames come in key order:
        // down, up, power, white light.
        for (int key : new int[]{R.id.mult_dec, R.id.mult_add, R.id.btn_on_off, R.id.btn_white_light}) {
            touch(ld.findViewById(key), MotionEvent.ACTION_DOWN, 0);
            touch(ld.findViewById(key), MotionEvent.ACTION_UP, 0);
            idle();
        }
        assertEquals("[ACCF23A1B20B 4100008006030000008080CA, ACCF23A1B20B 4100008006040000008080CB, "
                + "ACCF23A1B20B 4100008006010000008080C8, ACCF23A1B20B 4100008005100000008080D6]",
                frames.subList(frames.size() - 4, frames.size()).toString());
        // Picking the mul_sw mode sends a frame but keeps the screen until the device answers.
        ld.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mul_sw).performClick();
        idle();
        assertEquals("ACCF23A1B20B 4800000700000000000280D1", last());
        // the echo is not the device's answer; the answer names the new mode in byte 9
        MyApp.getApp().onRecvPipeData((short) 0, new XDevice("ACCF23A1B20B"),
                new byte[]{0x48, 0, 0, 0, 0, 0, 0, 0, 0, 2, (byte) 0x80, 0});
        idle();
        // The answer makes the dimmer start LedControlSW and finish itself.
        assertEquals(LedControlSW.class.getName(), shadowOf(ld).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ld.isFinishing());
    }

    @Test
    public void colourTemperatureScreenOpensAndAsksForTimer() {
        login();
        // led_type "2" with type "1" goes through mult_led_tip's mul_sw row to LedControlSW, whose
        // opening frame is the same as the dimmer's.
        Intent sw = pickMode(open(mult_led_tip.class, tapDevice("ACCF23A1B204", "2", "1")), R.id.mul_sw);
        assertEquals("Lamp A1B204", text(open(LedControlSW.class, sw), R.id.tv_title));
        assertEquals("ACCF23A1B204 4700008000000000008080C7", last());
    }

    @Test
    public void wifiControllerAndDmSendTheirFrames() {
        login();
        // On mult_control_tip, the mult_rgbw row leads to LedControlwifiSW, whose btn_dm starts
        // ayx_dm.
        Intent wifi = pickMode(open(mult_control_tip.class, tapDevice("ACCF23A1B205", "7", "7")), R.id.mult_rgbw);
        LedControlwifiSW screen = open(LedControlwifiSW.class, wifi);
        assertEquals("ACCF23A1B205 4700008000000000008080C7", last());
        screen.findViewById(R.id.btn_dm).performClick();
        ayx_dm dm = open(ayx_dm.class, shadowOf(screen).getNextStartedActivity());
        dm.findViewById(R.id.btn_control_dm).performClick();
        idle();
        // Each dm button sends its own frame, which is read after idling.
        assertEquals("ACCF23A1B205 49000000000100000000004A", last());
        dm.findViewById(R.id.btn_control_cdm).performClick();
        idle();
        assertEquals("ACCF23A1B205 49000000000200000000004B", last());
    }

    @Test
    public void groupFramesGoToEveryMember() {
        login();
        tapDevice("ACCF23A1B206", "1", "0");
        // The first device's control object is kept before openDimmer taps the second device.
        LedDevice first = MyApp.controlDevice;
        LedControlLD ld = openDimmer("ACCF23A1B207");
        // Putting it back at the head of the group makes one power tap reach both devices, in
        // group order.
        MyApp.controlGroup.list.add(0, first);
        frames.clear();
        View power = ld.findViewById(R.id.btn_on_off);
        touch(power, MotionEvent.ACTION_DOWN, 0);
        touch(power, MotionEvent.ACTION_UP, 0);
        idle();
        assertEquals("[ACCF23A1B206 4100008006010000008080C8, ACCF23A1B207 4100008006010000008080C8]", frames.toString());
    }

    @Test
    public void sendFailuresShowTheirTips() {
        // There is no login here, so the first pick fails.
        mult_led_tip tip = open(mult_led_tip.class, tapDevice("ACCF23A1B208", "1", "0"));
        tip.findViewById(R.id.tv_right).performClick();
        View dimmer = ShadowDialog.getLatestDialog().findViewById(R.id.mult_ld);
        dimmer.performClick();
        idle();
        assertTrue(ShadowToast.showedToast(tip.getString(R.string.mult_setting_tip_fail)));
        // The tip screen's own failure toast shows, followed by the agent's message as the latest
        // toast.
        assertEquals("发送数据失败，手机未连接服务器", ShadowToast.getTextOfLatestToast());
        // the agent restarts and no longer knows the device
        XlinkAgent.init(MyApp.getApp());
        // Both the app and the recorder are added again to the agent that init sets up, before
        // logging in.
        XlinkAgent.getInstance().addXlinkListener(MyApp.getApp());
        XlinkAgent.getInstance().addXlinkListener(device);
        login();
        dimmer.performClick();
        idle();
        // Now logged in, the second pick fails because the device is unknown, and no frame goes
        // out.
        assertEquals("未找到设备", ShadowToast.getTextOfLatestToast());
        assertTrue(frames.isEmpty());
        // A third pick goes through and starts LedControlLD.
        dimmer.performClick();
        idle();
        assertEquals(LedControlLD.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timerSwitchAndWheelsSendTheirFrames() {
        login();
        LedControlLD ld = openDimmer("ACCF23A1B209");
        ld.findViewById(R.id.btn_timer).performClick();
        TimerActivity timer = open(TimerActivity.class, shadowOf(ld).getNextStartedActivity());
        // Turning the on-timer switch sends a frame at once.
        timer.findViewById(R.id.cb_on_onoff).performClick();
        idle();
        assertEquals("ACCF23A1B209 4600008003000000008080C9", last());
        timer.findViewById(R.id.l_on_timer_sel).performClick();
        // setCurrentItem reports each change to the wheel's listeners, so setting hour 7 and
        // minute 30 sends a frame; 30 is 1E in hex, hence the 07 1E in that frame.
        timer.wvHour.setCurrentItem(7);
        timer.wvMinute.setCurrentItem(30);
        // The frame is read only after 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("ACCF23A1B209 4600008003071E00008080EE", last());
        assertEquals("07:30", text(timer, R.id.tv_time_on));
    }

    @Test
    public void timerReplyBitsDecideWhatTheTimerSends() {
        login();
        LedControlLD ld = openDimmer("ACCF23A1B20A");
        // the device answers the timer query: on-timer unset, off-timer set, on 07:30, off 22:15
        MyApp.getApp().onRecvPipeData((short) 0, new XDevice("ACCF23A1B20A"),
                new byte[]{0x47, 0, 0, 0, 1, 7, 30, 22, 15, (byte) 0x80, (byte) 0x80, 0});
        idle();
        ld.findViewById(R.id.btn_timer).performClick();
        TimerActivity timer = open(TimerActivity.class, shadowOf(ld).getNextStartedActivity());
        // The reply's flags show up as the tips: the on-timer reads Off and the off-timer reads
        // On, with the off time 22:15.
        assertEquals("Off", text(timer, R.id.tv_on_tips));
        assertEquals("On", text(timer, R.id.tv_off_tips));
        assertEquals("22:15", text(timer, R.id.tv_time_off));
        frames.clear();
        timer.findViewById(R.id.l_on_timer_sel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Selecting the unset on-timer sends nothing.
        assertTrue(frames.isEmpty());
        timer.findViewById(R.id.l_off_timer_sel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Selecting the set off-timer sends its time: 22 and 15 are 16 and 0F in hex.
        assertEquals("ACCF23A1B20A 4600008002160F00008080ED", last());
        timer.findViewById(R.id.cb_off_onoff).performClick();
        idle();
        // Switching the off-timer off sends again and turns its tip to Off.
        assertEquals("ACCF23A1B20A 4600008004160F00008080EF", last());
        assertEquals("Off", text(timer, R.id.tv_off_tips));
    }

    @Test
    public void dimmerLogoFromGalleryIsCroppedAndKept() throws Exception {
        login();
        LedControlLD ld = openDimmer("ACCF23A1B20C");
        // Power is pressed before the logo, and its one second is waited out.
        press(ld.findViewById(R.id.btn_on_off), 0);
        // With CAMERA granted, the logo tap shows the picture-source dialog.
        shadowOf(ld.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View logo = ld.findViewById(R.id.logo_bg);
        Drawable before = logo.getBackground();
        logo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        IntentForResult pick = shadowOf(ld).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        File photo = new File(ld.getFilesDir(), "logo.png");
        // The app's own logo.png is copied in as the picked picture.
        Files.copy(Paths.get("src/main/res/drawable/logo.png"), photo.toPath());
        shadowOf(ld).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(ld).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The picked file goes on to a crop request whose data path ends with that file.
        assertTrue(crop.intent.getData().getPath().endsWith(photo.getPath()));
        // the crop app writes its square copy to the output it is given
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(out.toPath(), Files.readAllBytes(photo.toPath()));
        shadowOf(ld).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // After the crop, the output path is saved under group_table plus "ld", and the logo
        // background becomes a new bitmap.
        assertEquals(out.getAbsolutePath(), MyApp.ayxGetData(MyApp.group_table + "ld"));
        assertNotSame(before, logo.getBackground());
        assertNotNull(((BitmapDrawable) logo.getBackground()).getBitmap());
    }

    @Test
    public void colourTemperaturePowerAndSlidersSendTheirFrames() {
        login();
        Intent intent = pickMode(open(mult_led_tip.class, tapDevice("ACCF23A1B20D", "2", "1")), R.id.mul_sw);
        LedControlSW sw = open(LedControlSW.class, intent);
        frames.clear();
        // Power, then the slide_touch_ld and slide_touch sliders at x 100, give three frames in
        // that order; the sliders' labels read "50%" and "4600K".
        press(sw.findViewById(R.id.btn_on_off), 0);
        press(sw.findViewById(R.id.slide_touch_ld), 100);
        press(sw.findViewById(R.id.slide_touch), 100);
        assertEquals("[ACCF23A1B20D 4100008006010000008080C8, ACCF23A1B20D 4100008002320000008080F5, "
                + "ACCF23A1B20D 4100008003130000008080D7]", frames.toString());
        assertEquals("50%", text(sw, R.id.mult_ld_ld));
        assertEquals("4600K", text(sw, R.id.mult_ld));
        shadowOf(sw.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sw.findViewById(R.id.logo_bg).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery));
    }

    @Test
    public void wifiControllerPowerAndSlideSendTheirFrames() {
        login();
        Intent intent = pickMode(open(mult_control_tip.class, tapDevice("ACCF23A1B20E", "7", "7")), R.id.mult_rgbw);
        LedControlwifiSW wifi = open(LedControlwifiSW.class, intent);
        frames.clear();
        press(wifi.findViewById(R.id.btn_on_off), 0);
        // Power and one slider at x 100 give two frames, and the slider's label reads "4600K".
        press(wifi.findViewById(R.id.slide_touch), 100);
        assertEquals("[ACCF23A1B20E 4100008006010000008080C8, ACCF23A1B20E 4100008003130000008080D7]", frames.toString());
        assertEquals("4600K", text(wifi, R.id.mult_ld));
        shadowOf(wifi.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The logo tap here also opens the picture-source dialog.
        wifi.findViewById(R.id.logo_bg).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery));
    }
}
