// Stand-in for Braintree Drop-in's payment screen (com.braintreepayments.api.dropin.DropInActivity),
// which answers UNPAID: it finishes at once with RESULT_CANCELED and no data. Only after a test's own
// call to completeNextWithNonceForTest does the next one finish RESULT_OK with a DropInResult
// holding that nonce. Needs an <activity> entry in the app's manifest to be started. Written from the app's calls; not the SDK's code.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.braintreepayments.api.models.PaymentMethodNonce;

public class DropInActivity extends Activity {
    private static PaymentMethodNonce nextNonce;

    /** Test hook: the next Drop-in screen returns this nonce (once) instead of cancelling. */
    public static synchronized void completeNextWithNonceForTest(PaymentMethodNonce nonce) {
        nextNonce = nonce;
    }

    private static synchronized PaymentMethodNonce takeNextNonce() {
        PaymentMethodNonce nonce = nextNonce;
        nextNonce = null;
        return nonce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentMethodNonce nonce = takeNextNonce();
        if (nonce != null) {
            // Device data is a fixed string here, unlike Drop-in, which collects it.
            setResult(RESULT_OK, new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT,
                    new DropInResult(nonce, "{\"device_session_id\":\"stand-in\"}")));
        } else {
            Log.i("DropInActivity", "Card payments are not available here; amount "
                    + getIntent().getStringExtra(DropInRequest.EXTRA_AMOUNT) + " not paid");
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
