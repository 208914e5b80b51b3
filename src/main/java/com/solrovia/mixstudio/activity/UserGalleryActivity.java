/*
 * Presents the logged-in user's photos, held in the shared WZApplication.userInfo, as (folder
 * index, file index) pairs in one RecyclerView. UserGalleryAdapterSwitch shows them either as a
 * one-column list or a three-column grid, filtered to all, selected or unselected images.
 * listImages and the parallel addedList flag list feed both adapters together, and stateType, set
 * by the filter buttons, tells the local-broadcast receivers how to patch the list when another
 * screen adds or removes an image. onCreate must build listImages with refreshListImages before
 * initLayout, because the layout reads title and the list; the receivers live only between
 * onResume and onPause, and onResume repaints the bottom panels from the current selection counts.
 * Beyond browsing, it uploads camera or picked JPEG files to S3, downloads chosen images and
 * shares them through a chooser of installed apps or Facebook, and routes to the cart, shop,
 * quick-album and proofing screens.
 */
package com.solrovia.mixstudio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.github.johnpersano.supertoasts.library.utils.PaletteUtils;
import com.squareup.picasso.Picasso;
import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.adapter.FoldersAdapter;
import com.solrovia.mixstudio.adapter.UserGalleryGridAdapter;
import com.solrovia.mixstudio.adapter.UserGalleryListAdapter;
import com.solrovia.mixstudio.adapter.UserGalleryRvAdapter;
import com.solrovia.mixstudio.dialog.HintShareDlg;
import com.solrovia.mixstudio.dialog.LoadingDialog;
import com.solrovia.mixstudio.dialog.QuickAlbumAlertDlg;
import com.solrovia.mixstudio.dialog.UploadImageErrorDlg;
import com.solrovia.mixstudio.dialog.UploadImageSuccessDlg;
import com.solrovia.mixstudio.entity.ProductInfo;
import com.solrovia.mixstudio.entity.UserInfo;
import com.solrovia.mixstudio.network.GetCountCartTask;
import com.solrovia.mixstudio.network.GetStackDownloadTask;
import com.solrovia.mixstudio.network.GetUserInfoTask;
import com.solrovia.mixstudio.network.GetWhatsappShareShopTask;
import com.solrovia.mixstudio.network.ShareStackTask;
import com.solrovia.mixstudio.network.putImageTaskWhatsup;
import com.solrovia.mixstudio.utils.GlobalFunc;
import com.solrovia.mixstudio.utils.HidingScrollListener;
import com.solrovia.mixstudio.utils.MediaUtil;
import com.solrovia.mixstudio.utils.Pair;
import com.solrovia.mixstudio.utils.PrefManager;
import com.solrovia.mixstudio.utils.ResizeAnimation;
import com.solrovia.mixstudio.utils.ResolutionSet;
import com.solrovia.mixstudio.utils.S3Util;
import com.solrovia.mixstudio.utils.UriUtils;
import com.solrovia.mixstudio.utils.Utils;
import com.solrovia.mixstudio.view.TopNavigationBar;

import ie.nordavex.extremepush.PushConnector;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements View.OnClickListener so the design-album, favorite, share-images and cancel buttons
 * registered in initLayout, and any view with id tv_folder_button that uses this activity as its
 * listener, all go through the single onClick switch on view id.
 */
