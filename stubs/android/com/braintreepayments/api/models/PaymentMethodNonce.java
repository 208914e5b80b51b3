// Stand-in for Braintree (com.braintreepayments.api.models.PaymentMethodNonce): the one-time token
// for a payment method that the app's server would charge. The billing stand-in never makes one;
// only a test builds one (e.g. new PayPalAccountNonce(...)). Written from the app's calls; not the SDK's code.
package com.braintreepayments.api.models;

import android.os.Parcelable;

public abstract class PaymentMethodNonce implements Parcelable {
    protected final String nonce;

    protected PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
