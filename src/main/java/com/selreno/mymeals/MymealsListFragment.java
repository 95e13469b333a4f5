/*
 * Shows the signed-in user's meal deals and drives automatic check-in for the ones still open.
 * onCreateView builds the list, progress dialog and click handlers, and onResume registers this
 * fragment with the autocheckin helper and the DAO, then requests the list with the stored user
 * id, access token and last saved coordinates. The DAO answers through
 * onMymealsListJSOnObjReceived or onMymealsListJSOnObjError; a non-empty list fills the adapter,
 * collects the status-0 deals into mMyDealClaimList and, if there are any, registers for location
 * updates. Each location update is saved to the "LocationDetails" preferences and hands those
 * deals to the autocheckin helper, whose success callback reloads the list. onStop unregisters
 * from all three helpers, and a "rev_id" argument makes the first loaded list open or reject that
 * one reservation.
 */
package com.selreno.mymeals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selreno.BaseFragment;
import com.selreno.HomeFragment;
import com.selreno.MyImpactFragment;
import com.selreno.R;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.businesslogic.Autocheckin;
import com.selreno.customviews.ProgressDialog;
import com.selreno.login.Login;
import com.nortato.utility.LocationTracker;
import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;
import com.nortato.utility.ValidationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Results reach the fragment through its three interfaces: the DAO's list observer, the location
 * listener and the autocheckin callback.
 */
public class MymealsListFragment extends BaseFragment implements MymealsDao.IMyMealListJSONObjectobserver, LocationTracker.LocationChangeListener, Autocheckin.AutocheckingCallback {

	/**
	 * Dialog case codes passed to showDialog: this one makes the dialog non-cancelable and turns
	 * its button into a logout; DEFAULT_DIALOG only dismisses.
	 */
	private static final int SESSION_EXPIRED_DIALOG = 500;
	private static final int DEFAULT_DIALOG = 100;
	MymealsCustomListAdapter adapter;
	ListView lv;
	LocationTracker locationTracker;
	SharedPreferences loginpref;
	String usrid, token;
	MymealsDao wrapper;
	ImageView back;
	TextView tv;
	/**
	 * Holds only the deals whose status parses to 0; location updates hand this list to
	 * autocheckin, while the adapter shows the full response.
	 */
	List<MymealsDealdetailsBase> mMyDealClaimList;
	private Tracker mGaTracker;
	
	String TitleValue = "MY MEALS";
	/**
	 * Set true in onCreateView, onResume and for each item of a received list, and cleared by both
	 * autocheckin callbacks, so it is true whenever a non-empty list is being processed.
	 */
	private boolean mIsAutocheckinReq;

	private static final Logger mLogger = LoggerFactory.getLogger(MymealsListFragment.class);

	private Dialog dialog;
	
