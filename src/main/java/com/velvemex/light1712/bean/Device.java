/*
 * Wraps one SDK XDevice. getMacAddress reads the MAC from it, which DeviceManage uses as its key,
 * and setxDevice swaps the wrapped object.
 */
package com.velvemex.light1712.bean;

import io.xlink.wifi.sdk.XDevice;

import java.io.Serializable;

/**
 * A device known to the SDK, by MAC address.
 */
public class Device implements Serializable {
    private XDevice xDevice;

    public Device(XDevice xDevice) {
        this.xDevice = xDevice;
    }

    public String getMacAddress() {
        return xDevice.getMacAddress();
    }

    public XDevice getXDevice() {
        return xDevice;
    }

    public void setxDevice(XDevice xDevice) {
        this.xDevice = xDevice;
    }
}
