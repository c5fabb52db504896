/*
 * Returns the width, in pixels, of the display metrics of the context's resources.
 */
package com.velvemex.light1712.util;

import android.content.Context;

public class ActivityUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
