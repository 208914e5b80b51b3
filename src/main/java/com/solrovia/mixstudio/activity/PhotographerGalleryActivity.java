/*
 * Turns the chosen folder's file URLs into two parallel lists: the grid's adapter takes the raw
 * URL list, and photos holds one ImageInfo per URL in the same order. Because both are built from
 * folder.files, a grid position indexes photos directly when the slideshow is opened.
 */
package com.solrovia.mixstudio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.adapter.PhotoUrlAdapter;
import com.solrovia.mixstudio.entity.FolderInfo;
import com.solrovia.mixstudio.entity.ImageInfo;
import com.solrovia.mixstudio.view.TopNavigationBar;

import java.util.ArrayList;

/**
 * The photos of one of the studio's folders (extra "FolderIndex" into photographerInfo.images) in
 * a grid; a tap opens SlideShowActivity on that photo.
 */
public class PhotographerGalleryActivity extends BaseActivity {
    /**
     * One entry per file of the folder, in order; only url is filled.
     */
    ArrayList<ImageInfo> photos = new ArrayList<ImageInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photographer_gallery);

        // A missing extra gives folder 0.
        int folderIndex = getIntent().getIntExtra("FolderIndex", 0);
        // An index the profile doesn't have closes the screen.
        if (folderIndex < 0 || folderIndex >= WZApplication.photographerInfo.images.size()) {
            finish();
            return;
        }
        FolderInfo folder = WZApplication.photographerInfo.images.get(folderIndex);
        for (String file : folder.files) {
            ImageInfo photo = new ImageInfo();
            photo.url = file;
            photos.add(photo);
        }

        TopNavigationBar topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavBar.setTitle(folder.title);
        topNavBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);

        GridView gridPhotos = (GridView) findViewById(R.id.grid_photos);
        // The adapter gets folder.files itself, the same order photos was filled in.
        gridPhotos.setAdapter(new PhotoUrlAdapter(this, folder.files));
        gridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPhotoClick(position);
            }
        });
    }

    /** The slideshow reads its photos from its static fields, set here before it starts. */
    public void onPhotoClick(int position) {
        SlideShowActivity.photosArray = photos;
        // position is valid for photos because the grid and this list come from the same
        // folder.files.
        SlideShowActivity.selectedPhoto = photos.get(position);
        // Only the IsPhotographer flag travels in the intent; the photos themselves were handed
        // over through the static fields just set.
        startActivity(new Intent(this, SlideShowActivity.class).putExtra("IsPhotographer", true));
    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }
}
