/*
 * Shows its image cropped to the largest oval that fits the view.
 */
package com.solrovia.mixstudio.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/** An ImageView shown as a circle (the couple's photo). */
public class DRMCircleImageView extends ImageView {
    public DRMCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centre crop fills the whole oval, leaving no empty corners.
        setScaleType(ScaleType.CENTER_CROP);
        // Draws only inside the outline set below.
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Fills the view's bounds, so a square view gives a circle and other shapes give
                // an ellipse.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
    }
}
