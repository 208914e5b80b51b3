/*
 * Shows a full-screen, swipeable slideshow of gallery images and lets the user act on the image on
 * screen: select it for the proofing product, the main product or several products, mark it as a
 * favourite, add it to a quick album, buy or print it, download it or share it. The pages come
 * from the static listImages and selectedPhoto, and onCreate finishes when either is null.
 * initLayout and updateAlbFolder set up the views and their visibility from flags on the shared
 * WZApplication.userInfo. Every page change goes through onPageChanged to refresh the buttons for
 * the new image. Selections change the shared in-memory product lists at once while
 * AddRemoveProductTask sends each change to the server, and sharing first downloads the files,
 * then offers the apps that accept several images.
 */
package com.solrovia.mixstudio.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.ProductInfo;
import com.solrovia.mixstudio.network.AddRemoveProductFromToFavoriteTask;
import com.solrovia.mixstudio.network.AddRemoveProductTask;
import com.solrovia.mixstudio.network.GetStackDownloadTask;
import com.solrovia.mixstudio.network.GetWhatsappShareShopTask;
import com.solrovia.mixstudio.network.ShareStackTask;
import com.solrovia.mixstudio.network.putImageTaskWhatsup;
import com.solrovia.mixstudio.utils.GlobalFunc;
import com.solrovia.mixstudio.utils.Pair;
import com.solrovia.mixstudio.utils.ResolutionSet;
import com.solrovia.mixstudio.utils.Utils;
import com.solrovia.mixstudio.view.PhotoActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.github.solrovia.imagezoom.ImageZoom;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the pager's page listener, the click listener for the buttons routed through onClick,
 * and the item listener for the add-to-product list, so all three callbacks read the current page
 * from viewPager to find the image they act on.
 */
