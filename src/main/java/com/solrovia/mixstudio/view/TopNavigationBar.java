package com.solrovia.mixstudio.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.activity.BaseActivity;

/**
 * Top bar of the inner screens: a left and a right button, a title with an optional subtitle and
 * a badge on the right button. Taps go to the hosting BaseActivity's onTopLeftClick and
 * onTopRightClick (the right one unless setOnRightClick replaced it). The bar is a RelativeLayout
 * that animates its layout changes, so callers may add layers under its content.
 */
public class TopNavigationBar extends RelativeLayout implements View.OnClickListener {
    public TextView tvTitle;
    public TextView tvSubTitle;
    public ImageView btnTopRight;
    public ImageView ivBackground;

    ImageView btnTopLeft;
    TextView tvBadge;
    LinearLayout layoutTitle;
    View.OnClickListener onRightClick;
    int rightImage;

    public TopNavigationBar(Context context) {
        super(context);
        initWithContext(context);
    }

    public TopNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
        // Runs after initWithContext, which binds btnTopLeft; the code-only constructor has no
        // attributes to read.
        readLeftImage(attrs);
    }

    public TopNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
        readLeftImage(attrs);
    }

    public void initWithContext(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_top_navigation_bar, this);
        ivBackground = (ImageView) findViewById(R.id.iv_top_background);
        btnTopLeft = (ImageView) findViewById(R.id.btn_top_left);
        btnTopRight = (ImageView) findViewById(R.id.btn_top_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        tvBadge = (TextView) findViewById(R.id.tv_badge);
        layoutTitle = (LinearLayout) findViewById(R.id.layout_title);

        // A light bar, as the studio's title colour (also the tint callers give the buttons) is
        // made for one; the title keeps that colour while it reads well on the bar. The subtitle
        // keeps the layout's light colour: only the gallery shows one, on its dark header.
        int background = context.getResources().getColor(R.color.top_bar_background);
        ivBackground.setBackgroundColor(background);
        int textColor = readableColor(WZApplication.photographerInfo.titleFontColor, background);
        tvTitle.setTextColor(textColor);

        // Animates visibility and layout changes of the bar's direct children.
        setLayoutTransition(new LayoutTransition());
        btnTopLeft.setOnClickListener(this);
        btnTopRight.setOnClickListener(this);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /** Shows the subtitle under the title; an empty one hides it. */
    public void setSubTitle(String subTitle) {
        tvSubTitle.setText(subTitle);
        // A null subtitle hides it as well.
        tvSubTitle.setVisibility(subTitle == null || subTitle.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** res may be a drawable or a colour; a color of 0 leaves the image as it is drawn. */
    public void setLeftImage(int res, int color) {
        setImage(btnTopLeft, res, color);
    }

    /** The left image the layout gives (app:leftImage), if any, in place of the menu. */
    void readLeftImage(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.TopNavigationBar);
        int res = attributes.getResourceId(R.styleable.TopNavigationBar_leftImage, 0);
        // 0 means the layout gave none; the inflated image stays.
        if (res != 0)
            setLeftImage(res, 0);
        attributes.recycle();
    }

    public void setRightImage(int res, int color) {
        // Kept so onClick can tell whether the right button shows the drawer icon.
        rightImage = res;
        setImage(btnTopRight, res, color);
    }

    /** Replaces the right button's default action (the activity's onTopRightClick). */
    public void setOnRightClick(View.OnClickListener listener) {
        onRightClick = listener;
    }

    /** Centres the title in the bar, or (false) puts it at the bar's bottom, as in the tall bar. */
    public void moveTvTitleToMiddle(boolean middle) {
        LayoutParams params = (LayoutParams) layoutTitle.getLayoutParams();
        if (middle) {
            // Rules of the other mode are removed first: CENTER_IN_PARENT left beside
            // ALIGN_PARENT_BOTTOM would clash.
            params.removeRule(ALIGN_PARENT_BOTTOM);
            params.removeRule(CENTER_HORIZONTAL);
            params.addRule(CENTER_IN_PARENT);
        } else {
            params.removeRule(CENTER_IN_PARENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
        }
        // 12dp in pixels; at density 2.0 that is 24.
        params.bottomMargin = middle ? 0 : (int) (12 * getResources().getDisplayMetrics().density);
        // Setting the params again requests a new layout; changing them in place alone would not.
        layoutTitle.setLayoutParams(params);
    }

    /** Shows count on the right button; 0 or less hides the badge. */
    public void setNotificationBadge(int count) {
        tvBadge.setText(String.valueOf(count));
        tvBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A custom right listener runs even outside a BaseActivity.
        if (v == btnTopRight && onRightClick != null) {
            onRightClick.onClick(v);
            return;
        }
        if (!(getContext() instanceof BaseActivity))
            return;
        BaseActivity activity = (BaseActivity) getContext();
        // The menu is the left tap (onTopLeftClick) wherever it shows: the shop's English layout
        // shows it on the right and the back arrow on the left, so there the two taps swap.
        if ((v == btnTopLeft) != (rightImage == R.drawable.ic_button_drawer))
            activity.onTopLeftClick(v);
        else
            activity.onTopRightClick(v);
    }

    static void setImage(ImageView view, int res, int color) {
        view.setImageResource(res);
        if (color != 0)
            view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        else
            view.clearColorFilter();
        // Setting an image always shows the view, even if the layout hid it.
        view.setVisibility(View.VISIBLE);
    }

    /** color when it reads well on background; otherwise white or black, whichever does. */
    static int readableColor(int color, int background) {
        float backLuminance = Color.luminance(background);
        // A fully transparent colour is always replaced. The gap must be at least 0.4: white (1.0)
        // on a bar of 0.9 falls short, and as 0.9 > 0.5 black is used.
        if (Color.alpha(color) != 0 && Math.abs(Color.luminance(color) - backLuminance) >= 0.4f)
            return color;
        return backLuminance > 0.5f ? Color.BLACK : Color.WHITE;
    }
}
