/*
 * Runs the last step of signup: it collects a city and an optional referral code, then chains
 * network calls that create the account, log in and load the profile. User details come in through
 * the intent extras, and doSignUp posts them together with the city id and the last stored
 * location. On success, login gets a token and saves it in the "LoginDetails" preferences, and
 * getUserProfileDetails copies the profile there too. It then opens either ForgotPassword or,
 * after fetching impact figures, the home screen. The progress dialog in pDialog is shown on
 * submit and dismissed by whichever step ends the chain. Location fixes reach doSignUp only
 * through the "LocationDetails" preferences, which the tracker callback writes.
 */
package com.selreno.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selreno.ForgotPassword;
import com.selreno.HomePageActivity;
import com.selreno.R;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.selreno.customviews.ProgressDialog;
import com.selreno.searchview.FetchSearchViewCriterions;
import com.selreno.volleyhelper.RequestSingleton;
import com.selreno.volleyhelper.VolleyCustomRequest;
import com.nortato.utility.LocationTracker;
import com.nortato.utility.SelreNoUtility;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the tracker's listener so that onCustomLocationChanged receives fixes while the
 * activity is registered between onResume and onStop.
 */
public class SignupReferralActivity extends Activity implements LocationTracker.LocationChangeListener {

    /**
     * Only the location callback writes to this logger, and only when isLiveDebug is on.
     */
    private static final Logger mLogger = LoggerFactory.getLogger(SignupReferralActivity.class);
    /**
     * Used once, in onCreate, to send a single screen-view hit.
     */
    private Tracker mGaTracker;

