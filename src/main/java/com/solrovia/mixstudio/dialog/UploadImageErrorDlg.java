/*
 * Fills the shared upload-result layout with the photographer's upload-failed text and closes on
 * OK.
 */
package com.solrovia.mixstudio.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;

/** Tells the client a photo could not be uploaded. */
public class UploadImageErrorDlg extends BaseDialog {

    public UploadImageErrorDlg(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout as the success dialog; only the message and the OK action differ.
        setContentView(R.layout.dlg_upload_result);
        ((TextView) findViewById(R.id.tv_upload_message)).setText(WZApplication.photographerInfo.txtUploadFailed);
        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only closes the dialog and starts nothing else.
                dismiss();
            }
        });
    }
}
