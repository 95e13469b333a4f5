package com.selreno.commonlist;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selreno.appclass.WebserviceURLs;

/**
 * Adapter that fills its suggestions from the Google Places autocomplete API.
 */
public class PlaceHolder extends ArrayAdapter<String> implements Filterable{

	/**
	 * Set by publishResults on the UI thread from the list performFiltering built on the filter's
	 * worker thread, and read by getCount and getItem. It stays null until the first filtering.
	 */
	private ArrayList<String> resultList;
	Context context;
	String countryName;
	
	public PlaceHolder(final Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			this.context = context;
	}
	
	@Override
	public int getCount() {
		return resultList == null ? 0 : resultList.size();
	}

	@Override
	public String getItem(int index) throws NullPointerException, IndexOutOfBoundsException {
		return resultList.get(index);
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
					
					// A null constraint yields empty results with count 0.
					if (constraint != null) {
						ArrayList<String> list = resultList;
						try {
							// If autocomplete throws, the previous suggestions stay.
							list = autocomplete(constraint.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Assign the data to the FilterResults
						filterResults.values = list;
						filterResults.count = list.size();
					}
						return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
				
					// A null constraint (text too short to filter) leaves the suggestions as they are.
					if (constraint != null && results != null)
						resultList = (ArrayList<String>) results.values;
					// Empty results invalidate the list so the dropdown closes instead of showing
					// stale rows.
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					}
					else {
						notifyDataSetInvalidated();
					}
				
				}
			};
		return filter;
	}
	
	/**
	 * Returns the prediction descriptions in the order the API gives them. It returns null on a
	 * bad URL, an I/O error, or JSON without a "predictions" array.
	 */
	private ArrayList<String> autocomplete(String input) throws Exception
	{
		ArrayList<String> resultList = null;

		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();
		try {
			StringBuilder sb = new StringBuilder(WebserviceURLs.GOOGLE_API_BASE_URL + "/maps/api/place/autocomplete/json");
			sb.append("?key=" + "YOUR_PLACES_API_KEY");
			// Encoding keeps spaces, '&' and '#' in the typed text from breaking the query string.
			sb.append("&input=" + URLEncoder.encode(input, "utf8"));
			sb.append("&sensor=true");	
			String counName=	getCountryCode();
			
			if(counName!=null)
				countryName=counName;
		else countryName="us";
			
			URL url = new URL(sb.toString());
			InputStreamReader in = null;
			try {
				conn = (HttpURLConnection) url.openConnection();
				in = new InputStreamReader(conn.getInputStream());
			} catch (FileNotFoundException e) {
			}
			// Load the results into a StringBuilder
			int read;
			char[] buff = new char[1024];
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			// Runs on every path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}

		try {
			// Create a JSON object hierarchy from the results
			JSONObject jsonObj = new JSONObject(jsonResults.toString());
			JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

			// Extract the Place descriptions from the results
			resultList = new ArrayList<String>(predsJsonArray.length());
			for (int i = 0; i < predsJsonArray.length(); i++) {
				resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
			}
		} catch (JSONException e) {
		}

		return resultList;
	}
	/**
	 * Reads the ISO country code of the current mobile network. It can be empty when the device
	 * has no network.
	 */
	private  String getCountryCode() {		 	    
			 	    String countryCode = "";
			 	    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			 	    countryCode = tm.getNetworkCountryIso();
			 
			 	    return countryCode;
			 	}
	
	

	
}
