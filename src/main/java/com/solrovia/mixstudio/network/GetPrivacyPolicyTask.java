/*
 * Fetches the studio's privacy policy text in the device language. It hands the text to the
 * listener only when the request succeeded.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import org.json.JSONObject;

import java.util.Locale;

/** Fetches the studio's privacy policy as HTML. */
public class GetPrivacyPolicyTask extends RequestTask {
    OnCompletedListener listener;

    public GetPrivacyPolicyTask(Context context, OnCompletedListener listener) {
        super(context, null, true);
        this.listener = listener;
        isPostRequest = false;
        // Uses the fixed ServerInfo.GUID rather than the logged-in user's GUID, so no user needs
        // to be set.
        strUrl = String.format(ServerInfo.GET_PRIVACY_POLICY, ServerInfo.GUID, Locale.getDefault().getLanguage());
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // optString gives "" when "data" is missing; a failure gives no callback.
        if (success) listener.callback(result.optString(ServerInfo.DATA_TAG));
    }

    public interface OnCompletedListener {
        void callback(String policy);
    }
}