public class UserSlideShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "UserSlideShowActivity";
    /**
     * Each pair holds an index into the images list of userInfo (or of photographerInfo when
     * isPhotographer is set) and an index into that entry's files list. The pager shows one page
     * per pair, in list order. Being static, the list outlives the activity and is read directly
     * by ImageFragment.
     */
    public static ArrayList<Pair<Integer, Integer>> listImages = new ArrayList<>();
    /**
     * The pair to open on; initLayout starts the pager at its position in listImages and reads its
     * proofing state.
     */
    public static Pair<Integer, Integer> selectedPhoto;
    ViewPager viewPager;
    PagerAdapter mAdapter;
    // indicates whether hide share button on UI
    public boolean isHideShare = false;
    private ImageView btnFavorite, btnMoreProducts;
    private RelativeLayout rvMainPanel;
    private LinearLayout rvAddProduct;
    private TextView titleAddProduct;
    private ProductInfo mainProduct;
    private PhotoActionButton mainProductButton;
    private ListView buttonList;
    private LinearLayout layoutButtonQuickAlbum;
    private View viewDivider;
    private CallbackManager callbackManager;
    private Context context;
    /**
     * The shrink-and-fade animation on btnFavorite while it runs, or null. Its listeners act only
     * when the finishing set is still the one held here, so a set that has already been replaced
     * leaves the button and this field alone.
     */
    private AnimatorSet favoriteRunningAnimatorSet;
    TextView txtForchangingYourPreferredPhoto;
    TextView txtYouReachedTheMaxNumberSelected, txtSorry;
    /**
     * Target page for the delayed page moves; the posted runnables read it when they run, not when
     * they are posted.
     */
    private int currentPage = 0;
    private AlertDialog alert;
    /**
     * Request codes for the storage permission dialog; onRequestPermissionsResult uses them to
     * decide whether a grant goes on to share or to download the current image.
     */
    private static final int REQUEST_READ_EXTERNAL = 2020;
    private static final int REQUEST_WRITE_EXTERNAL_FOR_DOWNLOAD = 2021;
    private ImageView btnShare;
    private ImageView btn_cart;
    RelativeLayout Proofing_But;
    LoginButton btnFbLogin;
    /**
     * URLs last offered for sharing; ShareIntent builds its URIs from them and
     * shareImageByFaceBook uploads them, clearing the list after a successful upload.
     */
    List<String> shareImageUrls = new ArrayList<>();
    Timer timer;
    View buttonQuickAlbum, layoutBuyPhoto;
    ToggleButton imageButtonCheck;
    static final int SHARE_INTENT_CODE = 5000;
    ButtonsAdapter buttonsAdapter;
    ProductInfo productInfo;
    TextView txtSelectedXOfY, txtQuickAlbum, txtPhotoSelected, tvBuyPhoto;
    LinearLayout top_toolbar;
    Button txtGotIT;
    /**
     * Created while the activity is constructed, so its messages run on the main thread's looper;
     * posting an empty message runs the publish-permission login on a later pass of the loop
     * instead of inside the login callback that asked for it.
     */
    public Handler loginWithPublishProc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loginWithRequestPublishPermission();
        }
    };
    ToggleButton proofing_selector;
    String txtForProductImagesCount;
    String txtForProductImagesLimit;
    /**
     * Staged changes from the add-to-product list, as (row position, add) pairs; onItemClick flips
     * a row's opposite entry in place when it finds one and appends otherwise, and
     * addRemoveProducts applies and then clears them.
     */
    ArrayList<Pair<Integer, Boolean>> addRemoveList = new ArrayList<>();
    /**
     * Copies of userInfo.products that the add-to-product list shows and changes; they replace the
     * live list only when onConfirmAdding runs.
     */
    ArrayList<ProductInfo> tempProducts = new ArrayList<>();

    // indicate if from photographer UI (gallery detail)
    static boolean isPhotographer;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_slide_show);

        // x-treme push: slide_show activity
        xTremePushTag("gallery_slide_show", "");

        // callbackManager receives the login results that onActivityResult forwards to it, for
        // both the login button and LoginManager.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        context = this;

        // Without a logged-in user the layout is not initialised, so none of the view fields are
        // set on this path.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
        } else {
            isPhotographer = getIntent().getBooleanExtra("IsPhotographer", false);

            // Both statics are needed: listImages to build the pages and selectedPhoto to choose
            // the first one.
            if (listImages == null || selectedPhoto == null) {
                finish();
                return;
            }

            isHideShare = getIntent().getBooleanExtra("isHideShare", false);
            // initLayout runs first because updateAlbFolder changes the visibility of the views it
            // finds and overrides some of the visibility it sets.
            initLayout();
            updateAlbFolder();
        }
    }

    /**
     * Finds the views, sets visibility for the selection mode, attaches the pager, the list and
     * the login button, and ends by refreshing the controls for the start page; it reads userInfo
     * and photographerInfo throughout, so both must be set.
     */
    public void initLayout() {
        Log.e(TAG, "UserSlideShowActivity initLayout() method is called");
        mAdapter = new PagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btn_cart = (ImageView) findViewById(R.id.btn_cart);

        layoutButtonQuickAlbum = (LinearLayout) findViewById(R.id.layout_buttons_quick_album);

        mainProductButton = (PhotoActionButton) findViewById(R.id.main_product_action_button);
        rvAddProduct = (LinearLayout) findViewById(R.id.rv_add_product);
        titleAddProduct = (TextView) findViewById(R.id.tv_add_product_txt);

        buttonList = (ListView) findViewById(R.id.button_list);
        // The gallery margin in pixels is scaled by ResolutionSet.fPro and rounded to the nearest
        // pixel by adding 0.5 before the cast: 10 px at 1.5 gives 15.5, cast to 15, while 7 px at
        // 1.5 gives 11.0, cast to 11.
        buttonList.setDividerHeight((int) (getResources().getDimensionPixelSize(R.dimen.gallery_margin) * ResolutionSet.fPro + 0.5));
        buttonsAdapter = new ButtonsAdapter(this);
        buttonList.setAdapter(buttonsAdapter);
        buttonList.setOnItemClickListener(this);
        btnFavorite = (ImageView) findViewById(R.id.btn_favorite);
        btnMoreProducts = (ImageView) findViewById(R.id.btn_more_products);
        rvMainPanel = (RelativeLayout) findViewById(R.id.layout_bottom_panel);

        tvBuyPhoto = (TextView) findViewById(R.id.tv_buy_photo);
        tvBuyPhoto.setText(WZApplication.photographerInfo.txtBuyPhoto);
        viewDivider = findViewById(R.id.view_divider);
        tvBuyPhoto.setOnClickListener(this);

        ImageView btnPrintMe = (ImageView) findViewById(R.id.btn_print_me);

        top_toolbar = (LinearLayout) findViewById(R.id.top_toolbar);
        txtSelectedXOfY = (TextView) findViewById(R.id.txtSelectedXOfY);
        txtQuickAlbum = (TextView) findViewById(R.id.txtQuickAlbum);
        txtPhotoSelected = (TextView) findViewById(R.id.txtPhotoSelected);
        proofing_selector = (ToggleButton) findViewById(R.id.btn_star_me);
        Proofing_But = (RelativeLayout) findViewById(R.id.Proofing_But);
        layoutBuyPhoto = findViewById(R.id.layout_buy_photo);
        // Null when the user has no proofing product; onPageChanged then hides the proofing
        // controls on every page, and the starred-state block below is skipped.
        productInfo = WZApplication.userInfo.ProofingProduct();



        // if product not exist, hide proofing button
        if (productInfo == null) {
            Proofing_But.setVisibility(View.GONE);
            if(viewDivider != null)
                viewDivider.setVisibility(View.GONE);
        }
        // This runs after the null check, so with the proofing selection UI on, the proofing
        // button is shown and the top toolbar hidden. In the old selection UI the more-products
        // button replaces the main product button when there are several products, or when the
        // only one is not the main product.
        if(WZApplication.userInfo.showProofingSelectionUI()){
            Proofing_But.setVisibility(View.VISIBLE);
            top_toolbar.setVisibility(View.GONE);
        } else if(WZApplication.userInfo.showOldSelectionUI()) {
            Proofing_But.setVisibility(View.GONE);
            if (WZApplication.userInfo.products.size() == 1) {
                if (!(WZApplication.userInfo.products.get(0).isMainProduct)) {
                    btnMoreProducts.setVisibility(View.VISIBLE);
                    mainProductButton.setVisibility(View.GONE);
                }
            } else if (WZApplication.userInfo.products.size() > 1) {
                btnMoreProducts.setVisibility(View.VISIBLE);
                mainProductButton.setVisibility(View.GONE);
            }
        }

        // The adapter is set before setCurrentItem so the pager has a page count to move within;
        // the start page is the index of selectedPhoto in listImages.
        viewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(listImages.indexOf(selectedPhoto));

        btnShare.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        // Either flag hides sharing here; onPageChanged decides again for each page, with
        // disableShare still winning.
        if (isHideShare) {
            btnShare.setVisibility(View.GONE);
        }
        if (WZApplication.userInfo.disableShare) {
            btnShare.setVisibility(View.GONE);
        }
        btnFbLogin = (LoginButton) findViewById(R.id.btn_login_facebook);
        // A successful login with the photo read permission goes on, through loginWithPublishProc,
        // to a second login that asks for publish permission; cancel and error do nothing.
        btnFbLogin.setReadPermissions("user_photos");
        btnFbLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginWithPublishProc.sendEmptyMessage(0);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }
        });

        btnFavorite.setOnClickListener(this);

        // if user already set preferred, show nothing
        if (WZApplication.userInfo.hasFinishedSelection()) {
            btnFavorite.setVisibility(View.GONE);
        } else {
            btnFavorite.setVisibility(View.GONE);
        }

        // Only while selection is unfinished does the more-products button get its click listener;
        // its visibility follows the same rule as the old selection UI block above.
        if (WZApplication.userInfo.products != null && !WZApplication.userInfo.hasFinishedSelection()) {
            if (WZApplication.userInfo.products.size() == 1) {
                if (!(WZApplication.userInfo.products.get(0).isMainProduct)) {
                    btnMoreProducts.setVisibility(View.VISIBLE);
                    mainProductButton.setVisibility(View.GONE);
                }
            } else if (WZApplication.userInfo.products.size() > 1) {
                btnMoreProducts.setVisibility(View.VISIBLE);
                mainProductButton.setVisibility(View.GONE);
            }
            btnMoreProducts.setOnClickListener(this);
        }
        // When addMainProductLayout finds no main product, mainProduct stays null and
        // updateProductInfo then does nothing on page changes.
        if(btnMoreProducts.getVisibility() != View.VISIBLE){
            addMainProductLayout();
        }
        btnPrintMe.setOnClickListener(this);

        // update starred layout button
        if (productInfo != null) {
            // The checked state and text set here depend only on selectedPhoto; onPageChanged,
            // called at the end of this method, sets them again for the current page.
            for (int i = 0; i < listImages.size(); i++) {
                Pair<Integer, Integer> pairImage = listImages.get(i);
                if (productInfo.images.contains(pairImage)) {
                    if(productInfo.images.contains(selectedPhoto)){
                        proofing_selector.setChecked(true);
                        xTremePushTag("added_wishlist", "");
                        txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
                    } else {
                        proofing_selector.setChecked(false);
                        txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
                    }
                }
            }
        }
        // The start page is refreshed by hand because the pager reports no page selection for the
        // page it starts on when that is the first page, so without this call the first image
        // would keep the default button state.
        onPageChanged(listImages.get(viewPager.getCurrentItem()));
    }

    /**
     * Sets the bottom bar for the selection mode, then the buy button, the top toolbar and the
     * cart button. Each later block can override an earlier one, so their order matters.
     */
    private void updateAlbFolder() {
        // With the legacy bottom layout hidden, quick album mode or a gallery that is not proofing
        // shows the quick album counter, while proofing shows the selector and the
        // selected-of-limit counter; the top toolbar and buy button are hidden either way.
        if (shouldHideLegacyBottomLayout()) {
            txtQuickAlbum.setVisibility(View.VISIBLE);
            if(WZApplication.userInfo.isFeatureQuickAlbumEnable() || !WZApplication.userInfo.isProofing()) {
                txtSelectedXOfY.setVisibility(View.GONE);
                txtQuickAlbum.setVisibility(View.VISIBLE);
            } else {
                proofing_selector.setVisibility(View.VISIBLE);
                txtSelectedXOfY.setVisibility(View.VISIBLE);
                txtQuickAlbum.setVisibility(View.GONE);
            }
            txtPhotoSelected.setVisibility(View.VISIBLE);
            top_toolbar.setVisibility(View.GONE);
            tvBuyPhoto.setVisibility(View.GONE);
            if(viewDivider != null)
                viewDivider.setVisibility(View.GONE);
        } else {
            txtSelectedXOfY.setVisibility(View.GONE);
            txtQuickAlbum.setVisibility(View.GONE);
            proofing_selector.setVisibility(View.GONE);
            txtPhotoSelected.setVisibility(View.GONE);
            top_toolbar.setVisibility(View.VISIBLE);
        }
        // Buy button rule: store off hides it, and store on shows it for galleries that are not
        // proofing and hides it for proofing ones with the store disabled for proofing. A proofing
        // gallery with the store enabled keeps what the block above chose. The same proofing check
        // runs again below, whatever showStore is.
        if (WZApplication.userInfo.showStore == 1) {
            if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
                tvBuyPhoto.setVisibility(View.GONE);
                if(viewDivider != null)
                    viewDivider.setVisibility(View.GONE);
            } else if (!WZApplication.userInfo.isProofing()) {
                tvBuyPhoto.setVisibility(View.VISIBLE);
                if(viewDivider != null)
                    viewDivider.setVisibility(View.VISIBLE);
            }
        } else {
            tvBuyPhoto.setVisibility(View.GONE);
            if(viewDivider != null)
                viewDivider.setVisibility(View.GONE);
        }
        if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
            tvBuyPhoto.setVisibility(View.GONE);
            if(viewDivider != null)
                viewDivider.setVisibility(View.GONE);
        }
        // When the proofing selection UI is off, this restores the top toolbar and hides the
        // proofing button, the buy layout and the counter, whatever the blocks above chose.
        if(!WZApplication.userInfo.showProofingSelectionUI()) {
            top_toolbar.setVisibility(View.VISIBLE);
            Proofing_But.setVisibility(View.GONE);
            if (layoutBuyPhoto != null) {
                layoutBuyPhoto.setVisibility(View.GONE);
            }
            txtSelectedXOfY.setVisibility(View.GONE);
        }

        // shopping cart/store button
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait always hides the cart. In landscape a proofing gallery, or one with
            // disableShowStoreProofing, shows it only when showStore is 1, and other galleries
            // show it when the quick album counter is visible. A proofing gallery with the store
            // disabled for proofing ends hidden; for example proofing, showStore 1 and
            // disableShowStoreProofing false give a visible cart.
            btn_cart.setVisibility(View.INVISIBLE);
        } else {
            if (WZApplication.userInfo.isProofing() || WZApplication.userInfo.disableShowStoreProofing) {
                if (WZApplication.userInfo.showStore == 1) {
                    btn_cart.setVisibility(View.VISIBLE);
                } else {
                    btn_cart.setVisibility(View.INVISIBLE);
                }
            } else {
                if (txtQuickAlbum.getVisibility() == View.VISIBLE)
                    btn_cart.setVisibility(View.VISIBLE);
            }

            if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
                btn_cart.setVisibility(View.INVISIBLE);
            }
        }

        btn_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart reuses the buy button's click, which onClick turns into opening
                // CaroselActivity for the current image.
                tvBuyPhoto.performClick();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Errors thrown while saving state are logged instead of crashing the activity; the saved
        // bundle may then be incomplete.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception ex) {
            Log.e(TAG, "onSaveInstanceState: ", ex);
        }
    }

    /**
     * Name of the proofing product, recorded when a limited addition is checked.
     */
    String albumName;

    /**
     * Toggles the image in the proofing product: adds it when absent, removes it when present. The
     * local list, counter and selector change at once and the pager moves on after a second. A
     * product that becomes full or reaches a reminder point can open the proofing screen or a
     * confirmation dialog.
     */
    public void selectedProofingImages(final Pair<Integer, Integer> pair) {
        ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
        final long id = productInfo.id;
        boolean isAdd = !productInfo.images.contains(pair);
        // The limit applies only to additions by a limited user; with the product already at or
        // over its limit, for example 20 of 20, the selector is unchecked again, the sorry dialog
        // shown and nothing is sent.
        if (isAdd && WZApplication.userInfo.isLimited()) {
            int limit = productInfo.limit;
            albumName = productInfo.name;
            if (productInfo.images.size() >= limit) {
                String info = WZApplication.photographerInfo.txtIsLimitedToXPhotos;
                proofing_selector.setChecked(false);
                showLimitReachedDialog();
                return;
            }
        }

        // The request is sent with no listener, so the local list below changes whatever the
        // server answers.
        String filename = Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, pair));
        new AddRemoveProductTask(getActivity(), isAdd, filename, id, false, null).execute();
        if (isAdd) {
            productInfo.images.add(pair);

            // The counter template gets the new count for {x} and the limit for {y}: with a
            // template such as "{x} of {y}", 3 images and a limit of 20 it reads "3 of 20",
            // followed by the product name on its own line.
            txtForProductImagesCount = WZApplication.userInfo.txtSelectedXOfY.replace("{x}", String.valueOf(productInfo.images.size()));
            txtForProductImagesLimit = txtForProductImagesCount.replace("{y}",String.valueOf(productInfo.limit));
            txtSelectedXOfY.setText(txtForProductImagesLimit + "\n" + productInfo.name);
        } else {
            productInfo.images.remove(pair);

            txtForProductImagesCount = WZApplication.userInfo.txtSelectedXOfY.replace("{x}", String.valueOf(productInfo.images.size()));
            txtForProductImagesLimit = txtForProductImagesCount.replace("{y}",String.valueOf(productInfo.limit));
            txtSelectedXOfY.setText(txtForProductImagesLimit + "\n" + productInfo.name);
        }

        isMenuRefresh = true;

        // Adding and removing both move the pager on one second later. currentPage is a field read
        // when the runnable runs, so a second toggle within that second also changes where an
        // earlier runnable goes.
        if (isAdd) {
            proofing_selector.setChecked(true);
            xTremePushTag("added_wishlist", "");
            txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
            currentPage = viewPager.getCurrentItem();
            if (currentPage == listImages.size()) {
                currentPage = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(currentPage, true);
                    }
                }, 1000);

            } else {
                currentPage++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(currentPage, true);
                    }
                }, 1000);
            }
        } else {
            proofing_selector.setChecked(false);
            txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);

            currentPage = viewPager.getCurrentItem();
            if (currentPage == listImages.size()) {
                currentPage = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        viewPager.setCurrentItem(currentPage, true);
                    }
                }, 1000);

            } else {
                currentPage++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        viewPager.setCurrentItem(currentPage, true);
                    }
                }, 1000);
            }
        }

        // A product filled exactly to its limit in a proofing gallery opens ProofingActivity and
        // finishes this one; the reminder check below still runs in this same call.
        if (productInfo.images.size() == productInfo.limit) {
            if (WZApplication.userInfo.isProofing()) {
                // pop to photoproofing screen, when get full already selected number
                startActivity(makeProofingIntent(productInfo));
                finish();
            }
        }

        // if remaining count is multiple of given value, show alert dialogs
        // - normal selection UI
        int currentImageNum = productInfo.images.size();
        // Reminder points are the limit itself and every count whose distance from the limit is a
        // multiple of remindImageCount. With limit 20 and remindImageCount 5, a count of 15 gives
        // (15 - 20) % 5 = 0 and matches, while 17 gives -3 and does not; Java's remainder keeps
        // the dividend's sign, so only exact multiples give 0.
        if((currentImageNum == productInfo.limit) || ((currentImageNum - productInfo.limit) % WZApplication.userInfo.remindImageCount == 0)) {
            if (WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
                WZApplication.userInfo.isAbleToFinishSelection();
            }

            // - moodboard selection UI
            if (WZApplication.userInfo.isFeatureMoodBoardEnable()) {
                // The moodboard dialog is shown only when the user can go on to the album design
                // screen.
                if (WZApplication.userInfo.isAbleToGoToDesignAlbumScreen()) {
                    showMoodboardFinishSelectionConfirmationDlg();
                }
            }
        }
    }
    // the proofing screen activity which show already selected images
    private Intent makeProofingIntent(ProductInfo productInfo) {
        // Every value goes in as a string extra, including the numeric count, limit and product
        // id.
        Intent i = new Intent(getActivity(), ProofingActivity.class);
        i.putExtra("product_name", productInfo.name);
        i.putExtra("product_img_size", String.valueOf(productInfo.images.size()));
        i.putExtra("product_limit", String.valueOf(productInfo.limit));
        i.putExtra("product_alb_key", String.valueOf(productInfo.id));
        Log.d("AlbKey", String.valueOf(productInfo.id));
        return i;
    }

    // popup when quick proofing over the count value
    public void showLimitReachedDialog(){
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.activity_sorry);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = 0, height = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {//GINGERBREAD
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
        } else {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
            height = size.y;
        }
        // The dialog window starts from its own attributes and only width and height are replaced
        // by the display size, so the sorry layout fills the screen while the theme's other window
        // settings stay.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);

        // The dialog's views are kept in activity fields and filled with the user's texts each
        // time the dialog is built.
        txtGotIT = (Button) dialog.findViewById(R.id.txtGotIT);
        txtGotIT.setText(WZApplication.userInfo.txtGotIT);
        txtYouReachedTheMaxNumberSelected = (TextView) dialog.findViewById(R.id.txtYouReachedTheMaxNumberSelected);
        txtSorry = (TextView) dialog.findViewById(R.id.txtSorry);
        txtForchangingYourPreferredPhoto = (TextView) dialog.findViewById(R.id.txtForchangingYourPreferredPhoto);
        txtYouReachedTheMaxNumberSelected.setText(WZApplication.userInfo.txtYouReachedTheMaxNumberSelected);
        txtSorry.setText(WZApplication.userInfo.txtSorry);
        // This text is parsed as HTML, so markup in it is rendered rather than shown as text.
        txtForchangingYourPreferredPhoto.setText(Html.fromHtml(WZApplication.userInfo.txtForchangingYourPreferredPhoto));

        txtGotIT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Picks the first product flagged as main into mainProduct and sets up its button; with no
     * product list, no main product or a finished selection it stops early.
     */
    private void addMainProductLayout() {
        if (WZApplication.userInfo.products == null) {
            return;
        }
        // Identify main product
        for (final ProductInfo productInfo : WZApplication.userInfo.products) {
            if (productInfo.isMainProduct) {
                mainProduct = productInfo;
                break;
            }
        }

        if (mainProduct == null) {
            return;
        }
        if (WZApplication.userInfo.hasFinishedSelection()) {
            return;
        }

        mainProductButton.setVisibility(View.GONE);
        mainProductButton.setProductName(mainProduct.name);
        mainProductButton.setTextColor(WZApplication.photographerInfo.scrollGalleryFont);
        mainProductButton.setIsMainProduct();
        // The listener reads the current page when clicked, so the button acts on the image on
        // screen.
        mainProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMainProductClick(mainProduct, listImages.get(viewPager.getCurrentItem()));
            }
        });
    }

    @Override
    protected void onPause() {
        // cancel() runs the set's cancel listener straight away; since the field still holds the
        // set at that point, the listener resets the button's scale and alpha to 1 before the
        // field is cleared here.
        if (favoriteRunningAnimatorSet != null) {
            favoriteRunningAnimatorSet.cancel();
            favoriteRunningAnimatorSet = null;
        }
        super.onPause();
    }

    /**
     * Stores the URLs for ShareIntent and the upload path, shows the login button, and offers
     * every activity that accepts ACTION_SEND_MULTIPLE of images. Rows handle their own clicks in
     * ShareIntentListAdapter, so the dialog's item listener has nothing to do.
     */
    @SuppressWarnings("deprecation")
    public void shareImage(List<String> urls) {
        shareImageUrls = urls;
        btnFbLogin.setVisibility(View.VISIBLE);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

        intent.setType("image/*");
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(intent, 0);

        ShareIntentListAdapter adapter = new ShareIntentListAdapter(this, resInfos.toArray());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share with ... ");

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {

        // The current image's URL is resolved before the switch, so every case below acts on the
        // page on screen.
        int currentPosition = viewPager.getCurrentItem();
        Pair<Integer, Integer> info = listImages.get(currentPosition);
        final String fileUrl = WZApplication.userInfo.images.get(info.first).files.get(info.second);

        switch (v.getId()) {

            case R.id.btn_close: {
                // A local ProgressChange broadcast with the value Clicked tells receivers
                // registered in this app that the slideshow was closed, just before it finishes.
                Intent updateProgressBarIntent = new Intent("ProgressChange");
                updateProgressBarIntent.putExtra("ProgressChange", "Clicked");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(updateProgressBarIntent);
                finish();
            }
            break;

            case R.id.btn_print_me: {
                Intent intent = new Intent(getActivity(),
                        CaroselActivity.class);
                // The picture name is the part after the last slash: "a/b/c.jpg" gives "c.jpg";
                // with no slash lastIndexOf returns -1 and the whole URL is used.
                String pictureName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
                intent.putExtra("image", fileUrl);
                intent.putExtra("pictureName", pictureName);
                startActivity(intent);
                finish();
            }
            break;

            // The buy button opens the same screen with the same extras as print, and the cart
            // button lands here too.
            case R.id.tv_buy_photo: {
                Intent intent = new Intent(getActivity(),
                        CaroselActivity.class);
                String pictureName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
                intent.putExtra("image", fileUrl);
                intent.putExtra("pictureName", pictureName);
                startActivity(intent);
                finish();
            }
            break;

            // The quick album name is the image URL with the encoded base URL's length cut from
            // its start, then decoded and trimmed, so the image URL must be at least as long as
            // the encoded base URL.
            case R.id.Proofing_But:
                //manage quick album
                String filename = GlobalFunc.decodeUrl(WZApplication.userInfo.images.get(info.first).files.get(info.second)
                        .substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length())).trim();

                // added means the click will add: it stays true unless some quick album entry
                // contains the name. A match is a substring test, and on a match i keeps that
                // entry's index for the removal below.
                boolean added = true;
                int i, size;
                for (i = 0, size = WZApplication.userInfo.filesInQuickAlbum.size(); i < size; i++) {
                    if (WZApplication.userInfo.filesInQuickAlbum.get(i).contains(filename)) {
                        added = false;
                        break;
                    }
                }

                // The server's count replaces numberOfImagesQuickAlbum and the counter when the
                // response arrives; until then the labels set below show the count from before the
                // click.
                new AddRemoveProductTask(getActivity(), added, filename, 1, true, new AddRemoveProductTask.OnRequestListener() {
                    @Override
                    public void onResponse(int count) {
                        WZApplication.userInfo.numberOfImagesQuickAlbum = count;
                        txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" +
                                WZApplication.userInfo.quickAlbumButtonMin);
                    }
                }).execute();

                // imageButtonCheck and buttonQuickAlbum are only created in
                // updateQuickAlbumLayout, so this case relies on that method having built them for
                // the current page.
                if (added) {
                    imageButtonCheck.setChecked(true);
                    txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                    txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
                    WZApplication.userInfo.filesInQuickAlbum.add(filename);
                } else {
                    imageButtonCheck.setChecked(false);
                    txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
                    txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                    // i is an int, so this removes the matched entry by position, not by value.
                    WZApplication.userInfo.filesInQuickAlbum.remove(i);
                }

                buttonQuickAlbum.setSelected(added);
                if (added) {
                    txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                    txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
                    imageButtonCheck.setChecked(true);
                } else {
                    txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
                    txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                    imageButtonCheck.setChecked(false);
                }

                if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                    txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                }
                txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                break;

            case R.id.btn_share:
                int androidVersion = Build.VERSION.SDK_INT;
                // On Jelly Bean and later both storage permissions are requested under
                // REQUEST_READ_EXTERNAL, and the share goes on from onRequestPermissionsResult
                // once granted; with the permission already held it shares at once.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (androidVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL);
                    } else {
                        shareImage(fileUrl);
                    }
                } else {
                    shareImage(fileUrl);
                }
                break;

            case R.id.btn_download_image:
                androidVersion = Build.VERSION.SDK_INT;
                // Same permission gate as sharing; after a grant the callback downloads.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (androidVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_FOR_DOWNLOAD);
                    } else {
                        downloadImage(fileUrl);
                    }
                } else {
                    downloadImage(fileUrl);
                }
                break;

            case R.id.btn_favorite:
                // The favourite list and icon change before the server answers; the request's
                // listener undoes both on failure.
                boolean isAdd = !WZApplication.userInfo.favouriteImages.contains(info);
                if (isAdd) {
                    WZApplication.userInfo.favouriteImages.add(info);
                    btnFavorite.setImageResource(R.drawable.ic_favorite_fill_slide_show);
                } else {
                    WZApplication.userInfo.favouriteImages.remove(info);
                    btnFavorite.setImageResource(R.drawable.ic_favorite_not_fill_slide_show);
                }

                // A running animation is cancelled first, which restores the button through its
                // cancel listener, so a fast second tap starts from full size.
                if (favoriteRunningAnimatorSet != null) {
                    favoriteRunningAnimatorSet.cancel();
                    favoriteRunningAnimatorSet = null;
                }

                if (isAdd) {
                    // Only adding animates: over 150 ms the button shrinks to a tenth of its size
                    // and fades out, then either listener puts scale and alpha back to 1, so the
                    // filled icon reappears at full size.
                    favoriteRunningAnimatorSet = new AnimatorSet();
                    favoriteRunningAnimatorSet.playTogether(
                            ObjectAnimator.ofFloat(btnFavorite, "scaleX", 0.1f),
                            ObjectAnimator.ofFloat(btnFavorite, "scaleY", 0.1f),
                            ObjectAnimator.ofFloat(btnFavorite, "alpha", 0)
                    );
                    favoriteRunningAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(final Animator animation) {
                            if (favoriteRunningAnimatorSet == null || !favoriteRunningAnimatorSet.equals(animation))
                                return;

                            btnFavorite.setScaleX(1);
                            btnFavorite.setScaleY(1);
                            btnFavorite.setAlpha(1f);

                            favoriteRunningAnimatorSet = null;
                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            if (favoriteRunningAnimatorSet == null || !favoriteRunningAnimatorSet.equals(animation))
                                return;

                            btnFavorite.setScaleX(1);
                            btnFavorite.setScaleY(1);
                            btnFavorite.setAlpha(1f);

                            favoriteRunningAnimatorSet = null;
                        }
                    });
                    favoriteRunningAnimatorSet.setDuration(150);
                    favoriteRunningAnimatorSet.start();
                }

                String imageFileName = Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, info));
                // finalIsAdd and info are read by the callback, which reverses the local change
                // and the icon when the request fails: a failed add removes the image again, a
                // failed removal puts it back.
                final boolean finalIsAdd = isAdd;
                new AddRemoveProductFromToFavoriteTask(getActivity(), isAdd, imageFileName, new AddRemoveProductFromToFavoriteTask.OnRequestListener() {
                    @Override
                    public void onResponse(boolean successful, int errorCode) {
                        if (!successful) {
                            Log.e(TAG, "Add to favorite failed - " + imageFileName);

                            if (finalIsAdd) {
                                WZApplication.userInfo.favouriteImages.remove(info);
                                btnFavorite.setImageResource(R.drawable.ic_favorite_not_fill_slide_show);
                            } else {
                                WZApplication.userInfo.favouriteImages.add(info);
                                btnFavorite.setImageResource(R.drawable.ic_favorite_fill_slide_show);
                            }
                        }
                    }
                }).execute();
                break;

            case R.id.btn_more_products:
                // Opens the add-to-product panel for the current image: its title is the file
                // name, tempProducts is rebuilt from the live list with the ProductInfo copy
                // constructor, and the list is redrawn before the panels are swapped.
                String fileName = Utils.urlToFileName(fileUrl);
                titleAddProduct.setText(fileName);
                tempProducts = new ArrayList<>();
                for (int j = 0; j < WZApplication.userInfo.products.size(); j++) {
                    tempProducts.add(new ProductInfo(WZApplication.userInfo.products.get(j)));
                }
                buttonsAdapter.notifyDataSetChanged();
                rvMainPanel.setVisibility(View.GONE);
                rvAddProduct.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Downloads the one image first, since ShareIntent builds its URIs from local download paths;
     * failures are counted in a toast and only the successful URLs go on to the share chooser.
     */
    private void shareImage(String shareUrl) {
        new GetStackDownloadTask(this, true, Arrays.asList(shareUrl), new GetStackDownloadTask.OnGetStackDownloadListner() {
            @Override
            public void onComplete(List<String> successUrls, String firstFilePath, String downloadPath, int numberFailed) {
                if (numberFailed > 0) {
                    showToast(String.format("%d images is failed to download!", numberFailed));
                }

                if (successUrls.size() > 0) {
                    shareImage(successUrls);
                }
            }
        }).execute();
    }

    /**
     * Reports the outcome in a toast, with the download path on success, then hands the first file
     * path to addFileToGallery.
     */
    private void downloadImage(String downloadUrl) {
        Log.d(TAG, "perform downloading image " + downloadUrl);
        new GetStackDownloadTask(this, true, Collections.singletonList(downloadUrl), new GetStackDownloadTask.OnGetStackDownloadListner() {
            @Override
            public void onComplete(List<String> successUrls, String firstFilePath, String downloadPath, int numberFailed) {
                if (numberFailed > 0) {
                    showToast("Image is failed to download!");
                } else {
                    showToast(String.format("Image downloaded to %s!", downloadPath));
                }
                UserSlideShowActivity.this.addFileToGallery(firstFilePath);
            }
        }).execute();
    }

    /**
     * Advances the pager every 2500 ms after a 500 ms delay. TimerTask runs on the Timer's own
     * thread, so each tick posts the page change to a Handler on the thread that called this
     * method, where the views can be touched. currentPage moves after the page is set, so the
     * first tick shows the page it already held.
     */
    private void setupAutoPager() {
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                viewPager.setCurrentItem(currentPage, true);
                if (currentPage == listImages.size()) {
                    currentPage = 0;
                } else {
                    currentPage++;
                }
            }
        };

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 500, 2500);
    }

    /**
     * Static, so it holds no reference to the activity and reads the static listImages and
     * isPhotographer instead. index is set by PagerAdapter after construction, and the empty
     * public constructor lets the framework recreate the fragment.
     */
    public static class ImageFragment extends Fragment {

        public int index;

        private SimpleTarget<Bitmap> loadingTarget;

        public ImageFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_user_slide_show_image, container, false);
            ResolutionSet._instance.iterateChild(v);
            return v;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Log.e(TAG, "onViewCreated() ImageFragment");

            final ImageZoom imageView = (ImageZoom) view.findViewById(R.id.image_view);
            final ProgressBar progressLoading = (ProgressBar) view.findViewById(R.id.progressLoading);

            // The page's pair picks the URL from photographerInfo or userInfo depending on
            // isPhotographer, the first index choosing the image entry and the second its file.
            Pair<Integer, Integer> selectedIndex = listImages.get(index);
            String urlImage;
            if (isPhotographer) {
                urlImage = WZApplication.photographerInfo.images.get(selectedIndex.first).files.get(selectedIndex.second);
            } else {
                urlImage = WZApplication.userInfo.images.get(selectedIndex.first).files.get(selectedIndex.second);
            }

            // Loads the full image as a bitmap with every disk cache level, while a request for
            // the small version serves as a thumbnail; the target may therefore get a bitmap
            // twice, first the thumbnail and then the full image, and the progress bar is hidden
            // on the first.
            loadingTarget = Glide.with(imageView)
                    .asBitmap()
                    .load(urlImage)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .thumbnail(Glide.with(imageView).asBitmap().load(Utils.getSmallImageUrl(urlImage)))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            progressLoading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            imageView.setImageResource(android.R.color.darker_gray);
                            progressLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            progressLoading.setVisibility(View.GONE);
                            try {
                                final RelativeLayout.LayoutParams layoutParams;
                                // Only a portrait bitmap on a landscape screen is re-laid out: an
                                // 800 x 1200 bitmap gets wrap-content size, is centred
                                // horizontally and is fitted inside the view. removeRule exists
                                // only from API 17, hence the version check.
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                                        && bitmap.getWidth() < bitmap.getHeight()) {
                                    // vertical image
                                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                                    }
                                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                                    imageView.setLayoutParams(layoutParams);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                                imageView.setImageBitmap(bitmap);
                            } catch (Exception ex) {
                                // Any failure while applying the bitmap leaves a grey background
                                // instead, the same as a failed load.
                                imageView.setImageResource(android.R.color.darker_gray);
                                ex.printStackTrace();
                            }
                        }
                    });

            Log.d(TAG, ("Request " + urlImage));


        }
    }

    /**
     * Builds one ImageFragment per entry of listImages. FragmentPagerAdapter keeps the fragments
     * it has made, so getItem runs only for positions without one, and getCount reads the list
     * size on every call.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            ImageFragment fragment = new ImageFragment();
            fragment.index = pos;
            // Retaining the fragment keeps its index, a plain field and not an argument, across
            // configuration changes.
            fragment.setRetainInstance(true);
            return fragment;
        }

        @Override
        public int getCount() {
            return listImages.size();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each selected page refreshes every per-image control through onPageChanged.
        onPageChanged(listImages.get(position));
    }

    /**
     * Refreshes the controls for the image now shown: main product and quick album first, then
     * share and favourite state, then the proofing product's counter, selector and click target.
     */
    private void onPageChanged(Pair<Integer, Integer> info) {
        updateProductInfo(info);
        updateQuickAlbumLayout(info);

        // Sharing is offered only for images that isShowImage allows by file name, and
        // disableShare hides it on every page.
        if (!WZApplication.userInfo.isShowImage(Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, info)))) {
            btnShare.setVisibility(View.GONE);
        } else {
            btnShare.setVisibility(View.VISIBLE);
        }
        if (WZApplication.userInfo.disableShare) {
            btnShare.setVisibility(View.GONE);
        }
        if (WZApplication.userInfo.favouriteImages.contains(info)) {
            btnFavorite.setImageResource(R.drawable.ic_favorite_fill_slide_show);
        } else {
            btnFavorite.setImageResource(R.drawable.ic_favorite_not_fill_slide_show);
        }

        if(productInfo != null) {
            txtForProductImagesCount = WZApplication.userInfo.txtSelectedXOfY.replace("{x}", String.valueOf(productInfo.images.size()));
            txtForProductImagesLimit = txtForProductImagesCount.replace("{y}",String.valueOf(productInfo.limit));
            txtSelectedXOfY.setText(txtForProductImagesLimit + "\n" + productInfo.name);

            if (productInfo.images.contains(info)) {
                proofing_selector.setChecked(true);
                xTremePushTag("added_wishlist", "");
                txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
            } else {
                proofing_selector.setChecked(false);
                txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
            }

            // quick album mode: the proofing button toggles the quick album selection
            if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                Proofing_But.setOnClickListener(this);
                imageButtonCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Proofing_But.performClick();
                    }
                });
                txtQuickAlbum.setVisibility(View.VISIBLE);
                txtSelectedXOfY.setVisibility(View.GONE);
                proofing_selector.setVisibility(View.GONE);
            } else {
                txtQuickAlbum.setVisibility(View.GONE);
                if(WZApplication.userInfo.isProofing())
                    txtSelectedXOfY.setVisibility(View.VISIBLE);
                if(!WZApplication.userInfo.showProofingSelectionUI())
                    txtSelectedXOfY.setVisibility(View.GONE);
                // Outside quick album mode a fresh listener is bound on every page, capturing that
                // page's pair, so the proofing button toggles the image on screen.
                Proofing_But.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedProofingImages(info);
                    }
                });
            }

            txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
            // Same quick album membership test as in onClick's proofing case: a substring match of
            // the decoded, base-relative name against each entry.
            String filename = GlobalFunc.decodeUrl(WZApplication.userInfo.images.get(info.first).files.get(info.second)
                    .substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length())).trim();
            boolean selectedFullImages = false;
            for (String fileInQuickAlbum : WZApplication.userInfo.filesInQuickAlbum) {
                if (fileInQuickAlbum.contains(filename)) {
                    selectedFullImages = true;
                    break;
                }
            }

            // The quick album views exist only after updateQuickAlbumLayout has built them, hence
            // the null check.
            if(buttonQuickAlbum != null && imageButtonCheck != null) {
                if (selectedFullImages) {
                    buttonQuickAlbum.setSelected(true);
                    txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
                    imageButtonCheck.setChecked(true);
                } else {
                    txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
                    buttonQuickAlbum.setSelected(false);
                    imageButtonCheck.setChecked(false);
                }
            }
        } else {
            // Without a proofing product the proofing button, selector and selection text are
            // hidden on every page.
            if(viewDivider != null)
                viewDivider.setVisibility(View.GONE);
            Proofing_But.setVisibility(View.GONE);
            txtPhotoSelected.setVisibility(View.GONE);
            proofing_selector.setVisibility(View.GONE);
        }
    }

    /**
     * Shows whether the image is in the main product, with the product's count shown only when it
     * is. Does nothing without a main product or once doneGallery is 1.
     */
    private void updateProductInfo(Pair<Integer, Integer> pairImage) {
        // show main product only
        if (mainProduct == null) {
            return;
        }
        if (WZApplication.userInfo.doneGallery == 1)
            return;

        mainProductButton.setSelected(mainProduct.images.contains(pairImage));
        if (mainProduct.images.contains(pairImage)) {
            mainProductButton.setVisibleCount(true);
        } else {
            mainProductButton.setVisibleCount(false);
        }
        mainProductButton.setProductCount(mainProduct.images.size());
    }

    /**
     * Rebuilds the quick album button for each page: the old one is removed, a left-to-right or
     * right-to-left layout inflated and scaled, its check state set, and its clicks routed to the
     * proofing button so onClick's quick album case handles them. Returns early when the quick
     * album is off or its container is missing.
     */
    private void updateQuickAlbumLayout(final Pair<Integer, Integer> pairImages) {
        if (!WZApplication.userInfo.quickAlbumEnable || layoutButtonQuickAlbum == null)
            return;

        txtQuickAlbum.setVisibility(View.VISIBLE);
        txtSelectedXOfY.setVisibility(View.GONE);

        layoutButtonQuickAlbum.setVisibility(View.VISIBLE);
        layoutButtonQuickAlbum.removeAllViews();
        int index = WZApplication.photographerInfo.isEnglishVersion() ? R.layout.view_layout_quick_album : R.layout.view_layout_quick_album_rtl;
        buttonQuickAlbum = LayoutInflater.from(getActivity()).inflate(index, null);
        ResolutionSet._instance.iterateChild(buttonQuickAlbum);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonQuickAlbum.setLayoutParams(layoutParams);


        imageButtonCheck = (ToggleButton) buttonQuickAlbum.findViewById(R.id.image_button_check);
        txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
        // Membership is tested twice, first by the decoded base-relative name, then by
        // Utils.urlToFileName; the second test runs last, so its result is what the button keeps.
        String decodedFilename = GlobalFunc.decodeUrl(WZApplication.userInfo.images.get(pairImages.first).files.get(pairImages.second)
                .substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length())).trim();
        boolean selectedFullImages = false;
        for (String fileInQuickAlbum : WZApplication.userInfo.filesInQuickAlbum) {
            if (fileInQuickAlbum.contains(decodedFilename)) {
                selectedFullImages = true;
                break;
            }
        }

        if(buttonQuickAlbum != null && imageButtonCheck != null) {
            if (selectedFullImages) {
                buttonQuickAlbum.setSelected(true);
                txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
                imageButtonCheck.setChecked(true);
            } else {
                txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
                buttonQuickAlbum.setSelected(false);
                imageButtonCheck.setChecked(false);
            }
        }

        String filename = Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, pairImages));
        boolean added = false;
        int i, size;
        for (i = 0, size = WZApplication.userInfo.filesInQuickAlbum.size(); i < size; i++) {
            if (WZApplication.userInfo.filesInQuickAlbum.get(i).contains(filename)) {
                added = true;
                break;
            }
        }

        buttonQuickAlbum.setSelected(added);
        if (added) {
            imageButtonCheck.setChecked(true);
            txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
        } else {
            imageButtonCheck.setChecked(false);
            txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
        }

        // The activity becomes the proofing button's listener, so the click reaches onClick's
        // Proofing_But case, and the check toggle forwards its clicks to that button.
        Proofing_But.setOnClickListener(this);
        imageButtonCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Proofing_But.performClick();
            }
        });

        layoutButtonQuickAlbum.addView(buttonQuickAlbum);

        // Both branches show the count against quickAlbumButtonMin; outside quick album mode the
        // counter is set only when both the minimum and the maximum are positive.
        if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
            txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
        } else {
            if (WZApplication.userInfo.quickAlbumButtonMin > 0 && WZApplication.userInfo.quickAlbumButtonMax > 0) {
                String strMin = String.format(WZApplication.photographerInfo.txtmin + ":%d", WZApplication.userInfo.quickAlbumButtonMin);
                String strMax = String.format(WZApplication.photographerInfo.txtmax + ":%d", WZApplication.userInfo.quickAlbumButtonMax);
                txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
            }
        }
    }

    /**
     * Toggles the image in the main product like selectedProofingImages, but with a toast at the
     * limit and no page move: with a limit of 10 and 10 images already in, a new add only shows
     * that the product is limited to 10 photos.
     */
    private void onMainProductClick(final ProductInfo mainProduct, Pair<Integer, Integer> selectedIndex) {
        // Currently, call this function if mainProduct only.
        final long id = mainProduct.id;
        boolean isAdd = !mainProduct.images.contains(selectedIndex);
        if (isAdd && WZApplication.userInfo.isLimited()) {
            int limit = mainProduct.limit;
            String albumName = mainProduct.name;
            if (mainProduct.images.size() >= limit) {
                Toast.makeText(context, albumName + " is limited to " + limit + " photos", Toast.LENGTH_LONG).show();
                return;
            }
        }

        String filename = Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, selectedIndex));
        // The request goes out before the local change and has no listener, so the local list
        // changes whatever the server answers.
        new AddRemoveProductTask(context, isAdd, filename, id, false, null).execute();
        if (isAdd) {
            mainProduct.images.add(selectedIndex);
        } else {
            mainProduct.images.remove(selectedIndex);
        }
        if (mainProductButton != null) {
            mainProductButton.setSelected(isAdd);

            if (isAdd) {
                mainProductButton.setVisibleCount(true);
            } else {
                mainProductButton.setVisibleCount(false);
            }
            mainProductButton.setProductCount(mainProduct.images.size());
            // The reminder check follows the new count of the main product.
            shouldAutoShowConfirmDialog(mainProduct);
        }
    }

    /**
     * Runs the normal selection and moodboard reminders at the same points as
     * selectedProofingImages. With limit 10 and remindImageCount 3, counts 7, 10 and 13 match
     * because their distance from 10 is 0 or a multiple of 3, while 8 does not.
     */
    private void shouldAutoShowConfirmDialog(final ProductInfo mainProduct) {
        int currentImageNum = mainProduct.images.size();

        if((currentImageNum == mainProduct.limit) || ((currentImageNum - mainProduct.limit) % WZApplication.userInfo.remindImageCount == 0)) {
            if (WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
                WZApplication.userInfo.isAbleToFinishSelection();
            }

            // - moodboard selection UI
            if (WZApplication.userInfo.isFeatureMoodBoardEnable()) {
                if (WZApplication.userInfo.isAbleToGoToDesignAlbumScreen()) {
                    showMoodboardFinishSelectionConfirmationDlg();
                }
            }
        }
    }

    /**
     * Compares both indices with ObjectsCompat.equals, so boxed Integer values match by value and
     * null components are handled without relying on Pair's own equality. Returns on the first
     * match, and false for an empty list.
     */
    public boolean isContained(ArrayList<Pair<Integer, Integer>> images, Pair<Integer, Integer> pairImage) {
        for (int i = 0; i < images.size(); i++) {
            Pair<Integer, Integer> pair = images.get(i);
            if (ObjectsCompat.equals(pair.first, pairImage.first) && ObjectsCompat.equals(pair.second, pairImage.second)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stages a toggle of the current image for the tapped product row: only tempProducts,
     * addRemoveList and the row's check icon change here, and nothing is sent until
     * onConfirmAdding.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        final long id = tempProducts.get(position).id;
        int currentPosition = viewPager.getCurrentItem();
        Pair<Integer, Integer> selectedIndex = listImages.get(currentPosition);
        boolean isAdd = !isContained(tempProducts.get(position).images, selectedIndex);
        final ImageView checkIcon = view.findViewById(R.id.iv_selected);
        if (isAdd) {
            // A limited user cannot stage an addition once the product is at or over its limit; a
            // toast names the product and the limit instead.
            if (WZApplication.userInfo.isLimited()) {
                int limit = tempProducts.get(position).limit;
                String albumName = tempProducts.get(position).name;
                if (WZApplication.userInfo.products.get(position).images.size() >= limit) {
                    Toast.makeText(this, albumName + " is limited to " + limit + " photos", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            checkIcon.setBackgroundResource(R.drawable.ic_red_selected);
            tempProducts.get(position).images.add(selectedIndex);
            // Toggling a row back undoes its staged entry: adding looks for a staged removal of
            // this row and turns it into an addition, otherwise it appends a new one.
            Pair<Integer, Boolean> pair = Pair.create(position, false);
            if (addRemoveList.contains(pair)) {
                addRemoveList.set(addRemoveList.indexOf(pair), Pair.create(position, true));
                Log.d("add remove list:", "replaced - true");
            } else {
                addRemoveList.add(Pair.create(position, true));
                Log.d("add remove list:", "added - true");
            }
        } else {
            checkIcon.setBackgroundResource(R.drawable.ic_red_unselected);
            tempProducts.get(position).images.remove(selectedIndex);
            Pair<Integer, Boolean> pair = Pair.create(position, true);
            if (addRemoveList.contains(pair)) {
                addRemoveList.set(addRemoveList.indexOf(pair), Pair.create(position, false));
                Log.d("add remove list:", "replaced - false");
            } else {
                addRemoveList.add(Pair.create(position, false));
                Log.d("add remove list:", "removed - false");
            }
        }
    }

    /**
     * Applies every staged entry to the current image: it sends each request, updates the
     * product's list (unless it already holds the image) and runs the reminder check. The staged
     * list is then cleared.
     */
    public void addRemoveProducts() {
        boolean isAdd = false;
        int currentPosition = viewPager.getCurrentItem();
        Pair<Integer, Integer> selectedIndex = listImages.get(currentPosition);
        for (int i = 0; i < addRemoveList.size(); i++) {
            // Products are looked up by staged row position in userInfo.products, which
            // onConfirmAdding has just replaced with tempProducts, so the positions match the rows
            // the user tapped.
            ProductInfo productInfo = WZApplication.userInfo.products.get(addRemoveList.get(i).first);
            final long id = productInfo.id;
            isAdd = addRemoveList.get(i).second;
            // The name sent is the decoded, base-relative path of the current image, as in the
            // quick album case but without trimming.
            String filename = GlobalFunc.decodeUrl(WZApplication.userInfo.images.get(selectedIndex.first).files.get(selectedIndex.second)
                    .substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length()));

            new AddRemoveProductTask(getActivity(), isAdd, filename, id, false, null).execute();
            if (isAdd) {
                if (!isContained(productInfo.images, selectedIndex)) productInfo.images.add(selectedIndex);
            } else {
                productInfo.images.remove(selectedIndex);
            }

            isMenuRefresh = true;

            // The reminder check runs once for each staged entry, against that entry's product.
            shouldAutoShowConfirmDialog(productInfo);
        }

        addRemoveList.clear();
    }

    /**
     * The staged products replace the live list before the staged entries are applied to them;
     * they already hold the staged changes, which are then sent.
     */
    public void onConfirmAdding(View v) {
        WZApplication.userInfo.products = tempProducts;
        addRemoveProducts();
        mAdapter.notifyDataSetChanged();
        rvMainPanel.setVisibility(View.VISIBLE);
        rvAddProduct.setVisibility(View.GONE);
    }

    /**
     * Drops the staged copies and the staged entries.
     */
    public void onCancelAdding(View v) {
        // The list is shown again only from btn_more_products, which rebuilds tempProducts first,
        // so clearing it here leaves nothing stale for the next opening.
        tempProducts.clear();
        addRemoveList.clear();
        rvMainPanel.setVisibility(View.VISIBLE);
        rvAddProduct.setVisibility(View.GONE);
    }

    /**
     * Draws one row per product: the count comes from the live userInfo.products, but each row's
     * name and check state come from tempProducts at the same position, which is filled from the
     * live list before the panel is shown.
     */
    class ButtonsAdapter extends BaseAdapter {

        Context mContext;
        private LayoutInflater inflater = null;

        public ButtonsAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (WZApplication.userInfo.products != null) {
                return WZApplication.userInfo.products.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View vi = view;
            // A recycled row is reused as it is; the check icon and name are set on every call, so
            // a reused row never keeps another product's state.
            if (view == null) {
                if (WZApplication.photographerInfo.isEnglishVersion()) {
                    vi = inflater.inflate(R.layout.item_add_product_ltr, null);
                } else {
                    vi = inflater.inflate(R.layout.item_add_product_rtl, null);
                }
                ResolutionSet._instance.iterateChild(vi);
            }

            int currentPosition = viewPager.getCurrentItem();
            Pair<Integer, Integer> selectedIndex = listImages.get(currentPosition);
            ImageView checkIcon = vi.findViewById(R.id.iv_selected);

            // The check state is for the image on screen, read from the pager when the row is
            // drawn.
            if (isContained(tempProducts.get(position).images, selectedIndex)) {
                checkIcon.setBackgroundResource(R.drawable.ic_red_selected);
            } else {
                checkIcon.setBackgroundResource(R.drawable.ic_red_unselected);
            }

            TextView text = (TextView) vi.findViewById(R.id.tv_item_text);
            text.setText(tempProducts.get(position).name);

            return vi;
        }
    }


    /*Share faceBook*/
    public void shareImageByFaceBook() {

        // Uploads shareImageUrls with the current access token, which must exist. A result
        // mentioning an error, the access token or permissions logs out and clicks the login
        // button to start again; otherwise the URL list is cleared and the login button hidden.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        String facebookToken = accessToken.getToken();
        Log.d("facebookPermission:", accessToken.toString());
        new ShareStackTask(this, facebookToken, true, shareImageUrls, new ShareStackTask.OnShareStackListner() {
            @Override
            public void onShareStackListner(String result) {
                if (result.contains("error") || result.contains("access token") || result.contains("permission")) {
                    LoginManager.getInstance().logOut();

                    btnFbLogin.performClick();
                } else {
                    shareImageUrls.clear();
                    btnFbLogin.setVisibility(View.GONE);
                }
            }
        }).execute();


    }


    /**
     * Registers the callback and then asks for publish permission. If the granted permissions
     * still lack "publish_actions", it asks again through the handler, unless the user has just
     * refused it.
     */
    public void loginWithRequestPublishPermission() {


        // The publish request's result reaches this callback through onActivityResult, which
        // forwards it to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                List<String> listPermissions = accessToken.getPermissions();
                if (listPermissions.contains("publish_actions")) {

                    shareImageByFaceBook();
                } else if (!loginResult.getRecentlyDeniedPermissions().contains("publish_actions")) {

                    loginWithPublishProc.sendEmptyMessage(0);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }
        });
        // publish_actions is requested explicitly; once onSuccess finds it among the granted
        // permissions, the upload starts.
        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
    }


    /**
     * Same chooser as shareImage with a URL list, but the login button is left as it is.
     */
    public void onShare(ArrayList<String> urls) {
        shareImageUrls = urls;
        Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

        intent.setType("image/*");
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(intent, 0);

        ShareIntentListAdapter adapter = new ShareIntentListAdapter(this, resInfos.toArray());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share with ... ");

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alert = builder.create();
        alert.show();
    }

    /**
     * Lists the resolved share targets, stored as an Object array of ResolveInfo. Each row shows
     * the owning app's label and icon and, when the row or its label is tapped, calls ShareIntent
     * with that label and target.
     */
    public class ShareIntentListAdapter extends ArrayAdapter {
        private final Context context;
        Object[] items;

        public ShareIntentListAdapter(Context context, Object[] resolveInfos) {
            super(context, R.layout.social_share, resolveInfos);
            this.context = context;
            this.items = resolveInfos;
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated fresh on every call and convertView is not reused, so each row
            // gets its own listeners bound to its position.
            final View rowView = inflater.inflate(R.layout.social_share, null, true);
            final TextView textView = (TextView) rowView.findViewById(R.id.shareName);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.shareImage);
            // Label and icon come from the application, not the activity, so two targets from one
            // app look the same.
            textView.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
            imageView.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareIntent(textView.getText(), ((ResolveInfo) items[position]));

                }
            });

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareIntent(textView.getText(), ((ResolveInfo) items[position]));
                }
            });

            return rowView;
        }
    }

    /**
     * Closes the chooser, so alert must hold the dialog that shareImage or onShare showed, starts
     * putImageTaskWhatsup with the app label, then shares the downloaded files with the chosen
     * app's package, optionally with a store link from the server.
     */
    protected void ShareIntent(CharSequence label, ResolveInfo info) {
        alert.dismiss();
        final String platform = label.toString();
        putImageTaskWhatsup mPutImageTask = new putImageTaskWhatsup(UserSlideShowActivity.this, platform);
        mPutImageTask.execute();

        // When addStoreToWhatsapp is "1", each URL is reduced to a gallery path and posted, and
        // the link the server answers with is appended to the share text after basePathPrint.
        if (WZApplication.userInfo.addStoreToWhatsapp.equalsIgnoreCase("1")) {
            JSONArray picNames = new JSONArray();

            for (int i = 0; i < shareImageUrls.size(); i++) {
                String path = shareImageUrls.get(i);

                // Paths are cut to the part after the encoded base URL and given a /gallery prefix
                // when it is missing: "/a/b.jpg" becomes "/gallery/a/b.jpg", while
                // "/gallery/a/b.jpg" is kept.
                path = path.substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());

                if (!path.startsWith("/gallery/")) {
                    path = "/gallery" + path;
                }

                picNames.put(path);
            }

            JSONObject postData = new JSONObject();
            try {
                // JSONObject.put declares a checked JSONException, which is dropped here;
                // pic_names would then be missing from the post.
                postData.put("pic_names", picNames);
            } catch (Exception ignore) {
            }

            new GetWhatsappShareShopTask(UserSlideShowActivity.this, postData, info.activityInfo.packageName, true, new GetWhatsappShareShopTask.OnAddShareShopListner() {
                @Override
                public void OnAddShareShopListner(String urlApi, String packageName) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (int i = 0; i < shareImageUrls.size(); i++) {
                        String path = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));
                        // Local download paths are turned into content URIs with FileProvider; the
                        // authority string must match a provider declared for the app, or
                        // getUriForFile throws.
                        uris.add(FileProvider.getUriForFile(UserSlideShowActivity.this, "com.solrovia.mixstudio.fileprovider", new File(path)));
                    }

                    Intent share = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                    share.setPackage(packageName);
                    share.setType("image/*");
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    share.putExtra(Intent.EXTRA_SUBJECT, WZApplication.userInfo.txtShareSubject);
                    // The share text joins the user's share text, the print phone label, and the
                    // print base path followed by the returned link, separated by spaces.
                    share.putExtra(Intent.EXTRA_TEXT, WZApplication.userInfo.shareText + " " + WZApplication.photographerInfo.txtToPrintPhone + " " + WZApplication.photographerInfo.basePathPrint + urlApi);

                    startActivityForResult(share, SHARE_INTENT_CODE);
                }
            }).execute();
        } else {
            // Without the store link the files go straight to the chosen package, with the
            // photographer's share text as both subject and text.
            Intent share = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            share.setPackage(info.activityInfo.packageName);
            share.setType("image/*");

            ArrayList<Uri> uris = new ArrayList<>();
            for (int i = 0; i < shareImageUrls.size(); i++) {
                String path = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));
                uris.add(FileProvider.getUriForFile(UserSlideShowActivity.this, "com.solrovia.mixstudio.fileprovider", new File(path)));
            }

            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            share.putExtra(Intent.EXTRA_SUBJECT, WZApplication.photographerInfo.shareText);
            share.putExtra(Intent.EXTRA_TEXT, WZApplication.photographerInfo.shareText);
            startActivityForResult(share, SHARE_INTENT_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Forwarding every result to callbackManager lets the login button and LoginManager
        // callbacks receive their login results; share results pass through with no other
        // handling.
        callbackManager.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ_EXTERNAL || requestCode == REQUEST_WRITE_EXTERNAL_FOR_DOWNLOAD) {
            // Only the first grant result, READ, is checked. A grant goes on with what asked for
            // it: downloading or sharing the current image.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int currentPosition = viewPager.getCurrentItem();
                Pair<Integer, Integer> info = listImages.get(currentPosition);
                final String fileUrl = WZApplication.userInfo.images.get(info.first).files.get(info.second);
                if (requestCode == REQUEST_WRITE_EXTERNAL_FOR_DOWNLOAD) downloadImage(fileUrl);
                else shareImage(fileUrl);
            } else {
                Toast.makeText(this, "File picker cannot execute without our permission!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
