/*
 * Decides whether the user's deals should be redeemed or claimed on the server, based on the
 * stored device location, today's weekday and the time of day, then posts those requests with
 * Volley and reports the results to registered listeners. AutoChkinOrRedeemDuringClaim handles one
 * deal at claim time. doAutocheckin asks MymealsDao for the user's meal list. The result arrives
 * in onMymealsListJSOnObjReceived, which filters status-0 deals, may show a reminder dialog, and
 * passes the rest to isMymealRedeemSuccess. Static state ties these together: mContext is set by
 * each entry point and read by callWebservice and the dialog, and mdealCnt counts outstanding
 * requests so that listeners hear once it drops to zero. Coordinates come from the LocationDetails
 * preferences and credentials from LoginDetails.
 */
package com.selreno.businesslogic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selreno.R;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.selreno.mymeals.MymealsDao;
import com.selreno.mymeals.MymealsDealdetailsBase;
import com.selreno.volleyhelper.VolleyCustomRequest;
import com.selreno.webservice.DealDetailsBase;
import com.nortato.utility.SelreNoUtility;
import com.nortato.utility.ValidationUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton obtained through getAutoCheckinInstance; it implements the MymealsDao observer so that
 * doAutocheckin can receive the meal list asynchronously.
 */
public class Autocheckin implements MymealsDao.IMyMealListJSONObjectobserver{

	/**
	 * Holds the single instance, built lazily on the first getAutoCheckinInstance call.
	 */
	private static Autocheckin mObj;
	/**
	 * Overwritten by every entry point and read later by callWebservice and the reminder dialog,
	 * so one of those entry points must run before any request is built.
	 */
	private static Context mContext;
	/**
	 * Set by doAutocheckin; releaseAutocheckin uses it to unregister this observer, and does
	 * nothing while it is still null.
	 */
	MymealsDao wrapper;
	/**
	 * Gates the post-deal reminder dialog in onMymealsListJSOnObjReceived; only doAutocheckin sets
	 * it.
	 */
	boolean isPostDealDiagReq = false;
	/**
	 * Incremented before each request is queued and decremented on each successful response; the
	 * entry points reset it to zero. Error responses leave it unchanged.
	 */
	private static int mdealCnt;
	/**
	 * Maps each listener to a flag, and only listeners whose flag is true are invoked. The map is
	 * static but created in the constructor, so it stays null until the singleton is first built.
	 */
	static ConcurrentHashMap<AutocheckingCallback, Boolean> mCallback;

	public static Autocheckin getAutoCheckinInstance(){
		if(mObj == null){
			mObj = new Autocheckin();
		}
		return mObj;
	}

	/**
	 * A listener that is already registered keeps a single entry carrying the latest flag.
	 * Listeners registered with false are kept but never called. Before the singleton exists, the
	 * map is null and the listener is dropped.
	 */
	public void RegisterAutocheckin(AutocheckingCallback listener , boolean isActivityListener){
		if(mCallback!=null)
			mCallback.put(listener, isActivityListener);

		if(SelreNoUtility.isLiveDebug())
			Log.d("Selreno","Autocheckin.java after adding register listeners list "+mCallback );

	}

	/**
	 * Removing a listener that was never registered leaves the map unchanged.
	 */
	public void UnRegisterAutocheckin(AutocheckingCallback listener){
		if(mCallback!=null && mCallback.size()>0){
			mCallback.remove(listener);
			if(SelreNoUtility.isLiveDebug())
				Log.d("Selreno","Autocheckin.java after removing register listeners list "+mCallback );
		}
	}

	/**
	 * Because the map is static, every construction replaces it, along with any listeners already
	 * registered.
	 */
	private Autocheckin(){
		mCallback = new ConcurrentHashMap<Autocheckin.AutocheckingCallback, Boolean>();
	}


