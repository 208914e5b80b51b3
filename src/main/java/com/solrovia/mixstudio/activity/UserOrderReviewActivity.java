/*
 * Runs the checkout screen as a three-tab form (shipping address, delivery courier, order review)
 * whose inputs are saved as a shipping address before a payment path starts. Data arrives through
 * chained async tasks: the last saved address fills the fields, then countries load, and each
 * chosen country triggers state and courier loads. Selecting a courier requests its shipment price
 * and delivery date, and the parsed total is kept in mTotalPrice as the amount the Braintree and
 * PayPal requests send. The fields selectedCountry, selectedState and mShipAddress are shared
 * between these callbacks and getShipAddressInfo, which reads them when the user pays. A payment
 * click validates and saves the address, then the save callback dispatches to PayPal through a
 * Braintree fragment, the Braintree drop-in with 3-D Secure, an HTML iframe dialog, or a free
 * offer; success sets RESULT_OK and closes the screen.
 */
package com.solrovia.mixstudio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.ThreeDSecureAdditionalInformation;
import com.braintreepayments.api.models.ThreeDSecurePostalAddress;
import com.braintreepayments.api.models.ThreeDSecureRequest;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solrovia.mixstudio.network.ServerInfo;
import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.dialog.CountryAutoCompleteDlg;
import com.solrovia.mixstudio.dialog.PaymentMethodDlg;
import com.solrovia.mixstudio.entity.CartItem;
import com.solrovia.mixstudio.entity.CountryInfo;
import com.solrovia.mixstudio.entity.ShipAddressInfo;
import com.solrovia.mixstudio.entity.ShipMethodInfo;
import com.solrovia.mixstudio.entity.StateInfo;
import com.solrovia.mixstudio.entity.UserInfo;
import com.solrovia.mixstudio.network.BraintreeTransferTask;
import com.solrovia.mixstudio.network.GetCartTask;
import com.solrovia.mixstudio.network.GetCountriesTask;
import com.solrovia.mixstudio.network.GetLastShipAddressTask;
import com.solrovia.mixstudio.network.GetMakeAnOfferTask;
import com.solrovia.mixstudio.network.GetPaymentIFrameTask;
import com.solrovia.mixstudio.network.GetShipmentPriceTask;
import com.solrovia.mixstudio.network.GetShippingMethodTask;
import com.solrovia.mixstudio.network.GetStatesTask;
import com.solrovia.mixstudio.network.RequestDeliveryDateTask;
import com.solrovia.mixstudio.network.SaveShipAddressTask;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as the click listener for the payment buttons and the PayPal row; onClick maps each view id
 * to a payment type.
 */
