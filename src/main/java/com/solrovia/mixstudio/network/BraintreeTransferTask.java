package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the server to charge a Braintree payment nonce for an amount; the listener gets the answer
 * ("result": "success", else a "message"), or an empty object when the server can't be reached.
 */
public class BraintreeTransferTask extends RequestTask {
    OnResponseListener listener;

    public BraintreeTransferTask(Context context, String nonce, String amount, OnResponseListener listener) {
        super(context, null, true);
        this.listener = listener;
        // Sent as a GET, so every value travels in the URL.
        isPostRequest = false;
        // The nonce is URL-encoded because it goes into the query string.
        strUrl = String.format(ServerInfo.BRAINTREE_TRANSFER, URLEncoder.encode(nonce), amount, WZApplication.userInfo.GUID, WZApplication.token);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // An empty object on failure lets the listener read fields without a null check.
        listener.onResponse(success ? result : new JSONObject());
    }

    public interface OnResponseListener {
        void onResponse(JSONObject response);
    }
}
