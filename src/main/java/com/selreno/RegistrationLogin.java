/*
 * Entry screen with three choices: sign up, log in, or continue as a guest. The sign-up and login
 * buttons first check for a saved access token in the "LoginDetails" preferences. If one exists
 * they go straight to the home screen; otherwise they open Login with a "key" extra of "Signup" or
 * "Login". The guest button always goes home. Between onResume and onStop the activity is
 * registered with the shared LocationTracker and saves each reported position to the
 * "LocationDetails" preferences.
 */
package com.selreno;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selreno.login.Login;
import com.nortato.utility.LocationTracker;
import com.nortato.utility.SelreNoUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistrationLogin extends FragmentActivity implements
      LocationTracker.LocationChangeListener {

   Button reg, login, guest;

   TextView txt;

   RelativeLayout bg;

   ImageView img;
   LocationTracker locationTracker;
   private final static Logger mLogger = LoggerFactory
         .getLogger(RegistrationLogin.class);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // requestWindowFeature must run before setContentView, or the framework throws.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.registration_login);
      bg = findViewById(R.id.registraionbg);

      bg.setBackgroundResource(R.drawable.instruction6);

      Typeface tf = Typeface.createFromAsset(this.getAssets(),"fonts/Avenir-Book.ttf");
      img = findViewById(R.id.title);
      txt = findViewById(R.id.txt);


      reg = findViewById(R.id.joinmovement_bt);
      login = findViewById(R.id.login);
      guest = findViewById(R.id.skip);

      reg.setTypeface(tf);
      login.setTypeface(tf);
      guest.setTypeface(tf);
      txt.setTypeface(tf);

      // The token is read inside each click rather than once here, so a token saved after this
      // screen opened is still seen.
      final SharedPreferences sp = getSharedPreferences("LoginDetails",
            MODE_PRIVATE);

      reg.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            String accessToken = sp.getString("accesstoken", "");

            // An empty string is the default for a missing token and counts as not logged in.
            if (accessToken != null && !accessToken.equals("")) {
               startHomeScreen();
            } else {

               final Bundle b = new Bundle();
               // The "key" value is the only difference between the sign-up and login paths; both
               // open the same Login activity.
               b.putString("key", "Signup");
               Intent i = new Intent(RegistrationLogin.this, Login.class);
               i.putExtras(b);
               startActivity(i);

            }
         }
      });

      login.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            String accessToken = sp.getString("accesstoken", "");

            if (accessToken != null && !accessToken.equals("")) {
               startHomeScreen();
            } else {
               final Bundle b = new Bundle();
               b.putString("key", "Login");
               Intent i = new Intent(RegistrationLogin.this, Login.class);
               i.putExtras(b);
               startActivity(i);
            }
         }
      });

      guest.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            startHomeScreen();
         }
      });
   }

   /**
    * Finishing here removes this screen, so back from the home screen does not return to it.
    */
   private void startHomeScreen() {
      Intent i = new Intent(RegistrationLogin.this, HomePageActivity.class);
      startActivity(i);
      finish();
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      finish();
   }

   @Override
   protected void onStop() {
      super.onStop();
      // locationTracker is assigned in onResume, which in the normal lifecycle runs before onStop.
      // Unregistering uses the class name string as its key.
      locationTracker.UnRegisterLocationTracker(getClass().toString());
   }

   @Override
   protected void onResume() {
      super.onResume();
      // check if GPS is enable
      if (SelreNoUtility.isGpsEnable(this) == false) {
         // if not enabled show location manager dialog
         SelreNoUtility.showSettingsAlert(this);
      }
      locationTracker = LocationTracker.GetLocationTrackerInstance();
      // The tracker is fetched again on each resume and registered with this activity as both
      // context and listener.
      locationTracker.RegisterLocationTracker(this, this);

    
   }

   @Override
   public void onCustomLocationChanged(Location location) {
      if (SelreNoUtility.isLiveDebug())
         mLogger.debug("onCustomLocationChanged............................");
      // A null location writes nothing, so any earlier LAT/LNG values stay.
      if (null == location) {
         // We not able to even get the last location
        
         return;
      }
      // Any failure while saving is swallowed, leaving the stored coordinates unchanged.
      try {
         double lat = location.getLatitude();
         double lng = location.getLongitude();
         if (SelreNoUtility.isLiveDebug())
            mLogger.debug("onLocationChanged lat/lng:" + lat + "," + lng);

        

         // Update the location details to shared Preference
         SharedPreferences locationSharedPreference = getSharedPreferences(
               "LocationDetails", MODE_PRIVATE);
         SharedPreferences.Editor editor = locationSharedPreference.edit();
         // Coordinates are stored as strings, for example 51.5 becomes "51.5", so readers must
         // parse them back to numbers.
         editor.putString("LAT", String.valueOf(lat));
         editor.putString("LNG", String.valueOf(lng));
         editor.apply();
      } catch (Exception e) {
      }
   }

}
