// Stand-in for Amazon Mobile Analytics' MobileAnalyticsManager (not served here): one manager per
// app id, whose event client records the events it is given.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobileAnalyticsManager {

	private static final Map<String, MobileAnalyticsManager> instances = new HashMap<String, MobileAnalyticsManager>();

	private final EventClient eventClient = new EventClient();

	public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId,
			String identityPoolId) {
		MobileAnalyticsManager manager = instances.get(appId);
		if (manager == null) {
			manager = new MobileAnalyticsManager();
			instances.put(appId, manager);
		}
		return manager;
	}

	public EventClient getEventClient() {
		return eventClient;
	}
}
