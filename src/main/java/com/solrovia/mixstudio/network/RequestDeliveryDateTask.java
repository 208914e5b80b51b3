/*
 * Requests an estimated shipment date for one price id, with the id and the app token formatted
 * into ESTIMATE_SHIPMENT_DATE. The "det" object's message and date are passed to the callback.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

import org.json.JSONObject;

public class RequestDeliveryDateTask extends RequestTask {
	Callback callback = null;
	
	public RequestDeliveryDateTask(Context context, long nPriceId, boolean isShowProgress, Callback callback) {
		super(context, null, isShowProgress);
		mContext = context;
		strUrl = String.format(ServerInfo.ESTIMATE_SHIPMENT_DATE, 
				String.valueOf(nPriceId), WZApplication.token);
		
		this.callback = callback;
	}

	@Override
	void sendResult(boolean success, JSONObject result) {
		// The callback runs only when the reply holds "det" with both "message" and "date". On a
		// network failure or any missing key, getJSONObject or getString throws first, so it is
		// never called.
		if (result != null) {
			try {
				JSONObject det = result.getJSONObject("det");
				if (det != null) {
					String stMsg = det.getString("message");
					String stDate = det.getString("date");
					if (callback != null) {
						callback.onCallback(stMsg, stDate);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public interface Callback {
		public void onCallback(String stMsg, String stDate);
	}
}
