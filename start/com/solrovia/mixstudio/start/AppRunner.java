package com.solrovia.mixstudio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrovia.mixstudio.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android does, on Robolectric: starts the stand-in server, launches the
 * manifest's launcher activity and follows the activities the app starts (a finished one's result
 * goes back to the screen that started it for one), letting the main
 * looper and the background tasks run in between. It also reads what the screen shows.
 */
public class AppRunner {
    /** Starts the stand-in server and points the app's server.base at it; call before the app loads. */
    public static String boot() {
        return StubServer.start();
    }

    public Activity current;
    /** Intents the app started that are not its own screens (choosers, browser, dialer...). */
    public final List<Intent> outside = new ArrayList<>();

    /** Launches the launcher activity of the manifest and follows the app until it settles. */
    public Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return open(intent);
    }

    /** Opens one of the app's screens with this intent and follows the app until it settles. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        try {
            // The intent must name a component; an implicit one throws NullPointerException here.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(type, intent).setup();
            current = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /**
     * Lets the app run until nothing new happens for a while, following started activities: the
     * screen below stops while another runs over it, and when that one finishes it comes back
     * (with the result when it started the other for one) and resumes.
     */
    public Activity settle() {
        long quietSince = System.currentTimeMillis();
        // Ends after 1200 ms with no new activity, or after 20 s in all. Each start resets the
        // quiet count: one at 500 ms moves the end to 1700 ms.
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1200) {
            idle();
            // Robolectric records plain startActivity calls here too, with request code -1.
            ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
            if (started == null) continue;
            Intent next = started.intent;
            quietSince = System.currentTimeMillis();
            ComponentName component = next.getComponent();
            // Only this app's screens are followed; implicit intents and other packages' intents
            // are only recorded.
            if (component != null && component.getPackageName().equals(current.getPackageName())) {
                // A finishing screen is not stacked, as it will not come back.
                if (!current.isFinishing()) {
                    controller.pause().stop();
                    stack.add(controller);
                    // Null marks a plain start. Stack and requests are pushed and popped together,
                    // so they keep the same length.
                    requests.add(started.requestCode >= 0 ? next : null);
                }
                return open(next);
            }
            outside.add(next);
        }
        if (current.isFinishing() && !stack.isEmpty()) {
            Activity done = current;
            controller = stack.remove(stack.size() - 1);
            current = controller.get();
            Intent request = requests.remove(requests.size() - 1);
            // Robolectric finds the request code by this intent, which is why the starting intent
            // itself is kept rather than the code.
            if (request != null) shadowOf(current).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            controller.restart().resume();
            // The screen that comes back may start another, so it settles again.
            return settle();
        }
        return current;
    }

    private ActivityController<? extends Activity> controller;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();

    /** Runs the main looper for a short while and gives background tasks time to answer. */
    public static void idle() {
        // idleFor runs posts due in the next 100 ms. The real sleep lets background threads post
        // their answers, and the last idle runs them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the condition holds, for at most ten seconds; returns whether it held. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // A condition that already holds returns at once, and the deadline is checked only between
        // idles.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            idle();
        }
        return true;
    }

    /** Clicks a view as a user would, then lets the app run. */
    public Activity click(View view) {
        view.performClick();
        return settle();
    }

    /** The texts the screen shows: buttons as [text], fields as {text|hint}, the rest as they are. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Invisible and gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString().trim();
            // EditText and Button are both TextViews, so they are told apart here. An empty field
            // shows its hint, e.g. "{Name}", or "{null}" when it has none.
            if (view instanceof EditText) out.add("{" + (text.isEmpty() ? tv.getHint() : text) + "}");
            else if (!text.isEmpty()) out.add(view instanceof Button ? "[" + text + "]" : text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Before layout the size is 0, which createBitmap refuses, so the bitmap is at least 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
