// Stand-in for the Facebook SDK (com.facebook.AccessToken), which is not rebuilt here: there is no
// current token (getCurrentAccessToken() is null) unless a test sets one with setCurrentAccessToken;
// LoginManager.logOut() clears it. Written from the app's calls; not the SDK's code.
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final List<String> permissions;

    public AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = Collections.unmodifiableList(new ArrayList<>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /** For tests (and LoginManager.logOut): sets or, with null, clears the current token. */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        // Not persisted or broadcast, unlike the SDK, which caches it.
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + (token == null ? "null" : "ACCESS_TOKEN_REMOVED")
                + " permissions:" + permissions + "}";
    }
}
