/*
 * Saves one guest's name, phone and reply counts as form fields to SAVE_GUEST, adding the current
 * user's id. It then shows the server's message as a toast and notifies the listener.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

public class SaveGuestTask extends RequestTask {
	OnSaveGuestListner listener = null;

	public SaveGuestTask(Context context, long nStatus, long nSingleId, String stName, String stPhone, long nMaybe, long nComing, boolean isShowProgress, OnSaveGuestListner listener) {
		super(context, null, isShowProgress);
		mContext = context;
		strUrl = ServerInfo.SAVE_GUEST;
		this.listener = listener;

		params.putString("FirstName", stName);
		// Numbers are sent as decimal text, so an nSingleId of 42 is sent as "42".
		params.putString("single_id", String.format("%d", nSingleId));
		params.putString("Phone", stPhone);
		params.putString("maybe", String.format("%d", nMaybe));
		params.putString("comming", String.format("%d", nComing));
		params.putString("user_id", String.format("%d", WZApplication.userInfo.id));

		params.putString("status", String.format("%d", nStatus));
	}

	@Override
	void sendResult(boolean success, JSONObject result) {
		if (result != null) {
			try {
				String stMsg = result.getString("message");
				Toast.makeText(mContext, stMsg, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The listener is called after success and after failure alike and receives no result, so
		// it cannot tell the two apart.
		if (listener != null) {
			listener.OnSaveGuest();
		}
	}

	public interface OnSaveGuestListner {
		public void OnSaveGuest();
	}
}
