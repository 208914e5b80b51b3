/*
 * Writes error messages, optionally with a throwable, to the Android log under one fixed tag, but
 * only while the static enabled flag is set, which is off by default.
 */
package com.solrovia.mixstudio.cropview.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "SimpleCropView";

    public static boolean enabled = false;

    public static void e(String text) {
        if (!enabled) {
            return;
        }

        Log.e(TAG, text);
    }

    public static void e(String text, Throwable e) {
        if (!enabled) {
            return;
        }

        Log.e(TAG, text, e);
    }

}
