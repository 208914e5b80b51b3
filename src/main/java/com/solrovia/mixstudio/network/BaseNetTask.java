package com.solrovia.mixstudio.network;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

/** Base of the network tasks: the context they report to and whether they show a loading dialog. */
public class BaseNetTask extends AsyncTask<Boolean, Void, JSONObject> {
    Context mContext;
    /**
     * Not set in this class.
     */
    boolean bShowDlg;

    public BaseNetTask(Context context) {
        mContext = context;
    }

    @Override
    protected JSONObject doInBackground(Boolean... params) {
        // Does no work and yields null here.
        return null;
    }

    /**
     * Toast must be shown from the main thread.
     */
    public void showNetworkError(Context context) {
        Toast.makeText(context, "Network error, please try again.", Toast.LENGTH_SHORT).show();
    }

    public void showUnknownFormat(Context context) {
        Toast.makeText(context, "Unexpected answer from the server.", Toast.LENGTH_SHORT).show();
    }
}
