/*
 * Gives a grid one ImageView per URL in the list, created in code rather than inflated, with the
 * photo loaded through PicassoLoader each time a cell is bound.
 */
package com.solrovia.mixstudio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.utils.PicassoLoader;

import java.util.List;

/** A grid of photos given by their URLs. */
public class PhotoUrlAdapter extends ArrayAdapter<String> {

    public PhotoUrlAdapter(Context context, List<String> urls) {
        // Resource 0 is passed because getView builds its own ImageView and never inflates a
        // layout.
        super(context, 0, urls);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView v = (ImageView) convertView;
        // Only a fresh view gets the fixed cell height, centre crop and placeholder colour; a
        // recycled one already carries them.
        if (v == null) {
            v = new ImageView(getContext());
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    getContext().getResources().getDimensionPixelSize(R.dimen.photo_cell_size)));
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            v.setBackgroundColor(getContext().getResources().getColor(R.color.photo_placeholder));
        }
        // Loading runs on every bind, so a recycled cell is pointed at its new URL.
        PicassoLoader.loadImage(getContext(), v, getItem(position));
        return v;
    }
}
