/*
 * Shows the launch screen and decides where the app goes next. onCreate logs the
 * signing-certificate hashes, starts an asynchronous request whose count is cached in the
 * "LoginDetails" preferences, asks for fine location when SelreNoUtility.isMNC() is true, and
 * reports one screen view to the analytics tracker. Each branch of the permission step leads to
 * startNextTransition. That method waits one second and then opens the instruction pager on the
 * first run, the home page when an access token is stored, or registration otherwise, finishing
 * the splash in all three cases. The network request is not awaited, so its result may arrive
 * after the splash has closed.
 */
package com.selreno.splashscreen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selreno.HomePageActivity;
import com.selreno.R;
import com.selreno.RegistrationLogin;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.selreno.viewpager.InstructionFragment;
import com.selreno.volleyhelper.VolleyCustomRequest;
import com.nortato.utility.SelreNoUtility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashActivity extends Activity {

    /**
     * Used only for the debug-gated permission message; other debug output in this class goes
     * through Log or System.out.
     */
    private static final Logger mLogger = LoggerFactory.getLogger(SplashActivity.class);
    /**
     * Taken from the application object in onCreate and used only there, to send the single screen
     * view.
     */
    private Tracker mGaTracker;
    /**
     * Request code passed to requestPermissions both in requestLocationPermission and in the
     * dialog button, and matched in onRequestPermissionsResult; any other code is ignored there.
     */
    private static final int REQUEST_LOCATION = 0;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws an
        // AndroidRuntimeException once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // Runs synchronously and only writes log output; nothing it does affects navigation.
        fetchKeyHash();
        // fetch Tango Tab Impact count
        fetchTTFedNumber();

        // Request location permission at runtime
        requestLocationPermission();

        // The manifest's application class must be SelrenoApplicationClass, otherwise this cast
        // throws ClassCastException at launch.
        mGaTracker = ((SelrenoApplicationClass) getApplication()).getDefaultTracker();
        Log.i("NAME", "Setting screen name: " + "SplashActivity");
        // The tracker keeps this screen name, so this hit and any later hits from the same tracker
        // are attributed to "SplashScreen".
        mGaTracker.setScreenName("SplashScreen");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void startNextTransition() {
        // The no-argument Handler binds to the calling thread's Looper. Every caller here runs on
        // the main thread, so the runnable and its startActivity calls run on the UI thread.
        Handler handler = new Handler();

        // Run the runnable object after 1 sec
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // check if user has opened Instruction
                // screen for first time then show him.
                // else move to Main Screen

                SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // FIRSTRUN defaults to true, so a fresh install or cleared data lands on the
                // instruction pager once. The flag is written false right after that start, so
                // later launches take the token branch instead.
                if (preferences.getBoolean("FIRSTRUN", true)) {
                    startActivity(new Intent(SplashActivity.this,
                            InstructionFragment.class));
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    prefsEditor.putBoolean("FIRSTRUN", false);
                    // commit() writes synchronously, so the flag is stored before finish() below
                    // runs.
                    prefsEditor.commit();

                } else {
                    SharedPreferences loginDetails = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
                    // The empty default means that with no stored token the user is sent to
                    // registration rather than home.
                    String token = loginDetails.getString("accesstoken", "");

                    if (token != null && !token.equals("")) {
                        Intent homeActivity = new Intent(SplashActivity.this, HomePageActivity.class);
                        startActivity(homeActivity);
                    } else {
                        Intent registrationAct = new Intent(SplashActivity.this,
                                RegistrationLogin.class);
                        startActivity(registrationAct);
                    }
                }
                // Finishing removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            }
        }, 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @SuppressLint("NewApi")
    private void requestLocationPermission() {

        // The message is logged whenever live debug is on, before the grant state has been
        // checked.
        if (SelreNoUtility.isLiveDebug()) mLogger.info("LOCATION permission has NOT been granted. Requesting permission.");

        /* Runtime permission check is done only for Android M and above */

        if(!SelreNoUtility.isMNC()){
            // With isMNC() false no permission is requested at all, and navigation is scheduled at
            // once.
            startNextTransition();
        }else {

            if (this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                this.shouldShowRequestPermissionRationale
                        (Manifest.permission.ACCESS_FINE_LOCATION);
                // The user's answer arrives asynchronously in onRequestPermissionsResult, which is
                // what continues to startNextTransition on this branch.
                this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_LOCATION);
            } else {
                this.startNextTransition();
            }


        }

    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any answer continues to startNextTransition: a denial or an empty grantResults
        // (cancelled request) goes on without location.
        if (requestCode == REQUEST_LOCATION) {
            // Request for location permission.
            this.startNextTransition();
        }
    }

    //Method to show custom dialog
    public void showDialog( final String title,  final boolean showTitle, final String body, final String btnTitle, final boolean requestLocation) {

        // Builds a one-button dialog. When requestLocation is true the button requests fine
        // location again, so the answer flows through onRequestPermissionsResult into
        // startNextTransition.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the custom layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.customdialog_ok_btn);
        TextView titleView = dialog.findViewById(R.id.title);
        if(showTitle)
            titleView.setText(title);
        else{
            // GONE, rather than INVISIBLE, frees the title's space so the body moves up.
            titleView.setVisibility(View.GONE);
        }
        TextView bodyView = dialog.findViewById(R.id.body);
        bodyView.setText(body);
        Button diagbutton = dialog.findViewById(R.id.diag_bt);
        diagbutton.setText(btnTitle);

        // The same asset font is applied to the title, the body and the button.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");

        titleView.setTypeface(tf);
        bodyView.setTypeface(tf);
        diagbutton.setTypeface(tf);

        diagbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, so the system permission prompt appears with this
                // dialog already closed.
                if (requestLocation) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_LOCATION);
                }
            }
        });

        ImageButton cancel = dialog.findViewById(R.id.cancel_btn);
        // Hiding the close icon leaves the main button as the layout's only visible control.
        cancel.setVisibility(View.GONE);
        dialog.show();

    }

    /**
     * Saves result[0].fed_count as "tt_impact" in the "LoginDetails" prefs, only when status is 200.
     * Other statuses and network errors leave the stored value as it was.
     */
    private void fetchTTFedNumber(){

        // No parameters are supplied with this request.
        HashMap<String, String> volleyParams = new HashMap<>();

        VolleyCustomRequest getTTImpact = new VolleyCustomRequest(WebserviceURLs.GET_TTIMPACT_URL,
                volleyParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if(SelreNoUtility.isLiveDebug())System.out.println("Response from TT server: " + response);

                        // A missing key throws JSONException before editor.apply(), so a malformed
                        // body writes nothing to the preferences.
                        try {
                            String message = (String)response.get("message");
                            int status = (int)response.get("status");

                            if(status == 200){
                                SharedPreferences sharedPreferences = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();

                                JSONArray j = response.getJSONArray("result");
                                // Only the first element of result is read, and fed_count is
                                // expected as a JSON string, for example "1234" rather than 1234.
                                JSONObject jsn = (JSONObject)j.get(0);
                                editor.putString("tt_impact",(String)jsn.get("fed_count"));

                                // apply() writes in the background, which keeps disk work off the
                                // main thread that Volley delivers this callback on.
                                editor.apply();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                if(SelreNoUtility.isLiveDebug())System.out.println("ERR Response from TT server: " + volleyError);

            }
        });

        // Ten-second timeout with zero retries: a slow or failed call goes straight to
        // onErrorResponse, which only prints in live debug.
        getTTImpact.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Nothing here cancels the request when the splash finishes, so the callback can run after
        // navigation has already happened.
        SelrenoApplicationClass.getInstance().addToRequestQueue(getTTImpact);
    }

    //Method to Fetch Key Hashes for tango tab
    private void fetchKeyHash() {
        try {
            // Reads the signatures of the package named "com.selreno". If no such package is
            // installed, NameNotFoundException is logged and nothing else happens.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.selreno",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" is the standard JCA alias for SHA-1, and a new digest instance is created
                // for each signature.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Each certificate gives a 20-byte digest, which Base64 encodes to 28 characters;
                // Base64.DEFAULT also appends a trailing newline.
                Log.e("hash key", new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            // The catch-all stops any other failure, for example a null signatures array, from
            // escaping onCreate.
            Log.e("exception", e.toString());
        }
    }
}
