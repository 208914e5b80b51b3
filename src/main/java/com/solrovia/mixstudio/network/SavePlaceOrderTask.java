/*
 * Posts an order as a JSON body to SAVE_ORDER_API. The listener is notified once the request ends,
 * whether it succeeded or not, and the reply content is never read.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import org.json.JSONObject;

public class SavePlaceOrderTask extends RequestTask {
	OnSavePlaceOrderListner listener = null;

	public SavePlaceOrderTask(Context context, JSONObject json, boolean isShowProgress, OnSavePlaceOrderListner listener) {
		super(context, null, isShowProgress, json);
		mContext = context;
		isPostRequest = true; 
		strUrl = ServerInfo.SAVE_ORDER_API;
		this.listener = listener;
	}

	@Override
	void sendResult(boolean success, JSONObject result) {
		if (listener != null) {
			listener.OnSavePlaceOrder();
		}
	}

	public interface OnSavePlaceOrderListner {
		public void OnSavePlaceOrder();
	}
}