	/**
	 * When coordinates are stored, each call sends one request. It sends a redeem if today is in
	 * the weekday mask, the device is within public_radius metres and the current time lies
	 * strictly inside the deal window; otherwise it sends a claim for claimDateString. Nothing is
	 * sent when LAT or LNG is empty. Example: a radius of 100, a distance of 80, a window of
	 * 11:00–15:00, a time of 12:30 and today's bit set gives a redeem.
	 */
	public synchronized static void AutoChkinOrRedeemDuringClaim(Context ct , DealDetailsBase dt , int public_radius , String claimDateString){
		mContext = ct;
		mdealCnt = 0;

		boolean dealvalidtime_valid = false;
		boolean dealvaliddistance_valid = false;
		String dealAvailSST = dt.getDeal_available_start_time();
		String dealAvailEST = dt.getDeal_available_end_time();

		SharedPreferences prefs = ct.getSharedPreferences("LocationDetails", Activity.MODE_PRIVATE);
		String lat = prefs.getString("LAT","");
		String lng = prefs.getString("LNG","");

		if(!(lat.equals("") || lng.equals(""))){
			double deviceLat = Double.parseDouble(lat);
			double deviceLon = Double.parseDouble(lng);

			try{
				String DealDay = dt.getAvailable_week_days();
				// An empty day mask claims at once, without checking distance or time.
				if(DealDay.equals("")){
					if(SelreNoUtility.isLiveDebug())
						Log.d("Selreno","Autocheckin.java dealday is empty");
					mdealCnt++;
					callWebservice(dt, "claim", "normaloffer" ,null,false, claimDateString);
					return ; //make claim
				}
				else{
					// The mask is parsed as a decimal int and read bit by bit in checkDayValidity;
					// non-numeric text throws and lands in the catch below, which falls through to
					// the claim.
					dealvalidtime_valid = checkDayValidity(Integer.parseInt(DealDay));
					if(!dealvalidtime_valid){
						if(SelreNoUtility.isLiveDebug())
							Log.d("Selreno","Autocheckin.java dealday is not valid today");
						mdealCnt++;
						callWebservice(dt, "claim", "normaloffer" ,null,false, claimDateString);
						return ; //make claim
					}
				}

				double dealLat = Double.parseDouble(dt.getRest_location_lat());
				double dealLon = Double.parseDouble(dt.getRest_location_lng());

				double deal_distance = calculateDirectDistance(deviceLat, deviceLon, dealLat, dealLon);

				if(SelreNoUtility.isLiveDebug())
					Log.d("Selreno","Autocheckin.java distance to deal is"+deal_distance);

				dealvalidtime_valid = isValidTime(dealAvailSST, dealAvailEST);

				if(SelreNoUtility.isLiveDebug())
					Log.d("Selreno","Autocheckin.java dealtime validity val = "+dealvalidtime_valid);

				if(dealvalidtime_valid) 
					dealvalidtime_valid = true;
				else
					dealvalidtime_valid = false;

				// The distance is in whole metres; a distance exactly equal to the radius counts
				// as inside.
				if(deal_distance <= public_radius )
					dealvaliddistance_valid = true;
				else
					dealvaliddistance_valid = false;

				if(dealvaliddistance_valid && dealvalidtime_valid){
					//redeem
					if(SelreNoUtility.isLiveDebug())
						Log.d("Selreno","Autocheckin.java dvalid deal for redeem");

					mdealCnt++;
					// The claim date is passed as empty here because only the claim branch of
					// callWebservice parses it.
					callWebservice(dt, "redeem", "normaloffer" ,null,false, "");
					return ; //redeem
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			//default false
			if(SelreNoUtility.isLiveDebug())
				Log.d("Selreno","Autocheckin.java default false");

			// Reached when the time or distance check fails or an exception was caught, so such
			// deals are claimed instead of redeemed.
			mdealCnt++;
			callWebservice(dt, "claim", "normaloffer" ,null,false, claimDateString);
		}
	}


	//return true if a redeem request was sent for at least one deal
	public synchronized  static boolean isMymealRedeemSuccess(Context ct , List<MymealsDealdetailsBase> dealdetlist , boolean isAutoCheckin , int public_radius){
		mContext = ct;
		mdealCnt = 0;

		boolean dealredeemed = false;
		boolean dealvalidtime_valid = false;
		boolean dealvaliddistance_valid = false;

		double deal_distance;
		String lat = "" , lng = "";

		if(SelreNoUtility.isLiveDebug())
			Log.d("Selreno","isMymealRedeemSuccess dealdetlist obj "+dealdetlist);
		if(SelreNoUtility.isLiveDebug())
			Log.d("Selreno","isMymealRedeemSuccess dealdetlist size "+dealdetlist.size());

		for(MymealsDealdetailsBase dt : dealdetlist){
			String dealAvailSST = dt.getDeal_available_start_time();
			String dealAvailEST = dt.getDeal_available_end_time();

			if(mContext != null){
				SharedPreferences prefs = mContext.getSharedPreferences("LocationDetails", Activity.MODE_PRIVATE);
				lat = prefs.getString("LAT","");
				lng = prefs.getString("LNG","");
			}

			if(SelreNoUtility.isLiveDebug())
				Log.d("Selreno","Autocheckin.java isMymealRedeemSuccess lat "+lat);
			if(SelreNoUtility.isLiveDebug())
				Log.d("Selreno","Autocheckin.java isMymealRedeemSuccess lng "+lng);
			if(SelreNoUtility.isLiveDebug()){
				Log.d("Selreno","Autocheckin.java deal_id "+dt.getDeal_id());
				Log.d("Selreno","Autocheckin.java rest location_id "+dt.getRest_location_id());
				Log.d("Selreno","Autocheckin.java reservation_id "+dt.getReservation_id());
			}

			// When either coordinate is empty, the deal is silently skipped and the loop moves on.
			if(lat.equals("") || lng.equals(""));
			else{
				double deviceLat = Double.parseDouble(lat);
				double deviceLon = Double.parseDouble(lng);

				try{
					String DealDay = dt.getAvailable_week_days();
					// Unlike the claim path, an empty mask here skips the deal instead of acting
					// on it.
					if(DealDay.equals("")){
						continue;
					}
					else{
						dealvalidtime_valid = checkDayValidity(Integer.parseInt(DealDay));
						if(!dealvalidtime_valid){
							continue;
						}
					}

					double dealLat = Double.parseDouble(dt.getRest_location_lat());
					double dealLon = Double.parseDouble(dt.getRest_location_lng());

					deal_distance = calculateDirectDistance(deviceLat, deviceLon, dealLat, dealLon);

					if(SelreNoUtility.isLiveDebug())
						Log.d("Selreno","Autocheckin.java isMymealRedeemSuccess deal_dist = "+deal_distance);

					dealvalidtime_valid = isValidTime(dealAvailSST, dealAvailEST);

					if(dealvalidtime_valid) 
						dealvalidtime_valid = true;
					else
						dealvalidtime_valid = false;

					if(deal_distance <= public_radius )
						dealvaliddistance_valid = true;
					else
						dealvaliddistance_valid = false;

					if(dealvaliddistance_valid && dealvalidtime_valid){
						mdealCnt++;
						if(SelreNoUtility.isLiveDebug())
							Log.d("Selreno","Autocheckin.java isMymealRedeemSuccess calling webservice! mdealCnt = "+mdealCnt);

						// Takes the mymealdetails branch of callWebservice, where the posted
						// status comes from the deal's own status and isAutoCheckin.
						callWebservice(null, "", "mymealdetails" ,dt,isAutoCheckin, "");
						dealredeemed = true;
					}
				}
				catch (Exception e) {
					// An exception affects only this deal; the loop continues with the next one.
					e.printStackTrace();
					continue;
				}
			}

		}

		if(SelreNoUtility.isLiveDebug())
			Log.d("Selreno","Autocheckin.java isMymealRedeemSuccess finished!");

		return dealredeemed;
	}


	/**
	 * Haversine great-circle distance on a sphere of radius 6,367 km, rounded to whole metres.
	 * Example: points 0.001° of latitude apart on one meridian give 1.745e-5 rad, and 6,367,000 ×
	 * 1.745e-5 ≈ 111.1, which rounds to 111.
	 */
	private static double calculateDirectDistance(double deviceLat , double deviceLon , double dealLat , double dealLon){

		double R = 6367*1000; // Radius of the earth
		double latDistance = Math.toRadians(dealLat-deviceLat);
		double lonDistance = Math.toRadians(dealLon-deviceLon);
		double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2) + Math.cos(Math.toRadians(deviceLat)) * Math.cos(Math.toRadians(dealLat)) * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));

