// Stand-in for SuperToasts 2.x (com.github.johnpersano.supertoasts.library.SuperToast): shows its
// text in a plain Android Toast. Written from the app's calls; not the library's code.
package com.github.johnpersano.supertoasts.library;

import android.content.Context;
import android.widget.Toast;

public class SuperToast {
    protected final Context context;
    protected final Style style;

    public SuperToast(Context context, Style style) {
        this.context = context;
        this.style = style != null ? style : new Style();
    }

    public SuperToast setText(String text) {
        style.message = text != null ? text : "";
        return this;
    }

    public SuperToast setFrame(int frame) {
        style.frame = frame;
        return this;
    }

    public SuperToast setColor(int color) {
        style.color = color;
        return this;
    }

    public SuperToast setAnimations(int animations) {
        style.animations = animations;
        return this;
    }

    public void show() {
        int length = style.duration > Style.DURATION_SHORT ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast.makeText(context, style.message, length).show();
    }
}
