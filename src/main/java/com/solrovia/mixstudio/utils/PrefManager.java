/*
 * Reads and writes strings and flags in one private SharedPreferences file.
 */
package com.solrovia.mixstudio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved settings: credentials, push settings and what was shown once. */
public class PrefManager {
    private static final String PREF_NAME = "mixstudio";
    public static final String HAS_SHOW_WELCOME = "hasShowWelcome";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String readPrefString(Context context, String key) {
        // A missing key reads as "".
        return prefs(context).getString(key, "");
    }

    public static void savePrefString(Context context, String key, String value) {
        // apply() writes to disk in the background, and reads in this process see the value at
        // once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean readPrefBoolean(Context context, String key) {
        // A missing key reads as false, so hasShowWelcome is false until it is saved as true.
        return prefs(context).getBoolean(key, false);
    }

    public static void savePrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean hasShowWelcome(Context context) {
        return readPrefBoolean(context, HAS_SHOW_WELCOME);
    }
}
