// Stand-in for Amazon Mobile Analytics' AnalyticsEvent (not served here): an event type with its
// string attributes.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent {

	private final String eventType;
	private final Map<String, String> attributes = new HashMap<String, String>();

	AnalyticsEvent(String eventType) {
		this.eventType = eventType;
	}

	public AnalyticsEvent addAttribute(String name, String value) {
		attributes.put(name, value);
		return this;
	}
}
