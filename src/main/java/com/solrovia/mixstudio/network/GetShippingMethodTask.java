/*
 * Lists the couriers for one country, with their prices, as ShipMethodInfo objects for the
 * checkout. The listener runs only for a successful answer holding a "data" array. On failure it
 * gets no call and receives no null.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.ShipMethodInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/** Lists the couriers for a country with their prices ({"data": [methods]}); the listener is not called on failure. */
public class GetShippingMethodTask extends RequestTask {
    OnGetShipMethodListner listener;

    public GetShippingMethodTask(Context context, boolean isShowProgress, int countryId, OnGetShipMethodListner listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        // Locale.US fixes how the numbers are written whatever the device locale, so a %d gives
        // ASCII digits. The slots take country id, GUID and token in that order.
        strUrl = String.format(Locale.US, ServerInfo.GET_SHIP_METHOD_API, countryId, WZApplication.userInfo.GUID, WZApplication.token);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // optJSONArray gives null for a missing or non-array "data", and the method then ends
        // silently.
        JSONArray data = success ? result.optJSONArray(ServerInfo.DATA_TAG) : null;
        // An empty "data" array still calls the listener, with an empty list.
        if (data != null) listener.onGetShippingMethods(new Gson().<ArrayList<ShipMethodInfo>>fromJson(data.toString(),
                new TypeToken<ArrayList<ShipMethodInfo>>() {}.getType()));
    }

    public interface OnGetShipMethodListner {
        void onGetShippingMethods(ArrayList<ShipMethodInfo> shippingMethods);
    }
}
