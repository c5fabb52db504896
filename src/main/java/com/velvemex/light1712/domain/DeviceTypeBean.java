package com.velvemex.light1712.domain;

import java.io.Serializable;

/**
 * One device type of the add-device list and the texts and image of its setup screen.
 */
public class DeviceTypeBean implements Serializable {
    public int id;
    public String deviceName;
    public int iconRes;
    public int bigRes;
    public String lightSetType;
    public String tips;
    public String btnSure;
}
