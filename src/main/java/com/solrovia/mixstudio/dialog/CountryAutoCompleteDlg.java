/*
 * Lets the user pick a country from a list that is filtered as they type. The adapter first shows
 * the whole list passed in. Each edit of the input builds a new list of countries whose names
 * contain the typed text, ignoring case, and swaps it into the adapter. Tapping a row hands that
 * country to the listener and closes the dialog, while Cancel only closes it.
 */
package com.solrovia.mixstudio.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.CountryInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CountryAutoCompleteDlg extends BaseDialog {

    private RecyclerView rvCountries;
    private EditText edInputCountry;
    private CountryAdapter countryAdapter;

    /**
     * The caller's list is held by reference and stays the unfiltered source for every filter
     * pass.
     */
    private ArrayList<CountryInfo> countriesList;
    private OnCountrySelectedListener listener;


    public CountryAutoCompleteDlg(Context context, ArrayList<CountryInfo> countriesList, OnCountrySelectedListener listener) {
        super(context);
        this.countriesList = countriesList;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_country_autocomplete);
        initLayout();
    }

    public void initLayout(){
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setText(WZApplication.photographerInfo.txtCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rvCountries = findViewById(R.id.rv_countries);
        // Items have a fixed size here, so RecyclerView can skip relayout of itself when the
        // adapter contents change.
        rvCountries.setHasFixedSize(true);
        countryAdapter = new CountryAdapter(countriesList);
        rvCountries.setAdapter(countryAdapter);

        edInputCountry = findViewById(R.id.ed_input_country);
        edInputCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-insensitive substring test. Typing "ger" keeps "Germany" and
                // "Niger", and clearing the field keeps every country because every name contains
                // the empty string.
                List<CountryInfo> copyList = new ArrayList<>(countriesList);
                List<CountryInfo> filterList = new ArrayList<>();
                Iterator copyListIterator = copyList.iterator();
                while (copyListIterator.hasNext()) {
                    CountryInfo country = (CountryInfo)copyListIterator.next();
                    if(country.name.toLowerCase().contains(s.toString().toLowerCase())){
                        filterList.add(country);
                    }
                }
                // The adapter gets a new list each time, so the source list is never modified by
                // filtering.
                countryAdapter.filterCountryList(filterList);
            }
        });


    }

    public interface OnCountrySelectedListener {
        void onCountrySelected(CountryInfo country);
    }

    private class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

        /**
         * Replaced wholesale by filterCountryList; click positions index into whichever list is
         * current.
         */
        private List<CountryInfo> filterCountriesList;

        CountryAdapter(List<CountryInfo> filterCountriesList) {
            this.filterCountriesList = filterCountriesList;
        }

        @Override
        public CountryAdapter.CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are plain TextViews created in code with no layout file; setTextSize takes the
            // value in scaled pixels.
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(24);
            return new CountryAdapter.CountryViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(CountryAdapter.CountryViewHolder holder, int position) {
            holder.bind(filterCountriesList.get(position));
        }

        @Override
        public int getItemCount() {
            return filterCountriesList.size();
        }

        /**
         * notifyDataSetChanged rebinds every row, since the new list can differ from the old one
         * at any position.
         */
        void filterCountryList(List<CountryInfo> filterCountriesList) {
            this.filterCountriesList = filterCountriesList;
            notifyDataSetChanged();
        }

        class CountryViewHolder extends RecyclerView.ViewHolder {
            CountryViewHolder(View itemView) {
                super(itemView);

                // A click with no listener set does nothing and leaves the dialog open; otherwise
                // the country at the row's current adapter position is reported, then hideKeyboard
                // runs before the dialog is dismissed.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCountrySelected(filterCountriesList.get(getAdapterPosition()));
                            hideKeyboard();
                            dismiss();
                        }
                    }
                });
            }

            /**
             * The cast holds because onCreateViewHolder always creates the item view as a
             * TextView.
             */
            void bind(CountryInfo country) {
                ((TextView)itemView).setText(country.name);
            }
        }
    }
}
