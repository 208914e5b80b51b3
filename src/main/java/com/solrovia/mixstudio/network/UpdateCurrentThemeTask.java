/*
 * Tells the server which theme the current client now uses. When the request ends, it shows the
 * server's reply message and calls the listener.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

public class UpdateCurrentThemeTask extends RequestTask {

    OnUpdateCurrentThemeListner listener = null;
    public UpdateCurrentThemeTask(Context context, String tguid, boolean isShowProgress, OnUpdateCurrentThemeListner listener) {
        super(context, null, isShowProgress);

        mContext = context;
        strUrl = ServerInfo.UPDATE_CURRENT_THEME;
        this.listener = listener;

        // cguid comes from the logged-in user's GUID, so WZApplication.userInfo must be set before
        // this task is built.
        params.putString("cguid", WZApplication.userInfo.GUID); params.putString("tguid", tguid);
    }

    @Override
    void sendResult(boolean result, JSONObject response) {
        if (response != null) {
            String msg = null;
            try {
                msg = response.getString("message");
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // onComplete carries no outcome: it fires whether or not a response or a message came
        // back.
        if (listener != null) {
            listener.onComplete();
        }
    }

    public interface OnUpdateCurrentThemeListner {
        void onComplete();
    }
}
