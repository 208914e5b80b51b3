/*
 * Asks the server to place the user's cart as an order of the free payment type and reports the
 * outcome as a boolean. The listener is always called. It gets true only when the answer succeeded
 * and its "result" is exactly "success" (case-sensitive), and false for anything else.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

/** Places the cart as a free order; the listener hears whether the server did ("result": "success"). */
public class GetMakeAnOfferTask extends RequestTask {
    GetMakeAnOfferTaskListener listener;

    public GetMakeAnOfferTask(Context context, boolean isShowProgress, GetMakeAnOfferTaskListener listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        // GUID and token fill the format slots in that order.
        strUrl = String.format(ServerInfo.GET_PAYMENT_URL_FREE_TYPE, WZApplication.userInfo.GUID, WZApplication.token);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        listener.onResponse(success && "success".equals(result.optString("result")));
    }

    public interface GetMakeAnOfferTaskListener {
        void onResponse(boolean isSuccess);
    }
}
