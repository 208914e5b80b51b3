// Stand-in for the ImageZoom view (me.github.solrovia.imagezoom.ImageZoom): an ImageView that
// zooms with a pinch (1x to 4x), toggles 1x/2.5x with a double tap and pans with a drag while
// zoomed, by scaling its image matrix. Written from the app's calls; not the library's code.
package me.github.solrovia.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Feeds each touch to a ScaleGestureDetector and then a GestureDetector, and falls back to
 * ImageView's own handling only when neither consumes it. The first zoom saves the current scale
 * type and image matrix and switches to MATRIX, and pinches, double taps and drags then edit that
 * matrix. resetZoom and a new image restore scale 1 and the saved type, while an outside
 * setScaleType call drops the saved type.
 */
public class ImageZoom extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix zoomMatrix = new Matrix();
    private ScaleType restingScaleType;
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ImageZoom(Context context) {
        super(context);
        init(context);
    }

    public ImageZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageZoom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) {
                    return false;
                }
                zoomMatrix.postTranslate(-dx, -dy);
                setImageMatrix(zoomMatrix);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /** Scales the shown image by factor around (focusX, focusY), kept between 1x and MAX_SCALE. */
    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        if (target == 1f) {
            resetZoom();
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Starts from the picture as the resting scale type shows it.
            restingScaleType = getScaleType();
            zoomMatrix.set(getImageMatrix());
            super.setScaleType(ScaleType.MATRIX);
        }
        float applied = target / scale;
        zoomMatrix.postScale(applied, applied, focusX, focusY);
        scale = target;
        setImageMatrix(zoomMatrix);
    }

    private void resetZoom() {
        scale = 1f;
        if (restingScaleType != null) {
            super.setScaleType(restingScaleType);
            restingScaleType = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (scale > 1f && getParent() != null) {
            // A zoomed image keeps the drag instead of the pager around it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        restingScaleType = null;
        scale = 1f;
        super.setScaleType(scaleType);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (scaleDetector != null) {
            resetZoom(); // a new picture starts unzoomed
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (scaleDetector != null) {
            resetZoom();
        }
    }
}