		return (Math.round((R*c)));
	}

	/**
	 * Pads "HH:mm" to "HH:mm:ss" and strips the colons, so each time becomes an HHmmss integer
	 * compared with the current local time. Example: "11:00" becomes 110000, "15:30:00" becomes
	 * 153000, and 12:05:09 becomes 120509, which lies between them, so the result is true. Both
	 * bounds are exclusive, and a window whose end is earlier than its start, such as 22:00 to
	 * 02:00, never matches.
	 */
	private static boolean isValidTime(String dealAvailSST,String dealAvailEST) {

		String[] stime = dealAvailSST.split(":");
		String stime_use;
		if(stime.length<3)
			stime_use = dealAvailSST+":00";
		else
			stime_use = dealAvailSST;


		String[] etime = dealAvailEST.split(":");
		String etime_use;
		if(etime.length<3)
			etime_use = dealAvailEST+":00";
		else
			etime_use = dealAvailEST;

		//Strip the colons so the times compare as HHmmss numbers
		dealAvailSST = stime_use.replace(":", "");
		dealAvailEST = etime_use.replace(":", "");

		Calendar calendar = Calendar.getInstance();
		// HH gives a 24-hour clock, so afternoon times compare above morning ones.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String currentTime = dateFormat.format(new Date());

		String[] ctime = currentTime.split(":");

		// All three strings have six digits, so numeric order matches clock order; parseInt simply
		// drops a leading zero, turning "090500" into 90500.
		String ctimestr = ctime[0]+ctime[1]+ctime[2];

		if(SelreNoUtility.isLiveDebug()){
			Log.d("Selreno","Autocheckin.java starttime string "+dealAvailSST);
			Log.d("Selreno","Autocheckin.java curr time string "+ctimestr);
			Log.d("Selreno","Autocheckin.java endtime string "+dealAvailEST);
		}

		// A bound that is not a valid integer after padding, such as one with an extra field,
		// throws NumberFormatException to the caller.
		if((Integer.parseInt(ctimestr)>Integer.parseInt(dealAvailSST)) 
				&& (Integer.parseInt(ctimestr)<Integer.parseInt(dealAvailEST)))
		{
			if(SelreNoUtility.isLiveDebug())
				Log.d("Selreno","Autocheckin.java isValidTime is true");
			return true;
		}
		else
			return false;
	}

	/**
	 * Writes the mask in binary, left-pads it to eight characters, and reads the character at
	 * DAY_OF_WEEK − 1, so Sunday reads the leftmost character and Saturday the seventh; the
	 * rightmost bit is never read. Example: 96 is "1100000", padded to "01100000". Monday (2)
	 * reads index 1, a '1', so the result is true; Sunday reads index 0, a '0', so it is false.
	 */
	public static boolean checkDayValidity(int dealday) {
		String daystr = toBinary(dealday);
		boolean val = false;
		// Masks above 255 produce more than eight characters and are not padded, which shifts
		// which bit each day reads.
		if(daystr.length()==1)
			daystr="0000000"+daystr;
		if(daystr.length()==2)
			daystr="000000"+daystr;
		if(daystr.length()==3)
			daystr="00000"+daystr;
		if(daystr.length()==4)
			daystr="0000"+daystr;
		if(daystr.length()==5)
			daystr="000"+daystr;
		if(daystr.length()==6)
			daystr="00"+daystr;
		if(daystr.length()==7)
			daystr="0"+daystr;
		Calendar cal = Calendar.getInstance();

		int position = 0;

		int day = cal.get(Calendar.DAY_OF_WEEK);
		position = day; 
		StringBuffer str = new StringBuffer(daystr);

		if(SelreNoUtility.isLiveDebug()){
			Log.d("Selreno","Autocheckin.java day string is "+str);
			Log.d("Selreno","Autocheckin.java today position to fetch "+position);
		}

		// A negative mask makes toBinary return an empty string, so charAt throws; the catch
		// leaves the result false.
		try{
			if(str.charAt(position-1) == '1')
				val = true;
		}
		catch(Exception df){

		}
		if(SelreNoUtility.isLiveDebug())
			Log.d("Selreno","Autocheckin.java day string validity ="+val);

		return val;
	}


	/**
	 * Builds the binary string by repeated halving, prepending each remainder: 6 gives 0, then 1,
	 * then 1, which reads "110". Negative input skips the loop and returns an empty string.
	 */
	private static String toBinary( int n )
	{
		if( n == 0 )
			return "0";

		String binary = "";
		while( n > 0 )
		{
			int rem = n % 2;
			binary = rem + binary;
			n = n / 2;
		}
		return binary;
	}


	/**
	 * Builds a POST form containing the access token, picks the URL and status from offertype and
	 * type, and queues the request with a 10-second timeout and no retries. Successful responses
	 * decrement mdealCnt and notify flagged listeners once it reaches zero. Error responses notify
	 * flagged listeners immediately. mContext must already be set.
	 */
	private static synchronized void callWebservice(final DealDetailsBase dealobj , final String type , final String offertype , final MymealsDealdetailsBase dealobj_mymealsdetails , final boolean isAutoCheckinReq , final String claimDateString){	

		SharedPreferences Loginedprefs = mContext.getSharedPreferences(
				"LoginDetails", Activity.MODE_PRIVATE);
		String accesstoken = Loginedprefs.getString(
				"accesstoken", "");

		SharedPreferences prefs = mContext.getSharedPreferences("LocationDetails", Activity.MODE_PRIVATE);
		String lat = prefs.getString("LAT","");
		String lng = prefs.getString("LNG","");

		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("access_token", accesstoken);

		String requestURL;

		String userId = Loginedprefs.getString("usrid", "");

		if(offertype!=null && offertype.equalsIgnoreCase("normaloffer")){
			if (type.equalsIgnoreCase("redeem")) {

				// A normal redeem posts status 5 together with the device's current coordinates.
				postMap.put("status", "5");
				postMap.put("resolved_lat", lat);
				postMap.put("resolved_lng", lng);

				requestURL = WebserviceURLs.CLAIM_REDEEM_DEAL_BASE_URL + userId + "/locations/"
						+ dealobj.getRest_location_id() + "/redeem/"
						+ dealobj.getDeal_id();
			} else if(type.equalsIgnoreCase("claim")) {

				// claimDateString is parsed as local wall time; the default zone's offset at the
				// current moment is added, and the result is sent as whole seconds. Example: at
				// UTC+2 the offset is 7,200,000 ms, so the value sent is 7,200 seconds above the
				// parsed instant's epoch seconds.
				SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");        
				TimeZone timeZone = TimeZone.getDefault();
				GregorianCalendar calender = new GregorianCalendar(timeZone);
				int offset = timeZone.getOffset(calender.getTimeInMillis());

				Date date_claimtime;
				try {
					date_claimtime = dateTimeFormat.parse(claimDateString);

					long time_inmillis = date_claimtime.getTime()+offset;

					postMap.put("claim_intended_for", String.valueOf(time_inmillis/1000));
					if(SelreNoUtility.isLiveDebug())
						System.out.println("claim_intended_for in secs: "+time_inmillis/1000);
				} catch (ParseException e) {
					// If parsing fails, claim_intended_for is left out but the claim request is
					// still sent.
					e.printStackTrace();
				}



				requestURL = WebserviceURLs.CLAIM_REDEEM_DEAL_BASE_URL + userId + "/locations/"
						+ dealobj.getRest_location_id() + "/claim/"
						+ dealobj.getDeal_id();
			}else{
				// Any other type leaves the URL null, and the request is still built and queued
				// with it.
				requestURL = null;
				if(SelreNoUtility.isLiveDebug())
					Log.d("Selreno","OfferDetailsFragment wrong string. It should not have come -- "+requestURL);
			}
		}
		else if(offertype!=null && offertype.equalsIgnoreCase("mymealdetails")){
			// The status mapping is: 0 with auto-checkin sends 2, 0 otherwise sends 1, and every
			// other value sends 6. A non-numeric status throws before any request is built.
			int status = Integer.parseInt(dealobj_mymealsdetails.getStatus());
			if(isAutoCheckinReq && status==0)
				postMap.put("status", "2");
			else if(status==0)
				postMap.put("status", "1");
			else if(status==2)
				postMap.put("status", "6");
			else
				postMap.put("status", "6");

			postMap.put("resolved_lat", lat);
			postMap.put("resolved_lng", lng);

			requestURL = WebserviceURLs.CLAIM_REDEEM_DEAL_BASE_URL + userId + "/locations/"
					+ dealobj_mymealsdetails.getRest_location_id() + "/redeem/"
					+ dealobj_mymealsdetails.getDeal_id();
		}
		else{
			//wrong flow
			if(SelreNoUtility.isLiveDebug())
				Log.d("Selreno","callWebservice callWebservice() called with wrong params!!");
			return;
		}

		if(SelreNoUtility.isLiveDebug()){
			Log.d("Selreno","callWebservice request url :"+requestURL);
			Log.d("Selreno","callWebservice isAutoCheckin  :"+isAutoCheckinReq);
		}
		VolleyCustomRequest jsonObjReq = new VolleyCustomRequest(
				Request.Method.POST, requestURL, postMap,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The status field is cast to Integer, so the response must carry it
							// as a JSON integer.
							int status = (Integer) response.get("status");
							mdealCnt--;
							if(SelreNoUtility.isLiveDebug()){
								Log.d("Selreno","Autocheckin Response from TT server: " + response.toString());
								Log.d("Selreno","Autocheckin Response mdealCnt= " + mdealCnt);
							}
							// With several deals, listeners hear only once, when the count reaches
							// zero, and receive the status and URL of the response that arrived
							// last.
							if(mCallback!=null & mdealCnt<= 0){
								if(SelreNoUtility.isLiveDebug())
									Log.d("Selreno","Autocheckin onAutocheckinSuccess callback ");
								for(AutocheckingCallback callbackobj : mCallback.keySet()){
									boolean callbackreq = mCallback.get(callbackobj);
									if(SelreNoUtility.isLiveDebug()){
										Log.d("Selreno","Autocheckin onAutocheckinSuccess callbacklist objs "+callbackobj);
										Log.d("Selreno","Autocheckin onAutocheckinSuccess callbackreq "+callbackreq);
									}
									if(callbackreq)
										callbackobj.onAutocheckinSuccess(status,requestURL);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				try {

					// The error message is expected to be JSON holding a status; when there is no
					// message, listeners receive nothing for this failure.
					if(error.getMessage()!=null){
						JSONObject errormsg = new JSONObject(error.getMessage());
						int status = (Integer) errormsg.get("status");
						if(mCallback!=null){
							if(SelreNoUtility.isLiveDebug())
								Log.d("Selreno","Autocheckin onErrorResponse callbacklist "+mCallback);
							for(AutocheckingCallback callbackobj : mCallback.keySet()){
								boolean callbackreq = mCallback.get(callbackobj);
								if(SelreNoUtility.isLiveDebug()){
									Log.d("Selreno","Autocheckin onErrorResponse callbacklist objs "+callbackobj);
									Log.d("Selreno","Autocheckin onErrorResponse callbackreq "+callbackreq);
								}
								if(callbackreq)
									callbackobj.onAutocheckinFailure(status, errormsg);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// The timeout is 10,000 ms with zero retries, so each request is attempted once.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
				10000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		SelrenoApplicationClass.getInstance().addToRequestQueue(jsonObjReq);
	}


	/**
	 * Stores the context and the dialog flag, registers this object with MymealsDao, and requests
	 * the meal list with the stored credentials and coordinates. The list arrives later in
	 * onMymealsListJSOnObjReceived. Call releaseAutocheckin to stop receiving it.
	 */
	public synchronized void doAutocheckin(Context ct , boolean isPostDealDiagReq){
		if(SelreNoUtility.isLiveDebug())
			Log.d("Selreno","Autocheckin doAutocheckin called");
		mContext = ct;
		this.isPostDealDiagReq = isPostDealDiagReq;

		SharedPreferences Loginedprefs = mContext.getSharedPreferences(
				"LoginDetails", Activity.MODE_PRIVATE);
		String usrId ="",access_token = "";
		usrId = Loginedprefs.getString("usrid", "");
		access_token = Loginedprefs.getString("accesstoken", "");

		wrapper = MymealsDao.getMymealDaoInstance();
		wrapper.registerCallback(this);

		SharedPreferences sp=mContext.getSharedPreferences("LocationDetails",Activity.MODE_PRIVATE);
		String lat="", lng="";
		try{
			lat=sp.getString("LAT", "");
			lng=sp.getString("LNG", "");
		}
		catch(Exception e){
			e.printStackTrace();
		}

		wrapper.getSearchResults(usrId, access_token, lat, lng);

	}

	public synchronized void releaseAutocheckin(){
		if(wrapper!=null)
			wrapper.unregisterCallback(this);
	}

	/**
	 * Receives the outcome of callWebservice requests; only listeners registered with true are
	 * called.
	 */
	public interface AutocheckingCallback
	{
		void onAutocheckinFailure(int errorcode , JSONObject errroresponse);
		void onAutocheckinSuccess(int successCode , String requestURL);
	}

	/**
	 * Only deals with status 0 are considered. A deal whose intended claim time is more than an
	 * hour past is a reminder candidate and is not redeemed. Deals within that hour or in the
	 * future are collected and sent to isMymealRedeemSuccess with a 100-metre radius and
	 * auto-checkin set, so their posted status is 2. A null or empty list does nothing.
	 */
	@Override
	public void onMymealsListJSOnObjReceived(List<MymealsDealdetailsBase> dealdetobj) {
		if(SelreNoUtility.isLiveDebug())
			Log.d("Selreno","Autocheckin onMymealsListJSOnObjReceived called");
		List<MymealsDealdetailsBase> not_yet_started_deallist = new ArrayList<MymealsDealdetailsBase>();

		if(ValidationUtil.isNullOrEmpty(dealdetobj)){
		}
		else{
			int postDealNotifyCount =0;
			for(int i =0;i<dealdetobj.size(); i++){
				MymealsDealdetailsBase dObj = dealdetobj.get(i);

				String status = dObj.getStatus();
				int dealstatusnum;
				if(!(status==null || status.equals(""))){
					try {
						dealstatusnum = Integer.parseInt(status);

						if(dealstatusnum==0){

							SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

							try {
								Date dateobj = new Date();
								String claim_intended_for = dObj.getClaim_intended_for();
								if(SelreNoUtility.isLiveDebug()){
									System.out.println("Today date: "+dateTimeFormat.format(dateobj));
									System.out.println("claim intended date: "+claim_intended_for);
									System.out.println("postDealNotifyCount: "+postDealNotifyCount);
								}
								// A claim time that does not parse throws into the catch below,
								// and that deal is skipped entirely.
								Date claimintend = dateTimeFormat.parse(claim_intended_for);

								if(claim_intended_for!=null && !claim_intended_for.equals("0000-00-00 00:00:00")){
									// more than one hour past the intended claim time
									if(dateobj.getTime() > claimintend.getTime()+ (3600000L ) ){
										// At most one dialog per batch: the counter blocks later
										// overdue deals, and none is shown unless doAutocheckin
										// asked for it.
										if(postDealNotifyCount == 0 && isPostDealDiagReq){
											postDealNotifyCount ++;
											if(SelreNoUtility.isLiveDebug())
												System.out.println("Show doalog as postDealNotifyCount= "+postDealNotifyCount);
											String lang = (Locale.getDefault()).getLanguage();
											if (lang == "en") {
												showPostDealRiminderDialog(mContext , dObj);
											} else if (lang == "el") {
												showPostDealRiminderDialog(mContext , dObj);
											}
										}
									}
									else
										not_yet_started_deallist.add(dObj);

								}
								else{
									not_yet_started_deallist.add(dObj);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						if(SelreNoUtility.isLiveDebug())
							Log.d("EXception:", "NumberFormatException for parsing statusstring");
					}
				}
			}
			if(not_yet_started_deallist.size() > 0){
				// The radius is fixed at 100 metres for the automatic path.
				isMymealRedeemSuccess(mContext, not_yet_started_deallist , true , 100);
			}
		}
	}

	/**
	 * Failures fetching the list are ignored, so no request is sent and no listener is told.
	 */
	@Override
	public void onMymealsListJSOnObjError(VolleyError volleyError) {
	}

	/**
	 * Shows a non-cancelable dialog, so the user must answer Yes or No. Yes posts status 3 and No
	 * posts status −1 to the deal's redeem URL. These requests are fire-and-forget: responses are
	 * only logged, mdealCnt is untouched and no listener is called.
	 */
	private void showPostDealRiminderDialog(Context context , final MymealsDealdetailsBase deal) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.customdialog_ok_cancel_btn);
		dialog.setCancelable(false);

		TextView title_tv = dialog.findViewById(R.id.title);
		title_tv.setText(context.getResources().getString(R.string.did_you_go));

		TextView body = dialog.findViewById(R.id.body);
		String claim_intended_for = deal.getClaim_intended_for();

		if(claim_intended_for!=null && !claim_intended_for.equals("")){
			// Keeps the part before the first space, which is the yyyy-MM-dd date of the intended
			// claim.
			String [] newformat = claim_intended_for.split(" ");
			String dateformat = newformat[0];

			body.setText(context.getResources().getString(R.string.POST_DEAL_REMINDER_TXT)+" "+ deal.getRest_location_name()+ " on "+dateformat);
		}
		else{
			body.setText(context.getResources().getString(R.string.POST_DEAL_REMINDER_TXT)+" "+ deal.getRest_location_name());
		}

		// Credentials are read through the static mContext, not the context parameter, so mContext
		// must still be set.
		SharedPreferences Loginedprefs = mContext.getSharedPreferences(
				"LoginDetails", Activity.MODE_PRIVATE);
		String accesstoken = Loginedprefs.getString(
				"accesstoken", "");

		String userId = Loginedprefs.getString("usrid", "");

		// The form and URL are built once and shared by both buttons; dismissing the dialog on the
		// first click keeps the second button from also posting.
		final Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("access_token", accesstoken);

		final String requestURL;
		requestURL = WebserviceURLs.CLAIM_REDEEM_DEAL_BASE_URL + userId + "/locations/"
				+ deal.getRest_location_id() + "/redeem/"+ deal.getDeal_id();

		Button btn_no = dialog.findViewById(R.id.btn_no);
		Button btn_yes = dialog.findViewById(R.id.btn_yes);

		btn_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				//hit webservice
				postMap.put("status", "3");

				// Uses the same single-attempt, 10-second policy as callWebservice.
				VolleyCustomRequest jsonObjReq = new VolleyCustomRequest(
						Request.Method.POST, requestURL, postMap,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									int status = (Integer) response.get("status");
									if(SelreNoUtility.isLiveDebug()){
										Log.d("Selreno","showPostDealRiminderDialog Response from TT server: " + response.toString());
										Log.d("Selreno","showPostDealRiminderDialog Response mdealCnt= " + mdealCnt);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						try {

							// A timeout carries no message to read.
							if(error.getMessage()!=null){
								JSONObject errormsg = new JSONObject(error.getMessage());
								int status = (Integer) errormsg.get("status");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

				jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
						10000,
						0,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				// Adding request to request queue


				SelrenoApplicationClass.getInstance().addToRequestQueue(jsonObjReq);

			}
		});

		btn_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				//hit webservice
				postMap.put("status", "-1");

				VolleyCustomRequest jsonObjReq = new VolleyCustomRequest(
						Request.Method.POST, requestURL, postMap,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									int status = (Integer) response.get("status");
									if(SelreNoUtility.isLiveDebug()){
										Log.d("Selreno","showPostDealRiminderDialog Response from TT server: " + response.toString());
										Log.d("Selreno","showPostDealRiminderDialog Response mdealCnt= " + mdealCnt);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						try {

							// A timeout carries no message to read.
							if(error.getMessage()!=null){
								JSONObject errormsg = new JSONObject(error.getMessage());
								int status = (Integer) errormsg.get("status");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

				jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
						10000,
						0,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				// Adding request to request queue
				SelrenoApplicationClass.getInstance().addToRequestQueue(jsonObjReq);

			}
		});

		dialog.show();

	}
}
