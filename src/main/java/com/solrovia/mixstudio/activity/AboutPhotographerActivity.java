/*
 * Shows the studio's public profile from the shared WZApplication.photographerInfo, which must
 * already be loaded when this screen opens. The name is used twice, as the top bar title and in
 * the name field, and the links fill a horizontal list through LinkAdapter. The top bar's left
 * button only closes the screen.
 */
package com.solrovia.mixstudio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.adapter.LinkAdapter;
import com.solrovia.mixstudio.utils.PicassoLoader;
import com.solrovia.mixstudio.view.TopNavigationBar;

/** About the studio: its logo, name, links and about text. */
public class AboutPhotographerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photographer);

        TopNavigationBar topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavBar.setTitle(WZApplication.photographerInfo.name);
        // The back arrow is tinted with the studio's title colour so it matches the bar's text.
        topNavBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);

        // PicassoLoader fetches the logo URL into the image view, with ic_logo passed as its
        // default image.
        PicassoLoader.loadImage(this, (ImageView) findViewById(R.id.iv_logo), WZApplication.photographerInfo.logo, R.drawable.ic_logo);
        setTextOfView(R.id.tv_name, WZApplication.photographerInfo.name);
        setTextOfView(R.id.tv_about, WZApplication.photographerInfo.about);

        // Shown for reference only: this screen is not a click listener, so the chips don't open.
        RecyclerView listLinks = (RecyclerView) findViewById(R.id.gallery_link);
        listLinks.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listLinks.setAdapter(new LinkAdapter(this, WZApplication.photographerInfo.links));
    }

    /**
     * Overrides BaseActivity's left tap so it neither opens the client's side menu nor goes to the
     * studio's home; it just returns to the previous screen.
     */
    @Override
    public void onTopLeftClick(View v) {
        finish();
    }
}
