/*
 * Shows a shipping address form, prefills it from the last saved address, and saves a new address
 * to the server. Loading runs as a chain: initLayout calls loadLastShipAddress, whose callback
 * stores the fetched address in mShipAddress and then calls loadCountries; a country selection in
 * the spinner then calls loadStatesByCountryId. Both spinner loaders preselect the entry whose id
 * matches mShipAddress, so the saved address has to arrive before the lists are filled. onApply
 * validates the fields and serializes them with Gson, adding the user GUID. On a non-null server
 * reply it passes the saved address to the listener and closes the dialog.
 */
package com.solrovia.mixstudio.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.CountryInfo;
import com.solrovia.mixstudio.entity.ShipAddressInfo;
import com.solrovia.mixstudio.entity.StateInfo;
import com.solrovia.mixstudio.network.GetCountriesTask;
import com.solrovia.mixstudio.network.GetLastShipAddressTask;
import com.solrovia.mixstudio.network.GetStatesTask;
import com.solrovia.mixstudio.network.SaveShipAddressTask;
import com.solrovia.mixstudio.utils.ResolutionSet;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressDlg extends BaseDialog implements View.OnClickListener {

    EditText mEdtFirstName;
    EditText mEdtLastName;
    EditText mEdtPhone;
    EditText mEdtEmail;
    EditText mEdtCity, mEdtZipcode;
    EditText mEdtState, mEdtAddress1;
    Button mBtnApply;

    /**
     * Kept in the same order as mCountryNames: the spinner shows the names, and its position i
     * maps back to mCountries.get(i), so both lists are cleared and refilled together.
     */
    ArrayList<CountryInfo> mCountries = new ArrayList<>();
    ArrayList<StateInfo> mStates = new ArrayList<>();

    /**
     * The state spinner and its lists follow the same pairing as the country ones, with
     * mStatesNames feeding the adapter and mStates indexed by spinner position.
     */
    Spinner mSpnCountries, mSpnStates;
    ArrayList<String> mCountryNames = new ArrayList<>();
    ArrayList<String> mStatesNames = new ArrayList<>();

    /**
     * These are the current picks that onApply reads. Each list load sets them to the first entry,
     * and the spinner listeners replace them as selections are reported.
     */
    CountryInfo mSelectedCountry = new CountryInfo();
    StateInfo mSelectedState = new StateInfo();


    Context mContext;


    /**
     * Receives the address returned by the server after a successful save; it is called before the
     * dialog is dismissed.
     */
    public interface OnSuccesSaveListner{
        public void onSucces(ShipAddressInfo addr);

    }

    OnSuccesSaveListner listner;
    WZApplication application;
    /**
     * The last saved address from the server, used here only to preselect country and state; it
     * stays a fresh object when no address came back.
     */
    ShipAddressInfo mShipAddress = new ShipAddressInfo();


    /**
     * The application context is cast to WZApplication, which supplies the localized label texts
     * and user data used throughout the dialog.
     */
    public AddressDlg(Context context, OnSuccesSaveListner listner) {
        super(context);
        mContext = context;
        this.listner = listner;
        application = (WZApplication) mContext.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // English uses the left-to-right layout and anything else uses the right-to-left variant;
        // both must define the same view ids because initLayout looks them up by id.
        if(application.photographerInfo.isEnglishVersion()) {
            setContentView(R.layout.dlg_shipping_address);
        }else{
            setContentView(R.layout.dlg_shipping_address_rtl);
        }

        ScrollView rootView = findViewById(R.id.rootView);
        // The inflated tree goes through ResolutionSet before any view is looked up.
        ResolutionSet._instance.iterateChild(rootView);

        initLayout();
    }

    /**
     * Labels each field with localized text, wires the spinners and the apply button, and hides
     * the state row until a country with states is loaded. It ends by starting the address fetch
     * that drives the rest of the loading.
     */
    public void initLayout(){

        TextView txtFirstName = (TextView) findViewById(R.id.tv_first_name);
        txtFirstName.setText(application.photographerInfo.txtFirstName);

        TextView txtLastName = (TextView) findViewById(R.id.tv_last_name);
        txtLastName.setText(application.photographerInfo.txtLastName);

        TextView txtPhone = (TextView) findViewById(R.id.tv_phone);
        txtPhone.setText(application.photographerInfo.txtPhone);

        TextView txtEmail = (TextView) findViewById(R.id.tv_email);
        txtEmail.setText(application.photographerInfo.txtEmail);

        tvCountry = (TextView) findViewById(R.id.tv_country);
        tvCountry.setText(application.photographerInfo.txtCountry);

        TextView txtCity = (TextView) findViewById(R.id.tv_city);
        txtCity.setText(application.photographerInfo.txtCity);

        TextView txtAddress = (TextView) findViewById(R.id.tv_address1);
        txtAddress.setText(application.photographerInfo.txtAddress);

        TextView txtZipCode = (TextView) findViewById(R.id.tv_zipcode);
        txtZipCode.setText(application.photographerInfo.txtZipCode);

        tvState = (TextView) findViewById(R.id.tv_state);
        tvState.setText(application.photographerInfo.txtState);

        mEdtFirstName = (EditText) findViewById(R.id.edt_first_name);
        mEdtLastName = (EditText) findViewById(R.id.edt_last_name);
        mEdtPhone = (EditText) findViewById(R.id.edt_phone);
        mEdtEmail= (EditText) findViewById(R.id.edt_email);
        mEdtCity = (EditText) findViewById(R.id.edt_city);
        mEdtState = (EditText) findViewById(R.id.edt_state);
        mEdtZipcode = (EditText) findViewById(R.id.edt_zipcode);

        mBtnApply = (Button) findViewById(R.id.button_apply);
        mBtnApply.setOnClickListener(this);
        mBtnApply.setText(application.photographerInfo.txtApply);

        mSpnCountries = (Spinner) findViewById(R.id.spn_countries);
        mEdtAddress1 = (EditText) findViewById(R.id.edt_address1);

        // Every reported country selection reloads the state list for that country, including the
        // one made by setSelection in loadCountries.
        mSpnCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // The position indexes mCountries because the adapter was built from mCountryNames
                // in the same order.
                mSelectedCountry = mCountries.get(position);

                loadStatesByCountryId(mSelectedCountry.id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpnStates = (Spinner) findViewById(R.id.spn_states);
        mSpnStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedState = mStates.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // States stay hidden until loadStatesByCountryId receives at least one state.
        mSpnStates.setVisibility(View.GONE);
        tvState.setVisibility(View.GONE);

        loadLastShipAddress();
    }

    /**
     * Fetches the country list. A null result returns early and leaves the spinner as it was;
     * otherwise the method rebuilds both lists, preselects the saved country, and hides the row
     * when only one country exists.
     */
    public void loadCountries(){
        new GetCountriesTask(mContext, true, new GetCountriesTask.OnGetCountriesListner() {
            @Override
            public void onGetCountries(ArrayList<CountryInfo> countries) {
                if(countries == null) return;

                mCountries.clear();
                mCountryNames.clear();


                int country_idx = 0;


                for(int i = 0; i < countries.size(); i ++){
                    mCountryNames.add(countries.get(i).name);
                    mCountries.add(countries.get(i));
                }

                countryAdapter = new ArrayAdapter<String>(mContext, R.layout.view_spinner_country_bk,mCountryNames);
                countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                 mSpnCountries.setAdapter(countryAdapter);

                // The selection starts at the first country until the spinner listener reports the
                // chosen one.
                mSelectedCountry = mCountries.get(0);

                // Example: countries with ids 5 and 7 and a saved countryID of 7 give country_idx
                // 1; with no match the index stays 0, which is the first country.
                for(int i = 0; i < mCountries.size(); i++){
                    if(mCountries.get(i).id == mShipAddress.countryID){
                        country_idx = i;

                        break;
                    }
                }
                mSpnCountries.setSelection(country_idx);

                // With a single country there is nothing to choose, so the spinner and its label
                // are hidden while the selection still holds that country.
                if(countries.size() == 1){
                    mSpnCountries.setVisibility(View.GONE);
                    tvCountry.setVisibility(View.GONE);
                }
            }


        }).execute();

    }
    ArrayAdapter<String> countryAdapter;
    ArrayAdapter<String> stateAdapter;
    TextView tvCountry, tvState;


    /**
     * Fetches the states for one country. The lists are cleared first, so a null or empty reply
     * leaves no states from an earlier country, and the state spinner and label are hidden.
     */
    public void loadStatesByCountryId(int countryId){
        new GetStatesTask(mContext, false, countryId, new GetStatesTask.OnGetStatesListner() {
            @Override
            public void onGetStates(ArrayList<StateInfo> states) {

                mStates.clear();
                mStatesNames.clear();

                if(states == null || states.size() <= 0){

                    mSpnStates.setVisibility(View.GONE);
                    tvState.setVisibility(View.GONE);
                    return;
                }else{

                    for(int i = 0; i < states.size(); i ++){
                        mStatesNames.add(states.get(i).name);
                        mStates.add(states.get(i));
                    }

                    stateAdapter = new ArrayAdapter<String> (mContext,R.layout.view_spinner_country_bk, mStatesNames);
                    stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mSpnStates.setAdapter(stateAdapter);

                    mSelectedState = mStates.get(0);
                    mSpnStates.setVisibility(View.VISIBLE);
                    tvState.setVisibility(View.VISIBLE);

                    // Uses the same match as for countries, here against mShipAddress.stateID, and
                    // falls back to the first state.
                    int index =0;
                    for(int i =0; i < mStates.size(); i ++){
                        if(mStates.get(i).id == mShipAddress.stateID){

                            index = i;
                            break;
                        }
                    }
                    mSpnStates.setSelection(index);
                }


            }
        }

        ).execute();
    }

    @Override
    public void onClick(View view) {
        if(view == mBtnApply){
            onApply();
        }
    }

    /**
     * Builds a ShipAddressInfo from the form and the current spinner picks. It requires first
     * name, last name, phone, email, city, address and a non-zero country ID; postal code and
     * state are not checked. A missing field, or an email that fails Patterns.EMAIL_ADDRESS after
     * lowercasing, shows a toast and stops.
     */
    public void onApply(){


        ShipAddressInfo info = new ShipAddressInfo();

        info.clientID = application.userInfo.id;
        info.firstName = mEdtFirstName.getText().toString();
        info.lastName = mEdtLastName.getText().toString();

        info.phone = mEdtPhone.getText().toString();

        info.email = mEdtEmail.getText().toString();
        info.countryID = mSelectedCountry.id;

        info.city = mEdtCity.getText().toString();
        info.address1 = mEdtAddress1.getText().toString();

        info.postalCode = mEdtZipcode.getText().toString();
        info.stateID = mSelectedState.id;

        if(info.firstName.isEmpty() || info.lastName.isEmpty() || info.phone.isEmpty()|| info.email.isEmpty()
        || info.countryID == 0 || info.city.isEmpty() || info.address1.isEmpty() ){
            Toast.makeText(mContext, application.photographerInfo.txtPleaseFillAllDetails, Toast.LENGTH_LONG).show();
            return;
        }

        if(!Patterns.EMAIL_ADDRESS.matcher(info.email.toLowerCase()).matches()){
            Toast.makeText(mContext, application.userInfo.txtEmailNotValid, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            Gson gson = new Gson();
            String objInfo = gson.toJson(info);
            // The Gson output is parsed back into a JSONObject so the extra uguid key can be added
            // to the request body.
            JSONObject jBody = new JSONObject(objInfo);
            jBody.put("uguid", application.userInfo.GUID);
            new SaveShipAddressTask(mContext, jBody, true, new SaveShipAddressTask.OnSaveShipAddressListner() {
                @Override
                public void OnSaveShipAddress(ShipAddressInfo shipAddress) {

                    // A null reply leaves the dialog open with the entered values, so the user can
                    // press apply again.
                    if(shipAddress != null){
                        listner.onSucces(shipAddress);
                        dismiss();
                    }
                }

            }).execute();
        }catch (JSONException e){
            // A JSON error only prints the stack trace: no request is sent and no message is
            // shown.
            e.printStackTrace();
        }
    }

    /**
     * Set once the address fetch has answered, whether or not an address came back.
     */
    boolean isLoadShipAddress = false;
    public void loadLastShipAddress(){
        new GetLastShipAddressTask(mContext, true, new GetLastShipAddressTask.OnGetLastShipAddrListner() {
            @Override
            public void onGetLastShipAddress(ShipAddressInfo shipAddress) {
                isLoadShipAddress = true;
                if(shipAddress != null){
                    mEdtFirstName.setText(shipAddress.firstName);
                    mEdtLastName.setText(shipAddress.lastName);
                    mEdtPhone.setText(shipAddress.phone);
                    mEdtEmail.setText(shipAddress.email);
                    mEdtCity.setText(shipAddress.city);
                    mEdtZipcode.setText(shipAddress.postalCode);
                    mEdtAddress1.setText(shipAddress.address1);

                    // Stored before loadCountries runs so that the country and state preselection
                    // can match against its IDs.
                    mShipAddress = shipAddress;
                }

                // Countries are loaded after the address in both cases, which starts the country
                // and then state chain.
                loadCountries();
            }
        }).execute();
    }
}
