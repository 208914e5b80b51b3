package com.solrovia.mixstudio.cropview.animation;

/**
 * Drives a single float value over a given duration and reports progress to registered listeners.
 */
public interface SimpleValueAnimator {

    /**
     * Add listener
     * @param listener current listner
     */
    void addAnimatorListener(SimpleValueAnimatorListener listener);

    /**
     * Start animation
     * @param duration duration
     */
    void startAnimation(long duration);

    /**
     * Cancel animation
     */
    void cancelAnimation();

    /**
     * is animation started
     */
    boolean isAnimationStarted();

}
