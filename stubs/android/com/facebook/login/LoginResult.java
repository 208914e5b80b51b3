// Stand-in for the Facebook SDK (com.facebook.login.LoginResult): the outcome of a successful
// login, which the stand-in produces only with a token a test set. Written from the app's calls; not the SDK's code.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
