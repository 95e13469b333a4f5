/*
 * Lets the user pick a point on a map and returns its latitude and longitude to the caller. If
 * both coordinates are stored in the "LocationDetails" preferences, the map opens on that location
 * with a marker there. A long press moves the single marker to the pressed point. Two seconds
 * later the point goes back with RESULT_OK and the activity closes. The close icon finishes
 * without a result.
 */
package com.selreno.searchview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selreno.R;
import com.selreno.appclass.SelrenoApplicationClass;

public class LaunchGoogleMapActivity extends FragmentActivity
{
    
    GoogleMap map;
    ImageView crossImage;
    MarkerOptions markerOptions;
    LatLng latLng;
    TextView titleText;
    private Tracker mGaTracker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launch_map_act);
        crossImage = findViewById(R.id.cross);
        titleText = findViewById(R.id.text);

        SelrenoApplicationClass application = (SelrenoApplicationClass) getApplication();
        // Obtain the shared Tracker instance.
        mGaTracker = application.getDefaultTracker();
        Log.i("NAME", "Setting screen name: GoogleMapActivity");
        mGaTracker.setScreenName("GoogleMapScreen");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        setUpGoogleMap();
        
    }
    
    private void setUpGoogleMap()
    {
        
        FragmentManager fm = getSupportFragmentManager();
        // The font is loaded from assets on every setup and is used only for the title text.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        
        SupportMapFragment mapFragment = ((SupportMapFragment) fm.findFragmentById(R.id.map));
        map = mapFragment.getMap();
        titleText.setTypeface(tf);
        if (map != null)
        {
            // Shows the device-location layer; its recenter button is hidden further down.
            map.setMyLocationEnabled(true);
        }
        
        SharedPreferences pref = getSharedPreferences("LocationDetails", MODE_PRIVATE);
        // Both values default to an empty string, which marks that no location has been stored.
        String lat = pref.getString("LAT", "");
        String lng = pref.getString("LNG", "");

        // The close handler is attached whether or not a stored location exists.
        crossImage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {

                // Finishing without setResult gives the caller RESULT_CANCELED and no coordinates.
                finish();

            }
        });

        // Without a map (no Play services) nothing can be picked; the close icon still works.
        if (map == null)
        {
            return;
        }
        map.getUiSettings().setMyLocationButtonEnabled(false);
        
        if (!lat.equals("") && !lng.equals(""))
        {
            // Zoom level 16 centres closely on the stored point, and the same parsed pair places
            // the marker.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), 16));
            markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
            
            map.addMarker(markerOptions);
        }
        
        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener()
        {
            
            @Override
            public void onMapLongClick(LatLng l)
            {
                latLng = l;
                // clear() removes every marker, including the stored one, so only the latest pick
                // is shown.
                map.clear();
                map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                map.addMarker(markerOptions);
                
                // The runnable reads the latLng field when it fires. If the user long-presses
                // again within the two seconds, the point returned is the latest one.
                new Handler().postDelayed(new Runnable()
                {
                    
                    // Return the picked location to the caller after the delay
                    
                    @Override
                    public void run()
                    {
                        Intent intent = new Intent();
                        // The coordinates go back as doubles under "LAT" and "LNG", while the
                        // preferences read above hold them as strings.
                        intent.putExtra("LAT", latLng.latitude);
                        intent.putExtra("LNG", latLng.longitude);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, 2000L); // 2 sec must wait
            }
        });
        
    }
    
}
