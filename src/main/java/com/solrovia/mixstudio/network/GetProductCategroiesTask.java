package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;

/** Loads the shop's categories (all, or those with products for one photo); the listener gets null when they can't be had. */
public class GetProductCategroiesTask extends GetProductCategoriesByGroupTask {

    public GetProductCategroiesTask(Context context, boolean isShowProgress, boolean allProducts, OnGetProductCategoriesListener listener) {
        super(context, isShowProgress, 0, listener);
        // Replaces the parent's group-0 URL; only the answer handling is inherited.
        strUrl = String.format(ServerInfo.GET_PRODUCT_CATEGORY, WZApplication.userInfo.GUID, allProducts);
    }
}
