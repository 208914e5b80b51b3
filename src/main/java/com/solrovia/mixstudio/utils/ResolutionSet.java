package com.solrovia.mixstudio.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales layouts drawn for a 360 x 640 dp screen to this one: fXpro and fYpro are the width and
 * height factors, fPro the smaller of the two.
 */
public class ResolutionSet {
    private static final float BASE_WIDTH_DP = 360f, BASE_HEIGHT_DP = 640f;
    public static float fXpro = 1, fYpro = 1, fPro = 1;
    public static ResolutionSet _instance = new ResolutionSet();

    public static void setResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels over density is the width in dp. For example, 411 dp / 360 ≈ 1.14.
        fXpro = dm.widthPixels / (BASE_WIDTH_DP * dm.density);
        fYpro = dm.heightPixels / (BASE_HEIGHT_DP * dm.density);
        // The smaller factor keeps scaled layouts inside both the width and the height.
        fPro = Math.min(fXpro, fYpro);
    }

    private static int scale(int size) {
        // Only positive sizes scale; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 pass through. +0.5
        // rounds: 15 × 1.14 = 17.1 gives 17.
        return size > 0 ? (int) (size * fPro + 0.5) : size;
    }

    /** Scales the fixed sizes, margins, paddings and text sizes of view and all its children. */
    public void iterateChild(View view) {
        // Each call multiplies again, so calling it twice on the same views scales them twice.
        if (fPro == 1) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = scale(lp.width);
            lp.height = scale(lp.height);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
                mp.setMargins(scale(mp.leftMargin), scale(mp.topMargin), scale(mp.rightMargin), scale(mp.bottomMargin));
            }
        }
        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()), scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // getTextSize is in pixels, hence the pixel unit when setting it back.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * fPro);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are reached depth-first, so a whole inflated tree is scaled in one
                // call.
                iterateChild(group.getChildAt(i));
            }
        }
    }
}
