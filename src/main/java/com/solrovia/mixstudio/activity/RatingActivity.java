/*
 * Shows a review prompt filled from the shared WZApplication.photographerInfo. The screen holds
 * the logo, the name and the labels, a checkbox whose state is saved to preferences, and a button
 * that opens the configured Facebook page. Leaving by the back key or by the close handler plays
 * the same fade transition.
 */
package com.solrovia.mixstudio.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.utils.PicassoLoader;
import com.solrovia.mixstudio.utils.PrefManager;

public class RatingActivity extends BaseActivity {
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);

        ImageView ivLogo = (ImageView)findViewById(R.id.iv_logo);
        PicassoLoader.loadImage(this, ivLogo, WZApplication.photographerInfo.logo, R.drawable.ic_logo);

        ((TextView)findViewById(R.id.tv_name)).setText(WZApplication.photographerInfo.name);
        ((TextView)findViewById(R.id.tv_satisfaction)).setText(WZApplication.photographerInfo.txtReviewFirstLine);
        ((TextView)findViewById(R.id.tv_write_review)).setText(WZApplication.photographerInfo.txtReviewSecondLine);

        ((TextView)findViewById(R.id.tv_facebook_review)).setText(WZApplication.photographerInfo.txtFacebookReview);
        ((TextView)findViewById(R.id.tv_sorry_not_now)).setText(WZApplication.photographerInfo.txtNotNow);
        ((TextView)findViewById(R.id.tv_dont_show_message)).setText(WZApplication.photographerInfo.txtDontShowAgain);

        ((CheckBox)findViewById(R.id.chk_dont_show)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked state is stored exactly as given, so ticking the checkbox writes
                // true under "showFacebookReview"; any reader of that key has to interpret true in
                // line with this checkbox's meaning.
                PrefManager.savePrefBoolean(RatingActivity.this, "showFacebookReview", isChecked);
            }
        });
        context = this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade pair is applied after super.onBackPressed so that the finishing screen uses it
        // instead of the default exit animation.
        overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
    }

    /**
     * This is the view click handler for closing the screen; it uses the same fade as the back key
     * so both exits look alike.
     */
    public void onClose(View view) {
        finish();
        overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
    }

    public void onClickFacebook(View view) {
        String facebookReviewPageID = WZApplication.photographerInfo.facebookReviewPageID;

        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/" + facebookReviewPageID)));
        }catch(Exception e){
            // Facebook app not available, fall back to the web page
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.facebook.com/" + facebookReviewPageID)));
        }
    }
}
