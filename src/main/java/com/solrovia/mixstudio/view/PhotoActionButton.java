package com.solrovia.mixstudio.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.mixstudio.R;

/**
 * A product's button on a photo: the product's name and, while the photo is in it, how many photos
 * the product holds. Selected when the photo is in the product.
 */
public class PhotoActionButton extends LinearLayout {
    private final TextView tvName, tvCount;

    public PhotoActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.bg_toggle);
        tvName = new TextView(context);
        tvCount = new TextView(context);
        // The 16 is raw pixels, so the gap before the count is not scaled by screen density.
        tvCount.setPadding(16, 0, 0, 0);
        addView(tvName);
        addView(tvCount);
        // Hidden until a caller shows it; GONE also takes its padding out of the row.
        setVisibleCount(false);
    }

    public void setProductName(String name) {
        tvName.setText(name);
    }

    public void setTextColor(int color) {
        tvName.setTextColor(color);
        tvCount.setTextColor(color);
    }

    /** The main product's name shows in bold. */
    public void setIsMainProduct() {
        tvName.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setVisibleCount(boolean visible) {
        tvCount.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProductCount(int count) {
        // Sets only the text; whether it shows is left to setVisibleCount.
        tvCount.setText(String.valueOf(count));
    }
}
