// Stand-in for the Facebook SDK (com.facebook.FacebookException). Written from the app's calls;
// not the SDK's code.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
