// Stand-in for Google Play services GCM (com.google.android.gms.gcm.GcmListenerService): a Service
// that hands each started intent's extras to onMessageReceived(from, data), on the main thread.
// The extra "message_type" picks the other callbacks: "deleted_messages" -> onDeletedMessages(),
// "send_event" -> onMessageSent(google.message_id), "send_error" -> onSendError(google.message_id,
// error). Written from the app's calls; not the library's code.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
                String type = data.getString("message_type");
                String messageId = data.getString("google.message_id");
                if ("deleted_messages".equals(type)) {
                    onDeletedMessages();
                } else if ("send_event".equals(type)) {
                    onMessageSent(messageId);
                } else if ("send_error".equals(type)) {
                    onSendError(messageId, data.getString("error"));
                } else {
                    String from = data.getString("from");
                    data.remove("from");
                    onMessageReceived(from, data);
                }
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, String error) {
    }
}
