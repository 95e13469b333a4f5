// Stand-in for Amazon Mobile Analytics' AnalyticsEvent (not served here): an analytics service is not
// rebuilt, so the event takes its attributes and keeps nothing.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class AnalyticsEvent {

	AnalyticsEvent(String eventType) {
	}

	public AnalyticsEvent addAttribute(String name, String value) {
		return this;
	}
}
