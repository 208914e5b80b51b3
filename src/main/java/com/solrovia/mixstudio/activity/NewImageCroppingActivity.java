/*
 * Loads the chosen photo with Picasso into a CropImageView whose frame size comes from the
 * cropping-property extra. The add-to-cart tap then runs a two-step asynchronous chain: crop the
 * bitmap, then save it, with onSaved receiving the saved file's Uri. Only after the save succeeds
 * does it read the frame rectangle, forward everything to the post screen and finish itself. The
 * photo URL, cropping property and product extras are carried over by copying this activity's own
 * intent, so the post screen sees the same keys.
 */
package com.solrovia.mixstudio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.cropview.CropImageView;
import com.solrovia.mixstudio.cropview.callback.CropCallback;
import com.solrovia.mixstudio.cropview.callback.SaveCallback;
import com.solrovia.mixstudio.entity.CaroseProduct;
import com.solrovia.mixstudio.entity.CaroselProductVarient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

/**
 * The carousel's crop step: the photo in a frame of the variant's cropping size, to move. "Add to
 * cart" crops, saves the crop to a file and opens NewImageCroppingPostActivity with the same
 * extras, cropping_outputUri and the frame in the photo's pixels (width, height, fromX, fromY).
 */
public class NewImageCroppingActivity extends BaseActivity {
    private CropImageView ivCropping;
    /** Held here: Picasso keeps its targets only weakly. */
    private Target photoTarget;

    public static Intent newInstance(Context context, String selectedPhoto, String croppingProperty,
                                     CaroseProduct caroseProduct, CaroselProductVarient caroseProductVariant) {
        // Reuses the pre screen's intent builder so both screens share the same extra keys; only
        // the target class is swapped.
        Intent intent = NewImageCroppingPreActivity.newInstance(context, selectedPhoto, croppingProperty, caroseProduct, caroseProductVariant);
        intent.setClass(context, NewImageCroppingActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop_pre, false);
        // Checks userInfo for null as well as the login flag before any view is touched.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }
        ivCropping = (CropImageView) findViewById(R.id.image_view);
        // The frame size is read from the same cropping-property extra the pre screen received.
        ivCropping.setCropSize(getIntent().getStringExtra(NewImageCroppingPreActivity.EXTRA_CROPPING_PROPERTY));
        photoTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                ivCropping.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Toast.makeText(NewImageCroppingActivity.this, "Failed to load image", Toast.LENGTH_LONG).show();
                // Without a photo there is nothing to crop, so the screen closes after the toast.
                finish();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(this).load(getIntent().getStringExtra(NewImageCroppingPreActivity.EXTRA_IMAGE)).into(photoTarget);

        Button btnAddToCart = (Button) findViewById(R.id.btn_add_to_cart);
        btnAddToCart.setText(WZApplication.photographerInfo.txtAddToCart);
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCropping.crop(new CropCallback() {
                    @Override
                    public void onSuccess(Bitmap cropped) {
                        // Every crop overwrites the same cropped.png in the cache directory; the
                        // save result goes to onSaved.
                        ivCropping.save(cropped, new File(getCacheDir(), "cropped.png"), onSaved);
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(NewImageCroppingActivity.this, "Failed to crop image", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        findViewById(R.id.img_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A field initialised at construction, so it already exists when the button's crop callback
     * passes it to save.
     */
    private final SaveCallback onSaved = new SaveCallback() {
        @Override
        public void onSuccess(Uri saveUri) {
            // The frame is in the photo's own pixels; e.g. a frame from (100,50) to (700,450)
            // gives width 600, height 400, fromX 100 and fromY 50.
            Rect frame = ivCropping.getActualCropRect();
            // Copying the incoming intent keeps the photo, cropping property and product extras;
            // setClass then retargets the copy.
            Intent intent = new Intent(getIntent());
            intent.setClass(NewImageCroppingActivity.this, NewImageCroppingPostActivity.class);
            intent.putExtra("cropping_outputUri", saveUri);
            intent.putExtra("width", frame.width());
            intent.putExtra("height", frame.height());
            intent.putExtra("fromX", frame.left);
            intent.putExtra("fromY", frame.top);
            startActivity(intent);
            // Finishing takes the crop screen off the back stack, so going back from the post
            // screen does not return here.
            finish();
        }

        @Override
        public void onError() {
            Toast.makeText(NewImageCroppingActivity.this, "Failed to save image", Toast.LENGTH_LONG).show();
        }
    };
}
