// Stand-in for Braintree's PayPal flow (com.braintreepayments.api.PayPal), which answers UNPAID: a
// one-time payment creates no nonce; the fragment's error listeners are told instead. Written from the app's calls; not the SDK's code.
package com.braintreepayments.api;

import android.util.Log;

import com.braintreepayments.api.models.PayPalRequest;

public final class PayPal {
    private PayPal() {
    }

    public static void requestOneTimePayment(BraintreeFragment fragment, PayPalRequest request) {
        Log.i("PayPal", "PayPal is not available here; no payment made for " + request);
        if (fragment != null) {
            // Reports an error where the SDK opens PayPal.
            fragment.postError(new Exception("PayPal is not available: the payment was not made"));
        }
    }
}