public class UserOrderReviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for the Log.d calls; other log lines pass the class name literally.
     */
    private static final String TAG = "UserOrderReviewActivity";

    TextView tvTotalPrice;
    private View layoutStateContainer;
    private View layoutCountryContainer;

    /**
     * countryNames and countryInfos are filled together in loadCountries, so index i of one
     * matches index i of the other.
     */
    ArrayList<CountryInfo> countryInfos = new ArrayList<CountryInfo>();
    ArrayList<String> countryNames = new ArrayList<String>();
    /**
     * statesNames backs the state spinner adapter, so spinner position i maps to
     * stateInfos.get(i); the onItemSelected listener relies on the two lists staying the same
     * length and order.
     */
    ArrayList<StateInfo> stateInfos = new ArrayList<StateInfo>();
    ArrayList<String> statesNames = new ArrayList<String>();

    TextView tvYouPayPrice;
    /**
     * Holds the last loaded or saved address; its stateID picks the preselected spinner entry in
     * loadStatesByCountryId, and a successful save replaces it with the server's copy.
     */
    ShipAddressInfo mShipAddress = new ShipAddressInfo();
    private ArrayAdapter<String> stateAdapter;
    private ImageView imgBtnHelp;
    private EditText edFirstName;
    private EditText edLastName;
    private EditText edEmail;
    private EditText edAddress;
    private EditText edPostalCode;
    private EditText edCity;
    private EditText edPhone;
    private EditText edPhonePrefix;
    private TextView tvCountries;
    private Spinner spnStates;
    private RecyclerView rvCourier;
    private Button btnPayWithCreditCard;
    private Button btnPayWithCreditCardWithBraintree;
    private Button btnMakeAnOffer;
    private TextView toptab1;
    private TextView toptab2;
    private TextView toptab3;
    private TextView tvShippingAndBillingAdressReview;
    private TextView mShippmentExpectedDate;
    private TextView tvTotalItems;
    private ImageView imgBtnUp;
    TextView tvDeliveryChargePrice;

    Button btnAddShipAddress;
    Button btnAddShipMethod;
    Button btnAddPaymentMethod;
    private LinearLayout ll_custom_pay_pal_via_braintree;
    private TextView tv_custom_paypal_pay;

    /**
     * Placeholders until countries and states load; getShipAddressInfo copies their ids into the
     * address that is validated and saved.
     */
    private CountryInfo selectedCountry = new CountryInfo();
    private StateInfo selectedState = new StateInfo();
    private ScrollView scrollView;


    boolean isSuccessPayment = false;
    /**
     * Request code passed to startActivityForResult for the drop-in screen and matched again in
     * onActivityResult.
     */
    private static final int BRAINTREE_REQUEST_CODE = 2;
    /**
     * Set only when the payment type is PAYPAL or BOTH and the reflective factory succeeds;
     * payWithPaypal hands it to PayPal.requestOneTimePayment, and its listeners deliver the PayPal
     * nonce.
     */
    private BraintreeFragment braintreeFragment;

    // UI
    RelativeLayout paymentLayout;
    View topNavigationBar;
    private LinearLayout topTabBar;
    /**
     * Order total parsed from the courier price response in updatePriceWithCourierInfo; it is sent
     * as the amount in the PayPal, 3-D Secure and transfer requests.
     */
    private double mTotalPrice;

    /**
     * The login check runs first: payment setup reads WZApplication.userInfo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_review,false);

        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            // The setup below reads userInfo fields, so the screen restarts the flow and returns
            // before any layout work runs.
            startOver();
            finish();
            return;
        }

        // Init Braintree Lib
        if (WZApplication.userInfo.paymentType == UserInfo.PaymentType.PAYPAL || WZApplication.userInfo.paymentType == UserInfo.PaymentType.BOTH) {
            // Needs the client token from the logged-in user; a null return means the SDK factory
            // could not be reached.
            braintreeFragment = createBraintreeFragment(this, WZApplication.userInfo.braintreeToken);
            if (braintreeFragment == null) { // Could not initialize BrainTree SDK
                Toast.makeText(this, "Cannot initialize Braintree SDK", Toast.LENGTH_SHORT).show();
                // This runs before initLayout assigns btnPayWithCreditCardWithBraintree.
                findViewById(R.id.btn_pay_pal_via_braintree).setEnabled(false);

            } else {
                // Registers the nonce callback that forwards a PayPal nonce to the transfer task.
                braintreeFragment.addListener(paymentMethodNonceCreated);
                // The error callback disables the Braintree credit button; that field is assigned
                // by initLayout below, which runs before the fragment reports anything through
                // this listener.
                braintreeFragment.addListener(new BraintreeErrorListener() {
                    @Override
                    public void onError(Exception error) {
                        btnPayWithCreditCardWithBraintree.setEnabled(false);
                        Timber.e(error);
                    }
                });
            }

        }

        // Inflate UI
        initLayout();
        setupCheckoutLayout();
        // The cart total request runs independently of the address chain started by
        // fillingAddress.
        refreshCartList();
        // Starts the chain saved address, then countries, then states and couriers.
        fillingAddress();
    }

    /**
     * Calls BraintreeFragment's static newInstance(Context, FragmentManager, String) through
     * reflection with setAccessible(true). Each of the three reflective failures is logged and
     * falls through to return null, which onCreate reports as an SDK initialisation failure.
     */
    @Nullable
    private BraintreeFragment createBraintreeFragment(BaseActivity activity, String token
    ) {
        try {
	        // Reflection
	        Method newInstanceMethod = BraintreeFragment.class.getDeclaredMethod("newInstance", Context.class, FragmentManager.class, String.class);
	        newInstanceMethod.setAccessible(true);
	        // The receiver is null because newInstance is static; the activity supplies both the
	        // context and the fragment manager.
	        return (BraintreeFragment) newInstanceMethod.invoke(null, activity, activity.getSupportFragmentManager(), token);
        } catch (NoSuchMethodException e) {
            Timber.e(e);
        } catch (IllegalAccessException e) {
            Timber.e(e);
        } catch (InvocationTargetException e) {
            Timber.e(e);
        }
	    return null;
    }

    /**
     * Hides every payment control first and then shows only the ones allowed by paymentType and
     * paymentCreditType. For example BOTH with BRAINTREE shows the PayPal row and the Braintree
     * credit button, while a payment type outside the four checked here leaves all of them hidden.
     */
    private void setupCheckoutLayout() {
        ll_custom_pay_pal_via_braintree.setVisibility(View.GONE);
        btnPayWithCreditCard.setVisibility(View.GONE);
        btnPayWithCreditCardWithBraintree.setVisibility(View.GONE);
        btnMakeAnOffer.setVisibility(View.GONE);

        if (WZApplication.userInfo.paymentType == UserInfo.PaymentType.PAYPAL) {
            ll_custom_pay_pal_via_braintree.setVisibility(View.VISIBLE);

        } else if (WZApplication.userInfo.paymentType == UserInfo.PaymentType.CREDIT) {
            // Within CREDIT, a credit type that is neither CREDIT_GUARD nor BRAINTREE shows no
            // credit button at all.
            if(WZApplication.userInfo.paymentCreditType == UserInfo.PaymentCreditType.CREDIT_GUARD) {
                btnPayWithCreditCard.setVisibility(View.VISIBLE);

            } else if (WZApplication.userInfo.paymentCreditType == UserInfo.PaymentCreditType.BRAINTREE) {
                btnPayWithCreditCardWithBraintree.setVisibility(View.VISIBLE);
            }

        } else if (WZApplication.userInfo.paymentType == UserInfo.PaymentType.FREE) {
            btnMakeAnOffer.setVisibility(View.VISIBLE);

        } else if(WZApplication.userInfo.paymentType == UserInfo.PaymentType.BOTH) {
            ll_custom_pay_pal_via_braintree.setVisibility(View.VISIBLE);
            if (WZApplication.userInfo.paymentCreditType == UserInfo.PaymentCreditType.CREDIT_GUARD) {
                btnPayWithCreditCard.setVisibility(View.VISIBLE);
            } else if (WZApplication.userInfo.paymentCreditType == UserInfo.PaymentCreditType.BRAINTREE) {
                btnPayWithCreditCardWithBraintree.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Binds every view, sets the labels from the user and photographer text fields, wires the
     * three tabs and the proceed buttons, and finally opens the shipping tab. The payment views it
     * assigns are later read by setupCheckoutLayout.
     */
    public void initLayout() {
        /* Top of the Page **/
        topNavigationBar = findViewById(R.id.top_nav_bar);

        // The up arrow closes the screen without any result being set.
        imgBtnUp = (ImageView) findViewById(R.id.img_btn_up);
        imgBtnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Log.e("UserOrderReviewActivity", "tv_title = " + WZApplication.photographerInfo.txtShoppingCart + " ................:)");
        ((TextView) findViewById(R.id.tv_title)).setText(WZApplication.userInfo.txtCheckout);


        if (!TextUtils.isEmpty(WZApplication.photographerInfo.emailSupport)) {
        }
        if (!TextUtils.isEmpty(WZApplication.photographerInfo.sapakPhone)) {
        }


        /* User Details Section **/
        scrollView = ((ScrollView) findViewById(R.id.scrollView));
        ((TextView) findViewById(R.id.tv_first_name_description)).setText(WZApplication.userInfo.txtName);
        ((TextView) findViewById(R.id.tv_last_name_description)).setText(WZApplication.photographerInfo.txtLastName);
        ((TextView) findViewById(R.id.tv_address_description)).setText(WZApplication.photographerInfo.txtAddress);
        ((TextView) findViewById(R.id.tv_city_description)).setText(WZApplication.photographerInfo.txtCity);
        ((TextView) findViewById(R.id.tv_postal_description)).setText(WZApplication.photographerInfo.txtZipCode);
        ((TextView) findViewById(R.id.tv_phone_number_description)).setText(WZApplication.photographerInfo.txtPhone);
        ((TextView) findViewById(R.id.tv_email_description)).setText(WZApplication.photographerInfo.txtEmail);
        ((TextView) findViewById(R.id.tv_country_description)).setText(WZApplication.photographerInfo.txtCountry);
        ((TextView) findViewById(R.id.tv_state_description)).setText(WZApplication.photographerInfo.txtState);

        ((TextView) findViewById(R.id.tv_phone_number_warning)).setText(WZApplication.userInfo.txtPhoneNumberIsNeedOnly);


       /* Delivery Section **/
        ((TextView) findViewById(R.id.tv_delivery_description)).setText(WZApplication.userInfo.txtChooseYourPreferred);
        ((TextView) findViewById(R.id.tv_order_review)).setText(WZApplication.userInfo.txtOrderReview);
        ((TextView) findViewById(R.id.tv_shipping_and_billing_address_description)).setText(WZApplication.userInfo.txtShippingAndBilling);
        ((TextView) findViewById(R.id.tv_summary)).setText(WZApplication.userInfo.txtSummary);

        edFirstName = ((EditText) findViewById(R.id.ed_first_name));
        edLastName = ((EditText) findViewById(R.id.ed_last_name));
        edEmail = ((EditText) findViewById(R.id.ed_email));
        edAddress = ((EditText) findViewById(R.id.ed_address));
        edCity = ((EditText) findViewById(R.id.ed_city));
        edPostalCode = ((EditText) findViewById(R.id.ed_postal));
        // When the postal field is hidden, checkAllDetails also skips its empty check, so the two
        // stay consistent.
        if (WZApplication.userInfo.hidePostal) {
            findViewById(R.id.layout_postal_code_container).setVisibility(View.GONE);
        }
        edPhone = ((EditText) findViewById(R.id.ed_phone));
        edPhonePrefix = ((EditText) findViewById(R.id.ed_phone_prefix));

        tvCountries = (TextView) findViewById(R.id.tv_countries);
        spnStates = (Spinner) findViewById(R.id.spn_state);

        rvCourier = (RecyclerView) findViewById(R.id.rv_courier);
        // The adapter starts with an empty list that it owns; addShippingMethodItems later refills
        // that same list in place rather than swapping adapters.
        rvCourier.setHasFixedSize(true);
        rvCourier.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvCourier.setAdapter(new CourierRecyclerAdapter(this, new ArrayList<ShipMethodInfo>()));

        mShippmentExpectedDate = (TextView) findViewById(R.id.tv_expected_date);

        ((TextView) findViewById(R.id.tv_total)).setText(WZApplication.userInfo.txtSubTotal);
        tvTotalItems = (TextView) findViewById(R.id.tv_total_items);
        tv_custom_paypal_pay = (TextView) findViewById(R.id.tv_custom_paypal_pay);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        ((TextView) findViewById(R.id.tv_delivery_charge)).setText(WZApplication.userInfo.txtDelivery);
        tvDeliveryChargePrice = (TextView) findViewById(R.id.tv_delivery_charge_price);
        ((TextView) findViewById(R.id.tv_you_pay)).setText(WZApplication.userInfo.txtYouPay);
        tvYouPayPrice = (TextView) findViewById(R.id.tv_you_pay_price);

        btnPayWithCreditCard = (Button) findViewById(R.id.btn_place_order_with_credit_card);
        btnPayWithCreditCard.setText(WZApplication.photographerInfo.txtPlaceOrderWithCreditCard);
        btnPayWithCreditCard.setOnClickListener(this);

        btnMakeAnOffer = (Button) findViewById(R.id.btn_make_an_offer);
        // This view id belongs to the Braintree credit-card button, and onClick routes it to the
        // BRAINTREE payment type.
        btnPayWithCreditCardWithBraintree = (Button) findViewById(R.id.btn_pay_pal_via_braintree);
        btnMakeAnOffer.setText(WZApplication.photographerInfo.txtMakeAnOrder);
        btnMakeAnOffer.setOnClickListener(this);
        btnPayWithCreditCardWithBraintree.setOnClickListener(this);
        btnPayWithCreditCardWithBraintree.setText(WZApplication.userInfo.txtBrainTreeCredit);

        ll_custom_pay_pal_via_braintree = (LinearLayout) findViewById(R.id.ll_custom_pay_pal_via_braintree);
        // The custom PayPal row is clickable as a whole and routes to the PAYPAL payment type.
        ll_custom_pay_pal_via_braintree.setOnClickListener(this);

        layoutStateContainer = findViewById(R.id.layout_state_container);
        layoutCountryContainer = findViewById(R.id.layout_country_container);
        // Tapping the email or address field scrolls the form down so the field is not hidden.
        edEmail.setOnClickListener(scrollDownTheScreenListener);
        edAddress.setOnClickListener(scrollDownTheScreenListener);

        // Must follow the assignment of tv_custom_paypal_pay above, since it sets that view's
        // text.
        setDynamicData();

        /* Tab delivery control*/
        topTabBar = (LinearLayout) findViewById(R.id.top_tab_bar);
        toptab1 = (TextView) findViewById(R.id.top_tab_1);
        toptab2 = (TextView) findViewById(R.id.top_tab_2);
        toptab3 = (TextView) findViewById(R.id.top_tab_3);
        // The three tab panels are final so the tab click listeners below can capture them.
        final View topTabShipping = findViewById(R.id.top_tab_shipping);
        final View topTabDelivery = findViewById(R.id.top_tab_delivery);
        final View topTabReview = findViewById(R.id.top_tab_review);

        tvShippingAndBillingAdressReview = (TextView) findViewById(R.id.tv_shipping_and_billing_address);
        toptab1.setText(WZApplication.userInfo.txtOneShipping);
        toptab2.setText(WZApplication.userInfo.txtTwoDelivery);
        toptab3.setText(WZApplication.userInfo.txtThreeShipping);

        // Each tab handler shows its own panel, hides the other two and marks its label bold and
        // black while the others turn normal and gray.
        toptab1.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View view) {
            	topTabShipping.setVisibility(View.VISIBLE);
            	topTabDelivery.setVisibility(View.GONE);
            	topTabReview.setVisibility(View.GONE);

                toptab1.setTypeface(null, Typeface.BOLD);
                toptab2.setTypeface(null, Typeface.NORMAL);
                toptab3.setTypeface(null, Typeface.NORMAL);
                toptab1.setTextColor(Color.BLACK);
                toptab2.setTextColor(Color.GRAY);
                toptab3.setTextColor(Color.GRAY);
            }
        });
        toptab2.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View view) {
            	topTabShipping.setVisibility(View.GONE);
            	topTabDelivery.setVisibility(View.VISIBLE);
            	topTabReview.setVisibility(View.GONE);

            	toptab1.setTypeface(null, Typeface.NORMAL);
                toptab2.setTypeface(null, Typeface.BOLD);
                toptab3.setTypeface(null, Typeface.NORMAL);
                toptab1.setTextColor(Color.GRAY);
                toptab2.setTextColor(Color.BLACK);
                toptab3.setTextColor(Color.GRAY);
           }
        });
        // Besides switching panels, the review tab rebuilds the summary text from whatever is
        // currently in the fields.
        toptab3.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View view) {
            	topTabShipping.setVisibility(View.GONE);
            	topTabDelivery.setVisibility(View.GONE);
            	topTabReview.setVisibility(View.VISIBLE);

                toptab1.setTypeface(null, Typeface.NORMAL);
                toptab2.setTypeface(null, Typeface.NORMAL);
                toptab3.setTypeface(null, Typeface.BOLD);
                toptab1.setTextColor(Color.GRAY);
                toptab2.setTextColor(Color.GRAY);
                toptab3.setTextColor(Color.BLACK);
                setupShippingAndBillingAddressDetail();
            }
        });
        TextView tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setText(WZApplication.userInfo.txtEditTitle);
        // Editing from the review tab jumps back to the shipping tab by simulating a click on it.
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toptab1.performClick();
            }
        });

        final Button btnGotoNextTab = (Button) findViewById(R.id.btn_proceed_to_delivery_option);
        btnGotoNextTab.setText(WZApplication.userInfo.txtProccedToDelivery);
        btnGotoNextTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs on a freshly built address; on failure checkAllDetails has
                // already shown its message and the tab stays put.
                if (checkAllDetails(getShipAddressInfo())) {
                    // If the delivery tab label is hidden, the user goes straight to the review
                    // tab.
                    if (toptab2.getVisibility() == View.VISIBLE)
                        toptab2.performClick();
                    else
                        toptab3.performClick();
                }
            }
        });

        Button btnProceedToOrderReview = (Button) findViewById(R.id.btn_proceed_to_order_review);
        btnProceedToOrderReview.setText(WZApplication.userInfo.txtProceedToOrderReview);
        btnProceedToOrderReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toptab3.performClick();
            }
        });
        // Opens the form on the shipping tab, which also applies the tab styling.
        toptab1.performClick();
    }
	/* Prepare data to summary screen */
    private void setupShippingAndBillingAddressDetail() {
        // Builds an HTML summary from the raw field values and the selected country name. For
        // example prefix "972" and phone "501234" are joined with no space as "972501234", and the
        // email is wrapped in an underline tag.
        final String firstName = edFirstName.getText().toString();
        final String lastName = edLastName.getText().toString();
        final String address = edAddress.getText().toString();
        final String postalCode = edPostalCode.getText().toString();
        final String city = edCity.getText().toString();
        final String country = selectedCountry.name;
        final String email = "<u>" + edEmail.getText().toString() + "</u>";
        final String prefix = edPhonePrefix.getText().toString();
        final String phone = edPhone.getText().toString();

       tvShippingAndBillingAdressReview.setText(Html.fromHtml(firstName + " " + lastName + "<br>" + address + "<br>" + postalCode + " " + city + "<br>" + country + "<br>" + email + "<br>" + prefix + phone));
    }

    /**
     * Sets the PayPal row label from the user's text settings.
     */
    private void setDynamicData() {
        tv_custom_paypal_pay.setText(WZApplication.userInfo.txtPlaceOrderWithPaypal);
    }

    /**
     * Requests the last saved shipping address; a non-null result fills the name, email, postal,
     * address, city and phone fields and becomes mShipAddress.
     */
    private void fillingAddress() {
        new GetLastShipAddressTask(this, false, new GetLastShipAddressTask.OnGetLastShipAddrListner() {
            @Override
            public void onGetLastShipAddress(ShipAddressInfo shipAddressInfo) {
                if (shipAddressInfo != null) {
                    mShipAddress = shipAddressInfo;
                    edFirstName.setText(mShipAddress.firstName);
                    edLastName.setText(mShipAddress.lastName);
                    edEmail.setText(mShipAddress.email);
                    edPostalCode.setText(mShipAddress.postalCode);
                    edAddress.setText(mShipAddress.address1);
                    edCity.setText(mShipAddress.city);
                    edPhone.setText(mShipAddress.phone);
                    // Sends the tag name action_filladdress to xTremePushTag with an empty value
                    // after the fields are filled.
                    xTremePushTag("action_filladdress", "");

                }

                // Countries load only after this response, so mShipAddress.stateID is already set
                // when the state list preselects an entry; this call runs even when no saved
                // address came back.
                loadCountries();
            }
        }).execute();
    }

    /**
     * Fills the country lists and preselects the first country, setting the phone prefix from its
     * code. The state-selection listener is attached for any number of countries. With one country
     * the picker is hidden; only when there are two or more is the picker dialog attached. An empty
     * list hides the country row and leaves selectedCountry.id unchanged, so checkAllDetails will
     * reject it as 0 if it was never set.
     */
    private void loadCountries() {
        new GetCountriesTask(this, false, new GetCountriesTask.OnGetCountriesListner() {
            @Override
            public void onGetCountries(ArrayList<CountryInfo> countries) {
                // Logs the number of countries received.
                Log.d(TAG, "onGetCountries: " + countries.size());
                if (countries.size() > 0) {
                    countryInfos.clear();
                    countryNames.clear();
                    for (int i = 0; i < countries.size(); i++) {
                        countryNames.add(countries.get(i).name);
                        countryInfos.add(countries.get(i));
                    }
                    // The first country becomes the default selection, and its code becomes the
                    // phone prefix.
                    CountryInfo country = countryInfos.get(0);
                    selectedCountry = country;
                    tvCountries.setText(country.name);
                    edPhonePrefix.setText(selectedCountry.code);
                    spnStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Spinner position i is looked up in stateInfos, which
                            // loadStatesByCountryId fills in the same order as the adapter's
                            // names.
                            selectedState = stateInfos.get(i);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });

                    // Both branches load states and couriers for the default country; they differ
                    // only in whether the picker row is shown and clickable.
                    if (countries.size() <= 1) {
                        layoutCountryContainer.setVisibility(View.GONE);

                        loadStatesByCountryId(selectedCountry.id);
                        loadAvailableCouriers(selectedCountry.id);

                    } else {
                        layoutCountryContainer.setVisibility(View.VISIBLE);

                        loadStatesByCountryId(selectedCountry.id);
                        loadAvailableCouriers(selectedCountry.id);

                        tvCountries.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog receives countryInfos itself and reports the chosen
                                // entry through the callback.
                                new CountryAutoCompleteDlg(UserOrderReviewActivity.this, countryInfos, new CountryAutoCompleteDlg.OnCountrySelectedListener() {
                                    @Override
                                    public void onCountrySelected(CountryInfo selectedCountry) {
                                        // The callback parameter shadows the field, so the outer
                                        // instance is named explicitly to store the choice.
                                        UserOrderReviewActivity.this.selectedCountry = selectedCountry;
                                        tvCountries.setText(selectedCountry.name);
                                        edPhonePrefix.setText(UserOrderReviewActivity.this.selectedCountry.code);
                                        // A new country reloads states and couriers, which in turn
                                        // reselects the first courier and requests new prices.
                                        loadStatesByCountryId(selectedCountry.id);
                                        loadAvailableCouriers(selectedCountry.id);
                                    }
                                }).show();
                            }
                        });
                    }
                } else {
                    layoutCountryContainer.setVisibility(View.GONE);
                }
            }
        }).execute();
    }

    /**
     * Replaces the state list for the given country and shows the state row only when states come
     * back; a null or empty result hides the row and leaves selectedState as it was.
     */
    public void loadStatesByCountryId(final int countryID) {
        new GetStatesTask(this, false, countryID, new GetStatesTask.OnGetStatesListner() {
            @Override
            public void onGetStates(ArrayList<StateInfo> states) {
                // Both lists are cleared before the check, so states from the previous country do
                // not survive into the new spinner.
                stateInfos.clear();
                statesNames.clear();
                if (states != null && states.size() > 0) {
                    layoutStateContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < states.size(); i++) {
                        statesNames.add(states.get(i).name);
                        stateInfos.add(states.get(i));
                    }
                    // A new adapter is built on each load, bound to statesNames so positions match
                    // stateInfos.
                    stateAdapter = new ArrayAdapter<String>(UserOrderReviewActivity.this, R.layout.view_spinner_country, statesNames);
                    stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnStates.setAdapter(stateAdapter);
                    // Defaults to the first state; the loop then looks for the state saved in
                    // mShipAddress. For example stateID 7 found at index 3 selects position 3, and
                    // no match keeps index 0.
                    selectedState = stateInfos.get(0);
                    int stateIndex = 0;
                    for (int i = 0; i < stateInfos.size(); i++) {
                        if (stateInfos.get(i).id == mShipAddress.stateID) {
                            stateIndex = i;
                            break;
                        }
                    }
                    // Changing the selection fires the spinner listener, which sets selectedState
                    // to the same entry.
                    spnStates.setSelection(stateIndex);
                } else {
                    layoutStateContainer.setVisibility(View.GONE);
                }
            }
        }).execute();
    }

    /**
     * Load list of available couriers from service and populate them to recycler view.
     *
     * @param countryId identifier of current user selected country.
     */
    private void loadAvailableCouriers(int countryId) {
        new GetShippingMethodTask(UserOrderReviewActivity.this, false, countryId, new GetShippingMethodTask.OnGetShipMethodListner() {

            @Override
            public void onGetShippingMethods(ArrayList<ShipMethodInfo> shippingMethods) {
                // The adapter was installed in initLayout, so the cast holds; it replaces its
                // items and selects the first courier, which starts the price and date requests.
                CourierRecyclerAdapter adapter = (CourierRecyclerAdapter) rvCourier.getAdapter();
                adapter.addShippingMethodItems(shippingMethods);
            }
        }).execute();
    }


    /**
     * Save customer's shipping address. if the address save successfully then we proceed with payment.
     *
     * @param paymentType type of payment service user set for this order.
     * @return true if the request sent successfully to the backend, otherwise we get an error dialog for
     * user and no request will be sent to backend.
     */
    public boolean saveShippingAddressAndPay(final UserInfo.PaymentType paymentType) {


        // Reads the current field values and selections into a new address object.
        ShipAddressInfo shipAddressInfo = getShipAddressInfo();
        if (!checkAllDetails(shipAddressInfo))
            return false;

        // set mShipmentPricingID from current user selected shipping method; there is none to pay
        // with while no courier has loaded for the country.
        if (rvCourier.getAdapter().getItemCount() == 0) {
            // Shown when no courier loaded for the country, since there would be no shipping
            // method to attach to the order.
            Toast.makeText(this, WZApplication.photographerInfo.txtPleaseFillAllDetails, Toast.LENGTH_LONG).show();
            return false;
        }
        // Copies the pricing id and the shipping method id of the highlighted courier into the
        // address being saved.
        ShipMethodInfo info = ((CourierRecyclerAdapter) rvCourier.getAdapter()).getSelectedCourierMethod();
        shipAddressInfo.shipmentPricingID = info.id;
        shipAddressInfo.shippingMethodID = info.shippingMethodID;

        try {
            // Gson serialises every field of the address, and the user's GUID is added under uguid
            // before sending.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(shipAddressInfo));
            jsonObject.put("uguid", WZApplication.userInfo.GUID);

            new SaveShipAddressTask(this, jsonObject, true, new SaveShipAddressTask.OnSaveShipAddressListner() {
                @Override
                public void OnSaveShipAddress(ShipAddressInfo shipAddressInfo) {
                    // A null save result stops the flow without any payment step.
                    if (shipAddressInfo != null) {
                        mShipAddress = shipAddressInfo;

                        // Check User Select Payment type
                        if (paymentType == UserInfo.PaymentType.PAYPAL) {
                            payWithPaypal(shipAddressInfo);

                        } else if (paymentType == UserInfo.PaymentType.CREDIT) {
                            payWithCreditCard(shipAddressInfo);

                        } else if (paymentType == UserInfo.PaymentType.BRAINTREE) {
                            payWithCreditCardByBraintree(shipAddressInfo);

                        } else {
                            // Any type other than PAYPAL, CREDIT and BRAINTREE, including FREE,
                            // goes to the free offer.
                            makeAnOffer(shipAddressInfo);
                        }
                    }
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns once the save request has been started; the payment itself runs later in the
        // save callback.
        return true;
    }

    /**
     * Builds the address from the form. The phone is the prefix and number joined, for example
     * "972" + "501234" = "972501234"; country and state ids come from the current selections, and
     * address2 is not set here.
     */
    private ShipAddressInfo getShipAddressInfo() {
        ShipAddressInfo shipAddressInfo = new ShipAddressInfo();
        shipAddressInfo.clientID = WZApplication.userInfo.id;
        shipAddressInfo.firstName = edFirstName.getText().toString();
        shipAddressInfo.lastName = edLastName.getText().toString();
        shipAddressInfo.phone = edPhonePrefix.getText().toString() + edPhone.getText().toString();
        shipAddressInfo.email = edEmail.getText().toString();
        shipAddressInfo.countryID = selectedCountry.id;
        shipAddressInfo.city = edCity.getText().toString();
        shipAddressInfo.address1 = edAddress.getText().toString();
        shipAddressInfo.postalCode = edPostalCode.getText().toString();
        shipAddressInfo.stateID = selectedState.id;
        return shipAddressInfo;
    }

    /**
     * Checks in order: first name (dialog), then the required fields (toast), then the email
     * format (toast); the first failure returns false. Because phone includes the prefix, a filled
     * prefix with an empty number still passes the phone check, and last name and state are not
     * checked.
     */
    private boolean checkAllDetails(ShipAddressInfo shipAddressInfo) {
        if (shipAddressInfo.firstName.isEmpty()) {
            showInformDialog(WZApplication.userInfo.txtPleaseEnterYourFirstName);
            return false;
        }

        if (shipAddressInfo.phone.isEmpty() ||
                shipAddressInfo.email.isEmpty() ||
                shipAddressInfo.countryID == 0 ||
                shipAddressInfo.city.isEmpty() ||
                shipAddressInfo.address1.isEmpty() ||
                (!WZApplication.userInfo.hidePostal && shipAddressInfo.postalCode.isEmpty())){

            Toast.makeText(this, WZApplication.photographerInfo.txtPleaseFillAllDetails, Toast.LENGTH_LONG).show();
            return false;
        }
        // email validation
        if (!Patterns.EMAIL_ADDRESS.matcher(shipAddressInfo.email.toLowerCase()).matches()){
            Toast.makeText(this, WZApplication.userInfo.txtEmailNotValid, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * A free order. It needs a saved address id above 0. Success closes the screen; a refusal says
     * the payment failed.
     */
    private void makeAnOffer(ShipAddressInfo shipAddressInfo) {
        // Nothing is sent unless the save returned an address with a positive id.
        if (shipAddressInfo == null || shipAddressInfo.id <= 0)
            return;

        new GetMakeAnOfferTask(this, true, new GetMakeAnOfferTask.GetMakeAnOfferTaskListener() {
            @Override
            public void onResponse(boolean isSuccess) {
                if (isSuccess) {
                    onOrderSuccess();
                } else {
                    xTremePushTag("payment_failure","");
                    // The toast uses the application context held by the base activity.
                    Toast.makeText(application, "Payment failed", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

	/* Stretch to fill Nex/ Place order click */
    private void adjustButtonsSize() {
        // Sets the three add buttons to the widest one's width, for example widths 120, 180 and
        // 150 all become 180. getWidth is 0 before layout, so this only has an effect once the
        // buttons have been measured.
        Integer shipMethodWidth = btnAddShipMethod.getWidth();
        Integer shipAddressWidth = btnAddShipAddress.getWidth();
        Integer paymentMethodWidth = btnAddPaymentMethod.getWidth();
        Integer maxVal = Collections.max(Arrays.asList(shipMethodWidth, shipAddressWidth, paymentMethodWidth));

        ViewGroup.LayoutParams shipAddressParams = btnAddShipAddress.getLayoutParams();
        shipAddressParams.width = maxVal;
        btnAddShipAddress.setLayoutParams(shipAddressParams);

        ViewGroup.LayoutParams paymentMethodParams = btnAddPaymentMethod.getLayoutParams();
        paymentMethodParams.width = maxVal;
        btnAddPaymentMethod.setLayoutParams(paymentMethodParams);

        ViewGroup.LayoutParams shipMethodParams = btnAddShipMethod .getLayoutParams();
        shipMethodParams.width = maxVal;
        btnAddShipMethod .setLayoutParams(shipMethodParams);
    }

    /**
     * Sums the cart, using discountPrice when it is above 0 and price otherwise. For example two
     * items at price 10 with discount 8 give 16 and one item at price 5 with no discount gives 5,
     * so the total shows 21.00 for 3 items; a null cart leaves the labels untouched.
     */
    public void refreshCartList() {
        new GetCartTask(this, false, new GetCartTask.OnGetCartsListner() {
            @Override
            public void OnGetCarts(ArrayList<CartItem> carts) {
                if (carts == null) {
                    return;
                }
                double totalPrice = 0;
                int totalCount = 0;
                for (CartItem cartItem : carts) {
                    totalCount += cartItem.count;
                    if (cartItem.discountPrice > 0) {
                        totalPrice += cartItem.discountPrice * cartItem.count;
                    } else {
                        totalPrice += cartItem.price * cartItem.count;
                    }
                }
                // The currency text comes first, then the total with two decimals.
                tvTotalPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, totalPrice));
                tvTotalItems.setText(String.format("%d %s", totalCount, WZApplication.photographerInfo.txtItems));
            }
        }).execute();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name UserCheckout to the application's tracking on each resume.
        application.handleScreenTrackingAnalytics("UserCheckout");
    }

    /**
     * Scrolls to a y offset equal to the viewport height; ScrollView clamps the offset to its
     * scroll range.
     */
    private View.OnClickListener scrollDownTheScreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            scrollView.scrollTo(0, scrollView.getHeight());
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Which path the credit-card button takes depends on paymentCreditType: BRAINTREE
            // starts the drop-in, CREDIT_GUARD starts the iframe flow, and any other value does
            // nothing. setupCheckoutLayout shows this button for CREDIT_GUARD.
            case R.id.btn_place_order_with_credit_card:
                if (WZApplication.userInfo.paymentCreditType == UserInfo.PaymentCreditType.BRAINTREE) {
                    xTremePushTag("action_BRAINTREE","");
                    saveShippingAddressAndPay(UserInfo.PaymentType.BRAINTREE);

                } else if (WZApplication.userInfo.paymentCreditType == UserInfo.PaymentCreditType.CREDIT_GUARD) {
                    xTremePushTag("action_CREDIT_CARD","");
                    saveShippingAddressAndPay(UserInfo.PaymentType.CREDIT);

                }
                break;

            case R.id.btn_make_an_offer:
                xTremePushTag("action_FREE","");
                // Each case tags the action first and then saves the address, which leads to the
                // payment step for that type.
                saveShippingAddressAndPay(UserInfo.PaymentType.FREE);
                break;

            case R.id.ll_custom_pay_pal_via_braintree:
                xTremePushTag("action_paypal","");
                Log.e("UserOrderReviewActivity", "ll_custom_pay_pal_via_braintree is clicked");
                saveShippingAddressAndPay(UserInfo.PaymentType.PAYPAL);

                break;
            case R.id.btn_pay_pal_via_braintree:
                xTremePushTag("action_BRAINTREE","");
                saveShippingAddressAndPay(UserInfo.PaymentType.BRAINTREE);

                break;
            default:
                break;
        }

    }

    /*
    brain tree credit payment
     */


    private void payWithCreditCardByBraintree(final ShipAddressInfo shipAddressInfo) {
        // Requires a saved address with a positive id. It fetches a client token as plain text
        // from the server, builds a 3-D Secure version 2 request whose amount is mTotalPrice as a
        // string (21.5 becomes "21.5"), and opens the drop-in; the result arrives in
        // onActivityResult under BRAINTREE_REQUEST_CODE.
        if (shipAddressInfo == null || shipAddressInfo.id <= 0)
            return;

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(ServerInfo.SERVER_API + "braintree/gettoekn.php", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Timber.e(throwable);
                // Token failure logs the exception and shows a failure toast; no drop-in is
                // started.
                Toast.makeText(application, "Payment failed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String clientToken) {

                // The same postal address serves as the 3-D Secure billing address and, through
                // the additional information, as the shipping address.
                ThreeDSecurePostalAddress postalAddress = new ThreeDSecurePostalAddress()
                        .givenName(shipAddressInfo.firstName)
                        .surname(shipAddressInfo.lastName)
                        .phoneNumber(shipAddressInfo.phone)
                        .streetAddress(shipAddressInfo.address1)
                        .extendedAddress(shipAddressInfo.address2)
                        .locality(shipAddressInfo.city)
                        .postalCode(shipAddressInfo.postalCode);

                ThreeDSecureAdditionalInformation additionalInformation = new ThreeDSecureAdditionalInformation()
                        .shippingAddress(postalAddress);

                ThreeDSecureRequest threeDSecureRequest = new ThreeDSecureRequest()
                        .amount(String.valueOf(mTotalPrice))
                        .email(shipAddressInfo.email)
                        .billingAddress(postalAddress)
                        .versionRequested("2")
                        .additionalInformation(additionalInformation);

                DropInRequest dropInRequest = new DropInRequest()
                        .threeDSecureRequest(threeDSecureRequest)
                        .requestThreeDSecureVerification(true)
                        .clientToken(clientToken);
                // The drop-in intent comes from the request; its outcome is handled in
                // onActivityResult.
                startActivityForResult(dropInRequest.getIntent(UserOrderReviewActivity.this), BRAINTREE_REQUEST_CODE);
            }
        });

    }

    /**
     * Registered on the Braintree fragment in onCreate. Only PayPal account nonces are handled:
     * they are sent with mTotalPrice to the transfer task, and other nonce types are ignored.
     */
    private BraintreeListener paymentMethodNonceCreated = new PaymentMethodNonceCreatedListener() {
        @Override
        public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
            paymentMethodNonce.getNonce();

            if (paymentMethodNonce instanceof PayPalAccountNonce) {
                PayPalAccountNonce payPalAccountNonce = (PayPalAccountNonce) paymentMethodNonce;
                new BraintreeTransferTask(UserOrderReviewActivity.this, payPalAccountNonce.getNonce(), String.valueOf(mTotalPrice), new BraintreeTransferTask.OnResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "onbraintree response: " + response.toString());
                        // The server reply counts as paid only when its result field equals
                        // "success"; otherwise its message, or an empty string, is appended to the
                        // failure toast.
                        if (response.optString("result", "").equals("success")) {
                            xTremePushTag("payment_success", "");
                            onSuccessOrder();
                        } else {
                            String message = response.optString("message", "");
                            xTremePushTag("payment_failure", "");
                            Toast.makeText(application, "Payment failed\n" + message, Toast.LENGTH_LONG).show();

                        }
                    }
                }).execute();
            }
        }
    };

    /**
     * Pay with paypal
     */
    private void payWithPaypal(ShipAddressInfo shipAddressInfo) {
        // Requires a saved address id above 0. The request asks for an authorize intent in the
        // user's currency with commit as the user action and credit offered; the resulting nonce
        // reaches paymentMethodNonceCreated through the fragment.
        if (shipAddressInfo == null || shipAddressInfo.id <= 0)
            return;

        PayPalRequest payPalRequest = new PayPalRequest(String.valueOf(mTotalPrice))
                .currencyCode(WZApplication.userInfo.currencyCode)
                .intent("authorize");
        payPalRequest.userAction("commit");
        payPalRequest.offerCredit(true);
        PayPal.requestOneTimePayment(braintreeFragment, payPalRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the drop-in result; other request codes are left to the base class.
        if (requestCode == BRAINTREE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The drop-in result is read from the extra key the drop-in library uses.
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");

                PaymentMethodNonce nonce = result.getPaymentMethodNonce();
                Log.d(TAG, "onActivityResult: nonce = " + nonce);
                // A nonce is sent with mTotalPrice to the transfer task, and success is judged by
                // the result field as in the PayPal listener; without a nonce the payment is
                // reported as failed and the method returns before the device data is logged.
                if (nonce != null) {
                   new BraintreeTransferTask(this, nonce.getNonce(), String.valueOf(mTotalPrice), new BraintreeTransferTask.OnResponseListener() {
                       @Override
                       public void onResponse(JSONObject response) {
                           Log.d(TAG, "onbraintree response: " + response.toString());
                           if (response.optString("result", "").equals("success")) {
                               xTremePushTag("payment_success","");
                               onSuccessOrder();
                           } else {
                               String message = response.optString("message", "");
                               xTremePushTag("payment_failure","");
                               Toast.makeText(application, "Payment failed\n"+ message, Toast.LENGTH_LONG).show();

                           }
                       }
                   }).execute();
                } else {
                    xTremePushTag("payment_failure","");
                    Toast.makeText(application, "Payment failed", Toast.LENGTH_LONG).show();
                    return;
                }
                Log.d(TAG, "onActivityResult: data" + result.getDeviceData());
            } else {
                // A non-OK result without data is treated as a cancel; with data, the error extra,
                // if present, is shown as a failure.
                if (data == null) {
                    xTremePushTag("payment_cancel","");
                    Toast.makeText(application, "Payment canceled", Toast.LENGTH_LONG).show();

                } else {
                    // Handle Error
                    Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                    if (error != null) {
                        Log.d(TAG, "onActivityResult: " + error.getMessage());
                        xTremePushTag("payment_failure","");
                        showToast("Payment failed: "+ error.getMessage());
                    }

                }
            }
        }
    }

    /**
     * Requests the shipment price for a shipping address id and shows the returned price and total
     * strings unchanged.
     */
    public void loadShipmentPriceAndTotal(final long shippingAddressID) {
        new GetShipmentPriceTask(this, false, shippingAddressID, new GetShipmentPriceTask.OnGetShipmentPriceListener() {
            @Override
            public void onResponse(String ShipmentPrice, String total) {
                tvDeliveryChargePrice.setText(ShipmentPrice);
                Log.e("UserOrderReviewActivity", "total = " + total);
                tvYouPayPrice.setText(total);
            }
        }).execute();
    }

    /**
     * Shows the payment iframe HTML in a dialog; its success callback completes the order through
     * onOrderSuccess.
     */
    public void showPaymentDlg(final String iframeHtml) {
        new PaymentMethodDlg(this, iframeHtml, new PaymentMethodDlg.OnPaymentSuccessListner() {
            @Override
            public void onSucces() {
                onOrderSuccess();
            }
        }).show();
    }

    /**
     * Marks the payment as successful, closes the screen through onSuccessOrder and reports the
     * success event to tracking.
     */
    private void onOrderSuccess() {
        isSuccessPayment = true;
        onSuccessOrder();
        xTremePushTag("payment_success","");
        application.handleEventTrackingAnalytics("UserCheckout", "onAddPaymentMethod", "result: success");


    }

    /**
     * Pay with credit card
     *
     * @param shipAddressInfo saved shipping address of the order
     */
    public void payWithCreditCard(ShipAddressInfo shipAddressInfo) {
        // if this is not shipping address then forget about payment!
        if (shipAddressInfo == null || shipAddressInfo.id <= 0)
            return;

        // get iframe and show it to user, also update user status on current order
        JSONObject jsonObject = new JSONObject();
        try {
            // Body of the iframe request: user GUID, the chosen courier's pricing id and the saved
            // address id.
            jsonObject.put("uguid", WZApplication.userInfo.GUID);
            jsonObject.put("shipmentPricingID", shipAddressInfo.shipmentPricingID);
            jsonObject.put("shippingAddressID", shipAddressInfo.id);
        } catch (Exception e) {
        }

        // The returned iframe HTML is shown in the payment dialog.
        new GetPaymentIFrameTask(this, jsonObject, true, new GetPaymentIFrameTask.OnGetPaymentIframeListener() {
            @Override
            public void onResponse(final String iframeCode) {
                // show payment view
                showPaymentDlg(iframeCode);
            }
        }).execute();
    }

    /**
     * Reports success, tags payment_success, hands RESULT_OK to the caller and closes this screen.
     */
    public void onSuccessOrder() {
        application.handleEventTrackingAnalytics("UserCheckout", "onSuccessOrder", "Success!");
        xTremePushTag("payment_success","");
        // close this activity and mark that user make successful order
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Starts two independent requests for the chosen courier: the shipment price with the order
     * total, and the expected delivery date. Both update the summary labels when they return, in
     * whatever order they arrive.
     */
    private void updatePriceWithCourierInfo(final ShipMethodInfo shipMethodInfo) {
        // get price of shipment and prices
        new GetShipmentPriceTask(this, false, shipMethodInfo.id, new GetShipmentPriceTask.OnGetShipmentPriceListener() {
            @Override
            public void onResponse(String ShipmentPrice, String total) {
                try {
                    // The currency text is stripped before parsing. For example with currency text
                    // "USD", "12.50USD" parses to 12.5 and is shown, while "0USD" shows the free
                    // label; "1,200.00" fails to parse and falls through to the catch.
                    Double price = Double.valueOf(ShipmentPrice.replace(WZApplication.userInfo.txtCurrencyUser, ""));
                    if (price > 0) {
                        // Either branch renders ShipmentPrice with an empty small span; they
                        // differ only in the order of the two format arguments.
                        if (WZApplication.photographerInfo.isEnglishVersion()) {
                            tvDeliveryChargePrice.setText(Html.fromHtml(String.format("%s<small>%s</small>", ShipmentPrice, "")));
                        } else {
                            tvDeliveryChargePrice.setText(Html.fromHtml(String.format("%s<small>%s</small>", "", ShipmentPrice)));
                        }
                    } else {
                        tvDeliveryChargePrice.setText(WZApplication.photographerInfo.txtFree);
                    }
                    {
                        // The parsed total is stored in mTotalPrice, the amount used by the later
                        // payment requests; if parsing fails here or above, mTotalPrice keeps its
                        // previous value.
                        final Double totalPrice = Double.valueOf(total.replace(WZApplication.userInfo.txtCurrencyUser, ""));
                        mTotalPrice = totalPrice;
                        Log.e("UserOrderReviewActivity", "price = " + totalPrice);
                        Log.e("UserOrderReviewActivity", "userInfo.txtCurrencyUser = " + WZApplication.userInfo.txtCurrencyUser);

                        if (WZApplication.photographerInfo.isEnglishVersion()) {
                            // A total of 0 or less shows the free label instead of the amount.
                            tvYouPayPrice.setText(totalPrice > 0 ? Html.fromHtml(String.format("%s<small>%s</small>", total, "")) : WZApplication.photographerInfo.txtFree);
                        } else {
                            tvYouPayPrice.setText(totalPrice > 0 ? Html.fromHtml(String.format("%s<small>%s</small>", "", total)) : WZApplication.photographerInfo.txtFree);
                        }
                    }
                } catch (NumberFormatException e) {
                    // Unparseable strings are shown exactly as the server sent them.
                    tvDeliveryChargePrice.setText(ShipmentPrice);
                    tvYouPayPrice.setText(total);
                }

            }
        }).execute();


        /**
         * request expected delivery date
         */
        new RequestDeliveryDateTask(UserOrderReviewActivity.this, shipMethodInfo.id, false, new RequestDeliveryDateTask.Callback() {
            @Override
            public void onCallback(String startDate, String endDate) {
                // Only the end date of the delivery window is shown after the expected-date label.
                mShippmentExpectedDate.setText(String.format("%s %s", WZApplication.userInfo.txtExpectedDate, endDate));
            }
        }).execute();
    }

    /**
     * Adapter for courier recycler view.
     */
    private class CourierRecyclerAdapter extends RecyclerView.Adapter<CourierRecyclerAdapter.ViewHolder> {
        private final Context context;
        /**
         * Owned by the adapter and refilled in place by addShippingMethodItems, so the list
         * reference never changes.
         */
        private final List<ShipMethodInfo> shipMethodInfos;
        /**
         * Colours are resolved once at construction and reused in every bind.
         */
        private final int colorNormal;
        private final int colorSelected;
        private final int textColorNormal;
        /**
         * Position of item that currently selected by user
         */
        private int selectedPosition = 0;

        public CourierRecyclerAdapter(Context context, List<ShipMethodInfo> shipMethodInfos) {

            this.context = context;
            this.shipMethodInfos = shipMethodInfos;
            colorNormal = context.getResources().getColor(R.color.delivery_normal);
            colorSelected = context.getResources().getColor(R.color.delivery_selected_item);
            textColorNormal = context.getResources().getColor(R.color.delivery_text_normal);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_courier, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            holder.bind(position, shipMethodInfos.get(position));

        }

        @Override
        public int getItemCount() {
            return shipMethodInfos.size();
        }

        /**
         * Replaces the items and selects the first one. An empty list causes an
         * IndexOutOfBoundsException, which is caught: no price is requested, the emptied list is
         * redrawn and the last courier's prices and date are cleared.
         */
        public void addShippingMethodItems(ArrayList<ShipMethodInfo> shippingMethods) {
            // The list is cleared and refilled before selection, so getItemCount reflects the new
            // courier set.
            shipMethodInfos.clear();
            shipMethodInfos.addAll(shippingMethods);
            // select first shipping method by default
            try {
                // Selecting index 0 also requests the price and date for the first courier.
                selectCourier(0);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                notifyDataSetChanged();
                tvDeliveryChargePrice.setText("");
                tvYouPayPrice.setText("");
                mShippmentExpectedDate.setText("");
            }
        }

        /**
         * Throws on an empty list; saveShippingAddressAndPay checks the item count before calling
         * this.
         */
        public ShipMethodInfo getSelectedCourierMethod() {
            return shipMethodInfos.get(selectedPosition);
        }

        /**
         * The index is stored before the lookup, and the lookup happens before the redraw; an
         * out-of-range index therefore throws before notifyDataSetChanged, which is why the
         * empty-list path in addShippingMethodItems redraws itself.
         */
        public void selectCourier(int position) {
            selectedPosition = position;
            // Triggers the price and delivery-date requests, which update the summary and
            // mTotalPrice.
            updatePriceWithCourierInfo(shipMethodInfos.get(position));
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final View view;
            RelativeLayout relitem;
            private final TextView tvProductName;
            private final TextView tvProductDescription;
            private final TextView tvProductPrice;
            private final TextView tvProductPromotion;


            public ViewHolder(View view) {
                super(view);
                this.view = view;
                relitem = (RelativeLayout) view.findViewById(R.id.relItem);
                tvProductName = ((TextView) view.findViewById(R.id.tv_product_name));
                tvProductDescription = ((TextView) view.findViewById(R.id.tv_product_description));
                tvProductPrice = ((TextView) view.findViewById(R.id.tv_product_price));
                tvProductPromotion = ((TextView) view.findViewById(R.id.tv_product_promotion));

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition returns NO_POSITION (-1) while the item is being
                        // changed; such a tap is ignored.
                        if (ViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // Selecting a row repaints every row so only one keeps the highlight.
                        selectCourier(ViewHolder.this.getAdapterPosition());
                    }
                });
            }

            /**
             * Fills one courier row; the row at selectedPosition gets the selected background and
             * white text, and all other rows get the normal colours.
             */
            public void bind(int position, ShipMethodInfo shippingMethodInfo) {
                // This text is replaced below by the price or old-price version.
                tvProductPrice.setText(Html.fromHtml(String.format("<big>%.2f</big><small>%s</small>", shippingMethodInfo.price, WZApplication.userInfo.txtCurrencyUser)));
                // A non-empty shipping time is appended in parentheses, for example "Express" and
                // "2-3 days" give "Express (2-3 days)".
                if (shippingMethodInfo.shippingtime.equals("")) {
                    tvProductName.setText(shippingMethodInfo.shippingMethodName);

                } else {
                    tvProductName.setText(shippingMethodInfo.shippingMethodName + " (" + shippingMethodInfo.shippingtime + ")");
                }
                tvProductDescription.setText(shippingMethodInfo.shippingMethodDescription);
                tvProductName.setPadding(20, 20, 20, 20);
                tvProductDescription.setPadding(20, 0, 0, 5);
                // A free courier shows its old price instead, which the promotion block below
                // strikes through.
                if (shippingMethodInfo.price > 0) {
                    tvProductPrice.setText(Html.fromHtml(String.format("%.2f<small>%s</small>", shippingMethodInfo.price, WZApplication.userInfo.txtCurrencyUser)));
                } else {
                    tvProductPrice.setText(Html.fromHtml(String.format("%.2f<small>%s</small>", shippingMethodInfo.oldPrice, WZApplication.userInfo.txtCurrencyUser)));
                }
                if (selectedPosition == position) {
                    view.setBackgroundColor(colorSelected);
                    relitem.setBackgroundColor(colorSelected);
                    tvProductName.setTextColor(getResources().getColor(android.R.color.white));
                    tvProductDescription.setTextColor(getResources().getColor(android.R.color.white));
                    tvProductPrice.setTextColor(getResources().getColor(android.R.color.white));
                    tvProductPromotion.setTextColor(getResources().getColor(android.R.color.white));
                } else {
                    view.setBackgroundColor(colorNormal);
                    relitem.setBackgroundColor(colorNormal);
                    tvProductName.setTextColor(textColorNormal);
                    tvProductDescription.setTextColor(textColorNormal);
                    tvProductPrice.setTextColor(textColorNormal);
                    tvProductPromotion.setTextColor(textColorNormal);
                }

                // A price of 0 with a nonzero old price shows the free label and strikes the old
                // price; for example old price 15 appears as a struck "15.00" beside the free
                // label.
                if (shippingMethodInfo.price == 0 && shippingMethodInfo.oldPrice != 0) {
                    tvProductPromotion.setVisibility(View.VISIBLE);
                    tvProductPromotion.setText(WZApplication.userInfo.txtFree);
                    tvProductPrice.setPaintFlags(tvProductPromotion.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tvProductPromotion.setVisibility(View.GONE);
                    // The strike flag is cleared explicitly because recycled holders may still
                    // carry it from a free courier bound earlier.
                    tvProductPrice.setPaintFlags(tvProductPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
            }
        }
    }
}
