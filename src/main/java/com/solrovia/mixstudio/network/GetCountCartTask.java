/*
 * Fetches how many units the user's cart holds and gives that number to the listener, for the
 * badge.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

/** Counts the units in the user's cart ({"data": n}) for the cart badge; nothing on failure. */
public class GetCountCartTask extends RequestTask {
    OnGetCountCartListner listener;

    public GetCountCartTask(Context context, boolean isShowProgress, OnGetCountCartListner listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        strUrl = String.format(ServerInfo.GET_COUNT_CART, WZApplication.userInfo.GUID, WZApplication.token);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // On failure the listener gets no call at all. optInt turns a missing or unreadable "data"
        // into 0, so 0 can mean an empty cart or an odd answer.
        if (success) listener.onGetCountCart(result.optInt(ServerInfo.DATA_TAG));
    }

    public interface OnGetCountCartListner {
        void onGetCountCart(int count);
    }
}
