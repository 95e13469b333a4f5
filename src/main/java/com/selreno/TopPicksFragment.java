/*
 * Loads the top picks for the user's stored location from the web service and lists them.
 * onCreateView clears four parallel lists, logs a screen view, shows a progress dialog and queues
 * one GET request. The response fills the lists row by row and hands them to Toppicksadapter, and
 * the dialog is closed on both success and error. A row tap passes that row's id and name to a new
 * CommonListFragment. Back always returns to a fresh HomeFragment.
 */
package com.selreno;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.selreno.commonlist.CommonListFragment;
import com.selreno.customviews.ProgressDialog;
import com.selreno.volleyhelper.RequestSingleton;
import com.selreno.volleyhelper.VolleyCustomRequest;
import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopPicksFragment  extends BaseFragment{
	ListView lv;
	/**
	 * idd, picks, descp and image are parallel: index i of each holds one pick, and a list
	 * position indexes all four. They are cleared in onCreateView so a recreated view does not
	 * append the new response to the old rows.
	 */
	ArrayList<String> idd =new ArrayList<String>();
	ArrayList<String> picks =new ArrayList<String>();
	ArrayList<String> descp =new ArrayList<String>();
	ArrayList<String> image =new ArrayList<String>();
    String lati,longi;
	String timeZoneOffset;
	ProgressDialog mDialog;
	TextView emptylist;
	
	private Tracker mGaTracker;

	@Override
	public boolean onBackPressed() {
		if (TTCustomBackStack.getFragmentStack().size() > 0)
			TTCustomBackStack.getFragmentStack().pop();
		HomeFragment hme = new HomeFragment();
		SelreNoUtility.bringPreviousFragment(getActivity(), hme, false);
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating the view
		View thisfragment = null;
		thisfragment = inflater.inflate(R.layout.top_pick_people_list, container,
				false);
		lv = thisfragment.findViewById(R.id.listview);
		emptylist=thisfragment.findViewById(R.id.empty_List);
        idd.clear();
        picks.clear();
        descp.clear();
        image.clear();
		// Googleanalytics Part Start
				// Obtain the shared Tracker instance.
				SelrenoApplicationClass application = (SelrenoApplicationClass) getActivity().getApplication();
				mGaTracker = application.getDefaultTracker();
				
				Log.i("NAME", "Setting screen name: " + this.getClass().getSimpleName());
				
				mGaTracker.setScreenName("TopPicksScreen");
				mGaTracker.send(new HitBuilders.ScreenViewBuilder()
												    .build());
		        // Googleanalytics Part End


		SharedPreferences sprefLocationDetsill = getActivity()
				.getSharedPreferences("LocationDetails", 0);
		String lat = sprefLocationDetsill.getString("LAT", "");
		String lng = sprefLocationDetsill.getString("LNG", "");
		
		// Coordinates are copied only when both are non-empty; otherwise lati and longi keep their
		// earlier values, null on a first view.
		if (lat != null && lng != null && lat.length() > 0 && lng.length() > 0) {
			
			
			 lati=lat;
			 longi=lng;
		
		}

		Date dt = new Date();
		timeZoneOffset = SelreNoUtility.getTimezoneOffset(dt);

		mDialog = new ProgressDialog(getActivity(), getString(R.string.Loading));
		// The dialog was just constructed, so the null check always passes; the isShowing check
		// prevents a second show.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}

		// Query parameters are appended straight onto the base address with no URL encoding, for
		// example lat=12.5&lng=3.4&timezone= followed by the offset string.
		String mTopPicksUrl = WebserviceURLs.TOP_PICKS_URL + "lat=" +lati + "&lng=" + longi+"&timezone=" + timeZoneOffset
		;

		RequestQueue queue = RequestSingleton.getInstance(getActivity()).getRequestQueue();
		HashMap<String, String> params = new HashMap<String, String>();

		VolleyCustomRequest topPicksRequest = new VolleyCustomRequest(
				Request.Method.GET, mTopPicksUrl, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						mDialog.dismiss();
						// status stays 0 when the status key is missing, because the JSONException
						// is caught, and 0 then skips all list updates.
						int status = 0;
						try {
							status = (Integer) response.get("status");
							String message = (String) response.get("message");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Any status other than 200 leaves the list and the empty label unchanged
						// and shows no message.
						if (status == 200) {
							try {
								JSONArray ob = response.getJSONArray("result");
								if(ob.length()==0)
								{
									lv.setVisibility(View.GONE);
									emptylist.setVisibility(View.VISIBLE);
								}
								else{
								for (int i = 0; i < ob.length(); i++) {
									JSONObject pickObject = (JSONObject) ob.get(i);
									// A missing key throws JSONException, which ends the loop
									// before setAdapter; rows added up to that point stay in the
									// lists but are not displayed.
									String pickId = (String) pickObject.get("id");
									String pick = (String) pickObject.get("pick_by");
									String desc= (String) pickObject.get("description");
									String img= (String) pickObject.get("img_path");

									idd.add(pickId);
									picks.add(pick);
									descp.add(desc);
									image.add(img);
								}
								Toppicksadapter adapter_new=new Toppicksadapter(getActivity(), idd,picks,descp,image);
								lv.setAdapter(adapter_new);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mDialog.dismiss();
					}
				});
		// Ten-second timeout with zero retries, so a slow server reaches the error listener after
		// one attempt.
		topPicksRequest.setRetryPolicy(new DefaultRetryPolicy(10000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(topPicksRequest);
		// Set before the data arrives. position indexes the lists filled by the response, which
		// line up with the rows once the adapter is set from them.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
									int position, long arg3) {
				Bundle bundle = new Bundle();
				bundle.putString("Title", "TOP PICKS");
				bundle.putString("picks_id", idd.get(position));
				bundle.putString("celeb_name",picks.get(position));
				Fragment commonfrg = new CommonListFragment();
				HashMap<String, String> params = new HashMap<String, String>();
				// The new fragment is pushed onto the shared custom back stack before it is shown.
				// Its arguments carry the TOP PICKS title and the tapped pick's id and name.
				TTCustomBackStack.getFragmentStack().push(commonfrg);
				commonfrg.setArguments(bundle);
				SelreNoUtility.bringNewFragment(getActivity(), commonfrg,false);
			}
		});
		return thisfragment;
	}

	@Override
	public String getTagText() {
		return "AboutAndContactFragment";
	}
}
