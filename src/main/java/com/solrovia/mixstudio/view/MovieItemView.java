package com.solrovia.mixstudio.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.MovieInfo;
import com.solrovia.mixstudio.utils.ResolutionSet;

/**
 * One of the client's videos in the videos grid: its title, a play area and a share button, each
 * tagged with its MovieInfo for the screen's onPlayVideo / onShareVideo.
 */
public class MovieItemView extends FrameLayout {

    public MovieItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_movie, this);
        // Scaled once, right after inflating; setInfo doesn't scale again when the view is reused.
        ResolutionSet._instance.iterateChild(this);
    }

    /** Shows the client's video at position; hideShare hides its share button. */
    public void setInfo(int position, boolean hideShare) {
        // position indexes WZApplication.userInfo.movies and must be in range.
        MovieInfo info = WZApplication.userInfo.movies.get(position);
        // The same MovieInfo on the item, play area and share button, so a click handler gets it
        // from whichever view was hit.
        setTag(info);
        ((TextView) findViewById(R.id.tv_movie_title)).setText(info.title);
        findViewById(R.id.iv_movie_play).setTag(info);
        View share = findViewById(R.id.btn_share_movie);
        share.setTag(info);
        // GONE, so the hidden button takes no space.
        share.setVisibility(hideShare ? View.GONE : View.VISIBLE);
    }
}
