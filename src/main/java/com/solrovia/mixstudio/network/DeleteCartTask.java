package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

/** Deletes a cart line (JSON body: id, uguid); the listener hears whether the server did ("result": "ok"). */
public class DeleteCartTask extends RequestTask {
    OnDeleteCartListner listener;

    public DeleteCartTask(Context context, JSONObject body, boolean isShowProgress, OnDeleteCartListner listener) {
        super(context, null, isShowProgress, body);
        this.listener = listener;
        strUrl = String.format(ServerInfo.DELETE_PRODUCT_FROM_CART, WZApplication.token);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // The result is read only after success, so a failed request reports false.
        listener.onDeleteCart(success && "ok".equals(result.optString("result")));
    }

    public interface OnDeleteCartListner {
        void onDeleteCart(boolean result);
    }
}
