/*
 * Shows a yes/no confirmation dialog whose texts come from WZApplication.photographerInfo; the yes
 * button closes it and then runs the Runnable supplied by the caller, while the no button only
 * closes it. The constructor stores the Runnable, onCreate inflates the layout and runs
 * ResolutionSet over its root, and initLayout then fills in the texts and click handlers.
 */
package com.solrovia.mixstudio.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.utils.ResolutionSet;

public class DoneSelectionDlg extends BaseDialog
{
    Context mContext;

    private Runnable runnableIfOk;
    WZApplication application;

    public DoneSelectionDlg(Context context, Runnable runnable)
    {
        super(context);
        mContext = context;

        // May be null; the yes handler checks before running it.
        this.runnableIfOk = runnable;

        application = (WZApplication) mContext.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_done_selection);

        View root = this.findViewById(R.id.rootView);
        ResolutionSet._instance.iterateChild(root);

        initLayout();
    }

    public void initLayout()
    {
        ((TextView) findViewById(R.id.txtFinishedSelectingPhotos))
                .setText(WZApplication.photographerInfo.txtFinishedSelectingPhotos);

        Button btn = (Button) findViewById(R.id.txtYesFinishSelection);
        btn.setText(WZApplication.photographerInfo.txtYesFinishSelection);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissal comes first, so the dialog is already closing when the caller's
                // follow-up work runs.
                dismiss();

                if (runnableIfOk != null)
                {
                    runnableIfOk.run();
                }
            }
        });

        // The same local variable is reused for the second button; the yes listener was already
        // attached above.
        btn = (Button) findViewById(R.id.txtNoThanksContinueSelecting);
        btn.setText(WZApplication.photographerInfo.txtNoThanksContinueSelecting);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }
}
