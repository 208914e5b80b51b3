// Stand-in for Braintree (com.braintreepayments.api.models.ThreeDSecureAdditionalInformation): extra
// data for a 3-D Secure check. Written from the app's calls; not the SDK's code.
package com.braintreepayments.api.models;

public class ThreeDSecureAdditionalInformation {
    private ThreeDSecurePostalAddress shippingAddress;

    public ThreeDSecureAdditionalInformation shippingAddress(ThreeDSecurePostalAddress address) {
        shippingAddress = address;
        return this;
    }

    @Override
    public String toString() {
        return "shipping to " + shippingAddress;
    }
}
