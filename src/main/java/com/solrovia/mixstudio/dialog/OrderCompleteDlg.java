/*
 * Shows an order-complete dialog with a congratulation title, a message and one button; pressing
 * the button notifies the caller's listener and then dismisses. onCreate inflates the
 * dlg_complete_order layout, runs ResolutionSet over its root and then calls initLayout, which
 * needs the inflated views to exist before it looks them up.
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

public class OrderCompleteDlg extends BaseDialog implements View.OnClickListener {

    Context mContext;

    OnOrderCompleteListener listner;

    WZApplication application;

    public OrderCompleteDlg(Context context, OnOrderCompleteListener listner) {
        super(context);
        mContext = context;
        this.listner = listner;

        application = (WZApplication) mContext.getApplicationContext();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either branch loads the same layout.
        if (WZApplication.photographerInfo.isEnglishVersion())
            setContentView(R.layout.dlg_complete_order);
        else
            setContentView(R.layout.dlg_complete_order);

        View root = this.findViewById(R.id.rootView);
        ResolutionSet._instance.iterateChild(root);

        initLayout();
    }

    public void initLayout() {
        mBtnApply = (Button) findViewById(R.id.button_ok);

        mBtnApply.setText(WZApplication.photographerInfo.txtGoToProductSelection);

        tvCongratulation = (TextView) findViewById(R.id.tv_congratulation);
        tvCongratulation.setText(WZApplication.photographerInfo.txtCongratulation);

        tvOrderComplete = (TextView) findViewById(R.id.tv_order_completed);
        // Unlike the other texts, this message is read from userInfo rather than photographerInfo.
        tvOrderComplete.setText(WZApplication.userInfo.txtFinishSelectionSuccess);

        mBtnApply.setOnClickListener(this);
    }

    /**
     * Declared after initLayout but assigned there; onClick compares the clicked view against it.
     */
    Button mBtnApply;

    TextView tvCongratulation, tvOrderComplete;

    @Override
    public void onClick(View v) {
        if (v == mBtnApply) {
            onApply();
        }
    }

    public void onApply() {
        // Called without a null check, so the listener passed to the constructor must not be null;
        // it runs before dismiss.
        listner.onSucces();

        dismiss();
    }

    public interface OnOrderCompleteListener {
        public void onSucces();
    }

}
