package com.nortato.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands the platform's GPS and network fixes on to the registered listeners. Listeners are kept
 * under their class name (getClass().toString()), the key they unregister with. Updates run while
 * at least one listener is registered.
 */
public class LocationTracker implements LocationListener {

	private static final String TAG = "LocationTracker";
	private static final long MIN_TIME_MS = 10000;
	private static final float MIN_DISTANCE_M = 10;

	private static LocationTracker mLocationTracker;
	private Map<String, LocationChangeListener> listeners = new HashMap<String, LocationChangeListener>();
	private LocationManager locationManager;

	public interface LocationChangeListener {
		void onCustomLocationChanged(Location location);
	}

	public static LocationTracker GetLocationTrackerInstance() {
		if (mLocationTracker == null) {
			mLocationTracker = new LocationTracker();
		}
		return mLocationTracker;
	}

	/**
	 * Registering again under the same key replaces the entry. The new listener gets the last
	 * known fix at once, which is null when there is none.
	 */
	public void RegisterLocationTracker(Context context, LocationChangeListener listener) {
		listeners.put(listener.getClass().toString(), listener);

		try {
			if (locationManager == null) {
				LocationManager manager = (LocationManager) context.getApplicationContext()
						.getSystemService(Context.LOCATION_SERVICE);
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
				manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
						MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
				locationManager = manager;
			}

			Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			listener.onCustomLocationChanged(last);
		} catch (SecurityException e) {
			// The location permission is not granted.
			Log.d(TAG, "RegisterLocationTracker: " + e);
		}
	}

	public void UnRegisterLocationTracker(String key) {
		listeners.remove(key);
		if (listeners.isEmpty() && locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// A copy, since a listener may unregister itself while being called.
		for (LocationChangeListener listener : new ArrayList<LocationChangeListener>(listeners.values())) {
			listener.onCustomLocationChanged(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
