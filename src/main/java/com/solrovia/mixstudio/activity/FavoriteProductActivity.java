/*
 * Shows the logged-in client's favourite photos in a grid, using the URL list returned by
 * GetFavoriteProductsTask. It reuses the studio gallery layout, with the favourites title and a
 * back arrow in the top bar.
 */
package com.solrovia.mixstudio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.adapter.PhotoUrlAdapter;
import com.solrovia.mixstudio.network.GetFavoriteProductsTask;
import com.solrovia.mixstudio.view.TopNavigationBar;

import java.util.ArrayList;

/** The client's favourite photos, as the server lists them. */
public class FavoriteProductActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, FavoriteProductActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before any layout is set, so a logged-out client goes straight to the
        // splash screen without the grid ever being drawn.
        if (!WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }
        setContentView(R.layout.activity_photographer_gallery);
        TopNavigationBar topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavBar.setTitle(WZApplication.photographerInfo.txtFavorites);
        topNavBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
        final GridView grid = (GridView) findViewById(R.id.grid_photos);
        new GetFavoriteProductsTask(this, true, new GetFavoriteProductsTask.OnGetFavoritesListener() {
            @Override
            public void onResponse(ArrayList<String> urls) {
                // A null response leaves the grid without an adapter, so nothing is shown.
                if (urls != null) grid.setAdapter(new PhotoUrlAdapter(FavoriteProductActivity.this, urls));
            }
        }).execute();
    }

    /**
     * Replaces the side-menu behaviour of BaseActivity with a plain back.
     */
    @Override
    public void onTopLeftClick(View v) {
        finish();
    }
}