public class UserGalleryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Boolean intent extra; when true, onCreate calls onCreateAlbumDesignOrFinishSelectionClick
     * once the layout, folder strip and bottom panel are set up.
     */
    public static final String EXTRA_OPEN_QUICK_ALBUM = "com.solrovia.extra.OPEN_QUICK_ALBUM";
    private static final String TAG = "UserGalleryActivity";
    private static final int SECOND_ACTIVITY_RESULT_CODE = 0;
    /**
     * Request code for the share intents started from shareIntent. onActivityResult clears
     * userInfo.sharingImages and hides the sharing bar whenever this code returns, before the
     * RESULT_OK check, so backing out of the share also drops the selection.
     */
    private static final int SHARE_INTENT_CODE = 5000;
    /**
     * Request codes for the camera and the picker; onActivityResult uploads the captured file or
     * each picked URI for these only when the result is RESULT_OK.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1011;
    private static final int REQUEST_SELECT_MEDIA = 1012;
    /**
     * Permission request codes: each one tells onRequestPermissionsResult which step to resume
     * once storage access is granted, namely the picker, sharing or a single-image download.
     */
    private static final int REQUEST_READ_EXTERNAL = 1013;
    private static final int REQUEST_READ_EXTERNAL_FOR_SHARING = 1014;
    private static final int REQUEST_DOWNLOAD_IMAGE = 1015;
    public static final int SHARE_LIMIT = 30;
    /**
     * Display density, read in onCreate; the scroll listener multiplies dp sizes by it, so at 2.0
     * the collapsed bar height of 64 becomes 128 px and the expanded height of 200 becomes 400 px.
     */
    private float density;
    /**
     * Set by the three filter buttons. While true, reaching the top of the list does not re-expand
     * the top bar; the scroll listener clears it as soon as the first row is no longer fully
     * visible.
     */
    private boolean onButtonFilterClicked;
    /**
     * Pairs shown in the gallery: first indexes userInfo.images (a folder), second indexes that
     * folder's files. It is replaced as a whole by refreshListImages and the filters.
     */
    ArrayList<Pair<Integer, Integer>> listImages = new ArrayList<>();
    /**
     * One "true" or "false" string per gallery position, matched to listImages by index in
     * setImageList. That method reads an entry for every image, so this list must never be shorter
     * than listImages. Outside pullToRefresh it is only appended to, so it can be longer.
     */
    ArrayList<String> addedList = new ArrayList<>();
    RecyclerView rvPhotos, rvFolders;
    /**
     * Adapter of the horizontal folder strip; initTopScrolling creates a new one each time it
     * runs.
     */
    FoldersAdapter mFoldersAdapter;
    TextView tvCartCount;
    private SwipeRefreshLayout layoutSwipeRefresh;
    private View sharingLayout;
    private Button btnShareImages;
    private ImageView mIvCameraCapture, mIvChooseFiles;
    LoginButton btnFbLogin;
    private RelativeLayout  progress_change_color;

    private CallbackManager callbackManager;
    private View layoutToolbarForGuest, layoutToolbarForProofing, layoutAllowUserToUpload;
    private RelativeLayout layoutMainContent;
    TopNavigationBar topNavigationBar;
    private HorizontalScrollView lvHorizontalScrollView;
    private Button btnFavoriteLayer2, imgBtnAll, imgBtnSelect, imgBtnUnSelect;
    private LinearLayout lvBottomAlbumPreview, btnBottomLayout;
    private LinearLayout lvBottomAlbumPreviewLayerList, lvBottomAlbumPreviewLayerGrid, lvHorizontalScrollViewChild;
    private ImageView ivTopbarBackground;
    private TextView tvMainProductSizeLayer2;
    private TextView tvBottomImagePreviewNumberInfo, full_alb_notify;
    private ImageView ivAlbumIcon;
    /**
     * File the camera writes into. It is created just before the capture intent starts, uploaded
     * when the camera returns, and deleted and cleared when any upload completes.
     */
    private File mCurrentCapturedImageFile;
    private FrameLayout Alb_Layout;
    /**
     * Current filter, "ALL", "SELECTED" or "UNSELECTED". mAddRemoveReceiver reads it to decide
     * whether an add or remove made elsewhere rebuilds the list or only drops one row.
     */
    public String stateType;
    public String title;
    /**
     * Folder being shown. In folder mode refreshListImages sets it to images.size() when no folder
     * was chosen, which it treats as all folders; in product mode it defaults to -1.
     */
    public int folderIndex = -1;
    /**
     * Product whose images are shown, taken from the ProductIndex extra; -1 means the gallery is
     * browsed by folder.
     */
    public int productIndex = -1;
    /**
     * Cart item count from the last GetCountCartTask result. onClickCart opens the cart only when
     * it is above zero, so a cart tap before the first result arrives shows the hint instead.
     */
    public int mCartCount = 0;
    private TextView Name_Alb, Count_Proofing, txtfinishselection;
    private ProgressBar Progress_proofing;
    private AlertDialog alert;
    private String mWantedDownlandImage; // use for permission access read storage

    /**
     * imgBtnOpenGrid and imgBtnOpenList are bound to the ids ending in _1, and the fields ending
     * in _1 to the ids without it. Both pairs drive the same adapterSwitch, and each pair marks
     * its active mode with alpha 1.0 against 0.4.
     */
    private View imgBtnOpenGrid, imgBtnOpenList, imgBtnOpenGrid_1, imgBtnOpenList_1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the Facebook SDK is ready when the
        // layout inflates its LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);

        // Quick canceling if application flow is broken
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            // Returns right away because every step below reads WZApplication.userInfo and the
            // layout, and neither is set up on this path.
            startOver();
            return;
        }

        if (WZApplication.photographerInfo.isEnglishVersion()) {
            setContentView(R.layout.activity_user_gallery);

        } else {
            setContentView(R.layout.activity_user_gallery);
        }

        if (!setupFacebookButton()) return;

        PushConnector.addToExclusionList(SplashActivity.class.getSimpleName());
        Log.d("Product type", String.valueOf(WZApplication.userInfo.projectType));
        density = getResources().getDisplayMetrics().density;


        // The welcome screen is started on top; this activity still finishes building its own
        // layout beneath it.
        if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.shouldShowWelcomeProofingScreen()) {
            openWelcomeGalleryScreen();
        }

        topNavigationBar = findViewById(R.id.top_nav_bar);

        // Read before refreshListImages, which chooses between folder and product mode from it.
        productIndex = getIntent().getIntExtra("ProductIndex", -1);
        // Order matters: refreshListImages sets title and listImages, which initLayout reads.
        // initLayout in turn finds the toolbars, buttons and bottom panels that initTopScrolling
        // and SetBottomData then show or hide.
        refreshListImages();
        initLayout();
        initTopScrolling();
        SetBottomData();

        if (getIntent().getBooleanExtra(EXTRA_OPEN_QUICK_ALBUM, false)) {
            onCreateAlbumDesignOrFinishSelectionClick();
        }
        // Set after the layout exists: the All filter is the one initLayout already marks as
        // active with full alpha.
        stateType = "ALL";
        // May open the rating screen at once, depending on a photographer flag and a stored
        // preference.
        onFacebookReview();

    }

    /**
     * Creates the CallbackManager that onActivityResult forwards every result to, and wires the
     * LoginButton to ask for user_photos. A successful read login goes on to request publish
     * permission through the handler.
     */
    private boolean setupFacebookButton() {
        callbackManager = CallbackManager.Factory.create();

        btnFbLogin = findViewById(R.id.btn_login_facebook);
        btnFbLogin.setReadPermissions("user_photos");
        btnFbLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Posts a message instead of calling loginWithRequestPublishPermission directly,
                // so the publish request starts later on the handler's looper, after this callback
                // has returned.
                loginWithPublishProc.sendEmptyMessage(0);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
        return true;
    }

    /**
     * Registers a fresh callback on the shared LoginManager each time, then asks for
     * publish_actions; the answer comes back through onActivityResult and the CallbackManager.
     */
    public void loginWithRequestPublishPermission() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Sharing only proceeds once publish_actions is granted; otherwise the request is
                // queued again through the handler, unless this was the request and it was refused.
                if (AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
                    shareImageByFaceBook();
                } else if (!loginResult.getRecentlyDeniedPermissions().contains("publish_actions")) {
                    loginWithPublishProc.sendEmptyMessage(0);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity. Any message, whatever its code, starts a new publish-permission request.
     */
    public Handler loginWithPublishProc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            loginWithRequestPublishPermission();
        }
    };

    /**
     * Shares shareImageUrls, which onShare must have set before this runs: the button that leads
     * here is only shown from onShare on.
     */
    public void shareImageByFaceBook() {
        // Reached from the publish login callback only after the current token was found to hold
        // publish_actions, so a current token exists at this point.
        String facebookToken = AccessToken.getCurrentAccessToken().getToken();
        Log.d("facebookToken:", facebookToken);
        Log.d("facebookPermission:", AccessToken.getCurrentAccessToken().toString());
        new ShareStackTask(this, facebookToken, true, shareImageUrls, new ShareStackTask.OnShareStackListner() {
            @Override
            public void onShareStackListner(String result) {
                // A result that mentions an error, an access token or a permission is treated as a
                // login problem. In that case the session is logged out and the LoginButton is
                // clicked again, which restarts the login-then-publish chain. Any other result
                // closes the gallery; for example, "invalid access token" leads to a new login.
                if (result.contains("error") || result.contains("access token") || result.contains("permission")) {
                    LoginManager.getInstance().logOut();
                    btnFbLogin.performClick();
                } else {
                    finish();
                }
            }
        }).execute();

    }


    private void openWelcomeGalleryScreen() {
        Intent welcomeScreenIntent = new Intent(this, WelComeProofingActivity.class);

        startActivity(welcomeScreenIntent);
    }

    /**
     * Rebuilds listImages and title from userInfo. In folder mode the FolderIndex extra picks one
     * folder, and an index of images.size() or more shows all folders. In product mode a finished
     * selection shows the product's own pairs; otherwise it shows all images.
     */
    public void refreshListImages() {
        title = "";
        listImages = new ArrayList<>();

        if (productIndex == -1) {
            // The extra is absent on first open, which gives images.size() and falls through to
            // the all-folders branch. A tap on a folder button writes the extra into this
            // activity's intent, so later refreshes keep that folder.
            folderIndex = getIntent().getIntExtra("FolderIndex", WZApplication.userInfo.images.size());

            if (folderIndex < WZApplication.userInfo.images.size()) {
                for (int j = 0; j < WZApplication.userInfo.images.get(folderIndex).files.size(); j++) {
                    listImages.add(Pair.create(folderIndex, j));
                }
                title = WZApplication.userInfo.images.get(folderIndex).title;

            } else {
                //All
                for (int i = 0; i < WZApplication.userInfo.images.size(); i++) {
                    // Walks folders in order, then files in order. For example, folders holding 2,
                    // 0 and 4 files give (0,0), (0,1), (2,0), (2,1), (2,2), (2,3), and title stays
                    // empty.
                    for (int j = 0; j < WZApplication.userInfo.images.get(i).files.size(); j++) {
                        listImages.add(Pair.create(i, j));
                    }
                }
            }
        } else {

            if (WZApplication.userInfo.hasFinishedSelection()) {
                folderIndex = getIntent().getIntExtra("FolderIndex", -1);
                ProductInfo productInfo = WZApplication.userInfo.products.get(productIndex);

                Log.d(TAG, "refreshListImages: " + productInfo.images);

                // Assigns the product's list itself, not a copy, so listImages and
                // productInfo.images are the same object until listImages is replaced.
                listImages = productInfo.images;

                title = productInfo.name;
            } else {
                //All
                for (int i = 0; i < WZApplication.userInfo.images.size(); i++) {
                    for (int j = 0; j < WZApplication.userInfo.images.get(i).files.size(); j++) {
                        listImages.add(Pair.create(i, j));
                    }
                }

            }
        }
        // Capitalizes the first letter only for titles longer than one character: "wedding"
        // becomes "Wedding", while "a" stays as it is.
        if (title.length() > 1)
            title = title.substring(0, 1).toUpperCase() + title.substring(1);
    }

    /**
     * Finds views, wires listeners and sets the first visible state. It needs title and listImages
     * from refreshListImages, and it creates adapterSwitch, which the scroll listener and most
     * later methods use.
     */
    public void initLayout() {
        topNavigationBar = findViewById(R.id.top_nav_bar);

        topNavigationBar.setTitle(WZApplication.userInfo.name);
        topNavigationBar.setSubTitle(WZApplication.userInfo.dateWed);
        topNavigationBar.tvTitle.setTextColor(Color.WHITE);

        layoutToolbarForProofing = findViewById(R.id.layout_toolbar_for_proofing);

        imgBtnAll = findViewById(R.id.img_btn_open_all_list);
        imgBtnSelect = findViewById(R.id.img_btn_open_selected_list);
        imgBtnUnSelect = findViewById(R.id.img_btn_open_unselected_list);
        imgBtnOpenGrid_1 = findViewById(R.id.img_btn_open_grid);
        imgBtnOpenList_1 = findViewById(R.id.img_btn_open_list);
        imgBtnOpenGrid = findViewById(R.id.img_btn_open_grid_1);
        imgBtnOpenList = findViewById(R.id.img_btn_open_list_1);

        // A folder or product title labels the All button; with no title, as for all folders, the
        // button shows the userInfo all-photos text.
        if (title.length() >= 1) {
            imgBtnAll.setText(title);
        } else {
            imgBtnAll.setText(WZApplication.userInfo.txtAllPhotos);
        }


        imgBtnSelect.setText(WZApplication.userInfo.txtSelectedupper);
        imgBtnUnSelect.setText(WZApplication.userInfo.txtUnselectedupper);
        // Alpha marks the active filter: 1.0 for the chosen button and 0.4 for the others. SetAll,
        // SetSelected and SetUnSelected repeat this, so the marks follow every filter change.
        imgBtnAll.setAlpha(1.0f);
        imgBtnSelect.setAlpha(0.4f);
        imgBtnUnSelect.setAlpha(0.4f);

        // Each filter button first raises onButtonFilterClicked, so the scroll events caused by
        // swapping the list do not re-expand the top bar. It then stores its stateType for the
        // broadcast receiver, rebuilds the list, and slides back any bottom panel that was hidden
        // at the end of the list.
        imgBtnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonFilterClicked = true;
                stateType = "ALL";
                SetAll(true);
                showBottomLayout();
            }
        });

        imgBtnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonFilterClicked = true;
                stateType = "SELECTED";
                SetSelected(true, -1, null);
                showBottomLayout();
            }
        });

        imgBtnUnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonFilterClicked = true;
                stateType = "UNSELECTED";
                SetUnSelected(true, -1, null);
                showBottomLayout();
            }
        });
        layoutToolbarForGuest = findViewById(R.id.layout_toolbar_for_guest);
        layoutMainContent = findViewById(R.id.layout_main_content);

        // getLayoutTransition() returns null unless the layout gives these views a
        // LayoutTransition (animateLayoutChanges), so the layout file must keep that setting for
        // these calls.
        topNavigationBar.getLayoutTransition().setDuration(500);
        layoutMainContent.getLayoutTransition().setDuration(500);

        // Must run after topNavigationBar is found, since it inserts views into it; it also
        // creates ivTopbarBackground, which the resize animations receive.
        setupBackgroundOverlayForTopBar();

        // List mode starts active, matching the switchToList call made once the image list is
        // loaded.
        imgBtnOpenList.setAlpha(1.0f);
        imgBtnOpenGrid.setAlpha(0.4f);
        imgBtnOpenList_1.setAlpha(1.0f);
        imgBtnOpenGrid_1.setAlpha(0.4f);


        // Acts only in list mode. When shouldHideLegacyBottomLayout() is true, the bottom preview
        // shows its grid layer in place of its list layer; otherwise the share bottom bar is
        // hidden.
        imgBtnOpenGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (adapterSwitch.isList()) {
                    adapterSwitch.switchToGrid();
                    if (shouldHideLegacyBottomLayout()) {
                        lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
                        lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
                    } else {
                        btnBottomLayout.setVisibility(View.GONE);
                    }
                    imgBtnOpenGrid.setAlpha(1.0f);
                    imgBtnOpenList.setAlpha(0.4f);
                }
            }
        });

        // Performs the same switch as the other grid button, and also re-anchors the main content
        // below the guest toolbar.
        imgBtnOpenGrid_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (adapterSwitch.isList()) {
                    adapterSwitch.switchToGrid();
                    if (shouldHideLegacyBottomLayout()) {
                        lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
                        lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
                    } else {
                        btnBottomLayout.setVisibility(View.GONE);
                    }
                    imgBtnOpenGrid_1.setAlpha(1.0f);
                    imgBtnOpenList_1.setAlpha(0.4f);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutMainContent.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_toolbar_for_guest);
                    layoutMainContent.setLayoutParams(layoutParams);
                }
            }
        });

        imgBtnOpenList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only in grid mode: it swaps to the list adapter and, when
                // shouldHideLegacyBottomLayout() is true, to the list layer of the bottom preview.
                if (adapterSwitch.isGrid()) {
                    adapterSwitch.switchToList();
                    if (shouldHideLegacyBottomLayout()) {
                        lvBottomAlbumPreviewLayerGrid.setVisibility(View.GONE);
                        lvBottomAlbumPreviewLayerList.setVisibility(View.VISIBLE);
                        // The old selection UI undoes the layer swap just made, so in that UI the
                        // grid layer stays up in both view modes.
                        if (WZApplication.userInfo.showOldSelectionUI()){
                            lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
                            lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);

                        }
                    }
                    imgBtnOpenList.setAlpha(1.0f);
                    imgBtnOpenGrid.setAlpha(0.4f);
                }
            }
        });

        imgBtnOpenList_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapterSwitch.isGrid()) {
                    adapterSwitch.switchToList();
                    if (shouldHideLegacyBottomLayout()) {
                        lvBottomAlbumPreviewLayerGrid.setVisibility(View.GONE);
                        lvBottomAlbumPreviewLayerList.setVisibility(View.VISIBLE);
                        if (WZApplication.userInfo.showOldSelectionUI()){
                            lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
                            lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);

                        }
                    }
                    imgBtnOpenList_1.setAlpha(1.0f);
                    imgBtnOpenGrid_1.setAlpha(0.4f);
                }
            }
        });

        if (WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.ic_action_menu_overflow_new, -1);
            if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
                topNavigationBar.setRightImage(R.drawable.ic_action_shopping_cart_new, -1);
            } else {
                topNavigationBar.setRightImage(R.color.transparent, 0);
            }

            // Decides the final right icon, overriding the one just set. The cart icon shows when
            // showStore is 1 or the quick-album feature is on, and a transparent image shows
            // otherwise; the English branch and the other branch do the same.
            if (WZApplication.userInfo.showStore != 1 && !(WZApplication.userInfo.isFeatureQuickAlbumEnable())) {
                topNavigationBar.setRightImage(R.color.transparent, 0);
            }
            else
            {topNavigationBar.setRightImage(R.drawable.ic_action_shopping_cart_new, -1);}
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_action_menu_overflow_new, -1);
            if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
                topNavigationBar.setRightImage(R.drawable.ic_action_shopping_cart_new, -1);
            } else {
                topNavigationBar.setRightImage(R.color.transparent, 0);
            }
            if (WZApplication.userInfo.showStore != 1 && !(WZApplication.userInfo.isFeatureQuickAlbumEnable())) {
                topNavigationBar.setRightImage(R.color.transparent, 0);
            }
            else
            {topNavigationBar.setRightImage(R.drawable.ic_action_shopping_cart_new, -1);}
        }



        // In proofing with disableShowStoreProofing, the right button is removed from the layout,
        // whatever icon was set above.
        if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
            topNavigationBar.btnTopRight.setVisibility(View.GONE);
        }
        // Tapping the right icon has the same effect as the cart button: it calls onClickCart.
        topNavigationBar.setOnRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCart(null);
            }
        });

        rvPhotos = findViewById(R.id.recycler_view);
        rvPhotos.setHasFixedSize(true);

        // Uses a GridLayoutManager with one span. The switcher changes only the span count (1 for
        // list, 3 for grid) and casts the manager to GridLayoutManager. GridLayoutManager is a
        // LinearLayoutManager, so the scroll listener's casts hold as well.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        rvPhotos.setLayoutManager(layoutManager);

        // Both adapters are created here with the product list; their image lists come later from
        // setImageList.
        adapterSwitch = new UserGalleryAdapterSwitch(this, rvPhotos, WZApplication.userInfo.products, false);

        rvPhotos.addOnScrollListener(new HidingScrollListener() {
            // True once the collapse animation has started and false once the expand animation
            // starts; it keeps the listener from starting the same animation again.
            private boolean isHideTopToolbarForGuest = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final boolean isGrid = adapterSwitch.isGrid();

                int collapsedHeight = (int) (64 * density);
                // At the top with more than one image, the bar may expand; anywhere else it
                // collapses. With zero or one image the first test always fails, so any scroll
                // event in list mode collapses the bar if it is not already collapsed.
                if (((LinearLayoutManager) rvPhotos.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 && listImages.size() > 1) {
                    if (!onButtonFilterClicked) {
                        // Expands only a collapsed bar, and only in list mode; grid mode leaves
                        // the bar as it is.
                        if (isHideTopToolbarForGuest && adapterSwitch.isList()) {
                            int expandedHeight = (int) (200 * density);

                            final ResizeAnimation a = new ResizeAnimation(topNavigationBar, expandedHeight, layoutMainContent, -collapsedHeight, ivTopbarBackground);
                            // Both resize animations run for one second.
                            a.setDuration(1000);

                            // When expansion starts, the proofing toolbar and bottom preview are
                            // hidden, and the guest toolbar too outside proofing; the grid and
                            // list icons follow showGridListIconsOnProofing. The flag is cleared
                            // at the start, so the next scroll away from the top can collapse the
                            // bar again.
                            a.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    if (WZApplication.userInfo.showGridListIconsOnProofing) {
                                        imgBtnOpenGrid.setVisibility(View.VISIBLE);
                                        imgBtnOpenList.setVisibility(View.VISIBLE);
                                    } else {
                                        imgBtnOpenGrid.setVisibility(View.GONE);
                                        imgBtnOpenList.setVisibility(View.GONE);
                                    }

                                    if (WZApplication.userInfo.isProofing()) {
                                        layoutToolbarForProofing.setVisibility(View.GONE);
                                        lvBottomAlbumPreview.setVisibility(View.GONE);
                                    } else {
                                        Log.d(TAG, "onAnimationEnd: 567" + WZApplication.userInfo.showGridListIconsOnProofing);
                                        layoutToolbarForProofing.setVisibility(View.GONE);
                                        lvBottomAlbumPreview.setVisibility(View.GONE);
                                        layoutToolbarForGuest.setVisibility(View.GONE);
                                    }
                                    isHideTopToolbarForGuest = false;
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The expanded bar shows the subtitle again and moves the
                                    // title out of the middle, undoing what the collapse did.
                                    topNavigationBar.tvSubTitle.setVisibility(View.VISIBLE);
                                    topNavigationBar.moveTvTitleToMiddle(false);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            topNavigationBar.startAnimation(a);
                        }
                    }

                } else {
                    // Leaving the top ends the grace period that a filter tap gave, so a later
                    // return to the top expands the bar again.
                    onButtonFilterClicked = false;
                    if (!isHideTopToolbarForGuest && adapterSwitch.isList()) {
                        hideTopbar(collapsedHeight);
                    }
                }


                // This is true when the last row is fully visible, that is, at the end of the
                // list; the bottom panels then slide down by their own height. Each slide starts
                // only from translation 0, so repeated scroll events do not restart it, and
                // showBottomLayout slides the panels back.
                if (((LinearLayoutManager) rvPhotos.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= adapterSwitch.getAdapter().getItemCount() - 1) {
                    Log.d(TAG, "onScrolled: translation minus");
                    if (WZApplication.userInfo.showProofingSelectionUI()) {
                        if (Alb_Layout.getTranslationY() == 0) {

                            Alb_Layout.animate().translationY(Alb_Layout.getHeight())
                                    .setDuration(500)
                                    .setInterpolator(new AccelerateInterpolator(2));
                        }
                    } else if (WZApplication.userInfo.showOldSelectionUI()) {
                        // The old selection UI instead shows the bottom preview with its grid
                        // layer, unless selection is finished.
                        if (!WZApplication.userInfo.hasFinishedSelection()){
                            lvBottomAlbumPreview.setVisibility(View.VISIBLE);
                            lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
                            lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);

                        }
                    }

                    if (sharingLayout.getVisibility() == View.VISIBLE) {
                        if (sharingLayout.getTranslationY() == 0) {
                            sharingLayout.animate().translationY(sharingLayout.getHeight())
                                    .setDuration(500)
                                    .setInterpolator(new AccelerateInterpolator(2));
                        }
                    }
                }
                // With uploads allowed, the upload row hides at the end of the list and reappears
                // anywhere else.
                if (WZApplication.userInfo.allowUserUpload == 1) {
                    if (((LinearLayoutManager) rvPhotos.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= adapterSwitch.getAdapter().getItemCount() - 1) {
                        layoutAllowUserToUpload.setVisibility(View.GONE);
                    } else {
                        layoutAllowUserToUpload.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Collapses the bar to collapsedHeight with no content offset. When it ends, proofing
            // users get the proofing toolbar back. Other users get the guest toolbar and, when
            // either selection UI is on, the bottom preview with its grid layer.
            private void hideTopbar(int collapsedHeight) {
                final int expandedHeight = 0;

                final ResizeAnimation a = new ResizeAnimation(topNavigationBar, collapsedHeight, layoutMainContent, expandedHeight, ivTopbarBackground);
                a.setDuration(1000);

                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Raised at the start rather than the end, so scroll events during the
                        // one-second animation do not start a second collapse.
                        isHideTopToolbarForGuest = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        Log.d(TAG, "onAnimationEnd: 633" + WZApplication.userInfo.showGridListIconsOnProofing);
                        if (WZApplication.userInfo.showGridListIconsOnProofing) {
                            imgBtnOpenGrid.setVisibility(View.VISIBLE);
                            imgBtnOpenList.setVisibility(View.VISIBLE);

                        } else {
                            imgBtnOpenGrid.setVisibility(View.GONE);
                            imgBtnOpenList.setVisibility(View.GONE);
                        }

                        if (WZApplication.userInfo.isProofing()) {
                            layoutToolbarForProofing.setVisibility(View.VISIBLE);
                            lvBottomAlbumPreview.setVisibility(View.GONE);
                        } else {
                            Log.d(TAG, "onAnimationEnd: 637" + WZApplication.userInfo.showGridListIconsOnProofing);
                            layoutToolbarForProofing.setVisibility(View.GONE);
                            layoutToolbarForGuest.setVisibility(View.VISIBLE);
                            // Both checks below test visibilities set just above. The net effect
                            // is that the bottom preview and its grid layer show when
                            // showProofingSelectionUI() or showOldSelectionUI() is true, and the
                            // preview and both layers are hidden otherwise.
                            if (layoutToolbarForProofing.getVisibility() == View.GONE) {
                                lvBottomAlbumPreview.setVisibility(View.GONE);
                            }
                            if (layoutToolbarForGuest.getVisibility() == View.VISIBLE) {
                                if (WZApplication.userInfo.showProofingSelectionUI() || WZApplication.userInfo.showOldSelectionUI()){
                                    lvBottomAlbumPreview.setVisibility(View.VISIBLE);
                                    lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
                                    lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
                                }
                                else {
                                    lvBottomAlbumPreview.setVisibility(View.GONE);
                                    lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
                                    lvBottomAlbumPreviewLayerGrid.setVisibility(View.GONE);
                                }
                            }
                        }

                        // The collapsed bar drops the subtitle and centers the title.
                        topNavigationBar.tvSubTitle.setVisibility(View.GONE);
                        topNavigationBar.moveTvTitleToMiddle(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                topNavigationBar.startAnimation(a);
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
                // Slides back the bottom panels that were hidden at the end of the list.
                showBottomLayout();
            }
        });

        tvCartCount = findViewById(R.id.tv_cart_count);

        View rv_btn_quick_album = findViewById(R.id.rv_button_quick_album);

        // INVISIBLE rather than GONE, so the quick-album button keeps its space in the bottom bar
        // when the feature is off.
        if (WZApplication.userInfo.quickAlbumEnable) {
            rv_btn_quick_album.setVisibility(View.VISIBLE);

        } else {
            rv_btn_quick_album.setVisibility(View.INVISIBLE);
        }

        View tv_quick_album_count = findViewById(R.id.tv_quick_album_count);
        tv_quick_album_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a configured range the quick album can always be opened
                boolean hasEnoughPhotosInQuickAlbum = !(WZApplication.userInfo.quickAlbumButtonMin >= 0 && WZApplication.userInfo.quickAlbumButtonMax >= 0
                        && (WZApplication.userInfo.numberOfImagesQuickAlbum < WZApplication.userInfo.quickAlbumButtonMin
                        || WZApplication.userInfo.numberOfImagesQuickAlbum > WZApplication.userInfo.quickAlbumButtonMax));

                // Worked case: with a range of 10 to 40, a count of 5 or 41 shows the alert, and a
                // count from 10 to 40 opens the shop print screen in quick-album mode.
                if (hasEnoughPhotosInQuickAlbum) {
                    goToShopPrintWithQuickAlbum();

                } else {
                    new QuickAlbumAlertDlg(UserGalleryActivity.this, false).show();
                }
            }
        });
        final TextView tvQuickAlbumCount = findViewById(R.id.tv_quick_album_count);
        // Shows the count that userInfo reports; onResume resets it to 0, and in quick-album mode
        // updateFooterLayout then writes the size of filesInQuickAlbum.
        tvQuickAlbumCount.setText(String.format("%s", WZApplication.userInfo.numberOfImagesQuickAlbum));


        btnBottomLayout = findViewById(R.id.lv_bottom_share);
        lvBottomAlbumPreview = findViewById(R.id.lv_bottom_album_preview);
        tvBottomImagePreviewNumberInfo = findViewById(R.id.tv_bottom_album_preview_num);
        lvHorizontalScrollView = findViewById(R.id.lv_bottom_horizontal_scroll_view);
        lvHorizontalScrollViewChild = findViewById(R.id.lv_bottom_horizontal_scroll_view_child);
        lvBottomAlbumPreviewLayerList = findViewById(R.id.lv_bottom_preview_layer_list);
        lvBottomAlbumPreviewLayerGrid = findViewById(R.id.lv_bottom_preview_layer_grid);
        layoutAllowUserToUpload = findViewById(R.id.layout_allow_user_to_upload);
        btnFavoriteLayer2 = findViewById(R.id.lv_bottom_preview_layer_grid_btn_favorite);
        tvMainProductSizeLayer2 = findViewById(R.id.tv_bottom_album_preview_layer_2);
        ivAlbumIcon = findViewById(R.id.iv_album_icon);

        // These three buttons use the activity's onClick switch rather than their own listeners.
        findViewById(R.id.lv_preview_btn_create_design_album).setOnClickListener(this);

        findViewById(R.id.lv_bottom_preview_layer_grid_btn_favorite).setOnClickListener(this);

        findViewById(R.id.lv_bottom_preview_layer_grid_btn_design_album).setOnClickListener(this);


        TextView tv1_txt = findViewById(R.id.tv1);
        tv1_txt.setText(WZApplication.photographerInfo.txtCreateYourAlbum);

        Alb_Layout = findViewById(R.id.album_folder);
        progress_change_color = findViewById(R.id.progress_change_color);
        Name_Alb = findViewById(R.id.name_alb);
        txtfinishselection = findViewById(R.id.txtfinishselection);
        full_alb_notify = findViewById(R.id.full_alb_notify);
        Count_Proofing = findViewById(R.id.count_alb);
        Progress_proofing = findViewById(R.id.progressBar_proofing);

        sharingLayout = findViewById(R.id.sharing_layout);
        btnShareImages = findViewById(R.id.btn_share_images);


        // The share bottom bar stays only when isHideFolderItem(title) is true; the same call
        // decides isHideShare for the slideshow.
        if (!WZApplication.userInfo.isHideFolderItem(title)) {
            btnBottomLayout.setVisibility(View.GONE);
        }
        // The favorite button is hidden in quick-album mode.
        if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
            btnFavoriteLayer2.setVisibility(View.GONE);
        }
        btnShareImages.setOnClickListener(this);

        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setText(WZApplication.userInfo.txtCancel);
        btnCancel.setOnClickListener(this);

        // An empty listener makes the sharing bar clickable, so taps on its blank area are
        // consumed by it rather than passing to views behind it.
        findViewById(R.id.sharing_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        final int pxItemDecoration = getResources().getDimensionPixelSize(R.dimen.user_gallery_divider_height);
        final float density = ResolutionSet.fPro;


        // Adds one "false" per image, so on first load addedList matches listImages in length;
        // setImageList below depends on that.
        for (int i = 0; i < listImages.size(); i++) {
            addedList.add("false");
        }

        adapterSwitch.setImageList(listImages, addedList);
        // The list adapter is attached here, matching the initial alpha of the view-mode buttons.
        adapterSwitch.switchToList();


        // Cart and shop buttons show only when showStore is 1. A showShop of false then removes
        // the shop button alone, and upload mode below removes both.
        if (WZApplication.userInfo.showStore == 1) {
            findViewById(R.id.rv_button_cart).setVisibility(View.VISIBLE);
            findViewById(R.id.rv_button_shop).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rv_button_cart).setVisibility(View.GONE);
            findViewById(R.id.rv_button_shop).setVisibility(View.GONE);
        }

        if (!WZApplication.userInfo.showShop) {
            findViewById(R.id.rv_button_shop).setVisibility(View.GONE);
        }


        layoutSwipeRefresh = findViewById(R.id.swipe_refresh_layout);
        layoutSwipeRefresh.setColorSchemeResources(R.color.blue, R.color.green, R.color.yellow, R.color.red);
        // A pullToRefresh value of 0 disables the gesture and stops any running spinner; any other
        // value enables it.
        if (WZApplication.userInfo.pullToRefresh == 0) {
            layoutSwipeRefresh.setEnabled(false);
            if (layoutSwipeRefresh.isRefreshing()) {
                layoutSwipeRefresh.setRefreshing(false);
            }
        } else {
            layoutSwipeRefresh.setEnabled(true);

            layoutSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    pullToRefresh();
                }
            });
        }
        mIvCameraCapture = findViewById(R.id.iv_camera_button);
        mIvChooseFiles = findViewById(R.id.iv_choose_files);

        // Upload mode swaps the store buttons for the camera and file icons and hides the share
        // bottom bar; a hideCameraButton of 1 then hides both upload icons again.
        if (WZApplication.userInfo.allowUserUpload == 1) {
            mIvCameraCapture.setVisibility(View.VISIBLE);
            mIvChooseFiles.setVisibility(View.VISIBLE);
            findViewById(R.id.rv_button_cart).setVisibility(View.GONE);
            findViewById(R.id.rv_button_shop).setVisibility(View.GONE);
            if (btnBottomLayout.getVisibility() == View.VISIBLE)
                btnBottomLayout.setVisibility(View.GONE);
        }
        if (WZApplication.userInfo.allowUserUpload == 1) {
            if (WZApplication.userInfo.hideCameraButton == 1) {
                mIvCameraCapture.setVisibility(View.GONE);
                mIvChooseFiles.setVisibility(View.GONE);
            }
        }

        mIvCameraCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target file is created first; if that fails, the capture is not started at
                // all.
                try {
                    mCurrentCapturedImageFile = MediaUtil.createImageFile(UserGalleryActivity.this);
                } catch (IOException e) {
                    Log.e(TAG, "onClick: Cannot create file", e);
                    return;
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera app gets a FileProvider URI for the target file as EXTRA_OUTPUT, so
                // it writes the full image there. The authority string must match a provider
                // declared for the app. The file is read back under REQUEST_IMAGE_CAPTURE.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    Uri photoURI = FileProvider.getUriForFile(UserGalleryActivity.this, "com.solrovia.mixstudio.fileprovider", mCurrentCapturedImageFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                } else {
                    Toast.makeText(UserGalleryActivity.this, "There are no camera app in your phone.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mIvChooseFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks only the write permission but requests read and write together. A grant
                // resumes in onRequestPermissionsResult under REQUEST_READ_EXTERNAL, which opens
                // the picker.
                int result = ContextCompat.checkSelfPermission(
                        UserGalleryActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityCompat.requestPermissions(UserGalleryActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL);
                    } else {
                        openGalleryFilePicker();
                    }
                } else {
                    openGalleryFilePicker();
                }
            }
        });


        // Without a proofing product, the proofing toolbar, the bottom preview and the album
        // progress panel are all hidden.
        if (WZApplication.userInfo.ProofingProduct() == null) {
            layoutToolbarForProofing.setVisibility(View.GONE);
            lvBottomAlbumPreview.setVisibility(View.GONE);
            if (layoutToolbarForProofing.getVisibility() == View.GONE) {
                lvBottomAlbumPreview.setVisibility(View.GONE);
            }

            Alb_Layout.setVisibility(View.GONE);
        }


    }

    /**
     * Undoes the slide-out done at the end of the list: panels that were moved down animate back
     * to translation 0, the album panel over one second and the sharing bar over half a second. In
     * the old selection UI it also shows the bottom preview with its grid layer while selection is
     * open.
     */
    private void showBottomLayout() {
        if (WZApplication.userInfo.showProofingSelectionUI()) {
            if (Alb_Layout.getTranslationY() > 0) {
                Alb_Layout.animate().translationY(0)
                        .setDuration(1000)
                        .setInterpolator(new AccelerateInterpolator(2));
            }
        } else if (WZApplication.userInfo.showOldSelectionUI()){

            if (!WZApplication.userInfo.hasFinishedSelection()){
                lvBottomAlbumPreview.setVisibility(View.VISIBLE);
                lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
                lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
            }
        }

        if (sharingLayout.getVisibility() == View.VISIBLE) {
            if (sharingLayout.getTranslationY() > 0) {
                sharingLayout.animate().translationY(0)
                        .setDuration(500)
                        .setInterpolator(new AccelerateInterpolator(2));
            }
        }
    }

    /**
     * With refresh true, it rebuilds the list from userInfo and returns to list mode; addedList is
     * reused as it is and matched to the new list by position. With refresh false, it only marks
     * the All filter and list mode as active.
     */
    private void SetAll(boolean refresh) {
        if (refresh) {
            refreshListImages();

            adapterSwitch.setImageList(listImages, addedList);
            adapterSwitch.switchToList();
        }


        imgBtnAll.setAlpha(1.0f);
        imgBtnSelect.setAlpha(0.4f);
        imgBtnUnSelect.setAlpha(0.4f);

        imgBtnOpenList.setAlpha(1.0f);
        imgBtnOpenList_1.setAlpha(1.0f);
        imgBtnOpenGrid.setAlpha(0.4f);
        imgBtnOpenGrid_1.setAlpha(0.4f);

    }

    /**
     * With refresh true, it rebuilds the full list and keeps, in order, each pair held by the
     * proofing product (in the proofing selection UI) or by any product (otherwise). With refresh
     * false, it drops the row at position when the broadcast action is "removed".
     */
    private void SetSelected(boolean refresh, int position, String action) {
        if (refresh) {
            refreshListImages();
            ArrayList<Pair<Integer, Integer>> selected = new ArrayList<>();

            ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
            // Without a proofing product, this returns before the adapter or the filter alphas
            // change, although listImages already holds the refreshed full list.
            if (productInfo == null) return;

            for (int i = 0; i < listImages.size(); i++) {
                Pair<Integer, Integer> pair = listImages.get(i);
                if (WZApplication.userInfo.showProofingSelectionUI()) {
                    // selected grows by at most one per image, so its size never exceeds i and the
                    // size test always holds. The inner loop starts and ends at the old size, so
                    // it appends the pair exactly once. For example, the list (0,0), (0,1), (1,0)
                    // with the product holding (0,1) and (1,0) gives selected = (0,1), (1,0).
                    if (productInfo.images.contains(pair) && selected.size() <= i) {
                        int listSize = selected.size();
                        for (int j = selected.size(); j <= listSize; j++) {
                            selected.add(j, pair);
                        }
                    }
                } else {
                    // Outside the proofing UI an image counts as selected if any product holds it;
                    // the first such product adds it, once.
                    for (int j = 0; j < WZApplication.userInfo.products.size(); j++) {
                        if (WZApplication.userInfo.products.get(j).images.contains(pair) && selected.size() <= i) {
                            int listSize = selected.size();
                            for (int k = selected.size(); k <= listSize; k++) {
                                selected.add(k, pair);
                            }
                            break;
                        }
                    }
                }
            }
            listImages = selected;

            adapterSwitch.setImageList(listImages, addedList);
            adapterSwitch.switchToList();
        } else {

            // position is -1 when the broadcast pair is not in the current list, and then no row
            // changes; the filter alphas are still set below.
            if (position != -1 && "removed".equals(action)) {
                try {
                    // Both modes' lists lose the row, so a switch to the other shows the same.
                    adapterSwitch.listAdapter.getCurrentList().remove(position);
                    adapterSwitch.gridAdapter.getCurrentList().remove(position);
                } catch (Exception e) {
                    Timber.e(e);
                }
                // Only the adapter now on screen is notified of the removal.
                adapterSwitch.getAdapter().notifyItemRemoved(position);
            }

        }


        imgBtnAll.setAlpha(0.4f);
        imgBtnSelect.setAlpha(1.0f);
        imgBtnUnSelect.setAlpha(0.4f);
    }

    /**
     * Mirror of SetSelected. With refresh true, it keeps each pair not held by the proofing
     * product when showStartSelection is set, or held by no product otherwise. With refresh false,
     * it drops the row at position for an "added" action.
     */
    private void SetUnSelected(boolean refresh, int position, String action) {
        if (refresh) {

            refreshListImages();

            ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
            if (productInfo == null) return;

            ArrayList<Pair<Integer, Integer>> unSelected = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                Pair<Integer, Integer> pair = listImages.get(i);

                if (WZApplication.userInfo.showStartSelection) {
                    if (!productInfo.images.contains(pair) && unSelected.size() <= i) {
                        int listSize = unSelected.size();
                        for (int j = unSelected.size(); j <= listSize; j++) {
                            unSelected.add(j, pair);

                        }
                    }
                } else {
                    for (int j = 0; j < WZApplication.userInfo.products.size(); j++) {
                        // The first product that holds the image stops the scan for that image; an
                        // image no product holds is added once, after the last product.
                        if (WZApplication.userInfo.products.get(j).images.contains(pair)) {
                            break;
                        } else {
                            // Example: with product A holding (0,1) and product B holding (0,2),
                            // the list (0,0), (0,1), (0,2) gives just (0,0). With no products at
                            // all the inner loop never runs, so no image is added and the list
                            // ends empty.
                            if (j == WZApplication.userInfo.products.size() - 1 && unSelected.size() <= i) {
                                int listSize = unSelected.size();
                                for (int k = unSelected.size(); k <= listSize; k++) {
                                    unSelected.add(k, pair);

                                }
                            }
                        }
                    }
                }

            }
            listImages = unSelected;
            adapterSwitch.setImageList(listImages, addedList);
            adapterSwitch.switchToList();
        } else {
            if (position != -1 && "added".equals(action)) {
                try {
                    // Both modes' lists lose the row, so a switch to the other shows the same.
                    adapterSwitch.listAdapter.getCurrentList().remove(position);
                    adapterSwitch.gridAdapter.getCurrentList().remove(position);
                } catch (Exception e) {
                    Timber.e(e);
                }
                adapterSwitch.getAdapter().notifyItemRemoved(position);
            }
        }
        imgBtnAll.setAlpha(0.4f);
        imgBtnSelect.setAlpha(0.4f);
        imgBtnUnSelect.setAlpha(1.0f);

    }

    /**
     * Layers two views under the bar's own content: the gallery cover photo at index 0, 60% opaque
     * and center-cropped, then a black view at 75% alpha at index 1 that darkens it. The bar's own
     * background is made transparent so both show through. Both views share one MATCH_PARENT
     * LayoutParams.
     */
    private void setupBackgroundOverlayForTopBar() {
        ivTopbarBackground = new ImageView(this);
        ivTopbarBackground.setAlpha(0.6f);
        ivTopbarBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        topNavigationBar.addView(ivTopbarBackground, 0, layoutParams);

        // The cover photo loads only when topGalleryPhoto is non-empty; otherwise only the dark
        // layer shows.
        if (!TextUtils.isEmpty(WZApplication.userInfo.topGalleryPhoto)) {
            Picasso.with(this).load(WZApplication.userInfo.topGalleryPhoto).into(ivTopbarBackground);
        }

        View view = new View(this);
        view.setBackgroundColor(Color.parseColor("#000000"));
        view.setAlpha(0.75f);
        topNavigationBar.addView(view, 1, layoutParams);
        topNavigationBar.ivBackground.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Returns the URL of the first listed image, found through its folder and file indices, or an
     * empty string when the list is empty; the cart hint dialogs use it.
     */
    public String getFirstImageUrl() {
        if (listImages.isEmpty()) return "";


        Pair<Integer, Integer> pair = listImages.get(0);

        return WZApplication.userInfo.images.get(pair.first).files.get(pair.second);
    }

    private void openGalleryFilePicker() {
        Intent intent = new Intent();
        // Offers only JPEG images, and on API 18 and up several may be picked at once.
        // onActivityResult then reads them from ClipData, or a single one from getData().
        intent.setType("image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        intent.setAction(Intent.ACTION_GET_CONTENT);

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_MEDIA);
        } else {
            Toast.makeText(getActivity(),
                    "No gallery app found. Please, install a gallery app to select media stored in your device.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reloads userInfo using the user name and password stored in preferences, then rebuilds the
     * gallery from it. A null result returns at once and leaves the refresh spinner as it is; an
     * id of 0 stops the spinner and shows the wrong-login text.
     */
    private void pullToRefresh() {
        String userName = PrefManager.readPrefString(getActivity(), "UserName");
        String userPassword = PrefManager.readPrefString(getActivity(), "UserPassword");

        new GetUserInfoTask(UserGalleryActivity.this, userName, userPassword, true, new GetUserInfoTask.OnCompletedListener() {
            @Override
            public void onReceived(UserInfo userInfo) {
                if (userInfo == null)
                    return;
                if (userInfo.id == 0) {
                    layoutSwipeRefresh.setRefreshing(false);
                    showInformDialog(WZApplication.photographerInfo.txtWrong);
                } else {
                    application.setUserInfo(userInfo);
                    // On success the list, folder strip and title are rebuilt, and addedList
                    // starts over with one "false" per image; stateType and the view mode are not
                    // changed.
                    refreshListImages();
                    initTopScrolling();
                    addedList = new ArrayList<>();
                    for (int i = 0; i < listImages.size(); i++) {
                        addedList.add("false");
                    }
                    layoutSwipeRefresh.setRefreshing(false);
                    // initTopScrolling has just replaced mFoldersAdapter, so this notifies the new
                    // adapter.
                    mFoldersAdapter.notifyDataSetChanged();
                    adapterSwitch.setImageList(listImages, addedList);

                }
            }
        }).execute();
    }


    /**
     * Sets up the horizontal folder strip, hidden when there is at most one folder, and resets the
     * toolbars to their expanded-state visibility: the proofing toolbar and bottom preview are
     * hidden, and the guest toolbar too outside proofing. It also recomputes title.
     */
    public void initTopScrolling() {
        rvFolders = findViewById(R.id.folder_grid);
        final UserInfo userInfo = WZApplication.userInfo;
        if (userInfo.images != null && userInfo.images.size() <= 1)
            rvFolders.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvFolders.setHasFixedSize(true);
        rvFolders.setLayoutManager(layoutManager);

        mFoldersAdapter = new FoldersAdapter(this, userInfo.images);
        rvFolders.setAdapter(mFoldersAdapter);
        // Needs initLayout to have found these buttons first.
        if (WZApplication.userInfo.showGridListIconsOnProofing) {
            imgBtnOpenGrid.setVisibility(View.VISIBLE);
            imgBtnOpenList.setVisibility(View.VISIBLE);

        } else {
            imgBtnOpenGrid.setVisibility(View.GONE);
            imgBtnOpenList.setVisibility(View.GONE);
        }

        if (WZApplication.userInfo.isProofing()) {
            layoutToolbarForProofing.setVisibility(View.GONE);
            lvBottomAlbumPreview.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "onAnimationEnd: 1112" + WZApplication.userInfo.showGridListIconsOnProofing);
            layoutToolbarForProofing.setVisibility(View.GONE);
            lvBottomAlbumPreview.setVisibility(View.GONE);
            layoutToolbarForGuest.setVisibility(View.GONE);
        }
        // Tells the strip whether a product is being shown and which folder index to mark.
        mFoldersAdapter.setOnSetupWhenClickingOnProduct(productIndex != -1);
        mFoldersAdapter.setSelectIndex(folderIndex);

        title = "";
        if (productIndex == -1) {
            // All folders (or none) leave the title empty, as refreshListImages does.
            if (folderIndex < userInfo.images.size())
                title = userInfo.images.get(folderIndex).title;
        } else {
            // In product mode the title is the product's name whether or not selection is
            // finished.
            title = userInfo.products.get(productIndex).name;
        }
        if (title.length() > 1)
            title = title.substring(0, 1).toUpperCase() + title.substring(1);
    }

    private void changeViewTypeOfGallery() {
        if (adapterSwitch.isList()) {
            adapterSwitch.switchToGrid();
            if (shouldHideLegacyBottomLayout()) {
                lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
                lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
            } else {
                btnBottomLayout.setVisibility(View.GONE);
            }
            if (WZApplication.photographerInfo.isEnglishVersion()) {
                topNavigationBar.setLeftImage(R.drawable.ic_list, -1);
            } else {
                topNavigationBar.setRightImage(R.drawable.ic_list, -1);
            }
        } else {
            adapterSwitch.switchToList();
            if (shouldHideLegacyBottomLayout()) {
                lvBottomAlbumPreviewLayerGrid.setVisibility(View.GONE);
                lvBottomAlbumPreviewLayerList.setVisibility(View.VISIBLE);
            }
            if (WZApplication.photographerInfo.isEnglishVersion()) {
                topNavigationBar.setLeftImage(R.drawable.ic_grid, -1);
            } else {
                topNavigationBar.setRightImage(R.drawable.ic_grid, -1);
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Passes the list and the chosen pair through static fields of UserSlideShowActivity, so they
     * must be set before the activity starts. Share is hidden there when isHideFolderItem(title)
     * is false.
     */
    public void onImageSelected(Pair<Integer, Integer> selected) {
        UserSlideShowActivity.listImages = listImages;
        UserSlideShowActivity.selectedPhoto = selected;
        boolean isHideShare = !WZApplication.userInfo.isHideFolderItem(title);
        Intent intent = new Intent(UserGalleryActivity.this, UserSlideShowActivity.class);
        intent.putExtra("IsPhotographer", false)
                .putExtra("isHideShare", isHideShare);
        startActivity(intent);
    }

    @Override
    public void onTopRightClick(View v) {
    }

    public void onClickShop(View view) {
        Intent intent = new Intent(getActivity(), UserShopActivity.class);
        startActivity(intent);
    }

    public int getFolderIndex() {
        return folderIndex;
    }

    public int getProductIndex() {
        return productIndex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The view's tag holds the folder index as text, and Integer.parseInt throws on
            // anything else. The tap switches to folder mode, updates mSlideFrag's indices and
            // menu and the folder strip, and stores the index in this activity's intent so that
            // refreshListImages and later refreshes pick it up.
            case R.id.tv_folder_button:
                String tag_name = (String) v.getTag();
                int mFolderIndex = Integer.parseInt(tag_name);
                productIndex = -1;
                // All | albums
                mSlideFrag.folderIndex = mFolderIndex;
                mSlideFrag.productIndex = -1;
                mSlideFrag.mMenuAdapter.notifyDataSetChanged();

                mFoldersAdapter.setOnSetupWhenClickingOnProduct(false);
                mFoldersAdapter.setSelectIndex(mFolderIndex);
                mFoldersAdapter.notifyDataSetChanged();

                getIntent().putExtra("FolderIndex", mFolderIndex);
                refreshListImages();
                // addedList only grows here, by one "false" per image of the new folder, so it
                // stays at least as long as listImages and earlier entries keep their positions.
                for (int i = 0; i < listImages.size(); i++) {
                    addedList.add("false");
                }

                adapterSwitch.setImageList(listImages, addedList);
                break;

            case R.id.btn_share_images:
                // Acts only when at least one image is marked for sharing. The permission flow
                // matches the picker's, but it resumes through REQUEST_READ_EXTERNAL_FOR_SHARING.
                if (WZApplication.userInfo.sharingImages.size() > 0) {
                    int result = ContextCompat.checkSelfPermission(
                            UserGalleryActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityCompat.requestPermissions(UserGalleryActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_FOR_SHARING);
                        } else {
                            shareImages();
                        }
                    } else {
                        shareImages();
                    }
                }
                break;

            case R.id.lv_preview_btn_create_design_album:
            case R.id.lv_bottom_preview_layer_grid_btn_design_album:
                // In proofing, the tap is sent as a local "Progress_click" broadcast, which this
                // activity's own mProgress_click receiver handles while resumed; otherwise it
                // opens the quick-album flow.
                if (WZApplication.userInfo.isProofing()) {
                    Intent intentProd = new Intent("Progress_click");
                    intentProd.putExtra("Progress_click", "Progress_click");
                    LocalBroadcastManager.getInstance(UserGalleryActivity.this).sendBroadcast(intentProd);
                } else {
                    onQuickAlbumClicked();
                }
                break;

            case R.id.lv_bottom_preview_layer_grid_btn_favorite:

                Intent intent = FavoriteProductActivity.newIntent(this);
                startActivity(intent);
                break;

            case R.id.btn_cancel:
                // Clears the share selection, hides the sharing bar, and redraws every row.
                WZApplication.userInfo.sharingImages.clear();
                setupSharingLayout();
                adapterSwitch.getAdapter().notifyDataSetChanged();
                break;
        }
    }

    private void onQuickAlbumClicked() {
        showContent();
        onCreateAlbumDesignOrFinishSelectionClick();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each grant check reads only the first result, which is READ_EXTERNAL_STORAGE in all
        // three requests; a denial shows the same toast in every case.
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGalleryFilePicker();
                } else {
                    Toast.makeText(this, "File picker cannot execute without our permission!", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_DOWNLOAD_IMAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadImage(mWantedDownlandImage);
                } else {
                    Toast.makeText(this, "File picker cannot execute without our permission!", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_READ_EXTERNAL_FOR_SHARING:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImages();
                } else {
                    Toast.makeText(this, "File picker cannot execute without our permission!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Turns a picked URI into a local file and uploads it. A null path, a path ending in ".png" or
     * a missing file each stop that one file with a dialog or toast. Because lastFile only passes
     * through, if the last picked file stops here, no refresh offer appears for the others.
     */
    private void uploadFileToS3(Uri fileUri, boolean lastFile) {
        try {
            String filePath = UriUtils.getFilePath(this, fileUri);
            if (filePath == null) {
                new UploadImageErrorDlg(this).show();
                return;
            }
            // Only JPG files are accepted for upload
            if (filePath.endsWith(".png")) {
                Toast.makeText(this, WZApplication.userInfo.txtOnlyJPGFilesSupported, Toast.LENGTH_SHORT).show();
                return;
            }

            File file = new File(filePath);
            if (!file.exists()) {
                new UploadImageErrorDlg(this).show();
                return;
            }
            uploadFileToS3(file, lastFile);

        } catch (URISyntaxException e) {
           new UploadImageErrorDlg(this).show();

        }
    }

    /**
     * Uploads one file under uploadKeyPrefix with a new name, its own loading dialog closing when
     * it ends; only when lastFile is true does finishing offer a refresh.
     */
    private void uploadFileToS3(File file, /* To refresh the gallery */ final boolean lastFile) {
        // The object key joins uploadKeyPrefix and a name from MediaUtil.createNewFileName() with
        // a slash.
        String fileName = MediaUtil.createNewFileName();
        final String fullFilePath = WZApplication.userInfo.uploadKeyPrefix + "/" + fileName;
        TransferUtility transferUtility = S3Util.getTransferUtility(
                this,
                WZApplication.userInfo.getCognitoPoolid(),
                WZApplication.userInfo.cognitoRegion,
                WZApplication.userInfo.cognitoRegion);

        // The upload starts here into uploadBucket with a public-read ACL; the observer below
        // reports its state changes.
        TransferObserver transferObserver = transferUtility.upload(
                WZApplication.userInfo.uploadBucket,
                fullFilePath,
                file,
                CannedAccessControlList.PublicRead
        );

        Log.d(TAG, "run: upload file path to server " + fullFilePath);
        Log.d(TAG, "run: file " + transferObserver.getAbsoluteFilePath()
                + " with total byte " + transferObserver.getBytesTransferred());
        Toast.makeText(this, WZApplication.userInfo.txtStartUploading, Toast.LENGTH_LONG).show();
        // Each file gets its own toast and loading dialog, so a multi-file pick shows one dialog
        // per file until each upload ends.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED is handled among state changes. The loading dialog closes and any
                // captured camera file still on disk is deleted, whether or not this upload was
                // that file.
                if (state == TransferState.COMPLETED) {
                    loadingDialog.dismiss();
                    if (mCurrentCapturedImageFile != null
                            && mCurrentCapturedImageFile.exists()) {
                        mCurrentCapturedImageFile.delete();
                        mCurrentCapturedImageFile = null;
                    }
                    // Only the last file offers the success dialog, whose action shows the spinner
                    // and reloads the gallery through pullToRefresh.
                    if (lastFile) {
                        new UploadImageSuccessDlg(UserGalleryActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                layoutSwipeRefresh.setRefreshing(true);
                                pullToRefresh();
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

            }

            @Override
            public void onError(int id, Exception ex) {
                // A failed upload closes its dialog and shows the error dialog; the captured
                // camera file is kept.
                Log.e(TAG, "run: upload file to S3 failed!", ex);
                loadingDialog.dismiss();
               new UploadImageErrorDlg(UserGalleryActivity.this).show();
            }
        });
    }

    /**
     * Looks up the MediaStore DATA column for the URI and returns that path. With no cursor or no
     * row it falls back to the URI's own path, and a null URI gives null. The cursor is closed on
     * both paths.
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        }
        if (cursor != null) cursor.close();
        return uri.getPath();
    }


    /**
     * Rebuilds the bottom preview strip and its counts, then sets the prompt text. Mood-board or
     * normal-selection mode uses the main product's images and limit, while quick-album mode uses
     * filesInQuickAlbum and quickAlbumButtonMin. With neither mode, only the prompt is set, with
     * {n} left in it.
     */
    private void updateFooterLayout() {

        StringBuilder sb = new StringBuilder();
        String txtSelectPhotos = WZApplication.photographerInfo.txtSelectPhotosForAlbum;
        if (WZApplication.userInfo.isFeatureMoodBoardEnable() || WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
            updateAlbumBottomPreviewForFavoriteProduct(WZApplication.userInfo.favouriteImages.size());
            for (ProductInfo product : WZApplication.userInfo.products) {
                if (product.isMainProduct) {
                    // The strip and its URL set are cleared for each main product, so with more
                    // than one main product only the last one's images remain.
                    WZApplication.userInfo.scrollableImagePreviewSet.clear();
                    lvHorizontalScrollViewChild.removeAllViews();
                    // An empty list hides the strip; nothing in this method shows it again.
                    if (product.images.isEmpty()) {
                        lvHorizontalScrollView.setVisibility(View.GONE);
                    }
                    for (Pair<Integer, Integer> pair : product.images) {
                        String smallUrl = WZApplication.userInfo.images.get(pair.first).files.get(pair.second);
                        updateScrollableImagePreview(smallUrl, true);
                    }
                    updateAlbumBottomPreviewForMainProduct(product.images.size());
                }
            }
            ivAlbumIcon.setImageResource(R.drawable.ic_create_album_design);

            for (ProductInfo info : WZApplication.userInfo.products) {
                if (info.isMainProduct) {
                    // {n} becomes the main product's limit, so "Select {n} photos" with a limit of
                    // 30 reads "Select 30 photos".
                    txtSelectPhotos = txtSelectPhotos.replace("{n}", "" + info.limit);
                }
            }

        } else if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
            WZApplication.userInfo.scrollableImagePreviewSet.clear();
            lvHorizontalScrollViewChild.removeAllViews();
            if (WZApplication.userInfo.filesInQuickAlbum.isEmpty()) {
                lvHorizontalScrollView.setVisibility(View.GONE);
            }
            for (String fileName : WZApplication.userInfo.filesInQuickAlbum) {
                String smallUrl = Utils.fileNameToUrl(WZApplication.userInfo.baseUrl, null, fileName);
                updateScrollableImagePreview(smallUrl, true);
            }
            final TextView tvQuickAlbumCount = findViewById(R.id.tv_quick_album_count);
            tvQuickAlbumCount.setText(String.format("%s", WZApplication.userInfo.filesInQuickAlbum.size()));
            ivAlbumIcon.setImageResource(R.drawable.ic_quick_album_preview);
            updateAlbumBottomPreviewForMainProduct(WZApplication.userInfo.filesInQuickAlbum.size());

            // In quick-album mode, {n} becomes the minimum photo count for the quick-album button.
            txtSelectPhotos = txtSelectPhotos.replace("{n}", "" + WZApplication.userInfo.quickAlbumButtonMin);
        }
        final double LINE_BREAK_RANGE_MIN = 0.4;
        boolean isBreakLine = false;
        int txtSelectPhotosLength = txtSelectPhotos.length();
        // Break the text once at the first space past 40% of its length
        for (int i = 0; i < txtSelectPhotosLength; i++) {
            char at = txtSelectPhotos.charAt(i);
            sb.append(at);

            // Worked case: "Select 30 photos for your album" is 31 characters, so the break needs
            // i >= 12.4. The first space at or past that is at index 16, giving "Select 30 photos
            // " with "for your album" on the next line. The space stays at the end of the first
            // line.
            if (!isBreakLine && i >= LINE_BREAK_RANGE_MIN * txtSelectPhotosLength && at == ' ') {
                sb.append("\n");
                isBreakLine = true;
            }
        }
        TextView tvBottomShareTitle = findViewById(R.id.tv_bottom_preview_ads);
        tvBottomShareTitle.setText(sb.toString());
    }


    /**
     * Keeps scrollableImagePreviewSet and the thumbnails in the horizontal strip in step, then
     * shows the set's size as the counter. Adding a URL already in the set, or removing one not in
     * it, returns before any view changes.
     */
    public void updateScrollableImagePreview(String smallUrl, boolean isAdded) {
        if (isAdded) {
            if (WZApplication.userInfo.scrollableImagePreviewSet.contains(smallUrl))
                return;
            WZApplication.userInfo.scrollableImagePreviewSet.add(smallUrl);
        } else {
            if (!WZApplication.userInfo.scrollableImagePreviewSet.contains(smallUrl))
                return;
            for (Iterator<String> it = WZApplication.userInfo.scrollableImagePreviewSet.iterator();
                 it.hasNext(); ) {
                // Removes only the first entry equal to the URL, ignoring case.
                if (it.next().equalsIgnoreCase(smallUrl)) {
                    it.remove();
                    break;
                }
            }
        }


        int indexOfImageInHorizontalScrollView = 0;
        if (isAdded) {
            int scrollableSize = WZApplication.userInfo.scrollableImagePreviewSet.size();
            // Add url to the scrollable list when clicking toggle add/remove
            ImageView ivImage = new ImageView(getActivity());
            // Each thumbnail is 100 wide with a margin of 4 on each side before
            // ResolutionSet.iterateChild is applied to it, and it carries its URL as its tag so
            // removal can find it.
            LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT);
            scrollLayoutParams.leftMargin = 4;
            scrollLayoutParams.rightMargin = 4;
            ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivImage.setTag(smallUrl);

            lvHorizontalScrollViewChild.addView(ivImage, scrollLayoutParams);
            ResolutionSet._instance.iterateChild(ivImage);

            // Loads the URL from Utils.getSmallImageUrl into the thumbnail, with a dark gray
            // placeholder.
            Picasso.with(getActivity()).load(Utils.getSmallImageUrl(smallUrl))
                    .placeholder(android.R.color.darker_gray)
                    .into(ivImage);
        } else {
            // Remove url from the scrollable list when clicking toggle add/remove
            if (WZApplication.userInfo.scrollableImagePreviewSet.isEmpty()) {
                lvHorizontalScrollView.setVisibility(View.GONE);
            }
            // Finds the thumbnail whose tag matches the URL, ignoring case; if none matches, the
            // index stays 0 and the first thumbnail is removed.
            int childCount = lvHorizontalScrollViewChild.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    Object tag = lvHorizontalScrollViewChild.getChildAt(i).getTag();
                    if (tag instanceof String) {
                        if (((String) tag).equalsIgnoreCase(smallUrl)) {
                            indexOfImageInHorizontalScrollView = i;
                            break;
                        }
                    }
                }
                lvHorizontalScrollViewChild.removeViewAt(indexOfImageInHorizontalScrollView);
            }
        }

        tvBottomImagePreviewNumberInfo.setText(String.valueOf(WZApplication.userInfo.scrollableImagePreviewSet.size()));
    }

    public void updateAlbumBottomPreviewForMainProduct(int quantity) {
        tvMainProductSizeLayer2.setText(String.format("%s", quantity));
    }

    public void updateAlbumBottomPreviewForFavoriteProduct(int quantity) {
        btnFavoriteLayer2.setText(String.format(WZApplication.photographerInfo.txtFavorites + "  %s", quantity));
    }

    /**
     * Once selection is finished, a tap opens the slideshow as onImageSelected does. Before that,
     * it switches to list mode and scrolls to the tapped index half a second later, after the
     * click has swapped adapters.
     */
    public void onItemSelected(Pair<Integer, Integer> selected, final int indexOf) {
        if (WZApplication.userInfo.hasFinishedSelection()) {

            UserSlideShowActivity.listImages = listImages;
            UserSlideShowActivity.selectedPhoto = selected;
            boolean isHideShare = !WZApplication.userInfo.isHideFolderItem(title);
            Intent intent = new Intent(UserGalleryActivity.this, UserSlideShowActivity.class);
            intent.putExtra("IsPhotographer", false)
                    .putExtra("isHideShare", isHideShare);
            startActivity(intent);
        } else {
            imgBtnOpenList.performClick();
            rvPhotos.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rvPhotos.smoothScrollToPosition(indexOf);
                }
            }, 500);
        }
    }

    public void goToShopPrint(String imageUrl, String imageName) {


        Intent intent = new Intent(getActivity(), UserShopPrintActivity.class);

        intent.putExtra("image", imageUrl);
        intent.putExtra("pictureName", imageName);
        startActivity(intent);
    }

    public void goToCarosel(String imageUrl, String imageName) {


        Intent intent = new Intent(getActivity(), CaroselActivity.class);

        intent.putExtra("image", imageUrl);
        intent.putExtra("pictureName", imageName);
        startActivity(intent);
    }

    public void goToShopPrintWithQuickAlbum() {

        Intent intent = new Intent(getActivity(), UserShopPrintActivity.class);
        intent.putExtra("solrovia.intent.extra.QUICK_ALBUM", true);
        startActivity(intent);
    }

    /**
     * The count label takes the number passed in, while the main-product label counts
     * filesInQuickAlbum directly; then the thumbnail is added to or removed from the strip.
     */
    public void onQuickAlbumAddedRemoved(boolean added, String url, final int numberOfImagesInQuickAlbum) {
        TextView tvQuickAlbumCount = findViewById(R.id.tv_quick_album_count);
        tvQuickAlbumCount.setText(String.format("%s", numberOfImagesInQuickAlbum));
        updateAlbumBottomPreviewForMainProduct(WZApplication.userInfo.filesInQuickAlbum.size());

        updateScrollableImagePreview(url, added);
    }

    /**
     * position must be a valid index into addedList; the flag is stored as the string "true" or
     * "false".
     */
    public void setAddedInfo(int position, boolean isAdded) {

        String old = addedList.get(position);
        if (isAdded) {
            addedList.set(position, "true");
        } else {
            addedList.set(position, "false");
        }

        Log.d("isAdded:", addedList.get(position));
    }

    /**
     * Opens RatingActivity, after tagging the push session with present_offer, when the
     * photographer flag tested here equals 1 and the stored preference reads false; nothing in
     * this activity changes that preference.
     */
    public void onFacebookReview() {
        boolean isShow = PrefManager.readPrefBoolean(UserGalleryActivity.this, "showFacebookReview");
        Log.d(TAG, "onFacebookReview: " + WZApplication.photographerInfo.showReviewPopup + ">>" + isShow);
        if (WZApplication.photographerInfo.showReviewPopup == 1 && isShow == false) {

            xTremePushTag("present_offer", "");
            startActivity(new Intent(this, RatingActivity.class));
            overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
        }
    }


    @Override
    public void onResume() {
        super.onResume();


        // The four receivers are registered here and removed in onPause, so broadcasts from other
        // screens change the gallery only while it is in the foreground.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver_CancelRequest, new IntentFilter("Bottom_Progress_req"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mProgress_click, new IntentFilter("Progress_click"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAddRemoveReceiver, new IntentFilter("AddIntent"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(allPhotosMenuClicked, new IntentFilter("AllPhotos"));

        // Counters are reset to zero first; updateAlbFolder, the cart load and updateFooterLayout
        // then fill in current values, the cart count once its task returns.
        btnFavoriteLayer2.setText(String.format(WZApplication.photographerInfo.txtFavorites + "  %s", 0));
        tvMainProductSizeLayer2.setText("0");
        final TextView tvQuickAlbumCount = findViewById(R.id.tv_quick_album_count);
        tvQuickAlbumCount.setText("0");
        tvBottomImagePreviewNumberInfo.setText("0");
        updateAlbFolder();
        loadCartCount();
        updateFooterLayout();
        adapterSwitch.getAdapter().notifyDataSetChanged();

        String screenName = String.format("%s - %s", getPackageName(), "UserGallery");
        application.handleScreenTrackingAnalytics(screenName);

        ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
        if (productInfo != null) {
            // Example: 12 images against a limit of 40 gives 30%. The float division avoids
            // integer rounding. A limit of 0 gives Infinity, which the ProgressBar holds at its
            // maximum, or NaN when there are no images, which casts to 0.
            Count_Proofing.setText((String.valueOf(productInfo.images.size()) + " Of " + String.valueOf(productInfo.limit)));
            float selectedCount = (float) productInfo.images.size();
            float limit = (float) productInfo.limit;
            float percent = selectedCount / limit * 100;

            Progress_proofing.setProgress((int) percent);

            // At 100, only the full-state looks are set here, without calling SetBottomData, so
            // returning to the gallery with a full selection does not start the proofing screen
            // again by itself.
            if (Progress_proofing.getProgress() == 100) {
                txtfinishselection.setVisibility(View.VISIBLE);
                txtfinishselection.setText(WZApplication.userInfo.txtFinishSelection);
                Name_Alb.setVisibility(View.GONE);

                Progress_proofing.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progressbar_green));
                progress_change_color.setBackgroundColor(Color.parseColor("#98A957"));
                Count_Proofing.setTextColor(Color.WHITE);

            } else {
                // Below full (a photo unselected in the slideshow, say) the panel is rebuilt as
                // the selection now stands.
                SetBottomData();
            }
        }

        setupSharingLayout();
    }

    /**
     * Hidden when nothing is marked for sharing; otherwise the button shows the share text
     * followed by the count, such as "(3)".
     */
    public void setupSharingLayout() {
        if (WZApplication.userInfo.sharingImages.isEmpty()) {
            sharingLayout.setVisibility(View.GONE);
        } else {
            sharingLayout.setVisibility(View.VISIBLE);
            btnShareImages.setText(String.format(WZApplication.userInfo.txtShareImages + " (%d)", WZApplication.userInfo.sharingImages.size()));
        }
    }

    /**
     * Unregisters before super.onPause, so no broadcast reaches the gallery after it leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver_CancelRequest);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mProgress_click);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAddRemoveReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(allPhotosMenuClicked);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * When shouldHideLegacyBottomLayout() is true, only the bottom preview stays. Otherwise every
     * bottom panel is hidden and the list gets 8 dp of bottom padding, which is 24 px at density
     * 3.
     */
    private void updateBottomLayout() {
        if (shouldHideLegacyBottomLayout()) {
            Alb_Layout.setVisibility(View.GONE);
            btnBottomLayout.setVisibility(View.GONE);
            lvBottomAlbumPreview.setVisibility(View.VISIBLE);
        } else {
            btnBottomLayout.setVisibility(View.GONE);
            lvBottomAlbumPreview.setVisibility(View.GONE);
            Alb_Layout.setVisibility(View.GONE);

            rvPhotos.setPadding(
                    0,
                    0,
                    0,
                    (int) (getResources().getDisplayMetrics().density * 8));
        }
    }

    /**
     * The album progress panel shows only in the proofing selection UI for proofing users. For
     * other users in that UI, it and the legacy panels follow updateBottomLayout, with 8 dp of
     * list padding.
     */
    private void updateAlbFolder() {
        if (!WZApplication.userInfo.showProofingSelectionUI()) {
            Alb_Layout.setVisibility(View.GONE);
        } else {
            if (WZApplication.userInfo.isProofing())

            {
                Alb_Layout.setVisibility(View.VISIBLE);

            } else {
                Alb_Layout.setVisibility(View.GONE);
                updateBottomLayout();

                rvPhotos.setPadding(
                        0,
                        0,
                        0,
                        (int) (getResources().getDisplayMetrics().density * 8));
            }
        }
    }

    public void onClickCart(View v) {
        // With items in the cart the cart opens; otherwise one hint dialog explains it, for the
        // first condition below that matches.
        if (mCartCount > 0) {
            Intent intent = new Intent(getActivity(), UserCartActivity.class);
            startActivity(intent);
        } else {
            if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
                new HintShareDlg(this, 1, getFirstImageUrl(),
                        new HintShareDlg.OnHintShareListener() {
                            @Override
                            public void onSucces(int result) {

                            }
                        }).show();
            } else if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
                new HintShareDlg(this, 1, getFirstImageUrl(),
                        new HintShareDlg.OnHintShareListener() {
                            @Override
                            public void onSucces(int result) {

                            }
                        }).show();
            } else if (WZApplication.userInfo.showStore == 1 || WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                // Outside the proofing case, the hint shows when the store or quick album is on;
                // when no condition matches, the tap does nothing.
                new HintShareDlg(this, 1, getFirstImageUrl(),
                        new HintShareDlg.OnHintShareListener() {
                            @Override
                            public void onSucces(int result) {

                            }
                        }).show();
            }

        }
    }

    /**
     * Fetches the cart count in the background; the text, mCartCount and the bar's badge all
     * update together when it returns.
     */
    public void loadCartCount() {
        new GetCountCartTask(this, true, new GetCountCartTask.OnGetCountCartListner() {
            @Override
            public void onGetCountCart(int count) {
                UserGalleryActivity.this.tvCartCount.setText(String.format("%d", count));
                mCartCount = count;
                UserGalleryActivity.this.topNavigationBar.setNotificationBadge(count);
            }
        }).execute();
    }

    /**
     * Fills the bottom selection panels from userInfo. Without showStartSelection, it only chooses
     * between the finish-selection preview and nothing. With it, it fills the album progress panel
     * from the proofing product and may start the proofing screen at once. It runs from onCreate,
     * after every add or remove broadcast, and on resume when the selection is below full.
     */
    public void SetBottomData() {


        if (!WZApplication.userInfo.showStartSelection) {

            Alb_Layout.setVisibility(View.GONE);
            lvHorizontalScrollView.setVisibility(View.GONE);
            if (WZApplication.userInfo.hasFinishedSelection()) {
                lvBottomAlbumPreview.setVisibility(View.GONE);
                lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
                lvBottomAlbumPreviewLayerGrid.setVisibility(View.GONE);

            } else {
                // While selection is still open, the preview's grid layer shows the
                // finish-selection text, with the icon and main-product count hidden.
                lvBottomAlbumPreview.setVisibility(View.VISIBLE);
                lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
                lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);

                TextView tv1_txt = findViewById(R.id.tv1);
                tv1_txt.setText(WZApplication.photographerInfo.txtFinishSelection);

                findViewById(R.id.iv1).setVisibility(View.GONE);
                tvMainProductSizeLayer2.setVisibility(View.GONE);

            }
            // Returns here, so the proofing panel below is never filled in this mode.
            return;
        }


        ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
        if (productInfo == null) return;

        Name_Alb.setText(productInfo.name);
        // txtSelectedXOfY takes {x} as the selected count and {y} as the limit, so "{x} of {y}"
        // with 12 images and a limit of 40 reads "12 of 40".
        Count_Proofing.setText(WZApplication.userInfo.txtSelectedXOfY
                .replace("{x}", String.valueOf(productInfo.images.size()))
                .replace("{y}", String.valueOf(productInfo.limit)));

        Log.d(TAG, "SetBottomData: " + WZApplication.userInfo.txtSelectedXOfY
                .replace("{x}", String.valueOf(productInfo.images.size()))
                .replace("{y}", String.valueOf(productInfo.limit)));


        float selectedCount = (float) productInfo.images.size();
        float limit = (float) productInfo.limit;
        // Same percentage as in onResume: 12 of 40 gives 30, and a count at or over the limit
        // reads back as 100 once the ProgressBar clamps it.
        float percent = selectedCount / limit * 100;

        Progress_proofing.setProgress((int) percent);
        Progress_proofing.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progressbar));

        txtfinishselection.setVisibility(View.GONE);
        full_alb_notify.setText(WZApplication.userInfo.txtFinishSelection);
        txtfinishselection.setVisibility(View.VISIBLE);

        final Intent ProofingIntent = makeProofingIntent(productInfo);

        // Below full, the album name shows, the finish texts are hidden, and the panel is
        // semi-transparent white with a black count.
        if (Progress_proofing.getProgress() != 100) {
            txtfinishselection.setVisibility(View.GONE);
            full_alb_notify.setVisibility(View.GONE);
            Name_Alb.setVisibility(View.VISIBLE);
            Progress_proofing.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progressbar));
            Alb_Layout.setBackgroundColor(getResources().getColor(R.color.white_transparent));
            Count_Proofing.setTextColor(getResources().getColor(R.color.black));
            progress_change_color.setBackgroundColor(getResources().getColor(R.color.white_transparent));
        }

        if (Progress_proofing.getProgress() == 100) {


            txtfinishselection.setVisibility(View.VISIBLE);
            txtfinishselection.setText(WZApplication.userInfo.txtFinishSelection);
            full_alb_notify.setText(WZApplication.userInfo.txtFinishSelection);
            Name_Alb.setVisibility(View.GONE);
            Progress_proofing.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progressbar_green));
            progress_change_color.setBackgroundColor(Color.parseColor("#98A957"));
            Count_Proofing.setTextColor(Color.WHITE);
            // At exactly the limit, for proofing users, the proofing screen starts right away,
            // every time this method runs at full; a count over the limit fills the bar without
            // starting it.
            if (productInfo.limit == productInfo.images.size() && WZApplication.userInfo.isProofing())

            {
                startActivity(ProofingIntent);

            }

            // The full-album notice shows only when doneGallery is 2.
            if (WZApplication.userInfo.doneGallery == 2) {
                full_alb_notify.setVisibility(View.VISIBLE);
            } else {
                full_alb_notify.setVisibility(View.GONE);
            }
        }

        // A tap follows whichever text is showing: the finish text opens the proofing screen for
        // proofing users, and the album name opens the continue screen. The intent is built once
        // per call, with the counts of that moment.
        Alb_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtfinishselection.getVisibility() == View.VISIBLE) {
                    if (WZApplication.userInfo.isProofing()) {
                        startActivity(ProofingIntent);
                    }
                } else if (Name_Alb.getVisibility() == View.VISIBLE) {

                    Intent intent = new Intent(getActivity(), ProofingContinueActivity.class);
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * Packs the product's name, selected count, limit and id as string extras for
     * ProofingActivity.
     */
    private Intent makeProofingIntent(ProductInfo productInfo) {
        Intent proofing = new Intent(getActivity(), ProofingActivity.class);
        proofing.putExtra("product_name", productInfo.name);
        proofing.putExtra("product_img_size", String.valueOf(productInfo.images.size()));
        proofing.putExtra("product_limit", String.valueOf(productInfo.limit));
        proofing.putExtra("product_alb_key", String.valueOf(productInfo.id));
        Log.d("AlbKey", String.valueOf(productInfo.id));
        return proofing;
    }

    /**
     * Any "Bottom_Progress_req" broadcast rebuilds the bottom panel through SetBottomData;
     * exceptions are printed and swallowed.
     */
    private BroadcastReceiver mMessageReceiver_CancelRequest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String Bottom_Progress_request = intent.getStringExtra("Bottom_Progress_req");
            try {
                Log.d("Call ", Bottom_Progress_request);
                SetBottomData();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * Makes the same choice as the album panel's own tap, for the design-album buttons: a visible
     * finish text opens proofing, a visible album name opens the continue screen, and otherwise
     * nothing happens.
     */
    private BroadcastReceiver mProgress_click = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {

            if (!"Progress_click".equals(intent.getAction())) return;
            String Bottom_Progress_click = intent.getStringExtra("Progress_click");

            try {
                Log.d("Call ", Bottom_Progress_click);
                if (txtfinishselection.getVisibility() == View.VISIBLE) {

                    ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
                    if (productInfo == null) return;
                    Intent proofingIntent = makeProofingIntent(productInfo);
                    startActivity(proofingIntent);
                } else if (Name_Alb.getVisibility() == View.VISIBLE) {

                    Intent continueIntent = new Intent(getActivity(), ProofingContinueActivity.class);
                    startActivity(continueIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reacts to an image added to or removed from a selection elsewhere. It finds the row of the
     * broadcast pair (extras first and second) in the adapter on screen, then patches the list for
     * the current filter, and always refreshes the bottom panel.
     */
    private BroadcastReceiver mAddRemoveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            if (!"AddIntent".equals(intent.getAction())) return;
            String mAddintent = intent.getStringExtra("AddIntent");
            String action = intent.getStringExtra("action");
            int albumIndex = intent.getIntExtra("first", -1);
            int imageIndex = intent.getIntExtra("second", -1);
            int index = -1;

            if (albumIndex != -1 && imageIndex != -1) {
                int currLen = adapterSwitch.getAdapter().getCurrentList().size();
                for (int i = 0; i < currLen; i++) {
                    Pair<Integer, Integer> imageInfo = adapterSwitch.getAdapter().getCurrentList().get(i).imageInfo;
                    // Both sides are compared as numbers. With no match, or with either extra
                    // missing, index stays -1 and the filters leave the rows as they are.
                    if (imageInfo.first == albumIndex && imageInfo.second == imageIndex) {

                        index = i;

                        break;
                    }
                }
            }


            try {
                switch (stateType) {
                    case "ALL":
                        // In the All view, the list is rebuilt only when the sender sets
                        // shouldResetTheList; otherwise only the button marks are redrawn.
                        boolean shouldResetTheList = intent.getBooleanExtra("shouldResetTheList", false);
                        SetAll(shouldResetTheList);
                        break;
                    case "SELECTED":

                        // Example: in the Selected view, a "removed" pair at row 7 drops row 7,
                        // while an "added" action leaves the rows alone.
                        SetSelected(false, index, action);
                        break;
                    case "UNSELECTED":

                        // In the Unselected view it is "added" that drops the row, since the image
                        // has just left the unselected set.
                        SetUnSelected(false, index, action);
                        break;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            SetBottomData();

        }
    };

    private BroadcastReceiver allPhotosMenuClicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            if (!"AllPhotos".equals(intent.getAction())) return;

            stateType = "ALL";
            // The gallery may have been opened on a smaller folder or product: addedList must be
            // at least as long as the full list, as for the folder strip's buttons.
            refreshListImages();
            for (int i = addedList.size(); i < listImages.size(); i++) {
                addedList.add("false");
            }
            // SetAll(true) rebuilds the list once more from the same data and returns to list
            // mode.
            SetAll(true);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The CallbackManager gets every result first, so Facebook login results are handled
        // whatever the request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode ==  SHARE_INTENT_CODE)
        {
            WZApplication.userInfo.sharingImages.clear();
            sharingLayout.setVisibility(View.GONE);
        }

        // Everything below needs RESULT_OK, so a cancelled camera or picker does nothing.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_SELECT_MEDIA:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ClipData clipData = data.getClipData();
                    // Several picked items arrive as ClipData, and only the last is flagged as
                    // last. With three items the flags run false, false, true, and only the third
                    // upload offers the refresh.
                    if (clipData != null) {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            uploadFileToS3(clipData.getItemAt(i).getUri(), i == clipData.getItemCount() - 1);
                        }
                    } else {
                        Uri uri = data.getData();
                        uploadFileToS3(uri, true);
                    }
                } else {
                    Uri uri = data.getData();
                    uploadFileToS3(uri, true);
                }
                break;
            case REQUEST_IMAGE_CAPTURE:
                try {
                    // Uploads the file created before the camera started; it is null only if no
                    // capture was set up in this instance.
                    if (mCurrentCapturedImageFile != null) {
                        uploadFileToS3(mCurrentCapturedImageFile, true);
                    } else {
                        Log.d(TAG, "run: file is broken after back from camera");
                       new UploadImageErrorDlg(this).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "run: e when creating files", e);
                   new UploadImageErrorDlg(this).show();
                }
                break;
        }
    }

    /**
     * Resolves each image marked for sharing to its URL and downloads them all. Failed downloads
     * are counted in a toast, and if any succeed, the share dialog opens with just those URLs.
     * With nothing marked, it does nothing.
     */
    public void shareImages() {
        ArrayList<String> shareUrls = new ArrayList<>();
        for (Pair<Integer, Integer> pair : WZApplication.userInfo.sharingImages) {
            String mImageUrl = WZApplication.userInfo.images.get(pair.first).files.get(pair.second);
            shareUrls.add(mImageUrl);
        }

        if (shareUrls.size() > 0) {
            new GetStackDownloadTask(this, true, shareUrls, new GetStackDownloadTask.OnGetStackDownloadListner() {
                @Override
                public void onComplete(List<String> successUrls, String firstFilePath, String downloadFolder, int failCount) {

                    if (failCount > 0) {
                        showToast(String.format("%d images is failed to download!", failCount));
                    }
                    if (successUrls.size() > 0)
                        UserGalleryActivity.this.onShare(successUrls);

                }
            }).execute();
        }
    }

    /**
     * Keeps the downloaded URLs for the share targets and the Facebook path, shows the Facebook
     * button, and lists in a dialog every app that accepts ACTION_SEND_MULTIPLE images. The
     * dialog's own item listener is empty because each row handles its own click.
     */
    public void onShare(List<String> shareUrls) {
        this.shareImageUrls = shareUrls;
        btnFbLogin.setVisibility(View.VISIBLE);

        Intent mShareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        mShareIntent.setType("image/*");

        List resInfo = getPackageManager().queryIntentActivities(mShareIntent, 0);

        ShareIntentListAdapter adapter = new ShareIntentListAdapter(this, resInfo.toArray());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share with ... ");

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // The dialog is kept in alert so that shareIntent can dismiss it.
        alert = builder.create();

        alert.show();
    }

    /**
     * Set only by onShare; shareIntent and shareImageByFaceBook read it afterwards.
     */
    private List<String> shareImageUrls;

    /**
     * Adapter over the ResolveInfo entries of the share targets, showing each app's label and
     * icon.
     */
    public class ShareIntentListAdapter extends ArrayAdapter {

        private final Context context;
        Object[] items;

        public ShareIntentListAdapter(Context context, Object[] items) {
            super(context, R.layout.social_share, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Row layout for each share target
            convertView = inflater.inflate(R.layout.social_share, null, true);
            final TextView shareName = convertView.findViewById(R.id.shareName);
            ImageView shareImage = convertView.findViewById(R.id.shareImage);

            // Label and icon come from the target's application, so two targets of the same app
            // look alike.
            shareName.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
            shareImage.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));

            // The whole row and its label both start the share, passing the label and the target.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareIntent(shareName.getText(), (ResolveInfo) items[position]);
                }
            });

            shareName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareIntent(shareName.getText(), (ResolveInfo) items[position]);
                }
            });

            return convertView;
        }
    }

    /**
     * Closes the chooser, starts putImageTaskWhatsup with the app label and image count, then
     * shares the downloaded files to the chosen package. With addStoreToWhatsapp "1", it first
     * runs GetWhatsappShareShopTask with the picture names and appends its result to the print
     * text; otherwise it shares with shareText alone. Both paths use SHARE_INTENT_CODE, so
     * returning clears the share selection.
     */
    protected void shareIntent(CharSequence app, final ResolveInfo info) {
        alert.dismiss();

        putImageTaskWhatsup mPutImageTask = new putImageTaskWhatsup(UserGalleryActivity.this, app.toString(), WZApplication.userInfo.sharingImages.size());
        mPutImageTask.execute();


        if (WZApplication.userInfo.addStoreToWhatsapp.equalsIgnoreCase("1")) {
            JSONArray picNames = new JSONArray();

            JSONObject postData = new JSONObject();
            //put shareImageUrls image names to picNames.
            for (int i = 0; i < shareImageUrls.size(); i++) {
                // Each URL loses a leading part as long as the encoded base URL, and gains
                // "/gallery" if it does not already start with "/gallery/". For example, a
                // remainder of "/f1/img.jpg" becomes "/gallery/f1/img.jpg".
                String pic = shareImageUrls.get(i).substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
                if (!pic.startsWith("/gallery/")) pic = "/gallery" + pic;
                picNames.put(pic);
            }
            try {
                postData.put("pic_names", picNames);
            } catch (Exception e) {

            }

            new GetWhatsappShareShopTask(this, postData, info.activityInfo.packageName, true, new GetWhatsappShareShopTask.OnAddShareShopListner() {
                @Override
                public void OnAddShareShopListner(String result, String packageName) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (int i = 0; i < shareImageUrls.size(); i++) {
                        //Get a list of image uri
                        String imagePath = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));
                        uris.add(FileProvider.getUriForFile(UserGalleryActivity.this, "com.solrovia.mixstudio.fileprovider", new File(imagePath)));
                        Log.e("imagepath 2", imagePath + "   \n" + Uri.fromFile(new File(imagePath)));
                    }
                    xTremePushTag("action_share", "");
                    Intent mShareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    // The target package comes back from the task's callback and restricts the
                    // intent to that app.
                    mShareIntent.setPackage(packageName);

                    mShareIntent.setType("image/*");
                    mShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    mShareIntent.putExtra(Intent.EXTRA_SUBJECT, WZApplication.userInfo.txtShareSubject);
                    // The text joins shareText, the print-by-phone text and the print base path
                    // with spaces, then appends the task's result directly with no space.
                    mShareIntent.putExtra(Intent.EXTRA_TEXT, WZApplication.userInfo.shareText + " " + WZApplication.photographerInfo.txtToPrintPhone + " " + WZApplication.photographerInfo.basePathPrint +
                            result);
                    startActivityForResult(mShareIntent, SHARE_INTENT_CODE);
                }
            }).execute();

        } else {

        Intent mShareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        mShareIntent.setPackage(info.activityInfo.packageName);

        mShareIntent.setType("image/*");
        ArrayList<Uri> uris = new ArrayList<>();

        for (int i = 0; i < shareImageUrls.size(); i++) {

            String imagePath = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));
            // Each downloaded file goes out as a FileProvider URI under the app's provider
            // authority.
            uris.add(FileProvider.getUriForFile(this, "com.solrovia.mixstudio.fileprovider", new File(imagePath)));

        }
        xTremePushTag("action_share", "");
        mShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        mShareIntent.putExtra(Intent.EXTRA_SUBJECT, WZApplication.userInfo.shareText);
        mShareIntent.putExtra(Intent.EXTRA_TEXT, WZApplication.userInfo.shareText);
        startActivityForResult(mShareIntent, SHARE_INTENT_CODE);
        }
    }

    /**
     * Remembers the URL so that a later permission grant under REQUEST_DOWNLOAD_IMAGE can resume
     * the download; when the permission is already held, it downloads at once.
     */
    public void checkReadStoragePermissionForDownloadImage(String imageUrl) {

        mWantedDownlandImage = imageUrl;

        int result = ContextCompat.checkSelfPermission(
                UserGalleryActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityCompat.requestPermissions(UserGalleryActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_DOWNLOAD_IMAGE);
            } else {
                downloadImage(imageUrl);
            }
        } else {
            downloadImage(imageUrl);
        }
    }

    /**
     * Downloads one image with GetStackDownloadTask. On success it calls addFileToGallery with the
     * file path and shows a toast with a button that opens that file's location; on failure it
     * shows only a short toast.
     */
    public void downloadImage(final String imageUrl) {
        mWantedDownlandImage = imageUrl;
        new GetStackDownloadTask(this, true, Collections.singletonList(imageUrl), new GetStackDownloadTask.OnGetStackDownloadListner() {
            @Override
            public void onComplete(List<String> successUrls, String downloadFilePath, String downloadFolder, int failCount) {

                if (failCount > 0) {
                    showToast("Image is failed to download!");
                } else {
                    addFileToGallery(downloadFilePath);

                    SuperActivityToast.create(getActivity(), new Style(), Style.TYPE_BUTTON)
                            .setButtonText("Go to file")
                            .setOnButtonClickListener("downloaded_picture_link", null, new SuperActivityToast.OnButtonClickListener() {
                                @Override
                                public void onClick(View view, Parcelable token) {
                                    openFolder(downloadFilePath);
                                }
                            })
                            .setText(String.format("Image downloaded to %s", downloadFolder))
                            .setFrame(3)
                            .setColor(PaletteUtils.getSolidColor("9C27B0"))
                            .setAnimations(4).show();
                }
            }
        }).execute();
    }

    /**
     * Builds a FileProvider URI for the path under the package-name authority and offers it, with
     * read permission granted, to any app that opens documents, using ACTION_GET_CONTENT before
     * KitKat.
     */
    private void openFolder(String folder) {
        Uri selectedUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", new File(folder + File.separator));
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        intent.setDataAndType(selectedUri, "image/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Open folder"));
    }

    public void notifyImageLoaded(String smallUrl) {
        // Redraws the whole list only when it is idle and not in a layout pass, since RecyclerView
        // rejects adapter changes during layout; a redraw while scrolling is skipped.
        if (rvPhotos.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !rvPhotos.isComputingLayout())
            adapterSwitch.getAdapter().notifyDataSetChanged();
    }

    /**
     * Owns one list adapter and one grid adapter over the same image data and places one of them
     * on the shared RecyclerView. The RecyclerView's layout manager must be a GridLayoutManager,
     * since both switch methods cast to it.
     */
    public class UserGalleryAdapterSwitch {
        static final int LIST = 0;
        static final int GRID = 1;
        private int listType;
        private UserGalleryRvAdapter listAdapter;
        private UserGalleryGridAdapter gridAdapter;
        private RecyclerView listView;

        public UserGalleryAdapterSwitch(Context context, RecyclerView rvGallery, List<ProductInfo> products, boolean openProofing) {
            listView = rvGallery;
            // Both adapters get the product list and the openProofing flag, and list mode is the
            // starting mode.
            listAdapter = new UserGalleryListAdapter(context, products, openProofing);
            gridAdapter = new UserGalleryGridAdapter(context, products, openProofing);

            listType = LIST;
        }

        public void switchToList() {
            listType = LIST;
            // A layout manager is created only when none is set. Otherwise the existing grid
            // manager just gets its span count (1 here, 3 for grid), and the matching adapter is
            // attached.
            if (this.listView.getLayoutManager() == null) {
                this.listView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
            }
            ((GridLayoutManager) this.listView.getLayoutManager()).setSpanCount(1);
            this.listView.setAdapter(getAdapter());
        }

        public void switchToGrid() {
            listType = GRID;
            if (this.listView.getLayoutManager() == null) {
                this.listView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
            }
            ((GridLayoutManager) this.listView.getLayoutManager()).setSpanCount(3);
            this.listView.setAdapter(getAdapter());

        }

        public boolean isList() {
            return listType == LIST;
        }

        public boolean isGrid() {
            return listType == GRID;
        }

        /**
         * Builds one UserGalleryInfo per image, pairing entry i of the list with entry i of
         * addedList, so an addedList shorter than the list throws IndexOutOfBoundsException. The
         * same list goes to both adapters, so switching mode shows the same rows.
         */
        public void setImageList(List<Pair<Integer, Integer>> list, List<String> addedList) {
            List<UserGalleryRvAdapter.UserGalleryInfo> galleryList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                galleryList.add(i, new UserGalleryRvAdapter.UserGalleryInfo(list.get(i), addedList.get(i)));
            }
            this.listAdapter.submitList(galleryList);
            this.gridAdapter.submitList(galleryList);
        }

        /**
         * Returns the adapter matching the current mode, which is the one on screen after a
         * switch.
         */
        public UserGalleryRvAdapter getAdapter() {
            if (listType == LIST) return listAdapter;
            return gridAdapter;
        }
    }

    /**
     * Created in initLayout; the scroll listener, filters and receivers all use it, so none of
     * them may run before initLayout.
     */
    public UserGalleryAdapterSwitch adapterSwitch;
}
