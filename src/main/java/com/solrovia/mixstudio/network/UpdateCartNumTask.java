/*
 * Sends a new item count for one cart entry and tells the listener whether the server accepted it.
 * The cart ID goes into the URL and the count into the params.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import org.json.JSONObject;

public class UpdateCartNumTask extends RequestTask {

    OnUpdateCartListener listener = null;

    public UpdateCartNumTask(Context context, int cartID, int count, boolean isShowProgress, OnUpdateCartListener listener) {
        super(context, null, isShowProgress);

        mContext = context;
        strUrl = String.format(ServerInfo.UPDATE_CART_NUM_ITEMS, cartID);

        params.putString("count", String.format("%d", count));
        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject response) {
        if (listener != null) {
            // True only when the request succeeded and the reply's result field is exactly "ok". A
            // missing field reads as an empty string and gives false.
            listener.onResponse(result && "ok".equals(response.optString("result")));
        }
    }

    public interface OnUpdateCartListener {
        void onResponse(boolean result);
    }
}
