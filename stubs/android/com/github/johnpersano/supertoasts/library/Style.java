// Stand-in for SuperToasts 2.x (com.github.johnpersano.supertoasts.library.Style): the settings a
// SuperToast is drawn with. Written from the app's calls; not the library's code.
package com.github.johnpersano.supertoasts.library;

import android.graphics.Color;

public class Style {
    /** Toast types as the app passes them to SuperActivityToast.create (it passes 2 for a button toast). */
    public static final int TYPE_STANDARD = 1;
    public static final int TYPE_BUTTON = 2;

    public static final int DURATION_SHORT = 2000;
    public static final int DURATION_LONG = 3500;

    public String message = "";
    public int color = Color.DKGRAY;
    public int messageTextColor = Color.WHITE;
    /** Frame kind: 3 draws a square-cornered bar, any other value a rounded box. */
    public int frame;
    /** Animation kind: any non-zero value fades the toast in and out. */
    public int animations;
    public int duration = DURATION_SHORT;
    public int type = TYPE_STANDARD;

    public Style() {
    }
}
