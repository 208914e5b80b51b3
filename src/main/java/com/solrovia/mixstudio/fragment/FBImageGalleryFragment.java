/*
 * Shows the studio's photo folders as a grid: onCreateView inflates a GridView and attaches
 * AlbumAdapter, which reads WZApplication.photographerInfo.images on every call instead of copying
 * it. The profile must therefore be non-null before the grid is drawn, and the grid shows whatever
 * the list holds at that moment.
 */
package com.solrovia.mixstudio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.view.AlbumItemView;

/**
 * The studio's photo folders (WZApplication.photographerInfo.images) as AlbumItemView tiles; a
 * tile opens its folder by itself.
 */
public class FBImageGalleryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout's root is itself the GridView, so it is cast and returned directly.
        GridView gridAlbums = (GridView) inflater.inflate(R.layout.fragment_fb_image_gallery, container, false);
        gridAlbums.setAdapter(new AlbumAdapter());
        return gridAlbums;
    }

    class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count is read live from the shared list each time the grid asks for it.
            return WZApplication.photographerInfo.images.size();
        }

        @Override
        public Object getItem(int position) {
            return WZApplication.photographerInfo.images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable if the folder list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused; the cast holds because this adapter creates only
            // AlbumItemView tiles.
            AlbumItemView v = (AlbumItemView) convertView;
            if (v == null) {
                v = new AlbumItemView(getActivity());
                // A new tile fills the column's width and takes its height from its content.
                v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }
            // The tile gets the folder's index, not the folder itself.
            v.setInfo(position);
            return v;
        }
    }
}
