// Stand-in for Google Play services' Cloud Messaging (not served here): registration hands out a
// token made from a random UUID, the same one each time for this instance.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	private String token;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public synchronized String register(String... senderIds) throws IOException {
		if (token == null) {
			token = "gcm-" + UUID.randomUUID().toString();
		}
		return token;
	}
}