    /**
     * Suggests city names from FetchSearchViewCriterions; doSignUp later looks the typed text up
     * in the matching name-to-id map.
     */
    ArrayAdapter<String> cityadapter;
    AutoCompleteTextView cityfield;
    EditText refer;
    /**
     * These fields are filled from the intent extras. If the activity starts without extras, they
     * all stay null and are sent that way.
     */
    String first_name;
    String last_name;
    String password;
    /**
     * gender and bday become "" when their extras are missing. lat and lng are overwritten from
     * preferences on every doSignUp call.
     */
    String email,facebook,gender,bday,lat,lng;
    /**
     * A new dialog is made on each submit and shared by the whole request chain. Each path that
     * stops the chain must dismiss it, or the screen stays blocked.
     */
    ProgressDialog pDialog;
    /**
     * The "LocationDetails" preferences: onCustomLocationChanged writes LAT/LNG here and doSignUp
     * reads them back as text.
     */
    SharedPreferences sp;
    /**
     * Stays null until the first fix arrives. Submit checks it to choose between signing up at
     * once and waiting 5 s.
     */
    Location cur_location = null;
    /**
     * Assigned in onResume and used in onStop to unregister. onStop therefore relies on onResume
     * having run first.
     */
    LocationTracker locationTracker;
    /**
     * Posted with a delay from both submit paths, so the signup runs on the main thread once the
     * wait is over.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            doSignUp();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView; Android rejects the
        // request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.referral_screen);

        // Extras may be missing. The null checks below only cover gender and bday, which are
        // turned into "" so the request never carries a null for them.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null)
        {
            first_name=bundle.getString("first_name");
            last_name=bundle.getString("last_name");
            email=bundle.getString("email");
            password=bundle.getString("password");
            facebook=bundle.getString("facebook");
            gender=bundle.getString("gender");
            if(gender==null)
                gender="";
            bday=bundle.getString("bday");
            if(bday==null)
                bday="";
        }

        // Obtain the shared Tracker instance.
        SelrenoApplicationClass application = (SelrenoApplicationClass) getApplication();
        mGaTracker = application.getDefaultTracker();
        Log.i("NAME", "Setting screen name: " + "SignupActivity");
        // The reported screen name differs from the text in the log line above; only the tracker's
        // name is sent with the hit.
        mGaTracker.setScreenName("SignupScreen");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The font is loaded from assets here and loaded again in showDialog; both calls use the
        // same file path.
        Typeface t_bk = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");

        // Private mode, so only this app can read these preferences.
        sp = getSharedPreferences("LocationDetails", Context.MODE_PRIVATE);

        cityfield = findViewById(R.id.city);
        cityadapter = new ArrayAdapter<>(this,R.layout.simple_dropdown_item_1line, FetchSearchViewCriterions.getCitynamearray());
        cityfield.setTypeface(t_bk);
        // A threshold of 1 makes suggestions appear after the first typed character.
        cityfield.setThreshold(1);
        cityfield.setWidth(600);
        cityfield.setAdapter(cityadapter);
        // Picking a suggestion only logs in debug builds. doSignUp reads the field's text, so
        // typed text and a picked suggestion are handled the same way.
        cityfield.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(SelreNoUtility.isLiveDebug()) {
                    Log.d("Autocomplete onItemSelected", "Position:" + position + " city name:" + parent.getItemAtPosition(position));
                }
            }
        });

        refer=findViewById(R.id.editText_referral);
        refer.setTypeface(t_bk);

        // The Continue button and the keyboard Done action below run the same steps: show the
        // dialog, then sign up at once or after a delay.
        Button next=findViewById(R.id.continu);

        next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
                // The dialog cannot be cancelled, so the user cannot dismiss it while requests are
                // still running.
                pDialog = new ProgressDialog(SignupReferralActivity.this,getString(R.string.Signing_up));
                pDialog.setCancelable(false);
                pDialog.show();
                if(cur_location == null)
                {
                    // No fix yet, so the signup waits 5 s for one. doSignUp reads LAT/LNG from the
                    // "LocationDetails" preferences, not from cur_location. If no fix comes in
                    // time, it sends whatever was stored earlier, or "".
                    new Handler().postDelayed(mRunnable, 5000);
                }
                else
                {
                    // A fix has already been stored in preferences, so the signup runs at once.
                    doSignUp();
                }
            }
        });

        // Returns true for every action, not only Done, so the field consumes all editor actions.
        refer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard is hidden first so it does not cover the progress dialog.
                    SelreNoUtility.hideSoftKeyboard(SignupReferralActivity.this);
                    pDialog = new ProgressDialog(SignupReferralActivity.this,getString(R.string.Signing_up));
                    pDialog.setCancelable(false);
                    pDialog.show();

                    if(cur_location == null)
                    {
                        // Same 5 s wait for a fix as the Continue button uses.
                        new Handler().postDelayed(mRunnable, 5000);
                    }
                    else
                    {
                        doSignUp();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Shows a one-button dialog. Three exact server messages are swapped for localised strings,
     * and a title of "Error!" becomes R.string.Error. For example, the text saying the credentials
     * were already used is shown as R.string.LoginResp1. Any other message is shown word for word.
     */
    public void showDialog(String title, boolean showtitle, String message, String button_text) {

        final Dialog dialog = new Dialog(this);
        // Set before setContentView for the same reason as in onCreate.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own background and shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.customdialog_ok_btn);

        TextView t;
        final ImageButton cancel = dialog.findViewById(R.id.cancel_btn);
        t = dialog.findViewById(R.id.title);
        // When showtitle is false, the title view is removed from layout and the title argument is
        // ignored.
        if(showtitle) {
            if (title.equals("Error!"))
                title = getString(R.string.Error);
            t.setText(title);
        }
        else
            t.setVisibility(View.GONE);

        // The matching is exact, so any change to the server's wording falls through and that text
        // is shown untranslated.
        if(message.equals("Couldn't signup user: The credentials provided have already been used. Try with different credentials."))
            message=getString(R.string.LoginResp1);
        else if(message.equals("Please provide the user's city by ID or ZIP code, you should use the /cities endpoint to get a valid list."))
            message=getString(R.string.LoginResp2);
        else if(message.equals("Couldn't signup user: The email must be a valid email address."))
            message=getString(R.string.LoginResp5);

        t = dialog.findViewById(R.id.body);
        t.setText(message);
        Button ok = dialog.findViewById(R.id.diag_bt);
        ok.setText(button_text);

        Typeface t_bk = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        ((TextView) dialog.findViewById(R.id.title)).setTypeface(t_bk);
        ((TextView) dialog.findViewById(R.id.body)).setTypeface(t_bk);
        ((Button)dialog.findViewById(R.id.diag_bt)).setTypeface(t_bk);

        // OK only dismisses the dialog; the caller gets no callback.
        ok.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The cancel button is hidden, so OK is the one button shown.
        cancel.setVisibility(View.GONE);

        dialog.show();
    }


