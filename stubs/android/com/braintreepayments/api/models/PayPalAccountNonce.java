// Stand-in for Braintree (com.braintreepayments.api.models.PayPalAccountNonce): a nonce for a PayPal
// account; only a test creates one. Written from the app's calls; not the SDK's code.
package com.braintreepayments.api.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPalAccountNonce extends PaymentMethodNonce {
    private final String email;

    public PayPalAccountNonce(String nonce, String email) {
        super(nonce);
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels only nonce and email; the SDK also keeps payer name and addresses.
        dest.writeString(nonce);
        dest.writeString(email);
    }

    public static final Parcelable.Creator<PayPalAccountNonce> CREATOR = new Parcelable.Creator<PayPalAccountNonce>() {
        @Override
        public PayPalAccountNonce createFromParcel(Parcel in) {
            return new PayPalAccountNonce(in.readString(), in.readString());
        }

        @Override
        public PayPalAccountNonce[] newArray(int size) {
            return new PayPalAccountNonce[size];
        }
    };

    @Override
    public String toString() {
        return "PayPalAccountNonce{" + nonce + ", " + email + "}";
    }
}
