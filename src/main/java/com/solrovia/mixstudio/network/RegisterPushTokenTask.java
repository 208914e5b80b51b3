/*
 * Registers a push-notification device token with the server as a form POST to
 * REGISTER_PUSH_TOKEN. The constructor fills the fields. The static helpers read the current
 * Firebase token, send a given token for the current photographer and user, or pass an empty
 * string as the device ID through clear.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solrovia.mixstudio.WZApplication;

public class RegisterPushTokenTask extends RequestTask {
    public RegisterPushTokenTask(Context context, long sapakId, long clientId, String deviceId, onExecuteListener listener) {
        super(context, listener, false);
        this.strUrl = ServerInfo.REGISTER_PUSH_TOKEN;
        params.putLong("sapakID", sapakId);
        // clientID is sent only when positive. Zero or a negative id leaves the field out.
        if (clientId > 0) params.putLong("clientID", clientId);
        params.putString("deviceID", deviceId);
        params.putString("device", "android");
    }

    public static String register(Context context) {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FCM Token", "Refreshed token: " + refreshedToken);
        return refreshedToken;
    }

    public static void register(Context context, String deviceToken) {
        RegisterPushTokenTask task = new RegisterPushTokenTask(context, WZApplication.photographerInfo.id, WZApplication.userInfo.id, deviceToken, null);
        task.execute();
    }

    public static void clear(Context context) {
        register(context, "");
    }
}
