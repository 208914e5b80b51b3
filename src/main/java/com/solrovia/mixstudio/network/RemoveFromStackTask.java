/*
 * Asks FACEBOOK_SHARE_API to remove one image from the current user's stack, identified by the
 * user's GUID. It then shows the server's message as a toast and passes the returned total to the
 * listener.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

public class RemoveFromStackTask extends RequestTask {
	OnRemoveFromStackListner listener = null;

	public RemoveFromStackTask(Context context, String stImage, boolean isShowProgress, OnRemoveFromStackListner listener) {
		super(context, null, isShowProgress);
		mContext = context;
		strUrl = ServerInfo.FACEBOOK_SHARE_API;
		this.listener = listener;

		params.putString("request", "RemoveFromStack");
		params.putString("uguid", WZApplication.userInfo.GUID);
		params.putString("image", stImage);
	}

	@Override
	void sendResult(boolean success, JSONObject result) {
		// The total stays 0 after a network failure or a parse error. If "message" is missing,
		// both the toast and the total are skipped, because the exception jumps past them.
		int nTotal = 0;
		if (result != null) {
			try {
				String stMsg = result.getString("message");
				Toast.makeText(mContext, stMsg, Toast.LENGTH_LONG).show();

				nTotal = result.getInt("total");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (listener != null) {
			listener.onRemoveFromStackListner(nTotal);
		}

	}

	public interface OnRemoveFromStackListner {
		public void onRemoveFromStackListner(int nTotal);
	}
}
