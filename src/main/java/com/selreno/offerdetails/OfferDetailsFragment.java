/*
 * Shows the details of one deal and lets the user share, navigate to, call, visit or claim it.
 * onCreateView reads a serialized deal and an intended date from the hosting activity's intent,
 * then fills the views, map marker, distance, time range and terms text, and wires every button. A
 * claim goes through the process-wide Autocheckin instance, which reports back through
 * onAutocheckinSuccess or onAutocheckinFailure; those callbacks re-enable the claim button, close
 * the progress dialog, and then either schedule a reminder or show a result dialog. Registration
 * for those callbacks happens in onResume and is undone in onStop. The MapView needs each fragment
 * lifecycle call forwarded to it, and back navigation runs on the custom stack in
 * TTCustomBackStack.
 */
package com.selreno.offerdetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.businesslogic.Autocheckin;
import com.selreno.commonlist.CommonListFragment;
import com.selreno.customviews.ProgressDialog;
import com.selreno.login.Login;
import com.selreno.mymeals.MymealsListFragment;
import com.selreno.sharehandler.ShareVIADialog;
import com.selreno.volleyhelper.RequestSingleton;
import com.selreno.webservice.DealDetailsBase;
import com.selreno.webservice.TimeAlarm;
import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Autocheckin callback target: offerClaim starts a request, and the outcome arrives
 * later in the two callback methods rather than as a return value.
 */
@SuppressLint("NewApi")
public class OfferDetailsFragment extends BaseFragment implements Autocheckin.AutocheckingCallback {

    NetworkImageView mNetworkImageView;
    MapView mMapView;
    GoogleMap map;
    TextView mOfferCondition, city, title_tv, tv_dist, mOfferDay,
            mOfferTime, restriction_desc, mttgb, mtv1, mtv2;
    int dealend_date, dealend_month, dealend_year;
    DealDetailsBase mDealsDetailVo;
    /**
     * Holds the "LoginDetails" preferences; the claim click and the auto-claim path read
     * "accesstoken" from it, and an empty value means the user must log in first.
     */
    SharedPreferences sp;
    Typeface typeface;
    ProgressDialog mDialog = null;
    private Dialog dialog;
    /**
     * Context passed to the one-argument constructor; onActivityResult uses it for string
     * resources, the contacts query and starting the SMS activity.
     */
    Context c = null;
    /**
     * Static, so the values stay after this instance is gone: the share click stores the
     * restaurant name and deep link hash here, and onActivityResult reads them back to rebuild the
     * SMS text after the contact picker returns.
     */
    public static String res_loc = "";
    public static String mLinkhash = "";
    private Tracker mGaTracker;
    /**
     * Starts as a date in yyyy-MM-dd form; once the view is built, the deal end time is appended
     * after a space. Code that needs only the date splits on the space and takes the first part.
     */
    String deal_intended_dt;
    Button claimnow;
    /**
     * Alarm service used for the claim reminder; inside onCreateView a later local String named am
     * shadows it, but the service is assigned before that local is declared.
     */
    AlarmManager am;
    /**
     * alarm_start_time is the reminder moment in epoch milliseconds, set only after a successful
     * claim; alarm_end_time is the intended date plus end time plus one hour.
     */
    long alarm_start_time, alarm_end_time;
    Calendar Calendar_Start_Time, Calendar_End_Time;
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000, added to the parsed deal end moment.
     */
    private final long deal_end_time_alarm_delay = 60 * 60 * 1000;
    /**
     * Action codes passed to showDialog to decide what its button does after dismissing: 110 does
     * nothing more, 111 opens My Meals, 112 clears the session and opens Login, 113 goes back.
     */
    private static final int ACTION_DEFAULT = 110;
    private static final int ACTION_SCREEN_TRANSITION = 111;
    private static final int ACTION_RENEW_TOKEN = 112;
    private static final int ACTION_SCREEN_TRANSITION_BACK = 113;
    /**
     * Set in onCreateView, which runs before onResume and onStop, the two methods that register
     * and unregister this fragment with it.
     */
    Autocheckin mAutocheckin;


