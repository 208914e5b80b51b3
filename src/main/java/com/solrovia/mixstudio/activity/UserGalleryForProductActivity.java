/*
 * Lets a logged-in user pick photos from their own gallery for one product and put that product in
 * the cart. Each onResume flattens the user's image folders into a list of (folder index, file
 * index) pairs, which a two-column grid shows. Ticked photos are kept as positions in that list,
 * in a set shared by the activity and the adapter. The add-to-cart button checks the count against
 * the min/max bounds and may send a single photo through the cropping screen first. addToCart then
 * requests product properties and, from that response, saves a cart entry and opens the cart.
 */
package com.solrovia.mixstudio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.ColorItem;
import com.solrovia.mixstudio.entity.OptionInfo;
import com.solrovia.mixstudio.entity.OptionPriceInfo;
import com.solrovia.mixstudio.network.GetPropertiesTask;
import com.solrovia.mixstudio.network.SaveProductInCartTask;
import com.solrovia.mixstudio.utils.MyLog;
import com.solrovia.mixstudio.utils.Pair;
import com.solrovia.mixstudio.view.TopNavigationBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGalleryForProductActivity extends BaseActivity {
    public static final String EXTRA_PRODUCT_ID = "com.solrovia.mixstudio.activity.UserGalleryForProductActivity.EXTRA_PRODUCT_ID";
    public static final String EXTRA_MIN_VAL = "com.solrovia.mixstudio.activity.UserGalleryForProductActivity.EXTRA_MIN_VAL";
    public static final String EXTRA_MAX_VAL = "com.solrovia.mixstudio.activity.UserGalleryForProductActivity.EXTRA_MAX_VAL";
    public static final String EXTRA_JSON_OPTIONS = "com.solrovia.mixstudio.activity.UserGalleryForProductActivity.EXTRA_JSON_OPTIONS";
    public static final String EXTRA_TOTAL_PRICE = "com.solrovia.mixstudio.activity.UserGalleryForProductActivity.EXTRA_TOTAL_PRICE";
    public static final String EXTRA_NEED_CROPPING = "com.solrovia.mixstudio.activity.UserGalleryForProductActivity.EXTRA_NEED_CROPPING";
    public static final String EXTRA_CROPPING_PROPERTIES = "com.solrovia.mixstudio.activity.UserGalleryForProductActivity.EXTRA_CROPPING_PROPERTIES";

    private static final int REQUEST_CROPPING_IMAGE = 1;

    private long mProductId;
    /**
     * Inclusive bounds on how many photos must be ticked; a max of 0 from the intent is replaced
     * by the gallery size in refreshGallery.
     */
    private int mMinValue;
    private int mMaxValue;
    /**
     * JSON object text from the caller, parsed only when the cart payload is built and omitted
     * from it when null.
     */
    private String mOptions;
    private double mTotalPrice;
    private boolean mNeedCropping;
    private int mCroppingProperties;
    /**
     * Plain-text form of the bounds message, used for every toast; the HTML form below only feeds
     * the description label.
     */
    private String mSelectedDescription;
    private String mSelectedDescriptionHtmlFormat;
    private String mSelectedText;

    /**
     * Adapter positions of ticked photos, i.e. indices into listImages, so they stay meaningful
     * only while the list order matches the user's folders.
     */
    private Set<Integer> checkedPositions = new HashSet<>();

    /**
     * Each pair is (index into userInfo.images, index into that entry's files), giving one grid
     * cell per file.
     */
    private List<Pair<Integer, Integer>> listImages;

    TopNavigationBar topNavigationBar;
    private RecyclerView mProductsRecyclerView;
    private TextView textSelectDescription;
    private TextView textSelectedValue;
    private Button btnSelectAll;
    private Spinner spinnerFolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WZApplication.photographerInfo.isEnglishVersion())
            setContentView(R.layout.activity_gallery_for_product);
        else
            setContentView(R.layout.activity_gallery_for_product_rtl);
        // Without a logged-in user the screen hands off to startOver and returns before any view
        // is looked up, since later steps read userInfo.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        // A fresh launch reads the intent; a recreation reads the bundle written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            mProductId = getIntent().getLongExtra(EXTRA_PRODUCT_ID, -1);
            mMinValue = getIntent().getIntExtra(EXTRA_MIN_VAL, 0);
            mMaxValue = getIntent().getIntExtra(EXTRA_MAX_VAL, 0);
            mOptions = getIntent().getStringExtra(EXTRA_JSON_OPTIONS);
            mTotalPrice = getIntent().getDoubleExtra(EXTRA_TOTAL_PRICE, 0);
        } else {
            mProductId = savedInstanceState.getLong(EXTRA_PRODUCT_ID);
            mMinValue = savedInstanceState.getInt(EXTRA_MIN_VAL);
            mMaxValue = savedInstanceState.getInt(EXTRA_MAX_VAL);
            mOptions = savedInstanceState.getString(EXTRA_JSON_OPTIONS);
            mTotalPrice = savedInstanceState.getDouble(EXTRA_TOTAL_PRICE, 0);
        }

        // The cropping values are not in the saved bundle, so they are always read from the
        // launching intent, which survives recreation.
        mNeedCropping = getIntent().getBooleanExtra(EXTRA_NEED_CROPPING, false);
        mCroppingProperties = getIntent().getIntExtra(EXTRA_CROPPING_PROPERTIES, 0);
        if (mProductId == -1) {
            finish();
        }

        // Format pattern for the counter label: with a label L and 2 ticks it renders as bold "L:"
        // followed by 2.
        mSelectedText  = "<b>" + WZApplication.photographerInfo.txtSelected + ":</b>"+ " %s";

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        textSelectDescription = (TextView) findViewById(R.id.text_select_description);
        textSelectedValue = (TextView) findViewById(R.id.text_selected_value);
        mProductsRecyclerView = (RecyclerView) findViewById(R.id.folder_grid);
        btnSelectAll = (Button) findViewById(R.id.button_select_all);
        btnSelectAll.setText(WZApplication.photographerInfo.txtAll);
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryRecyclerViewAdapter adapter = (GalleryRecyclerViewAdapter) mProductsRecyclerView.getAdapter();
                if (adapter != null) {
                    adapter.selectAll();
                }
            }
        });
        spinnerFolder = (Spinner) findViewById(R.id.spinner_folder);

        Button btnAddCart = (Button) findViewById(R.id.btn_add_cart);
        btnAddCart.setText(WZApplication.photographerInfo.txtAddToCart);

        // Two columns, scrolling vertically.
        mProductsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2,
                GridLayoutManager.VERTICAL, false));

        initLayout();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(EXTRA_PRODUCT_ID, mProductId);
        outState.putInt(EXTRA_MIN_VAL, mMinValue);
        outState.putInt(EXTRA_MAX_VAL, mMaxValue);
        outState.putString(EXTRA_JSON_OPTIONS, mOptions);
        outState.putDouble(EXTRA_TOTAL_PRICE, mTotalPrice);
    }

    /**
     * Rebuilds the flattened list: folders holding 2 and 3 files give
     * (0,0),(0,1),(1,0),(1,1),(1,2), so grid position 3 maps to folder 1, file 1.
     */
    private void refreshGallery() {
        listImages = new ArrayList<>();
        for (int i = 0; i < WZApplication.userInfo.images.size(); i++) {
            for (int j = 0; j < WZApplication.userInfo.images.get(i).files.size(); j++) {
                listImages.add(Pair.create(i, j));
            }
        }

        // A max of 0 means no explicit limit: with 12 photos the limit becomes 12, so every photo
        // may be ticked.
        if (mMaxValue == 0) {
            mMaxValue = listImages.size();
        }

        // Fills the {min} and {max} placeholders, e.g. min 1 and max 4 put 1 and 4 into the text,
        // bolded in the HTML variant.
        mSelectedDescription = WZApplication.photographerInfo.txtselectUpFrom.replace("{min}", ""+mMinValue).replace("{max}", ""+mMaxValue);
        mSelectedDescriptionHtmlFormat = WZApplication.photographerInfo.txtselectUpFrom.replace("{min}", "<b>"+mMinValue+"</b>").replace("{max}", "<b>"+mMaxValue + "</b>");
        textSelectDescription.setText(Html.fromHtml(mSelectedDescriptionHtmlFormat));
        textSelectedValue.setText(Html.fromHtml(String.format(mSelectedText, 0)));

        // A new adapter is made on every call while checkedPositions is kept, so earlier ticks
        // carry over as positions in the rebuilt list.
        mProductsRecyclerView.setAdapter(new GalleryRecyclerViewAdapter(getActivity(), listImages));
    }

    public void initLayout() {
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);

        if(WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
        }
        topNavigationBar.setTitle(WZApplication.photographerInfo.txtShoppingCart);

        // A single placeholder entry; the spinner offers no real folder choice.
        String[] folder = {
                "Select folder..."
        };

        //Init Folder Spinner
        ArrayAdapter<String> spinArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, folder);
        spinnerFolder.setAdapter(spinArrayAdapter);

        onTopLeftClick(null);

    }

    @Override
    public void onTopRightClick(View v) {
        finish();
    }

    public void onResume() {
        super.onResume();

        application.handleScreenTrackingAnalytics("UserGalleryForProductActivity");

        // Rebuilding here rather than in onCreate makes the grid reflect the user's current images
        // each time the screen comes back.
        refreshGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed cropping adds nothing to the cart.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CROPPING_IMAGE) {
                int width = data.getIntExtra("width", 0);
                int height = data.getIntExtra("height", 0);
                int fromX = data.getIntExtra("fromX", 0);
                int fromY = data.getIntExtra("fromY", 0);
                // The cropping screen's price replaces mTotalPrice for this cart entry.
                double finalPrice = data.getDoubleExtra("finalPrice", 0);
                JSONObject croppingData = new JSONObject();
                try {
                    croppingData.put("x", fromX);
                    croppingData.put("y", fromY);
                    croppingData.put("width", width);
                    croppingData.put("height", height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addToCart(croppingData, finalPrice);
            }
        }
    }

    public void onAddToCart(View view) {
        // Example: with min 1 and max 3, ticking 2 photos passes, while 0 or 4 only shows the
        // bounds toast.
        int checkedSize = checkedPositions.size();
        if (checkedSize >= mMinValue && checkedSize <= mMaxValue) {
            // Cropping is offered only for exactly one photo; a multi-photo selection goes
            // straight to the cart with no cropping data.
            if (mNeedCropping && checkedSize == 1) {
                String url = "";
                // The photo URL is resolved through the pair stored at the ticked position.
                if (checkedPositions.iterator().hasNext()) {
                    int position = checkedPositions.iterator().next();
                    Pair<Integer, Integer> imagePath = listImages.get(position);
                    url = WZApplication.userInfo.images.get(imagePath.first).files.get(imagePath.second);
                }
                Intent intent = new Intent(UserGalleryForProductActivity.this, ImageCroppingActivity.class);
                intent.putExtra("image", url);
                intent.putExtra("croppingProperty", mCroppingProperties);
                intent.putExtra("productId", mProductId);
                intent.putExtra("positionProduct", 0);
                intent.putExtra("startPrice", mTotalPrice);
                startActivityForResult(intent, REQUEST_CROPPING_IMAGE);
            } else {
                addToCart(null, mTotalPrice);
            }
        } else {
            Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The cart entry is built and saved inside the properties callback, so the save starts only
     * once that request has answered.
     */
    private void addToCart(final JSONObject croppingData, final double finalPrice) {
        // The count is captured now, but the set itself is read again when the callback runs.
        final int checkedSize = checkedPositions.size();
        GetPropertiesTask getPropertiesTask = new GetPropertiesTask(getActivity(), mProductId, true, new GetPropertiesTask.OnGetPropertieslistener() {
            @Override
            public void onResponse(ArrayList<OptionInfo> optionList,
                                   ArrayList<OptionPriceInfo> optionPriceList, ColorItem sizeAndColor,
                                   double totalPrice) {
                JSONObject extraData = new JSONObject();
                try {
                    extraData.put("uguid", WZApplication.userInfo.GUID);
                    extraData.put("productID", String.format("%d", mProductId));
                    extraData.put("count", 1);
                    extraData.put("totalPrice", finalPrice);
                    extraData.put("variant", "{}");
                    if (mOptions != null)
                        extraData.put("options", new JSONObject(mOptions));
                    // One photo goes in a "picture" string, several in a "pictures" string
                    // instead.
                    if (checkedSize == 1) {
                        if (checkedPositions.iterator().hasNext()) {
                            int position = checkedPositions.iterator().next();
                            Pair<Integer, Integer> imagePath = listImages.get(position);
                            extraData.put("picture", WZApplication.userInfo.images.get(imagePath.first).files.get(imagePath.second));
                        }
                    } else {
                        JSONArray pictures = new JSONArray();
                        for (int position: checkedPositions) {
                            Pair<Integer, Integer> imagePath = listImages.get(position);
                            String url =WZApplication.userInfo.images.get(imagePath.first).files.get(imagePath.second);
                            pictures.put(url);
                        }
                        // The JSON array text is wrapped in braces, so ["a","b"] is sent as
                        // {["a","b"]}.
                        extraData.put("pictures", "{" + pictures.toString() + "}");
                    }
                    if (croppingData != null)
                        extraData.put("croppingData", croppingData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SaveProductInCartTask saveProductInCartTask = new SaveProductInCartTask(getActivity(), extraData, true, new SaveProductInCartTask.OnSaveProductInCartListner() {
                    @Override
                    public void OnSaveProductInCart(boolean isSuccessful) {
                        // A failed save keeps the screen and the selection.
                        if (!isSuccessful) return;
                        //Handle Analytics Event Tracking (Add Product To Cart)
                        application.handleEventTrackingAnalytics("UserProduct", "Add Product To Cart", String.format("ProductID: %s Price:%.2f", mProductId + "", finalPrice));

                        // Finishing first takes this screen off the back stack, so going back from
                        // the cart does not return here.
                        finish();
                        Intent intent = new Intent(getActivity(), UserCartActivity.class);
                        startActivity(intent);
                    }
                });
                saveProductInCartTask.execute();
            }
        });
        getPropertiesTask.execute();
    }

    /**
     * Shares the activity's checkedPositions and limits, and receives the same list instance that
     * the activity stores.
     */
    private class GalleryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context mContext;

        private final List<Pair<Integer, Integer>> listImages;

        public GalleryRecyclerViewAdapter(Context mContext, List<Pair<Integer, Integer>> listImages) {
            this.mContext = mContext;
            this.listImages = listImages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            final View view = inflater.inflate(R.layout.item_product_gallery, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bind(listImages.get(position));
        }

        @Override
        public int getItemCount() {
            return listImages == null ? 0 : listImages.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Toggles all: when every photo is already ticked it clears them, otherwise it ticks all;
         * it refuses with the toast when the gallery holds more photos than the max.
         */
        public void selectAll() {
            if (listImages.size() > mMaxValue) {
                Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
                return;
            }

            // Example: with 5 photos and a max of 5, the first press ticks all 5 and a second
            // press clears them.
            if (checkedPositions.size() == listImages.size()) {
                checkedPositions.clear();
            } else {
                for (int i = 0, size = listImages.size(); i < size; i++)
                    checkedPositions.add(i);
            }
            // A full rebind lets bind push the new state into each visible checkbox.
            notifyDataSetChanged();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView ivImage;
            private final CheckBox checked;
            private final View layoutContainer;

            public ViewHolder(View view) {
                super(view);
                ivImage = (ImageView) view.findViewById(R.id.image_view);
                checked = (CheckBox) view.findViewById(R.id.checkbox);
                layoutContainer = (View) view.findViewById(R.id.layout_container);

                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the image toggles the checkbox, but a new tick is blocked once
                        // the count already equals the max.
                        if (!checked.isChecked() && checkedPositions.size() >= mMaxValue) {
                            Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        checked.setChecked(!checked.isChecked());

                    }
                });

                checked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A checkbox tap has already toggled it and run the change listener, so
                        // the set holds the new position; more than max means this tick went over
                        // and is undone. Example: max 3, a fourth tick gives 4, so it is
                        // unchecked.
                        if (checked.isChecked() && checkedPositions.size() > mMaxValue) {
                            Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
                            checked.setChecked(false);
                        }
                    }
                });

                checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Every change, from a tap or from bind, updates the shared set, the green
                        // border and the counter label together.
                        if (isChecked) {
                            checkedPositions.add(getAdapterPosition());
                            layoutContainer.setBackgroundResource(R.drawable.green_border_rectangle_selected_images);
                        } else {
                            checkedPositions.remove(getAdapterPosition());
                            layoutContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        }

                        textSelectedValue.setText(Html.fromHtml(String.format(mSelectedText, checkedPositions.size())));
                    }
                });
            }

            /**
             * Loads the photo into the cell and mirrors the shared set onto the checkbox, which
             * also resyncs the border through the change listener.
             */
            public void bind(Pair<Integer, Integer> pair) {
                String url = WZApplication.userInfo.images.get(pair.first).files.get(pair.second);
                int indexDot = url.lastIndexOf(".");
                String normalUrl = url.substring(0, indexDot) + url.substring(indexDot);
                MyLog.d("Image = %s", normalUrl);
                // Tags the cell with its (folder, file) pair.
                itemView.setTag(pair);
                Picasso.with(mContext)
                        .load(normalUrl)
                        .placeholder(android.R.color.transparent)
                        .into(ivImage);

                // Checkbox state is taken from the set by position, because recycled holders keep
                // the previous cell's tick.
                if (checkedPositions.contains(getAdapterPosition())) {
                    checked.setChecked(true);
                } else {
                    checked.setChecked(false);
                }
            }
        }
    }
}
