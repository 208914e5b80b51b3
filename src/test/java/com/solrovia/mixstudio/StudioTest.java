package com.solrovia.mixstudio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.solrovia.mixstudio.activity.LoginActivity;
import com.solrovia.mixstudio.activity.MainActivity;
import com.solrovia.mixstudio.activity.WelcomeActivity;
import com.solrovia.mixstudio.start.AppRunner;
import com.solrovia.mixstudio.stub.StubServer;
import com.solrovia.mixstudio.utils.PrefManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the tests: the app runs on Robolectric against the stand-in server, started from the
 * launcher activity as a user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StudioTest {
    static {
        // Runs once when the class loads, before any test launches the app, so the app already
        // finds server.base pointing at the server.
        AppRunner.boot();
    }

    protected final AppRunner app = new AppRunner();

    @Before
    public void resetServer() {
        StubServer.reset();
    }

    /** Starts the app and goes on from the welcome screen to the studio's home screen. */
    protected MainActivity home() {
        Activity screen = app.launch();
        // A welcome screen is passed through its button; any screen other than MainActivity then
        // fails the cast below with ClassCastException.
        if (screen instanceof WelcomeActivity) {
            screen = app.click(screen.findViewById(R.id.btn_go_home));
        }
        return (MainActivity) screen;
    }

    /**
     * From the home screen's login button, logs in with a name and gallery code, agreeing to the
     * policy. A login saved before is dropped first, as it would log in at once.
     */
    protected Activity login(String name, String code) {
        PrefManager.savePrefString(RuntimeEnvironment.getApplication(), "UserName", "");
        PrefManager.savePrefString(RuntimeEnvironment.getApplication(), "UserPassword", "");
        home().onTopRightClick(null);
        LoginActivity login = (LoginActivity) app.settle();
        ((EditText) login.findViewById(R.id.ed_your_name)).setText(name);
        ((EditText) login.findViewById(R.id.ed_gallery_code)).setText(code);
        app.click(login.findViewById(R.id.btn_join));
        // The latest dialog may be an old one, so it is clicked only while it shows. It is kept so
        // the wait below does not count it as an answer.
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // If nothing happens within ten seconds, waitFor's false is ignored and the test goes on
        // with whatever screen settles.
        AppRunner.waitFor(() -> WZApplication.userInfo.isLogined() || shownMessage(privacy) != null);
        return app.settle();
    }

    /** The message of the alert dialog showing now, unless it is the one given. */
    protected static String shownMessage(AlertDialog other) {
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        // Null for no dialog, a dialog that is not an alert, the excluded dialog, or one already
        // dismissed.
        if (!(latest instanceof AlertDialog) || latest == other || !latest.isShowing()) return null;
        CharSequence message = org.robolectric.Shadows.shadowOf((AlertDialog) latest).getMessage();
        return message == null ? null : message.toString();
    }
}
