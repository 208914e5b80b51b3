package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

/** Loads the categories with products for a quick album of this many photos; the listener gets null when they can't be had. */
public class GetProductCategoriesQuickAlbumTask extends GetProductCategoriesByGroupTask {

    public GetProductCategoriesQuickAlbumTask(Context context, boolean isShowProgress, int imagesSelected, OnGetProductCategoriesListener listener) {
        super(context, isShowProgress, 0, listener);
        // Replaces the parent's group-0 URL; the parent's answer handling stays.
        strUrl = String.format(ServerInfo.GET_PRODUCT_CATEGORIES_QUICK_ALBUM, imagesSelected, WZApplication.userInfo.GUID);
    }
}
