// Stand-in for Braintree (com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener):
// told when a payment method nonce exists - in the stand-in only through a test's own call
// (BraintreeFragment.deliverNonceForTest). Written from the app's calls; not the SDK's code.
package com.braintreepayments.api.interfaces;

import com.braintreepayments.api.models.PaymentMethodNonce;

public interface PaymentMethodNonceCreatedListener extends BraintreeListener {
    void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce);
}