	Autocheckin mAutocheckin;
	//PB Dialog widget variable
		ProgressDialog mDialog  = null;
		/**
		 * Reservation id from the fragment arguments; the first non-empty list either opens it or
		 * reports it missing, then it is set back to null.
		 */
		String rev_id = null;
	/**
	 * Empties the whole custom back stack before bringing HomeFragment, so back from this screen
	 * always lands on home whatever path led here; returning true reports the key as handled.
	 */
	@Override
	public boolean onBackPressed() {
		// Remove all the fragment from stack as we are going directly from
		// My offers to Home fragment
		TTCustomBackStack.getFragmentStack().removeAllElements();
		if(SelreNoUtility.isLiveDebug())
		System.out.println("Stack sz "+TTCustomBackStack.getFragmentStack().size());
		HomeFragment homeFragment = new HomeFragment();
		boolean isBackKeyPressed  = true;
		SelreNoUtility.bringPreviousFragment(getActivity(), homeFragment, isBackKeyPressed);
		
		return true;
	}

	
	@Override
	public void onStop() {
		// Undoes the registrations made in onResume and, for the location tracker, in
		// onMymealsListJSOnObjReceived; the tracker entry is keyed by this class's name string.
		super.onStop();
		if(mAutocheckin != null) {
			mAutocheckin.UnRegisterAutocheckin(this);
		}
		// When fragment goes to stop state UN-RegisterLocationTracker cb
		if(locationTracker != null) {
			locationTracker.UnRegisterLocationTracker(this.getClass().toString());
		}
		// When fragment goes to stop state release listener
		if(wrapper != null) {
			wrapper.unregisterCallback(this);
		}
	}
	@Override
	public void onResume() {
		// Depends on mAutocheckin and wrapper having been set in onCreateView; the list is
		// requested again on every resume, not only on first display.
		super.onResume();
		if(!mIsAutocheckinReq) {
			mIsAutocheckinReq = true;
		}
		
		mAutocheckin.RegisterAutocheckin(this,true);
		wrapper.registerCallback(MymealsListFragment.this);
		
		// To retrieve the location from shared pref in case of no response from location listener GP|NW in case of device not in loc coverage
		final SharedPreferences prefs1 = getActivity().getSharedPreferences("LocationDetails", Context.MODE_PRIVATE);
		String strLat = "", strLng = "";
		try {
			 strLat = prefs1.getString("LAT", "");
			 strLng = prefs1.getString("LNG", "");
			 // The token is read again here so that a token saved after onCreateView is the one
			 // sent; missing keys give empty strings.
			 token = loginpref.getString("accesstoken", "");
		} catch(Exception e) {
			
			e.printStackTrace();
		}
		// The answer arrives through the observer methods registered above, which also dismiss the
		// progress dialog shown in onCreateView.
		wrapper.getSearchResults(usrid, token, strLat, strLng);
			
			
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.my_meals_list, container, false);
		loginpref = getActivity().getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
		locationTracker = LocationTracker.GetLocationTrackerInstance();
		// Both values default to an empty string when nothing is saved under these keys.
		usrid = loginpref.getString("usrid", "");
		token = loginpref.getString("accesstoken", "");
		
		
		// Fetch the application shared object and from it obtain the Tracker for
		// our application.
		mGaTracker = ((SelrenoApplicationClass) getActivity().getApplication()).getDefaultTracker();

		Log.i("NAME", "Setting screen name: MymealListFragment");
		//Send a pageview with the name of this page to Google Analytics
		mGaTracker.setScreenName("MymealListScreen");
		mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		// Kept in a field because onResume, onStop and every navigation handler register or
		// unregister this fragment with it.
		mAutocheckin = Autocheckin.getAutoCheckinInstance();
		mIsAutocheckinReq = true;
		
		mMyDealClaimList = new ArrayList<MymealsDealdetailsBase>();
		// Loaded from the app assets; the same file is loaded again in showDialog for the dialog
		// text.
		Typeface avenir = Typeface.createFromAsset(getActivity().getAssets(),
	                "fonts/Avenir-Book.ttf");
		Bundle bundle = getArguments();
		
		TextView earnTitle = root.findViewById(R.id.title_text);
		earnTitle.setText(getString(R.string.claimnow_diag_btn_string1));
		earnTitle.setTypeface(avenir);	

		 tv = root.findViewById(R.id.empty_mealList);
		 
		earnTitle.setTypeface(avenir);
		lv = root.findViewById(R.id.listview);

		
		
		
        lv.setDividerHeight(2);
        //Initializing progress dialog
    	mDialog = new ProgressDialog(getActivity(),getString(R.string.Loading));
    	// The user may cancel the loading dialog; the response callbacks only dismiss it if it is
    	// still showing.
    	mDialog.setCancelable(true);//allowing user to cancel

    	// Reservation to open directly once the list has loaded
    	if((bundle!=null) && (bundle.containsKey("rev_id"))){
    		rev_id = bundle.getString("rev_id");
    	}
        
		
			wrapper = MymealsDao.getMymealDaoInstance();

	        // Shown before any request is made so the first load in onResume runs behind it.
	        if (null != mDialog ) {
	        	if(!mDialog.isShowing())
	        	   mDialog.show();
	        }
					
		
      
        // Starts empty; only onMymealsListJSOnObjReceived supplies its items.
        adapter = new MymealsCustomListAdapter(getActivity());
        
        lv.setAdapter(adapter);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	
            	// The position indexes the adapter's list, which is the full response list rather
            	// than the status-0 subset.
            	MymealsDealdetailsBase mObjdeal = adapter.getListItems().get(position);
            	// A null or empty status reads as -1, as the list row shows it.
            	String status = (mObjdeal.getStatus() == null || mObjdeal.getStatus().equals("")) ? "-1" : mObjdeal.getStatus();
                
