package com.solrovia.mixstudio.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.solrovia.mixstudio.cropview.callback.CropCallback;
import com.solrovia.mixstudio.cropview.callback.SaveCallback;
import com.solrovia.mixstudio.cropview.util.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shows a photo fitted in the view with a crop frame of a set ratio (the largest that fits,
 * centred); dragging moves the frame over the photo. The frame may carry a frame image on top,
 * guides and corner handles. Crops and saves the framed part in the photo's own pixels.
 */
public class CropImageView extends ImageView {
    public enum ShowMode {SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW}

    /**
     * bitmap is null until setImageBitmap; touches, drawing and cropping do nothing until then.
     */
    private Bitmap bitmap, frameBitmap;
    /** The crop frame in the photo's pixels. */
    private final RectF frame = new RectF();
    /**
     * 0 in either means no ratio: the frame covers the whole photo.
     */
    private float ratioW, ratioH;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS, handleShowMode = ShowMode.SHOW_ALWAYS;
    /**
     * Drives SHOW_ON_TOUCH for the guides and handles.
     */
    private boolean touching;
    /**
     * The last pointer position in view pixels; each move is measured from it.
     */
    private float lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Held here: Picasso keeps its targets only weakly. */
    private Target frameTarget;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        // The frame is reset whenever the photo changes.
        resetFrame();
    }

    /** The frame's ratio from a size such as "20x30" (width x height); no size frames the whole photo. */
    public void setCropSize(String size) {
        // Reset first, so a null or malformed size frames the whole photo; if only the width
        // parses, ratioH stays 0 and the whole photo is framed too.
        ratioW = ratioH = 0;
        String[] parts = size == null ? new String[0] : size.toLowerCase().split("x");
        if (parts.length == 2) {
            try {
                ratioW = Float.parseFloat(parts[0].trim());
                ratioH = Float.parseFloat(parts[1].trim());
            } catch (NumberFormatException e) {
                Logger.e("Not a cropping size: " + size, e);
            }
        }
        resetFrame();
    }

    /** Loads a frame image (URL) drawn over the crop frame; an empty URL removes it. */
    public void setFrameWrapper(String url) {
        // Cleared first, so the old frame image doesn't stay while the new one loads or if it
        // fails.
        frameBitmap = null;
        invalidate();
        if (url == null || url.isEmpty()) return;
        frameTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap loaded, Picasso.LoadedFrom from) {
                frameBitmap = loaded;
                invalidate();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Logger.e("The frame can't be loaded: " + url);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(getContext()).load(url).into(frameTarget);
    }

    /** The crop frame in the photo's pixels (empty before a photo is set). */
    public Rect getActualCropRect() {
        Rect rect = new Rect();
        frame.round(rect);
        return rect;
    }

    /** Cuts the framed part out of the photo. */
    public void crop(CropCallback callback) {
        Rect r = getActualCropRect();
        // The rect is empty before a photo is set, and with no photo there is nothing to cut.
        if (bitmap == null || r.isEmpty()) {
            callback.onError();
            return;
        }
        // The rect lies inside the photo, as resetFrame and the drag clamp keep the frame within
        // its bounds.
        callback.onSuccess(Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height()));
    }

    /** Writes a bitmap as PNG to a file; the callback gets its Uri. */
    public void save(Bitmap cropped, File file, SaveCallback callback) {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Logger.e("The crop can't be saved to " + file, e);
            callback.onError();
            return;
        }
        // Called only once the stream is closed and the file is complete.
        callback.onSuccess(Uri.fromFile(file));
    }

    private void resetFrame() {
        if (bitmap == null) return;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (ratioW > 0 && ratioH > 0) {
            // Example: a 4000x3000 photo with "20x30": 4000*30 > 3000*20, so w = 3000*20/30 =
            // 2000, h = 3000, and the frame is centred at left 1000, top 0.
            if (w * ratioH > h * ratioW) w = h * ratioW / ratioH;
            else h = w * ratioH / ratioW;
        }
        float left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
        frame.set(left, top, left + w, top + h);
        invalidate();
    }

    /** How many view pixels one photo pixel takes (the photo is fitted and centred). */
    private float scale() {
        // Example: a 1000x1000 view and a 4000x3000 photo give min(0.25, 0.333) = 0.25.
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no photo, the touch is left to other views.
        if (bitmap == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float s = scale();
                // Divided by the scale to turn view pixels into photo pixels, then clamped so the
                // frame stays on the photo; at scale 0.25 a 10 px drag moves it 40 photo pixels.
                float dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, (event.getX() - lastX) / s));
                float dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, (event.getY() - lastY) / s));
                frame.offset(dx, dy);
                break;
            // Up, cancel and a second pointer all end the touch.
            default:
                touching = false;
        }
        // Updated on every event, down included, so the first move is measured from the down
        // point.
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the width is 0, which would make the scale 0.
        if (bitmap == null || getWidth() == 0) return;
        float s = scale();
        // The offsets centre the fitted photo in the view.
        float ox = (getWidth() - bitmap.getWidth() * s) / 2, oy = (getHeight() - bitmap.getHeight() * s) / 2;
        RectF image = new RectF(ox, oy, ox + bitmap.getWidth() * s, oy + bitmap.getHeight() * s);
        RectF f = new RectF(ox + frame.left * s, oy + frame.top * s, ox + frame.right * s, oy + frame.bottom * s);
        canvas.drawBitmap(bitmap, null, image, null);

        paint.setStyle(Paint.Style.FILL);
        // Four rects darken the photo around the frame without covering the frame itself.
        paint.setColor(0xAA000000);
        canvas.drawRect(image.left, image.top, image.right, f.top, paint);
        canvas.drawRect(image.left, f.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, image.right, f.bottom, paint);
        // The frame image is stretched to the frame's size.
        if (frameBitmap != null) canvas.drawBitmap(frameBitmap, null, f, null);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        canvas.drawRect(f, paint);
        if (shows(guideShowMode)) {
            // Two lines each way split the frame into thirds.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(f.left + f.width() * i / 3, f.top, f.left + f.width() * i / 3, f.bottom, paint);
                canvas.drawLine(f.left, f.top + f.height() * i / 3, f.right, f.top + f.height() * i / 3, paint);
            }
        }
        if (shows(handleShowMode)) {
            paint.setStyle(Paint.Style.FILL);
            for (float x : new float[]{f.left, f.right}) {
                // One filled circle of radius 10 px at each corner.
                for (float y : new float[]{f.top, f.bottom}) canvas.drawCircle(x, y, 10, paint);
            }
        }
    }

    private boolean shows(ShowMode mode) {
        return mode == ShowMode.SHOW_ALWAYS || (mode == ShowMode.SHOW_ON_TOUCH && touching);
    }
}
