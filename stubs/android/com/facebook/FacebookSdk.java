// Stand-in for the Facebook SDK (com.facebook.FacebookSdk), which is not rebuilt here: there is no
// Facebook service behind it, so initialising does nothing. Written from the app's calls; not the
// SDK's code.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        // Nothing to set up: logins through LoginManager report a cancel.
    }
}
