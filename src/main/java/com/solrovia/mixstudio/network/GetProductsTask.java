package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.Product;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Loads the products of a category: all of them from a group, else those made from one photo; the listener gets null when they can't be had. */
public class GetProductsTask extends RequestTask {
    OnGetProductsListner listener;

    public GetProductsTask(Context context, long categoryId, boolean isShowProgress, boolean isFromGroup, OnGetProductsListner listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        // isFromGroup is formatted into the URL and picks all products against the one-photo ones.
        strUrl = String.format(ServerInfo.GET_PRODUCT_BY_CATEGORY, categoryId, WZApplication.userInfo.GUID, isFromGroup);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // A missing or non-array "data" gives null, while an empty array gives an empty list.
        JSONArray data = success ? result.optJSONArray(ServerInfo.DATA_TAG) : null;
        // The TypeToken keeps Product as the element type through erasure.
        listener.onResponse(data == null ? null : new Gson().<ArrayList<Product>>fromJson(data.toString(),
                new TypeToken<ArrayList<Product>>() {}.getType()));
    }

    public interface OnGetProductsListner {
        void onResponse(ArrayList<Product> products);
    }
}
