// Stand-in for the XtremePush SDK (ie.nordavex.extremepush.util.UrlUtils): the push server's URLs,
// under System.getProperty("server.base", "https://photo-store.example/") + "push/", and the
// notification a received message becomes. Written from the app's calls; not the SDK's code.
package ie.nordavex.extremepush.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ie.nordavex.extremepush.api.model.Message;

public final class UrlUtils {
    private static final String CHANNEL_ID = "xtremepush";
    // The same extra names as the app's GCMListenerService uses.
    private static final String EXTRAS_PUSH_MESSAGE = "ie.nordavex.extremepush.GCMIntenService.extras_push_message";
    private static final String EXTRAS_PUSH_CLICKED = "ie.nordavex.extremepush.GCMIntenService.extras_push_clicked";
    private static final String EXTRAS_FROM_NOTIFICATION = "ie.nordavex.extremepush.extras_from_notification";

    private UrlUtils() {
    }

    public static String getPushBase() {
        String base = System.getProperty("server.base", "https://photo-store.example/");
        return (base.endsWith("/") ? base : base + "/") + "push/";
    }

    /** GET answered with {"badge": n} for this app key and device. */
    public static String getInboxBadgeUrl(Context context) {
        return getPushBase() + "inbox/badge?appkey=" + Uri.encode(String.valueOf(SharedPrefUtils.getAppKey(context)))
                + "&device=" + Uri.encode(SharedPrefUtils.getDeviceId(context));
    }

    /** POST (form: appkey, device, id, type, action[, screen]) reporting what happened to a push. */
    public static String getActionUrl() {
        return getPushBase() + "action";
    }

    /**
     * Shows the message as a notification. The stand-in has no image carousel layout, so every
     * message, carousel or not, is one plain notification (title, alert text). Tapping it starts
     * openIntent, or the app's launch screen when openIntent is null, with the message in the
     * extras.
     */
    public static void checkCarousel(Message message, Intent openIntent, Context context) {
        Context appContext = context.getApplicationContext();
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = openIntent != null ? new Intent(openIntent)
                : appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(appContext.getPackageName());
        }
        intent.putExtra(EXTRAS_PUSH_MESSAGE, message)
                .putExtra(EXTRAS_PUSH_CLICKED, true)
                .putExtra(EXTRAS_FROM_NOTIFICATION, true);
        int requestCode = message.id.hashCode();
        PendingIntent pending = PendingIntent.getActivity(appContext, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = appContext.getApplicationInfo().icon != 0 ? appContext.getApplicationInfo().icon
                : android.R.drawable.ic_dialog_info;
        String title = message.title != null && !message.title.isEmpty() ? message.title
                : String.valueOf(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message.alert)
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(requestCode, builder.build());
    }
}
