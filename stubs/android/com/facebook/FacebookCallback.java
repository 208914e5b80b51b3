// Stand-in for the Facebook SDK (com.facebook.FacebookCallback): the result callback of a login.
// Written from the app's calls; not the SDK's code.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
