// Stand-in for Braintree Drop-in (com.braintreepayments.api.dropin.DropInResult): what a finished
// Drop-in screen returns under EXTRA_DROP_IN_RESULT (only when a test asked for a nonce). Written from the app's calls; not the SDK's code.
package com.braintreepayments.api.dropin;

import android.os.Parcel;
import android.os.Parcelable;

import com.braintreepayments.api.models.PaymentMethodNonce;

/**
 * Parcels only the nonce and the device data string; unlike Braintree's DropInResult, this stub
 * has no payment method type.
 */
public class DropInResult implements Parcelable {
    public static final String EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT";

    private final PaymentMethodNonce paymentMethodNonce;
    private final String deviceData;

    DropInResult(PaymentMethodNonce paymentMethodNonce, String deviceData) {
        this.paymentMethodNonce = paymentMethodNonce;
        this.deviceData = deviceData;
    }

    public PaymentMethodNonce getPaymentMethodNonce() {
        return paymentMethodNonce;
    }

    public String getDeviceData() {
        return deviceData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(paymentMethodNonce, flags);
        dest.writeString(deviceData);
    }

    public static final Parcelable.Creator<DropInResult> CREATOR = new Parcelable.Creator<DropInResult>() {
        @Override
        public DropInResult createFromParcel(Parcel in) {
            PaymentMethodNonce nonce = in.readParcelable(PaymentMethodNonce.class.getClassLoader());
            return new DropInResult(nonce, in.readString());
        }

        @Override
        public DropInResult[] newArray(int size) {
            return new DropInResult[size];
        }
    };
}
