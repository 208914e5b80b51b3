/*
 * Wraps Picasso requests that put a URL's image into an ImageView, with optional placeholder,
 * rotation, fit and progress bar.
 */
package com.solrovia.mixstudio.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.solrovia.mixstudio.view.GoogleProgressBar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/** Loads photos by URL into image views with Picasso; an empty URL leaves the placeholder. */
public class PicassoLoader {

    public static void loadImage(Context context, ImageView imageView, String url) {
        // An empty or null URL returns at once and leaves the view's current image.
        if (TextUtils.isEmpty(url)) return;
        Picasso.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        if (TextUtils.isEmpty(url)) {
            // Without a URL the placeholder is shown directly, since no request is made.
            imageView.setImageResource(placeholder);
            return;
        }
        // The same placeholder also stands in when loading fails.
        Picasso.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url, float angle) {
        if (TextUtils.isEmpty(url)) return;
        // Rotates by angle degrees before the image is shown.
        Picasso.with(context).load(url).rotate(angle).into(imageView);
    }

    /** Shows progressBar (when given) until the photo is in, fitted and centred as asked. */
    public static void loadImage(Context context, ImageView imageView, String url, final GoogleProgressBar progressBar, boolean fit, boolean centerInside) {
        if (TextUtils.isEmpty(url)) return;
        RequestCreator request = Picasso.with(context).load(url);
        if (fit) request = request.fit();
        // Picasso's centerInside needs a target size, so it is added only together with fit.
        if (fit && centerInside) request = request.centerInside();
        // Shown only once a request is certain to start; an empty URL returns before this.
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        request.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // Hidden on success and on error alike, so the bar never stays up.
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }
        });
    }
}
