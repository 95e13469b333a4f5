// Stand-in for Amazon Mobile Analytics' EventClient (not served here): an analytics service is not
// rebuilt, so it makes the events the app records and sends them nowhere.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class EventClient {

	public AnalyticsEvent createEvent(String eventType) {
		return new AnalyticsEvent(eventType);
	}

	public void recordEvent(AnalyticsEvent event) {
	}
}
