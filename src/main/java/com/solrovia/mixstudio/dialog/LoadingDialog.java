/*
 * Puts up a title-less, uncancellable progress spinner until the caller dismisses it.
 */
package com.solrovia.mixstudio.dialog;

import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/** A spinner shown while a network task runs. */
public class LoadingDialog extends BaseDialog {
    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps can't close it; only dismiss from code does.
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
