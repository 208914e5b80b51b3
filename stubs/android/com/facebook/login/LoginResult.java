// Stand-in for the Facebook SDK (com.facebook.login.LoginResult): the outcome of a successful
// login, which the stand-in produces only with a token a test set. Written from the app's calls; not the SDK's code.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Collections;
import java.util.Set;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /** The permissions this login asked for and was refused: none, as a refused stand-in login reports a cancel. */
    public Set<String> getRecentlyDeniedPermissions() {
        return Collections.emptySet();
    }
}
