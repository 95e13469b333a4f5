/*
 * Builds the home landing screen. onCreateView inflates the layout, sends an analytics screen
 * view, empties the custom fragment back stack, and fills the greeting, rewards and impact areas;
 * onResume then sets the time-of-day heading and background. The impact button becomes a delivery
 * button when the region is Singapore. The region comes from reverse geocoding of saved
 * coordinates (getAddress, through checkRegion or setIconIfSingapore), or from the device time
 * zone when location is off or no coordinates are saved. A non-empty access token in the
 * LoginDetails preferences marks a signed-in user, whose points come from the RewardsDetails
 * preferences cache if present and otherwise from rewads_api, which fills the views and writes
 * that cache. Reaching 500 points opens showRewardsDialog; on the cached path this is guarded by
 * the static AppConstant.rewardsDialogShown flag.
 */
package com.selreno;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selreno.appclass.AppConstant;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.selreno.customviews.ProgressDialog;
import com.selreno.login.Login;
import com.selreno.volleyhelper.VolleyCustomRequest;
import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment  extends BaseFragment {

    private static final String TAG = HomeFragment.class.getSimpleName ();

    private static final int ACTION_DEFAULT = 110;
    Button my_meals;
    Boolean flag = false;
    /**
     * Loading dialog for rewads_api. A new one is created on each call and dismissed by both the
     * success and the error listener.
     */
    ProgressDialog mDialog;
    /**
     * today_tv holds the greeting built in setHeadingDayandTime, textView7 is the label that
     * switches to the delivery text, Textviewpoints shows the point total and textViewRewards
     * shows the rewards summary or the sign-in prompt.
     */
    TextView today_tv, textView2, textView7, Textviewpoints, textViewRewards;
    /**
     * landingLayout and bg are found by the same id, landing_pg_bg. The login_bg set through bg in
     * onCreateView is therefore replaced by the hour-based background that setHeadingDayandTime
     * sets through landingLayout on each resume.
     */
    RelativeLayout landingLayout, rewards, bg;
    private Tracker mGaTracker;
    /**
     * Loaded once in onCreateView and reused by setHeadingDayandTime. That works because onResume
     * runs only after the view has been created.
     */
    Typeface typeface;
    /**
     * Holds the latest rewards dialog so that its button listeners can dismiss it. Each
     * showRewardsDialog call replaces it.
     */
    private Dialog dialog;
    ImageView star, myImpactButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.landing_page_layout, container, false);

        // The cast requires the application object to be a SelrenoApplicationClass, which supplies
        // the shared analytics tracker.
        mGaTracker = ((SelrenoApplicationClass) getActivity().getApplication()).getDefaultTracker ();
        Log.i ( "NAME", "Setting screen name: HomeFragment" );
        mGaTracker.setScreenName ( "HomeFragmentScreen" );
        // The screen name is set on the tracker before the hit is built, so this screen view and
        // any later hits on the same tracker carry that name. One hit is sent each time the view
        // is created.
        mGaTracker.send ( new HitBuilders.ScreenViewBuilder().build () );

        bg = view.findViewById ( R.id.landing_pg_bg );
        bg.setBackgroundResource ( R.drawable.login_bg );

        // Clearing the stack makes home its root. The RewardsFragments pushed by the rewards text
        // or by the dialog's claim button therefore sit directly above an empty stack.
        TTCustomBackStack.getFragmentStack ().removeAllElements ();
        typeface = Typeface.createFromAsset ( getActivity ().getAssets (), "fonts/Avenir-Book.ttf" );
        landingLayout = view.findViewById ( R.id.landing_pg_bg );
        today_tv = view.findViewById ( R.id.headingline );
        textView2 = view.findViewById ( R.id.textView2 );
        textView2.setTypeface ( typeface );
        rewards = view.findViewById ( R.id.rewards );
        // The view is looked up as an ImageButton, a subclass of ImageView, so it fits the
        // ImageView field.
        myImpactButton = (ImageButton) view.findViewById ( R.id.imageButton4 );
        TextView textView8 = view.findViewById ( R.id.textView8 );
        textView8.setShadowLayer ( 3, 0, 0, Color.BLACK );
        textView8.setTypeface ( typeface );
        TextView textView6 = view.findViewById ( R.id.textView6 );
        textView6.setTypeface ( typeface );
        TextView textView11 = view.findViewById ( R.id.textView11 );
        textView11.setTypeface ( typeface );
        TextView textView10 = view.findViewById ( R.id.textView10 );
        textView10.setTypeface ( typeface );
        textView7 = view.findViewById ( R.id.textView7 );
        textView7.setTypeface ( typeface );
        TextView textView9 = view.findViewById ( R.id.textView9 );
        textView9.setTypeface ( typeface );

        Textviewpoints = view.findViewById ( R.id.textViewPoints );
        textViewRewards = view.findViewById ( R.id.textViewrewards );
        Textviewpoints.setTypeface ( typeface );
        textViewRewards.setTypeface ( typeface );

        star = view.findViewById ( R.id.imageView2 );
        // This must run after myImpactButton and textView7 are found above, because it may write
        // the delivery background and label into them.
        setIconIfSingapore ();

        SharedPreferences preferences = getActivity ().getSharedPreferences ( "LoginDetails", Context.MODE_PRIVATE );
        SharedPreferences preferences2 = getActivity ().getSharedPreferences ( "RewardsDetails", Context.MODE_PRIVATE );

        TextView circleText1 = view.findViewById ( R.id.circletext1 );
        // circleText2 and pplText4 below are found by the same id, R.id.textView3, so both refer
        // to one view.
        TextView circleText2 = view.findViewById ( R.id.textView3 );
        circleText1.setTypeface ( typeface );
        circleText2.setTypeface ( typeface );
        TextView circleText3 = view.findViewById ( R.id.ppl_number );
        circleText3.setTypeface ( typeface );

        TextView pplText4 = view.findViewById ( R.id.textView3 );
        pplText4.setTypeface ( typeface );

        // Both values default to an empty string. An empty access token is what sends the screen
        // down the signed-out branch below.
        String accesstoken = preferences.getString ( "accesstoken", "" );
        String user_id = preferences.getString ( "usrid", "" );

        my_meals = view.findViewById ( R.id.myoffer_btn );

        Log.e ( TAG, "onCreateView: " + checkRegion () );

        // checkRegion returns an empty string when no coordinates are saved or the geocoder finds
        // nothing, so only a country code of SG changes the button. setIconIfSingapore may already
        // have applied the same change, and repeating it gives the same result.
        if (checkRegion ().equalsIgnoreCase ( "SG" )) {
            myImpactButton.setBackground ( getActivity ().getResources ().getDrawable ( R.drawable.delivery_btn ) );
            textView7.setText ( getActivity ().getResources ().getString ( R.string.Delivery ) );
        }


        // getString returns the default "" for a missing key, so the null test only matters if a
        // null was stored.
        if (null != accesstoken && !accesstoken.equals ( "" )) {
            // rewads_api writes "count" on a successful reply. Once a reply has been cached, later
            // views take this branch and send no request.
            if (preferences2.contains ( "count" )) {
                int count = preferences2.getInt ( "count", 0 );
                Textviewpoints.setText ( count + "" );
                my_meals.setText ( R.string.MY_MEALS );
                star.setImageResource ( R.drawable.reward );

                // rewads_api stores reward_count in the same commit as count, so a cache written
                // there holds both keys.
                if (preferences2.contains ( "reward_count" )) {
                    int total_reward_count = preferences2.getInt ( "reward_count", 0 );
                    if (total_reward_count > 0) {
                        // Both branches build the same text: the count, then the reward_available
                        // and Dine_with_Selreno strings, parsed as HTML. A count of 2 gives "2"
                        // followed by both strings.
                        if (total_reward_count == 1) {
                            textViewRewards.setText ( Html.fromHtml ( total_reward_count + getString ( R.string.reward_available ) + getString ( R.string.Dine_with_Selreno ) ) );
                        } else {
                            textViewRewards.setText ( Html.fromHtml ( total_reward_count + getString ( R.string.reward_available ) + getString ( R.string.Dine_with_Selreno ) ) );
                        }
                    } else {
                        // A count of zero or less shows only the Dine_with_Selreno line, with no
                        // number.
                        textViewRewards.setText ( getString ( R.string.Dine_with_Selreno ) );
                    }
                }

                // AppConstant.rewardsDialogShown is static, so it outlives this fragment. It is set before the
                // dialog is shown, and while it stays true, a recreated view skips the dialog on
                // this cached path.
                if (!AppConstant.rewardsDialogShown) {
                    int total_reward_points = count;
                    // Integer division counts whole 500-point rewards. For example, 499 gives 0
                    // and no dialog, 500 gives 1 and 1200 gives 2, so the dialog opens at any
                    // total of 500 or more.
                    int available_reward = total_reward_points / 500;
                    if (available_reward > 0) {
                        AppConstant.rewardsDialogShown = true;
                        showRewardsDialog ();
                    }
                }
            } else {
                // The views are filled later, when the reply arrives. Until then the points text
                // keeps its layout default.
                rewads_api ( accesstoken, user_id );
            }


            textViewRewards.setTypeface ( typeface );
            // For a signed-in user the rewards line opens RewardsFragments, which is pushed onto
            // the custom stack before it is shown.
            textViewRewards.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    RewardsFragments fragments = new RewardsFragments ();
                    TTCustomBackStack.getFragmentStack ().push ( fragments );
                    SelreNoUtility.bringNewFragment ( getActivity (), fragments, false );
                }
            } );

            // The impact figure comes from LoginDetails as a string. When it was never stored it
            // falls back to "0".
            String my_total_impact = preferences.getString ( "my_total_impact", "0" );
            circleText1.setText ( R.string.YOU_HAVE_FED );
            circleText1.setGravity ( Gravity.CENTER );
            circleText1.setTextSize ( 14 );
            circleText3.setText ( my_total_impact );
        } else {
            // Signed-out users see no star and no points. The rewards line becomes a centred
            // sign-in prompt.
            star.setVisibility ( View.GONE );
            Textviewpoints.setVisibility ( View.GONE );
            textViewRewards.setText ( getResources ().getString ( R.string.rewards ) );
            my_meals.setText ( getString ( R.string.Login_or_signup ) );
            rewards.setGravity ( Gravity.CENTER );
            textViewRewards.setTypeface ( typeface );
            textViewRewards.setGravity ( Gravity.CENTER );
            textViewRewards.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    // The Login activity receives the extra "key" with the value "Login".
                    Bundle bundle = new Bundle ();
                    bundle.putString ( "key", "Login" );
                    Intent intent = new Intent ( getActivity (), Login.class );
                    intent.putExtras ( bundle );
                    startActivity ( intent );
                }
            } );

            circleText1.setText ( R.string.circle_signup_text );
            circleText1.setGravity ( Gravity.CENTER );
            circleText1.setTextSize ( 14 );
            // Signed-out users see the fixed figure "2" in the impact circle.
            circleText3.setText ( "2" );
        }


        return view;
    }


    @Override
    public void onResume() {
        super.onResume ();
        // The heading is rebuilt on every resume, so the day and the part of the day are current
        // when the user returns to this screen.
        setHeadingDayandTime ();
    }

    /**
     * The user counts as signed in when usrid is non-empty; this method does not check the access
     * token. Signed-in users are tested with LocationDetails LAT/LNG and signed-out users with
     * NewLocationDetails NEWLAT/NEWLNG. In each case, location services turned off, or a missing
     * coordinate, leads to a test of the device time zone ID against Asia/Singapore. Otherwise the
     * coordinates are reverse geocoded and the country code is compared with SG.
     */
    private void setIconIfSingapore() {
        boolean isEnabled;
        SharedPreferences preferences = getActivity ().getSharedPreferences ( "LoginDetails", Context.MODE_PRIVATE );
        String accesstoken = preferences.getString ( "accesstoken", "" );
        if (!preferences.getString ( "usrid", "" ).equalsIgnoreCase ( "" )) {
            SharedPreferences sharedPreferences = getActivity ().getSharedPreferences ( "LocationDetails", Context.MODE_PRIVATE );
            String latitude = sharedPreferences.getString ( "LAT", "" );
            String longitude = sharedPreferences.getString ( "LNG", "" );

            LocationManager lm = (LocationManager) getActivity ().getSystemService ( Context.LOCATION_SERVICE );
            isEnabled = lm.isProviderEnabled ( LocationManager.GPS_PROVIDER );

            boolean isLocationEnabled = isLocationEnabled ( getActivity () );

            if (!isLocationEnabled) {
                Calendar cal = Calendar.getInstance ();
                TimeZone timeZone = cal.getTimeZone ();
                String Current_timeZone_ID = timeZone.getID ();
                Log.d ( "Logged in Time zone", " : " + timeZone.getDisplayName () );
                if (Current_timeZone_ID.equalsIgnoreCase ( "Asia/Singapore" )) {
                    myImpactButton.setBackground ( getActivity ().getResources ().getDrawable ( R.drawable.delivery_btn ) );
                    textView7.setText ( getActivity ().getResources ().getString ( R.string.Delivery ) );
                }
            } else if (latitude.equalsIgnoreCase ( "" ) || longitude.equalsIgnoreCase ( "" )) {
                Calendar cal = Calendar.getInstance ();
                TimeZone timeZone = cal.getTimeZone ();
                String Current_timeZone_ID = timeZone.getID ();
                Log.d ( "Logged in Time zone", " : " + timeZone.getDisplayName () );
                if (Current_timeZone_ID.equalsIgnoreCase ( "Asia/Singapore" )) {
                    myImpactButton.setBackground ( getActivity ().getResources ().getDrawable ( R.drawable.delivery_btn ) );
                    textView7.setText ( getActivity ().getResources ().getString ( R.string.Delivery ) );
                }
            } else {
                // This point is reached only when both strings are non-empty. They must also parse
                // as doubles for the lookup to run.
                String Address = getAddress ( Double.parseDouble ( latitude ), Double.parseDouble ( longitude ) );
                Log.d ( "Logged in ! Time zone", " : " + Address );
                // getAddress returns an empty string when there is no result or the lookup fails,
                // so those cases leave the default button in place.
                if (Address.equalsIgnoreCase ( "SG" )) {
                    myImpactButton.setBackground ( getActivity ().getResources ().getDrawable ( R.drawable.delivery_btn ) );
                    textView7.setText ( getActivity ().getResources ().getString ( R.string.Delivery ) );
                }
            }
        } else {
            SharedPreferences sharedPreferences = getActivity ().getSharedPreferences ( "NewLocationDetails", Context.MODE_PRIVATE );
            String latitude = sharedPreferences.getString ( "NEWLAT", "" );
            String longitude = sharedPreferences.getString ( "NEWLNG", "" );

            LocationManager lm = (LocationManager) getActivity ().getSystemService ( Context.LOCATION_SERVICE );
            isEnabled = lm.isProviderEnabled ( LocationManager.GPS_PROVIDER );

            boolean isLocationEnabled = isLocationEnabled ( getActivity () );

            if (!isLocationEnabled) {
                Calendar cal = Calendar.getInstance ();
                TimeZone timeZone = cal.getTimeZone ();
                String Current_timeZone_ID = timeZone.getID ();
                Log.d ( "Logged in Time zone", " : " + timeZone.getDisplayName () );
                if (Current_timeZone_ID.equalsIgnoreCase ( "Asia/Singapore" )) {
                    myImpactButton.setBackground ( getActivity ().getResources ().getDrawable ( R.drawable.delivery_btn ) );
                    textView7.setText ( getActivity ().getResources ().getString ( R.string.Delivery ) );
                }
            } else if (latitude.equalsIgnoreCase ( "" ) || longitude.equalsIgnoreCase ( "" )) {
                Calendar cal = Calendar.getInstance ();
                TimeZone timeZone = cal.getTimeZone ();
                String Current_timeZone_ID = timeZone.getID ();
                Log.d ( "Logged out Time zone", " : " + timeZone.getDisplayName () );
                if (Current_timeZone_ID.equalsIgnoreCase ( "Asia/Singapore" )) {
                    myImpactButton.setBackground ( getActivity ().getResources ().getDrawable ( R.drawable.delivery_btn ) );
                    textView7.setText ( getActivity ().getResources ().getString ( R.string.Delivery ) );
                }
            } else {
                String Address = getAddress ( Double.parseDouble ( latitude ), Double.parseDouble ( longitude ) );
                Log.d ( "Logged out ! Time zone", " : " + Address );
                if (Address.equalsIgnoreCase ( "SG" )) {
                    myImpactButton.setBackground ( getActivity ().getResources ().getDrawable ( R.drawable.delivery_btn ) );
                    textView7.setText ( getActivity ().getResources ().getString ( R.string.Delivery ) );
                }
            }
        }

    }

    /**
     * Applies the same three-way test as setIconIfSingapore to coordinates passed in by the
     * caller: location off, or a coordinate missing, leads to the time zone test, and otherwise to
     * the geocoded country code.
     */
    private void setForSingapore(String latitude, String longitude) {

        boolean isEnabled;
        LocationManager lm = (LocationManager) getActivity ().getSystemService ( Context.LOCATION_SERVICE );
        isEnabled = lm.isProviderEnabled ( LocationManager.GPS_PROVIDER );

        boolean isLocationEnabled = isLocationEnabled ( getActivity () );

        if (!isLocationEnabled) {
            Calendar cal = Calendar.getInstance ();
            TimeZone timeZone = cal.getTimeZone ();
            String Current_timeZone_ID = timeZone.getID ();
            Log.d ( "Logged in Time zone", " : " + timeZone.getDisplayName () );
            if (Current_timeZone_ID.equalsIgnoreCase ( "Asia/Singapore" )) {
                myImpactButton.setBackground ( getActivity ().getResources ().getDrawable ( R.drawable.delivery_btn ) );
                textView7.setText ( getActivity ().getResources ().getString ( R.string.Delivery ) );
            }
        } else if (latitude.equalsIgnoreCase ( "" ) || longitude.equalsIgnoreCase ( "" )) {
            Calendar cal = Calendar.getInstance ();
            TimeZone timeZone = cal.getTimeZone ();
            String Current_timeZone_ID = timeZone.getID ();
            Log.d ( "Logged in Time zone", " : " + timeZone.getDisplayName () );
            if (Current_timeZone_ID.equalsIgnoreCase ( "Asia/Singapore" )) {
                myImpactButton.setBackground ( getActivity ().getResources ().getDrawable ( R.drawable.delivery_btn ) );
                textView7.setText ( getActivity ().getResources ().getString ( R.string.Delivery ) );
            }
        } else {
            String Address = getAddress ( Double.parseDouble ( latitude ), Double.parseDouble ( longitude ) );
            Log.d ( "Logged in ! Time zone", " : " + Address );
            if (Address.equalsIgnoreCase ( "SG" )) {
                myImpactButton.setBackground ( getActivity ().getResources ().getDrawable ( R.drawable.delivery_btn ) );
                textView7.setText ( getActivity ().getResources ().getString ( R.string.Delivery ) );
            }
        }
    }

    /**
     * On API 19 and later, location counts as enabled whenever LOCATION_MODE is anything but OFF.
     * A missing setting counts as disabled. On older versions the allowed-providers list is read,
     * and any non-empty value counts as enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt ( context.getContentResolver (), Settings.Secure.LOCATION_MODE );

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace ();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString ( context.getContentResolver (), Settings.Secure.LOCATION_PROVIDERS_ALLOWED );
            return !TextUtils.isEmpty ( locationProviders );
        }
    }

    private void setHeadingDayandTime() {
        // getWeekdays is indexed to match Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for
        // Saturday, with index 0 empty. The names come in the default locale, so outside English
        // none of the comparisons below match and day keeps the locale's own name.
        String[] strDays = new DateFormatSymbols ().getWeekdays ();
        Calendar calendar = Calendar.getInstance ();
        String day = strDays[calendar.get ( Calendar.DAY_OF_WEEK )];
        if (SelreNoUtility.isLiveDebug ()) System.out.println ( "Today is a " + day );
        if (strDays[calendar.get ( Calendar.DAY_OF_WEEK )].equals ( "Sunday" )) {

            day = getString ( R.string.sunday );

        } else if (strDays[calendar.get ( Calendar.DAY_OF_WEEK )].equals ( "Monday" )) {
            day = getString ( R.string.monday );
        } else if (strDays[calendar.get ( Calendar.DAY_OF_WEEK )].equals ( "Tuesday" )) {
            day = getString ( R.string.tuesday );
        } else if (strDays[calendar.get ( Calendar.DAY_OF_WEEK )].equals ( "Wednesday" )) {
            day = getString ( R.string.wednesday );
        } else if (strDays[calendar.get ( Calendar.DAY_OF_WEEK )].equals ( "Thursday" )) {
            day = getString ( R.string.thursday );
        } else if (strDays[calendar.get ( Calendar.DAY_OF_WEEK )].equals ( "Friday" )) {
            day = getString ( R.string.friday );
        } else if (strDays[calendar.get ( Calendar.DAY_OF_WEEK )].equals ( "Saturday" )) {
            day = getString ( R.string.Saturday );
        }

        Log.d ( "Today", "setHeadingDayandTime: " + day );

        String partOfDay = null;
        int hour = calendar.get ( Calendar.HOUR_OF_DAY );
        int minute = calendar.get ( Calendar.MINUTE );
        String _hour_str = String.valueOf ( hour );
        String _min_str = String.valueOf ( minute );
        // Only the minutes are padded. Because minutes always take two digits, the parsed number
        // equals hour times 100 plus minute.
        _min_str = minute < 10 ? "0" + _min_str : _min_str;
        String concatenated_time_as_int = _hour_str + _min_str;

        // For example, 9:05 gives "905", which is 905 (morning), 14:30 gives 1430 (noon), and 0:07
        // gives "007", which is 7 (early morning).
        int timeAsInt = Integer.parseInt ( concatenated_time_as_int );

        if (SelreNoUtility.isLiveDebug ()) System.out.println ( "Current concatenated time str " + concatenated_time_as_int );

        // The bands meet with no gap, because minutes never exceed 59 (1059 is followed by 1100,
        // 1659 by 1700). Every value from 0 to 2359 therefore sets partOfDay before it is used in
        // the heading.
        if ((timeAsInt >= 600) && (timeAsInt <= 1059)) {
            partOfDay = getString ( R.string.morning );
            landingLayout.setBackgroundResource ( R.drawable.home_morning );
        } else if ((timeAsInt >= 1100) && (timeAsInt <= 1659)) {
            partOfDay = getString ( R.string.noon );
            landingLayout.setBackgroundResource ( R.drawable.home_day );
        } else if ((timeAsInt >= 1700) && (timeAsInt <= 1959)) {
            landingLayout.setBackgroundResource ( R.drawable.home_day );
            partOfDay = getString ( R.string.evening );
        } else if ((timeAsInt >= 2000) && (timeAsInt <= 2359)) {
            landingLayout.setBackgroundResource ( R.drawable.home_night );
            partOfDay = getString ( R.string.night );
        } else if (timeAsInt >= 0 && (timeAsInt <= 559)) {
            landingLayout.setBackgroundResource ( R.drawable.home_night );
            partOfDay = getString ( R.string.early_morning );
        }

        // For example, a Tuesday at 14:30 shows the its string, the tuesday string, the noon
        // string and a trailing comma, separated by spaces.
        today_tv.setText ( getString ( R.string.its ) + " " + day + " " + partOfDay + "," );
        today_tv.setTypeface ( typeface );
        textView2.setTypeface ( typeface );

    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Requests the rewards for user_id, with the token passed as a query parameter and an empty
     * parameter map. It shows a loading dialog until the reply or the error arrives. A status of
     * 200 fills the points, star and rewards text, may open the rewards dialog, and caches count
     * and reward_count in RewardsDetails. Any other status only closes the dialog.
     */
    public void rewads_api(String token, String user_id) {
        HashMap<String, String> params = new HashMap<> ();

        mDialog = new ProgressDialog ( getActivity (), getString ( R.string.Loading ) );
        if (mDialog != null && !mDialog.isShowing ()) {
            mDialog.show ();
        }

        SharedPreferences preferences2 = getActivity ().getSharedPreferences ( "RewardsDetails", Context.MODE_PRIVATE );
        final SharedPreferences.Editor editor = preferences2.edit ();
        String rewards_url = WebserviceURLs.REWARDS_DETAILS_URL + user_id + "/rewards?access_token=" + token;

        VolleyCustomRequest volleyCustomRequest1 = new VolleyCustomRequest ( rewards_url, params, new Response.Listener<JSONObject> () {

            @Override
            public void onResponse(JSONObject response) {

                if (SelreNoUtility.isLiveDebug ())
                    System.out.println ( "Response from TT server: " + response );

                // The loading dialog is closed before parsing, so it also closes when parsing
                // fails. A screen left before the answer came has no context for the views.
                mDialog.dismiss ();
                if (getActivity () == null) return;

                try {
                    // Both fields must be present, and the status must be an integer; a missing
                    // key throws JSONException, which ends the parse.
                    String message = (String) response.get ( "message" );
                    int status = (Integer) response.get ( "status" );
                    if (status == 200) {

                        JSONObject result_object = (JSONObject) response.get ( "result" );

                        // These are the fields available at the JSONObject result_object

                        int total_reward_points = (Integer) result_object.get ( "total_points" );

                        // Save this value for future reference (home fragment)
                        editor.putInt ( "count", total_reward_points );


                        // Not shown on the home screen
                        int num_points_to_next_reward = (Integer) result_object.get ( "points_to_next_reward" );
                        // The number of potential rewards drives the rewards text and is cached as
                        // reward_count.
                        int total_reward_count = (Integer) result_object.get ( "total_potential_rewards" );

                        star.setImageResource ( R.drawable.reward );
                        // The array is not used, but the call throws JSONException when the key is
                        // missing or is not an array. That abandons the parse before anything is
                        // committed.
                        result_object.getJSONArray ( "available_rewards" );

                        if (total_reward_count > 0) {
                            if (total_reward_count == 1) {
                                textViewRewards.setText ( Html.fromHtml ( total_reward_count + getString ( R.string.reward_available ) + getString ( R.string.Dine_with_Selreno ) ) );
                            } else {
                                textViewRewards.setText ( Html.fromHtml ( total_reward_count + getString ( R.string.reward_available ) + getString ( R.string.Dine_with_Selreno ) ) );
                            }
                        } else {
                            // Zero potential rewards shows only the Dine_with_Selreno line, as on
                            // the cached path.
                            textViewRewards.setText ( getActivity ().getString ( R.string.Dine_with_Selreno ) );
                        }

                        // Unlike the cached path, this path shows the dialog whenever points reach
                        // 500, whatever AppConstant.rewardsDialogShown held before.
                        if (total_reward_points / 500 > 0) {
                            // Redemption should be possible - show dialog
                            AppConstant.rewardsDialogShown = true;
                            showRewardsDialog ();
                        }

                        // Display points count
                        Textviewpoints.setText ( total_reward_points + "" );
                        // The editor's puts are written only by the commit below. When any field
                        // read above fails, nothing is cached, and the next onCreateView sends the
                        // request again.
                        editor.putInt ( "reward_count", total_reward_count );
                        // commit writes synchronously, so the cache is in place before
                        // onCreateView next reads it.
                        editor.commit ();
                    } // if status 200
                } // Try
                catch (JSONException e) {
                    e.printStackTrace ();
                }
            }

        }, new Response.ErrorListener () {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss ();
                // After the dialog closes, a fragment no longer attached to an activity does
                // nothing more.
                if (getActivity () == null) return;
                if (SelreNoUtility.isLiveDebug ())
                    System.out.println ( "ERR Response from TT server: " + error );
                String errorObj = error.toString ();

                // Connection and timeout failures are recognised by the error class name in the
                // error's toString text.
                if (errorObj.contains ( "NoConnectionError" ) || errorObj.contains ( "TimeoutError" )) {
                    errorObj = getString ( R.string.check_connection );
                }

            }
        } );
        // With a 10000 ms timeout and zero retries, the request makes a single attempt that waits
        // up to ten seconds.
        volleyCustomRequest1.setRetryPolicy ( new DefaultRetryPolicy ( 10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );
        // The request joins the application-wide queue. Volley delivers both listeners on the main
        // thread, so they may update the views directly.
        SelrenoApplicationClass.getInstance ().addToRequestQueue ( volleyCustomRequest1 );

    }


    /**
     * Builds a new untitled dialog with a transparent window background, so only the layout's own
     * drawing shows. Later closes it. Claim closes it and opens RewardsFragments through the
     * custom back stack, in the same way as the rewards text.
     */
    public void showRewardsDialog() {
        dialog = new Dialog ( getActivity () );
        dialog.requestWindowFeature ( Window.FEATURE_NO_TITLE );
        dialog.getWindow ().setBackgroundDrawable ( new ColorDrawable ( Color.TRANSPARENT ) );
        dialog.setContentView ( R.layout.customdialog_rewards_500points );
        ImageView img = dialog.findViewById ( R.id.imageView );
        TextView text = dialog.findViewById ( R.id.textdetails );
        text.setGravity ( Gravity.CENTER );
        text.setText ( getString ( R.string.congrats ) );
        Button btnClaim;
        btnClaim = dialog.findViewById ( R.id.btnclaim );
        Button btnLater = dialog.findViewById ( R.id.btnlater );
        btnLater.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                dialog.dismiss ();
            }
        } );
        btnClaim.setText ( getString ( R.string.Reedeem_reward ) );
        img.setImageResource ( R.drawable.reward_500 );
        Typeface font = Typeface.createFromAsset ( getActivity ().getAssets (), "fonts/Avenir-Book.ttf" );
        text.setTypeface ( font );
        btnClaim.setTypeface ( font );
        btnClaim.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                dialog.dismiss ();
                dialog.dismiss ();
                RewardsFragments fragments = new RewardsFragments ();
                TTCustomBackStack.getFragmentStack ().push ( fragments );
                SelreNoUtility.bringNewFragment ( getActivity (), fragments, false );
            }
        } );
        dialog.show ();
    }


    /**
     * Reverse geocodes the LocationDetails LAT/LNG into a country code. When no coordinates are
     * saved, parseDouble("") throws NumberFormatException; it is caught here along with any other
     * exception, and the result stays an empty string.
     */
    public String checkRegion() {

        String country = "";
        try {
            SharedPreferences sharedPreferences = getActivity ().getSharedPreferences ( "LocationDetails", Context.MODE_PRIVATE );
            String latitude = sharedPreferences.getString ( "LAT", "" );
            String longitude = sharedPreferences.getString ( "LNG", "" );
            country = getAddress ( Double.parseDouble ( latitude ), Double.parseDouble ( longitude ) );
        } catch (Exception e) {
            Log.e ( TAG, "checkRegion: " + e.getMessage () );
        }

        return country;
    }

    /**
     * Asks the geocoder for at most one address, in the default locale, and returns its country
     * code. No result, or an IOException from the lookup, gives an empty string. A null country
     * code is appended by StringBuilder as the text "null", which still does not match SG.
     */
    private String getAddress(double lat, double lng) {
        String output = "";


        StringBuilder sb = new StringBuilder ();
        try {
            Geocoder gc = new Geocoder ( getActivity (), Locale.getDefault () );
            List<Address> addresses = gc.getFromLocation ( lat, lng, 1 );
            if (addresses.size () > 0) {
                sb.append ( addresses.get ( 0 ).getCountryCode () );
            }
        } catch (IOException e) {
            Log.e ( "tag", e.getMessage () );
        }
        output = sb.toString ();
        return output;

    }

}
