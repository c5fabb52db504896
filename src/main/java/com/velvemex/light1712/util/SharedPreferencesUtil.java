/*
 * Static helpers over MyApp.sharedPreferences. Writes use commit, which saves synchronously and
 * blocks the calling thread until the write is done.
 */
package com.velvemex.light1712.util;

import com.velvemex.light1712.MyApp;

/**
 * Reads and writes MyApp.sharedPreferences.
 */
public class SharedPreferencesUtil {
    public static void keepShared(String key, String value) {
        MyApp.sharedPreferences.edit().putString(key, value).commit();
    }

    public static void keepShared(String key, int value) {
        MyApp.sharedPreferences.edit().putInt(key, value).commit();
    }

    public static String queryValue(String key, String defaultValue) {
        return MyApp.sharedPreferences.getString(key, defaultValue);
    }

    /**
     * A missing key reads as the empty string.
     */
    public static String queryValue(String key) {
        return queryValue(key, "");
    }

    /**
     * A missing int key reads as 0, which cannot be told apart from a stored 0.
     */
    public static int queryIntValue(String key) {
        return MyApp.sharedPreferences.getInt(key, 0);
    }
}
