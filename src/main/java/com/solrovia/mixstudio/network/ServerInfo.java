/*
 * Holds the server endpoints the network tasks call, as constants built from one base address.
 * Every field of an interface is implicitly public, static and final, so the concatenations run
 * once, when the interface is first used. Most URLs are String.format templates: each %s takes a
 * string and each %d an integer. Callers such as SaveShipAddressTask fill these slots before the
 * request.
 */
package com.solrovia.mixstudio.network;

public interface ServerInfo {
    /**
     * The base can be overridden with the server.base system property if it is set before this
     * interface loads; otherwise the default is used. It must end with a slash, since the paths
     * below are appended without one.
     */
    String SERVER_BASE = System.getProperty("server.base", "https://photo-store.example/");

    /**
     * SERVER_API and SERVER_METRONIC6_API are the two roots every full URL below builds on, so
     * changing SERVER_BASE moves both.
     */
    String SERVER_API = SERVER_BASE + "api/";

    String SERVER_METRONIC6_API = SERVER_BASE + "metronic6/api/";

    String QUICK_ALBUM_WEB_VIEW_SLIDE_SHOW = SERVER_BASE + "albums/quick-album/?uguid=%s";
    /**
     * Slots are filled in string order: the first %s is the uguid, the second is the id.
     */
    String CART_PREVIEW_WEB_VIEW_SLIDE_SHOW = SERVER_BASE + "albums/shopping-cart-item/?uguid=%s&id=%s";

    /**
     * %d needs an integer argument; passing a String to String.format here throws
     * IllegalFormatConversionException.
     */
    String SHOPPING_CART_PREVIEW_URL = SERVER_API + "store/crop_prev.php?shoppingCartID=%d";

    String DATA_TAG = "data";

    String APP_SHARE_URL = "https://play.google.com/store/apps/details?id=com.solrovia.mixstudio";

    /**
     * GUID is joined into several URLs below at load time, not through a format slot. Those URLs
     * already carry it and take only their remaining placeholders.
     */
    String GUID = "YOUR_SUPPLIER_GUID";
    String GET_IMAGES = SERVER_API + "getImages7.php";
    /**
     * The language %s is the only slot left, since the GUID is concatenated in.
     */
    String GET_PHOTOGRAPHER = SERVER_API + "photographerApp.php?android=true&g=" + GUID + "&language=%s";

    String GET_FACEBOOKIMAGES = SERVER_API + "facebookDet.php?g=" + GUID;
    String REGISTER_PUSH_TOKEN = SERVER_API + "addUserNotify.php";
    String UPDATE_CURRENT_THEME = SERVER_API + "updateCurrentTheme.php";
    /**
     * NOTIFICATIONS and GET_ALBUMS_STYLE end with "=" and have no placeholder, so the caller
     * appends the value to the string.
     */
    String NOTIFICATIONS = SERVER_API + "notify.php?sapakID=";
    String PHONE_ANDROID = "android";
    String GET_ALBUMS_STYLE = SERVER_API + "getAlbumStyle.php?g=";

