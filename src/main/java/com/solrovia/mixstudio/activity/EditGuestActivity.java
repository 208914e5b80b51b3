/*
 * Fills a guest form from the intent extras and, when saving, sends the edited values through
 * SaveGuestTask. The guest's id and status are held in fields so they go back unchanged with the
 * save. The screen closes only when the task reports success.
 */
package com.solrovia.mixstudio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.network.SaveGuestTask;
import com.solrovia.mixstudio.view.EditableText;
import com.solrovia.mixstudio.view.TopNavigationBar;

/**
 * Edits one guest (extras id, name, phone, comming, maybe, status): name, phone and the people
 * coming and maybe coming; saving keeps the guest's status and closes the screen.
 */
public class EditGuestActivity extends BaseActivity {
    long mId, mStatus;
    EditableText edtName, edtPhone, edtComming, edtMaybe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_guest);
        Intent intent = getIntent();
        mId = intent.getLongExtra("id", 0);
        // The status arrives as an int extra and is widened into the long field that SaveGuestTask
        // receives.
        mStatus = intent.getIntExtra("status", 0);

        ((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(intent.getStringExtra("name"));
        edtName = (EditableText) findViewById(R.id.edt_name);
        edtName.setHintText(WZApplication.photographerInfo.txtFirstName);
        edtName.setText(intent.getStringExtra("name"));
        edtPhone = (EditableText) findViewById(R.id.edt_phone);
        edtPhone.setHintText(WZApplication.photographerInfo.txtPhone);
        edtPhone.setText(intent.getStringExtra("phone"));
        edtComming = (EditableText) findViewById(R.id.edt_comming);
        // Missing counts default to 0 and are shown as text, because EditableText holds strings.
        edtComming.setText(String.valueOf(intent.getIntExtra("comming", 0)));
        edtMaybe = (EditableText) findViewById(R.id.edt_maybe);
        edtMaybe.setText(String.valueOf(intent.getIntExtra("maybe", 0)));
        setTextOfView(R.id.btn_save, WZApplication.photographerInfo.txtApply);
    }

    public void onSave(View view) {
        // Empty count fields are sent as 0 via count(); the screen stays open until the task calls
        // back.
        new SaveGuestTask(this, mStatus, mId, edtName.getText(), edtPhone.getText(), count(edtMaybe), count(edtComming), true,
                new SaveGuestTask.OnSaveGuestListner() {
                    @Override
                    public void OnSaveGuest() {
                        finish();
                    }
                }).execute();
    }

    private static long count(EditableText field) {
        // An empty field counts as zero, so clearing a count saves 0 instead of failing to parse.
        return TextUtils.isEmpty(field.getText()) ? 0 : Long.parseLong(field.getText());
    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }
}
