/*
 * Receives push deliveries from Google Cloud Messaging and turns the payload's "message" string
 * into a Message, which then either reaches the app through a local broadcast or is passed to
 * UrlUtils.checkCarousel. onCreate restores the PushConnector state before any callback runs. When
 * a static PushConnector instance exists, each parsed message first triggers an inbox check and a
 * "present" report. Stored preferences then pick the delivery path. The deleted, sent and
 * send-error callbacks only write log lines.
 */
package ie.nordavex.extremepush.google;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;

import ie.nordavex.extremepush.PushConnector;
import ie.nordavex.extremepush.api.model.Message;
import ie.nordavex.extremepush.network.ResponseParser;
import ie.nordavex.extremepush.util.LogEventsUtils;
import ie.nordavex.extremepush.util.SharedPrefUtils;
import ie.nordavex.extremepush.util.UrlUtils;

import java.lang.ref.WeakReference;

public class GCMListenerService extends GcmListenerService {

    private static final String TAG = GCMListenerService.class.getSimpleName();

    public static final String EXTRAS_PUSH_MESSAGE = "ie.nordavex.extremepush.GCMIntenService.extras_push_message";
    public static final String EXTRAS_PUSH_CLICKED = "ie.nordavex.extremepush.GCMIntenService.extras_push_clicked";
    public static final String ACTION_MESSAGE = "ie.nordavex.extremepush.action_message";
    public static final String ACTION_REGISTER_ON_SERVER = "ie.nordavex.extremepush.register_on_server_please";
    public static final String EXTRAS_FROM_NOTIFICATION = "ie.nordavex.extremepush.extras_from_notification";
    public static final String EXTRAS_IMMEDIATE_PROCESSING = "ie.nordavex.extremepush.extras_immediate_processing";

    @Override
    public void onCreate() {
        super.onCreate();
        // Restores the connector with this service as its context as soon as the service is
        // created, ahead of any message callback.
        PushConnector.Builder.restore(this);
    }

    @Override
    public void onDeletedMessages() {
        LogEventsUtils.sendLogTextMessage(TAG, "Deleted messages on server");
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        LogEventsUtils.sendLogTextMessage(TAG, "Received GCM message");
        // A missing or empty "message" key ends handling after the receipt log, with no parse,
        // report or delivery.
        if (!TextUtils.isEmpty(data.getString("message"))) {
            Message message = ResponseParser.parsePushMessage(data.getString("message"), new WeakReference<Context>(getApplication().getApplicationContext()), false);
            // A null result from the parser stops everything below, so no report, broadcast or
            // carousel check runs.
            if (message==null){
                return;
            }

            // Without a connector instance the inbox check and "present" report are skipped, but
            // delivery below still goes ahead.
            if (PushConnector.mPushConnector != null){
                PushConnector.mPushConnector.checkInboxUpdate();
                PushConnector.mPushConnector.pushOpened("push", message, "present", null);
            }

            // With the app visible and foreground notifications off, the message can only be
            // broadcast; otherwise it always goes to checkCarousel. For example, visible=true,
            // foreground=false and immediate=false leads to neither a broadcast nor a carousel
            // check.
            if (SharedPrefUtils.getActivityVisible(this) && !SharedPrefUtils.getShowForegroundNotifications(this)) {
                if (SharedPrefUtils.getActivityVisible(this) && SharedPrefUtils.getImmediatePushProcessing(this)) {
                    LogEventsUtils.sendLogTextMessage(TAG, "Immediate push processing selected");
                    // The broadcast goes through LocalBroadcastManager, so only receivers
                    // registered in this app's process get the message and the
                    // immediate-processing flag.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_MESSAGE)
                            .putExtra(EXTRAS_PUSH_MESSAGE, message)
                            .putExtra(EXTRAS_IMMEDIATE_PROCESSING, true));
                }
            } else {
                UrlUtils.checkCarousel(message, null, getApplicationContext());
                LogEventsUtils.sendLogTextMessage(TAG, "Local broadcast not sent. Notification generated");
            }
        }
    }

    @Override
    public void onSendError(String msgId, String error) {
        LogEventsUtils.sendLogTextMessage(TAG, "Upstream message send error. Id=" + msgId + ", error" + error);
    }

    @Override
    public void onMessageSent(String msgId) {
        LogEventsUtils.sendLogTextMessage(TAG, "Upstream message sent. Id=" + msgId);
    }
}
