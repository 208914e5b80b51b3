/*
 * Loads the client's shop groups and passes them to the listener as GroupInfo objects built by
 * Gson. The listener is always called, with null when the request failed or the answer has no
 * "data" array.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.GroupInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Loads the client's shop groups; the listener gets null when they can't be had. */
public class GetProductGroupsTask extends RequestTask {
    OnGetProductGroupsListener listener;

    public GetProductGroupsTask(Context context, boolean isShowProgress, OnGetProductGroupsListener listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        // The user's GUID is the only format argument.
        strUrl = String.format(ServerInfo.GET_PRODUCT_GROUPS, WZApplication.userInfo.GUID);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // result is read only when success is true, so a failed request never touches it.
        JSONArray data = success ? result.optJSONArray(ServerInfo.DATA_TAG) : null;
        // An empty "data" array gives an empty list, so callers can tell "no groups" apart from a
        // failure.
        listener.onResponse(data == null ? null : new Gson().<ArrayList<GroupInfo>>fromJson(data.toString(),
                new TypeToken<ArrayList<GroupInfo>>() {}.getType()));
    }

    public interface OnGetProductGroupsListener {
        void onResponse(ArrayList<GroupInfo> groups);
    }
}
