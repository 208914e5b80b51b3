/*
 * Loads the categories of one shop group and passes them to the listener as CategoryInfo objects.
 * The listener is always called, with null when the request failed or "data" is not an array.
 * GetProductCategoriesQuickAlbumTask and GetProductCategroiesTask reuse this parsing and callback
 * but replace strUrl after calling this constructor.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.CategoryInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Loads the categories of a shop group; the listener gets null when they can't be had. */
public class GetProductCategoriesByGroupTask extends RequestTask {
    OnGetProductCategoriesListener listener;

    public GetProductCategoriesByGroupTask(Context context, boolean isShowProgress, long groupId, OnGetProductCategoriesListener listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        // Subclasses pass 0 as groupId and then reassign strUrl. This URL is therefore used only
        // when the class is created directly.
        strUrl = String.format(ServerInfo.GET_PRODUCT_CATEGORIES_BY_GROUP, groupId, WZApplication.userInfo.GUID);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        JSONArray data = success ? result.optJSONArray(ServerInfo.DATA_TAG) : null;
        // An empty array yields an empty list, so null always means the categories could not be
        // had.
        listener.onResponse(data == null ? null : new Gson().<ArrayList<CategoryInfo>>fromJson(data.toString(),
                new TypeToken<ArrayList<CategoryInfo>>() {}.getType()));
    }

    public interface OnGetProductCategoriesListener {
        void onResponse(ArrayList<CategoryInfo> categories);
    }
}
