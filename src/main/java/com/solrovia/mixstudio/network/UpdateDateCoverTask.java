/*
 * Posts a JSON body to update the date cover for the current user and reports success to the
 * listener as a boolean. The user's GUID goes into the URL, and the body is passed to RequestTask.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

public class UpdateDateCoverTask extends RequestTask {

    OnUpdateDateCoverListener listener = null;

    public UpdateDateCoverTask(Context context, JSONObject body, boolean isShowProgress, OnUpdateDateCoverListener listener) {
        super(context, null, isShowProgress, body);

        mContext = context;
        strUrl = String.format(ServerInfo.UPDATE_DATE_COVER, WZApplication.userInfo.GUID);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject response) {
        if (listener != null) {
            // As in the cart update, success needs result to be true and the result field to equal
            // "ok"; a missing field gives false.
            listener.onResponse(result && "ok".equals(response.optString("result")));
        }
    }

    public interface OnUpdateDateCoverListener {
        void onResponse(boolean result);
    }
}
