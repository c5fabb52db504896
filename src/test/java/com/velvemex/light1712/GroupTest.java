/*
 * Drives the group screens from the device list under Robolectric and checks what lands in the
 * group table and in each group's own member table. Every test starts with two devices in the
 * static DeviceListActivity.ayx_adddevicelist and a newly set up home screen. Helpers follow the
 * intent the home screen started to build the next screen, tick rows on a screen's device list,
 * and read group rows back from MyApp.group_table. The control test borrows ControlTest's login
 * and frame capture to see one timer command per member.
 */
package com.velvemex.light1712;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.domain.LightGroup;
import com.velvemex.light1712.newcontrol.LedControlLD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.xlink.wifi.sdk.XlinkAgent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a group, editing or deleting it, from the device list. */
@RunWith(AppTestRunner.class)
public class GroupTest {
    /**
     * Kept so helpers can cycle the home screen and take the intents it starts.
     */
    private ActivityController<DeviceListActivity> home;

    @Before
    public void twoDevices() {
        // These fields and the device list are static and outlive a test, so they are reset before
        // the devices are added again.
        MyApp.controlGroup = null;
        MyApp.controlDevice = null;
        DeviceListActivity.ayx_adddevicelist.clear();
        addDevice("ACCF23000001", "Desk", "1");
        addDevice("ACCF23000002", "Lamp", "2");
        // setup() takes the screen through create, start and resume, so its list is built from the
        // two devices above.
        home = Robolectric.buildActivity(DeviceListActivity.class).setup();
    }

    private static void addDevice(String mac, String name, String ledType) {
        LedDevice d = new LedDevice();
        d.mac = mac;
        d.name = name;
        d.led_type = ledType;
        DeviceListActivity.ayx_adddevicelist.add(d);
    }

    private ListView homeList() {
        // Pausing and resuming makes the home screen show groups saved since it was last resumed,
        // such as one created on another screen.
        home.pause().resume();
        return (ListView) home.get().findViewById(R.id.list);
    }

    private <T extends Activity> T opened(Class<T> type) {
        // Each call takes one intent off the shadow's queue, and the class check fails at once if
        // a different screen was opened.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is built with the very intent the home screen sent, so it gets that
        // intent's extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private CreateGropActivity openCreate() {
        home.get().findViewById(R.id.tv_create_group).performClick();
        return opened(CreateGropActivity.class);
    }

    private EditGropActivity openEdit() {
        ListView list = homeList();
        // Row 0 is the group once one exists, because the home list shows groups before devices.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        return opened(EditGropActivity.class);
    }

