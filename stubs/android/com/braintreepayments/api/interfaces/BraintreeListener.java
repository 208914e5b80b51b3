// Stand-in for Braintree (com.braintreepayments.api.interfaces.BraintreeListener): the common type
// of the listeners BraintreeFragment.addListener takes. Written from the app's calls; not the SDK's code.
package com.braintreepayments.api.interfaces;

public interface BraintreeListener {
}
