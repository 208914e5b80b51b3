/*
 * Runs a payment page full screen in an AdvancedWebView inside a translucent, untitled dialog and
 * ends when page navigation reaches a success or cancel address. The constructor stores the start
 * URL and listener, onCreate sets up the window and layout, and initLayout configures the web
 * view, registers a listener and loads the URL. A ProgressDialog is shown at each page start and
 * dismissed when a page finishes or fails; a finished page whose URL contains success.php notifies
 * the caller before the dialog closes.
 */
package com.solrovia.mixstudio.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.utils.ResolutionSet;

import im.delight.android.webview.AdvancedWebView;

public class PaymentMethodDlg extends BaseDialog {

    Context mContext;

    OnPaymentSuccessListner listner;

    WZApplication application;

    AdvancedWebView mWebview;

    WebSettings webSettings;

    String mIFrameUrl;

    ProgressDialog pd;

    public PaymentMethodDlg(Context context, String iFrameUrl, OnPaymentSuccessListner listner) {
        // The translucent no-title theme is passed to the dialog, and onCreate additionally
        // stretches the window to the full screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mContext = context;
        this.listner = listner;
        mIFrameUrl = iFrameUrl;

        application = (WZApplication) mContext.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so these calls precede
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        if (WZApplication.photographerInfo.isEnglishVersion())
            setContentView(R.layout.dlg_payment_method);
        else
            setContentView(R.layout.dlg_payment_method_rtl);

        View root = this.findViewById(R.id.rootView);

        ResolutionSet._instance.iterateChild(root);

        initLayout();
    }

    public void initLayout() {

        mWebview = (AdvancedWebView) findViewById(R.id.web_view);

        webSettings = mWebview.getSettings();
        // JavaScript and multiple-window support are enabled so scripts in the loaded page can run
        // and open windows.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        pd = new ProgressDialog(mContext);

        // The context is cast to Activity here, so this dialog must be created with an Activity
        // context or this line throws ClassCastException.
        mWebview.setListener(((Activity) mContext), new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                pd.show();
            }

            @Override
            public void onPageFinished(String url) {
                pd.dismiss();
                Log.d("onPageFinished", url);
                // The match is a substring test on the finished URL, so any address containing
                // success.php counts; the cancel page closes the dialog without calling the
                // listener.
                if (url.contains("success.php")) {
                    listner.onSucces();
                    dismiss();
                } else if (url.contains("payment-cancel.php")) {
                    dismiss();
                }
            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                pd.dismiss();
            }

            @Override
            public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

            }

            @Override
            public void onExternalPageRequest(String url) {

            }
        });

        Log.d("mIFrameUrl", "initLayout: " + mIFrameUrl);

        mWebview.loadUrl(mIFrameUrl);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(WZApplication.photographerInfo.txtSelectPaymentMethod);
    }

    public interface OnPaymentSuccessListner {
        public void onSucces();
    }
}
