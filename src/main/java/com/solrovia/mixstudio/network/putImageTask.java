/*
 * Sends one image path, with a token and a Facebook album key, to the share endpoint and fills a
 * ShareImageInfo from the reply. It never shows progress. The listener always gets an object,
 * never null.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.ShareImageInfo;

import org.json.JSONObject;

public class putImageTask extends RequestTask {

    onGetInfoListener2 listener = null;

    public putImageTask(Context context, String token, String path, String facebookAlbumKey, onGetInfoListener2 listener) {
        super(context, null, false);

        strUrl = ServerInfo.PUT_IMAGE;
        params.putString("token", token);
        params.putString("path", path);
        params.putString("facebookAlbumKey", facebookAlbumKey);
        params.putString("uguid", WZApplication.userInfo.GUID);

        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject response) {
        // With no response, info keeps the defaults of a fresh ShareImageInfo.
        ShareImageInfo info = new ShareImageInfo();
        if (response != null) {

            try {
                info.result = response.getString("result");
                info.facebookAlbumKey = response.getString("facebookAlbumKey");
                info.message = response.getString("message");
            } catch (Exception e) {
                showUnknownFormat(context);
                e.printStackTrace();
                info.result = "error";
                info.facebookAlbumKey = "0";
            }
        }

        if (listener != null) {
            listener.onGetInfo(info);
        }
    }

    public interface onGetInfoListener2 {
        void onGetInfo(ShareImageInfo info);
    }
}
