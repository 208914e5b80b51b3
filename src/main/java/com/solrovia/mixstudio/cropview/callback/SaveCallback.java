package com.solrovia.mixstudio.cropview.callback;

import android.net.Uri;

/**
 * Receives the Uri the saved image was written to.
 */
public interface SaveCallback extends Callback {

    /**
     * Called when process successfully done
     * @param saveUri saved file Uri
     */
    void onSuccess(Uri saveUri);

}
