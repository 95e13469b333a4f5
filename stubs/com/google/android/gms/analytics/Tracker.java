// Stand-in for Google Play services' Analytics Tracker (not served here): an analytics service is not
// rebuilt, so the screen name and hits the app sends go nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	Tracker(String trackingId) {
	}

	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> hit) {
	}
}
