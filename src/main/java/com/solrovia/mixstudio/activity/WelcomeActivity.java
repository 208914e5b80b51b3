package com.solrovia.mixstudio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.utils.PicassoLoader;
import com.solrovia.mixstudio.utils.PrefManager;

/**
 * Shown on the first start (and when the login is closed): the studio's logo and name, a button to
 * the home screen and one to the login.
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Once seen, the splash goes straight to the home screen on later starts.
        PrefManager.savePrefBoolean(this, PrefManager.HAS_SHOW_WELCOME, true);

        PicassoLoader.loadImage(this, (ImageView) findViewById(R.id.iv_logo), WZApplication.photographerInfo.logo, R.drawable.ic_logo);
        ((TextView) findViewById(R.id.tv_name)).setText(WZApplication.photographerInfo.name);

        Button btnGoHome = (Button) findViewById(R.id.btn_go_home);
        btnGoHome.setText(WZApplication.photographerInfo.txtGoMenu);
        // Both buttons share one listener and are told apart by their view id in onClick.
        btnGoHome.setOnClickListener(this);

        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setText(WZApplication.photographerInfo.txtloginButton);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_home:
                launchHomeScreen();
                break;
            case R.id.btn_login:
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing here keeps the back button in the login from returning to this screen.
                finish();
                break;
        }
    }
}
