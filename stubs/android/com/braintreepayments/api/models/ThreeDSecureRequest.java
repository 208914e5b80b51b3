// Stand-in for Braintree (com.braintreepayments.api.models.ThreeDSecureRequest): what a 3-D Secure
// check would be asked for. Written from the app's calls; not the SDK's code.
package com.braintreepayments.api.models;

/**
 * In this stub, only the amount is read back, through getAmount in DropInRequest.getIntent; the
 * other settings appear only in toString.
 */
public class ThreeDSecureRequest {
    private String amount;
    private String email;
    private ThreeDSecurePostalAddress billingAddress;
    private String versionRequested;
    private ThreeDSecureAdditionalInformation additionalInformation;

    public ThreeDSecureRequest amount(String value) {
        amount = value;
        return this;
    }

    public ThreeDSecureRequest email(String value) {
        email = value;
        return this;
    }

    public ThreeDSecureRequest billingAddress(ThreeDSecurePostalAddress value) {
        billingAddress = value;
        return this;
    }

    public ThreeDSecureRequest versionRequested(String value) {
        versionRequested = value;
        return this;
    }

    public ThreeDSecureRequest additionalInformation(ThreeDSecureAdditionalInformation value) {
        additionalInformation = value;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "ThreeDSecureRequest{amount=" + amount + ", email=" + email + ", version=" + versionRequested
                + ", billing=" + billingAddress + ", " + additionalInformation + "}";
    }
}
