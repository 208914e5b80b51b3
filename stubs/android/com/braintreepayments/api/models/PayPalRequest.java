// Stand-in for Braintree (com.braintreepayments.api.models.PayPalRequest): what a PayPal one-time
// payment would ask for. Written from the app's calls; not the SDK's code.
package com.braintreepayments.api.models;

/**
 * In this stub, the settings are kept only for toString, which PayPal.requestOneTimePayment logs;
 * none of them reaches a payment.
 */
public class PayPalRequest {
    private final String amount;
    private String currencyCode;
    private String intent;
    private String userAction;
    private boolean offerCredit;

    public PayPalRequest(String amount) {
        this.amount = amount;
    }

    public PayPalRequest currencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public PayPalRequest intent(String intent) {
        this.intent = intent;
        return this;
    }

    public PayPalRequest userAction(String userAction) {
        this.userAction = userAction;
        return this;
    }

    public PayPalRequest offerCredit(boolean offerCredit) {
        this.offerCredit = offerCredit;
        return this;
    }

    @Override
    public String toString() {
        return "PayPalRequest{amount=" + amount + " " + currencyCode + ", intent=" + intent
                + ", userAction=" + userAction + ", offerCredit=" + offerCredit + "}";
    }
}
