/*
 * Posts a product cart entry as JSON to SAVE_PRODUCT_IN_CART, with the user's GUID and the app
 * token formatted into the address. Whether the server accepted it is reported to the listener.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

public class SaveProductInCartTask extends RequestTask {
	OnSaveProductInCartListner listener = null;

	public SaveProductInCartTask(Context context, JSONObject json, boolean isShowProgress, OnSaveProductInCartListner listener) {
		super(context, null, isShowProgress, json);
		mContext = context;
		isPostRequest = true; 

		strUrl = String.format(ServerInfo.SAVE_PRODUCT_IN_CART, WZApplication.userInfo.GUID, WZApplication.token); 
        Log.e("Tocken ID:", strUrl);
		this.listener = listener;
	}

	@Override
	void sendResult(boolean success, JSONObject result) {

		if (listener != null) {
			// equals is case-sensitive, so a "result" of "OK" gives false. A failed request also
			// gives false without result being read.
			listener.OnSaveProductInCart(success && "ok".equals(result.optString("result")));
		}
	}

	public interface OnSaveProductInCartListner {
		public void OnSaveProductInCart(boolean success);
	}
}
