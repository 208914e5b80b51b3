/*
 * Loads the countries the user can ship to and passes them to the listener, mapped by Gson into
 * CountryInfo objects. The listener is called only for a successful answer with a "data" array. On
 * failure, callers get no call at all rather than a null.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.CountryInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Lists the countries the studio ships to ({"data": [countries]}); the listener is not called on failure. */
public class GetCountriesTask extends RequestTask {
    OnGetCountriesListner listener;

    public GetCountriesTask(Context context, boolean isShowProgress, OnGetCountriesListner listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        // GUID and token fill the format slots in that order, after GET_COUNTIRES.
        strUrl = String.format(ServerInfo.GET_COUNTIRES, WZApplication.userInfo.GUID, WZApplication.token);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        JSONArray data = success ? result.optJSONArray(ServerInfo.DATA_TAG) : null;
        // An empty "data" array gives an empty list. A missing or non-array "data" ends the method
        // with no callback.
        if (data != null) listener.onGetCountries(new Gson().<ArrayList<CountryInfo>>fromJson(data.toString(),
                new TypeToken<ArrayList<CountryInfo>>() {}.getType()));
    }

    public interface OnGetCountriesListner {
        void onGetCountries(ArrayList<CountryInfo> countries);
    }
}
