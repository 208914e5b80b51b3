/*
 * Shows one album tile: a cover image and a title on a rounded, tinted label, filled by setInfo
 * from one entry of WZApplication.photographerInfo.images. Tapping anywhere on the tile opens
 * PhotographerGalleryActivity with that same index, so setInfo should run before the tile is
 * clickable.
 */
package com.solrovia.mixstudio.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.activity.PhotographerGalleryActivity;
import com.solrovia.mixstudio.entity.FolderInfo;
import com.solrovia.mixstudio.utils.PicassoLoader;
import com.solrovia.mixstudio.utils.ResolutionSet;

public class AlbumItemView extends RelativeLayout implements View.OnClickListener {

    ImageView ivAlbum;
    TextView tvAlbum;
    /**
     * Index into WZApplication.photographerInfo.images; stays 0 until setInfo is called, and
     * onClick passes it on as is.
     */
    int folderIndex;

    public AlbumItemView(Context context) {
        super(context);
        initWithContext(context);
    }

    public AlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public AlbumItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
    }

    public AlbumItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWithContext(context);
    }

    public void initWithContext(Context context)
    {
        // The layout is attached to this view first because both findViewById calls below search
        // its children.
        LayoutInflater.from(context).inflate(R.layout.item_album, this);
        ivAlbum = findViewById(R.id.iv_album);
        tvAlbum = findViewById(R.id.tv_album);
        setClickable(true);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(context.getResources().getColor(R.color.gallary_name_backcolor));
        // Radius scales with ResolutionSet.fYpro and is rounded to the nearest pixel by adding 0.5
        // before truncation: fYpro 1.5 gives 18.75 + 0.5 = 19.25, so 19.
        gradientDrawable.setCornerRadius((int) (12.5f * ResolutionSet.fYpro + 0.5));

        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvAlbum.setBackground(gradientDrawable);
        } else {
            tvAlbum.setBackgroundDrawable(gradientDrawable);
        }

        ResolutionSet._instance.iterateChild(this);
        setOnClickListener(this);

    }

    public void setInfo(int folderIndex)
    {
        this.folderIndex = folderIndex;

        FolderInfo info = WZApplication.photographerInfo.images.get(folderIndex);
        // A folder with no files yields an empty cover path instead of failing on get(0).
        String cover = info.files.isEmpty() ? "" : info.files.get(0);
        Log.d("Image", "Album : " + info.title + "  , Cover : " + cover);
        PicassoLoader.loadImage(getContext(), ivAlbum, cover);
        tvAlbum.setText(info.title);
    }

    @Override
    public void onClick(View v) {
        // The stored index is sent under the FolderIndex key, which the gallery activity must read
        // with the same name.
        getContext().startActivity(new Intent(getContext(), PhotographerGalleryActivity.class).putExtra("FolderIndex", folderIndex));
    }
}
