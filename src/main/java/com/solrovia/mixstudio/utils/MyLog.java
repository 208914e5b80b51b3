/*
 * Writes debug messages to the Android log under a fixed tag.
 */
package com.solrovia.mixstudio.utils;

import android.util.Log;

/** Debug log under one tag. */
public class MyLog {
    private static final String TAG = "MixStudio";

    public static void d(String message, Object... args) {
        // Without args the message is logged as is, so a '%' in it is not taken as a format.
        Log.d(TAG, args.length == 0 ? message : String.format(message, args));
    }
}
