/*
 * Handles the server response to an inbox badge request. A successful response has its badge
 * parsed and compared with the stored value. Only a changed, non-empty badge is saved and the
 * prepared event posted on the bus. Every other outcome, including an HTTP failure, posts an
 * InboxBadge holding an empty activity reference.
 */
package ie.nordavex.extremepush.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cz.msebera.android.httpclient.Header;

import ie.nordavex.extremepush.api.model.InboxBadge;
import ie.nordavex.extremepush.util.BusProvider;
import ie.nordavex.extremepush.util.LogEventsUtils;
import ie.nordavex.extremepush.util.SharedPrefUtils;

import java.lang.ref.WeakReference;

class InboxBadgeResponseHandler extends LogFailureResponseHandler {

    private static final String TAG = InboxBadgeResponseHandler.class.getSimpleName();

    /**
     * Held weakly; if the context has been collected, onSuccess returns without posting any event.
     */
    private WeakReference<Context> contextHolder;
    private InboxBadge mBadge;

    public InboxBadgeResponseHandler(Context context, WeakReference<Activity> activityHolder) {
        super(TAG, "Failed to retrieve inboxBadge: ");
        contextHolder = new WeakReference<>(context);
        // Built when the handler is created, carrying the caller's activity reference; it is
        // posted only when the badge changes.
        mBadge = new InboxBadge(activityHolder);
    }

    private void inboxBadgeError() {
        // The error signal uses the same event type as success, differing only by an empty
        // activity reference.
        BusProvider.getBus().post(new InboxBadge(new WeakReference<Activity>(null)));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        Context context = contextHolder.get();
        LogEventsUtils.sendLogTextMessage(TAG, "Caught response: " + response);
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(response)) {
            inboxBadgeError();
            return;
        }
        String badgeResponse = ResponseParser.parseInboxBadge(response);
        // The stored badge is turned into a string for a textual match. A stored 3 and a parsed
        // "3" count as unchanged and take the error path.
        String prefBadge = String.valueOf(SharedPrefUtils.getInboxBadge(context));

        if (TextUtils.isEmpty(badgeResponse) || TextUtils.equals(prefBadge, badgeResponse)) {
            inboxBadgeError();
            return;
        }
        SharedPrefUtils.setInboxBadge(badgeResponse, context);
        BusProvider.getBus().post(mBadge);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
        // The parent logs the failure with the "Failed to retrieve inboxBadge: " prefix before the
        // error event is posted.
        super.onFailure(statusCode, headers, response, error);
        inboxBadgeError();
    }
}
