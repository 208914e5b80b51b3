package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

/**
 * Tells the studio the client finished (isDone) or reopened the selection, with the album style
 * chosen on the moodboard (0 for none). Nothing waits for the answer.
 */
public class CompleteProductTask extends RequestTask {

    public CompleteProductTask(Context context, boolean isDone, long moodboardId) {
        super(context, null, false);
        strUrl = ServerInfo.COMPLETE_PRODUCT;
        params.putString("uguid", WZApplication.userInfo.GUID);
        // Sent as "1" or "0" text; no listener, so the server's answer is dropped.
        params.putString("isDone", isDone ? "1" : "0");
        params.putString("moodboardID", String.valueOf(moodboardId));
    }
}
