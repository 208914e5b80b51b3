/*
 * Models the logged-in client and answers what the screens ask about it: whether the login worked,
 * which selection screen to show, whether the proofing selection can be finished, and which images
 * or folders are hidden. SlideMenuFragment builds its menu from images, products, movies,
 * moodboards, invLink, showStore and showShop, and AddGuestTask sends id as user_id. Flags that
 * arrive as 0/1 ints, such as doneGallery and projectType, are read through the methods here.
 * ProofingProduct picks the one product that both finish checks build on.
 */
package com.solrovia.mixstudio.entity;

import com.solrovia.mixstudio.utils.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The logged-in client as the server sends it (LOGIN_USER), filled by Gson: the gallery, the
 * products to fill, the shop and invitation settings and the screen texts (txt...). An id of 0
 * means the login was refused.
 */
public class UserInfo {
    public enum PaymentType {PAYPAL, CREDIT, BRAINTREE, FREE, BOTH}

    public enum PaymentCreditType {CREDIT_GUARD, BRAINTREE}

    /**
     * isLogined accepts only positive ids, so a negative id counts as not logged in as well.
     */
    public long id;
    public String GUID = "", name = "", dateWed = "", topGalleryPhoto = "", baseUrl = "";
    public int projectType;
    /**
     * These 0/1 ints default to 0 except pullToRefresh, which is 1; SlideMenuFragment offers the
     * cart only when showStore is exactly 1.
     */
    public int showStore, allowUserUpload, hideCameraButton, pullToRefresh = 1, doneGallery, showTheme, daysLeft, views;
    public int quickAlbumButtonMin = -1, quickAlbumButtonMax = -1, numberOfImagesQuickAlbum, remindImageCount = 1;
    public boolean disableShowStoreProofing, showGridListIconsOnProofing, quickAlbumEnable, showShop, showStartSelection;
    public boolean disableShare, hidePostal, limited, welcomeProofingScreen, moodBoardEnable, normalSelectionEnable, oldSelectionUI;
    /**
     * addStoreToWhatsapp is kept as the string "0", not as an int like the flags above.
     */
    public String uploadKeyPrefix = "", uploadBucket = "", cognitoRegion = "", cognitoPoolId = "", addStoreToWhatsapp = "0";
    public String shareText = "", braintreeToken = "", currencyCode = "", smsInvite = "", smsRemind = "", smsThanks = "";
    public String invUserPicUrl = "", invCoupleName = "", invText = "", invPlace = "", invAddress = "", invCerTime = "", invRecTime = "";
    public String invBrideParent = "", invGroomParent = "", invLink = "", albumCoverTitle = "", dateOnCover = "";
    /**
     * The payment defaults hold when the server sends no value for them.
     */
    public PaymentType paymentType = PaymentType.FREE;
    public PaymentCreditType paymentCreditType = PaymentCreditType.CREDIT_GUARD;
    /**
     * SlideMenuFragment uses images.size() as the index of its all-photos entry, and each
     * product's position in products as its productIndex.
     */
    public List<FolderInfo> images = new ArrayList<>();
    public ArrayList<ProductInfo> products = new ArrayList<>();
    public List<Pair<Integer, Integer>> sharingImages = new ArrayList<>();
    public List<Pair<Integer, Integer>> favouriteImages = new ArrayList<>();
    public Set<String> scrollableImagePreviewSet = new HashSet<>();
    public List<String> filesInQuickAlbum = new ArrayList<>();
    public List<MovieInfo> movies = new ArrayList<>();
    public List<MoodboardInfo> moodboards = new ArrayList<>();
    /**
     * Matched by exact string equality in isShowImage and isHideFolderItem, so case and spelling
     * must agree with the file name or folder title.
     */
    public List<String> hiddenImages = new ArrayList<>();
    public List<String> hiddenFolders = new ArrayList<>();

