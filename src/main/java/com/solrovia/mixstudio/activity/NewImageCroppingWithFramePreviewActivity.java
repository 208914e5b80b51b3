/*
 * Frame-choice step for products with frame options: shows the photo in a CropImageView above a
 * horizontal list of frame thumbnails. FrameOptionsAdapter keeps the selected index. A tap on a
 * row sets that frame on the crop view and rebinds all rows so that only it is checked. The crop
 * view starts with frame 0, matching the adapter's default index of 0. The add-to-cart button
 * reads the adapter's index and opens the cropping screen with the four extras plus the chosen
 * frame's image.
 */
package com.solrovia.mixstudio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.cropview.CropImageView;
import com.solrovia.mixstudio.entity.CaroseProduct;
import com.solrovia.mixstudio.entity.CaroseProductFrameOption;
import com.solrovia.mixstudio.entity.CaroselProductVarient;

import java.lang.ref.WeakReference;
import java.util.List;

public class NewImageCroppingWithFramePreviewActivity extends BaseActivity {
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_CROPPING_PROPERTY = "cropping_property";
    public static final String EXTRA_CAROSE_PRODUCT = "carose_product";
    public static final String EXTRA_CAROSE_PRODUCT_VARIENT = "carose_product_varient";
    public static final String EXTRA_FRAME = "frame";

    private static final String TAG = "NewImageCroppingPreActivity";

    private Button btnAddToCard;
    private CropImageView ivCropping;
    private String selectedPhoto, croppingProperty;
    private CaroseProduct mCaroseProduct;
    private CaroselProductVarient mCaroseProductVarient;
    /**
     * Frame options of the product, shared with the adapter, which indexes into the same list.
     */
    private List<CaroseProductFrameOption> mFrameOptions;
    private RecyclerView rvFrameOptions;
    /** Held here: Picasso keeps its targets only weakly. */
    private Target photoTarget;

    public static Intent newInstance(Context context, String selectedPhoto,
                                     String croppingProperty,
                                     CaroseProduct mCaroseProduct,
                                     CaroselProductVarient mCaroseProductVariant) {
        Intent intent = new Intent(context, NewImageCroppingWithFramePreviewActivity.class);
        intent.putExtra(EXTRA_IMAGE, selectedPhoto);
        intent.putExtra(EXTRA_CROPPING_PROPERTY, croppingProperty);
        intent.putExtra(EXTRA_CAROSE_PRODUCT, mCaroseProduct);
        intent.putExtra(EXTRA_CAROSE_PRODUCT_VARIENT, mCaroseProductVariant);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop_frame_preview, false);
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        selectedPhoto = getIntent().getStringExtra(EXTRA_IMAGE);
        croppingProperty = getIntent().getStringExtra(EXTRA_CROPPING_PROPERTY);
        mCaroseProduct = getIntent().getParcelableExtra(EXTRA_CAROSE_PRODUCT);
        mCaroseProductVarient = (CaroselProductVarient) getIntent().getSerializableExtra(EXTRA_CAROSE_PRODUCT_VARIENT);

        // For a product without frame options, stops after reading the extras and leaves the views
        // unwired; the pre-cropping screen opens this one only when hasFrameOptions is true.
        if (!mCaroseProduct.hasFrameOptions())
            return;

