/*
 * Shows a server-rendered slide show of a quick-album cart item by loading one page into a WebView
 * that fills the whole screen.
 */
package com.solrovia.mixstudio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.network.ServerInfo;

/** The preview of a quick-album cart item: the server's slide show page of it in a web view. */
public class CartPreviewForQuickAlbumActivity extends BaseActivity {
    private static final String EXTRA_CART_ID = "cartId";

    /**
     * The cart id is the only extra; the caller must supply it, because onCreate falls back to 0
     * when it is missing.
     */
    public static Intent newIntent(Context context, long cartId) {
        return new Intent(context, CartPreviewForQuickAlbumActivity.class).putExtra(EXTRA_CART_ID, cartId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // This is the Activity overload taking a View, not BaseActivity's layout-id version, so
        // ResolutionSet scaling is not applied.
        setContentView(webView);
        // The URL template is filled in with the logged-in client's GUID first and the cart id
        // second.
        webView.loadUrl(String.format(ServerInfo.CART_PREVIEW_WEB_VIEW_SLIDE_SHOW, WZApplication.userInfo.GUID,
                getIntent().getLongExtra(EXTRA_CART_ID, 0)));
    }
}
