/*
 * Holds one light's record as plain public fields. The mac, name, type, led_type, img, schedule
 * strings and table_name are the values bdData writes to and reads from its tables. The status
 * strings, integer hour and minute parts, counters and the attached Device exist only in memory.
 * It is Serializable, so it can be passed whole, and it can also be rebuilt from a Parcel.
 */
package com.velvemex.light1712.database;

import android.os.Parcel;

import com.velvemex.light1712.bean.Device;

import java.io.Serializable;

public class LedDevice implements Serializable {
    public int id;
    public String led_type;         //灯的类型是组合，还是独立的
    public String img;

    public String device_status;    //设备连接状态
    public String group_status;     //设备工作状态
    public String time_status;      //设备预约状态

    public String time_on;
    public String time_off;
    public String role;
    public String mac; //数据库，设备的mac地址
    public String name; //数据库，设备的名字
    public String type; //数据库，设备的类型
    public String table_name;
    public String table_sale;
    public String table_accskey;
    public int time_on_h = 0;
    public int time_on_m;
    public int time_off_h;
    public int time_off_m = 0;
    public int error_count = 0;
    public Device device;
    public int ayx_remo = 0;
    public int ayx_search_flag = 0;
    public int ayx_comd = 0;
    public int ayx_data1 = 0;
    public int ayx_data2 = 0;
    public int ayx_data3 = 0;
    public int ayx_data4 = 0;


    public int ayx_remo2 = 0;

    public String check_status;

    public LedDevice() {
    }

    /**
     * Reads one int and then eleven strings in a fixed order. Whatever wrote the Parcel must write
     * the same twelve values in this order, or every later field is shifted.
     */
    public LedDevice(Parcel in) {
        id = in.readInt();
        mac = in.readString();
        name = in.readString();
        type = in.readString();
        led_type = in.readString();
        img = in.readString();
        device_status = in.readString();
        group_status = in.readString();
        time_status = in.readString();
        table_name = in.readString();
        table_sale = in.readString();
        table_accskey = in.readString();
    }

    /**
     * Leaves out id, time_on, time_off, role, check_status, device and all the integer fields.
     */
    public String toString() {
        return "mac:" + this.mac + "\n" + " name:" + this.name + "\n" + " type:" + this.type + "\n" + " led_type:" + this.led_type + "\n" + " img:" + this.img + "\n" + " device_status:" + this.device_status + "\n" + " group_status:" + this.group_status + "\n" + " time_status:" + this.time_status + "\n" + " table_name:" + this.table_name + "\n" + " table_sale:" + this.table_sale + "\n" + " table_accskey:" + this.table_accskey;
    }
}
