/*
 * Runs a one-shot, location-based deal check each time a deal-suggestion alarm broadcast arrives.
 * onReceive first asks SuggestionServiceUtilityHelper whether the alarm falls in an allowed
 * window, then waits three minutes. It then makes sure location permission is granted, connects a
 * GoogleApiClient and takes the first non-null fused location fix. That fix becomes a Volley
 * search request for deals ending today. The JSON reply is parsed on an AsyncTask, and if the
 * first deal is close enough a notification is posted and the repeat-alarm broadcast is cancelled.
 * The steps hand off through the shared context, handler, client and location fields set along the
 * way.
 */
package com.selreno.locationBasedOfferSuggestion;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.selreno.R;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.splashscreen.SplashActivity;
import com.selreno.webservice.DealDetailsBase;
import com.selreno.webservice.TTSearchParams;
import com.selreno.webservice.TTSearchRequest;
import com.nortato.utility.SelreNoUtility;
import com.nortato.utility.ValidationUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealSuggestionAlarmReceiver extends BroadcastReceiver implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener
{
	protected static final String TAG = "DealSuggestionAlarmReceiver";
	GoogleApiClient mGoogleApiClient;
	NotificationCompat.Builder builder;
	/**
	 * Also used as the fastest location update interval, in milliseconds.
	 */
	public static final int MIN_TIME_REQUEST = 5000;
	/**
	 * Preferred location update interval of 10,000 ms; the fastest accepted rate is 5,000 ms.
	 */
	private static final long INTERVAL = 10000L;
	private static final long FASTEST_INTERVAL = MIN_TIME_REQUEST;
	LocationRequest mLocationRequest;
	private static final int REQUEST_LOCATION = 0;
	Handler handler;

	/**
	 * Last fix passed to gotLocation, read later by getDistanceBtwLocations.
	 */
	private Location currentLocation;

	/**
	 * Stored in onReceive because the delayed runnable, the location callbacks and the
	 * notification code all run after onReceive has returned.
	 */
	private Context context;

	private NotificationManager mNotificationManager;

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (SelreNoUtility.isLiveDebug())
		{
			Log.i("AlarmReceiver", "Received alarm!! with intent " + intent.toString());
		}
		this.context = context;
		handler = new Handler();
		// True means the alarm came outside its allowed time window, so nothing is scheduled.
		boolean bIsCancel = SuggestionServiceUtilityHelper.verifyIncomingAlarmIntents(intent);
		if (bIsCancel == true)
		{
			return;
		}

		// wait three minutes and then obtain the location
		if ("com.selreno.suggestionservice.broadcast.MORNING_ALARM".equals(intent.getAction())
				|| "com.selreno.suggestionservice.broadcast.EVENING_ALARM".equals(intent.getAction())
				|| "com.selreno.suggestionservice.broadcast.REPEAT_ALARM".equals(intent.getAction()))
		{

			String slotName = "";
			if ("com.selreno.suggestionservice.broadcast.MORNING_ALARM".equals(intent.getAction()))
			{
				slotName = "Morning Slot Alarm";
			}
			else if ("com.selreno.suggestionservice.broadcast.EVENING_ALARM".equals(intent.getAction()))
			{
				slotName = "Evening Slot Alarm";
			}

			int threeMinutes = 1000 * 60 * 3;
			// The runnable runs on the thread that created the handler, after a delay of 180,000
			// ms.
			handler.postDelayed(mRunnable, threeMinutes);

		}
	}

	Runnable mRunnable = new Runnable()
	{
		@SuppressLint("NewApi")
		@Override
		public void run()
		{
			// On runtime-permission platforms the runnable reposts itself every 30 seconds until
			// fine location is granted, and only then starts the location request.
			if (SelreNoUtility.isMNC())
			{
				int code = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
				if (code != PackageManager.PERMISSION_GRANTED)
				{
					// delay for half a minute and check again
					int time = 1000 * 30; // 0.5 min
					handler.postDelayed(mRunnable, time);
				}
				else
				{
					// Drops any other queued copy of this runnable so that only one location
					// request is started.
					handler.removeCallbacks(mRunnable);
					createLocationRequest();
				}
			}
			else
			{
				createLocationRequest();
			}
		}
	};

	private void gotLocation(Location location)
	{
		if (location == null)
		{
			if (SelreNoUtility.isLiveDebug())
			{
				Log.i(TAG, "Null came as location. so waiting for valid location");
			}
			return;
		}
		if (SelreNoUtility.isLiveDebug())
		{
			Log.i(TAG, "gotLocation:" + location.getLatitude() + "," + location.getLongitude());
		}
		currentLocation = location;
		TTSearchParams params = new TTSearchParams();
		// curr time in secs
		long timeInSecs = System.currentTimeMillis() / 1000;
		params.setDeal_start(String.valueOf(timeInSecs));

		// end of the current local day: the next local midnight less one second
		long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
		// Example with the zone at UTC+2 and the UTC time at 22:30: the local time is 00:30, the
		// remainder is 1,800,000 ms, subtracting it gives local midnight, and adding a day less a
		// second gives 23:59:59 local.
		long endTime = System.currentTimeMillis()
				- ((System.currentTimeMillis() + offset) % (1000 * 60 * 60 * 24)) + (1000 * 60 * 60 * 24) - 1000;

		Date endDate = new Date(endTime);
		// Subtracting the remainder of 86,400,000 ms of the local time gives the local midnight
		// that began the day; a day less 1,000 ms later ends it. The server receives it in seconds.
		timeInSecs = endDate.getTime() / 1000;
		params.setDeal_end(String.valueOf(timeInSecs));

		// Up to two deals are requested, but only the first one in the reply is parsed.
		params.setLimit("2");
		params.setLat(String.valueOf(location.getLatitude()));
		params.setLng(String.valueOf(location.getLongitude()));
		String query = TTSearchRequest.generateSearchQury(params);

		// The query is the full URL of the GET request.
		getDealsFromServer(query);
	}

	protected void createLocationRequest()
	{
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		// connect is asynchronous; updates start only once onConnected is called back.
		mGoogleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
				.addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnected(Bundle arg0)
	{
		startLocationUpdates();
	}

	protected void startLocationUpdates()
	{
		// Updates are delivered to this receiver's onLocationChanged.
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
		if (SelreNoUtility.isLiveDebug())
		{
			Log.i(TAG, "Location update started ..............: ");
		}
	}

	@Override
	public void onLocationChanged(Location location)
	{
		if (SelreNoUtility.isLiveDebug())
		{
			Log.d(TAG, "LandingPageActivity Firing onLocationChanged............................");
		}
		if (location == null)
		{
			return;
		}
		try
		{
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			if (SelreNoUtility.isLiveDebug())
			{
				Log.d(TAG, "LandingPageActivity onLocationChanged lat/lng:" + lat + "," + lng);
			}
			// Stopping after the first non-null fix means each alarm triggers at most one server
			// search. Any exception from here on is caught and ignored.
			stopLocationUpdates();
			gotLocation(location);
		}
		catch (Exception e)
		{
		}
	}

	protected void stopLocationUpdates()
	{
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		// The client is disconnected after removing updates, since removal needs a connected
		// client.
		mGoogleApiClient.disconnect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0)
	{

	}

	@Override
	public void onConnectionSuspended(int arg0)
	{

	}

	private void getDealsFromServer(String query)
	{
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Method.GET, query, new Response.Listener<JSONObject>()
		{

			@Override
			public void onResponse(JSONObject response)
			{
				if (SelreNoUtility.isLiveDebug())
				{
					Log.d(TAG, "Success response:" + response.toString());
				}
				// The reply is parsed on a background thread; onPostExecute then shows the
				// notification on the main thread.
				new DealsListAsyncTask().execute(response);
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				if (SelreNoUtility.isLiveDebug())
				{
					Log.d(TAG, "Error response:" + error.toString());
				}
			}
		});
		// Waits up to 10,000 ms and makes no retries, so a slow or failed call simply ends this
		// alarm's check.
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		SelrenoApplicationClass.getInstance().addToRequestQueue(jsObjRequest);

	}

	public class DealsListAsyncTask extends AsyncTask<JSONObject, Void, List<DealDetailsBase>>
	{
		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected List<DealDetailsBase> doInBackground(JSONObject... jsons)
		{
			List<DealDetailsBase> dealsList = new ArrayList<DealDetailsBase>();
			// A null or key-less reply yields an empty list, which onPostExecute logs and
			// otherwise ignores.
			if (jsons[0] == null || jsons[0].length() == 0)
			{
				if (SelreNoUtility.isLiveDebug())
				{
					Log.d(TAG, "Success Response: but response is null OR 0 length");
				}
				return dealsList;
			}
			try
			{
				// A reply without a "result" array throws JSONException, which is caught, so an
				// empty list is returned.
				JSONArray arrayObj = jsons[0].getJSONArray("result");
				if (arrayObj == null || arrayObj.length() == 0)
				{
					if (SelreNoUtility.isLiveDebug())
					{
						Log.d(TAG, "Success Response: but arraysize is 0");
					}
					return dealsList;
				}
				if (arrayObj.length() > 0)
				{
					// Only the first deal is mapped to DealDetailsBase by Gson.
					JSONObject firstObj = arrayObj.getJSONObject(0);
					Gson gson = new Gson();
					DealDetailsBase deal = gson.fromJson(String.valueOf(firstObj), DealDetailsBase.class);
					dealsList.add(deal);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();

			}

			return dealsList;
		}

		@Override
		protected void onPostExecute(List<DealDetailsBase> deals)
		{
			if (!ValidationUtil.isNullOrEmpty(deals))
			{
				DealDetailsBase deal = deals.get(0);
				// The deal distance arrives as a string; a notification is shown only when it
				// parses below 100. A non-numeric value throws NumberFormatException.
				if (Double.parseDouble(deal.getDeal_dist()) < 100)
				{
					showNotification(deal);
				}

			}
			else
			{
				if (SelreNoUtility.isLiveDebug())
				{
					Log.d(TAG, "ERROR: Empty list returned.");
				}
			}

		}
	}

	private int getDistanceBtwLocations(Location bundleLocation)
	{
		SharedPreferences spref = context.getSharedPreferences("SuggestionServicePrefs",
				Context.MODE_PRIVATE);

		String lat = spref.getString("LAT", "");
		String lng = spref.getString("LNG", "");

		Location selrenoLocation = new Location("point A");
		selrenoLocation.setLatitude(Double.valueOf(lat));
		selrenoLocation.setLongitude(Double.valueOf(lng));

		// Measured in metres from the given location to the last fix and truncated to a whole
		// number.
		int distance = (int) bundleLocation.distanceTo(currentLocation); // in meters
		if (SelreNoUtility.isLiveDebug())
		{
			Log.i(TAG, "Distance btn two location: " + distance);
		}
		return distance;
	}

	private void showNotification(DealDetailsBase dealDetails)
	{
		if (SelreNoUtility.isLiveDebug())
		{
			Log.i(TAG, "showNotification!!");
		}
		String dealName = dealDetails.getRest_location_name();
		// A deal with an empty location name produces no notification.
		if (dealName.length() <= 0)
		{
			return;
		}

		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String msg = new StringBuffer(dealName)
				.append(" is fighting hunger with SelreNo! Open the app and click \"I Am Going\" to feed a person in need locally! ")
				.toString();

		Random random = new Random();

		Intent notificationIntent = new Intent(context, SplashActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// A random request code keeps each notification's PendingIntent distinct instead of
		// reusing an earlier equal one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(), notificationIntent, 0);

		NotificationCompat.Builder b = new NotificationCompat.Builder(context);

		b.setSmallIcon(R.drawable.selreno_icon).setContentTitle("SelreNo")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg).setTicker(msg)
				.setAutoCancel(true);
		b.setContentIntent(contentIntent);

		// A random id makes each notification appear separately rather than replace the previous
		// one.
		mNotificationManager.notify(random.nextInt(), b.build());

		// Builds a PendingIntent equal to one scheduled for the repeat-alarm action with request
		// code 0, so cancelling it stops that alarm from firing again after a deal has been shown.
		Intent repeatAlarmIntent = new Intent("com.selreno.suggestionservice.broadcast.REPEAT_ALARM");
		PendingIntent repeatAlarmPending = PendingIntent.getBroadcast(context, 0, repeatAlarmIntent, 0);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(repeatAlarmPending);
		repeatAlarmPending.cancel();
	}
}
