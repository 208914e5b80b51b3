/*
 * Image button whose height follows its measured width at a settable width:height ratio, square by
 * default.
 */
package com.solrovia.mixstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class AspectImageButton extends ImageButton {
    int aspectWidth = 1;
    int aspectHeight = 1;

    public AspectImageButton(Context context) {
        super(context);
    }

    public AspectImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect at the next measure pass; this method does not request one.
     */
    public void setAspectRatio(int aspectWidth, int aspectHeight) {
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is the width times the ratio, rounded up, and the parent's height spec is
        // ignored: width 300 at 16:9 gives 168.75, so 169.
        int height = (int) Math.ceil((double) width * aspectHeight / aspectWidth);
        int newHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }
}
