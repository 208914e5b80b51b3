package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.UserInfo;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Logs a client in with a name and gallery code. The listener gets the client (id 0 when the code
 * is refused), or null when the server can't be reached.
 */
public class GetUserInfoTask extends RequestTask {
    OnCompletedListener listener;

    public GetUserInfoTask(Context context, String username, String password, boolean isShowProgress, OnCompletedListener listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        params.putString("username", username);
        params.putString("password", password);
        // The photographer's id and the device's language code go into the URL.
        // WZApplication.photographerInfo must be set first.
        strUrl = String.format(Locale.US, ServerInfo.LOGIN_USER, WZApplication.photographerInfo.id, Locale.getDefault().getLanguage());
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        UserInfo info = null;
        // A failure gives null. Success without a "data" object gives a blank UserInfo, so callers
        // can tell a refused code from no connection.
        if (success) {
            JSONObject data = result.optJSONObject(ServerInfo.DATA_TAG);
            info = data == null ? new UserInfo() : new Gson().fromJson(data.toString(), UserInfo.class);
        }
        listener.onReceived(info);
    }

    public interface OnCompletedListener {
        void onReceived(UserInfo userInfo);
    }
}
