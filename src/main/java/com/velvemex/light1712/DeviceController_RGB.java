package com.velvemex.light1712;

import com.velvemex.light1712.database.LedDevice;

/**
 * The RGB controller's screen: its controls are not in the app yet, so it shows the title bar with
 * the device's name and the back icon. The RGBW, FUT089 and 096 screens are the same.
 */
public class DeviceController_RGB extends BaseActivity {

    @Override
    protected int getActivityLayout() {
        return R.layout.control_device;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initUI() {
        setTitleText(((LedDevice) getIntent().getSerializableExtra("controlDevice")).name);
    }
}
