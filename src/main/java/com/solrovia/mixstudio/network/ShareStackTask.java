/*
 * Asks the server to share a list of images with the given token, and shows the server's reply
 * message. The constructor joins the image names into one comma-separated param. sendResult shows
 * the reply as a toast and passes its message to the listener.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.mixstudio.WZApplication;

import java.util.List;

import org.json.JSONObject;

public class ShareStackTask extends RequestTask {

    OnShareStackListner listener = null;

    public ShareStackTask(Context context, String token, boolean isShowProgress, List<String> images, OnShareStackListner listener) {
        super(context, null, isShowProgress);

        mContext = context;

        strUrl = ServerInfo.FACEBOOK_SHARE_API;
        this.listener = listener;

        params.putString("request", "shareImages");
        params.putString("uguid", WZApplication.userInfo.GUID);
        params.putString("token", token);

        // Joins all names but the last with a trailing comma, then appends the last, so [a, b, c]
        // gives "a,b,c". The list must not be empty: with zero images, get(images.size() - 1)
        // throws IndexOutOfBoundsException.
        String strImages = "";
        for (int i = 0; i < images.size() - 1; i++){
            strImages += images.get(i);
            strImages += ",";
        }
        strImages += images.get(images.size() - 1);
        params.putString("images", strImages);
    }

    @Override
    void sendResult(boolean result, JSONObject response) {
        // msg stays empty when there is no response or no message key, and the listener still gets
        // that empty string.
        String msg = "";

        if (response != null) {
            try {
                msg = response.getString("message");
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onShareStackListner(msg);
        }
    }

    public interface OnShareStackListner {
        void onShareStackListner(String status);
    }
}
