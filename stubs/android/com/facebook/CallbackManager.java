// Stand-in for the Facebook SDK (com.facebook.CallbackManager), which is not rebuilt here: holds the
// login callback registered through LoginManager and hands it the login outcome (see LoginManager).
// Written from the app's calls; not the SDK's code.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    /** The request code of the (stand-in) login screen. */
    public static final int LOGIN_REQUEST_CODE = 64206;

    private FacebookCallback<LoginResult> loginCallback;

    CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Used by LoginManager.registerCallback: the last registration wins. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** Used by LoginManager: the login ended without a token. */
    public void deliverLoginCancel() {
        if (loginCallback != null) {
            loginCallback.onCancel();
        }
    }

    /** Used by LoginManager: the login ended with the token a test set. */
    public void deliverLoginSuccess(LoginResult result) {
        if (loginCallback != null) {
            loginCallback.onSuccess(result);
        }
    }

    /** A login screen result is reported (as a cancel, nothing can sign in) and true returned. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        // A cancel whatever resultCode and data say; the SDK reads the login result from data.
        deliverLoginCancel();
        return true;
    }
}
