/*
 * Sends the event details entered by the user to the server under the user's ID. When the request
 * ends, it shows the server's message as a toast and calls the listener. Each text argument to the
 * constructor becomes one request param.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

public class UpdateEventTask extends RequestTask {

    OnUpdateEventListner listener = null;

    public UpdateEventTask(Context context, String coupleName, String date, String text, String place, String address,
                           String certTime, String recTime, String parentBrideName, String parentGroomName,
                           boolean isShowProgress, OnUpdateEventListner listener) {
        super(context, null, isShowProgress);

        mContext = context;
        strUrl = ServerInfo.UPDATE_EVENT;
        this.listener = listener;

        // Keys are sent exactly as written; renaming one changes the field name the server
        // receives.
        params.putString("CoupleNames", coupleName);
        params.putString("DateWed", date);
        params.putString("Text", text);
        params.putString("Place", place);
        params.putString("Address", address);
        params.putString("CerTime", certTime);
        params.putString("RecTime", recTime);
        params.putString("BrideParent", parentBrideName);
        params.putString("GroomParent", parentGroomName);

        // The user ID is formatted as decimal text, so WZApplication.userInfo must be set before
        // construction.
        params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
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
        // onDone carries no outcome and is called even when the request gave no response.
        if (listener != null) {
            listener.onDone();
        }
    }

    public interface OnUpdateEventListner {
        void onDone();
    }
}
