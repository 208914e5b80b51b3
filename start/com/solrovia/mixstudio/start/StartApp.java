package com.solrovia.mixstudio.start;

import android.app.Activity;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the launcher activity on Robolectric against the stand-in server. Prints what
 * the screen shows and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static {
        // Runs when the class loads, before the app is launched, so the app reads server.base
        // already set to the server.
        AppRunner.boot();
    }

    @Test
    public void start() throws Exception {
        AppRunner app = new AppRunner();
        Activity screen = app.launch();
        print(screen);
        if (screen instanceof WelcomeActivity) {
            // The first run shows the welcome screen; its menu button goes on to the home screen.
            screen = app.click(screen.findViewById(R.id.btn_go_home));
            print(screen);
        }
        // The path is relative to the working directory, and the target folder must already exist.
        // Real pixels need the class's NATIVE graphics mode.
        AppRunner.screenshot(screen, "target/start.png");
        System.out.println("Picture: target/start.png");
    }

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppRunner.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
