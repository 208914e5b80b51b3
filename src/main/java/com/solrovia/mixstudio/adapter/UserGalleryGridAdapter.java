package com.solrovia.mixstudio.adapter;

import android.content.Context;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.activity.UserGalleryActivity;
import com.solrovia.mixstudio.entity.ProductInfo;
import com.solrovia.mixstudio.utils.Pair;

import java.util.List;

/**
 * The gallery's grid: small photos marked when in the proofing product; a tap goes to the photo
 * in the list (or, once the selection is finished, opens the slideshow).
 */
public class UserGalleryGridAdapter extends UserGalleryRvAdapter {

    /**
     * Only the row layout differs from the list; binding and toggles are shared in
     * UserGalleryRvAdapter.
     */
    public UserGalleryGridAdapter(Context context, List<ProductInfo> products, boolean openProofing) {
        super(context, R.layout.item_user_gallery_grid);
    }

    @Override
    protected void onPhotoClick(UserGalleryActivity activity, Pair<Integer, Integer> pair, int position) {
        activity.onItemSelected(pair, position);
    }
}
