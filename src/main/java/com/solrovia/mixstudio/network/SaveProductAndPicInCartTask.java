/*
 * Posts a product-and-picture cart entry as JSON to SAVE_PRODUCT_AND_PIC_IN_CART, with the user's
 * GUID and the app token formatted into the address. A single boolean is reported to the listener.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

public class SaveProductAndPicInCartTask extends RequestTask {
	
	OnSaveProductInCartListener listener = null; 
	
	public interface OnSaveProductInCartListener {
		public void OnSaveProductInCart(boolean success);
	}
	
	public SaveProductAndPicInCartTask(Context context, JSONObject json, boolean isShowProgress, OnSaveProductInCartListener listener) {
		super(context, null, isShowProgress, json);
		mContext = context;
		isPostRequest = true; 

		strUrl = String.format(ServerInfo.SAVE_PRODUCT_AND_PIC_IN_CART, WZApplication.userInfo.GUID, WZApplication.token); 
		Log.d("Request to", strUrl);

		this.listener = listener; 
	}

	@Override
	void sendResult(boolean success, JSONObject result) {

		if (listener != null) {
			// True only when the request succeeded and "result" equals lowercase "ok". The &&
			// keeps result from being read when it is null after a failure.
			listener.OnSaveProductInCart(success && "ok".equals(result.optString("result")));
		}
	}
}
