// Stand-in for Google Play services' LocationRequest (not served here): keeps the interval and
// priority that FusedLocationProviderApi passes to the platform LocationManager.
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private long interval = 3600000L;
	private int priority = 102; // balanced power accuracy, the library's default

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	// The platform manager is asked for fixes at most once per interval, which is never faster
	// than the fastest interval, so there is nothing more to keep.
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public long getInterval() {
		return interval;
	}

	public int getPriority() {
		return priority;
	}
}
