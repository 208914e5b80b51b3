/*
 * Looks up the proofing product from userInfo and, if there is one, shows it with showProduct,
 * which other screens also call on the same layout. showProduct reads the name, selected count and
 * limit straight from ProductInfo, hides the finish button and wires the remaining button to close
 * the calling screen.
 */
package com.solrovia.mixstudio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.ProductInfo;

/** How far the client is with the proofing product ("x of y") before going on selecting. */
public class ProofingContinueActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProductInfo product = WZApplication.userInfo.ProofingProduct();
        // With no proofing product there is nothing to show, so the screen closes before any
        // layout is set.
        if (product == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_proofing);
        showProduct(this, product, WZApplication.photographerInfo.txtContinueSelection);
    }

    /** Fills the proofing layout with the product and a button that closes the screen. */
    static void showProduct(final BaseActivity screen, ProductInfo product, String button) {
        screen.setTextOfView(R.id.tv_proofing_title, WZApplication.userInfo.txtChooseYourPreferred);
        screen.setTextOfView(R.id.tv_product_name, product.name);
        // The count is the number of images already in the product; e.g. 5 images and a limit of
        // 20 put 5 in place of {x} and 20 in place of {y}.
        screen.setTextOfView(R.id.tv_product_count, WZApplication.userInfo.txtSelectedXOfY
                .replace("{x}", String.valueOf(product.images.size())).replace("{y}", String.valueOf(product.limit)));
        screen.findViewById(R.id.btn_finish_selection).setVisibility(View.GONE);
        Button btnContinue = (Button) screen.findViewById(R.id.btn_continue);
        btnContinue.setText(button);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // screen is final so the listener closes the activity that was passed in.
                screen.finish();
            }
        });
    }
}
