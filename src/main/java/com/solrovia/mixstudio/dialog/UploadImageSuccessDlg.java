/*
 * Fills the shared upload-result layout with the photographer's upload-success text; OK closes it
 * and then runs the caller's action.
 */
package com.solrovia.mixstudio.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;

/** Tells the client the upload is done; OK closes it and runs onOk (e.g. refreshing the gallery). */
public class UploadImageSuccessDlg extends BaseDialog {
    /**
     * The action to run after OK; may be null.
     */
    private final Runnable onOk;

    public UploadImageSuccessDlg(Context context, Runnable onOk) {
        super(context);
        this.onOk = onOk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_upload_result);
        ((TextView) findViewById(R.id.tv_upload_message)).setText(WZApplication.photographerInfo.txtUploadSuccess);
        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onOk runs, so the action never finds it still
                // showing.
                dismiss();
                // A null action makes OK only close the dialog.
                if (onOk != null) onOk.run();
            }
        });
    }
}
