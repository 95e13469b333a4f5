/*
 * Builds a fixed list of ten countries, ordered by name, and hands it to RGCountryListAdapter.
 * Each change to the search box passes the box's whole current text to the adapter's filter, so
 * typing, deleting and clearing all go through the same call.
 */
package com.selreno;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Country-code picker. Tapping a row returns the flag and code through RGCountryListAdapter;
 * the search box narrows the list by country name.
 */
public class RGCountryListActivity extends Activity {

	ListView countryList;
	EditText search;
	RGCountryListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_country_list);

		// Canada and the United States share "+1", so the code alone does not tell rows apart;
		// name and flag do.
		ArrayList<RGCountryModel> countries = new ArrayList<RGCountryModel>();
		countries.add(new RGCountryModel(R.drawable.flag_au, "Australia", "+61"));
		countries.add(new RGCountryModel(R.drawable.flag_ca, "Canada", "+1"));
		countries.add(new RGCountryModel(R.drawable.flag_fr, "France", "+33"));
		countries.add(new RGCountryModel(R.drawable.flag_de, "Germany", "+49"));
		countries.add(new RGCountryModel(R.drawable.flag_gr, "Greece", "+30"));
		countries.add(new RGCountryModel(R.drawable.flag_in, "India", "+91"));
		countries.add(new RGCountryModel(R.drawable.flag_sg, "Singapore", "+65"));
		countries.add(new RGCountryModel(R.drawable.flag_ae, "United Arab Emirates", "+971"));
		countries.add(new RGCountryModel(R.drawable.flag_gb, "United Kingdom", "+44"));
		countries.add(new RGCountryModel(R.drawable.flag_us, "United States", "+1"));

		adapter = new RGCountryListAdapter(this, countries);
		countryList = findViewById(R.id.country_list);
		countryList.setAdapter(adapter);

		search = findViewById(R.id.country_search);
		// onTextChanged gets the full text after every edit, so clearing the box passes "" to
		// filter.
		search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter.filter(s.toString());
			}

			// TextWatcher requires these two callbacks; the filter needs only onTextChanged.
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}
}
