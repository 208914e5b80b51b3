/*
 * Shows each moodboard of the logged-in client as one grid cell and opens the chosen one's detail
 * screen on a tap. The cover list is built in the same order as userInfo.moodboards, so a grid
 * position maps straight back to the moodboard at that index.
 */
package com.solrovia.mixstudio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.adapter.PhotoUrlAdapter;
import com.solrovia.mixstudio.entity.MoodboardInfo;
import com.solrovia.mixstudio.view.TopNavigationBar;

import java.util.ArrayList;
import java.util.List;

/** The album styles (moodboards) the client may choose from, each by its first image; a tap opens it. */
public class MoodboardActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A client who is not logged in is sent back to the start before any layout is set, so the
        // rest of onCreate never runs.
        if (!WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }
        setContentView(R.layout.activity_photographer_gallery);
        TopNavigationBar topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavBar.setTitle(WZApplication.photographerInfo.txtMoodboard);
        topNavBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);

        final List<MoodboardInfo> moodboards = WZApplication.userInfo.moodboards;
        List<String> covers = new ArrayList<>();
        // A moodboard with no images still gets a cover entry, which keeps one cell per moodboard
        // and the positions aligned.
        for (MoodboardInfo moodboard : moodboards) covers.add(moodboard.images.isEmpty() ? "" : moodboard.images.get(0));
        GridView grid = (GridView) findViewById(R.id.grid_photos);
        grid.setAdapter(new PhotoUrlAdapter(this, covers));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the covers were built from; moodboards is final
                // so the listener can capture it.
                startActivity(MoodBoardDetailActivity.newIntent(MoodboardActivity.this, moodboards.get(position)));
            }
        });
    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }
}
