// Stand-in for the XtremePush SDK (ie.nordavex.extremepush.api.model.InboxBadge): the event posted
// on the SDK's bus when the inbox badge changed (or, with no activity, when the check failed). The
// badge count itself is in SharedPrefUtils.getInboxBadge. Written from the app's calls; not the SDK's code.
package ie.nordavex.extremepush.api.model;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class InboxBadge {
    private final WeakReference<Activity> activityHolder;

    public InboxBadge(WeakReference<Activity> activityHolder) {
        this.activityHolder = activityHolder != null ? activityHolder : new WeakReference<Activity>(null);
    }

    /** The activity the badge is meant for; null for the "check failed or unchanged" signal. */
    public Activity getActivity() {
        return activityHolder.get();
    }
}
