/*
 * First step after a photo is picked: shows the photo in a CropImageView with guides and handles
 * hidden and sends the user onward. The add-to-cart button opens the frame preview when the
 * product has frame options and the cropping screen otherwise. It passes the same four extras
 * either way and then finishes this screen. Half a second after layout, a tooltip points at the
 * photo; dismissing it clicks the button, so closing the tooltip moves straight on to the next
 * step.
 */
package com.solrovia.mixstudio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.cropview.CropImageView;
import com.solrovia.mixstudio.entity.CaroseProduct;
import com.solrovia.mixstudio.entity.CaroselProductVarient;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

public class NewImageCroppingPreActivity extends BaseActivity {
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_CROPPING_PROPERTY = "cropping_property";
    public static final String EXTRA_CAROSE_PRODUCT = "carose_product";
    public static final String EXTRA_CAROSE_PRODUCT_VARIENT = "carose_product_varient";

    private static final String TAG = "NewImageCroppingPreActivity";

    private Button   btnAddToCard;
    private CropImageView ivCropping;
    private String selectedPhoto, croppingProperty;
    private CaroseProduct mCaroseProduct;
    private CaroselProductVarient mCaroseProductVarient;
    /** Held here: Picasso keeps its targets only weakly. */
    private Target photoTarget;

    /**
     * Builds the intent that onCreate reads back; the product travels as a Parcelable and the
     * variant as a Serializable, matching the getters used there.
     */
    public static Intent newInstance(Context context, String selectedPhoto,
                                     String croppingProperty,
                                     CaroseProduct mCaroseProduct,
                                     CaroselProductVarient mCaroseProductVariant) {
        Intent intent = new Intent(context, NewImageCroppingPreActivity.class);
        intent.putExtra(EXTRA_IMAGE, selectedPhoto);
        intent.putExtra(EXTRA_CROPPING_PROPERTY, croppingProperty);
        intent.putExtra(EXTRA_CAROSE_PRODUCT, mCaroseProduct);
        intent.putExtra(EXTRA_CAROSE_PRODUCT_VARIENT, mCaroseProductVariant);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop_pre, false);
        // Without a logged-in user, startOver runs and the return leaves every field and view
        // unset.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        selectedPhoto = getIntent().getStringExtra(EXTRA_IMAGE);
        croppingProperty = getIntent().getStringExtra(EXTRA_CROPPING_PROPERTY);
        mCaroseProduct = getIntent().getParcelableExtra(EXTRA_CAROSE_PRODUCT);
        mCaroseProductVarient = (CaroselProductVarient) getIntent().getSerializableExtra(EXTRA_CAROSE_PRODUCT_VARIENT);

        initLayout();
    }

    private void initLayout() {
        ivCropping = (CropImageView) findViewById(R.id.image_view);
        // Both guides and handles are hidden, so the crop view shows the photo without its
        // overlay.
        ivCropping.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
        ivCropping.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);

        btnAddToCard = (Button) findViewById(R.id.btn_add_to_cart);
        btnAddToCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasFrameOptions picks the route: only products with frames go through the frame
                // preview, which relies on having at least one option.
                if (mCaroseProduct.hasFrameOptions()) {
                    startActivity(NewImageCroppingWithFramePreviewActivity.newInstance(NewImageCroppingPreActivity.this,
                            selectedPhoto,
                            croppingProperty,
                            mCaroseProduct,
                            mCaroseProductVarient));
                } else {
                    startActivity(NewImageCroppingActivity.newInstance(NewImageCroppingPreActivity.this,
                            selectedPhoto,
                            croppingProperty,
                            mCaroseProduct,
                            mCaroseProductVarient));
                }
                // finish removes this screen from the back stack, so going back from the next
                // screen returns to whatever opened this one.
                finish();
            }
        });

        btnAddToCard.setText(WZApplication.photographerInfo.txtAddToCart);

        findViewById(R.id.img_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        photoTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                ivCropping.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failed load shows a toast and ends this step; the user is not sent onward.
                Toast.makeText(NewImageCroppingPreActivity.this, "Failed to load image", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Loads selectedPhoto asynchronously into the target held in a field; the bitmap reaches
        // the crop view only through onBitmapLoaded.
        Picasso.with(this).load(selectedPhoto).into(photoTarget);

        // The tooltip is posted 500 ms later on this thread's looper rather than shown during
        // onCreate, when ivCropping has not been laid out yet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen already left (its button or close tapped) shows no tooltip.
                if (isFinishing()) return;
                // The same hex colour fills the background and the arrow so they read as one
                // shape.
                SimpleTooltip simpleTooltip = new SimpleTooltip.Builder(NewImageCroppingPreActivity.this)
                        .anchorView(ivCropping)
                        .backgroundColor(Color.parseColor("#adc163"))
                        .arrowColor(Color.parseColor("#adc163"))
                        .textColor(getResources().getColor(android.R.color.white))
                        .text("Touch and drag the photo to reposition it as you wish")
                        .gravity(Gravity.TOP)
                        .animated(true)
                        .onDismissListener(new SimpleTooltip.OnDismissListener() {
                            @Override
                            public void onDismiss(SimpleTooltip tooltip) {
                                btnAddToCard.performClick();
                            }
                        })
                        .build();
                simpleTooltip.show();
            }
        }, 500);
    }
}
