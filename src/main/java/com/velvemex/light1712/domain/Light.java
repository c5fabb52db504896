package com.velvemex.light1712.domain;

/**
 * One device row of a checkable device list.
 */
public class Light {
    public int id;
    public String lightName;
    public String mac;
    public boolean isCheacked;
    public int iconRes;
    public int status;
}
