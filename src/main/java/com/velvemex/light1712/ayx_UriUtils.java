/*
 * Turns a Uri into a file path. A null Uri gives null and a file Uri gives its own path. Otherwise
 * the result is the first row's DATA column from the content resolver, or null when the query
 * returns no cursor or no rows.
 */
package com.velvemex.light1712;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a picked image's Uri.
 */
public class ayx_UriUtils {
    public static String formatUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // The cursor is closed whether or not a row was read.
            cursor.close();
        }
        return path;
    }
}
