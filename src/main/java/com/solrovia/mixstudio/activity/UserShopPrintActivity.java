/*
 * Shows a shop screen where a signed-in user browses printable products by category, sets each
 * product's options and adds it to the cart together with the photo passed in by intent. onCreate
 * checks the login, then initLayout attaches ShopPrintListAdapter and initTopScrolling loads the
 * category strip. Category loading ends by calling refreshProductList, which fetches that
 * category's products into productList, runs filterProducts and redraws the list. Each row keeps
 * the user's option choices as a JSONObject in its properties layout tag, and loadOptions prices
 * them through getCombinePrice into combinePriceArrays, which the add-to-cart click reads back.
 * That click saves straight to the cart, goes through ImageCroppingActivity and onActivityResult,
 * or, when a group or category id came in, hands off to UserGalleryForProductActivity.
 */
package com.solrovia.mixstudio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;
import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.adapter.CategoryAdapter;
import com.solrovia.mixstudio.adapter.ColorAdapter;
import com.solrovia.mixstudio.adapter.OptionAdapter;
import com.solrovia.mixstudio.entity.CategoryInfo;
import com.solrovia.mixstudio.entity.ColorItem;
import com.solrovia.mixstudio.entity.OptionInfo;
import com.solrovia.mixstudio.entity.OptionPriceInfo;
import com.solrovia.mixstudio.entity.OptionValueInfo;
import com.solrovia.mixstudio.entity.Product;
import com.solrovia.mixstudio.network.GetProductCategoriesByGroupTask;
import com.solrovia.mixstudio.network.GetProductCategoriesQuickAlbumTask;
import com.solrovia.mixstudio.network.GetProductCategroiesTask;
import com.solrovia.mixstudio.network.GetProductsTask;
import com.solrovia.mixstudio.network.GetProductsWithFilterForQuickAlbumTask;
import com.solrovia.mixstudio.network.GetPropertiesTask;
import com.solrovia.mixstudio.network.SaveProductAndPicInCartTask;
import com.solrovia.mixstudio.network.SaveProductInCartTask;
import com.solrovia.mixstudio.utils.Pair;
import com.solrovia.mixstudio.utils.PicassoLoader;
import com.solrovia.mixstudio.utils.ResolutionSet;
import com.solrovia.mixstudio.view.AspectImageView;
import com.solrovia.mixstudio.view.GoogleProgressBar;
import com.solrovia.mixstudio.view.TopNavigationBar;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserShopPrintActivity extends BaseActivity implements View.OnClickListener {
    ShopPrintListAdapter shopPrintListAdapter;
    /**
     * Request code matched in onActivityResult; the add-to-cart click starts ImageCroppingActivity
     * with it when a product needs cropping.
     */
    private static final int REQUEST_CROPPING_IMAGE = 1;
    /**
     * Set from EXTRA_QUICK_ALBUM in onCreate. It selects the quick album tasks for loading
     * categories and products, and the task that saves the picture along with the product.
     */
    private boolean isQuickAlbumMode = false;
    public static final String EXTRA_QUICK_ALBUM = "solrovia.intent.extra.QUICK_ALBUM";
    public static final String EXTRA_GROUP_ID = "com.solrovia.mixstudio.activity.UserShopPrintActivity.EXTRA_GROUP_ID";
    public static final String EXTRA_MOVE_TO_CATEGORY_ID = "com.solrovia.mixstudio.activity.UserShopPrintActivity.EXTRA_MOVE_TO_CATEGORY_ID";

    /**
     * Zero means no group, and categories then come from the all-categories task; mGroupId stays 0
     * unless EXTRA_GROUP_ID is present. A non-zero value in either id turns off filterProducts and
     * sends add-to-cart to the product gallery screen instead of saving here.
     */
    private long mGroupId;
    private long mCategoryId;

    /**
     * Last price shown per product, keyed by product id cast to int. getView writes the base
     * price, each option selection overwrites it with getCombinePrice's result, and the
     * add-to-cart click and the cropping request read it back.
     */
    private SparseArray<Double> combinePriceArrays = new SparseArray<>();
    /**
     * Options JSON of the row whose add-to-cart was tapped last. onActivityResult sends it with
     * the cropped picture, because the cropping result carries no options.
     */
    private JSONObject mCurrentOptionRequestFromProduct;

    /**
     * Sets only the quick album flag, so the group, category, image and picture name extras read
     * in onCreate keep their defaults.
     */
    public static Intent newIntent(Context context, boolean isQuickAlbum) {
        Intent intent = new Intent(context, UserShopPrintActivity.class);
        intent.putExtra(EXTRA_QUICK_ALBUM, isQuickAlbum);
        return intent;
    }

    /**
     * Prices a product for the option values in optionsJson. The base is the price of the first
     * OptionPriceInfo whose combined values all appear among the selected values, or product.price
     * when none matches. Every option value whose title is selected then adds its fixedPrice if
     * that is positive. Example: product.price 10, one price entry for Large plus Glossy at 15,
     * selection size=Large and finish=Glossy, with Large carrying fixedPrice 2: the base is 15,
     * plus 2, giving 17.
     */
    private double getCombinePrice(ArrayList<OptionInfo> optionInfos, List<OptionPriceInfo> optionPriceInfos, Product product, JSONObject optionsJson) {
        double combinePrice;
        double startPrice = product.price;

        List<String> valuesSelected = new ArrayList<>();
        // Only the values are kept, not which option they belong to, so all later matching is by
        // value title alone.
        JSONArray optionNames = optionsJson.names();
        int numberOfSelected = optionNames.length();
        //for each selected option determine the string and store it
        for(int optionIndex = 0; optionIndex < numberOfSelected; ++optionIndex) {
            try {
                String singleOption = optionNames.getString(optionIndex);
                String stringValue = optionsJson.optString(singleOption);
                valuesSelected.add(stringValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Pairs each price entry with the value strings in its combinedInfos, taken from the
        // second element of each pair, in list order.
        List<Pair<OptionPriceInfo, List<String>>> mapPrices = new ArrayList<>();
        for (OptionPriceInfo option : optionPriceInfos) {
            List<String> valuesAssociatedToPrice = new ArrayList<>();
            for (Pair pair : option.combinedInfos) {
                valuesAssociatedToPrice.add((String)pair.second);
            }
            Pair<OptionPriceInfo, List<String>> pair = new Pair<>(option, valuesAssociatedToPrice);
            mapPrices.add(pair);
        }

        OptionPriceInfo minPriceOption = null;
        //for each option, determine the combineInfos and determine if the user option selected are contained inside
        for(Pair<OptionPriceInfo, List<String>> pair : mapPrices) {
            // containsAll on an empty list is true, so a price entry with no combined values
            // matches any selection. Entries are tried in list order, and the first match wins;
            // later entries are not looked at.
            boolean areValuesContained = valuesSelected.containsAll(pair.second);
            if(areValuesContained) {
                minPriceOption = pair.first;
                break;
            }
        }

        if(minPriceOption != null) {
            combinePrice = minPriceOption.price;
        } else {
            combinePrice = startPrice;
        }

        //sum the values listed inside the selecteds
        for(OptionInfo optionInfo : optionInfos) {
            for(OptionValueInfo valueInfo : optionInfo.values) {
                String stringValue = valueInfo.title;
                boolean isSelected = valuesSelected.contains(stringValue);
                if(isSelected) {
                    double priceDelta = valueInfo.fixedPrice;
                    if(priceDelta > 0) {
                        combinePrice += priceDelta;
                    }
                }
            }
        }
        return combinePrice;
    }

    RecyclerView listCategories;
    CategoryAdapter mCategoryAdapter;
    TopNavigationBar topNavigationBar;
    ListView lvProducts;
    RelativeLayout btnBottomLayout;
    ArrayList<CategoryInfo> categoryList = new ArrayList<CategoryInfo>();
    ArrayList<Product> productList = new ArrayList<Product>();

    String title = "";

    AspectImageView ivSelected;
    TextView tvPictureName;
    String selectedPhoto;
    String mPictureName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_print);
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Without a logged-in user the task is cleared and the splash screen opens. The early
        // return keeps the layout code, which reads WZApplication.userInfo, from running.
        if (WZApplication.userInfo == null || WZApplication.userInfo.isLogined() == false) {
            Intent intent = new Intent(UserShopPrintActivity.this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);

        isQuickAlbumMode = getIntent().getBooleanExtra(EXTRA_QUICK_ALBUM, false);
        // The hasExtra guard leaves mGroupId at 0, meaning no group, when the caller passed none.
        if(getIntent().hasExtra(EXTRA_GROUP_ID)) {
            mGroupId = getIntent().getLongExtra(EXTRA_GROUP_ID, 0L);
        }
        // Zero, the default, means no target category.
        mCategoryId = getIntent().getLongExtra(EXTRA_MOVE_TO_CATEGORY_ID, 0L);
        // A null image leaves the preview empty and makes initLayout hide the bottom bar.
        selectedPhoto = getIntent().getStringExtra("image");
        mPictureName = getIntent().getStringExtra("pictureName");
        // The picture name arrives URL-encoded and is decoded as UTF-8; if decoding fails, the
        // encoded text is kept. Example: "my%20photo" becomes "my photo".
        if(!TextUtils.isEmpty(mPictureName)) {
            try {
                mPictureName = URLDecoder.decode(mPictureName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // initLayout must run first, because initTopScrolling's callbacks call refreshProductList,
        // which needs topNavigationBar and shopPrintListAdapter to be set.
        initLayout();
        initTopScrolling();
    }

    public void initLayout(){
        topNavigationBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);

        // The English layout puts the back arrow on the left and the drawer button on the right,
        // and any other language mirrors them. Both icons take the photographer's title colour.
        if(WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
        }

        lvProducts = (ListView)findViewById(R.id.lv_products);
        btnBottomLayout = (RelativeLayout) findViewById(R.id.lv_bottom_share);
        // Scales the divider by ResolutionSet.fPro and rounds to the nearest pixel through the
        // +0.5 before the int cast. Example: 3 px at fPro 1.5 gives 4.5 + 0.5 = 5.
        lvProducts.setDividerHeight((int) (getResources().getDimensionPixelSize(R.dimen.user_shop_print_divider_height) * ResolutionSet.fPro + 0.5));

        shopPrintListAdapter = new ShopPrintListAdapter(this);
        lvProducts.setAdapter(shopPrintListAdapter);

        ivSelected = (AspectImageView) findViewById(R.id.iv_selected_image);
        tvPictureName = (TextView) findViewById(R.id.tv_picture_name);
        // With a photo from the intent, the preview and its decoded name are shown. Otherwise the
        // bottom bar is shrunk to 60 px and made invisible, which still keeps its space in the
        // layout.
        if (selectedPhoto != null) {
            PicassoLoader.loadImage(this, ivSelected, selectedPhoto);
            tvPictureName.setText(mPictureName);
        }
        else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnBottomLayout.getLayoutParams();
            params.height = 60;
            btnBottomLayout.setLayoutParams(params);

            btnBottomLayout.setVisibility(View.INVISIBLE);
        }

        onTopLeftClick(null);
    }

    public void refreshProductList(int clickedPosition){
        // clickedPosition must index categoryList, because get throws on an out-of-range value
        // before the null check is reached. The title bar shows the category name before the
        // products arrive.
        final CategoryInfo categoryInfo = categoryList.get(clickedPosition);
        if (categoryInfo == null) {
            return;
        }
        title = categoryInfo.name;
        topNavigationBar.setTitle(title);

        // Both branches replace productList in the response callback, then filter it and redraw
        // the list. Until then the list keeps showing the previous category's products.
        if(isQuickAlbumMode) {
            new GetProductsWithFilterForQuickAlbumTask(this, true,
                    WZApplication.userInfo.numberOfImagesQuickAlbum, categoryInfo.id,
                    new GetProductsWithFilterForQuickAlbumTask.OnGetProductsListener(){

                @Override
                public void onResponse(ArrayList<Product> parsedProductList) {
                    productList.clear();
                    for(int productIndex = 0; productIndex < parsedProductList.size(); productIndex++) {
                        productList.add(parsedProductList.get(productIndex));
                    }
                    filterProducts();
                    shopPrintListAdapter.notifyDataSetChanged();
                }
            }).execute();
        } else {
            // A group or a target category makes the products request use the group variant.
            boolean isFromGroup = false;
            if (mGroupId != 0 || mCategoryId != 0) {
                isFromGroup = true;
            }

            // The non-quick task takes the category id and the group flag. Its response is handled
            // the same way as the quick album one.
            new GetProductsTask(this, categoryInfo.id, true, isFromGroup, new GetProductsTask.OnGetProductsListner(){

                @Override
                public void onResponse(ArrayList<Product> parsedProductList) {
                    productList.clear();
                    for(int productIndex = 0; productIndex < parsedProductList.size(); productIndex++) {
                        productList.add(parsedProductList.get(productIndex));
                    }
                    filterProducts();
                    shopPrintListAdapter.notifyDataSetChanged();
                }
            }).execute();
        }
    }

    private void filterProducts() {
        // Runs only when no group or category id was given. It drops products whose cropping shape
        // and the preview image's shape differ in orientation, so only products matching the
        // selected photo's layout are listed.
        if (mGroupId == 0 && mCategoryId == 0) {
            for(Iterator<Product> it = productList.iterator(); it.hasNext();) {
                Product product = it.next();

                // Products without properties are kept without any check.
                if (product.haveProperty != 1) continue;
                // Checks only products with no options, or with one option alongside a cropping
                // field. This is the same case in which getView shows add-to-cart at once instead
                // of the more button.
                if (product.numberOfOptions() == 0 || (product.numberOfOptions() == 1 && !"".equals(product.croppingFieldProperty))) {
                    String[] size = null;
                    String croppingProperties = product.firstCroppingProperties();
                    // Lowercase x is tried before uppercase X. A cropping string with neither
                    // leaves size null, and the product stays.
                    if (croppingProperties.contains("x")) {
                        size = croppingProperties.split("x");
                    } else if (croppingProperties.contains("X")) {
                        size = croppingProperties.split("X");
                    }

                    if (size != null) {
                        try {
                            boolean isWidthlessHeight = false;
                            // A missing height or a non-numeric side throws and is caught below,
                            // which keeps the product. Example: "10x" splits to one element, so
                            // size[1] throws.
                            if (Double.parseDouble(size[0]) < Double.parseDouble(size[1])) isWidthlessHeight = true;

                            boolean isViewWidthlessHeight = false;
                            if (ivSelected.getWidth() < ivSelected.getHeight()) isViewWidthlessHeight = true;

                            // Removes the product on an orientation mismatch; equal sides count as
                            // landscape on both sides. Example: cropping 10x15 is portrait and a
                            // 300x200 preview is landscape, so the product is removed. The preview
                            // size used is its laid-out size at the moment the response arrives.
                            if (isWidthlessHeight && !isViewWidthlessHeight || !isWidthlessHeight && isViewWidthlessHeight) {
                                it.remove();
                                shopPrintListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /*-----------define category-- listview-----------------*/

    public void initTopScrolling(){
        // Sets up the horizontal category strip, then loads categories in one of three modes:
        // quick album, all categories, or one group's categories. Each callback copies the
        // response into categoryList, which CategoryAdapter holds, and opens a category only when
        // the list is not empty.
        listCategories = (RecyclerView)findViewById(R.id.folder_grid);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listCategories.setHasFixedSize(true);
        listCategories.setLayoutManager(layoutManager);
        listCategories.setBackgroundColor(WZApplication.photographerInfo.scrollGalleryBackground);

        mCategoryAdapter = new CategoryAdapter(this, categoryList);
        listCategories.setAdapter(mCategoryAdapter);

        listCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickedPosition = listCategories.getChildLayoutPosition(v);

                refreshProductList(clickedPosition);
                shopPrintListAdapter.notifyDataSetChanged();
            }
        });

        if(isQuickAlbumMode) {
            new GetProductCategoriesQuickAlbumTask(this, true, WZApplication.userInfo.numberOfImagesQuickAlbum, new GetProductCategoriesQuickAlbumTask.OnGetProductCategoriesListener(){

                @Override
                public void onResponse(ArrayList<CategoryInfo> parsedCategoryList) {
                    categoryList.clear();

                    for(int categoryIndex = 0; categoryIndex < parsedCategoryList.size(); categoryIndex++) {
                        categoryList.add(parsedCategoryList.get(categoryIndex));
                    }
                    mCategoryAdapter.notifyDataSetChanged();
                    // The first category is opened automatically; the adapter's selected index is
                    // not set in this branch.
                    if(parsedCategoryList.size() > 0) {
                        refreshProductList(0);
                    }
                }
            }).execute();
        } else {
            if (mGroupId == 0) {
                new GetProductCategroiesTask(this, true, true, new GetProductCategroiesTask.OnGetProductCategoriesListener(){

                    @Override
                    public void onResponse(ArrayList<CategoryInfo> parsedCategoryList) {
                        categoryList.clear();

                        for(int categoryIndex = 0; categoryIndex < parsedCategoryList.size(); categoryIndex++) {
                            categoryList.add(parsedCategoryList.get(categoryIndex));
                        }
                        mCategoryAdapter.notifyDataSetChanged();
                        if(parsedCategoryList.size() > 0) {
                            refreshProductList(0);
                        }
                    }
                }).execute();
            } else {
                // Group mode loads only that group's categories and can open a requested category
                // rather than the first one.
                new GetProductCategoriesByGroupTask(this, true, mGroupId, new GetProductCategoriesByGroupTask.OnGetProductCategoriesListener() {

                    @Override
                    public void onResponse(ArrayList<CategoryInfo> parsedCategoryList) {
                        categoryList.clear();

                        // falls back to the first category when the requested one is not in the list
                        int selectedIndex = 0;
                        // Finds the position of the requested category in the response. Example:
                        // mCategoryId 42 with ids [7, 42, 9] gives index 1.
                        if (mCategoryId != 0l) {
                            int categoryIndex = 0;
                            for(CategoryInfo categoryInfo : parsedCategoryList) {
                                if (mCategoryId == categoryInfo.id) {
                                    selectedIndex = categoryIndex;
                                    break;
                                }
                                categoryIndex ++;
                            }
                        }

                        // Copying in order keeps selectedIndex valid for categoryList as well.
                        for(int categoryIndex = 0; categoryIndex < parsedCategoryList.size(); categoryIndex++) {
                            categoryList.add(parsedCategoryList.get(categoryIndex));
                        }
                        mCategoryAdapter.notifyDataSetChanged();
                        // The highlighted category and the opened category use the same index, so
                        // the strip and the title agree.
                        if(parsedCategoryList.size() > 0) {
                            ((CategoryAdapter)listCategories.getAdapter()).setSelectIndex(selectedIndex);
                            refreshProductList(selectedIndex);
                        }
                    }
                }).execute();
            }
        }
    }

    @Override
    public void onTopRightClick(View v){
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lv_bottom_share:
                break;
            case R.id.tv_folder_button:
                // The folder button's tag is the category position stored as a String, so a
                // non-numeric tag throws NumberFormatException. The product list loads first, then
                // the strip highlight moves to that position.
                int clickedPosition = Integer.parseInt((String)v.getTag());
                refreshProductList(clickedPosition);

                mCategoryAdapter.setSelectIndex(clickedPosition);
                mCategoryAdapter.notifyDataSetChanged();
                shopPrintListAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CROPPING_IMAGE:
                if (resultCode == RESULT_OK) {
                    // Missing extras default to 0, so a result without a crop box sends a
                    // zero-sized area at the origin.
                    int width = data.getIntExtra("width", 0);
                    int height = data.getIntExtra("height", 0);
                    int fromX = data.getIntExtra("fromX", 0);
                    int fromY = data.getIntExtra("fromY", 0);
                    int positionProduct = data.getIntExtra("positionProduct", 0);
                    double startPrice = data.getDoubleExtra("finalPrice", 0d);

                    // positionProduct is the row position sent with the cropping request, so
                    // productList must still hold the same items in the same order.
                    Product selectedProduct = productList.get(positionProduct);

                    String url = selectedPhoto;
                    // As on the add-to-cart click, a positive discount price replaces the price
                    // returned by cropping.
                    double totalPrice = selectedProduct.discountPrice > 0 ? selectedProduct.discountPrice : startPrice;

                    // The crop box goes to the cart as croppingData with keys x, y, width and
                    // height, in the units the cropping screen returned.
                    JSONObject croppingArea = new JSONObject();
                    try {
                        croppingArea.put("x", fromX);
                        croppingArea.put("y", fromY);
                        croppingArea.put("width", width);
                        croppingArea.put("height", height);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The options sent are those saved in mCurrentOptionRequestFromProduct when
                    // the add-to-cart button was tapped.
                    saveProductInCart(selectedProduct.id, 1, totalPrice, url, croppingArea, mCurrentOptionRequestFromProduct);
                }
                break;

            default:
                break;
        }
    }

    /*----------define adapter and class for listview- ---------*/

    class ShopPrintListAdapter extends BaseAdapter{

        /**
         * Rows are built from productList. Each has a looping image pager, the name, the price, a
         * discount mark and an add-to-cart button. Products with properties also get option
         * spinners, which are loaded on request.
         */
        Context mContext;
        private LayoutInflater inflater = null;

        public ShopPrintListAdapter(Context context) {
            super();
            this.mContext = context;
            this.inflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if(productList != null) {
                return productList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return productList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the row positions, not product ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call without reusing convertView. Rebuilding a row
            // therefore recreates its pager and spinners and clears any options loaded into it
            // earlier.
            View itemview;
            if(WZApplication.photographerInfo.isEnglishVersion()) {
                itemview = this.inflater.inflate(R.layout.item_shop_print_image, null);
            } else {
                itemview = this.inflater.inflate(R.layout.item_shop_print_image_rtl, null);
            }

            ResolutionSet._instance.iterateChild(itemview);

            final Product product = productList.get(position);

            final TextView ivSelect = (TextView) itemview.findViewById(R.id.iv_select);
            final ImageView ivMore = (ImageView)itemview.findViewById(R.id.iv_more);
            final ViewPager pager = (ViewPager)itemview.findViewById(R.id.pager);
            // The pager gets weak references to the add-to-cart and more buttons, so tapping an
            // image can forward to whichever of them is visible.
            pager.setAdapter(new ProductImagePagerAdapter(this.mContext, product, new WeakReference<>(ivSelect), new WeakReference<>(ivMore)));
            // Starting at the middle lets the looped gallery scroll both ways, and the middle
            // always maps to the first image. Example: 3 images give 60 pages, the pager starts at
            // 30, and 30 % 3 = 0.
            pager.setCurrentItem(pager.getAdapter().getCount() / 2, false);

            TextView tvName = (TextView)itemview.findViewById(R.id.tv_name);
            tvName.setText(product.name);

            final TextView tvPrice = (TextView) itemview.findViewById(R.id.tv_price);
            // A non-zero base price is stored for the product, replacing any option-derived price
            // stored before, and shown with the user's currency text, as in "$12.50". A zero price
            // hides the label and stores nothing.
            if (product.price != 0) {
                combinePriceArrays.append((int) product.id, product.price);
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser,
                        combinePriceArrays.get((int) product.id)));
            }
            else {
                tvPrice.setVisibility(View.GONE);
            }

            final LinearLayout lvProperties = (LinearLayout) itemview.findViewById(R.id.lv_properties);

            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product != null) {
                        String url = selectedPhoto;
                        // A discount price takes precedence over the option-derived price. A
                        // product with price 0 has no stored price and falls back to its own.
                        double price = product.discountPrice > 0 ? product.discountPrice : combinePriceArrays.get((int) product.id, product.price);

                        // The options JSON built by loadOptions lives in the properties layout's
                        // tag. It is null when no option spinner or hidden option has written to
                        // it yet.
                        JSONObject optionsJson = (JSONObject)lvProperties.getTag();

                        // remember the selected options for the cropping result
                        mCurrentOptionRequestFromProduct = optionsJson;

                        // With a group or category id, the gallery screen for this product takes
                        // over. It receives the price, the option JSON, the cropping settings and
                        // the min and max selected image counts, and nothing is saved here.
                        if (mGroupId != 0l || mCategoryId != 0l) {
                            final Product productAtPosition = productList.get(position);
                            Intent intent = new Intent(mContext, UserGalleryForProductActivity.class);
                            intent.putExtra("com.solrovia.mixstudio.activity.UserGalleryForProductActivity.EXTRA_PRODUCT_ID", product.id);
                            intent.putExtra("com.solrovia.mixstudio.activity.UserGalleryForProductActivity.EXTRA_NEED_CROPPING", !"".equals(productAtPosition.croppingFieldProperty));
                            intent.putExtra("com.solrovia.mixstudio.activity.UserGalleryForProductActivity.EXTRA_CROPPING_PROPERTIES", productAtPosition.croppingProperty);
                            intent.putExtra("com.solrovia.mixstudio.activity.UserGalleryForProductActivity.EXTRA_MIN_VAL", productAtPosition.getMinSelectedImage());
                            intent.putExtra("com.solrovia.mixstudio.activity.UserGalleryForProductActivity.EXTRA_MAX_VAL", productAtPosition.getMaxSelectedImage());
                            intent.putExtra("com.solrovia.mixstudio.activity.UserGalleryForProductActivity.EXTRA_TOTAL_PRICE", price);
                            if (mCurrentOptionRequestFromProduct != null) {
                                intent.putExtra("com.solrovia.mixstudio.activity.UserGalleryForProductActivity.EXTRA_JSON_OPTIONS", mCurrentOptionRequestFromProduct.toString());
                            }
                            startActivity(intent);
                        } else {
                            // An empty cropping field saves the product with the intent's photo at
                            // once. Otherwise the photo is cropped first and then saved in
                            // onActivityResult.
                            if ("".equals(product.croppingFieldProperty)) {
                                saveProductInCart(product.id, 1, price, url, optionsJson);
                            } else {
                                // Cropping needs the product's gallery. Without one, a toast is
                                // shown and nothing is saved.
                                if (product.imageGallery == null || product.imageGallery.isEmpty()) {
                                    Toast.makeText(mContext, "Image Gallery Not Found", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The row position goes along with the request so that
                                    // onActivityResult can find the product again in productList.
                                    Intent intent = new Intent(mContext, ImageCroppingActivity.class);
                                    intent.putExtra("image", url);
                                    intent.putExtra("croppingProperty", product.croppingProperty);
                                    intent.putExtra("productId", product.id);
                                    intent.putExtra("positionProduct", position);
                                    intent.putExtra("startPrice", combinePriceArrays.get((int) product.id));
                                    startActivityForResult(intent, REQUEST_CROPPING_IMAGE);
                                }
                            }
                        }
                    }
                }
            });
            ivSelect.setText(WZApplication.photographerInfo.txtAddToCart);

            LinearLayout discountLayout = (LinearLayout)itemview.findViewById(R.id.lv_discount_mark);
            // The discount mark shows only for non-empty discount text.
            if(product.discountText == null || product.discountText.length() == 0) {
                discountLayout.setVisibility(View.GONE);

            } else {
                discountLayout.setVisibility(View.VISIBLE);
            }
            TextView tvDiscountPrice = (TextView)itemview.findViewById(R.id.tv_discount_price);
            tvDiscountPrice.setText(product.discountText);

            Button btnPrev = (Button)itemview.findViewById(R.id.btn_prev);
            btnPrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }
            });
            Button btnNext = (Button)itemview.findViewById(R.id.btn_next);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            });

            // The arrows show only for galleries with more than one image. A null gallery leaves
            // them as the layout sets them.
            if (product.imageGallery != null) {
                if (product.imageGallery.size() <= 1) {
                    btnNext.setVisibility(View.GONE);
                    btnPrev.setVisibility(View.GONE);
                } else {
                    btnNext.setVisibility(View.VISIBLE);
                    btnPrev.setVisibility(View.VISIBLE);
                }
            }


            if(product.haveProperty == 1) {
                // Options beyond a lone cropping choice must be loaded first, so the more button
                // replaces add-to-cart until the user opens them. This is the complement of the
                // filterProducts check. Example: two options, or one option with an empty cropping
                // field, show the more button.
                if (product.numberOfOptions() != 0 && (product.numberOfOptions() != 1 || "".equals(product.croppingFieldProperty))) {
                    lvProperties.setVisibility(View.GONE);
                    ivSelect.setVisibility(View.GONE);
                    ivMore.setVisibility(View.VISIBLE);
                } else {
                    lvProperties.setVisibility(View.VISIBLE);
                    ivMore.setVisibility(View.GONE);
                    ivSelect.setVisibility(View.VISIBLE);
                }
            } else {
                lvProperties.setVisibility(View.GONE);
                ivSelect.setVisibility(View.VISIBLE);
                ivMore.setVisibility(View.GONE);
            }

            final LinearLayout lvGradient = (LinearLayout) itemview.findViewById(R.id.lv_gradient);

            // Tapping more fetches the product's options. Only when the product has options or
            // colours does the row switch to showing the spinners and the add-to-cart button, and
            // hide the gradient.
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new GetPropertiesTask(mContext, product.id, true, new GetPropertiesTask.OnGetPropertieslistener() {

                        @Override
                        public void onResponse(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> optionPriceInfos, ColorItem colorItem, double price) {
                            if(options.size() > 0 || colorItem.values.size() > 0) {
                                product.isShowProperties = true;
                                lvProperties.setVisibility(View.VISIBLE);
                                ivMore.setVisibility(View.GONE);
                                ivSelect.setVisibility(View.VISIBLE);
                                loadOptions(lvProperties, tvPrice, options, optionPriceInfos, colorItem, product);
                                lvGradient.setVisibility(View.GONE);
                                // The price shown is the one the properties request returned.
                                // combinePriceArrays keeps its earlier value until a spinner
                                // selection writes a combined price.
                                tvPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, price));
                            }
                        }
                    }).execute();
                }
            });

            LinearLayout tvHead = (LinearLayout) itemview.findViewById(R.id.tv_head);
            // The header does the same as the more button, but only for products with properties.
            if(product.haveProperty == 1) {
                tvHead.setClickable(true);
                tvHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new GetPropertiesTask(mContext, product.id, true, new GetPropertiesTask.OnGetPropertieslistener() {
                            @Override
                            public void onResponse(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> optionPriceInfos, ColorItem colorItem, double price) {
                                if (options.size() > 0 || colorItem.values.size() > 0) {
                                    product.isShowProperties = true;
                                    lvProperties.setVisibility(View.VISIBLE);
                                    ivMore.setVisibility(View.GONE);
                                    ivSelect.setVisibility(View.VISIBLE);
                                    loadOptions(lvProperties, tvPrice, options, optionPriceInfos, colorItem, product);
                                    lvGradient.setVisibility(View.GONE);
                                    tvPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, price));
                                }
                            }
                        }).execute();
                    }
                });
            }
            else {
                tvHead.setClickable(false);
            }

            return itemview;
        }

        /**
         * Fills the properties layout from the fetched options. Each option whose type is not
         * "hidden" adds a title TextView followed by its Spinner, so the k-th such option owns
         * children 2k and 2k+1; the visibility code in the selection listener depends on this
         * pairing. A "color" title and spinner follow when the colour list is not empty. The row's
         * selected values live as a JSONObject in the layout's tag.
         */
        public void loadOptions(final LinearLayout linearLayout, final TextView tvPrice, final ArrayList<OptionInfo> options, final ArrayList<OptionPriceInfo> optionPriceInfos, final ColorItem colorItem, final Product mProduct){

            // Clearing first keeps the child pairing intact when options are loaded again; the tag
            // JSON is not cleared.
            linearLayout.removeAllViews();
            for(final OptionInfo oneOption : options) {
                // Type "hidden" options get no view, only an empty value under their name, so they
                // stay in the JSON sent with the cart request.
                if ("hidden".equals(oneOption.type)) {
                    JSONObject optionsJson = (JSONObject) linearLayout.getTag();
                    if(optionsJson == null) {
                        optionsJson = new JSONObject();
                    }

                    try {
                        optionsJson.put(oneOption.name, "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    linearLayout.setTag(optionsJson);
                    continue;
                }

                TextView tvTitle = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(15, 10, 15, 10);
                tvTitle.setLayoutParams(params);

                tvTitle.setTextSize(getResources().getDimension(R.dimen.shop_print_item_text_size));
                if(!WZApplication.photographerInfo.isEnglishVersion()) tvTitle.setGravity(Gravity.RIGHT);

                tvTitle.setText(oneOption.name);
                linearLayout.addView(tvTitle);

                Spinner sp = new Spinner(mContext, Spinner.MODE_DROPDOWN);

                if (!WZApplication.photographerInfo.isEnglishVersion()){
                    sp.setBackgroundResource(R.drawable.spinner_background_rtl);
                }

                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(2, 2, 2, 2);
                sp.setLayoutParams(params);

                // The spinner's tag holds its OptionInfo, and the collection loop in the listener
                // finds option spinners by this tag.
                sp.setTag(oneOption);
                if(!WZApplication.photographerInfo.isEnglishVersion()){
                    sp.setAdapter(new OptionAdapter(mContext, R.layout.item_option_spinner_rtl, oneOption));
                }
                else {
                    sp.setAdapter(new OptionAdapter(mContext, R.layout.item_option_spinner, oneOption));
                }

                sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        try {
                            JSONObject optionsJson = (JSONObject)linearLayout.getTag();
                            if(optionsJson == null) {
                                optionsJson = new JSONObject();
                            }
                            // position indexes oneOption.values, so the spinner must list those
                            // values in the same order.
                            String optionTitle = oneOption.values.get(position).title;
                            optionsJson.put(oneOption.name, optionTitle);

                            // If any value of this option carries a cropping property, the chosen
                            // position becomes the product's croppingProperty. The cropping and
                            // gallery intents then pass that value on.
                            boolean isCroppingValueExist = false;
                            if (oneOption.values != null && !oneOption.values.isEmpty()) {
                                for (OptionValueInfo optionValue : oneOption.values) {
                                    if (optionValue != null && optionValue.croppingProperty != null && !"".equals(optionValue.croppingProperty)) {
                                        isCroppingValueExist = true;
                                        break;
                                    }
                                }
                            }

                            if (isCroppingValueExist) {
                                mProduct.croppingProperty = position;
                            }

                            // Options whose hidden field is "false" are always shown; any other
                            // value is a key of the form "Option -> Value" naming the choice that
                            // reveals the option. Only a choice in an always-shown option
                            // re-evaluates these. Every conditional option is hidden first, then
                            // those keyed to this choice are shown.
                            if (oneOption.hidden.equalsIgnoreCase("false")) {
                                // i points at the spinner of the current option, and i - 1 at its
                                // title.
                                int i = 1;
                                for (Iterator<OptionInfo> iterator = options.iterator(); iterator.hasNext(); ) {

                                    OptionInfo selectedOption = iterator.next();
                                    // A type "hidden" option added no children, so it takes no index.
                                    if ("hidden".equals(selectedOption.type)) continue;
                                    if (selectedOption.hidden.equalsIgnoreCase("false")) {

                                    } else {
                                        // i steps by 2 per option that added its title and spinner.
                                        linearLayout.getChildAt(i - 1).setVisibility(View.GONE);
                                        linearLayout.getChildAt(i).setVisibility(View.GONE);
                                    }
                                    i += 2;
                                }

                                // Example: choosing Large in Size gives "Size -> Large", which
                                // reveals an option whose hidden field is "Size -> Large",
                                // compared without case.
                                String key = oneOption.name + " -> " + oneOption.values.get(position).title;

                                i = 1;
                                for (Iterator<OptionInfo> iterator = options.iterator(); iterator.hasNext(); ) {

                                    OptionInfo selectedOption = iterator.next();
                                    if ("hidden".equals(selectedOption.type)) continue;
                                    if (selectedOption.hidden.equalsIgnoreCase(key)) {
                                        linearLayout.getChildAt(i - 1).setVisibility(View.VISIBLE);
                                        linearLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                    }

                                    if (!selectedOption.hidden.equalsIgnoreCase("false")) {
                                        //حذف القيم المختفية كي لا ترسل مره أخرى الى الباك اند
                                        optionsJson.remove(selectedOption.name);
                                    }
                                    i += 2;
                                }
                            }

                            // Drops keys that are not names of any loaded option, compared without
                            // case; the colour's "color" key stays.
                            Iterator<String> iterNames = optionsJson.keys();
                            while(iterNames.hasNext()) {
                                String nextName = iterNames.next();

                                boolean isElementExist = "color".equals(nextName);
                                for (Iterator<OptionInfo> iterOptionInfo = options.iterator(); iterOptionInfo.hasNext(); ) {
                                    OptionInfo optionInfo = iterOptionInfo.next();
                                    if (optionInfo.name.equalsIgnoreCase(nextName)) {
                                        isElementExist = true;
                                    }
                                }

                                if(!isElementExist) {
                                    optionsJson.remove(nextName);
                                }
                            }

                            // collect the current value of every visible option spinner
                            int childs = linearLayout.getChildCount();
                            // Visible option spinners write their current values back. A
                            // conditional option that was just revealed, and removed from the JSON
                            // above, returns with its shown value, while hidden ones stay out.
                            for (int index = 0; index < childs; ++ index) {
                                View child = linearLayout.getChildAt(index);
                                if (child instanceof Spinner && child.getTag() instanceof OptionInfo && child.getVisibility() != View.GONE) {
                                    Spinner spinner = (Spinner) child;
                                    OptionInfo info = (OptionInfo) child.getTag();
                                    OptionValueInfo values = info.values.get(spinner.getSelectedItemPosition());
                                    optionsJson.put(info.name, values.title);
                                }
                            }

                            // The combined price replaces the stored one and is shown at once; the
                            // add-to-cart click reads it from here.
                            combinePriceArrays.append((int)mProduct.id, getCombinePrice(options, optionPriceInfos, mProduct, optionsJson));

                            tvPrice.setVisibility(View.VISIBLE);
                            tvPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, combinePriceArrays.get((int)mProduct.id)));

                            // Storing the JSON back on the tag is what makes it available to the
                            // add-to-cart click later.
                            linearLayout.setTag(optionsJson);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Conditional option spinners start hidden and stay out of the collected values
                // until a choice reveals them.
                if(!oneOption.hidden.equalsIgnoreCase("false")){
                    sp.setVisibility(View.GONE);
                }
                else {
                    sp.setVisibility(View.VISIBLE);
                }
                linearLayout.addView(sp);
            }

            // Colours get a literal "color" title and a spinner. A colour choice is stored under
            // "color", which the key cleanup keeps, and it does not change the price.
            if(colorItem.values.size() > 0) {
                TextView tvTitle = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(15, 10, 15, 10);
                tvTitle.setLayoutParams(params);

                if(!WZApplication.photographerInfo.isEnglishVersion()) tvTitle.setGravity(Gravity.RIGHT);

                tvTitle.setTextSize(getResources().getDimension(R.dimen.shop_print_item_text_size));

                tvTitle.setText("color");
                linearLayout.addView(tvTitle);

                Spinner sp = new Spinner(mContext, Spinner.MODE_DROPDOWN);
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(2, 2, 2, 20);
                sp.setLayoutParams(params);

                if(!WZApplication.photographerInfo.isEnglishVersion()) {
                    sp.setAdapter(new ColorAdapter(mContext, R.layout.item_option_spinner_rtl, colorItem));
                }
                else {
                    sp.setAdapter(new ColorAdapter(mContext, R.layout.item_option_spinner, colorItem));
                }

                if (!WZApplication.photographerInfo.isEnglishVersion()){
                    sp.setBackgroundResource(R.drawable.spinner_background_rtl);
                }

                sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        try {
                            JSONObject optionsJson = (JSONObject)linearLayout.getTag();
                            if(optionsJson == null) {
                                optionsJson = new JSONObject();
                            }
                            // The colour's value is stored, not its display text.
                            String colorTitle = colorItem.values.get(position).value;
                            optionsJson.put("color", colorTitle);

                            linearLayout.setTag(optionsJson);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                linearLayout.addView(sp);
            }
        }
    }

    class ProductImagePagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        /**
         * Each image repeats LOOPS_COUNT times so the pager appears to wrap around. Starting in
         * the middle gives ten rounds of room in each direction.
         */
        final static int LOOPS_COUNT = 20;

        Product mProduct;
        private WeakReference<TextView> ivSelect;
        private WeakReference<ImageView> ivMore;

        public ProductImagePagerAdapter(Context context, Product product, WeakReference<TextView> ivSelect, WeakReference<ImageView> ivMore) {
            mContext = context;
            this.ivSelect = ivSelect;
            this.ivMore = ivMore;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mProduct = product;
        }

        @Override
        public int getCount() {
            // An empty or missing gallery gives zero pages.
            if (mProduct == null || mProduct.imageGallery == null) return 0;
            return mProduct.imageGallery.size() * LOOPS_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.item_shop_pager_image, container, false);
            AspectImageView imageView = (AspectImageView) itemView.findViewById(R.id.image);
            GoogleProgressBar progressBar = (GoogleProgressBar) itemView.findViewById(R.id.progressBar);

            int correctedPosition = position;
            if (getCount() != 0) {
                // Maps the looped position back to a gallery index. Example: with 3 images,
                // position 31 gives index 1.
                correctedPosition = position % mProduct.imageGallery.size();
            }
            PicassoLoader.loadImage(mContext, imageView, mProduct.imageGallery.get(correctedPosition), progressBar, true, true);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an image acts like tapping the row's visible button: more while
                    // options still need loading, otherwise add-to-cart.
                    if (ivMore.get().getVisibility() == View.VISIBLE) {
                        ivMore.get().performClick();
                    } else {
                        ivSelect.get().performClick();
                    }
                }
            });

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned as its key object.
            container.removeView((RelativeLayout) object);
        }
    }


    /**
     * Saves without a crop box.
     */
    public void saveProductInCart(long productId, int count, double totalPrice, String url, JSONObject options) {
        saveProductInCart(productId, count, totalPrice, url, null, options);
    }

    /**
     * Builds the cart request. croppingArea is left out when null, and options may be null. Quick
     * album mode uses the task that uploads the picture too, then clears the quick album. Both
     * paths open the cart and finish once the save succeeded; a failed save keeps the screen.
     */
    public void saveProductInCart(final long productId, final int count, final double totalPrice, String url, JSONObject croppingArea, JSONObject options) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("uguid", WZApplication.userInfo.GUID);
            // The product id goes as a decimal string and the price as a number. Example: id 57
            // becomes "57".
            jsonRequest.put("productID", String.format("%d", productId));
            jsonRequest.put("count", count);
            jsonRequest.put("totalPrice", totalPrice);
            // variant is always the literal string "{}", not a JSON object.
            jsonRequest.put("variant", "{}");
            if(croppingArea != null) {
                jsonRequest.put("croppingData", croppingArea);
            }
            // org.json drops the key when options is null, so the request then has no options
            // field.
            jsonRequest.put("options", options);
            jsonRequest.put("picture", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(isQuickAlbumMode) {
            SaveProductAndPicInCartTask saveProductAndPicInCartTask = new SaveProductAndPicInCartTask(this, jsonRequest, true, new SaveProductAndPicInCartTask.OnSaveProductInCartListener() {
                @Override
                public void OnSaveProductInCart(boolean bResult) {
                    if (!bResult) return;
                    // Runs only after a successful save, so a failed upload keeps the quick
                    // album's files and count.
                    WZApplication.userInfo.filesInQuickAlbum.clear();
                    WZApplication.userInfo.numberOfImagesQuickAlbum = 0;

                    Toast.makeText(UserShopPrintActivity.this, WZApplication.photographerInfo.txtJustAddedToCart, Toast.LENGTH_SHORT).show();

                    // The analytics label includes the id and the price to two decimals, for
                    // example "ProductID: 57 Price:12.50".
                    application.handleEventTrackingAnalytics("UserProduct", "Add Product To Cart", String.format("ProductID: %s Price:%.2f", productId, totalPrice));
                    // finish runs before the cart starts, so going back from the cart does not
                    // return to this screen.
                    finish();
                    Intent intent = new Intent(getActivity(), UserCartActivity.class);
                    startActivity(intent);
                }
            });
            saveProductAndPicInCartTask.execute();
        } else {
            // Outside quick album mode, the request carries the picture reference with the
            // product, and the quick album state is left untouched.
            SaveProductInCartTask saveProductInCartTask = new SaveProductInCartTask(this, jsonRequest, true, new SaveProductInCartTask.OnSaveProductInCartListner(){

                @Override
                public void OnSaveProductInCart(boolean bResult) {
                    if (!bResult) return;
                    Toast.makeText(UserShopPrintActivity.this, WZApplication.photographerInfo.txtJustAddedToCart, Toast.LENGTH_SHORT).show();

                    application.handleEventTrackingAnalytics("UserProduct", "Add Product To Cart", String.format("ProductID: %s Price:%.2f", productId, totalPrice));
                    finish();
                    Intent intent = new Intent(getActivity(), UserCartActivity.class);
                    startActivity(intent);
                }
            });
            saveProductInCartTask.execute();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reports the screen view every time the screen comes to the front, not only when it is
        // first created.
        application.handleScreenTrackingAnalytics("UserProduct");
    }
}
