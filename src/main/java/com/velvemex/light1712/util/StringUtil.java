/*
 * Tells whether a string is null, empty or only whitespace after trim.
 */
package com.velvemex.light1712.util;

public class StringUtil {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
