// Stand-in for Google Play services' Analytics Tracker (not served here): keeps every sent hit,
// with the tracking id and current screen name added, in a list that can be read back.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final Map<String, String> params = new HashMap<String, String>();
	private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		params.put("&tid", trackingId);
	}

	public void setScreenName(String screenName) {
		params.put("&cd", screenName);
	}

	public void send(Map<String, String> hit) {
		Map<String, String> recorded = new HashMap<String, String>(params);
		recorded.putAll(hit);
		sentHits.add(recorded);
	}

	/** The hits sent so far, oldest first (read back by tests). */
	public List<Map<String, String>> getSentHits() {
		return sentHits;
	}
}
