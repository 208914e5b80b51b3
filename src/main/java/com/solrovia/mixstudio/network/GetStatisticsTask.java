/*
 * Fetches the current user's statistics with a GET request and always hands the listener a list,
 * which is empty when nothing usable comes back.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.StatisticsInfo;

import org.json.JSONObject;

import java.util.ArrayList;

/** Fetches the user's guest counts by status ("data": a list of StatisticsInfo); an empty list on failure. */
public class GetStatisticsTask extends RequestTask {
    OnGetStatisticsListner listener;

    public GetStatisticsTask(Context context, boolean isShowProgress, OnGetStatisticsListner listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        // Reads WZApplication.userInfo.id, so the user must already be set before this task is
        // built.
        strUrl = String.format(ServerInfo.GET_STATISTICS, WZApplication.userInfo.id);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // Starts empty, so the listener never receives null.
        ArrayList<StatisticsInfo> statistics = new ArrayList<>();
        // Parses whenever the result holds a data array, whatever success says.
        if (result != null && result.optJSONArray(ServerInfo.DATA_TAG) != null) {
            statistics = new Gson().fromJson(result.optJSONArray(ServerInfo.DATA_TAG).toString(),
                    new TypeToken<ArrayList<StatisticsInfo>>() {}.getType());
        }
        // Called exactly once, with either the parsed list or the empty one.
        listener.OnGetStatistics(statistics);
    }

    public interface OnGetStatisticsListner {
        void OnGetStatistics(ArrayList<StatisticsInfo> statistics);
    }
}
