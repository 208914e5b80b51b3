/*
 * Sets up a crop frame over a photo and returns the chosen area to the calling screen as a result.
 * Two loads run independently: GetPropertiesTask finds the frame size, and Picasso loads the
 * bitmap, so either one may reach the CropImageView first. The close button answers
 * RESULT_CANCELED; a failed photo load shows a toast and finishes without setting any result.
 */
package com.solrovia.mixstudio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.cropview.CropImageView;
import com.solrovia.mixstudio.entity.ColorItem;
import com.solrovia.mixstudio.entity.OptionInfo;
import com.solrovia.mixstudio.entity.OptionPriceInfo;
import com.solrovia.mixstudio.entity.OptionValueInfo;
import com.solrovia.mixstudio.network.GetPropertiesTask;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

/**
 * Crops a photo for a shop product (extras image, croppingProperty, productId, positionProduct,
 * startPrice): the frame has the ratio of the product's cropping size at index croppingProperty.
 * "Add to cart" answers RESULT_OK with the frame in the photo's pixels (width, height, fromX,
 * fromY), positionProduct and finalPrice (the start price).
 */
public class ImageCroppingActivity extends BaseActivity {
    private CropImageView ivCropping;
    /** Held here: Picasso keeps its targets only weakly. */
    private Target photoTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing false skips ResolutionSet scaling for this layout, so the crop view keeps its
        // unscaled size.
        setContentView(R.layout.activity_image_crop_pre, false);
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }
        final Intent extras = getIntent();
        // Index into the option values whose croppingProperty gives the frame size; it defaults to
        // 0, the first value.
        final int sizeIndex = extras.getIntExtra("croppingProperty", 0);
        ivCropping = (CropImageView) findViewById(R.id.image_view);

        new GetPropertiesTask(this, extras.getLongExtra("productId", 0), true, new GetPropertiesTask.OnGetPropertieslistener() {
            @Override
            public void onResponse(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> optionPriceInfos, ColorItem colorItem, double price) {
                // Stops at the first option that has any value with a non-empty croppingProperty
                // and at least sizeIndex+1 values, then uses the value at sizeIndex. With
                // sizeIndex 2, an option with three sized values uses the third one; if no option
                // qualifies, the crop view keeps its default frame.
                for (OptionInfo option : options) {
                    for (OptionValueInfo value : option.values) {
                        if (value.croppingProperty != null && !value.croppingProperty.isEmpty() && sizeIndex < option.values.size()) {
                            ivCropping.setCropSize(option.values.get(sizeIndex).croppingProperty);
                            return;
                        }
                    }
                }
            }
        }).execute();

        // Kept in a field because Picasso holds targets only weakly; as a local it could be
        // garbage-collected before the bitmap arrives.
        photoTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                ivCropping.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Toast.makeText(ImageCroppingActivity.this, "Failed to load image", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(this).load(extras.getStringExtra("image")).into(photoTarget);

        Button btnAddToCart = (Button) findViewById(R.id.btn_add_to_cart);
        btnAddToCart.setText(WZApplication.photographerInfo.txtAddToCart);
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActualCropRect gives the frame in the photo's own pixels, so the caller
                // receives width and height along with the top-left corner (fromX, fromY).
                Rect frame = ivCropping.getActualCropRect();
                Intent data = new Intent();
                data.putExtra("width", frame.width());
                data.putExtra("height", frame.height());
                data.putExtra("fromX", frame.left);
                data.putExtra("fromY", frame.top);
                data.putExtra("positionProduct", extras.getIntExtra("positionProduct", 0));
                // finalPrice is simply the startPrice extra passed through; cropping never changes
                // the price.
                data.putExtra("finalPrice", extras.getDoubleExtra("startPrice", 0d));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.img_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
