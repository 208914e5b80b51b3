/*
 * Lets the user edit and send an SMS invite, reminder or thanks message to the phone numbers and
 * URLs passed in the launching intent. init picks the title and prefilled text by the "type"
 * extra, caps the message at 100 characters and copies the "urls" and "phones" extras into the
 * lists. onSendSms hands the text, type and both lists to SendSMSTask and closes the screen when
 * it reports done. Every way out of the screen plays the same slide-down animation pair.
 */
package com.solrovia.mixstudio.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.network.SendSMSTask;

import java.util.ArrayList;

public class ThanksActivity extends BaseActivity{

    EditText mEdtText;
    TextView mTvTitle;
    ArrayList<String> mPhones = new ArrayList<>();
    ArrayList<String> mUrls = new ArrayList<>();
    /**
     * Replaced in init by the "type" extra; 1 selects the invite texts, 2 the reminder and 3 the
     * thanks.
     */
    int mType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanks);
        init();


    }
    public void init() {
        mTvTitle = findViewById(R.id.tv_title);
        mEdtText = findViewById(R.id.edt_text);
        // Bundle.getInt returns 0 for a missing key, which matches no branch, so the layout's own
        // title and text stay.
        mType = getIntent().getExtras().getInt("type");
        if(mType == 1){
            mTvTitle.setText(WZApplication.photographerInfo.txtInviteTitleSMS);
            mEdtText.setText(WZApplication.userInfo.smsInvite);
        }else if(mType == 3){
            mTvTitle.setText(WZApplication.photographerInfo.txtThanksTitleSMS);
            mEdtText.setText(WZApplication.userInfo.smsThanks);
        }else if(mType == 2){
            mTvTitle.setText(WZApplication.photographerInfo.txtRemindTitleSMS);
            mEdtText.setText(WZApplication.userInfo.smsRemind);
        }
        setTextOfView(R.id.tv_send_text,WZApplication.photographerInfo.smsTitleText);
        // Caps the message at LIMIT characters by putting back the text from before any edit that
        // goes past it.
        mEdtText.addTextChangedListener(new TextWatcher() {
            int LIMIT = 100;
            String message;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The snapshot is cut to LIMIT so that restoring it can never exceed the cap
                // itself.
                message = mEdtText.getText().toString();
                message = message.substring(0, Math.min(LIMIT, message.length()));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > LIMIT) {
                    // Example: with 100 characters, pasting 5 gives 105, so the saved 100 are
                    // restored; that setText fires the watcher again, but at 100 characters
                    // nothing changes, so it does not loop.
                    mEdtText.setText(message);
                }
            }
        });

        // Appends to the field lists, which start empty, so they hold exactly the intent's
        // entries.
        mUrls.addAll(getIntent().getExtras().getStringArrayList("urls"));
        mPhones.addAll(getIntent().getExtras().getStringArrayList("phones"));
    }
    public void onSendSms(View view){
        String sms = mEdtText.getText().toString();
        SendSMSTask task = new SendSMSTask(this, mType, mPhones, mUrls, sms, true, new SendSMSTask.OnSendSmsListner() {
            @Override
            public void onDone() {
                // Runs only when SendSMSTask calls back, so the screen stays open until sending
                // finishes.
                finish();
                overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);

            }
        });
        task.execute();
    }
    public void onClickBack(View view){
        finish();
        overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);

    }


}
