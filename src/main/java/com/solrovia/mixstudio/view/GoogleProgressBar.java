/*
 * Indeterminate progress spinner whose animation is a FoldingCirclesDrawable built from the colors
 * in the google_colors integer array. The shorter constructors chain down to the platform's
 * default progress bar style.
 */
package com.solrovia.mixstudio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.solrovia.mixstudio.R;

public class GoogleProgressBar extends ProgressBar {

    public GoogleProgressBar(Context context) {
        this(context, null);
    }

    public GoogleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public GoogleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The custom drawable is not built in the layout editor preview.
        if (isInEditMode())
            return;

        Drawable drawable = buildDrawable(context, R.array.google_colors);
        // A null result leaves the style's default indeterminate drawable in place.
        if (drawable != null) {
            setIndeterminateDrawable(drawable);
        }
    }

    private Drawable buildDrawable(Context context, int colors){
        FoldingCirclesDrawable.Builder builder = new FoldingCirclesDrawable.Builder(context);
        return builder.colors(getResources().getIntArray(colors)).build();
    }
}