    /**
     * LOGIN_USER takes an integer sapakID first, then a language string.
     */
    String LOGIN_USER = SERVER_API + "user.php?android=true&sapakID=%d&language=%s";
    String ADD_REMOVE_PRODUCT = SERVER_API + "galHandlerAlbum.php";
    String ADD_REMOVE_PRODUCT_DYNAMIC = SERVER_API + "galHandlerAlbumDynamic.php";
    String COMPLETE_PRODUCT = SERVER_API + "done.php";
    String GET_PRODUCT_PROPERTIES = SERVER_API + "store/index.php?format=json&id=%d&method=getProduct&sapakguid=" + GUID;
    String GET_PRODUCT_CATEGORY = SERVER_API + "store/index.php?clientguid=%s&method=getProductCategoriesByGuidAndroid&format=json&allProducts=%s";
    String GET_PRODUCT_GROUPS = SERVER_API + "store/index.php?clientguid=%s&method=getProductGroupsByGuidAndroid&format=json";
    /**
     * The integer group ID comes before the client guid string in the format arguments.
     */
    String GET_PRODUCT_CATEGORIES_BY_GROUP = SERVER_API + "store/index.php?groupID=%d&clientguid=%s&method=getProductCategoriesByGuidAndroidByGroup&format=json";
    String GET_PRODUCT_CATEGORIES_QUICK_ALBUM = SERVER_API + "store/index.php?method=getProductCategoriesQuickAlbom&imagesSelected=%d&clientguid=%s&format=json";
    String GET_PRODUCT_BY_CATEGORY = SERVER_API + "store/index.php?categoryID=%d&method=getProductsAndroid&format=json&uguid=%s&allProducts=%s";
    String GET_CAROSEL_PRODUCT_BY_CATEGORY = SERVER_API + "store/index.php?method=getProductsAndroid&format=json&uguid=%s&allProducts=%s";
    /**
     * Three slots: two integers (imagesSelected, categoryID), then the client guid string.
     */
    String GET_CLIENTS_PRODUCTS_WITH_FILTER = SERVER_API + "store/index.php?method=getClientsProductsWithFilter&imagesSelected=%d&categoryID=%d&clientguid=%s&format=json";
    String SAVE_PRODUCT_AND_PIC_IN_CART = SERVER_API + "store/index.php?uguid=%s&method=saveProductAndPicInCart&format=json&http_token=%s";
    String GET_FAVORITE_PRODUCTS = SERVER_API + "store/index.php?format=json&method=getFavoriteList&uguid=%s";
    String ADD_PRODUCT_TO_FAVOURITE = SERVER_API + "store/index.php?format=json&method=addImageToFavourites&uguid=%s";
    String REMOVE_PRODUCT_FROM_FAVOURITE = SERVER_API + "store/index.php?format=json&method=removeImageFromFavourites&uguid=%s";
    String UPDATE_DATE_COVER = SERVER_API + "store/index.php?format=json&method=updateDateCover&uguid=%s";
    /**
     * Carries only the cart ID; UpdateCartNumTask sends the count as a separate param.
     */
    String UPDATE_CART_NUM_ITEMS = SERVER_API + "store/index.php?format=json&method=updateCartNumItems&id=%d";
    String GET_COUNT_CART = SERVER_API + "store/index.php?method=getCountCart&format=json&uguid=%s&http_token=%s";
    String GET_CARTS_API = SERVER_API + "store/index.php?uguid=%s&method=getCart&format=json&http_token=%s";
    String SAVE_PRODUCT_IN_CART = SERVER_API + "store/index.php?uguid=%s&method=saveProductInCart&format=json&http_token=%s";
    String DELETE_PRODUCT_FROM_CART = SERVER_API + "store/index.php?format=json&method=deleteProductFromCart&http_token=%s";
    /**
     * PAYMENT_SUCCESS_URL and PAYMENT_CANCEL_URL are bare file names with no base, unlike the full
     * URLs around them.
     */
    String PAYMENT_SUCCESS_URL = "success.php";
    /**
     * Six %s slots, filled in the order uguid, paymentType, key, status, date, http_token.
     */
    String PAYMENT_SUCCESS_URL_v2 = SERVER_API + "store/payment-success.php?uguid=%s&paymentType=%s&key=%s&status=%s&date=%s&http_token=%s";
    String PAYMENT_CANCEL_URL = "payment-cancel.php";
    String GET_PAYMENT_IFRAME = SERVER_API + "store/index.php?method=getPaymentIframe&format=json&http_token=%s";

