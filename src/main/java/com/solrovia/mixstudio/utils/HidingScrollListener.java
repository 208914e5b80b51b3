package com.solrovia.mixstudio.utils;

import androidx.recyclerview.widget.RecyclerView;

/** Tells when a list scrolls on far enough downwards (onHide) or upwards (onShow) to hide or show bars. */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;
    private int scrolled;
    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Movement against the current direction resets the count, so only one continuous stroke
        // counts.
        if (visible ? dy < 0 : dy > 0) scrolled = 0;
        scrolled += dy;
        // More than 20 px in one stroke flips the state. For example, dy 12 then 10 adds up to 22,
        // which calls onHide.
        if (visible && scrolled > THRESHOLD) {
            visible = false;
            scrolled = 0;
            onHide();
        } else if (!visible && scrolled < -THRESHOLD) {
            visible = true;
            scrolled = 0;
            onShow();
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
