package com.solrovia.mixstudio.cropview.callback;

/**
 * Shared failure hook for the crop, load and save callbacks.
 */
public interface Callback {

    /**
     * Called when process failed
     */
    void onError();

}
