package com.solrovia.mixstudio.cropview.callback;

import android.graphics.Bitmap;

/**
 * Receives the cropped bitmap when cropping succeeds.
 */
public interface CropCallback extends Callback {

    /**
     * Called when process successfully done
     * @param cropped result bitmap
     */
    void onSuccess(Bitmap cropped);

}
