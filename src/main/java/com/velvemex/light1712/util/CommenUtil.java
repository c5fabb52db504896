/*
 * Static checks for connectivity and input format: the kind of active network, an email pattern,
 * and a mobile number pattern.
 */
package com.velvemex.light1712.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

public class CommenUtil {
    /** "WiFi" on Wi-Fi, "Mobile" on a mobile network, null without a network. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WiFi" : "Mobile";
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$", email);
    }

    public static boolean isPhoneNum(String phone) {
        // A 1, then 3 to 9, then nine digits, 11 in all: 13812345678 passes and 12812345678 fails.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }
}
