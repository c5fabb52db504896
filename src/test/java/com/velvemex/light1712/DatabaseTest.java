/*
 * Checks the storage rules behind the device list and groups, all through the database object held
 * on MyApp: plain device rows found, renamed and deleted by MAC, group tables created by name and
 * read back with a status value, and DeviceManage finding devices from storage after its singleton
 * is cleared. The tests share that one database instead of opening their own.
 */
package com.velvemex.light1712;

import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.database.bdData;
import com.velvemex.light1712.manage.DeviceManage;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of bdData and DeviceManage that the device list and the groups rest on. */
@RunWith(AppTestRunner.class)
public class DatabaseTest {
    /**
     * This is the app-wide instance, so rows written here are the same rows any screen reading
     * MyApp.devicedbData sees.
     */
    private final bdData db = MyApp.devicedbData;

    /**
     * Returns an unsaved row with led_type fixed to "1" and device_status left unset.
     */
    private static LedDevice device(String mac, String name) {
        LedDevice d = new LedDevice();
        d.mac = mac;
        d.name = name;
        d.led_type = "1";
        return d;
    }

    @Test
    public void deviceRowsAreKeyedByMac() {
        db.addDevice(device("AA", "one"));
        assertTrue(db.isDeviceExists("AA"));
        assertFalse(db.isDeviceExists("BB"));
        LedDevice renamed = device("AA", "renamed");
        // The edit finds the stored row by mac, so a new object carrying "AA" renames it rather
        // than adding a second row; the later empty check after one delete confirms only one row
        // existed.
        db.LedDevice_edit(renamed);
        assertEquals("renamed", db.getMyDevices().get(0).name);
        // The plain device list leaves device_status null, while the group table read below gives
        // "0".
        assertNull(db.getMyDevices().get(0).device_status);
        db.delDevice("AA");
        assertTrue(db.getMyDevices().isEmpty());
    }

    @Test
    public void groupTablesAreMadeOnceAndReadWithStatus() {
        // A null name is answered false rather than failing, and making the same table twice must
        // not fail either.
        assertFalse(db.tabIsExist(null));
        db.greatTable("g1");
        db.greatTable("g1");
        // Surrounding spaces are ignored when looking a table up.
        assertTrue(db.tabIsExist(" g1 "));
        db.ayx_addDevice(device("AA", "lamp"), "g1");
        assertTrue(db.ayx_isDeviceExists("AA", "g1"));
        assertEquals("0", db.ayx_getMyDevices("g1").get(0).device_status);
        db.ayx_delDevice("AA", "g1");
        assertTrue(db.ayx_getMyDevices("g1").isEmpty());
        db.DeleteTable("g1");
        assertFalse(db.tabIsExist("g1"));
    }

    @Test
    public void deviceManageOutlivesRestartAndForgetsForGood() throws Exception {
        db.addDevice(device("ACCF23A1B2C3", "lamp"));
        // Clearing the private static field makes the next getInstance build a new manager, which
        // can only know the device by reading the stored row, as after a restart.
        Field instance = DeviceManage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals("ACCF23A1B2C3", DeviceManage.getInstance().getDevice("ACCF23A1B2C3").getMacAddress());
        DeviceManage.getInstance().removeDevice("ACCF23A1B2C3");
        // The second reset shows removeDevice deleted the stored row too, not just the in-memory
        // entry.
        instance.set(null, null);
        assertNull(DeviceManage.getInstance().getDevice("ACCF23A1B2C3"));
    }
}
