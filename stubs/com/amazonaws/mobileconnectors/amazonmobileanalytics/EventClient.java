// Stand-in for Amazon Mobile Analytics' EventClient (not served here): creates events and keeps the
// recorded ones in a list that can be read back.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.ArrayList;
import java.util.List;

public class EventClient {

	private final List<AnalyticsEvent> recordedEvents = new ArrayList<AnalyticsEvent>();

	public AnalyticsEvent createEvent(String eventType) {
		return new AnalyticsEvent(eventType);
	}

	public synchronized void recordEvent(AnalyticsEvent event) {
		recordedEvents.add(event);
	}

	/** The events recorded so far, oldest first (read back by tests). */
	public synchronized List<AnalyticsEvent> getRecordedEvents() {
		return new ArrayList<AnalyticsEvent>(recordedEvents);
	}
}