    public String
            txtAllPhotos = "", txtBrainTreeCredit = "", txtCancel = "", txtCheckout = "", txtChooseYourPreferred = "", txtCurrencyUser = "",
            txtDelivery = "", txtEditDateOnCover = "", txtEditNameOnCover = "", txtEditTextForAlbumCover = "", txtEditTitle = "",
            txtEmailNotValid = "", txtExpectedDate = "", txtFinishSelection = "", txtFinishSelectionSuccess = "",
            txtForchangingYourPreferredPhoto = "", txtFree = "", txtGotIT = "", txtName = "", txtOneShipping = "",
            txtOnlyJPGFilesSupported = "", txtOrderReview = "", txtPhoneNumberIsNeedOnly = "", txtPhotoSelected = "",
            txtPlaceOrderWithPaypal = "", txtPleaseEnterYourFirstName = "", txtProccedToDelivery = "",
            txtProceedToOrderReview = "", txtSelectThePhoto = "", txtSelectedXOfY = "", txtSelectedupper = "", txtShareImages = "",
            txtShareSubject = "", txtShippingAndBilling = "", txtSorry = "", txtStartUploading = "", txtSubTotal = "", txtSummary = "",
            txtThreeShipping = "", txtTwoDelivery = "", txtUnselectedupper = "", txtYouPay = "", txtYouReachedTheMaxNumberSelected = "";

    public boolean isLogined() {
        return id > 0;
    }

    public boolean isProofing() {
        return projectType == 1;
    }

    /**
     * The welcome screen appears only while the flag is set and doneGallery is not 1; once the
     * selection is finished it is never shown.
     */
    public boolean shouldShowWelcomeProofingScreen() {
        return welcomeProofingScreen && !hasFinishedSelection();
    }

    public boolean hasFinishedSelection() {
        return doneGallery == 1;
    }

    /**
     * Stores the flag as the 0/1 int the server uses, so hasFinishedSelection reads it back as
     * true only after setDoneGallery(true).
     */
    public void setDoneGallery(boolean isDone) {
        doneGallery = isDone ? 1 : 0;
    }

    public boolean showOldSelectionUI() {
        return oldSelectionUI;
    }

    /**
     * For example, projectType 1 with oldSelectionUI false gives true; with oldSelectionUI true it
     * gives false, and showOldSelectionUI gives true instead.
     */
    public boolean showProofingSelectionUI() {
        return isProofing() && !oldSelectionUI;
    }

    public boolean isFeatureQuickAlbumEnable() {
        return quickAlbumEnable;
    }

    public boolean isFeatureMoodBoardEnable() {
        return moodBoardEnable;
    }

    public boolean isFeatureNormalSelectionEnable() {
        return normalSelectionEnable;
    }

    public boolean isLimited() {
        return limited;
    }

    /** True once the proofing product holds as many photos as its limit. */
    public boolean isAbleToFinishSelection() {
        // For example, a limit of 20 with 20 or more images gives true and 19 gives false; a limit
        // of 0 lets even an empty product finish. The result is false when there are no products
        // or once doneGallery is 1.
        ProductInfo product = ProofingProduct();
        return product != null && !hasFinishedSelection() && product.images.size() >= product.limit;
    }

    /**
     * Needs both the mood board feature and the same finish condition as isAbleToFinishSelection.
     */
    public boolean isAbleToGoToDesignAlbumScreen() {
        return isFeatureMoodBoardEnable() && isAbleToFinishSelection();
    }

    public boolean isShowImage(String fileName) {
        return !hiddenImages.contains(fileName);
    }

    public boolean isHideFolderItem(String title) {
        return hiddenFolders.contains(title);
    }

    /** The main product the client fills in proofing, else the first one; null without products. */
    public ProductInfo ProofingProduct() {
        // When several products are flagged as main, the first one in list order wins.
        for (ProductInfo product : products) {
            if (product.isMainProduct) return product;
        }
        // Falls back to the first product when none is flagged, so callers must handle null only
        // when the list is empty.
        return products.isEmpty() ? null : products.get(0);
    }

    public String getCognitoPoolid() {
        return cognitoPoolId;
    }
}
