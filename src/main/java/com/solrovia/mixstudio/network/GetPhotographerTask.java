/*
 * Loads the studio's profile in the device language and passes it to the listener as a
 * PhotographerInfo. The listener is always called, so callers must handle a null profile.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.mixstudio.entity.PhotographerInfo;

import org.json.JSONObject;

import java.util.Locale;

/** Loads the studio's profile; the listener gets null when it can't be had. */
public class GetPhotographerTask extends RequestTask {
    onGetInfoListener listener;

    public GetPhotographerTask(Context context, onGetInfoListener listener) {
        super(context, null, false);
        this.listener = listener;
        isPostRequest = false;
        // The device language code from Locale.getLanguage, such as "en", is the only format
        // argument.
        strUrl = String.format(ServerInfo.GET_PHOTOGRAPHER, Locale.getDefault().getLanguage());
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        PhotographerInfo info = null;
        // The profile is parsed only for a successful answer that has a "data" key; any other
        // answer leaves info null.
        if (success && result.has(ServerInfo.DATA_TAG)) {
            info = new Gson().fromJson(result.optJSONObject(ServerInfo.DATA_TAG).toString(), PhotographerInfo.class);
        }
        listener.onGetInfo(info);
    }

    public interface onGetInfoListener {
        void onGetInfo(PhotographerInfo info);
    }
}
