/*
 * Loads the photo URLs the client has marked as favourite and gives them to the listener in server
 * order. The listener is always called, with null on failure or when "data" is missing or not an
 * array.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Lists the URLs of the client's favourite photos ({"data": [url, ...]}); null on failure. */
public class GetFavoriteProductsTask extends RequestTask {
    OnGetFavoritesListener listener;

    public GetFavoriteProductsTask(Context context, boolean isShowProgress, OnGetFavoritesListener listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        strUrl = String.format(ServerInfo.GET_FAVORITE_PRODUCTS, WZApplication.userInfo.GUID);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        JSONArray data = success ? result.optJSONArray(ServerInfo.DATA_TAG) : null;
        ArrayList<String> urls = null;
        if (data != null) {
            urls = new ArrayList<>();
            // Each element is read with optString, so non-string entries are turned into text
            // rather than skipped. List positions thus match the array's.
            for (int i = 0; i < data.length(); i++) urls.add(data.optString(i));
        }
        listener.onResponse(urls);
    }

    public interface OnGetFavoritesListener {
        void onResponse(ArrayList<String> urls);
    }
}
