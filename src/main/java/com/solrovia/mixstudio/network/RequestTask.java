/*
 * Base task for most server calls. Subclasses set strUrl, params, jsonRequest or isPostRequest in
 * their constructors, and doInBackground picks an HttpWorkClass method from them. A form POST is
 * the default, a non-null jsonRequest switches to a JSON POST, and isPostRequest false gives a GET
 * of strUrl. The text reply becomes a JSONObject. onPostExecute closes the optional dialog before
 * calling sendResult, which subclasses override.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestTask extends BaseNetTask {
    private static final String TAG = "RequestTask";
    public static final String DATA_OK = "Ok";
    public static final int OK_CODE = 200;
    String strUrl = "";
    /**
     * Sent as form fields only on the default POST. The JSON POST and the GET ignore it.
     */
    Bundle params = new Bundle();
    LoadingDialog dlgLoading = null;
    String uploadFile = "";
    /**
     * Read only in doInBackground. When false, callHttpGetWithUrl is used, which ignores both
     * params and jsonRequest.
     */
    boolean isPostRequest = true;
    JSONObject jsonRequest = null;
    Context context = null;
    onExecuteListener listener = null;
    WZApplication application = null;

    public RequestTask(Context context, onExecuteListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.bShowDlg = false;
        application = (WZApplication) context.getApplicationContext();
    }

    public RequestTask(Context context, onExecuteListener listener, boolean isShowProgress) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.bShowDlg = isShowProgress;
        application = (WZApplication) context.getApplicationContext();
    }

    public RequestTask(Context context, onExecuteListener listener, boolean isShowProgress, JSONObject jsRequest) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.bShowDlg = isShowProgress;
        application = (WZApplication) context.getApplicationContext();
        this.jsonRequest = jsRequest;
    }

    public RequestTask(Context context, String strUrl, Bundle params, onExecuteListener listener, boolean isShowProgress) {
        super(context);
        this.context = context;
        this.strUrl = strUrl;
        // A null Bundle is replaced by an empty one, so subclasses can add fields and
        // HttpWorkClass can iterate the keys.
        this.params = params != null ? params : new Bundle();
        this.listener = listener;
        this.bShowDlg = isShowProgress;
        application = (WZApplication) context.getApplicationContext();
    }

    public RequestTask(Context context, String strUrl, Bundle params, onExecuteListener listener) {
        this(context, strUrl, params, listener, false);
    }

    @Override
    protected void onPreExecute() {
        if (bShowDlg) {
            dlgLoading = new LoadingDialog(context);
            dlgLoading.show();
        }
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(Boolean... params) {
        HttpWorkClass hwc = new HttpWorkClass(strUrl, this.params);
        String stRes;
        Log.d(TAG, "Request to " + strUrl);
        if (isPostRequest) {
            if (jsonRequest == null)
                stRes = hwc.callHttpPost();
            else
                stRes = hwc.callHttpPostWithJson(jsonRequest);
        } else
            stRes = hwc.callHttpGetWithUrl();
        JSONObject json = null;

        try {
            // HttpWorkClass also returns an empty reply after a caught failure. Both cases become
            // null here and are reported as a network error.
            if (stRes.equals(""))
                return null;

            else {
                Log.e("Response1", stRes);
                Log.e("Response2", strUrl);
                // A reply such as "[1,2]" becomes {"data_array":[1,2]}, because the result type is
                // JSONObject. Anything else must parse as an object after trimming, or null is
                // returned.
                if (stRes.startsWith("[")) {
                    json = new JSONObject();
                    JSONArray array = new JSONArray(stRes);
                    json.put("data_array", array);
                } else {
                    json = new JSONObject(stRes.trim());
                    Log.e("NetworkError", json.toString());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("NetworkError", e.toString());
            return null;
        }
        return json;
    }

    @Override
    protected void onPostExecute(JSONObject result) {

        if (dlgLoading != null && dlgLoading.isShowing()) {
            dlgLoading.dismiss();
            dlgLoading = null;
        }

        // A null result shows the network-error message and still calls sendResult with success
        // false, so overrides must accept a null result. Exceptions raised here are caught.
        if (result == null) {
            try {
                showNetworkError(context);
                sendResult(false, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        sendResult(true, result);
    }

    /**
     * Default delivery: the listener gets the parsed object, or null after a failure. The success
     * flag is not passed on.
     */
    void sendResult(boolean success, JSONObject result) {
        if (listener != null) {

            listener.onExecute(result);
        }
    }

    public interface onExecuteListener {
        void onExecute(JSONObject result);
    }
}
