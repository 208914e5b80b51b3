/*
 * Login screen where a user enters a name and a gallery code, which are passed as username and
 * password to loginWithPassword. All labels and hints come from WZApplication.photographerInfo. If
 * saved credentials exist, a login starts as soon as the screen is created. Otherwise Join checks
 * both fields and, when the privacy flag is set, first shows a policy dialog; its two buttons both
 * lead to the same login. The full policy text is fetched on demand through GetPrivacyPolicyTask
 * and shown in a scrollable dialog.
 */
package com.solrovia.mixstudio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.network.GetPrivacyPolicyTask;
import com.solrovia.mixstudio.utils.PrefManager;
import com.solrovia.mixstudio.utils.ResolutionSet;

import ie.nordavex.extremepush.PushConnector;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText edUsername;

    private EditText edGalleryCode;

    private Button btnJoin;

    private PushConnector mPushConnector;

	/**
	 * Called when the activity is first created.
	 */
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login, false);

        edUsername = (EditText) findViewById(R.id.ed_your_name);
        edGalleryCode = (EditText) findViewById(R.id.ed_gallery_code);

        edUsername.setHint(WZApplication.photographerInfo.txtYourName);
        edGalleryCode.setHint(WZApplication.photographerInfo.txtGalleryCode);

        btnJoin = (Button) findViewById(R.id.btn_join);
        btnJoin.setText(WZApplication.photographerInfo.txtJoinBig);
        btnJoin.setOnClickListener(this);

        TextView txtShowMenu = (TextView) findViewById(R.id.txt_show_menu);
        txtShowMenu.setText(Html.fromHtml("<u>"+WZApplication.photographerInfo.txtGoMenu+"</u>"));

        TextView txtYouAreAlmostIn = (TextView) findViewById(R.id.txt_youre_almost_in);
        txtYouAreAlmostIn.setText(WZApplication.photographerInfo.txtYouAreAlmostIn);

        TextView txtInsertGalleryCode = (TextView) findViewById(R.id.txt_insert_the_gallery_code);
        txtInsertGalleryCode.setText(WZApplication.photographerInfo.txtInsertGalleryCode);

        findViewById(R.id.img_btn_close).setOnClickListener(this);
        findViewById(R.id.txt_show_menu).setOnClickListener(this);

        // The push connector is built from the extremepush key and Google project number in the
        // photographer config and kept for the life of the activity.
        mPushConnector = new PushConnector.Builder(WZApplication.photographerInfo.extremepushKey, WZApplication.photographerInfo.extremepushGoogleProjectNumber).create(this);

        // The keyboard's Done action on the gallery code field acts as a tap on Join.
        edGalleryCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClick(btnJoin);
                    return true;
                }
                return false;
            }
        });

        // Saved credentials trigger a login before the keyboard is requested, with the same null
        // third argument that Join uses.
        String username = PrefManager.readPrefString(getActivity(), "UserName");
        String password = PrefManager.readPrefString(getActivity(), "UserPassword");

        //do login with the saved credentials
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            loginWithPassword(username, password, null);
        }

        // Asks for the soft keyboard on the name field; the null check covers getSystemService
        // returning no manager.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edUsername, InputMethodManager.SHOW_IMPLICIT);
        }
	}

    public void onTopLeftClick(View v) {
        super.onTopLeftClick(v);
    }

    public void onPhotographerClicked(View view) {
        Intent intent = new Intent(this, PhotographerActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_join:
                hideKeyboard();

                final String username = edUsername.getText().toString();
                // The gallery code is what is sent as the password.
                final String password = edGalleryCode.getText().toString();

                // If either field is empty, the configured message is shown and no login is
                // attempted.
                if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    showInformDialog(WZApplication.photographerInfo.txtEmpty);
                    return;
                }


                // privacyPolicyShow decides whether the policy dialog comes first; both its
                // positive and neutral buttons call the same login as the else branch.
                if (WZApplication.photographerInfo.privacyPolicyShow) {
                    new AlertDialog.Builder(LoginActivity.this).setView(buildPrivacyLayout()).setPositiveButton(
                            Html.fromHtml("<b><font color=\"#0278ff\">"+WZApplication.photographerInfo.txtAgree+"</font></b>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loginWithPassword(username, password, null);
                                }
                            }).setNeutralButton(Html.fromHtml("<font color=\"#0278ff\">"+WZApplication.photographerInfo.txtNotAccept+"</font>"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loginWithPassword(username, password, null);
                        }
                    }).create().show();
                } else {
                    loginWithPassword(username, password, null);
                }
                break;
            case R.id.txt_show_menu:
                // Delegates to the inherited top-left handler, passing a null view.
                onTopLeftClick(null);
            break;
            case R.id.img_btn_close:
                // Replaces this screen with WelcomeActivity, finishing the login screen.
                Intent intent = new Intent(this, WelcomeActivity.class);
                startActivity(intent);
                finish();
            break;
        }
    }

    private View buildPrivacyLayout() {
        LayoutInflater li = LayoutInflater.from(LoginActivity.this);
        View viewDialog = li.inflate(R.layout.layout_user_privacy, null);

        // The inflated dialog tree is passed to ResolutionSet before any of its views are
        // configured.
        ResolutionSet._instance.iterateChild(viewDialog);

        TextView tvPrivacyTitle = (TextView) viewDialog.findViewById(R.id.tv_privacy_title);
        TextView txtAuthorizationAgreement = (TextView) viewDialog.findViewById(R.id.txtAuthorizationAgreement);
        txtAuthorizationAgreement.setText(Html.fromHtml("<u><font color=\"#0278ff\">"+WZApplication.photographerInfo.txtAuthorizationAgreement+"</font></u>"));

        TextView tvPrivacyDescription = (TextView) viewDialog.findViewById(R.id.tv_privacy_description);

        // The title view is hidden and the description view instead shows privacyPolicyTitle at
        // text size 16.
        tvPrivacyTitle.setVisibility(View.GONE);
        tvPrivacyDescription.setTextSize(16);
        tvPrivacyDescription.setText(WZApplication.photographerInfo.privacyPolicyTitle);
        txtAuthorizationAgreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The policy is fetched again on each tap, and the returned HTML is rendered in a
                // ScrollView with 16-pixel side padding.
                GetPrivacyPolicyTask privacyPplicyTask = new GetPrivacyPolicyTask(LoginActivity.this, new GetPrivacyPolicyTask.OnCompletedListener() {
                    @Override
                    public void callback(String s) {
                        ScrollView sv = new ScrollView(LoginActivity.this);
                        TextView tv = new TextView(LoginActivity.this);
                        tv.setText(Html.fromHtml(s));
                        tv.setPadding(16, 0, 16, 0);
                        sv.addView(tv);
                        new AlertDialog.Builder(LoginActivity.this).setView(sv).setPositiveButton("OK", null).create().show();
                    }
                });
                privacyPplicyTask.execute();
            }
        });

        return viewDialog;
    }

}
