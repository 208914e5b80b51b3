/*
 * Sends a "reset" request for the current user's GUID to FACEBOOK_SHARE_API. sendResult has an
 * empty body, so neither the reply nor a failure triggers any callback.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

public class ResetStackTask extends RequestTask {
	
	public ResetStackTask(Context context, boolean isShowProgress) {
		super(context, null, isShowProgress);
		mContext = context;
		strUrl = ServerInfo.FACEBOOK_SHARE_API;
		
		params.putString("request", "reset");
		params.putString("uguid", WZApplication.userInfo.GUID);
	}

	@Override
	void sendResult(boolean success, JSONObject result) {
		
	}
}