            	// Category and a non-empty status must be numeric strings. For category 9, statuses 0 and 2
            	// open the details and every other status shows the already-used dialog. A
            	// category-9 deal therefore never reaches the didnotgo branch.
            	if(Integer.parseInt(mObjdeal.getCategory()) == 9  
               		&& (( Integer.parseInt(status) == 0) || (Integer.parseInt(status) == 2))){
            		
            		 //Enter only if exclusive deal
            		mAutocheckin.UnRegisterAutocheckin(MymealsListFragment.this);
            		// The chosen deal is passed to the details screen as an extra on the
            		// activity's intent, not as fragment arguments.
            		getActivity().getIntent().putExtra("offerdetailsobj",mObjdeal);
            		MymealDetailsFragment mymealdetailFragement = new MymealDetailsFragment();
            		// Push the current view
            		TTCustomBackStack.getFragmentStack().push(mymealdetailFragement);
            		SelreNoUtility.bringNewFragment(getActivity(), mymealdetailFragement,false);
            		  
            	} else if(Integer.parseInt(mObjdeal.getCategory()) == 9  
            			&& ((Integer.parseInt(status) <0) || (Integer.parseInt(status) == 1) || (Integer.parseInt(status) >2))){
            		
            		 showDialog("Exclusive deal is already used", true, getActivity().getResources().getString(R.string.EXCLUSIVE_DEAL_ALREADY_USED), getString(R.string.OK),DEFAULT_DIALOG);
            	
            	} else if(Integer.parseInt(status) <0) {
            		showDialog(getString(R.string.Oops), true, getActivity().getResources().getString(R.string.OFFER_MARKED_AS_DIDNOTGO_POPUP), getString(R.string.OK),DEFAULT_DIALOG);
            	} else {
            		// All deal from my meals page
            		mAutocheckin.UnRegisterAutocheckin(MymealsListFragment.this);
            		getActivity().getIntent().putExtra("offerdetailsobj",mObjdeal);
            		MymealDetailsFragment mymealdetailFragement = new MymealDetailsFragment();
            		// Push the current view
            		TTCustomBackStack.getFragmentStack().push(mymealdetailFragement);
            		SelreNoUtility.bringNewFragment(getActivity(), mymealdetailFragement,false);
            		
            	}


            }
        });
		Button myimpactBtn = root.findViewById(R.id.myimpact_btn);
		myimpactBtn.setTypeface(avenir);
		// Forced visible here whatever the layout sets; tapping it leaves for MyImpactFragment
		// after unregistering autocheckin, like the list rows.
		myimpactBtn.setVisibility(View.VISIBLE);
		myimpactBtn.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				mAutocheckin.UnRegisterAutocheckin(MymealsListFragment.this);
				MyImpactFragment	myimpactFragement = new MyImpactFragment();
				// Push the current view
				TTCustomBackStack.getFragmentStack().push(myimpactFragement);
				SelreNoUtility.bringNewFragment(getActivity(), myimpactFragement,false);
			}
		});
		
		back = root.findViewById(R.id.imageView1);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The on-screen back arrow behaves exactly like the back key.
				onBackPressed();
				

			}
		});

		// Inflate the layout for this fragment
		return root;
	}
	



	@Override
	public String getTagText() {
		return "MyOfferListFragment";
	}


	/**
	 * Dismisses the progress dialog, rebuilds the status-0 claim list, fills the adapter, starts
	 * location tracking when claims exist, then handles any pending reservation id. dealFound and
	 * dealIndex remember where the reservation matching rev_id sits; with rev_id null no item can
	 * match.
	 */
	@Override
	public void onMymealsListJSOnObjReceived(List<MymealsDealdetailsBase> dealdetailsListObj) {
		Boolean dealFound = false;
		int dealIndex = 0;

		if(SelreNoUtility.isLiveDebug())
			mLogger.debug("Success response getDealListJSOnObj");
        try {
        	
        	// A failure while dismissing is only logged, so the list is still processed.
        	if (null != mDialog) {
        		if(mDialog.isShowing()) {
            		mDialog.dismiss();
        		}
        	}
        } catch(Exception e) {
        	if(SelreNoUtility.isLiveDebug())
        	 mLogger.debug("EXception:", "Exception occured before dismiss dilog.");
        }

		// A null or empty response skips straight to the empty-view branch below.
		if(!ValidationUtil.isNullOrEmpty(dealdetailsListObj))  {

			// Clear the list before refilling it from the response
			mMyDealClaimList.clear();
			for (int i = 0; i < dealdetailsListObj.size(); i++) {
				MymealsDealdetailsBase mMyDealsContentItemInList = dealdetailsListObj.get(i);
				String statusStr = mMyDealsContentItemInList.getStatus();
				// The loop does not stop at a match, so if several items share the reservation id
				// the last one's index is used.
				if(mMyDealsContentItemInList.getReservation_id().equals(rev_id)) {
					dealFound = true;
					dealIndex = i;
				}
				if(SelreNoUtility.isLiveDebug())
					mLogger.debug("onMymealsListJSOnObjReceived statusStr "+ statusStr);
				// Only a status that parses to exactly 0 joins the claim list; empty or null
				// statuses are skipped, and unparseable ones are logged and skipped without
				// stopping the loop.
				if(statusStr != null && !statusStr.equals("")) {
					try {
						if (Integer.parseInt(statusStr) == 0) {
							if(SelreNoUtility.isLiveDebug())
								mLogger.debug("onMymealsListJSOnObjReceived added to mMyDealClaimList ");
							mMyDealClaimList.add(mMyDealsContentItemInList);
						}

					} catch (NumberFormatException e) {
						e.printStackTrace();
						if(SelreNoUtility.isLiveDebug())
							mLogger.debug("EXception:", "NumberFormatException for parsing statusstring");

					}
				}
				mIsAutocheckinReq = true;
			}
			
			if(SelreNoUtility.isLiveDebug()) {
				mLogger.debug("onMymealsListJSOnObjReceived mMyDealClaimList size "+ mMyDealClaimList.size());
				mLogger.debug("onMymealsListJSOnObjReceived mMyDealClaimList obj "+ mMyDealClaimList);
				
				
			}
			
			// The adapter shows every deal, not only the status-0 claims, in place of an earlier
			// empty or failed load's text.
			adapter.setNewListAndNotify(dealdetailsListObj);
			lv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			
			
			
			// Location updates, and with them autocheckin, start only when at least one status-0
			// deal exists.
			if(mIsAutocheckinReq && mMyDealClaimList.size() > 0) {
				if(SelreNoUtility.isLiveDebug())
					mLogger.debug("Entering mIsAutocheckinReq to call location mhgr ");
				locationTracker.RegisterLocationTracker(getActivity(),this);
			} 
			
			
			// Runs once per reservation id. Example: a match with category "9" and status "2"
			// opens its details; the same match with status "1" shows the already-used dialog; a
			// match in any other category does nothing.
			if(dealFound && (rev_id != null && !rev_id.equals(""))){
        		MymealsDealdetailsBase mObjdeal = dealdetailsListObj.get(dealIndex);
           	 String statusStr = (mObjdeal.getStatus() == null || mObjdeal.getStatus().equals("")) ? "-1" : mObjdeal.getStatus();
           	 
        		if(Integer.parseInt(mObjdeal.getCategory()) == 9  
               		&& (( Integer.parseInt(statusStr) == 0) || (Integer.parseInt(statusStr) == 2))){
            		
            		 //Enter only if exclusive deal
        			MymealsDealdetailsBase myObjdeal = adapter.getListItems().get(dealIndex);
            		mAutocheckin.UnRegisterAutocheckin(MymealsListFragment.this);
            		getActivity().getIntent().putExtra("offerdetailsobj",myObjdeal);
            		MymealDetailsFragment mymealdetailFragement = new MymealDetailsFragment();
            		// Push the current view
            		TTCustomBackStack.getFragmentStack().push(mymealdetailFragement);
            		SelreNoUtility.bringNewFragment(getActivity(), mymealdetailFragement,false);
            		
            	} else if(Integer.parseInt(mObjdeal.getCategory()) == 9  
            			&& (( Integer.parseInt(statusStr) <0) || (Integer.parseInt(statusStr) == 1) || (Integer.parseInt(statusStr) >2))){
            		
            		 showDialog("Exclusive deal is already used", true, getActivity().getResources().getString(R.string.EXCLUSIVE_DEAL_ALREADY_USED), getString(R.string.OK),DEFAULT_DIALOG);
            	
            	}
            } else {
            	// A reservation id that is not in the list means the exclusive deal was never
            	// awarded.
            	if(!dealFound && (rev_id != null && !rev_id.equals(""))) {
            		 showDialog("Exclusive deal is not awarded !", true, getActivity().getResources().getString(R.string.EXCLUSIVE_DEAL_NOTAVAILABLE), getString(R.string.OK),DEFAULT_DIALOG);
            	}
            }
            // Cleared after a non-empty list whether it matched or not, so later reloads do not
            // reopen or re-report it; an empty list leaves it for the next load.
            rev_id = null;//making null after being used
			
		} else {

			if(SelreNoUtility.isLiveDebug())
			mLogger.debug("ERROR:", "Empty list returned.");
			// The claim list and rev_id are left as they were, so an earlier claim list still
			// feeds location updates.
			lv.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
			

		}
	}

	@Override
	public void onMymealsListJSOnObjError(VolleyError errorResponse) {
		
		String errorRelatedtext = "";
		String errorTitleText = getString(R.string.Oops);
        // Dismiss the progress dialog if it's showing
        try {
        	
        	if (null != mDialog) {
        		if(mDialog.isShowing()) {
        			mDialog.dismiss();
        		}
        	}
        } catch(Exception e) {
        	if(SelreNoUtility.isLiveDebug())
        	     mLogger.debug("EXception:", "Exception occured before dismiss dilog.");
        }

		// The error is classified by the text of its toString: NoConnectionError and TimeoutError
		// both give the network-problem message under the Error title.
		String errorStr = errorResponse.toString();
		if(SelreNoUtility.isLiveDebug())
			mLogger.debug("onMymealsListJSOnObjError" + errorStr);
		boolean isNoConnError = errorStr.contains("NoConnectionError");
		int dialogCase = DEFAULT_DIALOG;

		if(isNoConnError) {
			errorRelatedtext = getActivity().getResources().getString(R.string.NEWORK_PRB_TXT);
			errorTitleText = getString(R.string.Error);
			dialogCase = DEFAULT_DIALOG;
		 
		} else if (errorStr.contains("TimeoutError")) {
			errorRelatedtext = getActivity().getResources().getString(R.string.NEWORK_PRB_TXT);
			errorTitleText = getString(R.string.Error);
			dialogCase = DEFAULT_DIALOG;
			
		} else {
			// Retrieve the error message from the json response
			try {
				// Any other error is taken to carry a JSON body after its first "{". Example: "Err
				// {\"status\":401,\"message\":\"x\"}" splits into "Err " and
				// "\"status\":401,\"message\":\"x\"}", and prefixing "{" rebuilds the object.
				String[] tempStringArray = errorStr.split("\\{");
				String jsonObjectString = "{" + tempStringArray[1];
				JSONObject errorObj = new JSONObject(jsonObjectString);
				Integer status = (Integer)errorObj.get("status");
				errorRelatedtext = (String)errorObj.get("message");
				// Parsing the error response done here
				if(status == 500 || status == 401) {
					errorTitleText = getString(R.string.Error);
					errorRelatedtext = getString(R.string.Session_Expired);
					dialogCase = SESSION_EXPIRED_DIALOG;
				} 
				
			} catch(Exception e) {
				// A parse or cast failure keeps the Oops title and whatever message was read so
				// far, which may be empty.
				e.printStackTrace();
				dialogCase = DEFAULT_DIALOG;
			}
		}
		
		//Handling View in case of error type
		lv.setVisibility(View.GONE);
		tv.setVisibility(View.VISIBLE);
		tv.setText(getString(R.string.No_deals));
		showDialog(errorTitleText, true, errorRelatedtext, getString(R.string.OK),dialogCase);

	}

	// Implement the fields and methods of cb interfaces

	@Override
	public void onCustomLocationChanged(Location loc) {
		// The inner check repeats the outer one, so the message is logged only in live debug mode.
		if(SelreNoUtility.isLiveDebug()) {
			if(SelreNoUtility.isLiveDebug())
				mLogger.debug("onCustomLocationChanged............................");
		}
		// A null location is ignored without saving anything or calling autocheckin.
		if(loc == null) {
			return;
    	}

    	try {
    		double latitude = loc.getLatitude();
    		double longitude = loc.getLongitude();

    		if(SelreNoUtility.isLiveDebug())
    			mLogger.debug("onCustomLocationChanged lat/lng:" + latitude + "," + longitude);
    		
    		//Saving location details to shared pref
    		SharedPreferences prefs = getActivity().getSharedPreferences("LocationDetails", Context.MODE_PRIVATE);
			
			// commit writes synchronously, so the next reload in onResume or onAutocheckinSuccess
			// reads these coordinates as the fallback location.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("LAT", String.valueOf(latitude));
			editor.putString("LNG", String.valueOf(longitude));
			editor.commit();
			
    		if(SelreNoUtility.isLiveDebug()) {
				mLogger.debug("onCustomLocationChanged mMyDealClaimList size "+ mMyDealClaimList.size());
				mLogger.debug("onCustomLocationChanged mMyDealClaimList obj "+ mMyDealClaimList);
    		}
				
    		// Each location update sends the whole status-0 claim list to the autocheckin helper.
    		if(mMyDealClaimList != null && mMyDealClaimList.size() > 0) {
    			mAutocheckin.isMymealRedeemSuccess(getActivity(), mMyDealClaimList,true,100);
    		}
			
			
    	} catch (Exception e) {
    		// Any failure here, such as the fragment no longer having an activity, is only
    		// printed.
    		e.printStackTrace();

    	}
    	
	}

	
	@Override
	public void onAutocheckinSuccess(int reqCode, String success_message) {
		SelreNoUtility.getTTContributionDetails(getActivity());
		
		if(SelreNoUtility.isLiveDebug())
			mLogger.debug("onAutocheckinSuccess called");
		
		if (null != mDialog ) {
        	if(!mDialog.isShowing())
        	   mDialog.show();
        }
		
		mIsAutocheckinReq = false;
		
		
	  String strLat = "", strLng ="" ;
	  final SharedPreferences prefs1 = getActivity().getSharedPreferences("LocationDetails", Context.MODE_PRIVATE);
		
		try {
			 strLat = prefs1.getString("LAT", "");
			 strLng = prefs1.getString("LNG", "");
		} catch(Exception e) {
			
			e.printStackTrace();
		}
		wrapper.getSearchResults(usrid, token, strLat, strLng);
		
	}
	@Override
	public void onAutocheckinFailure(int reqCode, JSONObject errorRes) {
		// A failed check-in only clears the flag; the list is not reloaded and nothing is shown.
		mIsAutocheckinReq = false;
		
	}
	
	
	// Method to display custom dialog
		private void showDialog(String title, boolean isImageReq, String content, String buttonString, final int mDialogCase) {
			
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			dialog.setContentView(R.layout.customdialog_rewards_image);
			//As user must not cancel the operation when in case of session expiration
			if(SESSION_EXPIRED_DIALOG == mDialogCase) {
				// Only the session-expired case blocks back and outside-touch cancel, so the user
				// must press the button that logs out.
				dialog.setCancelable(false);
			}
			TextView txt = dialog.findViewById(R.id.title);
			TextView txt1 = dialog.findViewById(R.id.title1);
			ImageView imgview = dialog.findViewById(R.id.imageView3);
			
			if(isImageReq) {
			    // Image has yellow background
				txt.setText(title);
				txt1.setVisibility(View.GONE);
				imgview.setVisibility(View.GONE);
				
			}
			else {
				//Image has no yellow background
				txt.setVisibility(View.GONE);
			}

			TextView text = dialog.findViewById(R.id.textdetails);
			text.setText(content);
			ImageView img = dialog.findViewById(R.id.imageView);
			// Every dialog uses the same image whatever its message.
			img.setImageResource(R.drawable.urawesome);
		
			Button claimNowButton = dialog.findViewById(R.id.btnclaim);
			claimNowButton.setText(buttonString);		

			// Intitalise avenir from assets
			Typeface avenir = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Avenir-Book.ttf");
			text.setTypeface(avenir);
			claimNowButton.setTypeface(avenir);

			claimNowButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The session-expired case wipes saved preferences and the back stack, opens
					// Login with "navigate_to" set to "myOffers" and finishes this activity; any
					// other case only closes the dialog.
					dialog.dismiss();
					// We are passing case here
					if(SESSION_EXPIRED_DIALOG == mDialogCase) {
						// Clear shared prefs
						SelreNoUtility.clearSharedPrefs(getActivity());
						// Do clear stack
						TTCustomBackStack.getFragmentStack().removeAllElements();
						//Nav to login page(full cycle)
						Intent login = new Intent(getActivity(), Login.class);
						Bundle b = new Bundle();
						b.putString("key", "Login");
						b.putString("navigate_to", "myOffers");
						login.putExtras(b);
						startActivity(login);
						getActivity().finish();
					}
					
				}
			});
			
			dialog.show();
		}


		
}
