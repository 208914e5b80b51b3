/*
 * Asks for confirmation before checkout of a quick album. The checkout button closes the dialog
 * and then runs the caller's runnable, while the continue-selecting link and a tap outside only
 * close it.
 */
package com.solrovia.mixstudio.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.utils.ResolutionSet;

public class ConfirmationToCreateQuickAlbumDlg extends BaseDialog {

    private Runnable runnableIfOk;

    public ConfirmationToCreateQuickAlbumDlg(Context context, Runnable runnableIfOk) {
        super(context);
        this.runnableIfOk = runnableIfOk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_confirmation_to_create_quick_album);
        View rootView = findViewById(R.id.rootView);
        ResolutionSet._instance.iterateChild(rootView);
        // A tap outside the dialog cancels it without running runnableIfOk.
        setCanceledOnTouchOutside(true);
        initLayout();
    }

    public void initLayout(){
        TextView tvDescription = findViewById(R.id.tv_description);
        tvDescription.setText(WZApplication.photographerInfo.txtProceedToCheckout_QuickAlbum);

        TextView tvContinueSelecting = findViewById(R.id.tv_continue_selecting);
        // The label is wrapped in u tags and passed through Html.fromHtml so it shows as
        // underlined link-style text.
        tvContinueSelecting.setText(Html.fromHtml("<u>" + WZApplication.photographerInfo.txtContinueSelecting + "</u>"));
        tvContinueSelecting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button btnCheckOut = findViewById(R.id.btn_check_out);
        btnCheckOut.setText(WZApplication.photographerInfo.txtProceedToCheckout);
        btnCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the runnable runs, and a null runnable makes the
                // button just close the dialog.
                dismiss();
                if(runnableIfOk != null) {
                    runnableIfOk.run();
                }
            }
        });
    }

}
