/*
 * Fetches the current user's album URLs for a slideshow, with the user's GUID formatted into the
 * address. RequestTask sends it as a form POST with no fields, because isPostRequest keeps its
 * default and no dialog is shown. sendResult turns the "buyAlbumJson" array into a list of strings
 * for the listener.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.mixstudio.WZApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickAlbumSlideshowTask extends RequestTask {
    private static final String TAG = "QuickAlbumSlideshowTask";
    private final OnRequestListener listener;

    public interface OnRequestListener {
        void onResponse(List<String> albumUrls);
    }

    public QuickAlbumSlideshowTask(Context context, final OnRequestListener listener) {
        super(context, null, false);
        this.listener = listener;
        this.strUrl = String.format(ServerInfo.QUICK_ALBUM_SLIDESHOW, WZApplication.userInfo.GUID);
        Log.d(TAG, "request to url " + strUrl);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        try {
            // After a network failure the result is null and the listener gets an empty list.
            JSONArray array = success ? result.optJSONArray("buyAlbumJson") : null;
            List<String> albumUrls = new ArrayList<>();
            if (array != null) {
                int len = array.length();
                for (int index = 0; index < len; index++) {
                    // optString converts each element to text, so every index adds exactly one
                    // entry.
                    albumUrls.add(array.optString(index));
                }
            }
            if (listener != null) listener.onResponse(albumUrls);
        } catch (Exception e) {
            // An exception thrown by the listener is also caught and logged here, because the call
            // sits inside the try.
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
