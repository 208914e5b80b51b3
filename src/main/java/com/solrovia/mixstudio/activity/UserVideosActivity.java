/*
 * Shows the logged-in user's videos in a grid, or sends a user who is not logged in to the splash
 * screen and finishes. Grid cells read the global user's movie list by position, and the share and
 * play handlers take the MovieInfo from the tapped view's tag, so each tappable view must carry
 * one.
 */
package com.solrovia.mixstudio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.MovieInfo;
import com.solrovia.mixstudio.view.MovieItemView;
import com.solrovia.mixstudio.view.TopNavigationBar;

import java.io.UnsupportedEncodingException;

public class UserVideosActivity extends BaseActivity {

    GridView gridVideos;
    TopNavigationBar topNavBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_videos);
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // The grid is only built for a logged-in user, since the adapter reads that user's
            // movie list.
            initLayout();
        }
    }

    public void initLayout() {
        gridVideos = (GridView) findViewById(R.id.grid_videos);
        topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavBar.setTitle(WZApplication.photographerInfo.txtMyVideo);

        MovieAdapter movieAdapter = new MovieAdapter();
        gridVideos.setAdapter(movieAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Shares the video's path as plain text through the chooser that generateCustomChooserIntent
     * builds from the share intent and a one-package whitelist.
     */
    public void onShareVideo(View v) throws UnsupportedEncodingException {
        MovieInfo movieInfo = (MovieInfo) v.getTag();
        final String[] whiteList = {
                "com.facebook.katana"
        };

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Spaces are encoded so the shared path stays a single link; for example "my clip.mp4"
        // becomes "my%20clip.mp4". No other character is encoded.
        share.putExtra(Intent.EXTRA_TEXT, movieInfo.path.replace(" ", "%20"));
        startActivity(generateCustomChooserIntent(share, whiteList));
    }

    public void onPlayVideo(View v) {
        MovieInfo movieInfo = (MovieInfo) v.getTag();
        // The user-video flag makes the player ignore any type and id and play the path directly.
        Intent intent = new Intent(UserVideosActivity.this, VideoPlayerActivity.class).putExtra("VideoURL", movieInfo.path);
        intent.putExtra("is_user_video", true);
        startActivity(intent);
    }

    /**
     * The count is read live from the global user's movie list on each call, and each cell's
     * content comes from setInfo with its position.
     */
    class MovieAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return WZApplication.userInfo.movies.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a MovieInfo.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MovieItemView v = (MovieItemView) convertView;
            if (v == null) {
                // A recycled cell is reused and only filled again, so a new MovieItemView is built
                // only when there is none to reuse.
                v = new MovieItemView(getActivity());
            }
            v.setInfo(position, false);
            return v;
        }
    }

}
