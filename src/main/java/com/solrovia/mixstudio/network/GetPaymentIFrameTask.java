package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

/**
 * Asks for the credit-card payment page of an order (JSON body: uguid, shipmentPricingID,
 * shippingAddressID); the listener gets its URL ({"iframe": url}), nothing on failure.
 */
public class GetPaymentIFrameTask extends RequestTask {
    OnGetPaymentIframeListener listener;

    public GetPaymentIFrameTask(Context context, JSONObject body, boolean isShowProgress, OnGetPaymentIframeListener listener) {
        // The body goes as JSON; the token travels in the URL.
        super(context, null, isShowProgress, body);
        this.listener = listener;
        strUrl = String.format(ServerInfo.GET_PAYMENT_IFRAME, WZApplication.token);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // Without the has() check the listener could get an empty URL; on failure it is not
        // called.
        if (success && result.has("iframe")) listener.onResponse(result.optString("iframe"));
    }

    public interface OnGetPaymentIframeListener {
        void onResponse(String iframeUrl);
    }
}
