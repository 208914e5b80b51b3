/*
 * Builds the home screen's top bar inside itself, colours it, and hands its taps to the hosting
 * activity. Every constructor runs initWithContext, which inflates the layout into this view,
 * looks up the child views and registers this object as their click listener, so the setters work
 * as soon as the bar is constructed. The bar takes the app's top bar background colour. The title
 * and the right text take the studio's title colour unless TopNavigationBar.readableColor replaces
 * it with black or white for contrast.
 */
package com.solrovia.mixstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.activity.BaseActivity;

/**
 * Top bar of the home screen: the menu button on the left, a title, and the login text with its
 * icon on the right. The left tap goes to the hosting BaseActivity's onTopLeftClick, the right
 * (text or icon) to its onTopRightClick.
 */
public class TopMainNavigationBar extends RelativeLayout implements View.OnClickListener {
    ImageView btnTopLeft;
    TextView tvTitle;
    View layoutTopRight;
    TextView tvRightText;
    ImageView ivRightImage;

    public TopMainNavigationBar(Context context) {
        super(context);
        initWithContext(context);
    }

    public TopMainNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public TopMainNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
    }

    public void initWithContext(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_top_main_navigation_bar, this);
        btnTopLeft = (ImageView) findViewById(R.id.btn_top_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layoutTopRight = findViewById(R.id.layout_top_right);
        tvRightText = (TextView) findViewById(R.id.tv_right_text);
        ivRightImage = (ImageView) findViewById(R.id.iv_right_image);

        int background = context.getResources().getColor(R.color.top_bar_background);
        setBackgroundColor(background);
        // If the studio colour is too close in luminance to the background, readableColor gives
        // black on a light bar and white on a dark one.
        int textColor = TopNavigationBar.readableColor(WZApplication.photographerInfo.titleFontColor, background);
        tvTitle.setTextColor(textColor);
        tvRightText.setTextColor(textColor);

        btnTopLeft.setOnClickListener(this);
        // The listener is set on the whole right layout rather than on its text and icon, so a tap
        // on either reaches onClick.
        layoutTopRight.setOnClickListener(this);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * A color of 0 clears any tint, and setImage also makes the left button visible.
     */
    public void setLeftImage(int res, int color) {
        TopNavigationBar.setImage(btnTopLeft, res, color);
    }

    public void setRightText(String text) {
        tvRightText.setText(text);
    }

    public void setRightImageVisible(boolean visible) {
        ivRightImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when the view's context is not a BaseActivity, because only that class
        // has the two callbacks.
        if (!(getContext() instanceof BaseActivity))
            return;
        BaseActivity activity = (BaseActivity) getContext();
        // Anything other than the left button can only be the right layout, because only these two
        // views have this listener.
        if (v == btnTopLeft)
            activity.onTopLeftClick(v);
        else
            activity.onTopRightClick(v);
    }
}