        mFrameOptions = mCaroseProduct.getWrapperFrameOptions();
        initLayout();
    }

    private void initLayout() {
        ivCropping = (CropImageView) findViewById(R.id.image_view);
        ivCropping.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
        ivCropping.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);

        btnAddToCard = (Button) findViewById(R.id.btn_add_to_cart);
        // The button reads selectedPosition straight from the adapter; the outer class may access
        // the nested class's private field.
        btnAddToCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen frame's image goes with the same four extras to the cropping screen,
                // which hands them on to the cart step.
                startActivity(NewImageCroppingActivity.newInstance(NewImageCroppingWithFramePreviewActivity.this, selectedPhoto, croppingProperty, mCaroseProduct, mCaroseProductVarient)
                        .putExtra(EXTRA_FRAME, mFrameOptions.get(((FrameOptionsAdapter) rvFrameOptions.getAdapter()).selectedPosition).image));
                finish();
            }
        });

        btnAddToCard.setText(WZApplication.photographerInfo.txtAddToCart);

        rvFrameOptions = (RecyclerView) findViewById(R.id.rv_frame_options);
        rvFrameOptions.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvFrameOptions.setLayoutManager(llm);
        // The adapter gets the crop view, so a row tap can change the frame without going back
        // through the activity.
        rvFrameOptions.setAdapter(new FrameOptionsAdapter(this, mFrameOptions, ivCropping));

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
                // A failed load shows a toast and ends this step; no frame choice is passed on.
                Toast.makeText(NewImageCroppingWithFramePreviewActivity.this, "Failed to load image", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // The photo loads asynchronously while the frame is set on the next line, so the frame can
        // be in place before the bitmap arrives.
        Picasso.with(this).load(selectedPhoto).into(photoTarget);

        // Needs at least one option; index 0 matches the default of selectedPosition, so the
        // checked row and the shown frame agree from the start.
        ivCropping.setFrameWrapper(mFrameOptions.get(0).image);

    }

    private static class FrameOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Context and crop view are held weakly, so the adapter alone does not keep them
         * reachable; get() returns null once they are collected.
         */
        private final WeakReference<Context> mContextRef;
        private final List<CaroseProductFrameOption> mOptions;
        private WeakReference<CropImageView> cropImageViewRef;
        /**
         * Index into mOptions of the checked frame; starts at 0 and is read by the activity's
         * button.
         */
        private int selectedPosition;

        FrameOptionsAdapter(Context context, List<CaroseProductFrameOption> options, CropImageView cropImageView) {
            this.mContextRef = new WeakReference<>(context);
            this.mOptions = options;
            this.cropImageViewRef = new WeakReference<>(cropImageView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent only
            // supplies layout params.
            return new ViewHolder(LayoutInflater.from(mContextRef.get()).inflate(R.layout.item_carosel_frame_preview, parent, false));

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bind(mOptions.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mOptions.size();
        }


        private class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView ivFramePreview;
            private final CheckBox checkbox;

            /**
             * onItemClick is a field initializer, which Java runs right after super returns, so it
             * is already set when the listeners below are assigned.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                ivFramePreview = (ImageView) itemView.findViewById(R.id.image_view_frame_preview);
                checkbox = (CheckBox) itemView.findViewById(R.id.check_box_frame_preview);

                // Row, thumbnail and checkbox share one listener, so a tap on any of them selects
                // the same frame.
                itemView.setOnClickListener(onItemClick);
                ivFramePreview.setOnClickListener(onItemClick);
                checkbox.setOnClickListener(onItemClick);

            }

            /**
             * Runs on every bind, including after each notifyDataSetChanged; thumbnails are
             * decoded at 50 by 50 pixels, and the check state comes from selectedPosition, not
             * from the CheckBox.
             */
            public void bind(CaroseProductFrameOption frameOption, int position) {

                // An empty image string skips the load and clears what a recycled holder showed.
                if (!frameOption.image.isEmpty())
                    Picasso.with(mContextRef.get()).load(frameOption.image)
                            .resize(50, 50).into(ivFramePreview);
                else {
                    Picasso.with(mContextRef.get()).cancelRequest(ivFramePreview);
                    ivFramePreview.setImageDrawable(null);
                }

                // A CheckBox toggles itself when tapped; the rebind after the click resets it from
                // selectedPosition, so tapping the already checked box leaves it checked.
                if (selectedPosition == position)
                    checkbox.setChecked(true);
                else
                    checkbox.setChecked(false);
            }

            private View.OnClickListener onItemClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION (-1) during a layout pass; such a tap is
                    // dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Example: with frame 0 selected, a tap on row 2 sets frame 2's image on the
                    // crop view and sets selectedPosition to 2, and the full rebind unchecks row 0
                    // and checks row 2.
                    cropImageViewRef.get().setFrameWrapper(mOptions.get(getAdapterPosition()).image);
                    selectedPosition = getAdapterPosition();
                    // notifyDataSetChanged rebinds every row, which is what clears the previously
                    // checked one.
                    notifyDataSetChanged();
                }
            };
        }
    }
}
