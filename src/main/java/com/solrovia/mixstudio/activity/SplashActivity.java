/*
 * Startup screen. It resets the shared photographer and user info, calls doGCMRegister,
 * initializes the Facebook SDK and fetches the photographer configuration. On success it stores
 * the info and the push settings, slides the logo, and registers the push token; when the slide
 * ends, the app continues to the welcome screen or the home screen. On failure it shows a toast,
 * calls moveToActivity(1) and closes.
 */
package com.solrovia.mixstudio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.entity.PhotographerInfo;
import com.solrovia.mixstudio.entity.UserInfo;
import com.solrovia.mixstudio.network.GetPhotographerTask;
import com.solrovia.mixstudio.network.RegisterPushTokenTask;
import com.solrovia.mixstudio.utils.PrefManager;
import com.solrovia.mixstudio.utils.ResolutionSet;

import ie.nordavex.extremepush.PushConnector;

public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The shared info is replaced with empty objects before the fetch, so nothing left over
        // from an earlier run is read while the request is pending.
        application.setPhotographerInfo(new PhotographerInfo());
        application.setUserInfo(new UserInfo());

        doGCMRegister();

        FacebookSdk.sdkInitialize(getApplicationContext());

        loadPhotographer();
        PushConnector.addToExclusionList(SplashActivity.class.getSimpleName());
    }

    @Override
    public void loadPhotographer() {
        GetPhotographerTask task = new GetPhotographerTask(this, new GetPhotographerTask.onGetInfoListener() {
            @Override
            public void onGetInfo(PhotographerInfo info) {
                // A null info is treated as a failed fetch. The splash then shows a toast, moves
                // on with moveToActivity(1) and finishes.
                if(info == null) {
                    showToast("Failed to connect server.");
                    moveToActivity(1);
                    finish();
                } else {
                    application.setPhotographerInfo(info);

                    // The push settings from the server are written to preferences before the
                    // token registration below is started.
                    PrefManager.savePrefBoolean(getApplicationContext(), "isExtremePush", info.isExtremePush);
                    PrefManager.savePrefBoolean(getApplicationContext(), "isFirebase", info.isFirebase);
                    PrefManager.savePrefString(getApplicationContext(), "extremepushKey", info.extremepushKey);
                    PrefManager.savePrefString(getApplicationContext(), "extremepushGoogleProjectNumber", info.extremepushGoogleProjectNumber);

                    startAnimation();

                    RegisterPushTokenTask.register(getActivity());
                }
            }
        });
        task.execute();
    }

    public void startAnimation() {
        LinearLayout layout_logo = (LinearLayout) findViewById(R.id.layout_logo);
        // The target offset is the scaled margin minus the logo's current height. For example, a
        // margin of 100 px with fYpro 1.5 gives (int)(150 + 0.5) = 150, and a height of 80 then
        // gives a downward move of 70 px.
        int marginTop = getResources().getDimensionPixelSize(R.dimen.logo_margin);
        marginTop = (int) (marginTop * ResolutionSet.fYpro + 0.5);
        marginTop -= layout_logo.getHeight();

        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, marginTop);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        // fillAfter keeps the logo at its end position instead of snapping back while the next
        // screen starts.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Navigation waits for the animation to end, so it happens 500 ms after the slide
                // starts.
                moveToMain();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layout_logo.startAnimation(animation);
    }

    public void moveToMain() {
        // The welcome screen is shown only while PrefManager reports it has not been shown yet; in
        // that case this screen finishes with no transition, and otherwise BaseActivity's
        // launchHomeScreen takes over.
        if (!PrefManager.hasShowWelcome(this)) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            launchHomeScreen();
        }
    }
}
