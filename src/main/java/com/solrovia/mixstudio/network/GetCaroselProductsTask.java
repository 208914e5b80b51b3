/*
 * Fetches the user's carousel products and hands them to the listener as a CaroseProduct list
 * built by Gson. Every answer gives exactly one callback: the list, or null when the request
 * failed or "data" is not an array.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.CaroseProduct;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Loads the carousel's products for one photo, with their variants; the listener gets null when they can't be had. */
public class GetCaroselProductsTask extends RequestTask {
    OnGetCaroselProductsListener listener;

    public GetCaroselProductsTask(Context context, boolean isShowProgress, OnGetCaroselProductsListener listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        // The second slot gets the boolean false, which String.format writes as the text "false".
        strUrl = String.format(ServerInfo.GET_CAROSEL_PRODUCT_BY_CATEGORY, WZApplication.userInfo.GUID, false);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // result is read only when success is true; optJSONArray gives null for a missing or
        // non-array "data".
        JSONArray data = success ? result.optJSONArray(ServerInfo.DATA_TAG) : null;
        // An empty "data" array becomes an empty list, so null always means failure.
        listener.onResponse(data == null ? null : new Gson().<ArrayList<CaroseProduct>>fromJson(data.toString(),
                new TypeToken<ArrayList<CaroseProduct>>() {}.getType()));
    }

    public interface OnGetCaroselProductsListener {
        void onResponse(ArrayList<CaroseProduct> products);
    }
}
