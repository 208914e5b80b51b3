/*
 * Holds the studio-wide profile that the fragments read through WZApplication.photographerInfo:
 * FBImageGalleryFragment shows images, VideoGalleryFragment shows videos, ReviewsFragment shows
 * reviews with its review texts, and SlideMenuFragment takes most menu labels from the txt fields.
 * Every field has a default, so a key the server leaves out keeps an empty string, an empty list,
 * 0, false, "en" or 1. The two methods only read loginButton and language.
 */
package com.solrovia.mixstudio.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The studio's profile as the server sends it (GET_PHOTOGRAPHER), filled by Gson: its links,
 * colours, galleries, videos, reviews, push settings and the screen texts (txt...).
 */
public class PhotographerInfo {
    public long id;
    public String name = "", logo = "", designTopImageURL = "", about = "";
    public String usernamePrefix = "", facebookReviewPageID = "", shareguestslist = "", youtubeto = "";
    public String extremepushKey = "", extremepushGoogleProjectNumber = "";
    /**
     * These flags are false when the server sends no value for them.
     */
    public boolean isExtremePush, isFirebase, privacyPolicyShow;
    public String privacyPolicyTitle = "", basePathPrint = "", shareText = "", emailSupport = "", sapakPhone = "", smsTitleText = "";
    /**
     * Defaults to "en", which isEnglishVersion treats as English; so does any other value except
     * "he".
     */
    public String language = "en";
    /**
     * Defaults to 1, so a profile without this key still offers the login button through
     * availableLoginButton.
     */
    public int loginButton = 1;
    /**
     * Kept as ints and left at 0 when absent; showReviewPopup is an int too, not a boolean.
     */
    public int panelbarColor, generalBackground, titleFontColor, scrollGalleryBackground, scrollGalleryFont, showReviewPopup;
    /**
     * The lists start empty rather than null, so the adapters that call size() on images, videos
     * or reviews show nothing instead of failing when the server omits them.
     */
    public List<LinkInfo> links = new ArrayList<>();
    public List<FolderInfo> images = new ArrayList<>();
    public List<VideoInfo> videos = new ArrayList<>();
    public List<String> reviews = new ArrayList<>();

    /**
     * Each text defaults to "", so a text the server leaves out shows as a blank label or button
     * rather than failing; for example, ReviewsFragment uses txtReviewFirstLine,
     * txtReviewSecondLine and txtFacebookReview.
     */
    public String
            txtAddToCart = "", txtAddToCartMess = "", txtAddress = "", txtAgree = "", txtAll = "", txtApply = "", txtAuthorizationAgreement = "",
            txtBackToGallery = "", txtBrideParent = "", txtBuyPhoto = "", txtCancel = "", txtCerTime = "", txtCheckout = "",
            txtCheckout_QuickAlbum = "", txtCity = "", txtClosePreview = "", txtCongratulation = "", txtContinueSelecting = "",
            txtContinueSelection = "", txtCountry = "", txtCoupleNames = "", txtCreateBeautiful = "", txtCreateYourAlbum = "", txtDateWed = "",
            txtDaysLeft = "", txtDidYouFinish = "", txtDontShowAgain = "", txtEmail = "", txtEmpty = "", txtExcellent = "", txtFacebookReview = "",
            txtFavorites = "", txtFinishSelection = "", txtFinishedSelectingPhotos = "", txtFirstName = "", txtFree = "", txtGalleryCode = "",
            txtGoMenu = "", txtGoToProductSelection = "", txtGroomParents = "", txtInsertGalleryCode = "", txtInvText = "",
            txtInvetationSettings = "", txtInvitation = "", txtInvitationTitle = "", txtInviteTitleSMS = "", txtIsLimitedToXPhotos = "",
            txtItems = "", txtJoinBig = "", txtJustAddedToCart = "", txtLastName = "", txtLogout = "", txtMakeAnOrder = "", txtMoodboard = "", txtMoodboardTXT = "", txtMyVideo = "",
            txtNoThanksContinueSelecting = "", txtNotAccept = "", txtNotComing = "", txtNotNow = "", txtOneClick = "", txtPhone = "",
            txtPlaceAddress = "", txtPlaceName = "", txtPlaceOrderWithCreditCard = "", txtPleaseFillAllDetails = "",
            txtProceedToCheckout = "", txtProceedToCheckout_QuickAlbum = "", txtReInvite = "", txtRecTime = "", txtReinviteAll = "",
            txtRemind = "", txtRemindTitleSMS = "", txtResponded = "", txtReviewFirstLine = "", txtReviewSecondLine = "",
            txtSelecFromXtoY = "", txtSelectPaymentMethod = "", txtSelectPhotosForAlbum = "", txtSelected = "", txtSelectedProduct = "",
            txtShoppingCart = "", txtState = "", txtSubTotal = "", txtThanks = "", txtThanksTitleSMS = "", txtTitleShop = "", txtToInvite = "",
            txtToPrintPhone = "", txtTutorialWed = "", txtUploadFailed = "", txtUploadSuccess = "", txtVideoWed = "", txtViews = "", txtWaitingResponse = "", txtWeddingGuests = "",
            txtWhenFinishSelecting = "", txtWrong = "", txtYesFinishSelection = "", txtYesGoDesignAndFav = "", txtYesThisMyStyle = "",
            txtYouAreAlmostIn = "", txtYourCart = "", txtYourName = "", txtZipCode = "", txtloginButton = "", txtmax = "", txtmin = "",
            txtselectUpFrom = "";

    /**
     * Only exactly 1 counts: 0 or 2 hides the button, and the default 1 shows it.
     */
    public boolean availableLoginButton() {
        return loginButton == 1;
    }

    /**
     * Compares with "he" ignoring case, so "HE" or "he" gives false and "en", "" or "fr" gives
     * true; a null language also gives true, since equalsIgnoreCase(null) is false.
     */
    public boolean isEnglishVersion() {
        return !"he".equalsIgnoreCase(language);
    }
}
