/*
 * Loads the products of one category that a quick album of a given photo count can use, parsed by
 * Gson into Product objects. The listener is always called, with null on failure or when "data" is
 * missing or not an array.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.Product;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Loads the products of a category that a quick album of this many photos can make; the listener gets null when they can't be had. */
public class GetProductsWithFilterForQuickAlbumTask extends RequestTask {
    OnGetProductsListener listener;

    public GetProductsWithFilterForQuickAlbumTask(Context context, boolean isShowProgress, int imagesSelected, long categoryId, OnGetProductsListener listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        // Format slots in order: number of selected photos, category id, then the user's GUID.
        // Swapping the first two would still format, but would ask for the wrong filter.
        strUrl = String.format(ServerInfo.GET_CLIENTS_PRODUCTS_WITH_FILTER, imagesSelected, categoryId, WZApplication.userInfo.GUID);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // result is read only after success, so a failed request never touches it.
        JSONArray data = success ? result.optJSONArray(ServerInfo.DATA_TAG) : null;
        // An empty array becomes an empty list, so null always signals that the products could not
        // be had.
        listener.onResponse(data == null ? null : new Gson().<ArrayList<Product>>fromJson(data.toString(),
                new TypeToken<ArrayList<Product>>() {}.getType()));
    }

    public interface OnGetProductsListener {
        void onResponse(ArrayList<Product> products);
    }
}
