/*
 * Loads the logged-in user's cart and turns each element of "data" into a CartItem. The listener
 * is always called: with a list, which is empty for an empty array, or with null on failure or
 * when "data" is missing.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.CartItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Lists the user's cart ({"data": [items]}); the listener gets null on failure. */
public class GetCartTask extends RequestTask {
    OnGetCartsListner listener;

    public GetCartTask(Context context, boolean isShowProgress, OnGetCartsListner listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        // GUID fills the first format slot and the token the second.
        strUrl = String.format(ServerInfo.GET_CARTS_API, WZApplication.userInfo.GUID, WZApplication.token);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        ArrayList<CartItem> items = null;
        JSONArray data = success ? result.optJSONArray(ServerInfo.DATA_TAG) : null;
        if (data != null) {
            items = new ArrayList<>();
            // optJSONObject passes null to CartItem for an element that isn't an object, so each
            // list position still matches its array index.
            for (int i = 0; i < data.length(); i++) items.add(new CartItem(data.optJSONObject(i)));
        }
        listener.OnGetCarts(items);
    }

    public interface OnGetCartsListner {
        void OnGetCarts(ArrayList<CartItem> items);
    }
}
