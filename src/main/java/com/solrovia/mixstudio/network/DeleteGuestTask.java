/*
 * Asks the server to delete one guest of the logged-in user, with both ids put into the
 * DELETE_GUEST URL. The listener only learns that the call ended, not whether the delete worked,
 * so callers should reload the guest list.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

/** Deletes one of the user's guests (DELETE_GUEST); the listener is called either way. */
public class DeleteGuestTask extends RequestTask {
    OnDeleteGuestListener listener;

    public DeleteGuestTask(Context context, long guestId, boolean isShowProgress, OnDeleteGuestListener listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        // The user id fills the first format slot and the guest id the second, so the order must
        // match DELETE_GUEST.
        strUrl = String.format(ServerInfo.DELETE_GUEST, WZApplication.userInfo.id, guestId);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // The toast depends on a result being present, not on success.
        if (result != null) Toast.makeText(mContext, result.optString("message"), Toast.LENGTH_LONG).show();
        listener.onDeleted();
    }

    public interface OnDeleteGuestListener {
        void onDeleted();
    }
}
