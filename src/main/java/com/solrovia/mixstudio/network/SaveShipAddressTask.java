/*
 * Posts a shipping address to the server and turns the reply's "det" object into a ShipAddressInfo
 * for a listener. The constructor passes the JSON body to RequestTask and builds the URL with the
 * current token. sendResult runs once the request ends.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.ShipAddressInfo;

import org.json.JSONObject;

public class SaveShipAddressTask extends RequestTask {

    OnSaveShipAddressListner listener = null;

    public SaveShipAddressTask(Context context, JSONObject params, boolean isShowProgress, OnSaveShipAddressListner listener) {
        super(context, null, isShowProgress, params);

        mContext = context;
        // WZApplication.token is read once, here, so a token that changes later is not used by
        // this task.
        strUrl = String.format(ServerInfo.SAVE_SHIP_ADDRESS, WZApplication.token);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject response) {
        // info stays null when there is no response, no "det" object, or Gson fails to parse it.
        // The listener is still called, with null, in each of these cases.
        ShipAddressInfo info = null;
        if (response != null) {

            JSONObject det = null;
            try {
                det = response.getJSONObject("det");
                Gson gson = new Gson();
                info = gson.fromJson(det.toString(), ShipAddressInfo.class);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if (listener != null) {
            listener.OnSaveShipAddress(info);
        }
    }

    public interface OnSaveShipAddressListner {
        void OnSaveShipAddress(ShipAddressInfo info);
    }
}
