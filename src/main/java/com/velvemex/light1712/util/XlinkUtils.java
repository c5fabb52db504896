/*
 * Static helpers built on MyApp: a hex dump of a byte array, toasts posted to the main thread, and
 * a check of the active network.
 */
package com.velvemex.light1712.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.velvemex.light1712.MyApp;

public class XlinkUtils {
    /** The bytes as hex, two digits each, separated by spaces. */
    public static String getHexBinString(byte[] bs) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bs) {
            // Masking with 0xff makes a negative byte print as two digits, so -1 gives "FF ".
            sb.append(String.format("%02X ", b & 0xff));
        }
        // Trimming drops the space after the last byte, and an empty array gives "".
        return sb.toString().trim();
    }

    /** A short toast, from any thread. */
    public static void shortTips(final String tip) {
        MyApp.postToMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApp.getApp(), tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApp.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Having no active network gives null info, which counts as not connected.
        return info != null && info.isConnected();
    }
}
