/*
 * Installs a process-wide default handler that logs the thread name and stack trace. It then
 * passes the exception to the handler that was installed before, if there is one, so the usual
 * crash handling still follows.
 */
package com.velvemex.light1712.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception before the default handler ends the process.
 */
public class CrashHandler {
    public static void init(Context context) {
        // The previous handler is captured before it is replaced, so calling init twice chains two
        // logging handlers and each crash is logged twice.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("CrashHandler", "uncaught in " + t.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
