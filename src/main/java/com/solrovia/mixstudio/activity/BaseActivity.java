package com.solrovia.mixstudio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.dialog.ConfirmationToCreateQuickAlbumDlg;
import com.solrovia.mixstudio.dialog.ConfirmationToGoMoodboardDlg;
import com.solrovia.mixstudio.dialog.DoneSelectionDlg;
import com.solrovia.mixstudio.dialog.OrderCompleteDlg;
import com.solrovia.mixstudio.dialog.QuickAlbumAlertDlg;
import com.solrovia.mixstudio.entity.UserInfo;
import com.solrovia.mixstudio.fragment.SlideMenuFragment;
import com.solrovia.mixstudio.network.CompleteProductTask;
import com.solrovia.mixstudio.network.GetUserInfoTask;
import com.solrovia.mixstudio.network.RegisterPushTokenTask;
import com.solrovia.mixstudio.utils.PrefManager;
import com.solrovia.mixstudio.utils.ResolutionSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the app's screens: the application, the layout scaled by ResolutionSet, messages, the
 * top bar's taps, moving between the main screens, the client's login and logout, the client's
 * side menu (mSlideFrag) and the steps that finish the client's selection.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Set in onCreate, so it is null until super.onCreate has run.
     */
    public WZApplication application;
    /** The client's side menu, opened and closed by the top bar's left button. */
    public SlideMenuFragment mSlideFrag = new SlideMenuFragment();
    /** Set when the client's products changed: the side menu is drawn again on the next resume. */
    public static boolean isMenuRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (WZApplication) getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only this screen's own side menu is redrawn. The flag is static, so the first screen to
        // resume after it is set clears it for all the others.
        if (isMenuRefresh) {
            mSlideFrag.mMenuAdapter.notifyDataSetChanged();
            isMenuRefresh = false;
        }
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Scaling is on by default; a screen that must not be scaled calls setContentView(id,
        // false).
        setContentView(layoutResID, true);
    }

    /** Inflates the layout, scaled to the screen by ResolutionSet when scale is true. */
    public void setContentView(int layoutResID, boolean scale) {
        // Inflated without a parent, so the root's layout_ attributes are not applied.
        View root = LayoutInflater.from(this).inflate(layoutResID, null);
        // Scaled before it is attached, so the first layout pass already uses the scaled sizes.
        if (scale) ResolutionSet._instance.iterateChild(root);
        super.setContentView(root);
    }

    public void loadPhotographer() {
    }

    /** Gets this install's push token, which the cart calls also send as their session token. */
    public void doGCMRegister() {
        String pushToken = RegisterPushTokenTask.register(this);
        // A failed registration leaves the token empty rather than null.
        WZApplication.token = pushToken == null ? "" : pushToken;
    }

    /** Opens one of the main screens: 0 welcome, 1 home, 2 login. */
    public void moveToActivity(int index) {
        // Any index other than 0 or 2 opens MainActivity.
        Class<?> screen = index == 0 ? WelcomeActivity.class : index == 2 ? LoginActivity.class : MainActivity.class;
        startActivity(new Intent(this, screen));
        // Zero animations make the switch instant.
        overridePendingTransition(0, 0);
    }

    public void launchHomeScreen() {
        moveToActivity(1);
        finish();
    }

    /** Back to the splash screen with a new task, as when the app starts. */
    public void startOver() {
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TASK with NEW_TASK drops every screen of the task, so back cannot return to a
        // logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showInformDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).create().show();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setTextOfView(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * Logs the client in with a name and gallery code: empty fields and a refused code show the
     * studio's messages; a client let in is kept, with the credentials for the next start, and
     * the push token is registered for them. onDone (may be null) then gets the client, and the
     * client's gallery opens in place of this screen.
     */
    public void loginWithPassword(final String username, final String password, final GetUserInfoTask.OnCompletedListener onDone) {
        // Checked before any request: if either field is empty, txtEmpty is shown and nothing is
        // sent.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showInformDialog(WZApplication.photographerInfo.txtEmpty);
            return;
        }
        new GetUserInfoTask(this, username, password, true, new GetUserInfoTask.OnCompletedListener() {
            @Override
            public void onReceived(UserInfo userInfo) {
                // With no answer, the screen stays as it is and nothing is saved.
                if (userInfo == null) return;
                if (!userInfo.isLogined()) {
                    // A refused code clears the saved credentials, so they are not used again on
                    // the next start.
                    PrefManager.savePrefString(getActivity(), "UserName", "");
                    PrefManager.savePrefString(getActivity(), "UserPassword", "");
                    showInformDialog(WZApplication.photographerInfo.txtWrong);
                    return;
                }
                // The client is stored before onDone and the gallery run, so both read the new
                // client.
                application.setUserInfo(userInfo);
                PrefManager.savePrefString(getActivity(), "UserName", username);
                PrefManager.savePrefString(getActivity(), "UserPassword", password);
                // doGCMRegister must come first: it fills WZApplication.token, which the next call
                // sends.
                doGCMRegister();
                RegisterPushTokenTask.register(getActivity(), WZApplication.token);
                // onDone runs before the gallery opens and this screen finishes.
                if (onDone != null) onDone.onReceived(userInfo);
                startActivity(new Intent(getActivity(), UserGalleryActivity.class));
                finish();
            }
        }).execute();
    }

    /**
     * The top bar's left tap: opens or closes a logged-in client's side menu (a call without a view,
     * as screens make when they start, leaves it closed); a client who is not logged in goes back
     * to the studio's home.
     */
    public void onTopLeftClick(View v) {
        // On MainActivity a logged-out tap does nothing, since that screen is already home.
        if (!WZApplication.userInfo.isLogined()) {
            if (!(this instanceof MainActivity)) launchHomeScreen();
        } else if (mSlideFrag.isAdded()) {
            showContent();
        } else if (v != null) {
            // commitNow makes isAdded true at once, so a quick second tap closes the menu instead
            // of adding it twice.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mSlideFrag).commitNow();
        }
    }

    /** Closes the side menu, showing the screen's content. */
    public void showContent() {
        // Does nothing when the menu is already closed.
        if (mSlideFrag.isAdded()) getSupportFragmentManager().beginTransaction().remove(mSlideFrag).commitNow();
    }

    /** Logs the client out: the push registration and the saved credentials go, and the app starts over. */
    public void logout() {
        RegisterPushTokenTask.clear(this);
        // The saved credentials are emptied the same way as after a refused login.
        PrefManager.savePrefString(this, "UserName", "");
        PrefManager.savePrefString(this, "UserPassword", "");
        // An empty UserInfo, not null, because screens call WZApplication.userInfo.isLogined()
        // without a null check.
        application.setUserInfo(new UserInfo());
        startOver();
    }

    /** The old share bar gives way to the selection footer when a selection or quick album feature is on. */
    public boolean shouldHideLegacyBottomLayout() {
        UserInfo user = WZApplication.userInfo;
        // Any one of the three features is enough.
        return user.isFeatureQuickAlbumEnable() || user.isFeatureMoodBoardEnable() || user.isFeatureNormalSelectionEnable();
    }

    /** Lets the device's gallery know of a downloaded photo. */
    public void addFileToGallery(String path) {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /** Asks whether the client finished selecting; yes opens the album styles (moodboards). */
    public void showMoodboardFinishSelectionConfirmationDlg() {
        new ConfirmationToGoMoodboardDlg(this, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getActivity(), MoodboardActivity.class));
            }
        }, null).show();
    }

    /**
     * The footer's album button. With the moodboard or the normal selection on: a full selection
     * goes on to the album styles (moodboard), or is finished after asking (DoneSelectionDlg,
     * CompleteProductTask, OrderCompleteDlg); a selection not yet full shows how far it is. With
     * the quick album alone: a count within its bounds goes on to the shop in quick-album mode
     * after asking, else the bounds are explained (QuickAlbumAlertDlg).
     */
    public void onCreateAlbumDesignOrFinishSelectionClick() {
        final UserInfo user = WZApplication.userInfo;
        // If the moodboard or normal selection is on, it wins over the quick album even when that
        // is on too.
        if (user.isFeatureMoodBoardEnable() || user.isFeatureNormalSelectionEnable()) {
            // A selection that can go on to album design is checked before one that can only be
            // finished.
            if (user.isAbleToGoToDesignAlbumScreen()) {
                startActivity(new Intent(this, MoodboardActivity.class));
            } else if (user.isAbleToFinishSelection()) {
                new DoneSelectionDlg(this, new Runnable() {
                    @Override
                    public void run() {
                        // The task is started and the gallery is marked done and the dialog shown
                        // at once, without waiting for the task's answer.
                        new CompleteProductTask(getActivity(), true, 0).execute();
                        user.setDoneGallery(true);
                        new OrderCompleteDlg(getActivity(), new OrderCompleteDlg.OnOrderCompleteListener() {
                            @Override
                            public void onSucces() {
                            }
                        }).show();
                    }
                }).show();
            } else {
                // A selection not yet full shows its progress screen.
                startActivity(new Intent(this, ProofingContinueActivity.class));
            }
        } else if (user.isFeatureQuickAlbumEnable()) {
            int count = user.numberOfImagesQuickAlbum, min = user.quickAlbumButtonMin, max = user.quickAlbumButtonMax;
            // The bounds apply only when both are 0 or more. Example: min 20, max 40 gives the
            // alert for a count of 10 or 45 and the confirmation for 30; with min -1 every count
            // is confirmed.
            if (!(min >= 0 && max >= 0 && (count < min || count > max))) {
                new ConfirmationToCreateQuickAlbumDlg(this, new Runnable() {
                    @Override
                    public void run() {
                        startActivity(UserShopPrintActivity.newIntent(getActivity(), true));
                    }
                }).show();
            } else {
                new QuickAlbumAlertDlg(this, false).show();
            }
        }
    }

    /** A chooser for the intent limited to the apps of whiteList, or all apps able when none of them is. */
    public Intent generateCustomChooserIntent(Intent prototype, String[] whiteList) {
        List<Intent> targets = new ArrayList<>();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(prototype, 0)) {
            // Package names must match a whiteList entry exactly.
            if (Arrays.asList(whiteList).contains(info.activityInfo.packageName)) {
                // Each copy is bound to one app.
                targets.add(new Intent(prototype).setPackage(info.activityInfo.packageName));
            }
        }
        // With no match from whiteList, the chooser offers every app able to handle the intent.
        if (targets.isEmpty()) return Intent.createChooser(prototype, null);
        // The first match becomes the chooser's main intent and the rest go in as
        // EXTRA_INITIAL_INTENTS, so each is listed once.
        Intent chooser = Intent.createChooser(targets.remove(0), null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0]));
        return chooser;
    }

    public void onTopRightClick(View v) {
    }

    /** Tags a user action for the push service's analytics (logged as an event here). */
    public void xTremePushTag(String tag, String value) {
        // Always logged under the category "xtremepush".
        application.handleEventTrackingAnalytics("xtremepush", tag, value);
    }
}