    /**
     * Any touch that no child view consumes hides the soft keyboard. Returning true marks the
     * event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        return true;
    }

    /**
     * Builds and posts the signup form. It reads the stored location, checks the city, turns the
     * city name into an id and reorders the birthday. On success it passes control to login with
     * the same email and password.
     */
    private void doSignUp()
    {
        // Missing keys give "", so a signup with no stored fix sends empty lat and lng.
        lat = sp.getString("LAT", "");
        lng = sp.getString("LNG", "");

        String selected_city_name =cityfield.getText().toString();
        // An empty city stops the signup: a toast is shown and the dialog dismissed before any
        // request is made.
        if (selected_city_name == null || selected_city_name.equals("")) {
            Toast.makeText(
                    SignupReferralActivity.this,
                    getString(R.string.valid_city_state),
                    Toast.LENGTH_LONG).show();
            pDialog.dismiss();
            return;
        }
        // City id is the first comma-separated part of the map value. For example, "123,Austin"
        // gives "123". If the name is not in the map, get returns null, the split throws, the
        // exception is swallowed and city_id stays "".
        String city_id ="";
        try {
            city_id =FetchSearchViewCriterions.getCitynamemap().get(selected_city_name).split(",")[0];
        } catch (Exception e) {}

        String promo_code=refer.getText().toString();
        if(promo_code==null)
            promo_code="";

        // Reverses a slash date into dash form: "25/12/1990" becomes "1990-12-25". The result is
        // stored back in the field and has no slash, so a second call leaves it unchanged.
        if(bday!=null && !bday.equals("") && bday.contains("/")) {
            String[] str_arr = bday.split("/");
            bday=str_arr[2]+"-"+str_arr[1]+"-"+str_arr[0];
        }

        // Every value goes into the form as a string, and empty strings are sent as they are.
        Map<String, String> params = new HashMap<>();
        params.put("first_name",first_name);
        params.put("last_name",last_name);
        params.put("email",email);
        params.put("password",password);
        params.put("facebook",facebook);
        params.put("gender",gender);
        params.put("bday",bday);
        params.put("city_id",city_id);
        params.put("promo_code",promo_code);
        params.put("lat",lat);
        params.put("lng",lng);
        if (SelreNoUtility.isLiveDebug()) {
            Log.i("SignupReferralAct","Values passed to signup webservice are: firstname="+first_name+",latname="+
                    last_name+",email="+email+",facebook="+facebook+",gender="+gender+",bday="+bday+",promo="+promo_code
                    +",lat="+lat+",lng="+lng+",city_id"+city_id);
        }
        // The app's one request queue is used for every call.
        RequestQueue queue = RequestSingleton.getInstance(this).getRequestQueue();

        // The request is a POST to the signup endpoint with the map above as its parameters. The
        // listener below runs on the main thread, so it can touch the dialog directly.
        VolleyCustomRequest request = new VolleyCustomRequest(Request.Method.POST, WebserviceURLs.SIGNUP_OATH2_BASE_URL,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (SelreNoUtility.isLiveDebug()) {
                            System.out.println("doSingUp Response from TT server: " + response);
                        }
                        try {
                            String message = null;
                            // The server's message may be a string or an array. For an array, only
                            // the first entry is used, so ["a","b"] gives "a". Any other type
                            // leaves message null.
                            if(response.get("message") instanceof String)
                            {
                                message = (String) response.get("message");
                            }
                            else if(response.get("message") instanceof JSONArray)
                            {
                                JSONArray msg_json_arr = response.getJSONArray("message");
                                message = msg_json_arr.get(0).toString();
                            }
                            // The casts to Integer and JSONObject throw ClassCastException on an
                            // unexpected type; the catch below handles that together with JSON
                            // errors.
                            int response_code = (Integer) response.get("status");
                            if (response_code == 200) {
                                // A 200 result must hold an integer user_id, or the catch runs.
                                // The value itself is not passed on; login uses the email and
                                // password from the extras.
                                JSONObject jsn = (JSONObject) response.get("result");
                                int user_id = (Integer) jsn.get("user_id");
                                login(email,password);
                            }
                            else
                            {
                                // A non-200 status shows the server's message, translated by
                                // showDialog when it is one of the known texts.
                                pDialog.dismiss();
                                showDialog(getString(R.string.Error),true,message,getString(R.string.OK));
                            }
                        } catch (JSONException | ClassCastException e) {
                            pDialog.dismiss();
                            showDialog(getString(R.string.Error),true,getString(R.string.something_went_wrong),getString(R.string.OK));
                            try{
                                LoginManager.getInstance().logOut();
                            }
                            catch (Exception ex)
                            {

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or HTTP error, this path only dismisses the dialog and closes the
                // Facebook session.
                pDialog.dismiss();
                if(SelreNoUtility.isLiveDebug()) {
                    System.out.println("doSingUp ERR Response from TT server: " + error);
                }

                try {
                    LoginManager.getInstance().logOut();
                } catch (Exception ex) {

                }
            }
        }
        );
        // 10 s timeout, zero retries and a backoff multiplier of 1, so each signup is attempted
        // exactly once. The other requests use the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1));
        queue.add(request);
    }

