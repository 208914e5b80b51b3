/*
 * Fills the order-success layout with the studio's congratulation, thanks and back-to-gallery
 * texts from photographerInfo. The back link only finishes this screen, returning to whatever
 * activity lies beneath it.
 */
package com.solrovia.mixstudio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;

/** Shown after an order went through: the studio's congratulations and thanks, and the way back to the gallery. */
public class OrderSuccessActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        setTextOfView(R.id.tv_title, WZApplication.photographerInfo.txtCongratulation);
        setTextOfView(R.id.tv_message, WZApplication.photographerInfo.txtThanks);
        TextView back = findViewById(R.id.tv_back_to_gallery);
        back.setText(WZApplication.photographerInfo.txtBackToGallery);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
