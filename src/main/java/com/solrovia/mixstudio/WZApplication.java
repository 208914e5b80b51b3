package com.solrovia.mixstudio;

import android.app.Application;

import com.solrovia.mixstudio.entity.PhotographerInfo;
import com.solrovia.mixstudio.entity.UserInfo;
import com.solrovia.mixstudio.utils.MyLog;
import com.solrovia.mixstudio.utils.ResolutionSet;

/**
 * The app: holds the studio's profile, the logged-in client, the push token that the cart calls
 * send as their session token, and the slideshow's rotation angle.
 */
public class WZApplication extends Application {
    /**
     * Both start as empty objects, not null, so screens can read their fields before the studio's
     * profile or a login arrives.
     */
    public static PhotographerInfo photographerInfo = new PhotographerInfo();
    public static UserInfo userInfo = new UserInfo();
    /**
     * Starts empty and doGCMRegister never sets it to null, so it can be sent without a null
     * check.
     */
    public static String token = "";
    public static int angel;

    @Override
    public void onCreate() {
        super.onCreate();
        // BaseActivity.setContentView scales layouts through ResolutionSet._instance, and this
        // runs before any screen is created.
        ResolutionSet.setResolution(this);
    }

    public void setPhotographerInfo(PhotographerInfo info) {
        photographerInfo = info;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public void handleScreenTrackingAnalytics(String screenName) {
        MyLog.d("Screen: %s", screenName);
    }

    public void handleEventTrackingAnalytics(String category, String action, String label) {
        MyLog.d("Event: %s / %s / %s", category, action, label);
    }
}