    /**
     * Gets an OAuth2 token with the password grant. On success it saves the email, token, facebook
     * value and expiry to "LoginDetails", then calls getUserProfileDetails with the token.
     */
    private void login(final String email, String pass)
    {


        Map<String, String> params = new HashMap<>();
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        // With the password grant, the email is sent as the username.
        params.put("grant_type", "password");
        params.put("username",email);
        params.put("password", pass);
        params.put("facebook", facebook);

        final SharedPreferences login = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = login.edit();
        // commit clears the stored login synchronously before the request. Old values are
        // therefore gone even if this login fails.
        editor.clear();
        editor.commit();

        RequestQueue queue = RequestSingleton.getInstance(this).getRequestQueue();

        VolleyCustomRequest request = new VolleyCustomRequest(Request.Method.POST, WebserviceURLs.LOGIN_OATH2_BASE_URL,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (SelreNoUtility.isLiveDebug()) {
                            System.out.println("login Response from TT server login: " + response);
                        }
                        try {
                            // Unlike the signup response, message is cast straight to String here.
                            String message = (String) response.get("message");
                            int response_code = (Integer) response.get("status");
                            if (response_code == 200) {
                                // The token object is the first element of the result array.
                                JSONArray jsonArray = (JSONArray) response.get("result");
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                // A 200 answer without access_token counts as a failure and shows
                                // the generic error.
                                if (jsonObject.has("access_token")) {
                                    editor.putString("email", email);
                                    String token=(String) jsonObject.get("access_token");
                                    editor.putString("accesstoken",token);
                                    editor.putString("facebook",facebook);
                                    // expires_by is an absolute time in seconds: a clock of 1000 s
                                    // and expires_in of 3600 give 4600. expires_duration keeps the
                                    // raw 3600.
                                    if(jsonObject.has("expires_in"))
                                    {
                                        Date date = (new Date());
                                        long current_sec = date.getTime()/1000;
                                        long secs_validity = jsonObject.getInt("expires_in");
                                        editor.putLong("expires_by", (current_sec+secs_validity));
                                        editor.putLong("expires_duration",(secs_validity));
                                    }
                                    // apply updates the in-memory preferences at once. The later
                                    // read of "accesstoken" in the profile step therefore sees
                                    // this token even before the disk write finishes.
                                    editor.apply();
                                    getUserProfileDetails(token,email);

                                }
                                else {
                                    pDialog.dismiss();
                                    showDialog(getString(R.string.Error), true, getString(R.string.something_went_wrong), getString(R.string.OK));
                                }
                            }
                            else {
                                pDialog.dismiss();
                                showDialog(getString(R.string.Error), true, message, getString(R.string.OK));
                            }
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (SelreNoUtility.isLiveDebug()) {
                    System.out.println("login ERR Response from TT server login: " + error);
                }
                pDialog.dismiss();
                String msg = "";
                // Connection problems are recognised by the error's text. Other errors try to
                // parse getMessage() as JSON with a "message" key, and fall back to the fixed
                // retry text when that fails.
                if (error.toString().contains("NoConnectionError")) {
                    msg = getString(R.string.Connection_Problem);
                } else {
                    msg = "Error while login. Please retry.";
                    String responseBody = null;
                    try {
                        responseBody = error.getMessage();
                        JSONObject data = new JSONObject(responseBody);
                        msg = data.getString("message");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
                showDialog(getString(R.string.Error), true, msg, getString(R.string.OK));
            }
        }
            );
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1));
            queue.add(request);
        }

    /**
     * Fetches the profile with the token and email in the query string. It copies the first user's
     * fields into "LoginDetails", with each missing key stored as "". Then it either sends the
     * user to ForgotPassword or loads impact figures and opens the home screen.
     */
    private void getUserProfileDetails(final String token,final String email)
    {
        Map<String, String> params = new HashMap<>();
        // This editor is also used by the nested impact request, which writes its figures into the
        // same "LoginDetails" file.
        final SharedPreferences login = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = login.edit();

        RequestQueue queue = RequestSingleton.getInstance(this).getRequestQueue();

        String URL = WebserviceURLs.GET_USER_BASE_URL+"access_token="+token+"&email="+Uri.encode(email);
        VolleyCustomRequest request = new VolleyCustomRequest(URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (SelreNoUtility.isLiveDebug()) {
                            System.out.println("Response from TT server getUserProfileDetails: " + response);
                        }
                        try {
                            int response_code = (Integer) response.get("status");
                            if (response_code == 200) {
                                // Each field defaults to "", and is_password_temp defaults to "0",
                                // so an absent key is treated as a normal password.
                                String id = "";
                                String first_nm = "";
                                String last_nm = "";
                                String email = "";
                                String address = "";
                                String city_id = "";
                                String city_name = "";
                                String state_id = "";
                                String state_name = "";
                                String home_zip = "";
                                String work_zip = "";
                                String bday = "";
                                String gender = "";
                                String cellphone = "";
                                String invite_code = "";
                                String is_password_temp="0";

                                JSONObject jsn = response.getJSONObject("result");
                                // Only the first entry of the users array is read; an empty array
                                // throws JSONException into the outer catch.
                                JSONArray jarr = jsn.getJSONArray("users");

                                if(jarr.getJSONObject(0).has("is_password_temp"))
                                    is_password_temp = jarr.getJSONObject(0).getString("is_password_temp");

                                if(jarr.getJSONObject(0).has("id"))
                                    id = jarr.getJSONObject(0).getString("id");

                                if (jarr.getJSONObject(0).has("first_name"))
                                    first_nm = jarr.getJSONObject(0).getString("first_name");

                                if (jarr.getJSONObject(0).has("last_name"))
                                    last_nm = jarr.getJSONObject(0).getString("last_name");
                                
                                if (jarr.getJSONObject(0).has("email"))
                                    email = jarr.getJSONObject(0).getString("email");

                                if (jarr.getJSONObject(0).has("address"))
                                    address = jarr.getJSONObject(0).getString("address");

                                if (jarr.getJSONObject(0).has("city_id"))
                                    city_id = jarr.getJSONObject(0).getString("city_id");

                                if (jarr.getJSONObject(0).has("city_name"))
                                    city_name = jarr.getJSONObject(0).getString("city_name");

                                if (jarr.getJSONObject(0).has("state_id"))
                                    state_id = jarr.getJSONObject(0).getString("state_id");

                                if (jarr.getJSONObject(0).has("state_name"))
                                    state_name = jarr.getJSONObject(0).getString("state_name");

                                if (jarr.getJSONObject(0).has("home_zip"))
                                    home_zip = jarr.getJSONObject(0).getString("home_zip");

                                if (jarr.getJSONObject(0).has("work_zip"))
                                    work_zip = jarr.getJSONObject(0).getString("work_zip");

                                if (jarr.getJSONObject(0).has("bday"))
                                    bday = jarr.getJSONObject(0).getString("bday");

                                if (jarr.getJSONObject(0).has("gender"))
                                    gender = jarr.getJSONObject(0).getString("gender");

                                if (jarr.getJSONObject(0).has("cellphone"))
                                    cellphone = jarr.getJSONObject(0).getString("cellphone");

                                if (jarr.getJSONObject(0).has("invite_code"))
                                    invite_code = jarr.getJSONObject(0).getString("invite_code");

                                editor.putString("usrid", id);
                                editor.putString("first_nm", first_nm);
                                editor.putString("last_nm", last_nm);
                                editor.putString("email", email);
                                editor.putString("address", address);
                                editor.putString("city_id", city_id);
                                // City and state names are stored joined by a comma, as in
                                // "Austin,Texas". If both are missing, the stored value is ",".
                                editor.putString("city_name", (city_name+","+state_name));
                                editor.putString("home_zip", home_zip);
                                editor.putString("work_zip", work_zip);
                                editor.putString("bday", bday);
                                editor.putString("gender", gender);
                                editor.putString("cellphone", cellphone);
                                editor.putString("invite_code", invite_code);
                                // commit writes synchronously, so the profile is saved before
                                // either branch below runs.
                                editor.commit();

                                // A temporary password sends the user to ForgotPassword. The
                                // original extras are forwarded with password_temp set to "1".
                                if(is_password_temp.equals("1"))
                                {
                                    SelreNoUtility.getTTContributionDetails(SignupReferralActivity.this);

                                    Intent i = new Intent(SignupReferralActivity.this, ForgotPassword.class);
                                    Bundle bundle=getIntent().getExtras();
                                    if(bundle==null)
                                        bundle=new Bundle();
                                    bundle.putString("password_temp","1");
                                    i.putExtras(bundle);
                                    startActivity(i);
                                }
                                else {
                                    // The token is read back from preferences. It holds the value
                                    // login stored, because apply had already updated the
                                    // in-memory copy.
                                    final String acc_token = login.getString("accesstoken", "");
                                    final String user_id = id;

                                    HashMap<String, String> params = new HashMap<>();

                                    // The user id is placed in the path: for id "42" the URL is
                                    // the base, then "42/philanthropy?access_token=", then the
                                    // token.
                                    String URL = WebserviceURLs.GET_MYIMPACT_URL + user_id + "/philanthropy?access_token=" + acc_token;

                                    VolleyCustomRequest request = new VolleyCustomRequest(URL, params,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    if (SelreNoUtility.isLiveDebug()) {
                                                        System.out.println("Response from TT server: " + response);
                                                    }
                                                    try {
                                                        String message = (String) response.get("message");
                                                        int response_code = (Integer) response.get("status");
                                                        if (response_code == 200) {
                                                            // Each figure must be an Integer in the JSON and is
                                                            // stored as its decimal string, so 15 is saved as
                                                            // "15".
                                                            int user_impact, friends_impact, friends_impact_potential, my_total_impact, our_impact;
                                                            JSONObject jsn = (JSONObject) response.get("result");
                                                            JSONObject philanthropy = (JSONObject) jsn.get("philanthropy");

                                                            user_impact = (Integer) philanthropy.get("user_impact");
                                                            friends_impact = (Integer) philanthropy.get("friends_impact");
                                                            friends_impact_potential = (Integer) philanthropy.get("friends_impact_potential");
                                                            our_impact = (Integer) philanthropy.get("our_impact");
                                                            my_total_impact = (Integer) philanthropy.get("my_total_impact");

                                                            editor.putString("my_total_impact", my_total_impact + "");
                                                            editor.putString("my_impact", user_impact + "");
                                                            editor.putString("friends_impact", friends_impact + "");
                                                            editor.putString("friends_impact_potential", friends_impact_potential + "");
                                                            // our_impact is stored under the key "tt_impact",
                                                            // not "our_impact".
                                                            editor.putString("tt_impact", our_impact + "");
                                                            editor.commit();
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Whatever the answer, the original extras are forwarded to the home
                                                    // screen, and this activity is finished so back does
                                                    // not return to signup.
                                                    final Intent intent = new Intent(SignupReferralActivity.this, HomePageActivity.class);
                                                    // The extras received at signup are forwarded to the
                                                    // home screen, so it sees the same user details.
                                                    Bundle bundle = getIntent().getExtras();
                                                    if (bundle != null) {
                                                        intent.putExtras(bundle);
                                                    }
                                                    pDialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            pDialog.dismiss();
                                            if (SelreNoUtility.isLiveDebug()) {
                                                System.out.println("ERR Response from TT server getUserProfileDetails: " + error);
                                            }
                                            final Intent intent = new Intent(SignupReferralActivity.this, HomePageActivity.class);
                                            Bundle bundle = getIntent().getExtras();
                                            if (bundle != null) {
                                                intent.putExtras(bundle);
                                            }
                                            startActivity(intent);
                                            finish();

                                        }
                                    }
                                    );
                                    request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1));
                                    // Adding request to request queue
                                    SelrenoApplicationClass.getInstance().addToRequestQueue(request);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed profile response dismisses the dialog and shows nothing,
                            // leaving the user on this screen.
                            pDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pDialog.dismiss();
                if (SelreNoUtility.isLiveDebug()) {
                    System.out.println("ERR Response from TT server: " + error);
                }

                String msg = "";
                // This follows login's error handling, except that a connection problem uses
                // R.string.check_connection.
                if(error.toString().contains("NoConnectionError"))
                {
                    msg = getString(R.string.check_connection);
                }
                else {
                    msg = "Error while login. Please retry.";
                    String responseBody = null;
                    try {
                        responseBody = error.getMessage();
                        JSONObject data = new JSONObject(responseBody);
                        msg = data.getString("message");
                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }

                }
                showDialog(getString(R.string.Error),true,msg,getString(R.string.OK));

            }
        }
                );
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1));
        // Adding request to request queue
        queue.add(request);
    }

    /**
     * Takes a View so a view can call it as a click handler; it only triggers the back action.
     */
    public void titlebackclicked(View v)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Defers to the default, which finishes the activity; any pending delayed signup is not
        // removed here.
        super.onBackPressed();
    }

    /**
     * Each fix is stored as text under LAT/LNG in "LocationDetails" for doSignUp to read. Setting
     * cur_location means later taps sign up at once instead of waiting 5 s. A null location is
     * ignored.
     */
    @Override
    public void onCustomLocationChanged(Location location) {
        if (SelreNoUtility.isLiveDebug()) {
            mLogger.debug("onCustomLocationChanged............................");
        }
        if(location==null)
            return;
        try {
            cur_location = location;
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            if (SelreNoUtility.isLiveDebug()) {
                mLogger.debug("onLocationChanged lat/lng:" + lat + "," + lng);
            }
            SharedPreferences.Editor sp_edit = sp.edit();
            sp_edit.putString("LAT", String.valueOf(lat));
            sp_edit.putString("LNG", String.valueOf(lng));
            sp_edit.apply();
        }
        catch (Exception e)
        {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume fetches the tracker's shared instance and registers this activity for
        // location fixes.
        locationTracker = LocationTracker.GetLocationTrackerInstance();
        locationTracker.RegisterLocationTracker(this,this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters with the class's toString, such as "class
        // com.selreno.login.SignupReferralActivity", as the key.
        locationTracker.UnRegisterLocationTracker(this.getClass().toString());
    }
}
