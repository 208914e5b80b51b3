/*
 * Sends one image string, with the current user's ID, to the image update endpoint. It then shows
 * the server's reply message and notifies the listener.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

public class UploadImageTask extends RequestTask {

    OnUploadImageListner listener = null;

    public UploadImageTask(Context context, String image, boolean isShowProgress, OnUploadImageListner listener) {
        super(context, null, isShowProgress);

        mContext = context;
        strUrl = ServerInfo.UPDATE_IMAGE;
        this.listener = listener;

        // image is put into the params as given; this class does no encoding of its own.
        params.putString("image", image);
        params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
    }

    @Override
    void sendResult(boolean result, JSONObject response) {
        // A missing response or message key skips the toast but not the listener call below.
        if (response != null) {
            String msg = null;
            try {
                msg = response.getString("message");
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onDone();
        }
    }

    public interface OnUploadImageListner {
        void onDone();
    }
}
