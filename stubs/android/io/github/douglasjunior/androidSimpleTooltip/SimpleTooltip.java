// Stand-in for Android Simple Tooltip (io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip):
// a PopupWindow with the text and a small arrow, placed above (Gravity.TOP) or below (any other
// gravity) its anchor view; a touch inside or outside closes it and calls the dismiss listener.
// Written from the app's calls; not the library's code.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * show() posts to the anchor so the popup is built, measured and placed after layout: centred on
 * the anchor, above or below it, with negative coordinates clamped to 0. createPopup stacks the
 * rounded text and the ArrowView so the arrow faces the anchor, and its dismiss listener clears
 * popup, which lets show() build a new tooltip after a dismiss.
 */
public class SimpleTooltip {

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    private final Builder builder;
    private PopupWindow popup;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
    }

    /** Shows the tooltip once the anchor is attached to a window. */
    public void show() {
        final View anchor = builder.anchorView;
        if (anchor == null || popup != null) {
            return;
        }
        anchor.post(() -> {
            if (anchor.getWindowToken() == null) {
                return; // the anchor's screen has gone
            }
            popup = createPopup(builder.context);
            View content = popup.getContentView();
            content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int x = location[0] + anchor.getWidth() / 2 - content.getMeasuredWidth() / 2;
            // The library can also place the tooltip beside the anchor for START and END
            // gravities, while this stub treats them like BOTTOM.
            int y = builder.gravity == Gravity.TOP
                    ? location[1] - content.getMeasuredHeight()
                    : location[1] + anchor.getHeight();
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
        });
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private PopupWindow createPopup(Context context) {
        TextView text = new TextView(context);
        text.setText(builder.text);
        text.setTextColor(builder.textColor);
        int pad = dp(context, 10);
        text.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(dp(context, 6));
        text.setBackground(background);

        ArrowView arrow = new ArrowView(context, builder.arrowColor, builder.gravity == Gravity.TOP);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(dp(context, 16), dp(context, 8));
        arrowParams.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (builder.gravity == Gravity.TOP) {
            layout.addView(text);
            layout.addView(arrow, arrowParams);
        } else {
            layout.addView(arrow, arrowParams);
            layout.addView(text);
        }
        layout.setOnClickListener(v -> dismiss());

        PopupWindow window = new PopupWindow(layout,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setClippingEnabled(false);
        // The library's animated() moves the tooltip back and forth in a repeating animation,
        // while this stub only sets the window's Dialog enter and exit animation.
        if (builder.animated) {
            window.setAnimationStyle(android.R.style.Animation_Dialog);
        }
        window.setOnDismissListener(() -> {
            popup = null;
            if (builder.onDismissListener != null) {
                builder.onDismissListener.onDismiss(SimpleTooltip.this);
            }
        });
        return window;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** A triangle pointing down (tooltip above the anchor) or up (tooltip below it). */
    private static class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean pointsDown;

        ArrowView(Context context, int color, boolean pointsDown) {
            super(context);
            this.pointsDown = pointsDown;
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            Path path = new Path();
            if (pointsDown) {
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w / 2, h);
            } else {
                path.moveTo(0, h);
                path.lineTo(w, h);
                path.lineTo(w / 2, 0);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int backgroundColor = Color.DKGRAY;
        private int arrowColor = Color.DKGRAY;
        private int textColor = Color.WHITE;
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder arrowColor(int color) {
            this.arrowColor = color;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text != null ? text : "";
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder onDismissListener(OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        /** Throws IllegalArgumentException without an anchor view, which show() needs. */
        public SimpleTooltip build() {
            if (anchorView == null) {
                throw new IllegalArgumentException("SimpleTooltip needs an anchor view");
            }
            return new SimpleTooltip(this);
        }
    }
}
