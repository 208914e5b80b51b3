/*
 * Shows a hint dialog with a cover image loaded by Picasso and a clickable message text; tapping
 * the message reports the dialog type to the caller's listener and then closes, while the close
 * button just closes. Both views route clicks through the single onClick in this class, which
 * dispatches on view id. The type given to the constructor is passed back unchanged, so callers
 * can tell HINT_SHARE_TYPE (0) from HINT_ADD_CART_TYPE (1).
 */
package com.solrovia.mixstudio.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;

@Deprecated
public class HintShareDlg extends BaseDialog implements View.OnClickListener {

    Context mContext;

    WZApplication application;
    ImageView ivHint;
    ImageButton btnClose;
    TextView mTvCartHint;

    OnHintShareListener listner;

    public static final int HINT_SHARE_TYPE = 0;
    public static final int HINT_ADD_CART_TYPE = 1;
    private final String coverImageUrl;

    /**
     * Echoed back to the listener by onApply; the constructor always overwrites this default.
     */
    int dialogType = 0;

    public HintShareDlg(Context context, int type, String coverImageUrl, OnHintShareListener listner) {
        super(context);
        mContext = context;
        this.coverImageUrl = coverImageUrl;
        this.listner = listner;
        this.dialogType = type;

        application = (WZApplication) mContext.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_hint_share_addcart);

        initLayout();
    }

    public void initLayout() {
        ivHint = (ImageView) findViewById(R.id.iv_hint);
        btnClose = (ImageButton) findViewById(R.id.img_btn_close);
        mTvCartHint = (TextView) findViewById(R.id.tv_cart_empty);
        mTvCartHint.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        mTvCartHint.setText(WZApplication.photographerInfo.txtAddToCartMess);

        // Loads the cover image through the application context, resized to fill ivHint and
        // cropped at the centre.
        Picasso.with(application)
                .load(coverImageUrl)
                .fit().centerCrop()
                .into(ivHint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_close:

                dismiss();

                break;

            case R.id.tv_cart_empty:

                onApply();
                break;

            default:
                break;
        }

    }

    public void onApply() {
        // The listener is called without a check, so it must be non-null; it runs before the
        // dialog is dismissed.
        listner.onSucces(dialogType);

        dismiss();
    }

    public interface OnHintShareListener {
        public void onSucces(int type);
    }

}
