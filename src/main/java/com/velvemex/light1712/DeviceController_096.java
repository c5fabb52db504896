package com.velvemex.light1712;

/**
 * The 096 controller's screen: the title bar with the device's name, as DeviceController_RGB.
 */
public class DeviceController_096 extends DeviceController_RGB {
}
