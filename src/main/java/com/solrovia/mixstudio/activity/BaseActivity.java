package com.solrovia.mixstudio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.UserInfo;
import com.solrovia.mixstudio.network.GetUserInfoTask;
import com.solrovia.mixstudio.network.RegisterPushTokenTask;
import com.solrovia.mixstudio.utils.PrefManager;
import com.solrovia.mixstudio.utils.ResolutionSet;

/**
 * Base of the app's screens: the application, the layout scaled by ResolutionSet, messages, the
 * top bar's taps, moving between the main screens and the client's login.
 */
public class BaseActivity extends FragmentActivity {
    public WZApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (WZApplication) getApplication();
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, true);
    }

    /** Inflates the layout, scaled to the screen by ResolutionSet when scale is true. */
    public void setContentView(int layoutResID, boolean scale) {
        View root = LayoutInflater.from(this).inflate(layoutResID, null);
        if (scale) ResolutionSet._instance.iterateChild(root);
        super.setContentView(root);
    }

    public void loadPhotographer() {
    }

    /** Gets this install's push token, which the cart calls also send as their session token. */
    public void doGCMRegister() {
        String pushToken = RegisterPushTokenTask.register(this);
        WZApplication.token = pushToken == null ? "" : pushToken;
    }

    /** Opens one of the main screens: 0 welcome, 1 home, 2 login. */
    public void moveToActivity(int index) {
        Class<?> screen = index == 0 ? WelcomeActivity.class : index == 2 ? LoginActivity.class : MainActivity.class;
        startActivity(new Intent(this, screen));
        overridePendingTransition(0, 0);
    }

    public void launchHomeScreen() {
        moveToActivity(1);
        finish();
    }

    /** Back to the splash screen with a new task, as when the app starts. */
    public void startOver() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showInformDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).create().show();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setTextOfView(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * Logs the client in with a name and gallery code: empty fields and a refused code show the
     * studio's messages; a client let in is kept, with the credentials for the next start, and
     * the push token is registered for them. onDone (may be null) then gets the client.
     */
    public void loginWithPassword(final String username, final String password, final GetUserInfoTask.OnCompletedListener onDone) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showInformDialog(WZApplication.photographerInfo.txtEmpty);
            return;
        }
        new GetUserInfoTask(this, username, password, true, new GetUserInfoTask.OnCompletedListener() {
            @Override
            public void onReceived(UserInfo userInfo) {
                if (userInfo == null) return;
                if (!userInfo.isLogined()) {
                    PrefManager.savePrefString(getActivity(), "UserName", "");
                    PrefManager.savePrefString(getActivity(), "UserPassword", "");
                    showInformDialog(WZApplication.photographerInfo.txtWrong);
                    return;
                }
                application.setUserInfo(userInfo);
                PrefManager.savePrefString(getActivity(), "UserName", username);
                PrefManager.savePrefString(getActivity(), "UserPassword", password);
                doGCMRegister();
                RegisterPushTokenTask.register(getActivity(), WZApplication.token);
                if (onDone != null) onDone.onReceived(userInfo);
            }
        }).execute();
    }

    /** The top bar's left tap; a client who is not logged in goes back to the studio's home. */
    public void onTopLeftClick(View v) {
        if (!WZApplication.userInfo.isLogined() && !(this instanceof MainActivity)) {
            launchHomeScreen();
        }
    }

    public void onTopRightClick(View v) {
    }

    /** Tags a user action for the push service's analytics (logged as an event here). */
    public void xTremePushTag(String tag, String value) {
        application.handleEventTrackingAnalytics("xtremepush", tag, value);
    }
}
