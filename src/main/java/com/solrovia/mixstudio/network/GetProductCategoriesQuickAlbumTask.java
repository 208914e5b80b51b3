package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.CategoryInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Loads the categories with products for a quick album of this many photos; the listener gets null when they can't be had. */
public class GetProductCategoriesQuickAlbumTask extends RequestTask {
    OnGetProductCategoriesListener listener;

    public GetProductCategoriesQuickAlbumTask(Context context, boolean flag, int imagesSelected, OnGetProductCategoriesListener listener) {
        super(context, null, flag);
        this.listener = listener;
        isPostRequest = false;
        strUrl = String.format(ServerInfo.GET_PRODUCT_CATEGORIES_QUICK_ALBUM, imagesSelected, WZApplication.userInfo.GUID);
    }

    @Override
    void sendResult(boolean flag, JSONObject result) {
        JSONArray data = flag ? result.optJSONArray(ServerInfo.DATA_TAG) : null;
        listener.onResponse(data == null ? null : new Gson().<ArrayList<CategoryInfo>>fromJson(data.toString(),
                new TypeToken<ArrayList<CategoryInfo>>() {}.getType()));
    }

    public interface OnGetProductCategoriesListener {
        void onResponse(ArrayList<CategoryInfo> categories);
    }
}
