/*
 * Sends the user id and a guest status as decimal strings in params. It hands the listener, in one
 * call, the parsed statistics, the guests of that status and the base URL for their invitation
 * links. Unlike most tasks here it checks only that result is present, not success. Any answer
 * carrying a "statistics" object is parsed.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.StatisticsInfo;
import com.solrovia.mixstudio.entity.VisitorInfo;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the user's guests of one status: their "statistics", the "visitors" and the "baseUrl"
 * their invitation postfixes go after. On failure the listener gets nulls and "".
 */
public class GetListVisitorsStatusTask extends RequestTask {
    OnGetVisitorsListner listener;

    public GetListVisitorsStatusTask(Context context, long status, boolean isShowProgress, OnGetVisitorsListner listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        strUrl = ServerInfo.GET_VISTORS_BY_STATUS;
        params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
        params.putString("status", String.format("%d", status));
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // A null result, or one without a "statistics" object, ends here with (null, null, ""). A
        // null statistic therefore marks failure for the caller.
        if (result == null || result.optJSONObject("statistics") == null) {
            listener.OnGetVisitors(null, null, "");
            return;
        }
        Gson gson = new Gson();
        StatisticsInfo statistic = gson.fromJson(result.optJSONObject("statistics").toString(), StatisticsInfo.class);
        // When "visitors" is missing, String.valueOf turns the null array into the text "null",
        // and Gson reads that back as null. So visitors can be null even when statistics is
        // present.
        ArrayList<VisitorInfo> visitors = gson.fromJson(String.valueOf(result.optJSONArray("visitors")),
                new TypeToken<ArrayList<VisitorInfo>>() {}.getType());
        // optString gives "" for a missing "baseUrl", the same value as the failure path.
        listener.OnGetVisitors(statistic, visitors, result.optString("baseUrl"));
    }

    public interface OnGetVisitorsListner {
        void OnGetVisitors(StatisticsInfo statistic, ArrayList<VisitorInfo> visitors, String baseUrl);
    }
}
