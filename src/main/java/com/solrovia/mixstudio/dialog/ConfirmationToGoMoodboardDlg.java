/*
 * Asks whether the user has finished selecting, reusing the quick album confirmation layout with
 * different texts. Each of the two choices closes the dialog and then runs its own runnable,
 * skipping it when null. A tap outside closes the dialog without this class running either
 * runnable.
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

public class ConfirmationToGoMoodboardDlg extends BaseDialog {

    private final Runnable runnableIfOk;
    private final Runnable runnableIfNotOk;

    public ConfirmationToGoMoodboardDlg(Context context, Runnable runnableIfOk, Runnable runnableIfNotOk) {
        super(context);
        this.runnableIfOk = runnableIfOk;
        this.runnableIfNotOk = runnableIfNotOk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout as the quick album confirmation serves here; only the texts and the
        // click actions differ.
        setContentView(R.layout.dlg_confirmation_to_create_quick_album);
        View rootView = findViewById(R.id.rootView);
        ResolutionSet._instance.iterateChild(rootView);
        setCanceledOnTouchOutside(true);
        initLayout();
    }


    public void initLayout(){
        TextView tvDescription = findViewById(R.id.tv_description);
        tvDescription.setText(WZApplication.photographerInfo.txtDidYouFinish);

        TextView tvContinueSelecting = findViewById(R.id.tv_continue_selecting);
        tvContinueSelecting.setText(Html.fromHtml("<u>" + WZApplication.photographerInfo.txtContinueSelecting + "</u>"));
        tvContinueSelecting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the quick album dialog, the continue-selecting link also runs a callback,
                // runnableIfNotOk, after closing.
                dismiss();
                if(runnableIfNotOk != null) {
                    runnableIfNotOk.run();
                }
            }
        });

        Button btnCheckOut = findViewById(R.id.btn_check_out);
        btnCheckOut.setText(WZApplication.photographerInfo.txtYesGoDesignAndFav);
        btnCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing happens before runnableIfOk runs, so the callback may open another
                // screen or dialog freely.
                dismiss();
                if(runnableIfOk != null) {
                    runnableIfOk.run();
                }

            }
        });
    }

}
