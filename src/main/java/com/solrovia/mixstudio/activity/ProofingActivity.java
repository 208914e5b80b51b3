/*
 * Shows the proofing product from its String extras and offers two ways out: finishing the
 * selection or going back. Finishing is a confirm-then-request chain: the dialog's Runnable calls
 * finishSelection, which sends DONE_PROOFING for the user's GUID and album key and, on an "ok"
 * reply, marks the gallery done and shows the completion dialog, whose callback closes the screen.
 */
package com.solrovia.mixstudio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.dialog.DoneSelectionDlg;
import com.solrovia.mixstudio.dialog.OrderCompleteDlg;
import com.solrovia.mixstudio.network.RequestTask;
import com.solrovia.mixstudio.network.ServerInfo;

import org.json.JSONObject;

/**
 * The proofing product the client filled (extras product_name, product_img_size, product_limit,
 * product_alb_key, all Strings): finishing the selection asks first (DoneSelectionDlg), tells the
 * studio (DONE_PROOFING) and then congratulates (OrderCompleteDlg); or back to selecting.
 */
public class ProofingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }
        setContentView(R.layout.activity_proofing);
        setTextOfView(R.id.tv_proofing_title, WZApplication.userInfo.txtChooseYourPreferred);
        setTextOfView(R.id.tv_product_name, getIntent().getStringExtra("product_name"));
        // The counts are pasted into the placeholders as given; e.g. product_img_size "12" and
        // product_limit "30" put 12 in place of {x} and 30 in place of {y}.
        setTextOfView(R.id.tv_product_count, WZApplication.userInfo.txtSelectedXOfY
                .replace("{x}", getIntent().getStringExtra("product_img_size"))
                .replace("{y}", getIntent().getStringExtra("product_limit")));

        Button btnFinish = (Button) findViewById(R.id.btn_finish_selection);
        btnFinish.setText(WZApplication.userInfo.txtFinishSelection);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DoneSelectionDlg(ProofingActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        finishSelection();
                    }
                }).show();
            }
        });
        Button btnContinue = (Button) findViewById(R.id.btn_continue);
        btnContinue.setText(WZApplication.photographerInfo.txtContinueSelecting);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue selecting just closes this screen, leaving the selection unfinished.
                finish();
            }
        });
    }

    private void finishSelection() {
        // The format receives the GUID first and the album key second, in that order.
        String url = String.format(ServerInfo.DONE_PROOFING, WZApplication.userInfo.GUID, getIntent().getStringExtra("product_alb_key"));
        new RequestTask(this, url, null, new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject result) {
                // Anything but result "ok", including a null result, returns without marking the
                // gallery done or showing the dialog.
                if (result == null || !"ok".equals(result.optString("result"))) return;
                // Set only after the server has confirmed the selection.
                WZApplication.userInfo.setDoneGallery(true);
                new OrderCompleteDlg(ProofingActivity.this, new OrderCompleteDlg.OnOrderCompleteListener() {
                    @Override
                    public void onSucces() {
                        // The screen closes only from the completion dialog's callback.
                        finish();
                    }
                }).show();
            }
        }, true).execute();
    }
}
