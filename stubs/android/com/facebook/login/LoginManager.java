// Stand-in for the Facebook SDK (com.facebook.login.LoginManager), which is not rebuilt here: a
// login opens nothing and, on the next main-loop pass, reports to the callback registered with
// registerCallback: a cancel, unless a test's own call has set the current AccessToken; then a read
// login succeeds with it, and a publish login only if the token holds the permissions asked.
// logOut() clears the current AccessToken. Written from the app's calls; not the SDK's code.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final String TAG = "LoginManager";
    private static LoginManager instance;

    private CallbackManager callbackManager;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The activity is ignored; nothing opens.
        logIn("read", permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn("publish", permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(String kind, Collection<String> permissions) {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        // A read login succeeds with any test token, whatever permissions it holds; only publish
        // logins check them.
        final boolean granted = token != null && ("read".equals(kind) || token.getPermissions().containsAll(permissions));
        Log.i(TAG, "Facebook sign-in is not available here: " + kind + " login " + permissions
                + (granted ? " given the token set by a test" : " cancelled"));
        final CallbackManager target = callbackManager;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(granted
                    ? () -> target.deliverLoginSuccess(new LoginResult(token))
                    : target::deliverLoginCancel);
        }
    }
}
