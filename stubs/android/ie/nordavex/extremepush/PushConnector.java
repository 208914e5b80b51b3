// Stand-in for the XtremePush SDK (ie.nordavex.extremepush.PushConnector): the app's connection to
// the push service, built from the app key and project number (kept in SharedPrefUtils so a
// service can restore it). It follows the app's screens (activities on the exclusion list do not
// count) to know whether the app is visible, checks the inbox badge and reports what happened to
// a push to the push server (see UrlUtils). Written from the app's calls; not the SDK's code.
package ie.nordavex.extremepush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import ie.nordavex.extremepush.api.model.Message;
import ie.nordavex.extremepush.network.ConnectionManager;
import ie.nordavex.extremepush.util.LogEventsUtils;
import ie.nordavex.extremepush.util.SharedPrefUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PushConnector {
    private static final String TAG = "PushConnector";

    /** The connector last built or restored; null before that. */
    public static PushConnector mPushConnector;

    private static final Set<String> exclusionList = Collections.synchronizedSet(new HashSet<String>());
    private static WeakReference<Activity> visibleActivity = new WeakReference<>(null);
    private static WeakReference<Application> trackedApplication = new WeakReference<>(null);

    private final Context appContext;

    private PushConnector(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /** Screens (activity simple names) that the connector leaves out of its visibility tracking. */
    public static void addToExclusionList(String activityName) {
        exclusionList.add(activityName);
    }

    /** Asks the push server for the inbox badge; the answer goes to the SDK bus as an InboxBadge. */
    public void checkInboxUpdate() {
        ConnectionManager.requestInboxBadge(appContext, new WeakReference<>(visibleActivity.get()));
    }

    /**
     * Reports what happened to a push ("present", "click", ...) for the given message type. The
     * activity, when given, is named in the report as the screen it happened on.
     */
    public void pushOpened(String type, Message message, String action, Activity activity) {
        if (message == null) {
            return;
        }
        ConnectionManager.sendAction(appContext, message, type, action,
                activity != null ? activity.getClass().getSimpleName() : null);
    }

    private static void startTracking(Context context) {
        if (!(context.getApplicationContext() instanceof Application)
                || trackedApplication.get() == context.getApplicationContext()) {
            return;
        }
        Application application = (Application) context.getApplicationContext();
        trackedApplication = new WeakReference<>(application);
        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        if (!exclusionList.contains(activity.getClass().getSimpleName())) {
                            visibleActivity = new WeakReference<>(activity);
                            SharedPrefUtils.setActivityVisible(activity, true);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        if (visibleActivity.get() == activity) {
                            visibleActivity = new WeakReference<>(null);
                            SharedPrefUtils.setActivityVisible(activity, false);
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }

    public static class Builder {
        private final String appKey;
        private final String projectNumber;

        public Builder(String appKey, String projectNumber) {
            this.appKey = appKey != null ? appKey : "";
            this.projectNumber = projectNumber != null ? projectNumber : "";
        }

        /** Builds the connector, keeps its keys for restore() and makes it PushConnector.mPushConnector. */
        public PushConnector create(Context context) {
            if (appKey.isEmpty()) {
                LogEventsUtils.sendLogTextMessage(TAG, "No app key given: the push server will not know this app");
            }
            SharedPrefUtils.setConnectorKeys(context, appKey, projectNumber);
            startTracking(context);
            mPushConnector = new PushConnector(context);
            return mPushConnector;
        }

        /** The existing connector, or one rebuilt from the stored keys; null if none was ever built. */
        public static PushConnector restore(Context context) {
            if (mPushConnector == null) {
                String key = SharedPrefUtils.getAppKey(context);
                if (key != null) {
                    new Builder(key, SharedPrefUtils.getProjectNumber(context)).create(context);
                }
            }
            return mPushConnector;
        }
    }
}
