/*
 * Shows one of two quick-album dialogs chosen by the constructor flag: an explanatory one listing
 * how to select photos, or a checkout prompt. onCreate inflates the matching layout, runs
 * ResolutionSet over its root and then calls the matching init method, since each method looks up
 * views that exist only in its own layout. Texts come from WZApplication.photographerInfo and
 * userInfo; the checkout button closes the dialog and starts UserShopPrintActivity, while every
 * other button only closes it.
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
import com.solrovia.mixstudio.activity.UserShopPrintActivity;
import com.solrovia.mixstudio.utils.ResolutionSet;

public class QuickAlbumAlertDlg extends BaseDialog
{
    Context mContext;
    WZApplication application;
    /**
     * Fixed at construction; picks both the layout and which init method fills it, and the two
     * must match.
     */
    private boolean isAskingForCheckout;

    public QuickAlbumAlertDlg(Context context, boolean isAskingForCheckout)
    {
        super(context);
        mContext = context;

        this.isAskingForCheckout = isAskingForCheckout;

        application = (WZApplication) mContext.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(isAskingForCheckout ? R.layout.dlg_quick_album_alert_checkout : R.layout.dlg_quick_album_alert);

        View root = this.findViewById(R.id.rootView);

        ResolutionSet._instance.iterateChild(root);

        if (isAskingForCheckout)
        {
            initLayoutForCheckoutDialog();
        }
        else
        {
            initLayout();
        }
    }

    /**
     * Fills the explanatory layout; the one-click phrase is appended in bold, so that line and the
     * min/max line are parsed as HTML rather than set as plain text.
     */
    public void initLayout()
    {
        // txtCreateBeautiful
        {
            ((TextView) findViewById(R.id.txtCreateBeautiful))
                    .setText(Html.fromHtml(WZApplication.photographerInfo.txtCreateBeautiful
                    + " <b>"
                    + WZApplication.photographerInfo.txtOneClick
                    + "</b>"));
        }

        // txtSelecFromXtoY
        {
            // The {min} and {max} placeholders are replaced with bold numbers, e.g. "Select {min}
            // to {max}" with min 10 and max 40 gives "1. Select <b>10</b> to <b>40</b>" before
            // HTML parsing.
            String text = WZApplication.photographerInfo.txtSelecFromXtoY
                    .replace("{min}", "<b>" + WZApplication.userInfo.quickAlbumButtonMin + "</b>")
                    .replace("{max}", "<b>" + WZApplication.userInfo.quickAlbumButtonMax + "</b>");

            ((TextView) findViewById(R.id.txtSelecFromXtoY)).setText(Html.fromHtml(String.format("1. %s", text)));
        }

        // txtWhenFinishSelecting
        {
            ((TextView) findViewById(R.id.txtWhenFinishSelecting)).setText(String.format("2. %s", WZApplication.photographerInfo.txtWhenFinishSelecting));
        }

        // Continue selection button
        {
            Button btn = (Button) findViewById(R.id.txtContinueSelection);
            btn.setText(WZApplication.photographerInfo.txtContinueSelection);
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

    public void initLayoutForCheckoutDialog()
    {
        ((TextView) findViewById(R.id.txtFinishedSelectingPhotos))
                .setText(WZApplication.photographerInfo.txtFinishedSelectingPhotos);

        ((TextView) findViewById(R.id.txtProceedToCheckout))
                .setText(WZApplication.photographerInfo.txtProceedToCheckout_QuickAlbum);

        Button btn = (Button) findViewById(R.id.txtCheckout);
        btn.setText(WZApplication.photographerInfo.txtCheckout_QuickAlbum);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is dismissed before the activity starts; getContext() supplies both
                // the intent's context and the caller of startActivity.
                dismiss();

                getContext().startActivity(UserShopPrintActivity.newIntent(getContext(), true));
            }
        });

        // The button variable is reused for the second button after the checkout listener is set.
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
