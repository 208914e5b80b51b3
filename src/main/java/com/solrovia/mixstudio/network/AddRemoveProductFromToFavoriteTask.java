package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

/**
 * Adds a photo (its file name) to the client's favourites or removes it. The listener gets whether
 * the server took it ({"result": "ok"}) and otherwise its "errorCode" (0 when unreachable).
 */
public class AddRemoveProductFromToFavoriteTask extends RequestTask {
    /**
     * May be null; sendResult then drops the answer.
     */
    OnRequestListener listener;

    public AddRemoveProductFromToFavoriteTask(Context context, boolean isAdd, String file, OnRequestListener listener) {
        super(context, null, false);
        this.listener = listener;
        strUrl = String.format(isAdd ? ServerInfo.ADD_PRODUCT_TO_FAVOURITE : ServerInfo.REMOVE_PRODUCT_FROM_FAVOURITE, WZApplication.userInfo.GUID);
        params.putString("fileName", file);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        if (listener == null) return;
        boolean ok = success && "ok".equals(result.optString("result"));
        // The server's errorCode is passed on only when it answered without "ok"; a success or an
        // unreachable server both give 0, and a missing code also reads as 0.
        listener.onResponse(ok, ok || !success ? 0 : result.optInt("errorCode"));
    }

    public interface OnRequestListener {
        void onResponse(boolean successful, int errorCode);
    }
}