    /**
     * Undoes the registration made in onResume, so the two calls stay paired across each start and
     * stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        mAutocheckin.UnRegisterAutocheckin(this);
    }

    /**
     * The MapView requires its own onResume, forwarded here; registration with Autocheckin is
     * repeated on every resume.
     */
    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
        mAutocheckin.RegisterAutocheckin(this, true);

    }

    /**
     * MapView needs onLowMemory forwarded so it can release its own resources.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Forwards the pause to the MapView, pairing with the onResume forwarding.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    /**
     * Keeps the given context in c for onActivityResult; the lint suppression covers the
     * non-default constructor on a fragment.
     */
    @SuppressLint("ValidFragment")
    public OfferDetailsFragment(Context context) {
        this.c = context;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; this
     * one leaves c unset.
     */
    public OfferDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fetched first, because onResume and onStop call methods on it and would fail if it were
        // still null.
        mAutocheckin = Autocheckin.getAutoCheckinInstance();
        View rootView = inflater.inflate(R.layout.offer_detail_page, container,
                false);

        mMapView = rootView.findViewById(R.id.img_map_view);
        // MapView.onCreate must receive the saved state before the map is requested from it.
        mMapView.onCreate(savedInstanceState);

        mGaTracker = ((SelrenoApplicationClass)getActivity().getApplication()).getDefaultTracker();
        String name = "OfferDetailsFragment";
        Log.i("NAME", "Setting screen name: " + name);
        // Report this screen view to analytics
        mGaTracker.setScreenName("OfferDetailsScreen");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // getMap can return null when the map cannot be created; gestures and marker setup are
        // then skipped, and setUpGoogleMap absorbs the failure.
        map = mMapView.getMap();
        if (map != null) {
            map.getUiSettings().setMyLocationButtonEnabled(false);
            // All gestures are turned off, so the map works as a fixed preview; the navigation
            // button opens real directions.
            map.getUiSettings().setAllGesturesEnabled(false);
            // Initialising the maps library here lets setUpGoogleMap use BitmapDescriptorFactory
            // and CameraUpdateFactory.
            MapsInitializer.initialize(getActivity());
        }

        // "redirecting" is true when this screen is reopened to finish a claim that was
        // interrupted by the login flow; it defaults to false when absent.
        boolean auto_redeem_claim = false;
        try {
            auto_redeem_claim = getActivity().getIntent().getBooleanExtra("redirecting", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sp = getActivity().getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Avenir-Book.ttf");

        // A null deal shows an error dialog whose button goes back; every view setup below is
        // skipped, and the bare layout is still returned.
        mDealsDetailVo = (DealDetailsBase) getActivity().getIntent().getSerializableExtra("offerdetailsobj");
        if (mDealsDetailVo == null) {
            // Deal details are null error is shown
            showDialog(getString(R.string.Oops), true, getString(R.string.something_went_wrong), getString(R.string.OK), ACTION_SCREEN_TRANSITION_BACK);
        } else {
            try {
                // On the auto-claim path, the date comes from the deal object, where the claim
                // click stored the date part before sending the user to Login. Otherwise it comes
                // from the "deal_intended_date" extra. If reading either one throws, today's date
                // in yyyy-MM-dd form is used.
                if (auto_redeem_claim) {
                    deal_intended_dt = mDealsDetailVo.getDeal_intended_dt();
                } else {
                    deal_intended_dt = (String) getActivity().getIntent().getSerializableExtra("deal_intended_date");
                }
            } catch (Exception e) {
                Calendar calender = Calendar.getInstance();
                deal_intended_dt = new SimpleDateFormat("yyyy-MM-dd").format(calender.getTime());
            }

            mNetworkImageView = rootView.findViewById(R.id.img_network);
            mOfferCondition = rootView.findViewById(R.id.tv_offer_condition);

            mOfferDay = rootView.findViewById(R.id.tvday);
            mOfferDay.setVisibility(View.VISIBLE);
            mOfferDay.setTypeface(typeface);
            title_tv = rootView.findViewById(R.id.title_text);
            tv_dist = rootView.findViewById(R.id.tv_disti);
            mOfferCondition.setTypeface(typeface);

            mttgb = rootView.findViewById(R.id.tv_ttgb);
            mttgb.setTypeface(typeface);
            mtv1 = rootView.findViewById(R.id.tv_1);
            mtv1.setTypeface(typeface);
            mtv2 = rootView.findViewById(R.id.tv_2);
            mtv2.setTypeface(typeface);

            mOfferTime = rootView.findViewById(R.id.tv_time);
            mOfferTime.setTypeface(typeface);

            city = rootView.findViewById(R.id.tv_city);
            city.setTypeface(typeface);

            restriction_desc = rootView.findViewById(R.id.tv_restaurant_restriction_desc);


            am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

            // Category "5" hides the condition text entirely; any other category, including null,
            // shows the deal name.
            if (mDealsDetailVo.getCategory() != null && "5".equals(mDealsDetailVo.getCategory())) {
                mOfferCondition.setVisibility(View.GONE);
            } else {
                String offer = mDealsDetailVo.getDeal_name();
                mOfferCondition.setText(offer);
            }

            ImageLoader imageLoader = RequestSingleton.getInstance(getActivity()).getImageLoader();
            // A placeholder drawable shows until Volley's ImageLoader, taken from the shared
            // request singleton, delivers the deal image.
            mNetworkImageView.setImageResource(R.drawable.image_bg);
            mNetworkImageView.setImageUrl(mDealsDetailVo.getDeal_img_path(),
                    imageLoader);



            String restName = mDealsDetailVo.getRest_location_name();
            title_tv.setText(restName);
            title_tv.setTypeface(typeface);

            String dist = mDealsDetailVo.getDeal_dist();
            tv_dist.setTypeface(typeface);

            String availableWeekdays = null;

            String cityName = mDealsDetailVo.getCity_name();
            String state = mDealsDetailVo.getState_name();
            // Stays "0" when there is no distance on the deal and no stored user position.
            String getDis = "0";
            String deal_dist = mDealsDetailVo.getDeal_dist();
            String currentLanguage = Locale.getDefault().getLanguage();

            //Setting the City State
            String country = getAddress(Double.valueOf(mDealsDetailVo.getRest_location_lat()),
                    Double.valueOf(mDealsDetailVo.getRest_location_lng()));
            // country holds the first geocoder result's ISO country code, or "" when none is
            // found, so a city "Lyon" in France reads "Lyon , FR".
            String cityAndCountry = cityName + " , " + country;
            city.setText(cityAndCountry);
            // Both branches produce the same display; they differ only in where the miles figure
            // comes from, the deal itself or a computation from the stored user position.
            if (deal_dist != null && !deal_dist.isEmpty()) {

                // Keeps at most the first four characters, for example "12.3456" becomes "12.3"
                // and "0.5" stays "0.5".
                getDis = deal_dist.substring(0, Math.min(4, deal_dist.length()));

                if (currentLanguage.equals("fr")) {
                    // fr and el show kilometres: the truncated miles value is multiplied by
                    // 1.60934 and cut to at most four characters. For example "12.3" gives
                    // 19.794882, which shows as "19.7".
                    getDis = String.valueOf(Double.valueOf(Double.valueOf(getDis) * 1.60934));
                    getDis = getDis.substring(0, Math.min(4, getDis.length()));
                } else if (currentLanguage.equals("el")) {
                    getDis = String.valueOf(Double.valueOf(Double.valueOf(getDis) * 1.60934));
                    getDis = getDis.substring(0, Math.min(4, getDis.length()));
                }

                // Distance unit depends on the restaurant's country; fr and el show the kilometres
                // computed above.
                if (currentLanguage.equals("fr") || currentLanguage.equals("el")) {
                    tv_dist.setText(getDis + " " + getString(R.string.kms));
                } else if (country == null || country.equalsIgnoreCase("")) {
                    tv_dist.setText(getDis+" "+getString(R.string.mi));
                } else if (country.equalsIgnoreCase("US")) {
                    tv_dist.setText(getDis + " " + getString(R.string.mi));
                } else {
                    tv_dist.setText(getDis + " " + getString(R.string.kms));
                }
            }
            else{

                // Used only when the deal carries no distance. The user position comes from the
                // "LocationDetails" preferences as strings; without one getDis stays "0".
                SharedPreferences locData = getActivity().getSharedPreferences("LocationDetails", Context.MODE_PRIVATE);
                // Position values are stored as strings and default to "" when missing; both must
                // be non-empty before anything is parsed.
                String current_user_lat = locData.getString("LAT", "");
                String current_user_lng = locData.getString("LNG", "");

                if (!current_user_lat.isEmpty() && !current_user_lng.isEmpty()) {
                    // The result is treated like deal_dist in the other branch: fr and el convert
                    // it below as if it were miles.
                    Double distance = SelreNoUtility.getDistanceBetweenLocations(
                            Double.parseDouble(current_user_lat), Double.parseDouble(current_user_lng),
                            Double.parseDouble(mDealsDetailVo.getRest_location_lat()),
                            Double.parseDouble(mDealsDetailVo.getRest_location_lng()), "M");

                    // String.valueOf of the double is cut to at most four characters, so 3.14159
                    // shows as "3.14", and 1234.56 as "1234".
                    getDis = String.valueOf(distance);
                    getDis = getDis.substring(0, Math.min(4, getDis.length()));
                }

                // When no position was stored, getDis is still "0"; converting it gives 0.0, which
                // shows as "0.0".
                if (currentLanguage.equals("fr")) {
                    getDis = String.valueOf(Double.valueOf(Double.valueOf(getDis) * 1.60934));
                    getDis = getDis.substring(0, Math.min(4, getDis.length()));
                } else if (currentLanguage.equals("el")) {
                    getDis = String.valueOf(Double.valueOf(Double.valueOf(getDis) * 1.60934));
                    getDis = getDis.substring(0, Math.min(4, getDis.length()));
                }

                // Distance unit depends on the restaurant's country; fr and el show kilometres
                if (currentLanguage.equals("fr") || currentLanguage.equals("el")) {
                    tv_dist.setText(getDis + " " + getString(R.string.kms));
                } else if (country != null && country.equalsIgnoreCase("")) {
                    tv_dist.setText(getDis + " " + getString(R.string.mi));
                } else if (country.equalsIgnoreCase("US")) {
                    tv_dist.setText(getDis + " " + getString(R.string.mi));
                } else {
                    tv_dist.setText(getDis + " " + getString(R.string.kms));
                }
            }

            String language = Locale.getDefault().getLanguage();
            String time;
            // Both suffixes start as the AM resource text, and each is switched to PM only when
            // its own hour is 12 or more. In fr and el both become a single space, and the 24-hour
            // hour is kept.
            String am = getString(R.string.AM);
            String pm = getString(R.string.AM);

            String start_time = mDealsDetailVo.getDeal_available_start_time();
            // The start time is split on ':', and only the first two parts are parsed, so
            // "18:30:00" gives hour 18 and minute 30; a value with fewer than two parts throws
            // here.
            String[] timing = start_time.split(":");
            int start_hr = Integer.parseInt(timing[0]);
            int start_min = Integer.parseInt(timing[1]);

                if (language.equals("fr") || language.equals("el")) {
                    am = " ";
                } else {
                    // 12-hour conversion: hour 12 keeps its value with PM, 13 to 23 lose 12 (18
                    // becomes 6 PM), and 0 to 11 keep AM unchanged.
                    if (start_hr >= 12) {
                        am = getString(R.string.PM);
                        if (start_hr > 12) {
                            start_hr = start_hr - 12;

                        }

                    }
                }

            String start_time_mins;
            // Only zero minutes are padded, to "00"; any other minute is written as its integer
            // text, so 30 gives "30".
            if (start_min == 0) {
                start_time_mins = "00";
            } else {
                start_time_mins = "" + start_min;
            }


            // The end time goes through the same split, parse and 12-hour steps as the start time,
            // producing end_hr, end_min and the pm suffix.
            String end_time = mDealsDetailVo.getDeal_available_end_time();
            String timing2[] = end_time.split(":");
            int end_hr = Integer.parseInt(timing2[0]);
            int end_min = Integer.parseInt(timing2[1]);

                if (language.equals("fr") || language.equals("el")) {
                    pm = " ";
                } else {
                    if (end_hr >= 12) {
                        pm = getString(R.string.PM);
                        if (end_hr > 12) {
                            end_hr = end_hr - 12;

                        }

                    }
                }

            String end_time_mins;
            if (end_min == 0) {
                end_time_mins = "00";
            } else {
                end_time_mins = "" + end_min;
            }


            // For start "09:00:00" and end "21:30:00", English gives "9:00" + AM + " - 9:30" + PM,
            // while fr and el give "9:00 - 21:30".
            if (language.equals("fr") || language.equals("el")) {
                time = start_hr + ":" + start_time_mins + " - " + end_hr + ":" + end_time_mins;
            } else {
                time = start_hr + ":" + start_time_mins + am + " - " + end_hr + ":" + end_time_mins + pm;
            }
            mOfferTime.setText(time);

            availableWeekdays = mDealsDetailVo.getAvailable_week_days();
            // The weekday line is filled only for a non-empty value; otherwise the view stays
            // visible with its layout text.
            if (availableWeekdays != null && !availableWeekdays.isEmpty()) {

                mOfferDay.setText(getString(R.string.Deal_available_on)
                        + " "
                        + SelreNoUtility
                        .getAvailableWeekdays(availableWeekdays, getActivity()));
            }
            setUpGoogleMap(mDealsDetailVo);

            // The end time is appended to the date and parsed as "yyyy-MM-dd hh:mm:ss"; a
            // ParseException leaves alarm_end_time at its previous value, which is 0 for a new
            // fragment.
            if (deal_intended_dt != null && !deal_intended_dt.equals("")) {
                deal_intended_dt = deal_intended_dt + " " + end_time;

                if (SelreNoUtility.isLiveDebug()) {
                    System.out.println("deal_intended_dt with time " + deal_intended_dt);
                }
                SimpleDateFormat deal_END_format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                try {
                    alarm_end_time = deal_END_format.parse(deal_intended_dt).getTime() + deal_end_time_alarm_delay;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            //share button calling pop up dialog
            ImageButton sharebtn = rootView.findViewById(R.id.img_share);
            // Logs an analytics event, stores the restaurant name and link hash in the static
            // fields, and builds the share text from them, then opens the share dialog. A contact
            // pick made with the offer-detail request code is finished later in onActivityResult.
            sharebtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    HomePageActivity.onAWSAnalyticSubmit("shareButtonDealDetails", new HashMap<String, String>());

                    res_loc = mDealsDetailVo.getRest_location_name();
                    String path = mDealsDetailVo.getDeal_img_path().toString();
                    mLinkhash = mDealsDetailVo.getDeep_link_hash();

                    ShareVIADialog.SharingHelper sObj = new ShareVIADialog.SharingHelper();
                    sObj.title = getString(R.string.feed_Person_mail) + " " + res_loc;
                    sObj.description = getString(R.string.dine_at)
                            + res_loc
                            + getString(R.string.dine_at_message)
                            + "http://pages.mealdeals.example/addons/deal.html?deal_id="
                            + mLinkhash;
                    sObj.linktopost = "http://invite.mealdeals.example/images/share.png";
                    sObj.picUrl = path;
                    String deal_name = mDealsDetailVo.getDeal_name();

    				/*
					 * Creating new SharedPref instance to store the required
					 * values
					 */
                    SharedPreferences.Editor sharedprefs = getActivity()
                            .getSharedPreferences("SharePrefs",
                                    Context.MODE_PRIVATE).edit();
                    // The "SharePrefs" entries record this screen as the origin along with the
                    // deal's name, image path and link hash; commit writes them synchronously
                    // before the dialog opens.
                    sharedprefs.putString("origin", "offerdetails");

    				/*
					 * storing previous page details and deal details page links
					 * to paasitems
					 */
                    sharedprefs.putString("resloc", res_loc);
                    sharedprefs.putString("path", path);
                    sharedprefs.putString("deal_name", deal_name);
                    sharedprefs.putString("deep_link_hash", mLinkhash);
                    sharedprefs.commit();

                    new ShareVIADialog().init(getActivity(), getActivity(),
                            sObj);

                }
            });

            ImageView imageView1 = rootView
                    .findViewById(R.id.imageView1);
            // The header back image goes through the same custom-stack logic as the back key.
            imageView1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            ImageButton map_btn = rootView
                    .findViewById(R.id.img_nav);
            // Opens a maps directions URL with the restaurant coordinates as the destination
            // ("daddr=lat,lng") through an ACTION_VIEW intent.
            map_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://maps.google.com/maps?daddr="
                                    + mDealsDetailVo.getRest_location_lat()
                                    + ","
                                    + mDealsDetailVo.getRest_location_lng()));
                    startActivity(intent);

                }
            });

            ImageButton call_bt = rootView
                    .findViewById(R.id.call_bt);
            // ACTION_DIAL only opens the dialer prefilled with the restaurant number, so no call
            // permission is involved.
            call_bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    HomePageActivity.onAWSAnalyticSubmit("phoneButtonDealDetails", new HashMap<String, String>());

                    String num = mDealsDetailVo.getrest_location_phone();

                    //explicitly creating for call
                    Uri uri = Uri.parse("tel:" + num);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);

                }
            });

            ImageButton website = rootView.findViewById(R.id.website_bt);
            // A non-empty website opens inside WebActivity through its "url" extra; a null or
            // empty one shows a toast instead.
            website.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    HomePageActivity.onAWSAnalyticSubmit("websiteButtonDealDetails", new HashMap<String, String>());

                    String isURl = mDealsDetailVo.getWebsite();
                    if (isURl != null && !isURl.equals("")) {
                        Intent intent = new Intent(getActivity()
                                .getApplicationContext(), WebActivity.class);
                        intent.putExtra("url", isURl);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "No website available..",
                                Toast.LENGTH_LONG).show();
                    }

                }
            });

            claimnow = rootView.findViewById(R.id.ll_footer_claim);
            claimnow.setTypeface(typeface);
            // With a stored token, the button is disabled and the claim starts; both Autocheckin
            // callbacks enable it again, which blocks repeat taps while a claim is pending.
            // Without a token, the user is sent to Login with the deal attached.
            claimnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String, String> scrEntryMap = new HashMap<String, String>();
                    scrEntryMap.put("deal_id", mDealsDetailVo.getDeal_id());
                    scrEntryMap.put("locationl_id", mDealsDetailVo.getRest_location_id());
                    HomePageActivity.onAWSAnalyticSubmit("countmeInButtonDealDetails", scrEntryMap);

                    final String accessToken = sp.getString("accesstoken", "");
                    if (accessToken != null && !accessToken.equals("")) {

                        if (claimnow != null) {
                            claimnow.setEnabled(false);
                        }
                        // Token exists. claim the deal
                        offerClaim(accessToken);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.Please_Login_before), Toast.LENGTH_LONG)
                                .show();

                        // Splitting on the space drops the appended end time, so the deal carries
                        // only the date; when this screen reopens with "redirecting", onCreateView
                        // reads that date back from the deal.
                        String[] temp = deal_intended_dt.split(" ");
                        mDealsDetailVo.setDeal_intended_dt(temp[0]);

                        // Navigate to Login with deal details to auto redirect to
                        // offer claim screen.
                        Intent loginViewIntent = new Intent(getActivity(), Login.class);
                        Bundle loginBundle = new Bundle();
                        loginBundle.putString("key", "Login");
                        loginBundle.putString("navigate_to", "offerdetails");
                        loginBundle.putSerializable("dealobj",
                                mDealsDetailVo);
                        loginViewIntent.putExtras(loginBundle);
                        getActivity().startActivity(loginViewIntent);
                    }
                }
            });

            // Number of meals given
            String potential = mDealsDetailVo.getPotential_people_fed();
            String meal = null;
            int i = Integer.parseInt(potential);
            if (i <= 1) {
                meal = getString(R.string.gives_meal);
            } else {
                meal = getString(R.string.gives) + potential + getString(R.string.Meal);
            }
            mttgb.setText(meal);


            // Known English terms are replaced by localized resources through exact,
            // case-sensitive string matches. Three different texts map to ristricionMsg and two
            // map to must_value, and any unmatched text is shown unchanged.
            String desc = mDealsDetailVo.getdeal_terms();
            if (desc.equals("Must check-In (SELRENO IT) at restaurant to feed a hungry person.")) {
                desc = getString(R.string.ristricionMsg);

            } else if (desc
                    .equals("Must check-In at restaurant to feed a hungry person.")) {
                desc = getString(R.string.ristricionMsg1);

            } else if (desc
                    .equals("One Deal Per Party, Must Show Confirmation Code to Redeem, Tax and Gratuity not included.")) {
                desc = getString(R.string.One_Deal_Per_Party);

            } else if (desc
                    .equals("$6 value.  , Tax and Gratuity not included, Must Show Confirmation to Manager to Redeem.")) {
                desc = getString(R.string.must_value);

            } else if (desc
                    .equals("Must purchase three breakfast tacos.  Tax and Gratuity not included, Must Show Confirmation to Manager to Redeem.")) {
                desc = getString(R.string.must_purchase);

            } else if (desc
                    .equals("Must check-in at restaurant to feed a hungry person")) {
                desc = getString(R.string.ristricionMsg);

            } else if (desc
                    .equals("One Deal Per Party, Excludes Alcohol, Must Show Confirmation to Manager to Redeem, Tax and Gratuity not included.")) {
                desc = getString(R.string.Excludes_Alcohol);

            } else if (desc.equals("One Deal Per Party.")) {
                desc = getString(R.string.one_deal);

            } else if (desc.equals("Only One Deal Per Customer Per Visit.")) {
                desc = getString(R.string.deal_per_visit);

            } else if (desc
                    .equals("Must\" check-In\" (SELRENO IT) at 'restaurant' to feed a hungry person.")) {
                desc = getString(R.string.ristricionMsg);

            } else if (desc
                    .equals("Feeds 4. Must Show Confirmation to Manager to Redeem, Tax and Gratuity not included.")) {
                desc = getString(R.string.feed_four);


            } else if (desc
                    .equals("With $6 Purchase, Tax and Gratuity not included, Must Show Confirmation to Manager to Redeem.")) {
                desc = getString(R.string.must_value);

            } else if (desc
                    .equals("Food items only.  Tax and Gratuity not included, Must Show Confirmation to Manager to Redeem.")) {
                desc = getString(R.string.food_item);

            } else if (desc
                    .equals("Must Show Confirmation to Manager to Redeem, Tax and Gratuity not included.")) {
                desc = getString(R.string.conformation);

            } else if (desc
                    .equals("Choose from Spaghetti, Ravioli or Lasagna with Red Sauce, Only One Deal Per Customer Per Visit, Must Show Confirmation Code to Redeem, Tax and Gratuity not included.")) {
                desc = getString(R.string.Spaghetti);

            } else if (desc
                    .equals("Valid on \"Traditional Favorites\" Only, One Deal Per Party and One Entree Per Person, Must Show Confirmation Code to Redeem, Tax and Gratuity not included.")) {
                desc = getString(R.string.Traditional);

            } else if (desc
                    .equals("During Happy Hour Only, One Offer Per Customer Per Visit, Must Show Confirmation to Redeem, Tax and Gratuity not included.")) {
                desc = getString(R.string.During);

            } else if (desc
                    .equals("Requires minimum purchase of $10 excluding tax and gratuities")) {
                desc = getString(R.string.Requires);

            } else if (desc
                    .equals("Tax and Gratuity extra. Can not combine with other wine offer. \"SelreNo It\" to get code and show it to waiter.")) {
                desc = getString(R.string.Gratuity);

            } else if (desc
                    .equals("Offer Valid With Purchase of 2 Lunch Entrees, Must Show Confirmation to Redeem, Tax and Gratuity not included.")) {
                desc = getString(R.string.Entrees);

            } else if (desc
                    .equals("Tax and Gratuity extra. \"SelreNo It\" to get code and show it to waiter.")) {
                desc = getString(R.string.waiter);

            } else if (desc
                    .equals("One claim per party of two. , Must Show Confirmation to Manager to Redeem, Tax and Gratuity not included.")) {
                desc = getString(R.string.one_claim);

            } else if (desc
                    .equals("Bottle of wine must be priced at $30 or more for offer to apply.  , Must Show Confirmation to Manager to Redeem, Tax and Gratuity not included.")) {
                desc = getString(R.string.Bottole_of_wine);

            } else if (desc
                    .equals("\"SelreNo It\" to get code and show it to waiter to get 1/2 off.")) {
                desc = getString(R.string.waiter_to_get);

            } else if (desc
                    .equals("Must Show Confirmation to Manager to Redeem, Tax and Gratuity not included.")) {
                desc = getString(R.string.certification);

            }
            // desc is either a localized resource text or the server text exactly as received.
            restriction_desc.setText(desc);

            // The "redirecting" flag on the activity intent is cleared before claiming, so a later
            // onCreateView on the same intent reads false and does not claim a second time.
            if (auto_redeem_claim) {
                try {
                    getActivity().getIntent().putExtra("redirecting", false);
                    offerClaim(sp.getString("accesstoken", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return rootView;
    }

    // Reading the country code from lat,Long
    private String getAddress(double lat, double lng) {
        // Returns the country code of the first geocoder result for the coordinates, or "" when
        // the lookup finds nothing or throws an IOException.
        String add;
        StringBuilder load = new StringBuilder();
        Geocoder geocoder = new Geocoder(getActivity(),
                Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng,
                    1);

            if (addresses.size() > 0) {
                Address cuurentLocation = addresses.get(0);
                add = cuurentLocation.getCountryCode();
                load.append(add);
            }
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        return load.toString();
    }

    /**
     * Parses the coordinate strings, adds a marker when the map exists, and animates the camera to
     * zoom 18 centred on the restaurant. Any exception, such as a NumberFormatException from a bad
     * coordinate, ends the method quietly.
     */
    private void setUpGoogleMap(DealDetailsBase obj) {

        LatLng restlatlong = null;
        try {
            restlatlong = new LatLng(Double.parseDouble(obj
                    .getRest_location_lat()), Double.parseDouble(obj
                    .getRest_location_lng()));
            if (map != null) {
                map.addMarker(new MarkerOptions().position(restlatlong).icon(
                        BitmapDescriptorFactory
                                .fromResource(R.drawable.bluedot)));
            }
            if (restlatlong != null) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(restlatlong) // Sets the center of the map to
                                // the restaurant
                        .zoom(18) // Sets the zoom
                        .build(); // Creates a CameraPosition from the
                // builder
                map.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition));
            }
        } catch (Exception e) {
            // Invalid coordinates or no map; leave the map as it is
        }
    }

    @Override
    public void onDestroyView() {
        // MapView.onDestroy is forwarded before super, pairing with the onCreate call made in
        // onCreateView.
        mMapView.onDestroy();

        super.onDestroyView();
    }

    /**
     * Delegates to onBackPressed; its result is ignored.
     */
    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Pops the top entry, taken to be this screen, when the stack is not empty. It then shows the
     * new top, or a new CommonListFragment when nothing is left, and always reports the back press
     * as handled.
     */
    @Override
    public boolean onBackPressed() {

        if (TTCustomBackStack.getFragmentStack().size() > 0) {
            TTCustomBackStack.getFragmentStack().pop();
        }
        Fragment fragObj = null;
        if (TTCustomBackStack.getFragmentStack().size() > 0)  // check if there are any other fragments in stack
        {
            fragObj = TTCustomBackStack.getFragmentStack().peek();
        } else {
            fragObj = new CommonListFragment();
        }
        SelreNoUtility.bringPreviousFragment(getActivity(), fragObj, false);
        return true;
    }

    /**
     * Returns obj.getString(key) for the JSON text; invalid JSON or a missing key makes JSONObject
     * throw, and null is returned instead.
     */
    public String trimMessage(String json, String key) {
        String trimmedString = null;

        try {
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return trimmedString;
    }

    @Override
    public String getTagText() {
        return "OfferDetailsFragment";
    }

    /**
     * Shows a cancellable progress dialog and hands the deal and deal_intended_dt, which holds the
     * date plus end time when one was appended, to Autocheckin; the dialog is dismissed in either
     * callback.
     */
    private void offerClaim(String accessToken) {
        mDialog = new ProgressDialog(getActivity(), getString(R.string.Claiming));
        mDialog.setCancelable(true);
        mDialog.show();
        mAutocheckin.AutoChkinOrRedeemDuringClaim(getActivity(), mDealsDetailVo,
                100, deal_intended_dt);

    }

    /**
     * The dialog cannot be cancelled, so the only way out is its button, which dismisses it and
     * runs the step chosen by action_type. With headerVisible true the header text shows while the
     * second title and imageView3 are hidden; with false only the header is hidden.
     */
    private void showDialog(String header, boolean headerVisible, String body, String btnTxt, final int action_type) {

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.customdialog_rewards_image);

        TextView tvHeadder, tvHeadder1, text;
        ImageView imageView3, imageView;

        tvHeadder = dialog.findViewById(R.id.title);
        tvHeadder1 = dialog.findViewById(R.id.title1);
        imageView3 = dialog.findViewById(R.id.imageView3);
        if (headerVisible) {
            tvHeadder.setText(header);
            tvHeadder1.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
        } else {
            tvHeadder.setVisibility(View.GONE);
        }
        imageView = dialog.findViewById(R.id.imageView);
        text = dialog.findViewById(R.id.textdetails);
        imageView.setImageResource(R.drawable.almostthere);
        text.setText(body);

        Button claimNow = dialog.findViewById(R.id.btnclaim);
        claimNow.setText(btnTxt);

        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Avenir-Book.ttf");
        text.setTypeface(type);
        claimNow.setTypeface(type);

        claimNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Try again or ok
                dialog.dismiss();

                switch (action_type) {
                    case ACTION_SCREEN_TRANSITION:
                        // Redirect To My Meal page
                        MymealsListFragment myMealsFragment = new MymealsListFragment();
                        // The new fragment is pushed onto the custom stack before it is shown, so
                        // a later onBackPressed pops it and returns to the previous entry.
                        TTCustomBackStack.getFragmentStack().push(myMealsFragment);
                        SelreNoUtility.bringNewFragment(getActivity(), myMealsFragment, false);

                        break;
                    case ACTION_RENEW_TOKEN:
                        // Clear the session and send the user to Login
                        SelreNoUtility.clearSharedPrefs(getActivity());
                        TTCustomBackStack.getFragmentStack().removeAllElements();
                        Intent loginViewIntent = new Intent(getActivity(), Login.class);
                        Bundle loginBundle = new Bundle();
                        loginBundle.putString("key", "Login");
                        loginBundle.putString("navigate_to", "myOffers");
                        loginViewIntent.putExtras(loginBundle);
                        startActivity(loginViewIntent);
                        getActivity().finish();
                        break;
                    case ACTION_SCREEN_TRANSITION_BACK:
                        // Deal details are null error is shown
                        onBackPressed();
                    // ACTION_SCREEN_TRANSITION_BACK runs onBackPressed and then falls through to
                    // here; ACTION_DEFAULT and any unknown code only dismiss.
                    default:
                        // ACTION_DEFAULT
                        break;
                }

            }
        });

        dialog.show();

    }

    /**
     * Same layout as showDialog, but it stays cancellable by default, so the back key can close it
     * without navigating; its button leads to My Meals.
     */
    private void showOfferClaimDialog() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.customdialog_rewards_image);

        TextView tvHeadder, tvHeadder1, text;
        ImageView imageView3, imageView;
        final Typeface type;

        tvHeadder = dialog.findViewById(R.id.title);
        tvHeadder1 = dialog.findViewById(R.id.title1);
        imageView3 = dialog.findViewById(R.id.imageView3);

        tvHeadder1.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);
        tvHeadder.setText(getString(R.string.Almost_there));

        imageView = dialog.findViewById(R.id.imageView);
        text = dialog.findViewById(R.id.textdetails);
        text.setGravity(Gravity.CENTER);

        text.setText(getString(R.string.SUCCESSFUL_CLAIM_POPUP));
        Button claimNow = dialog.findViewById(R.id.btnclaim);
        claimNow.setText(getString(R.string.GO_TO_My_Meal));
        imageView.setImageResource(R.drawable.almostthere);

        type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Avenir-Book.ttf");
        tvHeadder.setTypeface(type);
        text.setTypeface(type);
        claimNow.setTypeface(type);

        claimNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.dismiss();
                // The My Meals fragment is pushed onto the custom stack, as in showDialog, before
                // it is brought in.
                MymealsListFragment fragObj = new MymealsListFragment();
                TTCustomBackStack.getFragmentStack().push(fragObj);
                SelreNoUtility.bringNewFragment(getActivity(), fragObj, false);

            }
        });

        dialog.show();

    }

    /**
     * Runs for any finished request: re-enables the claim button and closes the progress dialog.
     * Only HTTP 200 leads further, and the request URL decides between the claim branch and the
     * redeem branch.
     */
    @Override
    public void onAutocheckinSuccess(int responsecode, final String url) {
        if(claimnow != null)
            claimnow.setEnabled(true);
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception ex) {
            // We don't want to affect the functionality of code if user tries
            // to close dialog before its UI is fully initialized
            if (SelreNoUtility.isLiveDebug()) {
                Log.e("EXception:", "Exception occured before dismiss dilog." + ex);
            }
        }
        if (responsecode == HttpURLConnection.HTTP_OK) {
            // Handle claim and redeem cases separately
            if (url.contains("/claim/")) {
                // TimeAlarm reminds the user 30 minutes before the deal starts on the claimed day,
                // when that time is still ahead.
                try {
                    // The start time is parsed with "HH:mm:ss", so a start without seconds throws
                    // ParseException and no reminder is set, but the success dialog still appears.
                    // For start "18:00:00" the alarm falls at 17:30 on the claimed date.
                    alarm_start_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(deal_intended_dt.split(" ")[0]
                            + " " + mDealsDetailVo.getDeal_available_start_time()).getTime() - 30 * 60 * 1000;
                    if (alarm_start_time > System.currentTimeMillis()) {
                        Intent reminder = new Intent(getActivity(), TimeAlarm.class);
                        reminder.putExtra("Deal_Name", mDealsDetailVo.getDeal_name());
                        reminder.putExtra("Time", mDealsDetailVo.getDeal_available_start_time());
                        // The deal id is the PendingIntent request code, and FLAG_UPDATE_CURRENT
                        // is set, so a repeat claim of the same deal replaces its earlier reminder
                        // instead of adding another.
                        am.set(AlarmManager.RTC_WAKEUP, alarm_start_time, PendingIntent.getBroadcast(getActivity(),
                                Integer.parseInt(mDealsDetailVo.getDeal_id()), reminder, PendingIntent.FLAG_UPDATE_CURRENT));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Claim operation succeeded, offer to take user to mymeals screen
                showOfferClaimDialog();
            } else if (url.contains("/redeem/")) {
                // Redeem operation succeeded Update client contribution details
                SelreNoUtility.getTTContributionDetails(getActivity());

                // After a redeem, contribution details are refreshed, and the dialog button leads
                // to My Meals.
                showDialog("Awesome", true,
                        getActivity().getString(R.string.DIRECT_REDEEM_POPUP),
                        "MEALDEALS IT", ACTION_SCREEN_TRANSITION);
            }
        }
    }

    /**
     * Re-enables the button and closes the progress dialog, then maps the status code to a
     * message. 409 shows the already-redeemed text and 400 the daily-limit text; 401, 404 and 500
     * show the session-expired dialog that leads to Login. Any other code shows nothing.
     */
    @Override
    public void onAutocheckinFailure(int responsecode, final JSONObject errResponse) {

        if (claimnow != null)
            claimnow.setEnabled(true);
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception ex) {
            // We don't want to affect the functionality of code if user tries
            // to close dialog before its UI is fully initialized
            if (SelreNoUtility.isLiveDebug()) {
                Log.e("EXception:", "Exception occured before dismiss dilog." + ex);
            }
        }
        if (responsecode == HttpURLConnection.HTTP_CONFLICT) {
            // Display user already claimed the deal
            showDialog(getString(R.string.Oops), true,
                    getActivity().getString(R.string.ALREADY_REDEEMED_TODAY_POPUP),
                    getString(R.string.OK), ACTION_DEFAULT);
        } else if (responsecode == HttpURLConnection.HTTP_BAD_REQUEST) {
            showDialog(getString(R.string.Oops), true,
                    getActivity().getString(R.string.REACHED_MAX_CLAIM_TODAY_POPUP),
                    getString(R.string.OK), ACTION_DEFAULT);
        } else if (responsecode == HttpURLConnection.HTTP_UNAUTHORIZED
                || responsecode == HttpURLConnection.HTTP_NOT_FOUND
                || responsecode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            // Session is no longer valid; ask the user to log in again
            if (SelreNoUtility.isLiveDebug()) {
                Log.d("MealDeals", " OfferDetailsFragment ERR Response from TT server: " + errResponse);
                showDialog("", false, getString(R.string.DIRECT_REDEEM_POPUP), getString(R.string.OK), ACTION_DEFAULT);
            }

            showDialog(getString(R.string.Session_Expired1), true, "Please Re-Login to claim the deal.",
                    getString(R.string.OK), ACTION_RENEW_TOKEN);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays "" if the contact query fails, and then the SMS app opens with no recipient.
        String phoneNumber = "";
        Activity activity = getActivity();

        // Only the offer details contact pick is handled. The SMS text rebuilds the share message
        // from the static res_loc and mLinkhash.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case ShareVIADialog.CONTACT_PICKER_RESULT_OFFERDETAIL:
                    // Rebuilds the same message that the share click produced, using the static
                    // restaurant name and link hash.
                    String msg = c.getResources().getString(R.string.dine_at) + res_loc
                            + c.getResources().getString(R.string.dine_at_message) + " " +
                            "http://pages.mealdeals.example/addons/deal.html?deal_id="
                            + mLinkhash;
                    // get the phone number from intent
                    List<String> numbers = new ArrayList<String>();
                    try {
                        // The last path segment of the picked contact URI is used as the
                        // CONTACT_ID for selecting that contact's phone rows.
                        Uri result = data.getData();
                        String id1 = result.getLastPathSegment();
                        Cursor phones = c
                                .getContentResolver()
                                .query(Phone.CONTENT_URI,
                                        null, Phone.CONTACT_ID + "=?",
                                        new String[]{id1}, null);
                        int phoneIdx = phones
                                .getColumnIndex(Phone.DATA);
                        if (phones.moveToFirst()) {
                            // Every number is collected into numbers, but phoneNumber keeps only
                            // the last row read, so a contact with two numbers is sent an SMS to
                            // the second one.
                            do {
                                phoneNumber = phones
                                        .getString(phoneIdx);
                                numbers.add(phoneNumber);
                                phones.moveToNext();
                            } while (!phones.isAfterLast());
                        }
                        phones.close();
                    } catch (Exception e) {
                    }

                    // An ACTION_VIEW "smsto:" intent with "address" and "sms_body" extras opens a
                    // messaging app with the number and text filled in.
                    Uri uri = Uri.parse("smsto:" + phoneNumber);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    i.putExtra("address", phoneNumber);
                    i.putExtra("sms_body", msg);

                    try {
                        // When no app can handle the SMS intent, the exception is only printed,
                        // and the screen stays as it was.
                        c.startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }
}
