/*
 * Shows short, long or centred toast messages through one static Toast shared by all the methods,
 * so each new message cancels the one still on screen instead of queuing behind it. cancel() hides
 * whatever that shared Toast currently holds.
 */
package com.velvemex.light1712.newcontrol;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ayxToast {
    /**
     * Most recent toast created by any method; null until the first show call, then replaced on
     * each call but never cleared.
     */
    private static Toast myToast;

    public ayxToast() {
    }

    /**
     * 短时间显示Toast
     */
    public static void Short(Context context, String msg) {
        // Cancelling first makes a quick second call replace the visible text at once instead of
        // waiting for the earlier toast to time out.
        if (myToast != null) {
            myToast.cancel();
            myToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            myToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        myToast.show();

    }

    /**
     * 长时间显示Toast
     */
    public static void Long(Context context, String msg) {
        if (myToast != null) {
            myToast.cancel();
            myToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);

        } else {
            myToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        }
        myToast.show();
    }

    /**
     * 取消Toast显示
     */
    public static void cancel() {
        if (myToast != null) {
            myToast.cancel();
        }
    }

    /**
     * Toast显示在屏幕中间位置
     */
    public static void showMiddle(Context context, String msg) {
        if (myToast != null) {

            myToast.cancel();
        }
        myToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // Centred with zero x/y offset, overriding the default bottom placement.
        myToast.setGravity(Gravity.CENTER, 0, 0);
        myToast.show();
    }
}
