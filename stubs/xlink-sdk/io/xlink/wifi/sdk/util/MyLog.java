// Stand-in for the XLink Wi-Fi SDK's logger.
package io.xlink.wifi.sdk.util;

import android.util.Log;

public class MyLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
