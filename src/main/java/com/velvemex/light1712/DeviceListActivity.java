/*
 * Lists the account's groups followed by its single devices in one ListView, and opens the chosen
 * one. onResume first stores devices queued by the setup flow in the database, in DeviceManage and
 * in the SDK; then showList rebuilds groups and labels from the database. Groups fill the first
 * rows, so every click handler maps a position below groups.size() to a group and the rest to
 * ayx_devicelist. A tap sets MyApp.controlGroup and MyApp.controlDevice before starting the next
 * screen. A long press edits a group or renames a device, and the new name comes back through
 * ayxBackName.
 */
package com.velvemex.light1712;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvemex.light1712.bean.Device;
import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.domain.LightGroup;
import com.velvemex.light1712.manage.DeviceManage;
import com.velvemex.light1712.util.ShowDialogrenameDevice;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import java.util.ArrayList;

/**
 * The screen after login: the groups of MyApp.group_table, then the devices this account set up.
 */
public class DeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ShowDialogrenameDevice.ayxOnName {
    /**
     * Public and static, so other classes can reach it. showList clears it and refills it from the
     * database on each call.
     */
    public static ArrayList<LedDevice> ayx_devicelist = new ArrayList<>();
    /** Devices ConfigurationActivity found, taken into the list on resume. */
    public static ArrayList<LedDevice> ayx_adddevicelist = new ArrayList<>();

    private ListView list;
    /**
     * Filled by showList from MyApp.group_table. Its size is the list position where single
     * devices start.
     */
    private final ArrayList<LightGroup> groups = new ArrayList<>();
    /**
     * One label per group, then one per device, in row order. The adapter shows this list, so it
     * must stay in step with groups and ayx_devicelist.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private final ShowDialogrenameDevice rename = new ShowDialogrenameDevice();

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_device_list;
    }

    @Override
    protected void findView() {
        list = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void initListener() {
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        rename.setayxOnName(this);
        // All five bottom buttons route to onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.tv_add_device, R.id.tv_create_group, R.id.tv_share, R.id.tv_user, R.id.tv_alexa}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initUI() {
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleText(MyApp.ayxGetData("ayx_person_name"));
        // Each queued device is written to the database unless its MAC is already there, and it is
        // registered with DeviceManage and the SDK either way. Clearing the queue afterwards means
        // a device is taken in only once.
        for (LedDevice device : ayx_adddevicelist) {
            if (!MyApp.devicedbData.isDeviceExists(device.mac)) {
                MyApp.devicedbData.addDevice(device);
            }
            XDevice xDevice = new XDevice(device.mac);
            DeviceManage.getInstance().addDevice(new Device(xDevice));
            XlinkAgent.getInstance().initDevice(xDevice);
        }
        ayx_adddevicelist.clear();
        showList();
    }

    private void showList() {
        // Every device from getMyDevices gets role "0" before it is listed.
        ayx_devicelist.clear();
        for (LedDevice device : MyApp.devicedbData.getMyDevices()) {
            device.role = "0";
            ayx_devicelist.add(device);
        }
        groups.clear();
        // Without group_table no groups are listed. A group whose own table is missing is still
        // listed, with an empty device list.
        if (MyApp.devicedbData.tabIsExist(MyApp.group_table)) {
            for (LedDevice row : MyApp.devicedbData.ayx_getMyDevices(MyApp.group_table)) {
                LightGroup group = new LightGroup();
                group.groupMainDevice = row;
                if (MyApp.devicedbData.tabIsExist(row.table_name)) {
                    group.list.addAll(MyApp.devicedbData.ayx_getMyDevices(row.table_name));
                }
                groups.add(group);
            }
        }
        names.clear();
        for (LightGroup group : groups) {
            // A group's label carries its device count: a group named Kitchen with 3 devices shows
            // "Kitchen (3)".
            names.add(group.groupMainDevice.name + " (" + group.list.size() + ")");
        }
        for (LedDevice device : ayx_devicelist) {
            names.add(device.name);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With 2 groups, positions 0 and 1 are groups and position 2 is ayx_devicelist.get(0). For
        // a group, its first device becomes the control device.
        if (position < groups.size()) {
            MyApp.controlGroup = groups.get(position);
            MyApp.controlDevice = MyApp.controlGroup.list.get(0);
        } else {
            // A single device is wrapped in a new group, with itself as main device and only
            // member, so MyApp.controlGroup is set in both branches.
            MyApp.controlDevice = ayx_devicelist.get(position - groups.size());
            MyApp.controlGroup = new LightGroup();
            MyApp.controlGroup.groupMainDevice = MyApp.controlDevice;
            MyApp.controlGroup.list.add(MyApp.controlDevice);
        }
        // Only a single device whose led_type equals MyApp.led_type_7 opens mult_control_tip.
        // Groups and all other devices open mult_led_tip.
        boolean controller = position >= groups.size() && MyApp.led_type_7.equals(MyApp.controlDevice.led_type);
        startActivity4I(new Intent(this, controller ? mult_control_tip.class : mult_led_tip.class)
                .putExtra("controlDevice", MyApp.controlDevice));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // On a group, the whole LightGroup goes to EditGropActivity under the extra "group_name".
        // On a device, the rename dialog opens with the XDevice held by DeviceManage for that MAC.
        if (position < groups.size()) {
            startActivity4I(new Intent(this, EditGropActivity.class).putExtra("group_name", groups.get(position)));
        } else {
            LedDevice device = ayx_devicelist.get(position - groups.size());
            rename.showEditDialog(this, device.name, getString(R.string.devices_rename), DeviceManage.getInstance().getDevice(device.mac).getXDevice());
        }
        return true;
    }

    @Override
    public void ayxBackName(String s, XDevice device) {
        // The dialog hands back the XDevice, so the row is found again by its MAC. It is then
        // renamed, saved and the list rebuilt before the dialog closes.
        LedDevice led = MyApp.devicedbData.getMyDevice(device.getMacAddress());
        led.name = s;
        MyApp.devicedbData.LedDevice_edit(led);
        showList();
        rename.dismiss();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for whatever BaseActivity handles. Ids not matched below do
        // nothing further here.
        super.onClick(v);
        if (v.getId() == R.id.tv_add_device) {
            startActivity(AddDeviceTypeActivity.class);
        } else if (v.getId() == R.id.tv_create_group) {
            startActivity(CreateGropActivity.class);
        } else if (v.getId() == R.id.tv_user) {
            startActivity(UserInfoActivity.class);
        } else if (v.getId() == R.id.tv_alexa) {
            startActivity(echo_skill.class);
        } else if (v.getId() == R.id.tv_share) {
            startActivity(ShareActivity.class);
        }
    }
}
