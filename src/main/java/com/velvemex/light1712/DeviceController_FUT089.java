package com.velvemex.light1712;

/**
 * The FUT089 controller's screen: the title bar with the device's name, as DeviceController_RGB.
 */
public class DeviceController_FUT089 extends DeviceController_RGB {
}
