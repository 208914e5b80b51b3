// Stand-in for Braintree (com.braintreepayments.api.interfaces.BraintreeErrorListener): told when a
// payment flow fails. Written from the app's calls; not the SDK's code.
package com.braintreepayments.api.interfaces;

public interface BraintreeErrorListener extends BraintreeListener {
    void onError(Exception error);
}
