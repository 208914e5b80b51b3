/*
 * Shows a notice made of texts from WZApplication.userInfo, and a button labelled from the same
 * source closes it. Three of the texts are set as plain strings, while the third line is rendered
 * from HTML.
 */
package com.solrovia.mixstudio.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;

public class SorryActivity extends BaseActivity {

    Button txtGotIT;
    TextView txtYouReachedTheMaxNumberSelected, txtSorry, txtForchangingYourPreferredPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorry, false);

        txtGotIT = (Button)findViewById(R.id.txtGotIT);
        txtYouReachedTheMaxNumberSelected = (TextView)findViewById(R.id.txtYouReachedTheMaxNumberSelected);
        txtSorry = (TextView)findViewById(R.id.txtSorry);
        txtForchangingYourPreferredPhoto = (TextView)findViewById(R.id.txtForchangingYourPreferredPhoto);

        txtYouReachedTheMaxNumberSelected.setText(WZApplication.userInfo.txtYouReachedTheMaxNumberSelected);
        txtSorry.setText(WZApplication.userInfo.txtSorry);
        // Only this text goes through Html.fromHtml, so markup in it is rendered rather than shown
        // literally.
        txtForchangingYourPreferredPhoto.setText(Html.fromHtml(WZApplication.userInfo.txtForchangingYourPreferredPhoto));

        txtGotIT.setText(WZApplication.userInfo.txtGotIT);
        // The button only closes this screen and returns to the one that opened it.
        txtGotIT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
