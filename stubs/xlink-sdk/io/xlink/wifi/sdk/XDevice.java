// Stand-in for the XLink Wi-Fi SDK's device handle: a MAC address and the cloud device id
// derived from it. Compiled into the app in place of the SDK, which can't be had here.
package io.xlink.wifi.sdk;

import java.io.Serializable;

public class XDevice implements Serializable {
    private final String macAddress;

    public XDevice(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /** The id the cloud gives the device: its MAC read as a number, kept positive. */
    public int getDeviceId() {
        return (int) (Long.parseLong(macAddress.replaceAll("[^0-9A-Fa-f]", ""), 16) & 0x7fffffff);
    }

    @Override
    public String toString() {
        return "XDevice{mac=" + macAddress + ", id=" + getDeviceId() + "}";
    }
}
