package com.velvemex.light1712;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvemex.light1712.bean.Device;
import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.domain.LightGroup;
import com.velvemex.light1712.manage.DeviceManage;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import java.util.ArrayList;

/**
 * The screen after login: the groups of MyApp.group_table, then the devices this account set up.
 */
public class DeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    public static ArrayList<LedDevice> ayx_devicelist = new ArrayList<>();
    /** Devices ConfigurationActivity found, taken into the list on resume. */
    public static ArrayList<LedDevice> ayx_adddevicelist = new ArrayList<>();

    private ListView list;
    private final ArrayList<LightGroup> groups = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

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
        for (int id : new int[]{R.id.tv_add_device, R.id.tv_create_group, R.id.tv_share, R.id.tv_user, R.id.tv_alexa}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initUI() {
        setTitleText(MyApp.ayxGetData("ayx_person_name"));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (LedDevice device : ayx_adddevicelist) {
            if (!MyApp.devicedbData.isDeviceExists(device.mac)) {
                MyApp.devicedbData.addDevice(device);
            }
            XDevice xDevice = new XDevice(device.mac);
            DeviceManage.getInstance().addDevice(new Device(xDevice));
            XlinkAgent.getInstance().initDevice(xDevice);
        }
        ayx_adddevicelist.clear();

        ayx_devicelist.clear();
        for (LedDevice device : MyApp.devicedbData.getMyDevices()) {
            device.role = "0";
            ayx_devicelist.add(device);
        }
        groups.clear();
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
            names.add(group.groupMainDevice.name + " (" + group.list.size() + ")");
        }
        for (LedDevice device : ayx_devicelist) {
            names.add(device.name);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_share) startActivity(ShareActivity.class);
    }
}
