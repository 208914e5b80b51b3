/*
 * Loads the products that can be printed from one photo, then builds one card per product, and
 * each card has a button for each variant. The photo URL is read from the extras and kept in
 * selectedPhoto, so every variant button can pass it on together with the product, the variant and
 * its cropping property. Clients who are not logged in are sent back to the splash screen before
 * anything loads.
 */
package com.solrovia.mixstudio.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.CaroseProduct;
import com.solrovia.mixstudio.entity.CaroselProductVarient;
import com.solrovia.mixstudio.network.GetCaroselProductsTask;
import com.solrovia.mixstudio.utils.Pair;
import com.solrovia.mixstudio.utils.PicassoLoader;

import java.util.ArrayList;

/**
 * The carousel of products for one photo (extras image, pictureName): each product with a button
 * per variant (its option values and price); a variant opens NewImageCroppingPreActivity for the photo.
 */
public class CaroselActivity extends BaseActivity {
    private String selectedPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carosel);
        // The check comes after setContentView, and the early return skips the listener setup and
        // the network call, so a logged-out client never starts the product request.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }
        selectedPhoto = getIntent().getStringExtra("image");
        ((TextView) findViewById(R.id.tv_picture_name)).setText(getIntent().getStringExtra("pictureName"));
        findViewById(R.id.img_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final RecyclerView rvProducts = (RecyclerView) findViewById(R.id.rv_products);
        rvProducts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is attached only when the response arrives; a null list leaves the carousel
        // empty with no message.
        new GetCaroselProductsTask(this, true, new GetCaroselProductsTask.OnGetCaroselProductsListener() {
            @Override
            public void onResponse(ArrayList<CaroseProduct> products) {
                if (products != null) rvProducts.setAdapter(new ProductsAdapter(products));
            }
        }).execute();
    }

    /**
     * Holds the list exactly as the task returned it; item positions index straight into it.
     */
    private class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<CaroseProduct> products;

        ProductsAdapter(ArrayList<CaroseProduct> products) {
            this.products = products;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass is made; views are looked up
            // from itemView on each bind instead of being cached.
            return new RecyclerView.ViewHolder(LayoutInflater.from(CaroselActivity.this).inflate(R.layout.item_carosel_product, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final CaroseProduct product = products.get(position);
            View item = holder.itemView;
            PicassoLoader.loadImage(CaroselActivity.this, (ImageView) item.findViewById(R.id.iv_product), product.image);
            ((TextView) item.findViewById(R.id.tv_name)).setText(product.name);
            LinearLayout lvVariants = (LinearLayout) item.findViewById(R.id.lv_variants);
            // Recycled cards still hold the buttons of the product they showed before, so they are
            // cleared before this product's variants are added.
            lvVariants.removeAllViews();
            for (final CaroselProductVarient variant : product.variants) {
                StringBuilder values = new StringBuilder();
                for (Pair<String, String> field : variant.acceptedFields) {
                    // The separator is added only once the builder has text, so the values are
                    // joined by ", " with no leading comma; values "A4" and "Matte" give "A4,
                    // Matte".
                    values.append(values.length() == 0 ? "" : ", ").append(field.second);
                }
                Button button = new Button(CaroselActivity.this);
                // Two spaces, then the client's currency text and the price to two decimals; with
                // currency "€" and price 12.5 the button reads "A4, Matte  €12.50".
                button.setText(String.format("%s  %s%.2f", values, WZApplication.userInfo.txtCurrencyUser, variant.price));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The product and the variant are final loop captures, so each button
                        // opens the cropping screen for its own variant.
                        startActivity(NewImageCroppingPreActivity.newInstance(CaroselActivity.this, selectedPhoto,
                                variant.croppingProperty, product, variant));
                    }
                });
                lvVariants.addView(button);
            }
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }
}
