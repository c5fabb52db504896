package com.velvemex.light1712.database;

/**
 * One entry of the cloud's share list, every field as text.
 */
public class shareDeviceMsg {
    public String device_id;
    public String device_name;
    public String expire_date;
    public String from_id;
    public String from_name;
    public String from_user;
    public String gen_date;
    public String ayx_id;
    public String invite_code;
    public String share_mode;
    public String state;
    public String to_name;
    public String to_user;
    public String user_id;
    public String visible;
}
