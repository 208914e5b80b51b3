package com.solrovia.mixstudio.activity;

import android.os.Bundle;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.ProductInfo;

/** Welcomes a proofing client to the selection: the product to fill and how many photos it takes. */
public class WelComeProofingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProductInfo product = WZApplication.userInfo.ProofingProduct();
        // Without a proofing product there is nothing to welcome the client to, so the screen
        // closes.
        if (product == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_proofing);
        // Same layout and filling as the continue screen; only the button text differs.
        ProofingContinueActivity.showProduct(this, product, WZApplication.userInfo.txtGotIT);
    }
}
