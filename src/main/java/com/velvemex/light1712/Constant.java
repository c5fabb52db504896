/*
 * Shared constants that any class reads without an instance. They hold the broadcast action
 * strings under the package's own prefix, the keys of two intent extras, and the int codes that
 * the registration and share screens switch on.
 */
package com.velvemex.light1712;

/**
 * Broadcast actions, intent extra keys and the ids the screens share.
 */
public class Constant {
    /**
     * PRODUCTID is the only field that is not final, so it can be assigned at run time. It starts
     * as an empty string.
     */
    public static String PRODUCTID = "";

    public static final String BROADCAST_ON_START = "com.velvemex.light1712.onStart";
    public static final String BROADCAST_ON_LOGIN = "com.velvemex.light1712.onLogin";
    public static final String BROADCAST_RECVPIPE = "com.velvemex.light1712.recvPipe";
    public static final String BROADCAST_RECVPIPE_SYNC = "com.velvemex.light1712.recvPipeSync";
    public static final String BROADCAST_DEVICE_CHANGED = "com.velvemex.light1712.deviceChanged";
    public static final String BROADCAST_DEVICE_SYNC = "com.velvemex.light1712.deviceSync";
    public static final String BROADCAST_DATAPOINT_RECV = "com.velvemex.light1712.dataPointRecv";
    public static final String BROADCAST_SEND_DATA = "com.velvemex.light1712.sendData";
    public static final String BROADCAST_EXIT = "com.velvemex.light1712.exit";

    public static final String DEVICE_TYPE_INFO = "device_type_info";
    public static final String LIGHT_TYPE = "light_type";

    // The registration forms: RegActivity hands these to setAction and showPhoneOrEmailView
    public static final int REG_TYPE_EMAIL = 0;
    /**
     * REG_TYPE_PHOE and FIND_PASSWORD follow REG_TYPE_EMAIL as 1 and 2, so the three registration
     * codes stay distinct.
     */
    public static final int REG_TYPE_PHOE = 1;
    public static final int FIND_PASSWORD = 2;

    /**
     * 0 is also REG_TYPE_EMAIL's value, so share codes and registration codes are told apart only
     * by where they are used.
     */
    public static final int SHARE_TYPE_SEND = 0;
}
