package com.selreno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Custom ArrayAdapter for list of CountryModel
 */
public class RGCountryListAdapter extends ArrayAdapter<RGCountryModel> {

    private Context context;
    private Bundle countryBundle = null;
    private Typeface robotoMedium = null;
    private ImageView countryFlag;
    private TextView countryName;
    private LinearLayout mainRL;

    /**
     * shownCountries is the same list given to super, so it is what the adapter shows.
     * allCountries keeps every country so filter can rebuild shownCountries from it.
     */
    private ArrayList<RGCountryModel> shownCountries, allCountries;
    private View view;

    /**
     * The caller's list is filtered in place. Countries added to it after construction are missing
     * from allCountries and drop out on the next filter.
     */
    public RGCountryListAdapter(Context context, ArrayList<RGCountryModel> countryModels) {
        super(context, 0, countryModels);

        this.context = context;
        shownCountries = countryModels;

        allCountries = new ArrayList<>();
        allCountries.addAll(countryModels);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused and only inflated when null. All its contents are then reset
        // below.
        this.view = convertView;
        if (this.view == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            this.view = inflater.inflate(R.layout.row, parent, false);
        }

        countryFlag = this.view.findViewById(R.id.row_icon);
        countryName = this.view.findViewById(R.id.row_title);
        mainRL = this.view.findViewById(R.id.llMain);

        countryName.setTypeface(robotoMedium);
        countryFlag.setImageResource(shownCountries.get(position).getCountryFlags());
        countryName.setText(shownCountries.get(position).getCountryNames());

        // The row's current position goes in the tag, because recycled rows are bound again. The
        // click then reads the row as shown, not the one first bound.
        mainRL.setTag(position);
        mainRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // pos indexes shownCountries as currently filtered, not the full list.
                int pos = (Integer) v.getTag();

                countryBundle = new Bundle();
                countryBundle.putInt("countryFlag", shownCountries.get(pos).getCountryFlags());
                countryBundle.putString("countryCode", shownCountries.get(pos).getCountryCodes());

                // The pick is returned with RESULT_CANCELED, so the caller has to read the
                // countryFlag and countryCode extras rather than the result code.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("countryFlag", shownCountries.get(pos).getCountryFlags());
                returnIntent.putExtra("countryCode", shownCountries.get(pos).getCountryCodes());
                ((Activity) v.getContext()).setResult(Activity.RESULT_CANCELED, returnIntent);

                ((Activity) context).finish();
            }
        });

        return this.view;
    }

    /**
     * Matching ignores case in the default locale and looks for the text anywhere in the name. For
     * example, "an" matches "Canada" and "Japan". Empty text restores every country.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        shownCountries.clear();
        if (text.length() == 0) {
            shownCountries.addAll(allCountries);
        } else {
            for (RGCountryModel country : allCountries) {
                if (country.getCountryNames().toLowerCase(Locale.getDefault()).contains(text)) {
                    shownCountries.add(country);
                }
            }
        }
        // shownCountries is the adapter's own list, so this redraw shows the new contents.
        notifyDataSetChanged();
    }

}
