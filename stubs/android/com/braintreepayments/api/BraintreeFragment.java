// Stand-in for Braintree (com.braintreepayments.api.BraintreeFragment), a billing service that is
// not rebuilt here and answers UNPAID: a headless fragment holding the payment listeners. No flow
// ever creates a nonce; PayPal reports an error instead. Only a test's own call,
// deliverNonceForTest, hands a nonce to the nonce listeners. Written from the app's calls; not the SDK's code.
package com.braintreepayments.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class BraintreeFragment extends Fragment {
    static final String TAG = "com.braintreepayments.api.BraintreeFragment";
    private static final String ARG_AUTHORIZATION = "authorization";
    /** A tokenization key: environment_id_merchant, e.g. "sandbox_abc123_mixstudio". */
    private static final Pattern TOKENIZATION_KEY = Pattern.compile("^[a-zA-Z0-9]+_[a-zA-Z0-9]+_[a-zA-Z0-9_]+$");

    private static WeakReference<BraintreeFragment> latest = new WeakReference<>(null);

    private final List<BraintreeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BraintreeFragment() {
    }

    /**
     * The fragment for this FragmentManager (added on first use). The authorization must be a
     * tokenization key or a client token (Base64 of a JSON object with "authorizationFingerprint").
     */
    static BraintreeFragment newInstance(Context context, FragmentManager fragmentManager, String authorization)
            throws InvalidArgumentException {
        if (!isValidAuthorization(authorization)) {
            throw new InvalidArgumentException("Tokenization Key or client token was invalid.");
        }
        BraintreeFragment fragment = (BraintreeFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new BraintreeFragment();
            Bundle args = new Bundle();
            // The authorization is only stored; the SDK's fragment uses it to fetch the merchant
            // configuration, which never happens here.
            args.putString(ARG_AUTHORIZATION, authorization);
            fragment.setArguments(args);
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        // Set on every call, even when an existing fragment is reused, so deliverNonceForTest
        // targets it.
        latest = new WeakReference<>(fragment);
        return fragment;
    }

    static boolean isValidAuthorization(String authorization) {
        if (authorization == null || authorization.trim().isEmpty()) {
            return false;
        }
        if (TOKENIZATION_KEY.matcher(authorization).matches()) {
            return true;
        }
        try {
            String json = new String(Base64.decode(authorization, Base64.DEFAULT), "UTF-8");
            return new JSONObject(json).has("authorizationFingerprint");
        } catch (IllegalArgumentException | JSONException | java.io.UnsupportedEncodingException e) {
            return false;
        }
    }

    public void addListener(BraintreeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Tells the error listeners, on the main thread. */
    void postError(final Exception error) {
        mainHandler.post(() -> {
            for (BraintreeListener listener : listeners) {
                if (listener instanceof BraintreeErrorListener) {
                    ((BraintreeErrorListener) listener).onError(error);
                }
            }
        });
    }

    private void postNonce(final PaymentMethodNonce nonce) {
        mainHandler.post(() -> {
            for (BraintreeListener listener : listeners) {
                if (listener instanceof PaymentMethodNonceCreatedListener) {
                    ((PaymentMethodNonceCreatedListener) listener).onPaymentMethodNonceCreated(nonce);
                }
            }
        });
    }

    /**
     * Test hook, the only way a nonce appears: hands the nonce (on the main thread) to the nonce
     * listeners of the fragment newInstance last returned. False when there is no such fragment.
     */
    public static boolean deliverNonceForTest(PaymentMethodNonce nonce) {
        BraintreeFragment fragment = latest.get();
        if (fragment == null) {
            return false;
        }
        fragment.postNonce(nonce);
        return true;
    }
}
