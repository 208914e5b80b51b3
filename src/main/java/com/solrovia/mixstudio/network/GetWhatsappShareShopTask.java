package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a shop link to the shared photos (body {"pic_names": [...]}, the client's uguid added):
 * {"result": "ok", "link": "..."}; the listener gets the link, to put after the studio's print
 * address, and the package of the app shared to. Nothing is called when no link comes.
 */
public class GetWhatsappShareShopTask extends RequestTask {
    OnAddShareShopListner listener;
    String packageName;

    /**
     * The caller's body object itself gains "uguid".
     */
    public GetWhatsappShareShopTask(Context context, JSONObject body, String packageName, boolean isShowProgress, OnAddShareShopListner listener) {
        super(context, null, isShowProgress, body);
        this.listener = listener;
        this.packageName = packageName;
        strUrl = ServerInfo.GET_WHATSAPP_SHARELINK;
        try {
            body.put("uguid", WZApplication.userInfo.GUID);
        } catch (JSONException ignored) {
        }
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // A failure or an answer without "link" calls nothing, so callers must not wait for a
        // callback.
        if (success && result.has("link")) listener.OnAddShareShopListner(result.optString("link"), packageName);
    }

    public interface OnAddShareShopListner {
        void OnAddShareShopListner(String result, String packageName);
    }
}
