/*
 * Sends one request that adds contacts as the user's guests and turns the server's answer into
 * VisitorInfo objects. The constructor picks the endpoint from the number of contacts and fills
 * either form params or a JSON body, both fields inherited from RequestTask. sendResult shows the
 * server's message as a toast and passes the parsed guests and baseUrl to the listener.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.ContactInfo;
import com.solrovia.mixstudio.entity.VisitorInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adds contacts as the user's guests: one with ADD_GUEST, several with BULK_ADD_GUEST (JSON). The
 * listener gets the added guests (empty on failure) and the base URL of their invitation links.
 */
public class AddGuestTask extends RequestTask {
    OnAddGuestListener listener;

    public AddGuestTask(Context context, ArrayList<ContactInfo> contacts, boolean isShowProgress, OnAddGuestListener listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        // Only exactly one contact uses form params; an empty list, like several contacts, goes to
        // BULK_ADD_GUEST with an empty visitors array.
        if (contacts.size() == 1) {
            strUrl = ServerInfo.ADD_GUEST;
            params.putString("FirstName", contacts.get(0).name);
            params.putString("Phone", contacts.get(0).phone);
            // The id is sent as a decimal string, so 42 becomes "42".
            params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
            return;
        }
        strUrl = ServerInfo.BULK_ADD_GUEST;
        try {
            JSONArray visitors = new JSONArray();
            for (ContactInfo contact : contacts) {
                visitors.put(new JSONObject().put("FirstName", contact.name).put("Phone", contact.phone));
            }
            // Here user_id is a JSON number, not the string used for a single guest.
            jsonRequest = new JSONObject().put("user_id", WZApplication.userInfo.id).put("visitors", visitors);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        ArrayList<VisitorInfo> added = new ArrayList<>();
        if (result != null) {
            Toast.makeText(mContext, result.optString("message"), Toast.LENGTH_LONG).show();
            // Without a visitors array the listener gets the empty list.
            if (result.optJSONArray("visitors") != null) {
                added = new Gson().fromJson(result.optJSONArray("visitors").toString(),
                        new TypeToken<ArrayList<VisitorInfo>>() {}.getType());
            }
        }
        // The listener is called on every result, with an empty list and baseUrl "" when result is
        // null.
        listener.onAdded(added, result == null ? "" : result.optString("baseUrl"));
    }

    public interface OnAddGuestListener {
        void onAdded(ArrayList<VisitorInfo> added, String baseUrl);
    }
}
