/*
 * Binds a list of deal records to rows of a list view. For each row, getView formats the deal's
 * start and end times as a 12-hour clock with AM/PM, unless the device language is French or
 * Greek. It also loads the deal image through a Volley ImageLoader and labels the distance in
 * miles or kilometres. For languages other than French and Greek, the unit comes from getAddress,
 * which reverse-geocodes the restaurant's coordinates to a country code. The whole list is
 * replaced through setNewListAndNotify.
 */
package com.selreno.commonlist;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selreno.R;
import com.selreno.volleyhelper.RequestSingleton;
import com.selreno.webservice.DealDetailsBase;
import com.nortato.utility.LruBitmapCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomListAdapter extends BaseAdapter{
	Context mContext;
	LayoutInflater inflater;
	ImageLoader mImageLoader;
	Typeface typeface=null;

	/**
	 * The font asset and the image loader are built once here and shared by every row; the loader
	 * uses the RequestSingleton queue and a bitmap cache sized from the context.
	 */
	public CustomListAdapter(Context context) {

		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new ImageLoader(
				RequestSingleton.getInstance(
						mContext).getRequestQueue(), new LruBitmapCache(
								LruBitmapCache.getCacheSize(mContext)));
		
		typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Book.ttf");
	}

	/**
	 * Starts empty, so getCount returns 0 until setNewListAndNotify supplies a list.
	 */
	ArrayList<DealDetailsBase> items = new ArrayList<DealDetailsBase>();

	@Override
	public int getCount() {

		return items.size();
	}
	@Override
	public Object getItem(int arg0) {
		// Returns the restaurant name string, not the record; callers needing the record can index
		// getListItems with the same position.
		return items.get(arg0).getRest_location_name();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		
		TextView headerTv,priceTv,distTv,likesCountTv,timeTv;
		TextView featureTextView;
		NetworkImageView mainImageView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		ViewHolder holder;

		// A fresh row is inflated for every call, so the holder is built here and attached as the
		// row's tag.
		View mainlayout = inflater.inflate(R.layout.list_item, viewGroup,
				false);

		holder = new ViewHolder();

		// Set View Finders.
		holder.mainImageView = mainlayout
				.findViewById(R.id.mainImageView);
		holder.headerTv = mainlayout.findViewById(R.id.tv_header);
		holder.headerTv.setTypeface(typeface);
		holder.priceTv=mainlayout.findViewById(R.id.tv_price);
		holder.priceTv.setTypeface(typeface);
		holder.timeTv=mainlayout.findViewById(R.id.tv_time);
		holder.timeTv.setTypeface(typeface);
		holder.featureTextView=mainlayout.findViewById(R.id.tv_feature);
		holder.featureTextView.setTypeface(typeface);
		holder.distTv=mainlayout.findViewById(R.id.tv_dist);
		holder.distTv.setTypeface(typeface);

		mainlayout.setTag(holder);

		// Set data.
		// Selected and focused so the restaurant name shows a marquee effect
		holder.headerTv.setText(items.get(position).getRest_location_name());
		holder.headerTv.setSelected(true);
		holder.headerTv.requestFocus();

		
		String cs = Locale.getDefault().getLanguage();
		String amPmStart = mContext.getString(R.string.AM);
		String amPmEnd = mContext.getString(R.string.AM);
		String time_from = items.get(position).getDeal_available_start_time();
		// Times must be "H:MM" text: a value without a colon throws ArrayIndexOutOfBoundsException
		// and non-numeric parts throw NumberFormatException. For example, "14:05" gives hours 14
		// and minutes 5.
		String[] timeSplit_from=time_from.split(":");
		int hours_from=Integer.parseInt(timeSplit_from[0]);
		int min_from= Integer.parseInt((timeSplit_from)[1]);
		// French and Greek use the 24-hour clock without AM/PM
		if (cs.equals("fr") || cs.equals("el")) {

			amPmStart=" ";
		} else {

			// For 14:05 this picks PM and turns 14 into 2; 12:30 keeps 12 with PM, and hours below
			// 12 keep the AM label read above.
			if ((hours_from) >= 12) {

				amPmStart = mContext.getString(R.string.PM);

				if (hours_from > 12) {
					hours_from = hours_from - 12;
				}

			} 
		}
		String	minutesValueFrom = min_from + "";
		// Pads single-digit minutes, so 5 becomes "05" and 14:05 displays as "2:05".
		if (min_from >= 0 && min_from < 10)
			minutesValueFrom = "0" + min_from;
		else
			minutesValueFrom = min_from + "";


		// Deal end time

		String time_to = items.get(position).getDeal_available_end_time();
		String[] timeSplit_to=time_to.split(":");
		int hours_to=Integer.parseInt(timeSplit_to[0]);
		int min_to= Integer.parseInt((timeSplit_to)[1]);
		if (cs.equals("fr") || cs.equals("el")) {

			amPmEnd=" ";
		} else {

			if ((hours_to) >= 12) {

				amPmEnd = mContext.getString(R.string.PM);

				if (hours_to > 12) {
					hours_to = hours_to - 12;
				}

			} 
		}
		String	minutesValueTo = min_to + "";
		if (min_to >= 0 && min_to < 10)
			minutesValueTo = "0" + min_to;
		else
			minutesValueTo = min_to + "";


		if (cs.equals("fr") || cs.equals("el")) {
			// Shows the raw 24-hour values, e.g. "14:05  - 18:30 ", with no AM/PM text.
			holder.timeTv.setText(hours_from + ":"+ minutesValueFrom + " "  + " " + "- "+hours_to+":"+minutesValueTo+" "+"");


		} else {
			// For 14:05 to 18:30 this shows "2:05 PM - 6:30 PM", using the localized labels.
			holder.timeTv.setText(hours_from + ":"+ minutesValueFrom + " " + amPmStart + " " + "- "+hours_to+":"+minutesValueTo+" "+amPmEnd+"");

		}
		
		
		
		holder.mainImageView.setDefaultImageResId(R.drawable.image_bg);
		holder.mainImageView.setImageUrl(items.get(position).getDeal_img_path(), mImageLoader);
		//Get the deal name
		String deal_name = items.get(position).getDeal_name();
		String dealCategory=items.get(position).getCategory();
		items.get(position).getDeal_id();
	
		// A missing category is treated as "0", so the checks below cannot throw and the price
		// view shows the deal name.
		if(dealCategory == null)
			dealCategory= "0";
		// Categories "5" and "3" hide the price view.
		if((dealCategory.equals("5"))||(dealCategory.equals("3")))
		{
		holder.priceTv.setVisibility(View.GONE);	
		}
		else
		holder.priceTv.setText(deal_name);
		
		// The distance text must parse as a double, otherwise NumberFormatException is thrown;
		// here it is taken as miles.
		double dealDistanceDouble = Double.parseDouble(items.get(position).getDeal_dist());
		// Cuts the text to at most four characters rather than rounding, so 3.14159 gives "3.14".
		String dealDistanceStringDouble=String.valueOf(dealDistanceDouble).substring(0,Math.min(4,String.valueOf(dealDistanceDouble).length()));
		
		String   currentLang=Locale.getDefault().getLanguage();
		
		
		// Convert miles to kilometres for French and Greek
		if(currentLang.equals("fr"))
		{
			
			// Converts to kilometres and truncates again, so 3.14159 miles becomes 5.0558… and
			// displays as "5.05".
			dealDistanceDouble =dealDistanceDouble * 1.60934;
			dealDistanceStringDouble=String.valueOf(dealDistanceDouble).substring(0,Math.min(4,String.valueOf(dealDistanceDouble).length()));
			
		}else if(currentLang.equals("el"))
		{
			dealDistanceDouble =dealDistanceDouble * 1.60934;
			dealDistanceStringDouble=String.valueOf(dealDistanceDouble).substring(0,Math.min(4,String.valueOf(dealDistanceDouble).length()));
			
		}

// The coordinates must parse as numbers. Geocoding runs for every row, including French and Greek
// rows where its result is not used.
Double   list_deal_lat_double   = Double.valueOf(items.get(position).rest_location_lat);
Double   list_deal_lng_double   = Double.valueOf(items.get(position).rest_location_lng);
String   dealCurrentLoc= getAddress(list_deal_lat_double,list_deal_lng_double);

// French and Greek show the kilometres converted above. Otherwise the unit label follows the deal's
// country code: "US" gets mi, any other code gets kms, and an empty result gets mi.
if(currentLang.equals("fr") || currentLang.equals("el")){

    holder.distTv.setText(dealDistanceStringDouble+" "+mContext.getResources().getString(R.string.kms));
}else if((dealCurrentLoc != null) && !dealCurrentLoc.equalsIgnoreCase("")){
    if(dealCurrentLoc.equalsIgnoreCase("US")){

        holder.distTv.setText(dealDistanceStringDouble+" "+mContext.getResources().getString(R.string.mi));
    }else{

        holder.distTv.setText(dealDistanceStringDouble+" "+mContext.getResources().getString(R.string.kms));
    }
}
else {

    holder.distTv.setText(dealDistanceStringDouble + " " + mContext.getResources().getString(R.string.mi));
}



		return mainlayout;
	}
	
	// Returns the country code of the given location, or an empty string if none is found
	private String getAddress(double latitude, double longitude) {
        StringBuilder strReturnedAddress = new StringBuilder();

        // Asks for at most one address and keeps only its country code. A null code would be
        // appended as the text "null", which the caller treats as a non-US code and labels kms. On
        // IOException the empty builder yields "", which the caller labels mi.
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(latitude,longitude, 1);
            if (addresses.size() > 0) {
                strReturnedAddress.append(addresses.get(0).getCountryCode());

            }
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }

        return strReturnedAddress.toString();
    }

	public ArrayList<DealDetailsBase> getListItems() {

		// Returns the adapter's own list, so changes made by callers show only after
		// notifyDataSetChanged.
		return items;
	}

	public void setNewListAndNotify(ArrayList<DealDetailsBase> items) {
		// Keeps a reference to the caller's list rather than a copy.
		this.items = items;
		notifyDataSetChanged();
	}
}
