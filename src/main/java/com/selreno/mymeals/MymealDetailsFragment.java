/*
 * Shows the details of one meal deal taken from the hosting activity's intent and lets the user
 * check in, cancel, share, call, open the website or add a calendar entry for it. onCreateView
 * fills the views from the deal object, maps known server terms to localized strings, works out
 * distance and opening hours, draws a static map, and picks which buttons and texts to show from
 * the deal's numeric status and category. The claim button first fetches the reservation's current
 * status from the server, then doManualCheckinLogic hands the deal to the Autocheckin singleton,
 * whose outcome comes back through onAutocheckinSuccess or onAutocheckinFailure.
 * isSelrenoITBtnPressed links that tap to the later callback. Autocheckin and LocationTracker
 * registration is paired between onResume and onStop, and showDialog is the shared result dialog
 * whose action code decides whether to stay, go back or send the user to login.
 */
package com.selreno.mymeals;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selreno.BaseFragment;
import com.selreno.HomePageActivity;
import com.selreno.R;
import com.selreno.RealStoriesFragment;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.selreno.businesslogic.Autocheckin;
import com.selreno.customviews.ProgressDialog;
import com.selreno.login.Login;
import com.selreno.offerdetails.WebActivity;
import com.selreno.sharehandler.ShareVIADialog;
import com.selreno.volleyhelper.RequestSingleton;
import com.selreno.volleyhelper.VolleyCustomRequest;
import com.nortato.utility.LocationTracker;
import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements both callback interfaces so that, while registered, the Autocheckin singleton reports
 * check-in outcomes to this instance and LocationTracker delivers new device positions to it.
 */
@SuppressLint("NewApi")
public class MymealDetailsFragment extends BaseFragment implements Autocheckin.AutocheckingCallback, LocationTracker.LocationChangeListener {

	/**
	 * Static so the values written by the share click are still there when onActivityResult builds
	 * its SMS text; the last deal shared from any instance wins.
	 */
	public static String res_loc = "";
	/**
	 * Filled with the deal's deep link hash on each share click and appended to the shared link
	 * text, both in the share dialog and in the SMS built by onActivityResult.
	 */
	public static String deep_link_hash = "";
	/**
	 * Fetched from the application class in onCreateView; one screen-view hit is sent each time
	 * the view is created.
	 */
	private Tracker mGaTracker;


	@Override
	public String getTagText() {
		return "OfferDetailsFragment";
	}
	private static final Logger mLogger = LoggerFactory
			.getLogger(MymealDetailsFragment.class);
	/**
	 * Shared by CancelDeal and PerfomrManualCheckin; showDialog and showRewardsDialog dismiss it
	 * when it is showing, so every result popup also closes the progress indicator.
	 */
	ProgressDialog mProgDialog = null;

	/**
	 * Action codes for showDialog's button: ACTION_DEFAULT only closes the dialog,
	 * ACTION_SCREEN_TRANSITION also goes back, and ACTION_RENEW_TOKEN clears stored preferences
	 * and opens Login.
	 */
	private static final int ACTION_DEFAULT = 110;
	private static final int ACTION_SCREEN_TRANSITION = 111;
	private static final int ACTION_RENEW_TOKEN = 112;

	/**
	 * onActivityResult acts only when a result arrives with this request code and RESULT_OK; other
	 * results are ignored.
	 */
	private static final int CONTACT_PICKER_RESULT2 = 1003;

	/**
	 * Read from the activity intent in onCreateView; when it stays null, onResume and onStop skip
	 * all registration and onCreateView stops after showing an error dialog.
	 */
	MymealsDealdetailsBase mDealsDetailVo;
	/**
	 * token and usrid come from the "LoginDetails" preferences and default to the empty string;
	 * both are built into every request URL, and token is also sent as the access_token parameter.
	 */
	SharedPreferences loginprefs;
	String token;
	String usrid;
	NetworkImageView mNetworkImageView;
	TextView mOfferCondition, dummyplaceholder;
	TextView mOfferTime, confiramtion_id, msg,msg3,msg_confirm;
	TextView daytv, title_tv1, title_tv;
	TextView tvdate, title_restro_terms, title_restro_terms_desc;
	LinearLayout msg_desc;
	Button claim, cancel_btn;
	TextView tv_instruction;
	TextView msg1;
	TextView city;

	/**
	 * True from a claim tap until the next onAutocheckinSuccess call; success popups are shown
	 * only while it is set, so check-ins started from location updates stay silent.
	 */
	boolean isSelrenoITBtnPressed;

	/**
	 * Debug-only views; they are looked up and made visible only when live debug is on.
	 */
	TextView deal_cord, dev_cord, diff;
	TextView df, dl_cr, dv_cr;

	Autocheckin mAutocheckin;

	/**
	 * Device coordinates as strings from the "LocationDetails" preferences;
	 * onCustomLocationChanged keeps those preferences updated for later screens.
	 */
	String dev_lat,dev_lng;

	/**
	 * Obtained in onCreateView only after the deal is known to be present, which is why onResume
	 * and onStop guard it with the same null check on mDealsDetailVo.
	 */
	LocationTracker mLocationTracker;

	private String popupMsg = "";


    LinearLayout lldate;
    MapView mMapView;
    private Dialog dialog;
    GoogleMap map;
    /**
     * Distance text cut to at most four characters; stays null when the coordinates cannot be
     * parsed.
     */
    String distance;

    /**
     * c is set by the one-argument constructor, else by onActivityResult from the fragment's
     * activity. onActivityResult reads resources, the content resolver and startActivity through it.
     */
    Context c = null;  Context c1 = null;


	/**
	 * Keeps the given context in c for onActivityResult; without it onActivityResult falls back to
	 * the fragment's activity.
	 */
	public MymealDetailsFragment(Context c) {
		this.c = c;
	}

