// Stand-in for Braintree Drop-in (com.braintreepayments.api.dropin.DropInRequest): the settings of a
// Drop-in payment screen; getIntent opens the stand-in DropInActivity, which ends cancelled. Written from the app's calls; not the SDK's code.
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;

import com.braintreepayments.api.models.ThreeDSecureRequest;

/**
 * In this stub, getIntent carries only the client token, the 3-D Secure amount and the
 * verification flag, unlike Braintree's Drop-in, which puts the whole request into the intent.
 */
public class DropInRequest {
    static final String EXTRA_CLIENT_TOKEN = "com.braintreepayments.api.dropin.EXTRA_CLIENT_TOKEN";
    static final String EXTRA_AMOUNT = "com.braintreepayments.api.dropin.EXTRA_AMOUNT";
    static final String EXTRA_THREE_D_SECURE = "com.braintreepayments.api.dropin.EXTRA_THREE_D_SECURE";

    private String clientToken;
    private ThreeDSecureRequest threeDSecureRequest;
    private boolean requestThreeDSecureVerification;

    public DropInRequest() {
    }

    public DropInRequest clientToken(String clientToken) {
        this.clientToken = clientToken;
        return this;
    }

    public DropInRequest threeDSecureRequest(ThreeDSecureRequest request) {
        this.threeDSecureRequest = request;
        return this;
    }

    public DropInRequest requestThreeDSecureVerification(boolean request) {
        this.requestThreeDSecureVerification = request;
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, DropInActivity.class)
                .putExtra(EXTRA_CLIENT_TOKEN, clientToken)
                .putExtra(EXTRA_AMOUNT, threeDSecureRequest != null ? threeDSecureRequest.getAmount() : null)
                .putExtra(EXTRA_THREE_D_SECURE, requestThreeDSecureVerification);
    }
}
