/*
 * Animates a view's height and another view's vertical translation together, and can make an image
 * follow the new height.
 */
package com.solrovia.mixstudio.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Resizes a bar to a new height while moving the content below it to a new top margin (as
 * translation), the bar's background image following the bar's height.
 */
public class ResizeAnimation extends Animation {
    private final View view, content;
    private final ImageView background;
    private final int startHeight, targetHeight;
    private final float startShift, targetShift;

    public ResizeAnimation(View view, int targetHeight, View content, int targetShift, ImageView background) {
        this.view = view;
        this.content = content;
        this.background = background;
        // Start height and shift are read when the animation is built, so build it after layout;
        // before layout getHeight() is 0.
        this.startHeight = view.getHeight();
        this.targetHeight = targetHeight;
        this.startShift = content.getTranslationY();
        this.targetShift = targetShift;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear from start to target: 100 to 300 at time 0.5 gives 200.
        int height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.getLayoutParams().height = height;
        // Needed for the new height in the layout params to take effect.
        view.requestLayout();
        if (background != null) {
            background.getLayoutParams().height = height;
            background.requestLayout();
        }
        // Moves the content by translation, which needs no layout pass.
        content.setTranslationY(startShift + (targetShift - startShift) * interpolatedTime);
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the animation system that the view's size changes while it runs.
        return true;
    }
}