    String GET_COUNTIRES = SERVER_API + "store/index.php?format=json&method=getCountriesWithShippingMethodAndroid&uguid=%s&http_token=%s";
    String GET_SHIP_METHOD_API = SERVER_API + "store/index.php?countryID=%d&format=json&method=getShipmentPricingByCountryAndroid&uguid=%s&http_token=%s";
    String GET_STATES = SERVER_API + "store/index.php?format=json&method=getStates&countryID=%d";
    String GET_PRIVACY_POLICY = SERVER_API + "store/index.php?format=json&method=getPrivacyPolicy&sapakguid=%s&language=%s";
    /**
     * SaveShipAddressTask fills the single %s with WZApplication.token.
     */
    String SAVE_SHIP_ADDRESS = SERVER_API + "store/index.php?format=json&method=saveShippingAddress&http_token=%s";
    String GET_LAST_SHIP_ADDRESS = SERVER_API + "store/index.php?format=json&method=getLastShippingAddress&uguid=%s&http_token=%s";
    String ESTIMATE_SHIPMENT_DATE = SERVER_API + "store/index.php?method=estimateShipmentDate&format=json&shippingPriceId=%s&sessionToken=%s";
    String SAVE_ORDER_API = SERVER_API + "store/index.php?format=json&method=saveOrder";
    String QUICK_ALBUM_SLIDESHOW = SERVER_API + "store/index.php?format=json&method=getbuyAlbumJsonBuGuid&uguid=%s";
    String BRAINTREE_TRANSFER = SERVER_API + "braintree/trans.php?token=%s&amount=%s&uguid=%s&paymentType=braintree&http_token=%s&format=json";
    /**
     * The dollar signs are plain characters to String.format; only the two %s slots are replaced.
     */
    String GET_PAYMENT_URL_FREE_TYPE = SERVER_API + "store/payment-success.php?paymentType=free&uguid=%s$$$none$$$none$$$%s";
    String GET_CHAIN_PAYMENT_INFO = SERVER_API + "store/index.php?format=json&method=getPaymentSplit&uguid=%s&http_token=%s";
    String UPDATE_IMAGE = SERVER_METRONIC6_API + "server/api.php?request=UpdateImage";
    String UPDATE_EVENT = SERVER_METRONIC6_API + "server/api.php?request=UpdateEvent";
    /**
     * SendSMSTask uses this URL as is, so it has no placeholders.
     */
    String SMS_SEND_BULK = SERVER_METRONIC6_API + "server/api.php?request=sendBulkSMS";
    String ADD_GUEST = SERVER_METRONIC6_API + "server/api.php?request=add_visitor";
    String SAVE_GUEST = SERVER_METRONIC6_API + "server/api.php?request=update_single_visitors";
    String BULK_ADD_GUEST = SERVER_METRONIC6_API + "server/api.php?request=BulkAddVisitors";
    String GET_VISTORS_BY_STATUS = SERVER_METRONIC6_API + "server/api.php?request=ListVisitorsByStatus";
    String GET_STATISTICS = SERVER_METRONIC6_API + "server/api.php?request=statistics_visitors&user_id=%d";
    /**
     * Two %d slots: user_id first, then del_id.
     */
    String DELETE_GUEST = SERVER_METRONIC6_API + "server/api.php?request=delete_visitor&user_id=%d&del_id=%d";

    String PUT_IMAGEWHATSUP = SERVER_API + "share/putImageWhatsup.php";

    String PUT_IMAGE = SERVER_API + "share/putImage.php";
    /**
     * ShareStackTask posts here with request=shareImages in its params.
     */
    String FACEBOOK_SHARE_API = SERVER_API + "api-for-facebook-php/api.php";

    String GET_WHATSAPP_SHARELINK = SERVER_API + "store/index.php?format=json&method=setDynamoLink";
    /**
     * Ends with "=" and has no slot, so the caller appends the reference client guid.
     */
    String GET_WHATSAPP_SHARELINK_MESS = SERVER_API + "store/index.php?format=json&method=setDynamoLinkMess&reference_client_guid=";

    String DONE_PROOFING = SERVER_API + "galHandlerAlbumFinish.php?uguid=%s&albumkey=%s&finishSelection=1";

    /**
     * Integer shipmentPricingID first, then the uguid and http_token strings.
     */
    String GET_SHIPMENT_PRICE_AND_TOTAL = SERVER_API + "store/index.php?shipmentPricingID=%d&uguid=%s&method=getShipmentPricingAndTotalByUguidAndroid&format=json&http_token=%s";
}
