/*
 * Draws four circles that circle the centre and move in and out, repainting itself about every 16
 * ms while running. start() records the start time and schedules run(). run() invalidates and
 * reschedules itself until stop() clears running. draw() works out the frame from the time elapsed
 * since start, and a stopped drawable draws the phase-0 frame. Colours and size are fixed when the
 * Builder makes the drawable.
 */
package com.solrovia.mixstudio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.solrovia.mixstudio.R;

/**
 * Indeterminate progress drawable: four circles in the given colours turn around the centre while
 * they fold in towards it and open out again. Built with Builder(context).colors(...).build().
 */
public class FoldingCirclesDrawable extends Drawable implements Animatable, Runnable {
    /**
     * 16 ms between frames, about 60 frames a second.
     */
    private static final long FRAME_DELAY = 16;
    /**
     * One full turn and fold takes 1500 ms.
     */
    private static final long CYCLE = 1500;
    private static final int CIRCLES = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] colors;
    private final int size;
    /**
     * Overall alpha set through setAlpha, 0 to 255, which scales each colour's own alpha.
     */
    private int alpha = 255;
    private boolean running;
    /**
     * Uptime at start(); the phase is measured from here.
     */
    private long startTime;

    FoldingCirclesDrawable(int[] colors, int size) {
        this.colors = colors;
        this.size = size;
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Draws nothing while the drawable has no size or no colours.
        if (bounds.isEmpty() || colors.length == 0)
            return;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float half = Math.min(bounds.width(), bounds.height()) / 2f;
        // Each circle's radius is a quarter of half the shorter side.
        float radius = half / 4f;

        // Phase 0..1 of the cycle: one full turn, folding in at the half and out again.
        float phase = running ? ((SystemClock.uptimeMillis() - startTime) % CYCLE) / (float) CYCLE : 0f;
        // |cos(pi*phase)| makes the fold 1 at phase 0, 0.5 at phase 0.5 and 1 again at phase 1, so
        // the circles come halfway in and go back out each cycle.
        float fold = (float) (0.5 + 0.5 * Math.abs(Math.cos(Math.PI * phase)));
        // At full opening a circle's edge just touches the bounds, because its centre lies at half
        // minus radius.
        float distance = (half - radius) * fold;
        double turn = 2 * Math.PI * phase;

        for (int i = 0; i < CIRCLES; i++) {
            // The circles sit 90 degrees apart and turn together.
            double angle = turn + i * Math.PI / 2;
            // Colours repeat when fewer than four are given; with two, the circles alternate
            // between them.
            int color = colors[i % colors.length];
            paint.setColor(color);
            // A colour alpha of 255 with the drawable at 128 gives 128.
            paint.setAlpha(Color.alpha(color) * alpha / 255);
            canvas.drawCircle(cx + (float) (distance * Math.cos(angle)), cy + (float) (distance * Math.sin(angle)), radius, paint);
        }
    }

    @Override
    public void start() {
        // A second start() does nothing, so the schedule is never doubled.
        if (running)
            return;
        running = true;
        startTime = SystemClock.uptimeMillis();
        // The first frame tick comes one frame delay after start.
        scheduleSelf(this, startTime + FRAME_DELAY);
        // Redraws at once, so the new running phase shows without waiting for the first tick.
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running)
            return;
        running = false;
        // Removes the pending run(); running is already false, so it would not reschedule anyway.
        unscheduleSelf(this);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        invalidateSelf();
        // Reschedules only while running, so the loop ends once stop() is called.
        if (running)
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        // Starting is left to the ProgressBar, which starts an Animatable drawable when it shows.
        if (!visible)
            stop();
        return changed;
    }

    @Override
    public int getIntrinsicWidth() {
        // Square intrinsic size taken from the progress_size dimension.
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The circles leave the rest of the bounds transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /** Makes the drawable: its circles' colours (red, blue, yellow, green if none are given). */
    public static class Builder {
        private final Context context;
        private int[] colors;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder colors(int[] colors) {
            this.colors = colors;
            return this;
        }

        public FoldingCirclesDrawable build() {
            // An empty or null array falls back to the google_colors resource.
            int[] circleColors = colors != null && colors.length > 0 ? colors
                    : context.getResources().getIntArray(R.array.google_colors);
            int size = context.getResources().getDimensionPixelSize(R.dimen.progress_size);
            return new FoldingCirclesDrawable(circleColors, size);
        }
    }
}
