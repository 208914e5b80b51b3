/*
 * Image view sized like AspectImageButton, except that the ratio is also taken from the pixel size
 * of a bitmap it is given. After each image change, both sides are clamped to at least 1.
 */
package com.solrovia.mixstudio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AspectImageView extends AppCompatImageView {
    int aspectWidth = 1;
    int aspectHeight = 1;

    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(int aspectWidth, int aspectHeight) {
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A null bitmap keeps the previous ratio; only the clamping below still runs.
        if (bm != null) {
            aspectWidth = bm.getWidth();
            aspectHeight = bm.getHeight();
        }
        if (aspectHeight <= 0) {
            aspectHeight = 1;
        }
        if (aspectWidth <= 0) {
            aspectWidth = 1;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Other drawable types leave the ratio unchanged, so the view keeps the last bitmap's
        // proportions or the value from setAspectRatio.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                aspectWidth = bitmap.getWidth();
                aspectHeight = bitmap.getHeight();
            }
        }
        if (aspectHeight <= 0) {
            aspectHeight = 1;
        }
        if (aspectWidth <= 0) {
            aspectWidth = 1;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a 400x300 bitmap in a 600-pixel-wide view gives 600 * 300 / 400 = 450 exactly.
        int height = (int) Math.ceil((double) width * aspectHeight / aspectWidth);
        int newHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }
}