    /** Types the name and ticks the given rows of the screen's device list. */
    private static void fill(Activity a, String name, int... rows) {
        ((EditText) a.findViewById(R.id.ed_device_name)).setText(name);
        // Rows come from the adapter, not from the ListView's children, because the list is never
        // laid out here. A click toggles the row, so naming a row that is already ticked unticks
        // it.
        ListView list = (ListView) a.findViewById(R.id.list);
        for (int row : rows) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.cb_onoff).performClick();
        }
    }

    /**
     * Before any group is saved the table may not exist yet, so this gives an empty list instead
     * of reading it.
     */
    private static List<LedDevice> groupRows() {
        return MyApp.devicedbData.tabIsExist(MyApp.group_table)
                ? MyApp.devicedbData.ayx_getMyDevices(MyApp.group_table) : new ArrayList<LedDevice>();
    }

    private static List<String> members(LedDevice group) {
        List<String> macs = new ArrayList<>();
        // A group row names its own member table in table_name, and each member row there carries
        // the device's mac.
        for (LedDevice d : MyApp.devicedbData.ayx_getMyDevices(group.table_name)) {
            macs.add(d.mac);
        }
        return macs;
    }

    private static void toastIs(int text) {
        // The toast is posted to the main looper, so it must run before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyApp.getApp().getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createdGroupIsStoredWithItsMembersAndListed() {
        CreateGropActivity create = openCreate();
        // Picking img3 is stored as img "2", as asserted below.
        create.findViewById(R.id.img3).performClick();
        fill(create, "Kitchen", 0, 1);
        create.findViewById(R.id.tv_right).performClick();
        assertTrue(create.isFinishing());

        List<LedDevice> rows = groupRows();
        assertEquals(1, rows.size());
        assertEquals("Kitchen", rows.get(0).name);
        assertEquals("2", rows.get(0).img);
        // The member table is named "aiyuxun" followed by fourteen digits.
        assertTrue(rows.get(0).table_name.matches("aiyuxun\\d{14}"));
        assertEquals(Arrays.asList("ACCF23000001", "ACCF23000002"), members(rows.get(0)));
        ListView list = homeList();
        // The home list shows each group as name plus member count in brackets, then the devices:
        // one group and two devices give three rows.
        assertEquals("Kitchen (2)", list.getAdapter().getItem(0));
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void emptyNameOrNoDeviceGivesItsToastAndSavesNothing() {
        // A third device with led_type "9" is added, yet the create screen offers only two rows,
        // so it is left out of group choices.
        addDevice("ACCF23000009", "Bridge", "9");
        homeList();
        CreateGropActivity create = openCreate();
        assertEquals(2, ((ListView) create.findViewById(R.id.list)).getAdapter().getCount());
        // An empty name with row 0 ticked gives the name toast first; the next fill ticks row 0
        // again and so unticks it, leaving no member and giving the device toast.
        fill(create, "", 0);
        create.findViewById(R.id.tv_right).performClick();
        toastIs(R.string.ayx_group_name_not_null);
        fill(create, "Kitchen", 0);
        create.findViewById(R.id.tv_right).performClick();
        toastIs(R.string.ayx_group_device_add);
        assertFalse(create.isFinishing());
        assertTrue(groupRows().isEmpty());

        // A third tick selects row 0 once more, so this save succeeds with one member.
        fill(create, "Kitchen", 0);
        create.findViewById(R.id.tv_right).performClick();
        EditGropActivity edit = openEdit();
        // The edit screen opens with row 0 ticked as a member, so ticking it leaves none; on this
        // screen tv_left saves and tv_right deletes.
        fill(edit, "Hall", 0);
        edit.findViewById(R.id.tv_left).performClick();
        toastIs(R.string.ayx_group_device_add);
        // With no member still ticked, an empty name gives the name toast, so the name is checked
        // first here as well.
        fill(edit, "");
        edit.findViewById(R.id.tv_left).performClick();
        toastIs(R.string.ayx_group_name_not_null);
        assertEquals("Kitchen", groupRows().get(0).name);
    }

    @Test
    public void editRenamesAndChangesMembersThenDeleteRemovesGroup() {
        CreateGropActivity create = openCreate();
        fill(create, "Kitchen", 0);
        create.findViewById(R.id.tv_right).performClick();

        // The edit screen starts with the saved name filled in and the current members ticked.
        EditGropActivity edit = openEdit();
        assertEquals("Kitchen", ((EditText) edit.findViewById(R.id.ed_device_name)).getText().toString());
        edit.findViewById(R.id.img5).performClick();
        // Row 0 was a member and row 1 was not, so ticking both drops the first device and adds
        // the second.
        fill(edit, "Hall", 0, 1);
        edit.findViewById(R.id.tv_left).performClick();
        assertTrue(edit.isFinishing());
        LedDevice group = groupRows().get(0);
        assertEquals("Hall", group.name);
        assertEquals("4", group.img);
        assertEquals(Arrays.asList("ACCF23000002"), members(group));
        assertEquals("Hall (1)", homeList().getAdapter().getItem(0));

        edit = openEdit();
        edit.findViewById(R.id.tv_right).performClick();
        assertTrue(edit.isFinishing());
        assertTrue(groupRows().isEmpty());
        // Reading the deleted group's member table gives no rows.
        assertTrue(members(group).isEmpty());
        assertEquals(2, homeList().getAdapter().getCount());
    }

    @Test
    public void tappedGroupIsControlledAndItsTimerReachesEveryMember() {
        CreateGropActivity create = openCreate();
        fill(create, "Kitchen", 0, 1);
        create.findViewById(R.id.tv_right).performClick();
        ListView list = homeList();
        // Login and listener come from ControlTest; the frames it records are what the asserts
        // below read.
        ControlTest.login();
        XlinkAgent.getInstance().addXlinkListener(ControlTest.device);
        // Tapping the group row makes it MyApp.controlGroup with the group row as its main device
        // and its first member as MyApp.controlDevice, then opens mult_led_tip.
        list.performItemClick(null, 0, 0);
        LightGroup group = MyApp.controlGroup;
        assertEquals("Kitchen", group.groupMainDevice.name);
        assertSame(group.list.get(0), MyApp.controlDevice);
        mult_led_tip tip = opened(mult_led_tip.class);
        LedControlLD ld = ControlTest.open(LedControlLD.class, ControlTest.pickMode(tip, R.id.mult_ld));
        ld.findViewById(R.id.btn_timer).performClick();
        TimerActivity timer = ControlTest.open(TimerActivity.class, shadowOf(ld).getNextStartedActivity());
        // Frames sent while opening the screens are cleared so only the timer's are counted.
        ControlTest.frames.clear();
        timer.findViewById(R.id.cb_on_onoff).performClick();
        ControlTest.idle();
        // One frame per member, in member order, each beginning with that member's MAC and then
        // 46.
        assertEquals(2, ControlTest.frames.size());
        assertTrue(ControlTest.frames.get(0).startsWith("ACCF23000001 46"));
        assertTrue(ControlTest.frames.get(1).startsWith("ACCF23000002 46"));
    }

    @Test
    public void galleryPhotoCroppedBecomesTheGroupIcon() throws Exception {
        CreateGropActivity create = openCreate();
        // The permission is granted before img1 opens the picture dialog.
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        create.findViewById(R.id.img1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());

        // The app's own logo is copied into the files folder and returned as the picked file.
        File photo = new File(create.getFilesDir(), "photo.png");
        Files.copy(Paths.get("src/main/res/drawable/logo.png"), photo.toPath());
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(create).getNextStartedActivityForResult();
        // Picking leads to a crop request whose data is a content Uri with the photo's path at its
        // end.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals("content", crop.intent.getData().getScheme());
        assertTrue(crop.intent.getData().getPath().endsWith(photo.getPath()));
        // the crop app writes its square copy of the picked photo to the output it is given
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(photo.toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The result intent is empty, so the icon can only come from the output file the screen
        // named in the crop request.
        shadowOf(create).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        fill(create, "Photo", 0);
        create.findViewById(R.id.tv_right).performClick();
        String icon = groupRows().get(0).img;
        // The icon is saved as the crop output's absolute path, and that file holds the photo's
        // bytes.
        assertEquals(out.getAbsolutePath(), icon);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(Paths.get(icon)));
    }
}
