// Stand-in for the XtremePush SDK's requests (ie.nordavex.extremepush.network): sends the inbox
// badge check (GET, answered to InboxBadgeResponseHandler) and push action reports (POST form) with
// loopj's AsyncHttpClient, started on the main thread so the answers come back there.
// Written from the app's calls; not the SDK's code.
package ie.nordavex.extremepush.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ie.nordavex.extremepush.api.model.Message;
import ie.nordavex.extremepush.util.LogEventsUtils;
import ie.nordavex.extremepush.util.SharedPrefUtils;
import ie.nordavex.extremepush.util.UrlUtils;

import java.lang.ref.WeakReference;

public final class ConnectionManager {
    private static final String TAG = "XPushConnection";
    private static AsyncHttpClient client;

    private ConnectionManager() {
    }

    private static void onMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            new Handler(Looper.getMainLooper()).post(work);
        }
    }

    private static synchronized AsyncHttpClient client() {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }

    public static void requestInboxBadge(final Context context, final WeakReference<Activity> activityHolder) {
        final Context appContext = context.getApplicationContext();
        final String url = UrlUtils.getInboxBadgeUrl(appContext);
        onMain(() -> client().get(appContext, url, new InboxBadgeResponseHandler(appContext, activityHolder)));
    }

    public static void sendAction(Context context, Message message, String type, String action, String screen) {
        final Context appContext = context.getApplicationContext();
        final RequestParams params = new RequestParams();
        params.put("appkey", String.valueOf(SharedPrefUtils.getAppKey(appContext)));
        params.put("device", SharedPrefUtils.getDeviceId(appContext));
        params.put("id", message.id);
        params.put("type", type);
        params.put("action", action);
        if (screen != null) {
            params.put("screen", screen);
        }
        final String url = UrlUtils.getActionUrl();
        onMain(() -> client().post(appContext, url, params,
                new LogFailureResponseHandler(TAG, "Failed to report push action: ") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        LogEventsUtils.sendLogTextMessage(TAG, "Push action reported: " + action);
                    }
                }));
    }
}
