package com.solrovia.mixstudio.cropview.animation;

/**
 * Receives the start, each intermediate value and the end of a SimpleValueAnimator run.
 */
public interface SimpleValueAnimatorListener {

    /**
     * Invoke on animation started
     */
    void onAnimationStarted();

    /**
     * Invoke on animation updated
     * @param value value to change
     */
    void onAnimationUpdated(float value);

    /**
     * Invoke on animation finished
     */
    void onAnimationFinished();

}
