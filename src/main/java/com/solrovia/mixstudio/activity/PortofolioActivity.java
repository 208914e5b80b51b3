/*
 * Sets the top bar to the studio's name with a back arrow and puts one gallery fragment into
 * content_frame, chosen by the GalleryKind extra. The fragment is added only on a fresh start.
 */
package com.solrovia.mixstudio.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.fragment.FBImageGalleryFragment;
import com.solrovia.mixstudio.fragment.VideoGalleryFragment;
import com.solrovia.mixstudio.view.TopNavigationBar;

/**
 * The studio's portfolio on its own screen: extra "GalleryKind" 0 shows its photo folders, 1 its
 * videos.
 */
public class PortofolioActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portofolio);

        TopNavigationBar topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavBar.setTitle(WZApplication.photographerInfo.name);
        topNavBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);

        // Restored fragments come back by themselves after a recreation.
        if (savedInstanceState == null) {
            int kind = getIntent().getIntExtra("GalleryKind", 0);
            // Any value other than 1, including a missing extra read as 0, selects the photo
            // folders.
            Fragment fragment = kind == 1 ? new VideoGalleryFragment() : new FBImageGalleryFragment();
            // replace rather than add leaves a single fragment in the frame.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }
}
