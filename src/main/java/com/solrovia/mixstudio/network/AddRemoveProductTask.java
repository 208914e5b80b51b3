package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

/**
 * Adds a photo (its file name) to a product of the client, or removes it: ADD_REMOVE_PRODUCT for a
 * product by id, ADD_REMOVE_PRODUCT_DYNAMIC for the quick album. The listener (may be null) gets
 * the number of photos the product or quick album holds now: {"result": "ok", "count": n}.
 */
public class AddRemoveProductTask extends RequestTask {
    /**
     * May be null; the answer is then ignored.
     */
    OnRequestListener listener;

    public AddRemoveProductTask(Context context, boolean isAdd, String file, long id, boolean quickAlbum, OnRequestListener listener) {
        super(context, null, false);
        this.listener = listener;
        // For the quick album the same id is still sent as albumID.
        strUrl = quickAlbum ? ServerInfo.ADD_REMOVE_PRODUCT_DYNAMIC : ServerInfo.ADD_REMOVE_PRODUCT;
        params.putString("uguid", WZApplication.userInfo.GUID);
        params.putString("albumID", String.valueOf(id));
        params.putString("file", file);
        params.putString("action", isAdd ? "add" : "remove");
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // Silent unless the answer carries "count"; without the has() check, optInt would report a
        // missing count as 0 photos.
        if (success && listener != null && result.has("count")) listener.onResponse(result.optInt("count"));
    }

    public interface OnRequestListener {
        void onResponse(int count);
    }
}
