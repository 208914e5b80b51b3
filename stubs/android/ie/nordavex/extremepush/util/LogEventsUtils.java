// Stand-in for the XtremePush SDK (ie.nordavex.extremepush.util.LogEventsUtils): writes the SDK's
// log lines to the Android log. Written from the app's calls; not the SDK's code.
package ie.nordavex.extremepush.util;

import android.util.Log;

public final class LogEventsUtils {
    private LogEventsUtils() {
    }

    public static void sendLogTextMessage(String tag, String message) {
        Log.i(tag != null ? tag : "XPush", String.valueOf(message));
    }
}
