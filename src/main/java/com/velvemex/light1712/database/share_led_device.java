/*
 * Carries one shared-device entry as three strings and lets Android pass it between components as
 * a Parcelable.
 */
package com.velvemex.light1712.database;

import android.os.Parcel;
import android.os.Parcelable;

public class share_led_device implements Parcelable {
    public String add_share_name;
    public String add_share_mac;
    public String add_share_status;

    public share_led_device(){}

    /**
     * Reads name, mac and status in the same order writeToParcel writes them; changing one order
     * without the other mixes up the fields.
     */
    protected share_led_device(Parcel in) {
        add_share_name   = in.readString();
        add_share_mac    = in.readString();
        add_share_status = in.readString();
    }

    /**
     * Android uses this to rebuild objects from a Parcel and to make typed arrays of them.
     */
    public static final Creator<share_led_device> CREATOR = new Creator<share_led_device>() {
        @Override
        public share_led_device createFromParcel(Parcel in) {
            return new share_led_device(in);
        }

        @Override
        public share_led_device[] newArray(int size) {
            return new share_led_device[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 means the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(add_share_name);
        dest.writeString(add_share_mac);
        dest.writeString(add_share_status);
    }

    public String toString()
    {
        return "add_share_name = "+add_share_name+"\r\n"+
        "add_share_mac = "+add_share_mac+"\r\n"+
        "add_share_status = "+add_share_status+"\r\n";
    }
}
