/*
 * Checks under Robolectric that LocationTracker gives a registered listener the provider's last
 * known location at once, then each later one while it stays registered, and nothing after it is
 * unregistered. A second test covers two SelreNoUtility helpers: the distance from a point to
 * itself, and the zip-code lookup for a point that has no address.
 */
package com.nortato.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.selreno.AppRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class LocationTrackerTest {

	/**
	 * Keeps every location in arrival order, so the test can count deliveries and read each one by
	 * index.
	 */
	static class RecordingListener implements LocationTracker.LocationChangeListener {
		final List<Location> fixes = new ArrayList<Location>();

		@Override
		public void onCustomLocationChanged(Location location) {
			fixes.add(location);
		}
	}

	private static Location fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		// Both the wall-clock time and the elapsed-realtime clock are stamped with now, so the
		// location is as fresh as one a provider would report.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	@Test
	public void deliversFixesUntilUnregistered() {
		Application application = RuntimeEnvironment.getApplication();
		// LocationManager refuses location calls unless one of these permissions is held.
		shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager = (LocationManager) application
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The first assertion depends on this location already being there when the listener
		// registers.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(1.0, 2.0));

		RecordingListener listener = new RecordingListener();
		LocationTracker tracker = LocationTracker.GetLocationTrackerInstance();
		tracker.RegisterLocationTracker(application, listener);

		// The last known fix comes at once.
		assertEquals(1, listener.fixes.size());
		assertEquals(1.0, listener.fixes.get(0).getLatitude(), 0);

		shadowOf(locationManager).simulateLocation(fix(30.2672, -97.7431));
		// Delivery goes through the main looper, so the looper is idled before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, listener.fixes.size());
		assertEquals(30.2672, listener.fixes.get(1).getLatitude(), 0);
		assertEquals(-97.7431, listener.fixes.get(1).getLongitude(), 0);

		// The listener is removed by a string key, its class's toString() text, and the last
		// assertion holds only if that is the key the tracker stored it under.
		tracker.UnRegisterLocationTracker(listener.getClass().toString());
		// Past the tracker's minimum interval, so only the unregistering can hold the fix back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		shadowOf(locationManager).simulateLocation(fix(32.8131, -96.8071));
		shadowOf(Looper.getMainLooper()).idle();
		// Still two, so the location sent after unregistering never arrived.
		assertEquals(2, listener.fixes.size());
	}

	@Test
	public void samePlaceIsNoDistanceAndAPlaceWithoutAddressHasNone() {
		// With the same coordinates at both ends and unit "M", the distance is exactly 0.
		assertEquals(0, SelreNoUtility.getDistanceBetweenLocations(25.0082, -80.4, 25.0082, -80.4, "M"), 0);
		// getZipCode returns a list of codes, and the list is empty for a point where no address
		// is found.
		assertEquals(0, SelreNoUtility.getZipCode(RuntimeEnvironment.getApplication(), 0, -30).size());
	}
}
