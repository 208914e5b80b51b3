// Stand-in for the XtremePush SDK (ie.nordavex.extremepush.util.SharedPrefUtils): the SDK's
// settings and state, kept in the SharedPreferences file "xtremepush_prefs".
// Written from the app's calls; not the SDK's code.
package ie.nordavex.extremepush.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class SharedPrefUtils {
    public static final String PREFS_NAME = "xtremepush_prefs";
    public static final String KEY_INBOX_BADGE = "inbox_badge";
    public static final String KEY_ACTIVITY_VISIBLE = "activity_visible";
    /** Read only here; default false (a message arriving in the foreground is not notified). */
    public static final String KEY_SHOW_FOREGROUND_NOTIFICATIONS = "show_foreground_notifications";
    /** Read only here; default true (a message arriving in the foreground is broadcast at once). */
    public static final String KEY_IMMEDIATE_PUSH_PROCESSING = "immediate_push_processing";
    public static final String KEY_APP_KEY = "app_key";
    public static final String KEY_PROJECT_NUMBER = "project_number";
    public static final String KEY_DEVICE_ID = "device_id";

    private SharedPrefUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored inbox badge count; 0 when none was stored. */
    public static int getInboxBadge(Context context) {
        try {
            return Integer.parseInt(prefs(context).getString(KEY_INBOX_BADGE, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setInboxBadge(String badge, Context context) {
        prefs(context).edit().putString(KEY_INBOX_BADGE, badge).apply();
    }

    public static boolean getActivityVisible(Context context) {
        return prefs(context).getBoolean(KEY_ACTIVITY_VISIBLE, false);
    }

    public static void setActivityVisible(Context context, boolean visible) {
        prefs(context).edit().putBoolean(KEY_ACTIVITY_VISIBLE, visible).apply();
    }

    public static boolean getShowForegroundNotifications(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_FOREGROUND_NOTIFICATIONS, false);
    }

    public static boolean getImmediatePushProcessing(Context context) {
        return prefs(context).getBoolean(KEY_IMMEDIATE_PUSH_PROCESSING, true);
    }

    public static void setConnectorKeys(Context context, String appKey, String projectNumber) {
        prefs(context).edit().putString(KEY_APP_KEY, appKey).putString(KEY_PROJECT_NUMBER, projectNumber).apply();
    }

    public static String getAppKey(Context context) {
        return prefs(context).getString(KEY_APP_KEY, null);
    }

    public static String getProjectNumber(Context context) {
        return prefs(context).getString(KEY_PROJECT_NUMBER, null);
    }

    /** This install's device id for the push server, made once. */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
