package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Gets a courier's price and the order total ({"det": {"price", "total"}}, each with the
 * currency label, e.g. "12.50$"); the listener is not called on failure.
 */
public class GetShipmentPriceTask extends RequestTask {
    OnGetShipmentPriceListener listener;

    public GetShipmentPriceTask(Context context, boolean isShowProgress, long shipmentPricingId, OnGetShipmentPriceListener listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        // Locale.US keeps the formatted numbers in ASCII digits whatever the device locale.
        strUrl = String.format(Locale.US, ServerInfo.GET_SHIPMENT_PRICE_AND_TOTAL, shipmentPricingId, WZApplication.userInfo.GUID, WZApplication.token);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        JSONObject det = success ? result.optJSONObject("det") : null;
        // The strings pass through unparsed, currency label included.
        if (det != null) listener.onResponse(det.optString("price"), det.optString("total"));
    }

    public interface OnGetShipmentPriceListener {
        void onResponse(String price, String total);
    }
}
