/*
 * Static helpers for an Android app: swapping fragments into R.id.content_frame, location checks,
 * reverse geocoding and distance maths, date, weekday, number and version formatting, and store
 * and share intents. The class keeps no fields of its own apart from the package-name constant.
 * Session data lives in SharedPreferences files, mainly "LoginDetails". fetchUserProfileDetails
 * commits the user id there and then calls getTTContributionDetails, which reads that id back to
 * build its request. clearSharedPrefs wipes these files and logs out of Facebook. isLiveDebug
 * decides whether the two network callbacks print their responses.
 */
package com.nortato.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.facebook.login.LoginManager;
import com.selreno.R;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.selreno.volleyhelper.VolleyCustomRequest;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelreNoUtility {

	public static final String PACKAGE_NAME = "com.selreno";

	/***
	 * METHOD To bind a fragment object to a screen and animation
	 * 
	 * @param activity
	 * @param fragment
	 * @param isAnimReq
	 */
	@SuppressLint("ResourceType")
	public static void bringNewFragment(Activity activity, Fragment fragment,
			boolean isAnimReq) {
		
		 // A null activity makes this a no-op, so callers can pass a fragment's possibly detached
		 // activity.
		 if (activity == null) { 
			return;
		}
		
		FragmentTransaction transaction = activity.getFragmentManager()
				.beginTransaction();
		// The animation pair here mirrors the one in bringPreviousFragment (right/left against
		// left/right), so forward and back navigation slide in opposite directions.
		if (isAnimReq) {
			transaction.setCustomAnimations(R.anim.fragment_pushout_right,
					R.anim.fragmnt_pullin_left);
		}
		// commitAllowingStateLoss lets the replace run even after the activity has saved its
		// state; in that case the change can be lost when the activity is restored.
		// bringPreviousFragment uses commit, which throws IllegalStateException in the same
		// situation.
		transaction.replace(R.id.content_frame, fragment)
				.commitAllowingStateLoss();
		
	}

	/***
	 * Method to go to previous fragment object
	 * 
	 * @param activity
	 * @param fragment
	 * @param isAnimReq
	 */
	@SuppressLint("ResourceType")
	public static void bringPreviousFragment(Activity activity,
			Fragment fragment, boolean isAnimReq) {
		// Unlike bringNewFragment, a null fragment is also skipped here.
		if (activity != null && fragment != null) {
			FragmentTransaction transaction = activity.getFragmentManager()
					.beginTransaction();
			if (isAnimReq) {
				transaction.setCustomAnimations(R.anim.fragment_pushout_left,
						R.anim.fragmnt_pullin_right);
			}
			transaction.replace(R.id.content_frame, fragment).commit();
		}
	}

	/**
	 * Reverse-geocodes a location into its address parts
	 * 
	 * @param context
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	@SuppressWarnings("unused")
	public static HashMap<String, String> getZipCode(Context context,
			double latitude, double longitude) {
		HashMap<String, String> address = new HashMap<String, String>();

		Geocoder geocoder;
		List<Address> addresses;
		geocoder = new Geocoder(context, Locale.getDefault());

		try {
			// Only the first match is requested and used. An IOException or an empty result list
			// leaves the map empty.
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
			// All six fields are read before any put, so the map ends up with either all six keys
			// or none. Address getters may return null for fields the geocoder lacks, and those
			// nulls are stored as values.
			String listaddress = addresses.get(0).getAddressLine(0);
			String city = addresses.get(0).getLocality();
			String state = addresses.get(0).getAdminArea();
			String country = addresses.get(0).getCountryName();
			String postalCode = addresses.get(0).getPostalCode();
			String knownName = addresses.get(0).getFeatureName();

			address.put("Address", listaddress);
			address.put("City", city);
			address.put("State", state);
			address.put("Country", country);
			address.put("PostalCode", postalCode);
			address.put("KnownName", knownName);

		} catch (IOException | IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return address;
	}

	/***
	 * Init the Share Intent to launch the Share Dialog of the handset
	 * 
	 * @param context
	 *            Context of the Calling Activity
	 * @param subject
	 *            Subject Line for the Message
	 * @param message
	 *            Body of the message
	 */
	public static void launchShareIntent(Context context, String subject,
			String message) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		context.startActivity(Intent.createChooser(intent, "Share"));
	}

	/**
	 * Check whether GPS is enable in Handset
	 * 
	 * @param pContext
	 * @return
	 */
	public static boolean isGpsEnable(Context pContext) {
		LocationManager locationManager;
		boolean gps_enabled = false;
		locationManager = (LocationManager) pContext
				.getSystemService(Context.LOCATION_SERVICE);
		// A null LocationManager, or a provider lookup that throws, fails inside this try and is
		// reported as GPS disabled.
		try {
			gps_enabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			gps_enabled = false;
		}

		if (gps_enabled) {
			return true;
		} else {

			return false;
		}
	}

	/**
	 * Alert to get GPS settings
	 */
	public static void showSettingsAlert(final Context ctx) {
		// The builder needs a context that can host a window, such as an Activity. The only button
		// opens the system location source settings; dismissing the dialog does nothing.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
		alertDialog.setTitle("GPS");
		alertDialog.setMessage(R.string.netrwork_Popup);

		alertDialog.setPositiveButton(
				ctx.getResources().getString(R.string.button_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						ctx.startActivity(intent);
					}
				});

		alertDialog.show();
	}

	/***
	 * Hide the Soft Keyboard if its showing in the current Screen
	 * 
	 * @param context
	 */
	public static void hideSoftKeyboard(Activity context) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) context
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				// When no view has focus, getCurrentFocus() returns null and the
				// NullPointerException is caught below, so the call silently does nothing.
				inputMethodManager.hideSoftInputFromWindow(context
						.getCurrentFocus().getApplicationWindowToken(), 0);

			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/***
	 * Clear stored shared preference variables, keeping the last location,
	 * and log out of Facebook
	 * 
	 * @param activity
	 */
	public static void clearSharedPrefs(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("LoginDetails",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();

		// The last known LAT/LNG must be read before this file is cleared further down. The order
		// of the next steps is what preserves the location.
		SharedPreferences pref = activity.getSharedPreferences("LocationDetails",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		String lat = pref.getString("LAT", "");
		String lng = pref.getString("LNG", "");

		SharedPreferences newlatlng = activity.getSharedPreferences("NewLocationDetails",Context.MODE_PRIVATE);
		SharedPreferences.Editor newlatlngpref = newlatlng.edit();
		// Missing coordinates are carried over as "". NewLocationDetails is the only file this
		// method writes to instead of clearing, so it survives logout.
		newlatlngpref.putString("NEWLAT", String.valueOf(lat));
		newlatlngpref.putString("NEWLNG", String.valueOf(lng));
		newlatlngpref.commit();

		edit.clear();
		edit.commit();
		SharedPreferences sugsesrv = activity.getSharedPreferences("SuggestionServicePrefs",Context.MODE_PRIVATE);
		SharedPreferences.Editor seditor = sugsesrv.edit();
		seditor.clear();
		seditor.commit();

		SharedPreferences prefsdeviceinfo = activity.getSharedPreferences("DeviceInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editordeviceinfo = prefsdeviceinfo.edit();
		editordeviceinfo.clear();
		editordeviceinfo.commit();

		SharedPreferences prefsrewards = activity.getSharedPreferences("RewardsDetails", Context.MODE_PRIVATE);
		SharedPreferences.Editor editorrewards = prefsrewards.edit();
		editorrewards.clear();
		editorrewards.commit();
		// Facebook logout runs last, after all five preference files (LoginDetails,
		// LocationDetails, SuggestionServicePrefs, DeviceInfo, RewardsDetails) have been committed
		// as cleared.
		callFacebookLogout(activity);
	}
	
	/***
	 * Is Live Debugging set in settings
	 * 
	 * @return Boolean True if Live Debug is set
	 */
	public static boolean isLiveDebug() {
		boolean bLiveDebug = false;
		// Returns false when the application instance is not yet available. A stored "CHKD" value
		// of another type makes getBoolean throw, which is swallowed, so it also reads as false.
		Context ctx=SelrenoApplicationClass.getInstance();
		if(ctx==null)
			return false;
		SharedPreferences cpref = ctx.getSharedPreferences("LIVE_DEBUG",
				Context.MODE_PRIVATE);
		if(cpref!=null){
			try{
				bLiveDebug=cpref.getBoolean("CHKD", false);		
			}catch(Exception e){
				
			}
		}

		return bLiveDebug;
	}
	
	/**
	 * This function converts decimal degrees to radians 
	 * @param deg
	 * @return
	 */
	private static double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	/**
	 * This function converts radians to decimal degrees
	 * @param rad
	 * @return
	 */
	private static double rad2deg(double rad) {
		return (rad * 180 / Math.PI);
	}
	
	/**
	 * Spherical law of cosines on degree inputs. The angle in degrees times 60 gives nautical
	 * miles, and times 1.1515 gives statute miles. "K" converts miles to kilometres (×1.609344)
	 * and "N" to nautical miles (×0.8684); any other unit, including null, returns statute miles.
	 * Example: points one degree of longitude apart on the equator give 60 × 1.1515 ≈ 69.09 miles,
	 * or about 111.19 km.
	 */
	public static double getDistanceBetweenLocations(double lat1, double lon1,
			double lat2, double lon2, String unit) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		// Rounding can push the sum slightly above 1 for identical or very close points, where
		// acos would return NaN, so it is held at 1.
		dist = Math.acos(Math.min(dist, 1.0));
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515;
		if ("K".equals(unit)) {
			dist = dist * 1.609344;
		} else if ("N".equals(unit)) {
			dist = dist * 0.8684;
		}
		return (dist);

	}
	
	/**
	 * Expects "yyyy-MM-dd" and returns Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
	 * Unparseable text returns -1. The formatter uses the default locale and time zone.
	 */
	public static int getTodayAsNum(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		int today = -1;
		try {
			d = sdf.parse(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);
			today = calendar.get(Calendar.DAY_OF_WEEK);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return today;
	}
	
	/**
	 * Builds the list of weekday names from a bit mask of available days
	 * @param weekdays
	 */
	public static String getAvailableWeekdays(String weekdays, Context context){
		// Integer.parseInt throws NumberFormatException for non-numeric input. The checks below
		// left-pad the binary form to 8 characters; longer strings are left unchanged.
		String wkdays = toBinary(Integer.parseInt(weekdays));
		if(wkdays.length() == 1){
			wkdays = "0000000" + wkdays;
		}
		if(wkdays.length() == 2){
			wkdays = "000000" + wkdays;
		}
		if(wkdays.length() == 3){
			wkdays = "00000" + wkdays;
		}
		if(wkdays.length() == 4){
			wkdays = "0000" + wkdays;
		}
		if(wkdays.length() == 5){
			wkdays = "000" + wkdays;
		}
		if(wkdays.length() == 6){
			wkdays = "00" + wkdays;
		}
		if(wkdays.length() == 7){
			wkdays = "0" + wkdays;
		}
		String out = " ";
		// Only indices 0–6 are read, as Sun..Sat, so the lowest bit (index 7 of an 8-character
		// string) never adds a day. Example: "130" gives binary 10000010, so index 0 adds Sun and
		// index 6 adds Sat, returning "  Sun Sat" with a leading space from the initial " ". A
		// negative number gives an empty binary string and returns " ".
		for (int i = 0; i < wkdays.length()-1;i++) {
			char c = wkdays.charAt(i);
			if(c != '0'){
				switch(i){
				case 0: 
					out += " " + context.getResources().getString(R.string.Sun);
					break;
				case 1: 
					out += " " + context.getResources().getString(R.string.Mon);
					break;
				case 2: 
					out += " " + context.getResources().getString(R.string.Tue);
					break;
				case 3: 
					out += " " + context.getResources().getString(R.string.Wed);
					break;
				case 4: 
					out += " " + context.getResources().getString(R.string.Thu);
					break;
				case 5: 
					out += " " + context.getResources().getString(R.string.Fri);
					break;
				case 6: 
					out += " " + context.getResources().getString(R.string.Sat);
					break;
						
				}
			}
		}
		return out;
	}

	/**
	 * Repeated division by 2, prepending each remainder. Example: 5 gives remainders 1, 0, 1, so
	 * the result is "101". Zero is special-cased to "0", and negative values skip the loop and
	 * return "".
	 */
	private static String toBinary(int n) {

		if (n == 0)
			return "0";

		String binary = "";
		while (n > 0) {
			int rem = n % 2;
			binary = rem + binary;
			n = n / 2;
		}

		return binary;
	}
	
	/**
	 * Call the facebook logout
	 * 
	 * @return Void
	 */

	public static void callFacebookLogout(Context context) {
		try {
			// Any exception from the SDK, for example when it is not initialised, is swallowed so
			// that logout flows always continue.
			LoginManager.getInstance().logOut();
		} catch (Exception e) {

		}
	}
	
	/**
	 * Get TT Contribution details which include Impact details 
	 * 
	 * @return Void
	 */
	
	public static void getTTContributionDetails(final Context context) {
		
		SharedPreferences readPre = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = readPre.edit();
		// Missing token or id become "", and the request is still sent with them.
		// fetchUserProfileDetails commits "usrid" before calling this method so that the lookup
		// finds it.
		String accessToken = readPre.getString("accesstoken", "");
		final String userId = readPre.getString("usrid", "");
		
		HashMap<String, String> hMap = new HashMap<String, String>();
		String url = WebserviceURLs.GET_MYIMPACT_URL+userId+"/philanthropy?access_token="+accessToken;
		VolleyCustomRequest jsonObjRequest=new VolleyCustomRequest(url,hMap,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject obj) {
				if (isLiveDebug()) {
					System.out.println("Response from TT server: "+obj);
				}
				
				try {
					String message = (String) obj.get("message");
					int status = (Integer) obj.get("status");
					// Only status 200 writes anything. Every impact value is read before the first
					// put, so a missing key throws JSONException before any write, and
					// LoginDetails keeps its old impact values.
					if (status == 200) {
						
						JSONObject resultObj = (JSONObject) obj.get("result");
						JSONObject philanthropyObj = (JSONObject) resultObj.get("philanthropy");
						int myImpact = (Integer) philanthropyObj.get("user_impact");
						int friendsImpact = (Integer) philanthropyObj.get("friends_impact");
						int friendsImpactPotential = (Integer) philanthropyObj.get("friends_impact_potential");
						int ttImpact = (Integer) philanthropyObj.get("our_impact");
						int totalImpact = (Integer) philanthropyObj.get("my_total_impact");
						
						// The counts are stored as decimal strings, so readers must parse them
						// back to numbers.
						editor.putString("my_total_impact", totalImpact+"");
						editor.putString("my_impact", myImpact+"");
						editor.putString("friends_impact", friendsImpact+"");
						editor.putString("friends_impact_potential", friendsImpactPotential+"");
						editor.putString("tt_impact", ttImpact+"");
						editor.commit();
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged, and only when live debug is on; stored values stay
				// unchanged.
				if (isLiveDebug()) {
					System.out.println("ERR Response from TT server: "+error);
				}
				
			}
		});
		
		// 10-second timeout with zero retries, so one slow or failed attempt ends the request.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
		                    0,
		                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		SelrenoApplicationClass.getInstance().addToRequestQueue(jsonObjRequest);
	}
	
	/**
	 * Reverses the string and inserts a comma after reversed indices 2, 5, 8 and so on, unless
	 * that character is the last one, then reverses back. Example: "1234567" becomes "765,432,1",
	 * which reverses to "1,234,567". The do-while body runs at least once, so an empty input
	 * reaches charAt(0) and throws StringIndexOutOfBoundsException.
	 */
	public static String ModifyStringWithComma(String numberString) {

	    String backwards = new StringBuffer(numberString).reverse().toString();
	    StringBuffer transition = new StringBuffer();
	    int i = 0;
	    do {
	  
	        transition.append(backwards.charAt(i));
	        if(((i-2)%3) == 0 && i < backwards.length()-1) {  // Add ',' after every third digit, but not at the front
	            transition.append(",");
	        }
	        i++;
	    } while(i < backwards.length());
	    return transition.reverse().toString();
	}
	
	public static void fetchUserProfileDetails(final Context context, String token, String userEmail) {

		HashMap<String, String> hMap = new HashMap<String, String>();
		SharedPreferences readPre = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = readPre.edit();

		
		// The email is URL-encoded with Uri.encode so characters such as '+' or '@' survive the
		// query string.
		String url = WebserviceURLs.GET_USER_BASE_URL + "access_token=" + token + "&email=" + Uri.encode(userEmail);
		VolleyCustomRequest jsonObjRequest=new VolleyCustomRequest(url,hMap,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject obj) {
				if (isLiveDebug()) {
					System.out.println("Response from TT server: "+obj);
				}
				
				try {
					int status = (Integer) obj.get("status");
					
					if (status == 200) {
						// Only the first user in the array is used. An empty array makes
						// getJSONObject(0) throw JSONException, which is caught, so nothing is
						// stored.
						JSONObject obj_result = obj.getJSONObject("result");
						JSONArray users = obj_result.getJSONArray("users");
						String password = "";
						if (users.getJSONObject(0).has("is_password_temp")) {
							password = users.getJSONObject(0).getString("is_password_temp");
						}
						
						// Each field falls back to "" when the key is absent, so every key below
						// is always written on a 200 response.
						String id = "";
						if (users.getJSONObject(0).has("id")) {
							id = users.getJSONObject(0).getString("id");
						}
						String firstname = "";
						if (users.getJSONObject(0).has("first_name")) {
							firstname = users.getJSONObject(0).getString("first_name");
						} 
						String lastname = "";
						if (users.getJSONObject(0).has("last_name")) {
							lastname = users.getJSONObject(0).getString("last_name");
						} 
						String email = "";
						if (users.getJSONObject(0).has("email")) {
							email = users.getJSONObject(0).getString("email");
						} 
						String address = "";
						if (users.getJSONObject(0).has("address")) {
							address = users.getJSONObject(0).getString("address");
						} 
						String cityId = "";
						if (users.getJSONObject(0).has("city_id")) {
							cityId = users.getJSONObject(0).getString("city_id");
						}
						String cityName = "";
						if (users.getJSONObject(0).has("city_name")) {
							cityName = users.getJSONObject(0).getString("city_name");
						} 
						String stateId = "";
						if (users.getJSONObject(0).has("state_id")) {
							stateId = users.getJSONObject(0).getString("state_id");
						}
						String stateName = "";
						if (users.getJSONObject(0).has("state_name")) {
							stateName = users.getJSONObject(0).getString("state_name");
						} 
						String homeZip = "";
						if (users.getJSONObject(0).has("home_zip")) {
							homeZip = users.getJSONObject(0).getString("home_zip");
						} 
						String workZip = "";
						if (users.getJSONObject(0).has("work_zip")) {
							workZip = users.getJSONObject(0).getString("work_zip");
						} 
						String bday = "";
						if (users.getJSONObject(0).has("bday")) {
							bday = users.getJSONObject(0).getString("bday");
						} 
						String gender = "";
						if (users.getJSONObject(0).has("gender")) {
							gender = users.getJSONObject(0).getString("gender");
						}
						String cellPhone = "";
						if (users.getJSONObject(0).has("cellphone")) {
							cellPhone = users.getJSONObject(0).getString("cellphone");
						}
						editor.putString("usrid", id);
						editor.putString("first_nm", firstname);
						editor.putString("last_nm", lastname);
						editor.putString("email", email);
						editor.putString("address", address);
						editor.putString("city_id", cityId);
						// City and state are joined with a comma. For example, "Pune" and "MH" are
						// stored as "Pune,MH", and two missing values are stored as ",".
						editor.putString("city_name", cityName+","+stateName);
						editor.putString("home_zip", homeZip);
						editor.putString("work_zip", workZip);
						editor.putString("bday", bday);
						editor.putString("gender", gender);
						editor.putString("cellphone", cellPhone);
						editor.commit();
						
						// Runs after commit, which writes synchronously, so the chained request
						// reads the freshly stored "usrid".
						getTTContributionDetails(context);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isLiveDebug()) {
					System.out.println("ERR Response from TT server: "+error);
				}
				
			}
		});
		
		// Like getTTContributionDetails, this request goes to the application's queue.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
		                    0,
		                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		SelrenoApplicationClass.getInstance().addToRequestQueue(jsonObjRequest);
	}
	
	@SuppressLint("NewApi")
	public static boolean isMNC() {

		// True on API level 23 (Marshmallow) and later.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Method to return the Version Name for the app
	 * 
	 * @param pContext
	 *            Application Context
	 * @return
	 */
	public static String getAppVersionCode(Context pContext) {
		String version = null;
		try {
			String packageName = pContext.getPackageName();
			PackageInfo packageInfo = pContext.getPackageManager()
					.getPackageInfo(packageName, 0);
			// Returns versionName, not versionCode, despite the method name. Any lookup failure
			// yields "".
			version = packageInfo.versionName;
		} catch (Exception e) {
			version = "";
			e.printStackTrace();
		}
		return version;
	}
	
	/**Compares two dotted version strings
	 * 
	 * @param lversion
	 * @param Installedversion
	 * @return 1, 0 or -1 as lversion is greater than, equal to or less than Installedversion
	 */
	
	public static Integer versionCompare(String lversion, String Installedversion) {
		// Both strings are split on literal dots. Parts are compared as text until the first
		// mismatch, and that pair is then compared as integers, so non-numeric parts throw
		// NumberFormatException. Example: "1.10" against "1.9" stops at index 1, and 10 compared
		// with 9 returns 1.
		String[] vals1 = lversion.split("\\.");
		String[] vals2 = Installedversion.split("\\.");
		int i = 0;
		// set index to first non-equal ordinal or length of shortest version
		// string
		while (i < vals1.length && i < vals2.length
				&& vals1[i].equals(vals2[i])) {
			i++;
		}
		// compare first non-equal ordinal number
		if (i < vals1.length && i < vals2.length) {
			int diff = Integer.valueOf(vals1[i]).compareTo(
					Integer.valueOf(vals2[i]));
			return Integer.signum(diff);
		} else {
			// the strings are equal or one string is a substring of the other
			// e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
			return Integer.signum(vals1.length - vals2.length);
		}
	}
	
	 /**Opens the app's page in the Play Store, falling back to the web page
	 * 
	 * @param appContext
	 */

	 public static void openPlayStore(Context appContext) {
	    try {
	       startViewUri(appContext, "market://details?id=" + PACKAGE_NAME);
	    } catch (ActivityNotFoundException anfe) {
	       startViewUri(appContext, "http://play.google.com/store/apps/details?id=" + PACKAGE_NAME);
	    }
	 }
	
	 /**
	 * Starts a VIEW intent for the given uri
	 * 
	 * @param appContext
	 * @param uri
	 */
	 private static void startViewUri(Context appContext, String uri) {
	    appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	 }
	
	public static String getTimezoneOffset( Date date )
	  {
	    String offset;
	    TimeZone tz = TimeZone.getDefault();
	    // Adds DST savings only when the given date falls in daylight time, so the result depends
	    // on the date.
	    long gmtOffset = tz.getRawOffset() + (tz.inDaylightTime( date ) ? tz.getDSTSavings() : 0);
  
	    // Hours and leftover minutes are taken as absolute values after the sign is chosen.
	    // Example: -19,800,000 ms gives toHours -5 and toMinutes -330; -330 minus -300 is -30, so
	    // the result is "-05:30".
	    offset = String.format( "%s%s:%s", (gmtOffset < 0 ? "-" : "+"),
	                            String.format( "%02d", Math.abs(TimeUnit.MILLISECONDS.toHours( gmtOffset ))),
	                            String.format( "%02d", Math.abs(TimeUnit.MILLISECONDS.toMinutes( gmtOffset ) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours( gmtOffset )))) );
  
	    return offset;
	}

	/**
	 * Method to check whether the App is running in Foreground
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager
				.getRunningTasks(1);
		// Only the single top task is inspected. Its top activity's package is compared
		// case-insensitively with this app's package.
		if (tasks.isEmpty()) {
			return false;
		}

		ActivityManager.RunningTaskInfo topTask = tasks.get(0);
		if (topTask.topActivity.getPackageName().equalsIgnoreCase(
				context.getPackageName()))
			return true;
		else
			return false;

	}

}