	public MymealDetailsFragment() {

	}
    /**
     * MapView needs each lifecycle event forwarded by hand; onDestroy, onResume, onPause and
     * onLowMemory all relay to mMapView, which exists once onCreateView has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

	/**
	 * Undoes the registrations made in onResume, so Autocheckin callbacks and location updates
	 * stop reaching this fragment while it is not visible.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mDealsDetailVo != null) {
			mAutocheckin.UnRegisterAutocheckin(this);
			mLocationTracker
					.UnRegisterLocationTracker(getClass().toString());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Registration happens on every resume, not just once, so returning from another screen such
	 * as the dialer or calendar restores the callbacks removed in onStop.
	 */
	@Override
	public void onResume() {

		mMapView.onResume();
		super.onResume();
		if (mDealsDetailVo != null) {
			mAutocheckin.RegisterAutocheckin(this, true);
			mLocationTracker.RegisterLocationTracker(getActivity(),
					this);
		}

	}


    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }


	/**
	 * Builds the whole screen in one pass; every later handler relies on the fields set here, and
	 * on an empty intent the method returns early, leaving most views unset.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The credentials are read once per view creation; a login that changes them takes effect
		// only the next time the view is built.
		loginprefs = getActivity().getSharedPreferences("LoginDetails",
				Context.MODE_PRIVATE);
		token = loginprefs.getString("accesstoken", "");
		usrid = loginprefs.getString("usrid", "");
		View v = inflater.inflate(R.layout.mymeals_detail_page,
				container, false);
        c1 = getActivity();

        // getMap returns the map synchronously and gestures are switched off, so the map is a
        // fixed preview of the restaurant position.
        mMapView = v.findViewById(R.id.myoffer_map_view);
        mMapView.onCreate(savedInstanceState);
        map = mMapView.getMap();
        map.getUiSettings().setAllGesturesEnabled(false);

        // Initializing the maps library here comes before setUpGoogleMap uses
        // BitmapDescriptorFactory and CameraUpdateFactory.
        MapsInitializer.initialize(getActivity());

        //SelreNo - GA
        mGaTracker = ((SelrenoApplicationClass) getActivity().getApplication())
                .getDefaultTracker();

        Log.i("NAME",
                "Setting screen name: " + MymealDetailsFragment.class.getSimpleName());
        mGaTracker.setScreenName("MymealDetailsScreen");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// The deal arrives as a serializable extra of the activity intent under "offerdetailsobj",
		// not as fragment arguments.
		mDealsDetailVo = (MymealsDealdetailsBase) getActivity()
				.getIntent().getSerializableExtra("offerdetailsobj");

		// With no deal, the OK button of this dialog calls onBackPressed through
		// ACTION_SCREEN_TRANSITION, and the early return leaves mAutocheckin, mLocationTracker and
		// the views unset.
		if (mDealsDetailVo == null) {
			showDialog(getString(R.string.Oops), true,
					getString(R.string.something_went_wrong),
					getString(R.string.OK), ACTION_SCREEN_TRANSITION);
			return v;
		}

		// Location updates are registered in onResume
		isSelrenoITBtnPressed = false;
		// Location updates start in onResume; here only the shared tracker instance is kept.
		mLocationTracker = LocationTracker.GetLocationTrackerInstance();

		// Get instance of Autocheckin singleton class
		mAutocheckin = Autocheckin.getAutoCheckinInstance();
		// The fragment registers with Autocheckin here as well as in onResume, so callbacks can
		// arrive even before the first resume.
		mAutocheckin.RegisterAutocheckin(this, true);


		// The same font asset is loaded again in each dialog method; here it is applied to nearly
		// every text view on the screen.
		Typeface myTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/Avenir-Book.ttf");

		mNetworkImageView = v.findViewById(R.id.img_network);
		mOfferCondition = v.findViewById(R.id.tv_offer_condition);
		mOfferTime = v.findViewById(R.id.tv_time);
		mOfferTime.setTypeface(myTypeface);
		title_tv = v.findViewById(R.id.title_text);

		title_tv1 = v.findViewById(R.id.tv_ttgb);
		title_tv1.setTypeface(myTypeface);

		daytv = v.findViewById(R.id.tvday);
		daytv.setTypeface(myTypeface);
		title_restro_terms = v.findViewById(R.id.tv_label_restaurant_terms);
		title_restro_terms.setTypeface(myTypeface);
		title_restro_terms_desc = v.findViewById(R.id.tv_label_restaurant_terms_desc);
		title_restro_terms_desc.setTypeface(myTypeface);
		// Server terms are compared with exact, case-sensitive string equality, including spacing
		// and punctuation, and a matching entry is replaced by a localized resource string; text
		// that matches no entry is shown exactly as the server sent it.
		String restro_xtc = mDealsDetailVo.getdeal_terms();

		/** Map known server terms to localized strings ************/

        if(restro_xtc.equals("Must check-In (SELRENO IT) at restaurant to feed a hungry person."))
        {

            restro_xtc  = getString(R.string.ristricionMsg);

        }
        else if(restro_xtc.equals("Must check-In at restaurant to feed a hungry person."))
        {
            restro_xtc  = getString(R.string.ristricionMsg1);

        }

        else if(restro_xtc.equals("One Deal Per Party, Must Show Confirmation Code to Redeem, Tax and Gratuity not included."))
        {

            restro_xtc  = getString(R.string.One_Deal_Per_Party);
        }
        else if(restro_xtc.equals("$6 value.  , Tax and Gratuity not included, Must Show Confirmation to Manager to Redeem."))
        {

            restro_xtc  = getString(R.string.must_value);
        }
        else if(restro_xtc.equals("Must purchase three breakfast tacos.  Tax and Gratuity not included, Must Show Confirmation to Manager to Redeem."))
        {

            restro_xtc  = getString(R.string.must_purchase);
        }
        else if(restro_xtc.equals("Must check-in at restaurant to feed a hungry person"))
        {

            restro_xtc  = getString(R.string.ristricionMsg);
        }
        else if( restro_xtc.equals("One Deal Per Party."))
        {

            restro_xtc  = getString(R.string.one_deal);
        }
        else if(restro_xtc.equals("Only One Deal Per Customer Per Visit."))
        {

            restro_xtc  = getString(R.string.deal_per_visit);
        }
        else if(restro_xtc.equals("One Deal Per Party, Excludes Alcohol, Must Show Confirmation to Manager to Redeem, Tax and Gratuity not included."))
        {
            restro_xtc  = getString(R.string.Excludes_Alcohol);

        }
        else if(restro_xtc.equals("Must\" check-In\" (SELRENO IT) at 'restaurant' to feed a hungry person."))
        {
            restro_xtc  = getString(R.string.ristricionMsg);

        }


        // A second, separate if-chain tests restro_xtc again after the first one, so a term listed
        // only here is still localized; it runs on the already replaced value.
        if(restro_xtc.equals("Feeds 4. Must Show Confirmation to Manager to Redeem, Tax and Gratuity not included."))
        {
            restro_xtc  = getString(R.string.feed_four);

        }
        else if(restro_xtc.equals("With $6 Purchase, Tax and Gratuity not included, Must Show Confirmation to Manager to Redeem."))
        {
            restro_xtc  = getString(R.string.must_value);

        }
        else if(restro_xtc.equals("Must purchase three breakfast tacos.  Tax and Gratuity not included, Must Show Confirmation to Manager to Redeem."))
        {
            restro_xtc  = getString(R.string.must_purchase);

        }
        else if(restro_xtc.equals("Must check-in at restaurant to feed a hungry person"))
        {
            restro_xtc  = getString(R.string.ristricionMsg);

        }
        else if(restro_xtc.equals("One Deal Per Party, Excludes Alcohol, Must Show Confirmation to Manager to Redeem, Tax and Gratuity not included."))
        {
            restro_xtc  = getString(R.string.Excludes_Alcohol);

        }


        else if( restro_xtc.equals("One Deal Per Party."))
        {
            restro_xtc  = getString(R.string.one_deal);

        }
        else if(restro_xtc.equals("Only One Deal Per Customer Per Visit."))
        {
            restro_xtc  = getString(R.string.deal_per_visit);

        }
        else if(restro_xtc.equals("Must\" check-In\" (SELRENO IT) at 'restaurant' to feed a hungry person."))
        {
            restro_xtc  = getString(R.string.ristricionMsg);

        }
        else if(restro_xtc.equals("Feeds 4. Must Show Confirmation to Manager to Redeem, Tax and Gratuity not included."))
        {
            restro_xtc  = getString(R.string.feed_four);

        }

        else if(restro_xtc.equals("With $6 Purchase, Tax and Gratuity not included, Must Show Confirmation to Manager to Redeem."))
        {
            restro_xtc  = getString(R.string.must_value);
        }
        else if(restro_xtc.equals("Food items only.  Tax and Gratuity not included, Must Show Confirmation to Manager to Redeem."))
        {
            restro_xtc  = getString(R.string.food_item);

        }
        else if(restro_xtc.equals("Must Show Confirmation to Manager to Redeem, Tax and Gratuity not included."))
        {
            restro_xtc  = getString(R.string.conformation);

        }

        else if(restro_xtc.equals("Choose from Spaghetti, Ravioli or Lasagna with Red Sauce, Only One Deal Per Customer Per Visit, Must Show Confirmation Code to Redeem, Tax and Gratuity not included."))
        {
            restro_xtc  = getString(R.string.Spaghetti);

        }
        else if(restro_xtc.equals("Valid on \"Traditional Favorites\" Only, One Deal Per Party and One Entree Per Person, Must Show Confirmation Code to Redeem, Tax and Gratuity not included."))
        {
            restro_xtc  = getString(R.string.Traditional);

        }
        else if(restro_xtc.equals("During Happy Hour Only, One Offer Per Customer Per Visit, Must Show Confirmation to Redeem, Tax and Gratuity not included."))
        {
            restro_xtc  = getString(R.string.During);

        }
        else if(restro_xtc.equals("Requires minimum purchase of $10 excluding tax and gratuities"))
        {
            restro_xtc  = getString(R.string.Requires);

        }
        else if(restro_xtc.equals("Tax and Gratuity extra. Can not combine with other wine offer. \"SelreNo It\" to get code and show it to waiter."))
        {
            restro_xtc  = getString(R.string.Gratuity);

        }
        else if(restro_xtc.equals("Offer Valid With Purchase of 2 Lunch Entrees, Must Show Confirmation to Redeem, Tax and Gratuity not included."))
        {
            restro_xtc  = getString(R.string.Entrees);

        }

        else if(restro_xtc.equals("Tax and Gratuity extra. \"SelreNo It\" to get code and show it to waiter."))
        {
            restro_xtc  = getString(R.string.waiter);

        }
        else if(restro_xtc.equals("One claim per party of two. , Must Show Confirmation to Manager to Redeem, Tax and Gratuity not included."))
        {
            restro_xtc  = getString(R.string.one_claim);

        }

        else if(restro_xtc.equals("Bottle of wine must be priced at $30 or more for offer to apply.  , Must Show Confirmation to Manager to Redeem, Tax and Gratuity not included."))
        {
            restro_xtc  = getString(R.string.Bottole_of_wine);

        }

        else if(restro_xtc.equals("\"SelreNo It\" to get code and show it to waiter to get 1/2 off."))
        {
            restro_xtc  = getString(R.string.waiter_to_get);

        }
        else if(restro_xtc.equals("Must Show Confirmation to Manager to Redeem, Tax and Gratuity not included."))
        {
            restro_xtc  = getString(R.string.certification);

        }



        /*********** end of localized terms **************/
		title_restro_terms_desc.setText(restro_xtc);


		// Made visible later only in the redeemed branch and after a successful check-in.
		dummyplaceholder = v.findViewById(R.id.dummyplaceholder);

		// confiramtion_id and msg_confirm point to the same view, and so do msg and msg3; the
		// later code works through confiramtion_id and msg.
		msg_confirm = v.findViewById(R.id.confiramtion_id);
		msg_confirm.setTypeface(myTypeface);

		msg3 = v.findViewById(R.id.msg);
		msg3.setTypeface(myTypeface);

		claim = v.findViewById(R.id.claim_btn);
		claim.setTypeface(myTypeface);
		cancel_btn = v.findViewById(R.id.deal_cancel_btn);
		cancel_btn.setTypeface(myTypeface);
		confiramtion_id = v.findViewById(R.id.confiramtion_id);
		msg = v.findViewById(R.id.msg);
		tv_instruction = v.findViewById(R.id.tv_instruction);
		tv_instruction.setTypeface(myTypeface);
		msg1 = v.findViewById(R.id.tv_dist1);
		msg1.setTypeface(myTypeface);

		city = v.findViewById(R.id.tv_city);
		city.setTypeface(myTypeface);

		tvdate = v.findViewById(R.id.tv_date);
		tvdate.setTypeface(myTypeface);

		// The placeholder image is set before the URL so it stays visible until the shared image
		// loader delivers the deal picture.
		RequestSingleton requestSingleton = RequestSingleton
				.getInstance(getActivity());
		ImageLoader imageLoader = requestSingleton.getImageLoader();
		mNetworkImageView.setImageResource(R.drawable.image_bg);
		mNetworkImageView.setImageUrl(mDealsDetailVo.getDeal_img_path(),
				imageLoader);



		title_tv.setText(mDealsDetailVo.getRest_location_name());
		title_tv.setTypeface(myTypeface);

		String deal = mDealsDetailVo.getDeal_name();
		mOfferCondition.setText(deal);
		mOfferCondition.setTypeface(myTypeface);

		// Distance between the device and the restaurant

		try {
			// The device position saved by onCustomLocationChanged is used here; when nothing has
			// been saved yet, the empty defaults make parseDouble throw and the catch leaves the
			// distance text blank and distance null.
			SharedPreferences prefs = getActivity().getSharedPreferences("LocationDetails", Context.MODE_PRIVATE);

			dev_lat = prefs.getString("LAT", "");
			dev_lng = prefs.getString("LNG", "");

			double aLatitudeD =  Double.parseDouble(dev_lat);
			double aLongitudeD = Double.parseDouble(dev_lng);

			double devtorestlat = Double
					.parseDouble(mDealsDetailVo.getRest_location_lat());
			double devtorestlng = Double
					.parseDouble(mDealsDetailVo.getRest_location_lng());

			// The unit follows the country of the device position: "US" asks the utility for "M",
			// anything else, including an empty code, for "K".
			String countryCode = getCountryCode(aLatitudeD, aLongitudeD);
			double distancemb = SelreNoUtility.getDistanceBetweenLocations(aLatitudeD, aLongitudeD, devtorestlat, devtorestlng, "US".equalsIgnoreCase(countryCode) ? "M" : "K");

			msg1.setTypeface(myTypeface);
			// The number is turned into text and cut to four characters, for example 12.3456
			// becomes "12.3", 0.98765 becomes "0.98" and 1234.5 becomes "1234"; Math.min keeps a
			// short value such as "0.0" from throwing.
			distance = String.valueOf(distancemb);



			// Every branch cuts the text the same way and differs only in the suffix: miles for
			// "US", kilometres otherwise or when no country code was found.
			if(countryCode!=null && !countryCode.equalsIgnoreCase("")){
				if(countryCode.equalsIgnoreCase("US")){
					distance = distance.substring(0, Math.min(4, distance.length()));

					msg1.setText(distance + getString(R.string.mi));
				}
				else{
					distance = distance.substring(0, Math.min(4, distance.length()));

					msg1.setText(distance + getString(R.string.kms));
				}
			}
			else{
				distance = distance.substring(0, Math.min(4, distance.length()));

				msg1.setText(distance + getString(R.string.kms));
			}
		} catch (NumberFormatException e) {

		}






		// French and Greek use a 24-hour display without AM or PM; every other language gets a
		// 12-hour clock with a suffix.
		String language = Locale.getDefault().getLanguage().toString();

		// Both suffixes start as the AM string; AM_PM belongs to the start time and timeZone_avial
		// to the end time.
		String AM_PM = getString(R.string.AM);
		String timeZone_avial = getString(R.string.AM);
		String dealStart_time = mDealsDetailVo
				.getDeal_available_start_time();
		// The start time is split on ':' with the hour first and the minutes second; for
		// "13:30:00" the hour 13 becomes PM and is reduced to 1, while 12 stays 12 with PM.
		String[] dealStart_time_arr = dealStart_time.split(":");
		int dealStart_hr = Integer.parseInt(dealStart_time_arr[0]);


		//intl change
		if(language.equals("fr") || language.equals("el")){
			// In these languages the hour keeps its 24-hour value; the suffix set to a blank here
			// is not used in the text built for them.
			if (dealStart_hr >= 12) {
				AM_PM =" ";

			}
		}
		// intl
		else {
			if (dealStart_hr >= 12) {
				AM_PM = getString(R.string.PM);

				// Update the AM PM according to the timings
				if (dealStart_hr > 12) {
					dealStart_hr = dealStart_hr - 12;
				}
			}

		}

		// Minutes are parsed and turned back into text, and zero is written as "00", so "30" stays
		// "30" and "00" stays "00".
		String dealstart_min = dealStart_time_arr[1];
		int dealStart_min1 = Integer.parseInt(dealstart_min);
		dealstart_min = dealStart_min1 + "";
		if (dealStart_min1 == 0) {
			dealstart_min = "00";
		}

		String avail_end_time = mDealsDetailVo
				.getDeal_available_end_time();
		// The end time goes through the same hour and suffix steps as the start time,
		// independently, so a window such as "11:00:00" to "14:00:00" gives an AM start and a PM
		// end.
		String[] avail_end_time_arr = avail_end_time.split(":");
		int end_time_hr = Integer.parseInt(avail_end_time_arr[0]);

		//intl change
		if(language.equals("fr") || language.equals("el")){
			if (end_time_hr >= 12) {
				timeZone_avial =" ";

			}
		}
		// intl
		else {
			if (end_time_hr >= 12) {
				timeZone_avial = getString(R.string.PM);

				// Update the AM PM according to the timings
				if (end_time_hr > 12) {
					end_time_hr = end_time_hr - 12;
				}
			}
		}


		String end_time_min = avail_end_time_arr[1];
		int avail_end_time_min_no = Integer.parseInt(end_time_min);
		end_time_min = avail_end_time_min_no + "";
		if (avail_end_time_min_no == 0) {
			end_time_min = "00";
		}



		//intl change
		if(language.equals("fr") || language.equals("el")){
			// For the 24-hour languages this gives, for example, "13:30 - 22:00".
			mOfferTime.setText(dealStart_hr + ":" + dealstart_min
					+ " - "
					+ end_time_hr + ":" + end_time_min);
		}
		// intl
		else {
			// For other languages, "13:30:00" to "22:00:00" becomes "1:30" plus the PM string, " -
			// ", "10:00" and the PM string again.
			mOfferTime.setText(dealStart_hr + ":" + dealstart_min
					+ AM_PM
					+ " - " + end_time_hr + ":" + end_time_min
					+ timeZone_avial);
		}

		// Runs after the map was obtained and the maps library initialized above.
		setUpGoogleMap(mDealsDetailVo);

		ImageButton img_share = v.findViewById(R.id.img_share);
		// Sharing stores the deal values in the static fields and in the "SharePrefs" preferences,
		// then opens the share dialog with the same link text that onActivityResult later puts
		// into an SMS.
		img_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                HomePageActivity.onAWSAnalyticSubmit("shareInMymealsDetailsButton",new HashMap<String, String>());
				res_loc = mDealsDetailVo
						.getRest_location_name();
				String deal_name = mDealsDetailVo.getDeal_name();
				deep_link_hash = mDealsDetailVo.getDeep_link_hash();
				String imgPath = mDealsDetailVo.getDeal_img_path()
						.toString();

				ShareVIADialog.SharingHelper helper = new ShareVIADialog.SharingHelper();
				helper.title = getString(R.string.gmail_subject);
				helper.description = getString(R.string.dine_at) + res_loc
						+ getString(R.string.dine_at_message)
						+ "http://pages.dealapp.example/addons/deal.html?deal_id=" + deep_link_hash;
				helper.linktopost = "http://invite.dealapp.example/images/share.png";
				helper.picUrl = imgPath;

				SharedPreferences sharedPreferences = getActivity()
						.getSharedPreferences("SharePrefs",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("origin", "mymealsdetails");
				editor.putString("path", imgPath);
				editor.putString("resloc", res_loc);
				editor.putString("deep_link_hash", deep_link_hash);
				editor.putString("deal_name", deal_name);
				// commit writes synchronously, so the stored values are in place before the share
				// dialog opens.
				editor.commit();

				ShareVIADialog dialog = new ShareVIADialog();
				dialog.init(getActivity(), getActivity(), helper);
			}
		});

		ImageView img_back = v.findViewById(R.id.imageView1);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		ImageButton navigate = v.findViewById(R.id.img_nav);
		// Despite its id, this button adds a calendar entry for the deal rather than opening
		// navigation.
		navigate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String status = mDealsDetailVo.getStatus();
				// Status 2, 3 and above, and negative values show the already-redeemed toast; only
				// status 0 goes on to the calendar, and status 1 does nothing.
				if (status != null && (Integer.parseInt(status) >= 3
						|| Integer.parseInt(status) < 0)  || Integer.parseInt(status) == 2) {
					Toast.makeText(getActivity(),
							getString(R.string.Deal_already_redeemed),
							Toast.LENGTH_LONG).show();
					return;

				} else if (Integer.parseInt(status) == 0) {

					String inten_time = mDealsDetailVo
							.getClaim_intended_for();
					String end_time = mDealsDetailVo
							.getDeal_available_end_time();
					// An all-zero intended date marks a claim without a chosen day, and then no
					// calendar entry is made.
					if(!inten_time.equals("0000-00-00 00:00:00"))

					{
						// The date part of the intended datetime is split into year, month and
						// day, while the hour, minute and second come from the deal's end time,
						// which must have three parts.
						String[] Deal_intended_for = inten_time.split(" ");
						String date_arr = Deal_intended_for[0];
						if (SelreNoUtility.isLiveDebug()) {
							Log.d("i", "u" + Deal_intended_for);
						}

						String[] year_month = date_arr.split("-");
						String[] end_time_array = end_time.split(":");

						Calendar cal = Calendar.getInstance();
						// Calendar months are zero-based, so month "07" is set as 6; milliseconds
						// keep the value of the current moment.
						cal.set(Calendar.MONTH, Integer
								.parseInt(year_month[1]) - 1);
						cal.set(Calendar.YEAR,
								Integer.parseInt(year_month[0]));
						cal.set(Calendar.DAY_OF_MONTH, Integer
								.parseInt(year_month[2]));
						cal.set(Calendar.HOUR_OF_DAY,
								Integer.parseInt(end_time_array[0]));
						cal.set(Calendar.MINUTE,
								Integer.parseInt(end_time_array[1]));
						cal.set(Calendar.SECOND,
								Integer.parseInt(end_time_array[2]));

						String str_msg = mDealsDetailVo.getDeal_name();
						// Calendar event ends at the deal end time and starts half an hour earlier
						Intent calIntent = new Intent(Intent.ACTION_INSERT)
								.setData(CalendarContract.Events.CONTENT_URI)
								.putExtra(CalendarContract.Events.TITLE,
										"SelreNo Offer at "+mDealsDetailVo
                                                .getRest_location_name())
								.putExtra(
										CalendarContract.EXTRA_EVENT_BEGIN_TIME,
										cal.getTimeInMillis()-1800000)
								.putExtra(
										CalendarContract.EXTRA_EVENT_END_TIME,
										cal.getTimeInMillis())
								.putExtra(CalendarContract.Events.DESCRIPTION,
										str_msg);
						// ACTION_INSERT opens the calendar app's editor prefilled with these
						// fields; nothing is saved until the user confirms there.
						startActivity(calIntent);

					}

				}

			}
		});
		ImageButton calltbt = v.findViewById(R.id.call_bt);
		calltbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                HomePageActivity.onAWSAnalyticSubmit("phoneInMymealsDetailsButton",new HashMap<String, String>());
				String phoneno = mDealsDetailVo.getPhone();
				// ACTION_DIAL only opens the dialer with the number filled in, so no call
				// permission is needed.
				Uri packageURI = Uri.parse("tel:" + phoneno);
				Intent dialintent = new Intent(Intent.ACTION_DIAL,
						packageURI);
				startActivity(dialintent);
			}
		});
		ImageButton webbt = v.findViewById(R.id.website_bt);

		webbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                HashMap<String, String> hmap = new HashMap<String, String>();
                hmap.put("websiteInMymealsDetailsButton", "none");
                HomePageActivity.onAWSAnalyticSubmit("phoneInMymealsDetailsButton", hmap);
				String website = mDealsDetailVo.getWebsite();

				// A null or empty website shows a toast; otherwise the address is opened inside
				// the app's WebActivity through the "url" extra.
				if (website != null && !website.equals("")) {

					Intent i = new Intent(getActivity()
							.getApplicationContext(), WebActivity.class);
					i.putExtra("url", website);
					startActivity(i);

				} else {

					Toast.makeText(getActivity(),
							getString(R.string.No_website_available),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// The count arrives as text; 0 or 1 uses the single-meal string, and larger values build
		// the gives string, the count and the meal string, for example "4".
		String pfed = mDealsDetailVo.getPotential_people_fed();
		String mealFedString="";

		int potential_people_fed = Integer.parseInt(pfed);

		if (potential_people_fed <= 1) {
			mealFedString += getString(R.string.gives_meal);

		} else {

			mealFedString += getString(R.string.gives) +pfed+ getString(R.string.Meal);

		}
		title_tv1.setText(mealFedString);

		// A missing status is treated as -1, which leads to the did-not-go branch further down.
		String status = mDealsDetailVo.getStatus();
		if (status == null || status.equals("")) {
			status = "-1";
		}

		// The cancel button appears only for status 0; it stays hidden in all other states.
		if (Integer.parseInt(status) == 0) {
			cancel_btn.setVisibility(View.VISIBLE);
		}

		Date date1 = new Date();
		if (SelreNoUtility.isLiveDebug()) {
			mLogger.debug("-------------START DEAL--------------");
		}
		// Today's date in the same "dd-MMM-yyyy" form as resolved_timestamp_mod, so the two texts
		// can be compared directly.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"dd-MMM-yyyy");
		String today_date = simpleDateFormat.format(date1);

		// Modify resolved_timestamp
		String resolved_timestamp = mDealsDetailVo.getResolved_timestamp();
		if (SelreNoUtility.isLiveDebug()) {
			mLogger.debug("Server Resolved timestamp is " + resolved_timestamp);

		}

		// frm parses the date alone and frm2 the full server timestamp; both use the default
		// locale and zone.
		SimpleDateFormat frm = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat frm2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Convert received TS according to local timezone

		String resolved_timestamp_mod = null;
		try {
			// The server time is read as if it were UTC and moved to local time by adding the
			// current zone offset; with an offset of -18000000 ms, "03:00:00" becomes 22:00:00 of
			// the day before, which changes the date shown.
			TimeZone tz = TimeZone.getDefault();
			Calendar calendar1 = GregorianCalendar
					.getInstance(tz);
			int offset = tz.getOffset(calendar1.getTimeInMillis());

			if (SelreNoUtility.isLiveDebug()) {
				mLogger.debug("Timezone offet is " + offset);
			}
			// Add the offset to original date
			long timeInGmt = frm2.parse(resolved_timestamp).getTime() + offset;
			Date resolved_tNew = new Date(timeInGmt);
			if (SelreNoUtility.isLiveDebug()) {
				mLogger.debug("After Timezone conversion Date is "
						+ frm2.format(resolved_tNew));
			}
			// Only the date part of the shifted timestamp is kept and rewritten as "dd-MMM-yyyy"
			// for display and comparison.
			String[] reso = frm2.format(resolved_tNew).split(" ");

			Date resodateNew = frm.parse(reso[0]);

			SimpleDateFormat frm3 = new SimpleDateFormat("dd-MMM-yyyy");
			resolved_timestamp_mod = frm3.format(resodateNew);

			if (SelreNoUtility.isLiveDebug()) {
				mLogger.debug("Resolved timestamp is "
						+ resolved_timestamp_mod);
			}
		} catch (Exception e) {
			// A null or malformed timestamp makes resolved_timestamp_mod null, which never equals
			// today's date.
			resolved_timestamp_mod = null;
		}

		// Check the resolved_timestamp
		if (SelreNoUtility.isLiveDebug()) {
			mLogger.debug("Today is " + today_date);
			mLogger.debug("Deal id is " + mDealsDetailVo.getDeal_id());
			mLogger.debug("Deal name is " + mDealsDetailVo.getDeal_name());
			mLogger.debug("Modified Resolved timestamp is "
					+ resolved_timestamp_mod);
			mLogger.debug("Today date is " + resolved_timestamp_mod);

			mLogger.debug("Status is " + mDealsDetailVo.getStatus());
			mLogger.debug("------------END DEAL---------------");

		}

		// Status 1, status 3 and above, and status 2 resolved on a different day show the redeemed
		// view; status 2 resolved today still falls through to the claimable branch with status 0.
		if (Integer.parseInt(status) == 1
				|| Integer.parseInt(status) >= 3
				|| (Integer.parseInt(status) == 2 && !(resolved_timestamp_mod != null && resolved_timestamp_mod
				.equals(today_date)))) {
			daytv.setText(getString(R.string.reddemed_on)+" "+resolved_timestamp_mod);

			dummyplaceholder.setVisibility(View.VISIBLE);

			// Categories "5" and "4" each have their own texts; every other category also shows
			// the public reservation id as the confirmation code.
			if (mDealsDetailVo.getCategory().equals("5"))
			{
				claim.setVisibility(View.GONE);
				msg.setVisibility(View.VISIBLE);
				String str = getActivity().getResources().getString(
						R.string.CHECKEDIN_TTGB_OB);
				msg.setText(str);
				tv_instruction.setText(getActivity().getResources()
						.getString(R.string.CHECKEDIN_TTGB_WB));
			} else if (mDealsDetailVo.getCategory().equals("4")) {
				claim.setVisibility(View.GONE);
				msg.setVisibility(View.VISIBLE);
				String str = getActivity().getResources().getString(
						R.string.CHECKEDIN_INHOUSE_OB);
				msg.setText(str);
				tv_instruction.setText(getActivity().getResources()
						.getString(R.string.CHECKEDIN_INHOUSE_WB));
			} else {
				claim.setVisibility(View.GONE);
				msg.setVisibility(View.VISIBLE);
				String str = getActivity().getResources().getString(
						R.string.CHECKEDIN_REGULAR_OB);
				msg.setText(str);
				tv_instruction.setText(getActivity().getResources()
						.getString(R.string.CHECKEDIN_REGULAR_WB));
				confiramtion_id.setVisibility(View.VISIBLE);
				String conf = mDealsDetailVo.getPublic_reservation_id();
				confiramtion_id.setText(conf);
			}

		} else if (Integer.parseInt(status) == 0
				|| Integer.parseInt(status) == 2) {

			daytv.setVisibility(View.GONE);

			String available_week_days = mDealsDetailVo
					.getAvailable_week_days();
			// An empty week-days value is treated like a missing one, which hides the claim
			// button.
			if (available_week_days == null
					|| available_week_days.equals("")) {
				available_week_days = null;
			}

			// Set instruction text and claim button visibility depending on
			// whether offer is valid today
			if (available_week_days != null) {
				// The week-days text is parsed to an int and checked by Autocheckin against the
				// current day; a non-numeric value would throw here.
				if (mAutocheckin.checkDayValidity(Integer
						.parseInt(available_week_days))) {
					// Offer valid today
					if (mDealsDetailVo.getCategory().equals("5"))
					{
						tv_instruction.setText(getActivity()
								.getResources()
								.getString(R.string.CLAIMED_TTGB_WB));
					} else if (mDealsDetailVo.getCategory().equals("4")) {
						tv_instruction.setText(getActivity()
								.getResources()
								.getString(R.string.CLAIMED_INHOUSE_WB));
					} else {
						tv_instruction.setText(getActivity()
								.getResources()
								.getString(R.string.CLAIMED_REGULAR_WB));
					}

				} else {
					// Offer not valid today; Remove the claim button
					tv_instruction
							.setText(getActivity()
									.getResources()
									.getString(
											R.string.OFFER_NOTVALID_WB));
					claim.setVisibility(View.GONE);
				}
			} else {
				// No week days available; Remove the claim button
				tv_instruction.setText(getActivity().getResources()
						.getString(R.string.OFFER_NOTVALID_WB));
				claim.setVisibility(View.GONE);
			}

		} else if (Integer.parseInt(status) < 0) {

            showDialog(
					getString(R.string.Oops),
					true,
					getActivity()
							.getResources()
							.getString(
									R.string.OFFER_MARKED_AS_DIDNOTGO_POPUP),
					getString(R.string.OK), ACTION_SCREEN_TRANSITION);
			claim.setVisibility(View.GONE);

			daytv.setText("Didn't go");
		}


		// Each tap starts the server status check and then the check-in; the button is disabled
		// until a dialog or failure callback turns it back on.
		claim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                HomePageActivity.onAWSAnalyticSubmit("selrenoItButton",new HashMap<String, String>());
				PerfomrManualCheckin(v);
			}
		});

		// The analytics event carries the deal, location and reservation ids before CancelDeal
		// posts the cancellation.
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                HashMap<String,String> hmap = new HashMap<String,String>();
                hmap.put("deal_id",mDealsDetailVo.getDeal_id());
                hmap.put("locationl_id",mDealsDetailVo.getRest_location_id());
                hmap.put("reservation_id",mDealsDetailVo.getReservation_id());
                HomePageActivity.onAWSAnalyticSubmit("cantGoInMymealsDetailsButton",hmap);
				CancelDeal(v);
			}
		});

		boolean isl = getActivity().getSharedPreferences("LIVE_DEBUG",
				Context.MODE_PRIVATE).getBoolean("CHKD", false);

		// In live-debug mode the hidden views show the restaurant and device coordinates and the
		// truncated distance.
		if (SelreNoUtility.isLiveDebug()) {
			double aLatitudeD = Double.parseDouble(dev_lat);
			double aLongitudeD = Double.parseDouble(dev_lng);
			deal_cord = v.findViewById(R.id.dealcord);
			dev_cord = v.findViewById(R.id.devcord);
			diff = v.findViewById(R.id.difference);
			deal_cord.setTypeface(myTypeface);
			dev_cord.setTypeface(myTypeface);
			diff.setTypeface(myTypeface);
			deal_cord.setVisibility(View.VISIBLE);
			dev_cord.setVisibility(View.VISIBLE);
			diff.setVisibility(View.VISIBLE);

			String dat = mDealsDetailVo.getRest_location_lat();
			String dng = mDealsDetailVo.getRest_location_lng();

			double ddt = Double.parseDouble(dat);
			double ddg = Double.parseDouble(dng);

			deal_cord.setText("Deal Coordinates: " + ddt + " , " + ddg);
			dev_cord.setText("Device Coordinates: " + aLatitudeD + " , "
					+ aLongitudeD);
			diff.setText("Distance: " + distance+ getString(R.string.mi));
		}

		//------- city, state name
		ExtractCityState();
		//-------

		return v;
	}

    /**
     * Puts one marker at the restaurant and animates the camera to zoom 18 on it; coordinates that
     * cannot be parsed leave the map empty, since the exception is caught.
     */
    private void setUpGoogleMap(MymealsDealdetailsBase mOfferVO) {
        try {

            LatLng latLng = new LatLng(Double.parseDouble(mOfferVO.getRest_location_lat()),
                    Double.parseDouble(mOfferVO.getRest_location_lng()));

            map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.bluedot)));
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(18).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        } catch(Exception e){ }
    }

    /**
     * Lets a click handler bound to a view take the same path as the back button.
     */
    public void onBackClick(View view){

        onBackPressed();
    }


	/**
	 * Getter exceptions leave the names empty, so the text can be just " , " followed by the
	 * country code.
	 */
	private void ExtractCityState() {

		String city_name ="";
		String state_name="";

		try {
			city_name = mDealsDetailVo.getCity_name();
		} catch (Exception e) {
		}


		try {
			state_name = mDealsDetailVo.getState_name();
		} catch (Exception e) {
		}

		// The country code comes from the restaurant coordinates here, while the distance unit
		// uses the device coordinates.
		String countryCode = getCountryCode(Double.valueOf(mDealsDetailVo.getRest_location_lat()),Double.valueOf(mDealsDetailVo.getRest_location_lng()));
		String final_city_state = city_name + " , " + countryCode;

		city.setText(final_city_state);
	}

	/**
	 * Asks Geocoder for at most one address and returns its country code; it returns an empty
	 * string when there is no match or an IOException occurs, and a null code is appended as the
	 * text "null".
	 */
	private String getCountryCode(double latitude,double longitude) {

		StringBuilder result = new StringBuilder();
		try {
			Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
			// getFromLocation runs synchronously, so the calling thread waits for the lookup to
			// finish.
			List<Address> addresses = geocoder.getFromLocation(latitude,longitude, 1);
			if (addresses.size() > 0) {
				result.append(addresses.get(0).getCountryCode());
			}
		} catch (IOException e) {
			Log.e("tag", e.getMessage());
		}

		return result.toString();
	}

	/**
	 * Pops this fragment off the custom stack, then shows the new top, or a fresh
	 * MymealsListFragment when the stack is empty; it always reports the back press as handled.
	 */
	@Override
	public boolean onBackPressed() {

		if (TTCustomBackStack.getFragmentStack().size() > 0)
			TTCustomBackStack.getFragmentStack().pop();

		Bundle bundle = new Bundle();

		Fragment fragToShow = null;
		if (TTCustomBackStack.getFragmentStack().size() > 0)
			fragToShow = TTCustomBackStack.getFragmentStack()
					.peek();
		else
			fragToShow = new MymealsListFragment();

		SelreNoUtility.bringPreviousFragment(getActivity(), fragToShow,
				false);

		return true;
	}

	/**
	 * Shared result dialog: it re-enables the claim button and closes any progress dialog first,
	 * so each request path can end with a single call here.
	 */
	private void showDialog(String title, boolean isTitle, String message,
							String btntxt, final int action_type) {

		if (claim != null) {
			claim.setEnabled(true);
		}

		try {
			if (mProgDialog != null && mProgDialog.isShowing()) {
				mProgDialog.dismiss();
			}
		} catch (Exception e) {
			if (SelreNoUtility.isLiveDebug()) {
				Log.e("EXception:",
						"Exception occured before dismiss dilog." + e);
			}
		}

		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		dialog.setContentView(R.layout.customdialog_rewards_image);
		// Not cancelable, so the button is the only way out and its action always runs.
		dialog.setCancelable(false);
		TextView tvTitle = dialog.findViewById(R.id.title);
		TextView tvTitle1 = dialog.findViewById(R.id.title1);
		ImageView t1 = dialog.findViewById(R.id.imageView3);
		// With a title, the second title and the top image are hidden; without one, only the title
		// view is hidden.
		if(isTitle)
		{
			tvTitle.setText(title);
			tvTitle1.setVisibility(View.GONE);
			t1.setVisibility(View.GONE);

		}
		else
		{
			tvTitle.setVisibility(View.GONE);
		}

		TextView textdetails = dialog
				.findViewById(R.id.textdetails);
		textdetails.setText(message);
		ImageView imageView1 = dialog
				.findViewById(R.id.imageView);
		Button btnclaim = dialog.findViewById(R.id.btnclaim);
		btnclaim.setText(btntxt);
		imageView1.setImageResource(R.drawable.urawesome);

		Typeface myFont = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/Avenir-Book.ttf");

		tvTitle.setTypeface(myFont);
		textdetails.setTypeface(myFont);
		btnclaim.setTypeface(myFont);
		btnclaim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// action_type is captured when the dialog is built, so the same layout can close,
				// go back or force a new login.
				switch (action_type) {
					case ACTION_SCREEN_TRANSITION:
						onBackPressed();
						break;
					// Clears stored preferences and the custom back stack, opens Login with
					// "navigate_to" set to "myOffers", and finishes this activity so it cannot be
					// returned to.
					case ACTION_RENEW_TOKEN:
						SelreNoUtility.clearSharedPrefs(getActivity());
						TTCustomBackStack.getFragmentStack()
								.removeAllElements();
						final Intent i = new Intent(getActivity(),
								Login.class);
						Bundle b1 = new Bundle();
						b1.putString("key", "Login");
						b1.putString("navigate_to", "myOffers");

						i.putExtras(b1);
						startActivity(i);

						getActivity().finish();
						break;

					default:
						break;
				}
			}
		});
		dialog.show();
	}

	/**
	 * Success popup for category 5 check-ins; the later button only closes it, while the other
	 * button opens RealStoriesFragment.
	 */
	public void showRewardsDialog() {
		if (mProgDialog != null && mProgDialog.isShowing()) {
			mProgDialog.dismiss();
		}
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		dialog.setContentView(R.layout.customdialog_rewards_500points);

		TextView textView = dialog.findViewById(R.id.title);
		TextView t1 = dialog.findViewById(R.id.title1);
		t1.setVisibility(View.GONE);
		textView.setText(R.string.You_are_AWESOME);

		ImageView imageView = dialog
				.findViewById(R.id.imageView);

		ImageView iv = dialog.findViewById(R.id.imageView3);
		iv.setVisibility(View.GONE);

		TextView textdetails = dialog
				.findViewById(R.id.textdetails);
		textdetails.setGravity(Gravity.CENTER);
		textdetails.setText(R.string.MANUAL_CHECKIN_SUCCESS_TTGB_POPUP_mymeal);
		Button but_later = dialog.findViewById(R.id.btnlater);
		but_later.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		Button btnclaim = dialog.findViewById(R.id.btnclaim);
		btnclaim.setText("READ STORIES");
		imageView.setImageResource(R.drawable.urawesome);

		Typeface myFont = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/Avenir-Book.ttf");
		textdetails.setTypeface(myFont);
		btnclaim.setTypeface(myFont);

		btnclaim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.dismiss();

				Fragment fragmentObject = new RealStoriesFragment();

				// The stories fragment is pushed onto the custom stack before it is shown, so
				// onBackPressed there can pop it and return to the previous entry.
				TTCustomBackStack.getFragmentStack().push(
						fragmentObject);

				SelreNoUtility.bringNewFragment(getActivity(),
						fragmentObject, false);

			}
		});
		dialog.show();
	}

	/**
	 * Posts status "-3" for this reservation. The cancel button stays disabled while the request
	 * runs. Only a 200 response hides the cancel button and leaves the screen; any other code just
	 * dismisses the progress dialog.
	 */
	private void CancelDeal(View v) {

		// Disabling the button stops a second cancel request while this one runs; both listeners
		// enable it again.
		cancel_btn.setEnabled(false);
		mProgDialog = new ProgressDialog(getActivity(),
				getString(R.string.Cancelling));
		mProgDialog.setCancelable(true);
		mProgDialog.show();

		Map<String, String> claimToService_aParams = new HashMap<String, String>();
		claimToService_aParams.put("access_token", token);
		claimToService_aParams.put("status", "-3");

		// The path is built from the user id, restaurant location id and deal id; the status
		// parameter "-3" tells the endpoint what to record.
		String claim_DealRequestURL = WebserviceURLs.CLAIM_REDEEM_DEAL_BASE_URL
				+ usrid
				+ "/locations/"
				+ mDealsDetailVo.getRest_location_id()
				+ "/redeem/" + mDealsDetailVo.getDeal_id();

		VolleyCustomRequest claim_Deal = new VolleyCustomRequest(
				Request.Method.POST, claim_DealRequestURL,
				claimToService_aParams,
				new Response.Listener<JSONObject>() {
					@SuppressLint("ShowToast")
					@Override
					public void onResponse(final JSONObject response) {

						try {

							cancel_btn.setEnabled(true);
							try {

								if (mProgDialog != null
										&& mProgDialog.isShowing()) {
									mProgDialog.dismiss();
								}

							} catch (Exception e) {
								if (SelreNoUtility.isLiveDebug()) {
									Log.e("EXception:",
											"Exception occured before dismiss dilog."
													+ e);
								}
							}
							if (SelreNoUtility.isLiveDebug()) {
								Log.d("Selreno",
										"CancelDeal Response from TT server: "
												+ response.toString());
							}
							// A non-integer status throws a ClassCastException, and the outer
							// catch then only prints the stack trace.
							int statusCode = (Integer) response
									.get("status");

							if (statusCode == 200) {

								cancel_btn.setVisibility(View.GONE);

                                showDialog(
										getString(R.string.Deal_Cancelled),
										true,
										getResources().getString(
												R.string.deal_cancel_message),
										getString(R.string.OK),
										ACTION_SCREEN_TRANSITION);

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				cancel_btn.setEnabled(true);
				try {

					if (mProgDialog != null && mProgDialog.isShowing()) {
						mProgDialog.dismiss();
					}

				} catch (Exception e) {
					if (SelreNoUtility.isLiveDebug()) {
						Log.e("EXception:",
								"Exception occured before dismiss dilog."
										+ e);
					}
				}

				// Connection and timeout errors get a check-connection message; for other errors
				// the JSON body is taken from the error text starting at the first '{'.
				String errorResponse = error.toString();

				if (SelreNoUtility.isLiveDebug()) {
					Log.d("Selreno",
							"CancelDeal Err response from TT server: "
									+ errorResponse);
				}
				int status = 0;
				String title = getString(R.string.Error);
				String message = "Error while cancelling deal. Please retry.";
				int action_type = ACTION_DEFAULT;

				if ((errorResponse.contains("NoConnectionError"))) {
					message = getString(R.string.check_connection);
					action_type = ACTION_DEFAULT;

				} else if (errorResponse.contains("TimeoutError")) {

					message = getString(R.string.check_connection);
					action_type = ACTION_DEFAULT;

				} else {

					try {
						// If parsing fails, the preset error title and message stay and are shown.
						String aJsonString = "{" + errorResponse.split("\\{")[1];
						JSONObject response = new JSONObject(aJsonString);
						status = (Integer) response.get("status");
						message = (String) response.get("message");

						// Status 500 or 401 changes the title and message, but the action stays
						// ACTION_DEFAULT here, so OK only closes the dialog.
						if ((status == 500) || (status == 401)) {
							title = getString(R.string.Session_Expired1);
							message = "Please Re-Login to checkin.";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				showDialog(title, true, message, getString(R.string.OK),
						action_type);

			}
		});
		// Adding request to request queue
		claim_Deal
				.setRetryPolicy(new DefaultRetryPolicy(
						10 * 1000,
						0,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Queued with a 10 second timeout and no retries, so each tap sends the status change
		// once.
		SelrenoApplicationClass.getInstance().addToRequestQueue(
				claim_Deal);
	}

	/**
	 * Step one of the check-in: it fetches the reservation's current status so
	 * doManualCheckinLogic decides from server data rather than the status shown when the screen
	 * was built.
	 */
	private void PerfomrManualCheckin(View v) {

		claim.setEnabled(false);
		mProgDialog = new ProgressDialog(getActivity(),
				getString(R.string.Claiming));
		mProgDialog.setCancelable(true);
		mProgDialog.show();

		// Mark that the check-in was started by the user
		isSelrenoITBtnPressed = true;

		{
			// Get the deal status reservation based. No need to pass
			// Deal_id
			Map<String, String> offerDetailsToService_aParams = new HashMap<String, String>();
			offerDetailsToService_aParams.put("access_token", token);

			// The token is sent in the query string and again in the parameter map.
			String OfferDetailsRequestURL = WebserviceURLs.GET_DEAL_STATUS_BASE_URL
					+ usrid
					+ "/claims/"
					+ mDealsDetailVo.getReservation_id()
					+ "?access_token="
					+ token;

			VolleyCustomRequest custom_OfferDetail_Request = new VolleyCustomRequest(
					Request.Method.GET, OfferDetailsRequestURL,
					offerDetailsToService_aParams,
					new Response.Listener<JSONObject>() {
						@SuppressLint("ShowToast")
						@Override
						public void onResponse(final JSONObject response) {
							JSONObject result, reservation;

							try {
								// The top-level status is read but not checked; the reservation
								// status under result.reservation replaces the deal's status.
								int modified_status = (Integer) response
										.get("status");

								if (SelreNoUtility.isLiveDebug()) {
									Log.d("Selreno",
											"Single reservation based OfferDetailsResponse from TT server: "
													+ response.toString());
								}
								// Extract parameters
								result = response.getJSONObject("result");
								reservation = result
										.getJSONObject("reservation");

								String status = reservation
										.getString("status");
								mDealsDetailVo.setStatus(status);

							} catch (JSONException e) {
								// On a JSON problem the old status stays in the deal, and the
								// check-in logic still runs.
								e.printStackTrace();
							}
							// Proceed with autocheckin initiation
							doManualCheckinLogic();

						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					if (SelreNoUtility.isLiveDebug()) {
						Log.d("Selreno",
								"Single reservation based OfferDetails Err response from TT server: "
										+ error.toString());
					}
					String message = "Error while checkin! Please retry.";
					String title = getString(R.string.Oops);
					int action_type = ACTION_DEFAULT;
					String errorResponse = error.toString();

					if ((errorResponse.contains("NoConnectionError"))) {
						message = getString(R.string.check_connection);
						action_type = ACTION_DEFAULT;

					} else if (errorResponse.contains("TimeoutError")) {

						message = getString(R.string.check_connection);
						action_type = ACTION_DEFAULT;

					} else {
						try {
							String aJsonString = "{"
									+ errorResponse.split("\\{")[1];
							JSONObject response = new JSONObject(
									aJsonString);
							int status = (Integer) response
									.get("status");
							message = (String) response.get("message");

							// Status 500 or 401 means an expired session, and ACTION_RENEW_TOKEN
							// makes OK log the user out and open Login.
							if ((status == 500) || (status == 401)) {
								title = getString(R.string.Session_Expired1);
								message = "Please Re-Login to checkin.";
								action_type = ACTION_RENEW_TOKEN;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					showDialog(title, true, message, "OK", action_type);

				}
			});

			// Adding request to request queue
			custom_OfferDetail_Request
					.setRetryPolicy(new DefaultRetryPolicy(
							10 * 1000,
							0,
							DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			SelrenoApplicationClass.getInstance().addToRequestQueue(
					custom_OfferDetail_Request);

		}
	}

	/**
	 * Step two of the check-in: status and category decide between handing the deal to Autocheckin
	 * and showing a popup that explains why the check-in cannot happen.
	 */
	private void doManualCheckinLogic() {

		boolean isTodayValid = false;

		// Both values are parsed from strings; the status was just refreshed by
		// PerfomrManualCheckin.
		int status = Integer.parseInt(mDealsDetailVo.getStatus());
		int category = Integer.parseInt(mDealsDetailVo.getCategory());

		// Record the check-in activity for analytics
		if(status == 2)
        {
            HashMap<String,String> hmap = new HashMap<String,String>();
            hmap.put("deal_id",mDealsDetailVo.getDeal_id());
            hmap.put("locationl_id",mDealsDetailVo.getRest_location_id());
            hmap.put("reservation_id",mDealsDetailVo.getReservation_id());
            HomePageActivity.onAWSAnalyticSubmit("autoChkInActivity", hmap);
        }

		// Only statuses 0 and 2 can be checked in, and only on a day allowed by the deal's week
		// days.
		if (status == 0 || status == 2) {

			isTodayValid = mAutocheckin.checkDayValidity(Integer
					.parseInt(mDealsDetailVo.getAvailable_week_days()));

			if (isTodayValid) {

				// Autocheckin takes a list, so this deal is wrapped in a one-element list.
				List<MymealsDealdetailsBase> tempList = new ArrayList<MymealsDealdetailsBase>();
				tempList.add(mDealsDetailVo);

				// When the call returns false, a failure popup for the category is shown here;
				// when it returns true, nothing more happens in this method.
				if (!mAutocheckin.isMymealRedeemSuccess(getActivity(), tempList, false, 300)) {
					if (category == 5) {
						popupMsg = getActivity()
								.getString(
										R.string.MANUAL_CHECKIN_FAIL_TTGB_POPUP);
					} else if (category == 4) {
						popupMsg = getActivity()
								.getString(
										R.string.MANUAL_CHECKIN_FAIL_INHOUSE_POPUP);
					} else {
						popupMsg = getActivity()
								.getString(
										R.string.MANUAL_CHECKIN_FAIL_REGULAR_POPUP);
					}

					showDialog(getString(R.string.Oops), true,
							popupMsg,
							getString(R.string.OK),
							ACTION_DEFAULT);

				}
			} else {
				// Offer is not valid on this week day
				if (category == 5) {
					popupMsg = getActivity()
							.getString(
									R.string.MANUAL_CHECKIN_FAIL_TTGB_NOTVALID_TODAY_POPUP);
				} else if (category == 4) {
					popupMsg = getActivity()
							.getString(
									R.string.MANUAL_CHECKIN_FAIL_INHOUSE_NOTVALID_TODAY_POPUP);
				} else {
					popupMsg = getActivity()
							.getString(
									R.string.MANUAL_CHECKIN_FAIL_REGULAR_NOTVALID_TODAY_POPUP);
				}

				showDialog(getString(R.string.Oops), true,
						popupMsg,
						getString(R.string.OK),
						ACTION_DEFAULT);
			}

		} else if (status == 1) {

            popupMsg = getActivity().getString(R.string.MANUAL_CHECKIN_ALREADY_DONE_TTGB_POPUP);

			showDialog("", false, popupMsg,
					getString(R.string.OK), ACTION_DEFAULT);

		} else if (status > 2) {
            popupMsg = getActivity().getString(R.string.MANUAL_CHECKIN_ALREADY_DONE_TTGB_POPUP);

			showDialog("", false, popupMsg,
					getString(R.string.OK), ACTION_DEFAULT);

		} else if (status < 0) {
            popupMsg = getActivity().getString(R.string.OFFER_MARKED_AS_DIDNOTGO_POPUP);

			showDialog("", false, popupMsg,
					getString(R.string.OK), ACTION_DEFAULT);

		}
	}

	/**
	 * Contribution details are refreshed on every success, even for check-ins started by location
	 * updates; popups and view changes happen only for a user tap with response code 200.
	 */
	@Override
	public void onAutocheckinSuccess(int responsecode, String message) {

		String popupMsg;
		SelreNoUtility.getTTContributionDetails(getActivity());
		// Show the success popup only if the check-in was started by the
		// user.
		if (isSelrenoITBtnPressed) {
			if (responsecode == 200) {
				int category = Integer.parseInt(mDealsDetailVo
						.getCategory());
				dummyplaceholder.setVisibility(View.VISIBLE);
				if (SelreNoUtility.isLiveDebug()) {
					Log.d("Selreno",
							"MymealDetailsFragment onAutocheckinSuccess: dealprev status "
									+ responsecode);
				}

				// Category 5 uses the rewards dialog, category 4 and all others use showDialog
				// with their own texts, and only the last case shows the confirmation id.
				if (category == 5) {
					showRewardsDialog();
					claim.setVisibility(View.GONE);
					msg.setVisibility(View.VISIBLE);
					String str = getActivity().getResources().getString(
							R.string.CHECKEDIN_TTGB_OB);
					msg.setText(str);
					tv_instruction.setText(getActivity().getResources()
							.getString(R.string.CHECKEDIN_TTGB_WB));
				} else if (category == 4) {
					popupMsg = getActivity()
							.getString(
									R.string.MANUAL_CHECKIN_SUCCESS_INHOUSE_POPUP);
					showDialog(
							getActivity().getResources().getString(
									R.string.Awesome),
							true,
							popupMsg,
							getActivity()
									.getString(
											R.string.MANUAL_CHECKIN_SUCCESS_INHOUSE_POPUP_BTN_TXT),
							ACTION_DEFAULT);
					claim.setVisibility(View.GONE);
					msg.setVisibility(View.VISIBLE);
					String str = getActivity().getResources().getString(
							R.string.CHECKEDIN_INHOUSE_OB);
					msg.setText(str);
					tv_instruction.setText(getActivity().getResources()
							.getString(R.string.CHECKEDIN_INHOUSE_WB));
				} else {
					popupMsg = getActivity()
							.getString(
									R.string.MANUAL_CHECKIN_SUCCESS_REGULAR_POPUP);
					showDialog(
							getActivity().getResources().getString(
									R.string.Awesome),
							true,
							popupMsg,
							getActivity()
									.getString(
											R.string.MANUAL_CHECKIN_SUCCESS_REGULAR_POPUP_BTN_TXT),
							ACTION_DEFAULT);
					claim.setVisibility(View.GONE);
					msg.setVisibility(View.VISIBLE);
					String str = getActivity().getResources().getString(
							R.string.CHECKEDIN_REGULAR_OB);
					msg.setText(str);
					tv_instruction.setText(getActivity().getResources()
							.getString(R.string.CHECKEDIN_REGULAR_WB));
					confiramtion_id.setVisibility(View.VISIBLE);
					String conf = mDealsDetailVo.getPublic_reservation_id();
					confiramtion_id.setText(conf);
				}

			}
		}
		// Cleared on every callback, so a later automatic check-in cannot show the popup meant for
		// a tap.
		isSelrenoITBtnPressed = false;
	}

	/**
	 * 400 means the daily claim limit was reached and 409 means the check-in already happened,
	 * each shown through showDialog; other codes only re-enable the claim button and close the
	 * progress dialog without a message.
	 */
	@Override
	public void onAutocheckinFailure(int errorcode, JSONObject volleyerr) {
		if (errorcode == 400) {
            showDialog(getString(R.string.Oops), true,
					getActivity().getString(
							R.string.REACHED_MAX_CLAIM_TODAY_POPUP),
					getString(R.string.OK), ACTION_DEFAULT);

		}else if(errorcode == 409){
			String popupMsg = getActivity().getString(R.string.MANUAL_CHECKIN_ALREADY_DONE_TTGB_POPUP);

			showDialog(getActivity().getResources().getString(
					R.string.Awesome), true, popupMsg, "OK",
					ACTION_DEFAULT);
		}
		else {
			claim.setEnabled(true);

			try {

				if (mProgDialog != null && mProgDialog.isShowing()) {
					mProgDialog.dismiss();
				}

			} catch (Exception e) {
				if (SelreNoUtility.isLiveDebug()) {
					Log.e("EXception:",
							"Exception occured before dismiss dilog."
									+ e);
				}
			}
			if (SelreNoUtility.isLiveDebug()) {
				Log.d("SelreNo",
						" MymealDetailsFragment onAutocheckinFailure ERR Response from TT server: "
								+ volleyerr);
			}

		}

	}

	/**
	 * A null location is ignored; otherwise the position is saved for the distance shown next time
	 * and an automatic check-in attempt starts.
	 */
	@Override
	public void onCustomLocationChanged(Location location) {
		if (SelreNoUtility.isLiveDebug()) {
			mLogger.debug("onCustomLocationChanged............................");
		}

		if (location == null) {
			return;
		}

		try {

			double new_lat = location.getLatitude();
			double new_lng = location.getLongitude();

			if (SelreNoUtility.isLiveDebug()) {
				mLogger.debug("onCustomLocationChanged lat/lng:" + new_lat
						+ "," + new_lng);

			}

			// Update the lat, lng in sharedprefs
			SharedPreferences DevicePositionPrefs = getActivity()
					.getSharedPreferences("LocationDetails",
							Context.MODE_PRIVATE);
			// Coordinates are stored as strings under "LAT" and "LNG", the same keys onCreateView
			// parses.
			SharedPreferences.Editor editor = DevicePositionPrefs.edit();
			editor.putString("LAT", String.valueOf(new_lat));
			editor.putString("LNG", String.valueOf(new_lng));
			editor.commit();

			// Enable tracker to enable autocheckin!
			mAutocheckin.doAutocheckin(getActivity(), false);

		} catch (Exception e) {
		}

	}

	/**
	 * Builds an SMS with the same link text as the share dialog and addresses it to a phone number
	 * of the picked contact.
	 */
	@Override public void onActivityResult(int reqCode, int resultCode, Intent data) {

		String number = "";
		// Falls back to the fragment's activity when the no-argument constructor was used.
		if (c == null) c = getActivity();
		if (resultCode == Activity.RESULT_OK && reqCode == CONTACT_PICKER_RESULT2) {
			String smsBody = c.getResources().getString(R.string.dine_at)
					+ res_loc
					+ c.getResources().getString(R.string.dine_at_message)
					+ "http://pages.dealapp.example/addons/deal.html?deal_id="
					+ deep_link_hash;

			List<String> numbers = new ArrayList<String>();
			try {

				// The last segment of the returned contact URI is used as the contact id to query
				// its phone numbers; all numbers are read in order.
				Uri result = data.getData();
				String cid = result.getLastPathSegment();
				Cursor cursor = c.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, ContactsContract.Data.CONTACT_ID + "=?",
						new String[] { cid }, null);
				int numberColumnIndex = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						number = cursor.getString(numberColumnIndex);
						numbers.add(number);
						cursor.moveToNext();
					}

				}

			} catch (Exception e1) {

			}

			// The SMS is addressed to the last number of the picked contact
			Uri sms_uri = Uri.parse("smsto:" + number);
			Intent TabSMS = new Intent(Intent.ACTION_VIEW, sms_uri);
			TabSMS.putExtra("address", number);
			TabSMS.putExtra("sms_body", smsBody);
			// If no app can handle the SMS intent, the exception is only printed.
			try {
				c.startActivity(TabSMS);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

		}

	}
}
