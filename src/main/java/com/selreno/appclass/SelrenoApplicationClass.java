/*
 * Runs once per process: onCreate stores the instance, then starts the search criteria fetch,
 * registers the suggestion service and starts the message service. The other members hand out the
 * shared request queue and one lazily made analytics tracker.
 */
package com.selreno.appclass;

import android.content.Intent;

import com.android.volley.Request;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.selreno.LocalLangChange;
import com.selreno.locationBasedOfferSuggestion.SuggestionServiceSetup;
import com.selreno.searchview.FetchSearchViewCriterions;
import com.selreno.sns.MessageReceivingService;
import com.selreno.volleyhelper.RequestSingleton;

/**
 * The manifest's application. It extends LocalLangChange so the locale code there runs first,
 * then holds the app-wide instance, the Volley queue and the analytics tracker.
 */
public class SelrenoApplicationClass extends LocalLangChange {

	private static final String GA_PROPERTY_ID = "UA-00000000-1";

	private static SelrenoApplicationClass mInstance;
	private Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the calls below, which may queue requests through getInstance; before this
		// line getInstance returns null.
		mInstance = this;

		FetchSearchViewCriterions.getFetchSearchViewCriterionsInstance(this);
		new SuggestionServiceSetup().registerSuggestionService();
		startService(new Intent(this, MessageReceivingService.class));
	}

	public static SelrenoApplicationClass getInstance() {
		return mInstance;
	}

	/**
	 * Every request goes through the queue RequestSingleton holds for this application.
	 */
	public <T> void addToRequestQueue(Request<T> req) {
		RequestSingleton.getInstance(this).getRequestQueue().add(req);
	}

	/**
	 * Synchronized so two threads asking at once still create only one tracker; later calls return
	 * that same one.
	 */
	public synchronized Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(GA_PROPERTY_ID);
		}
		return mTracker;
	}
}
