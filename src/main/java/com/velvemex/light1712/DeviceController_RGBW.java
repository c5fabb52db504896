package com.velvemex.light1712;

/**
 * The RGBW controller's screen: the title bar with the device's name, as DeviceController_RGB.
 */
public class DeviceController_RGBW extends DeviceController_RGB {
}
