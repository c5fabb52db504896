package com.velvemex.light1712.database;

/**
 * One row of the wifilighttime table: a device's on and off times.
 */
public class wifiLightTime {
    public int id;
    public String mac;
    public String selectValue;
    public String on_hour;
    public String on_minute;
    public String off_hour;
    public String off_minute;
}
