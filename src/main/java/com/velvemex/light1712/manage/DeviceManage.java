package com.velvemex.light1712.manage;

import com.velvemex.light1712.MyApp;
import com.velvemex.light1712.bean.Device;
import com.velvemex.light1712.database.LedDevice;

import io.xlink.wifi.sdk.XDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The devices known to the SDK, by MAC. They are read from the wifiDevice table, so they outlive
 * a restart; removeDevice deletes the row too.
 */
public class DeviceManage {
    private static DeviceManage instance;
    private final Map<String, Device> devices = new LinkedHashMap<>();

    public static synchronized DeviceManage getInstance() {
        if (instance == null) {
            instance = new DeviceManage();
            for (LedDevice led : MyApp.devicedbData.getMyDevices()) {
                instance.addDevice(new Device(new XDevice(led.mac)));
            }
        }
        return instance;
    }

    public ArrayList<Device> getDevices() {
        return new ArrayList<>(devices.values());
    }

    public Device getDevice(String mac) {
        return devices.get(mac);
    }

    public void addDevice(Device device) {
        devices.put(device.getMacAddress(), device);
    }

    public void removeDevice(String mac) {
        devices.remove(mac);
        MyApp.devicedbData.delDevice(mac);
    }
}
