/*
 * Fetches the states of one country with a GET request and passes them to the listener as
 * StateInfo objects, or null when the request fails or has no data array.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.mixstudio.entity.StateInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/** Lists a country's states ({"data": [states]}); the listener gets null on failure. */
public class GetStatesTask extends RequestTask {
    OnGetStatesListner listener;

    public GetStatesTask(Context context, boolean isShowProgress, int countryId, OnGetStatesListner listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        // Locale.US keeps the country id in ASCII digits whatever the device language is.
        strUrl = String.format(Locale.US, ServerInfo.GET_STATES, countryId);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // The result is read only on success, so a failed call never touches it.
        JSONArray data = success ? result.optJSONArray(ServerInfo.DATA_TAG) : null;
        // The TypeToken keeps the element type, so Gson builds StateInfo items rather than maps.
        listener.onGetStates(data == null ? null : new Gson().<ArrayList<StateInfo>>fromJson(data.toString(),
                new TypeToken<ArrayList<StateInfo>>() {}.getType()));
    }

    public interface OnGetStatesListner {
        void onGetStates(ArrayList<StateInfo> states);
    }
}
