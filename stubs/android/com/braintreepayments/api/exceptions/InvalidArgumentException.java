// Stand-in for Braintree (com.braintreepayments.api.exceptions.InvalidArgumentException): thrown for
// an empty or malformed authorization. Written from the app's calls; not the SDK's code.
package com.braintreepayments.api.exceptions;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
