/*
 * Fetches the user's last saved shipping address for prefilling a form. The listener is always
 * called, with the parsed ShipAddressInfo or with null.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.ShipAddressInfo;

import org.json.JSONObject;

/** Gets the user's last saved address ({"det": address}); the listener gets null when there is none or on failure. */
public class GetLastShipAddressTask extends RequestTask {
    OnGetLastShipAddrListner listener;

    public GetLastShipAddressTask(Context context, boolean isShowProgress, OnGetLastShipAddrListner listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        strUrl = String.format(ServerInfo.GET_LAST_SHIP_ADDRESS, WZApplication.userInfo.GUID, WZApplication.token);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // The address sits under "det", not the "data" key most tasks read. A missing or
        // non-object "det" gives null, just as a failure does.
        JSONObject det = success ? result.optJSONObject("det") : null;
        // Gson maps the fields of "det" onto ShipAddressInfo by name.
        listener.onGetLastShipAddress(det == null ? null : new Gson().fromJson(det.toString(), ShipAddressInfo.class));
    }

    public interface OnGetLastShipAddrListner {
        void onGetLastShipAddress(ShipAddressInfo shipAddressInfo);
    }
}
