package com.solrovia.mixstudio.adapter;

import android.content.Context;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.activity.UserGalleryActivity;
import com.solrovia.mixstudio.entity.ProductInfo;
import com.solrovia.mixstudio.utils.Pair;

import java.util.List;

/** The gallery's list: one photo a row with its buttons; a tap on the photo opens the slideshow. */
public class UserGalleryListAdapter extends UserGalleryRvAdapter {

    /**
     * Same binding as the grid, with the list's row layout.
     */
    public UserGalleryListAdapter(Context context, List<ProductInfo> products, boolean openProofing) {
        super(context, R.layout.item_user_gallery_list);
    }

    @Override
    protected void onPhotoClick(UserGalleryActivity activity, Pair<Integer, Integer> pair, int position) {
        activity.onImageSelected(pair);
    }
}
