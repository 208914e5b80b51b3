/*
 * Sends a text and a link by SMS from the device to at most ten recipients, then reports the batch
 * to the server. The constructor trims the lists and fills the request params. doInBackground
 * sends the SMS one by one, then hands over to RequestTask's doInBackground and returns its
 * JSONObject. sendResult shows the server's message and calls the listener.
 */
package com.solrovia.mixstudio.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.solrovia.mixstudio.WZApplication;

import java.util.ArrayList;

import org.json.JSONObject;

public class SendSMSTask extends RequestTask {

    OnSendSmsListner listener = null;

    ProgressDialog progress;
    /**
     * phones and urls are kept index-aligned: urls.get(i) is the link sent to phones.get(i), so
     * both lists are trimmed at the same bound.
     */
    ArrayList<String> phones = new ArrayList<String>();
    ArrayList<String> urls = new ArrayList<String>();
    String message = "";

    public SendSMSTask(Context context, int phoneType, ArrayList<String> numbers, ArrayList<String> urls, String message, boolean isShowProgress, OnSendSmsListner listener) {
        super(context, null, isShowProgress);

        mContext = context;
        this.message = message;

        // At most the first 10 recipients are used
        if (numbers.size() > 10) {
            phones.addAll(numbers.subList(0, 10));
            this.urls.addAll(urls.subList(0, 10));
        } else {
            phones.addAll(numbers);
            this.urls.addAll(urls);
        }

        this.listener = listener;
        strUrl = ServerInfo.SMS_SEND_BULK;

        // Each number is followed by a comma, the last one too: two numbers "111" and "222" give
        // "111,222,".
        String strNum = "";
        for (int i = 0; i < phones.size(); i++) {
            strNum += numbers.get(i);
            strNum += ",";
        }

        params.putString("type", String.format("%d", phoneType));
        params.putString("phones", strNum);
        params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
    }

    @Override
    protected JSONObject doInBackground(Boolean... booleans) {

        SmsManager smsManager = SmsManager.getDefault();

        // Each non-empty part is followed by a one-second pause. Ten recipients with both parts
        // therefore take about twenty seconds before the server request starts.
        for (int i = 0; i < phones.size(); i++) {
            String phone = phones.get(i);
            String url = urls.get(i);

            try {
                if (!message.equals("")) {
                    smsManager.sendTextMessage(phone, null, message, null, null);
                    Thread.sleep(1000);
                }

                if (!url.equals("")) {
                    smsManager.sendTextMessage(phone, null, url, null, null);
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return super.doInBackground();
    }

    @Override
    void sendResult(boolean result, JSONObject response) {
        if (response != null) {
            String msg = null;
            try {
                msg = response.getString("message");
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The listener is called even when there was no response or no message key.
        if (listener != null)
            listener.onDone();
    }

    public interface OnSendSmsListner {
        void onDone();
    }
}
