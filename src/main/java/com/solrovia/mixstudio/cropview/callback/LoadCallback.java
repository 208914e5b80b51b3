package com.solrovia.mixstudio.cropview.callback;

/**
 * Signals that loading finished without a result value.
 */
public interface LoadCallback extends Callback {

    /**
     * Called when process successfully done
     */
    void onSuccess();

}
