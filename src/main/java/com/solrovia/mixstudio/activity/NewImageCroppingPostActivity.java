/*
 * Final step of the cropping flow: shows the cropped image and, when add to cart is tapped, sends
 * the product with its crop rectangle to the cart. onCreate reads the photo, product, variant and
 * crop rectangle from the intent and packs the rectangle into mCroppingData. A tap on the button
 * runs saveProductInCart. It builds the request body, fetches the product's properties in a
 * background task, merges hidden options in that task's callback, and only then calls addToCart.
 * addToCart saves the body and, on success, opens the cart and closes this screen.
 */
package com.solrovia.mixstudio.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.CaroseProduct;
import com.solrovia.mixstudio.entity.CaroselProductVarient;
import com.solrovia.mixstudio.entity.ColorItem;
import com.solrovia.mixstudio.entity.OptionInfo;
import com.solrovia.mixstudio.entity.OptionPriceInfo;
import com.solrovia.mixstudio.network.GetPropertiesTask;
import com.solrovia.mixstudio.network.SaveProductInCartTask;
import com.solrovia.mixstudio.utils.Pair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewImageCroppingPostActivity extends BaseActivity {
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_CROPPING_PROPERTY = "cropping_property";
    public static final String EXTRA_CAROSE_PRODUCT = "carose_product";
    public static final String EXTRA_CAROSE_PRODUCT_VARIENT = "carose_product_varient";
    public static final String EXTRA_FRAME = "frame";

    private static final String TAG = "NewImageCroppingActivity";
    /**
     * Set in onCreate and used by the success toast in addToCart, which runs inside an anonymous
     * listener.
     */
    private Context context;

    private Button   btnAddToCard;
    private ImageView ivCropping;
    private String selectedPhoto, croppingProperty;
    private CaroseProduct mCaroseProduct;
    private CaroselProductVarient mCaroseProductVarient;
    /**
     * Crop rectangle as x, y, width and height, built once in onCreate and sent unchanged with the
     * cart request.
     */
    private JSONObject mCroppingData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop_post, false);
        // A missing or logged-out user is sent back by startOver, and the return skips all field
        // setup, so no listener is wired on this screen.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }
        context = this;

        selectedPhoto = getIntent().getStringExtra(EXTRA_IMAGE);
        croppingProperty = getIntent().getStringExtra(EXTRA_CROPPING_PROPERTY);

        // URI of the cropped image, used only for the preview in initLayout.
        Uri imageUri = getIntent().getParcelableExtra("cropping_outputUri");
        selectedPhoto = getIntent().getStringExtra(EXTRA_IMAGE);
        croppingProperty = getIntent().getStringExtra(EXTRA_CROPPING_PROPERTY);
        mCaroseProduct = getIntent().getParcelableExtra(EXTRA_CAROSE_PRODUCT);
        mCaroseProductVarient = (CaroselProductVarient) getIntent().getSerializableExtra(EXTRA_CAROSE_PRODUCT_VARIENT);

        // Missing extras default to 0, so an absent rectangle is sent as all zeros rather than
        // left out.
        int width = getIntent().getIntExtra("width", 0);
        int height = getIntent().getIntExtra("height", 0);
        int fromX = getIntent().getIntExtra("fromX", 0);
        int fromY = getIntent().getIntExtra("fromY", 0);

        initLayout(imageUri);
        // Example: fromX 10, fromY 20, width 300 and height 200 give
        // {"x":10,"y":20,"width":300,"height":200}.
        mCroppingData = new JSONObject();
        try {
            mCroppingData.put("x", fromX);
            mCroppingData.put("y", fromY);
            mCroppingData.put("width", width);
            mCroppingData.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initLayout(Uri imageUri) {
        ivCropping = (ImageView) findViewById(R.id.cropping_image_view);

        btnAddToCard = (Button) findViewById(R.id.btn_add_to_cart);
        btnAddToCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is fixed at 1, so the variant's unit price is passed on as the total
                // price.
                double price = mCaroseProductVarient.price;
                saveProductInCart(mCaroseProduct, 1, price, selectedPhoto, mCroppingData);
            }
        });

        btnAddToCard.setText(WZApplication.photographerInfo.txtAddToCart);

        findViewById(R.id.img_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Picasso.with(this).load(imageUri).into(ivCropping);
    }

    /**
     * Builds the cart body in two phases: the fixed fields now, and the options only once
     * GetPropertiesTask has answered, so the save never goes out without them. A JSONException
     * while building the fixed fields skips the task, so nothing is saved and the screen stays as
     * it is.
     */
    public void saveProductInCart(final CaroseProduct currentProduct, int count, final double totalPrice, String picture, JSONObject croppingData) {
        final JSONObject json = new JSONObject();
        try {
            json.put("uguid", WZApplication.userInfo.GUID);
            // The id is formatted with %d, so it must be an integral type; id 42 becomes the
            // string "42".
            json.put("productID", String.format("%d", currentProduct.id));
            json.put("count", count);
            json.put("totalPrice", totalPrice);
            // The variant is the literal two-character string, not a nested JSON object.
            json.put("variant", "{}");
            if (croppingData != null) {
                json.put("croppingData", croppingData);
            }
            // The picture is the EXTRA_IMAGE string, not the cropped URI shown on screen. For the
            // frame below, Android's JSONObject.put removes the key when the value is null, so
            // without a frame extra the body has no frame field at all.
            json.put("picture", picture);
            // The frame chosen on the frame preview (its image), when the product has frames.
            json.put("frame", getIntent().getStringExtra(EXTRA_FRAME));

            final JSONObject jsonOptions = new JSONObject();
            // Accepted fields become name/value pairs; a repeated name keeps the last value, since
            // put replaces an existing key.
            for (Pair<String, String> value : mCaroseProductVarient.acceptedFields) {
                jsonOptions.put(value.first, value.second);
            }
            GetPropertiesTask getPropertiesTask = new GetPropertiesTask(this, currentProduct.id, false, new GetPropertiesTask.OnGetPropertieslistener() {
                @Override
                public void onResponse(ArrayList<OptionInfo> allOptionInfos, ArrayList<OptionPriceInfo> optionPriceInfos, ColorItem mColorItem, double price) {
                    // A hidden option whose name matches an accepted field overwrites that field's
                    // value, because it is put after the loop above.
                    if (allOptionInfos.size() > 0) {
                        // hidden options are sent along with the accepted fields
                        for (OptionInfo optionInfo : allOptionInfos) {
                            if ("hidden".equals(optionInfo.type)) {
                                try {
                                    jsonOptions.put(optionInfo.name, optionInfo.value);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    try {
                        json.put("options", jsonOptions);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs inside the task's callback, so the save starts only after the
                    // properties arrive, using the same json object, which now holds the options.
                    addToCart(currentProduct, totalPrice, json);
                }
            });
            getPropertiesTask.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The toast, analytics event and jump to the cart happen only once the save succeeded; a failed
     * save keeps the screen.
     */
    private void addToCart(final CaroseProduct currentProduct, final double totalPrice, JSONObject json) {
        SaveProductInCartTask task = new SaveProductInCartTask(this, json, true, new SaveProductInCartTask.OnSaveProductInCartListner() {
            @Override
            public void OnSaveProductInCart(boolean isSuccess) {
                if (!isSuccess) return;
                //show the Toast message
                Toast.makeText(context, WZApplication.photographerInfo.txtJustAddedToCart, Toast.LENGTH_SHORT).show();
                // Example: id 42 and a total of 19.9 log "ProductID: 42 Price:19.90", the price
                // rounded to two decimals.
                application.handleEventTrackingAnalytics("UserProduct", "Add Product To Cart", String.format("ProductID: %s Price:%.2f", currentProduct.id, totalPrice));
                xTremePushTag("action_add_to_cart", "");

                final Intent intent = new Intent(getActivity(), UserCartActivity.class);
                intent.putExtra("image", selectedPhoto);
                startActivity(intent);

                // finish after startActivity removes this screen, so going back from the cart
                // skips the crop preview.
                finish();
            }
        });
        task.execute();
    }
}
