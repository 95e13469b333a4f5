/*
 * Shows a list of deals returned by a search request and lets the user open one of them.
 * onCreateView reads the fragment arguments and the activity intent, then either reuses a search
 * URL from the intent or builds a TTSearchParams query. That query holds a time window, a location
 * and filters chosen by the title text. It shows a progress dialog and sends the request through a
 * TTSearchRequest that reports back to this fragment. The two observer callbacks dismiss the
 * dialog and then either append deals to the adapter or swap the list for the empty-state layout.
 * Every forward navigation pushes the new fragment onto TTCustomBackStack before showing it, and
 * onBackPressed pops that stack.
 */
package com.selreno.commonlist;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selreno.BaseFragment;
import com.selreno.HomeFragment;
import com.selreno.HomePageActivity;
import com.selreno.R;
import com.selreno.RealStoriesFragment;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.customviews.ProgressDialog;
import com.selreno.offerdetails.OfferDetailsFragment;
import com.selreno.webservice.DealDetailsBase;
import com.selreno.webservice.TTSearchParams;
import com.selreno.webservice.TTSearchRequest;
import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;
import com.nortato.utility.ValidationUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the deal-list observer, so the TTSearchRequest built with this fragment delivers its
 * results to onDealListJSOnObjReceived or onDealListJSOnObjError.
 */
public class CommonListFragment extends BaseFragment implements
		TTSearchRequest.IDealListJSONObjectobserver {

	private static final Logger mLogger = LoggerFactory
			.getLogger(CommonListFragment.class);

	/**
	 * Shared by every instance, because onAWSAnalyticSubmit is static; it must be assigned before
	 * that method is called, since the method dereferences it straight away.
	 */
	static MobileAnalyticsManager analytics;
	CustomListAdapter adapter;
	TTSearchRequest mSearchReq;
	ListView lv;
	LinearLayout ll;
	ImageView ivDrawer;
	/**
	 * Shown while a request is in flight and dismissed by whichever observer callback runs first.
	 */
	ProgressDialog mDialog = null;
	boolean isLoading = false;

	int firstVisibleRow = 0;

	TextView title;
	TTSearchParams searchparam;
	/**
	 * Holds the list returned by adapter.getListItems with newly received deals appended; onResume
	 * clears it before it sends the query again.
	 */
	List<DealDetailsBase> totalList;
	/**
	 * Set by onPause when another package's activity is on top, and consumed once by onResume to
	 * trigger a refresh.
	 */
	boolean wasHomeButtonPressed = false;
	
	private Tracker mGaTracker;

	/**
	 * Replaced by the "Title" argument when arguments exist. The query branches below match it by
	 * substring, so arguments that are present must carry "Title", or the contains calls fail on
	 * null.
	 */
	String TitleValue = "NEARBY";
	/**
	 * A non-empty value read from the intent's "search_url" extra is sent as the request as it
	 * stands, and no query is built.
	 */
	String push_searchurl = null;
	/**
	 * Date in yyyy-MM-dd form that is handed to the details screen together with the tapped deal;
	 * it defaults to today.
	 */
	String deal_intended_date="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		View rootView = inflater.inflate(R.layout.commonlist_fragment,
				container, false);
		Typeface myTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/Avenir-Book.ttf");

		// May be null, and then mapview stays false; the TOP PICKS and SEARCH branches still call
		// methods on it, so those titles need arguments.
		Bundle bundle = getArguments();
		
		boolean mapview = false;
		
		mGaTracker = ((SelrenoApplicationClass)getActivity().getApplication()).getDefaultTracker();
		Log.i("NAME", "Setting screen name: CommonListFragment");
		mGaTracker.setScreenName("CommonListScreen");
		mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		if (bundle != null) { 

			TitleValue = bundle.getString("Title");

			if (bundle.containsKey("MapView")) {
				mapview = bundle.getBoolean("MapView");
			}

		}

		TextView tv_selreno_message1 = rootView
				.findViewById(R.id.tv_selreno_message1);

		TextView tv_selreno_message3 = rootView
				.findViewById(R.id.tv_selreno_message3);

		TextView tv_Connected_Network = rootView
				.findViewById(R.id.tv_poor_network);

		TextView tv_No_rest = rootView.findViewById(R.id.tv_No_rest);
		TextView tv_where_you_are = rootView.findViewById(R.id.tv_where_you_are);
		TextView tv_contactUs = rootView.findViewById(R.id.tv_contact_Us);
		ImageView ivImage = rootView.findViewById(R.id.ivImage);
		Button btRefresh = rootView.findViewById(R.id.btRefresh);

		ImageView ivDrawer = rootView
				.findViewById(R.id.imageButtonDrawer);
		ivDrawer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelreNoUtility.hideSoftKeyboard(getActivity());
				HomePageActivity.getDrawerLayout().openDrawer(
						Gravity.RIGHT);

			}
		});
		
		tv_contactUs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fragment mFragment=new RealStoriesFragment();
				Bundle  bundle=new Bundle();
				String gcmpushurl= "http://www.dealsapp.example/contact-us.html";
				bundle.putString("gcmpushurl", gcmpushurl);
				bundle.putString("category", "contact us");
				mFragment.setArguments(bundle);
				TTCustomBackStack.getFragmentStack().push(mFragment);
				SelreNoUtility.bringNewFragment(getActivity(), mFragment, false);
			}
		});

		title = rootView.findViewById(R.id.title_text);
		title.setTypeface(myTypeface);

		title.setText(TitleValue);

		// The extra is overwritten with an empty string right after it is read, so the pushed
		// search runs only once; a later onCreateView on the same intent builds its own query
		// instead.
		try {
			push_searchurl = getActivity().getIntent().getStringExtra(
					"search_url");
			getActivity().getIntent().putExtra("search_url" ,"");
		} catch (Exception e) {
			push_searchurl = null;
		}
		try {
			// The pushed search also carries a "category" used as the title, and it is cleared the
			// same way.
			if (push_searchurl != null && !push_searchurl.equals("")) {
				String category = getActivity().getIntent().getStringExtra(
						"category");
				title.setText(category);
				getActivity().getIntent().putExtra("category" ,"");
			}
		} catch (Exception e) {

		}
		ll = rootView.findViewById(R.id.linearlayout);
		lv = rootView.findViewById(R.id.listview);
		lv.setDividerHeight(2);

		mDialog = new ProgressDialog(getActivity(),
				getString(R.string.Loading));
		mDialog.setCancelable(true);

		// Shown before the request is sent, so the observer callback always has a visible dialog
		// to dismiss.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}

		mSearchReq = new TTSearchRequest(this);

		searchparam = new TTSearchParams();

		// In map view the caller supplies the full query as a serializable "SearchData"; if the
		// cast throws, the empty TTSearchParams created above is kept.
		if (mapview) {
			try {
				searchparam = (TTSearchParams) bundle
						.getSerializable("SearchData");
			} catch (Exception e) {
				
			}

		} else { 
			// Default window, in epoch seconds, runs from now to the last second of today. For
			// example, at 15:30 the end is the next midnight minus one second, which is 23:59:59
			// today.
			long todaytime = (System.currentTimeMillis() / 1000);

			String start_time = "" + todaytime;

			searchparam.setDeal_start(start_time);

			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, 1);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);

			String end_time = "" + (c.getTimeInMillis() / 1000 - 1);

			searchparam.setDeal_end(end_time);

			// The saved location is used only when both LAT and LNG are non-empty, so a half-saved
			// location sends no coordinates at all.
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("LocationDetails",
							Context.MODE_PRIVATE);
			
			String Lat = sharedPreferences.getString("LAT", "");
			String Lng = sharedPreferences.getString("LNG", "");

			if (Lat != null && Lng != null && Lat.length() > 0
					&& Lng.length() > 0) {
				searchparam.setLat(Lat);
				searchparam.setLng(Lng);
			}

			Calendar instance = Calendar.getInstance();
			long currentTimeMilliseconds = System.currentTimeMillis();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");

			// The weekday number is taken from today's formatted date; the SEARCH branch later
			// recomputes it for the chosen date.
			String Dateis2 = simpleDateFormat.format(instance.getTime());
			
			int weekday = SelreNoUtility.getTodayAsNum(Dateis2);
			searchparam.setweek_day("" + weekday);
			deal_intended_date = Dateis2;
			
			// The branches are tested in this order and the first title containing the keyword
			// wins; a title that matches none keeps the default window.
			if (TitleValue.contains("NEARBY")) {

				// nearby we only give lat and long

			} else if (TitleValue.contains("TOP PICKS")) {

				if (bundle.containsKey("picks_id")) {
					String picks_id = bundle.getString("picks_id");
					String celebname = bundle.getString("celeb_name");
					// For top picks, the title shows the "celeb_name" argument instead of "TOP
					// PICKS".
					title.setText(celebname);
					searchparam.settop_picks(picks_id);

				}

			}

			else if (TitleValue.contains("BREAKFAST")) {

				// Each meal window ends at a fixed hour today and starts at the later of the
				// opening hour and now. At 05:00 the breakfast start is 06:00; at 08:15 it is the
				// current second; after 10:00 neither case sets it, so an empty start is sent with
				// a 10:00 end.
				Calendar breakfast_start = Calendar.getInstance();
				breakfast_start.set(Calendar.HOUR_OF_DAY, 6);
				breakfast_start.set(Calendar.MINUTE, 0);
				breakfast_start.set(Calendar.SECOND, 0);
				breakfast_start.set(Calendar.MILLISECOND, 0);

				Calendar breakfast_end = Calendar.getInstance();
				breakfast_end.set(Calendar.HOUR_OF_DAY, 10);
				breakfast_end.set(Calendar.MINUTE, 0);
				breakfast_end.set(Calendar.SECOND, 0);

				String breakfast_end_time = "" + breakfast_end.getTimeInMillis()/1000;

				searchparam.setDeal_end(breakfast_end_time);

				String breakfast_start_time = "";

				if (currentTimeMilliseconds < breakfast_start
						.getTimeInMillis()) {
					breakfast_start_time = ""
							+ breakfast_start.getTimeInMillis()/1000;
				} else if (currentTimeMilliseconds >= breakfast_start
						.getTimeInMillis()) {
					if (currentTimeMilliseconds <= breakfast_end
							.getTimeInMillis()) {
						breakfast_start_time = ""
								+ currentTimeMilliseconds/1000;
					}

				}

				searchparam.setDeal_start(breakfast_start_time);

			} else if (TitleValue.contains("DINNER")) {
				// Same scheme as breakfast, with a window from 18:00 to 23:59.
				Calendar dinner_start = Calendar.getInstance();
				dinner_start.set(Calendar.HOUR_OF_DAY, 18);
				dinner_start.set(Calendar.MINUTE, 0);
				dinner_start.set(Calendar.SECOND, 0);
				dinner_start.set(Calendar.MILLISECOND, 0);

				Calendar dinner_end = Calendar.getInstance();
				dinner_end.set(Calendar.HOUR_OF_DAY, 23);
				dinner_end.set(Calendar.MINUTE, 59);
				dinner_end.set(Calendar.SECOND, 00);

				String dinner_end_time = "" + dinner_end.getTimeInMillis()/1000;

				searchparam.setDeal_end(dinner_end_time);

				String dinner_start_time = "";

				if (currentTimeMilliseconds < dinner_start
						.getTimeInMillis()) {
					dinner_start_time = "" + dinner_start.getTimeInMillis()/1000;
				} else if (currentTimeMilliseconds >= dinner_start
						.getTimeInMillis()) {
					if (currentTimeMilliseconds <= dinner_end.getTimeInMillis()) {
						dinner_start_time = ""
								+ currentTimeMilliseconds/1000;
					}

				}

				searchparam.setDeal_start(dinner_start_time);

			} else if (TitleValue.contains("TRENDING")) {
				// Trending only adds the flag and keeps the default window from now to the end of
				// today.
				searchparam.settrending("1");

			} else if (TitleValue.contains("LUNCH")) {

				// Same scheme as breakfast, with a window from 11:00 to 14:00.
				Calendar lunch_start = Calendar.getInstance();
				lunch_start.set(Calendar.HOUR_OF_DAY, 11);
				lunch_start.set(Calendar.MINUTE, 0);
				lunch_start.set(Calendar.SECOND, 0);
				lunch_start.set(Calendar.MILLISECOND, 0);

				Calendar lunch_end = Calendar.getInstance();
				lunch_end.set(Calendar.HOUR_OF_DAY, 14);
				lunch_end.set(Calendar.MINUTE, 0);
				lunch_end.set(Calendar.SECOND, 0);

				String lunch_end_time = "" + lunch_end.getTimeInMillis()/1000;

				searchparam.setDeal_end(lunch_end_time);

				String lunch_start_time = "";

				if (currentTimeMilliseconds < lunch_start
						.getTimeInMillis()) {
					lunch_start_time = "" + lunch_start.getTimeInMillis()/1000;
				} else if (currentTimeMilliseconds >= lunch_start
						.getTimeInMillis()) {
					if (currentTimeMilliseconds <= lunch_end.getTimeInMillis()) {
						lunch_start_time = ""
								+ currentTimeMilliseconds/1000;
					}

				}

				searchparam.setDeal_start(lunch_start_time);

			} else if (TitleValue.contains("SEARCH")) {

				String searchterm = bundle.getString("TERMS");

				String todaysdate = Dateis2;

				// "DATE" must be present, because equals is called on it. When it matches today,
				// the default window from now to the end of today is kept.
				deal_intended_date = bundle.getString("DATE");
				
				if (!deal_intended_date.equals((todaysdate))) {
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					Date Cdate;
					try {
						Cdate = sf.parse((deal_intended_date));
						
						// For another date, the window covers that whole local day. Its midnight
						// at T seconds gives a start of T+1 and an end of T+86399, which is
						// 00:00:01 to 23:59:59. A parse failure leaves the default window in
						// place.
						long startTime = ((Cdate.getTime())/1000 )+ 1; //+1sec
						String starTimeStamp = startTime + "";
						String endTimeStamp = (startTime-1 +86400-1)+ "";
						
						searchparam.setDeal_start(starTimeStamp);
						searchparam.setDeal_end(endTimeStamp);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}
				int todaynumbr = SelreNoUtility
						.getTodayAsNum(deal_intended_date);
				searchparam.setweek_day("" + todaynumbr);

				searchparam.setTerm(searchterm);

				// Coordinates given with the search replace the saved ones only when both are
				// non-empty.
				String SLat = bundle.getString("LAT");
				String SLng = bundle.getString("LNG");

				if (SLat != null && SLng != null && SLat.length() > 0
						&& SLng.length() > 0) {
					searchparam.setLat(SLat);
					searchparam.setLng(SLng);
				}

				String showonly = bundle.getString("PRICE");

				if (showonly != null && showonly.length() > 0) {
					// "PRICE" must have the form "lower-upper", for example "10-25" gives lower 10
					// and upper 25. A value without a hyphen throws here.
					String[] splt = showonly.split("-");
					searchparam.setRange_lower(splt[0]);
					searchparam.setRange_upper(splt[1]);
				}

				// Cuisine and feature filters are passed on as they are, and only when they are
				// non-empty.
				String cuisinetype = bundle.getString("CUISINE");

				if (cuisinetype != null && cuisinetype.length() > 0) {
					searchparam.setCuisine_types(cuisinetype);
				}

				String dining_styles = bundle.getString("FEATURES");

				if (dining_styles != null && dining_styles.length() > 0) {
					searchparam.setDining_styles(dining_styles);
				}

			}
		}

		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}

		// The timezone offset is computed just before the query string is built, so it matches the
		// current time.
		if (push_searchurl != null && !push_searchurl.equals("")) {

			mSearchReq.getSearchResults(push_searchurl);
			title.setText(getString(R.string.SEARCH));

		} else {
			
			String tzonestr = SelreNoUtility.getTimezoneOffset(new Date());
			searchparam.setTimezone(tzonestr);

			String searchQurystr = TTSearchRequest
					.generateSearchQury(searchparam);


			mSearchReq.getSearchResults(searchQurystr);
		}

		adapter = new CustomListAdapter(getActivity());

		lv.setAdapter(adapter);

		// The selected deal and its date travel to OfferDetailsFragment through extras on the
		// activity intent, not through fragment arguments.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getActivity().getIntent().putExtra("offerdetailsobj",
						adapter.getListItems().get(position));
				getActivity().getIntent().putExtra("deal_intended_date",
						deal_intended_date);

				Fragment fr = new OfferDetailsFragment();

				TTCustomBackStack.getFragmentStack().push(fr);
				SelreNoUtility.bringNewFragment(getActivity(), fr, false);
			}
		});

		return rootView;
	}

	/**
	 * Opens a fresh nearby list and records an analytics event with no attributes. The arguments
	 * are attached before bringNewFragment, so the new view sees them.
	 */
	public void nearBy(View view) {

		Bundle bundle = new Bundle();
		bundle.putString("Title", getString(R.string.NEARBY));
		Fragment fragment = new CommonListFragment();

		onAWSAnalyticSubmit("nearbyButtonHome", new HashMap<String, String>());

		TTCustomBackStack.getFragmentStack().push(fragment);
		fragment.setArguments(bundle);
		SelreNoUtility.bringNewFragment(getActivity(), fragment, false);

	}
	
	/**
	 * Copies each map entry onto the event as an attribute. If adding attributes throws, the trace
	 * is printed and the event is still recorded with the attributes added so far.
	 */
	public static void onAWSAnalyticSubmit(String eventname,
			HashMap<String, String> eventObject) {

		AnalyticsEvent event = analytics.getEventClient().createEvent(eventname);

		try {
			// Iterate through the eventObject and add attributes for each
			// key-value pair
			for (Map.Entry<String, String> meType : eventObject.entrySet()) {
				event.addAttribute(meType.getKey(), meType.getValue());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		analytics.getEventClient().recordEvent(event);
	}

	/**
	 * Builds a message from the current epoch second and the given query values; lat and lng must
	 * be non-null, because their lengths are read.
	 */
	private void showDialogForDebug(String start_time, String end_time,
			String lat, String lng) {

		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();

		alertDialog.setTitle("deal query params");

		if (lat.length() > 0 && lng.length() > 0) {
			lat = lat;
			lng = lng;
		}

		alertDialog.setMessage("Curr tm :"
				+ System.currentTimeMillis() / 1000 + ",\nstart tm :"
				+ start_time + ",\nend tm :" + end_time + ",\nlat :" + lat
				+ ",\nlng :"
				+ lng + ",\nZip :" + ","
				+ ""
				+ "\n");

		alertDialog.setButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();

	}

	@Override
	public void onPause() {

		// Only a real move to the background sets the flag; navigating inside the app, where this
		// package stays on top, does not.
		if (isApplicationSentToBackground(getActivity())) {

			wasHomeButtonPressed = true;
		}

		super.onPause();
	}

	public boolean isApplicationSentToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Inspects only the top task. An empty list returns false, and true is returned only when
		// the top activity belongs to another package.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// if the app comes back from the background
		if (wasHomeButtonPressed) {
			wasHomeButtonPressed = false;
			if (totalList != null) {
				totalList.clear();
			}
			lv.setSelection(0);

			if (push_searchurl != null && !push_searchurl.equals("")) {

				mSearchReq.getSearchResults(push_searchurl);
				title.setText(getString(R.string.SEARCH));

			} else {

				String tzonestr = SelreNoUtility.getTimezoneOffset(new Date());
				searchparam.setTimezone(tzonestr);

				String searchQurystr = TTSearchRequest
						.generateSearchQury(searchparam);

				mSearchReq.getSearchResults(searchQurystr);
			}
		}
	}

	/**
	 * Appends to the adapter's current items and hands them back. The cast requires getListItems
	 * to return an ArrayList.
	 */
	public void setNewListAdapter(List<DealDetailsBase> deals) {

		totalList = adapter.getListItems();
		totalList.addAll(deals);
		adapter.setNewListAndNotify((ArrayList<DealDetailsBase>) totalList);

	}

	@Override
	public void onDealListJSOnObjReceived(List<DealDetailsBase> deallist) {
		
		if(SelreNoUtility.isLiveDebug())
			mLogger.debug("Success response getDealListJSOnObj");

		// Dismissal is wrapped in try because the dialog's window may already be gone when the
		// response arrives.
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			if(SelreNoUtility.isLiveDebug())
				mLogger.debug("EXception:","Exception occured before dismiss dilog.");
		}

		// A null or empty list hides the list view and shows the empty-state layout; the title
		// changes only while the fragment is still attached.
		if (!ValidationUtil.isNullOrEmpty(deallist)) {

			setNewListAdapter(deallist);

			isLoading = false;
		}

		else {
			if(SelreNoUtility.isLiveDebug())
				mLogger.debug("ERROR:","Empty list returned.");
			lv.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
			if(getActivity()!=null)
				title.setText( getActivity().getResources().getString(R.string.UH_OH));
		}

	}

	@Override
	public void onDealListJSOnObjError(VolleyError error) {

		if(SelreNoUtility.isLiveDebug())
			mLogger.debug("ERR response onDealListJSOnObjError:" + error.toString());

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		// A missing connection is recognised by the error class name inside toString. Its dialog
		// passes isBackReq as true, so pressing OK also runs onBackPressed. Any other error shows
		// the empty state instead.
		if (error.toString().contains("NoConnectionError")) {
			try {
				// A detached fragment has no context: getString throws here and no dialog shows.
				String body = getString(R.string.check_connection);
				showDialog(getString(R.string.Oops), true, body,
						getString(R.string.OK), true);
			} catch (Exception e) {

			}

		}

		else {

			lv.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
			// The error can arrive after the fragment is detached, when getActivity returns null.
			if(getActivity()!=null)
				title.setText(getActivity().getResources().getString(R.string.UH_OH));
		}
	}

	/**
	 * Used only by showShareNewsDialog; showDialog builds its own local dialog.
	 */
	private Dialog dialog;

	/**
	 * Ifshowlayout false hides the title view. The close button is hidden, so the single button is
	 * the only control on the dialog, and isBackReq decides whether that button also navigates
	 * back.
	 */
	private void showDialog(String title, boolean Ifshowlayout, String body,
			String text_on_btn, final boolean isBackReq) throws Exception {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		dialog.setContentView(R.layout.customdialog_ok_btn);

		TextView tv = dialog.findViewById(R.id.title);
		if (Ifshowlayout) {
			tv.setText(title);
		} else {
			tv.setVisibility(View.GONE);
		}

		TextView tvbody = dialog.findViewById(R.id.body);
		tvbody.setText(body);

		Button btn = dialog.findViewById(R.id.diag_bt);
		btn.setText(text_on_btn);

		Typeface myTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/Avenir-Book.ttf");
		tv.setTypeface(myTypeface);
		tvbody.setTypeface(myTypeface);
		btn.setTypeface(myTypeface);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (isBackReq) {
					onBackPressed();
				}
			}
		});
		ImageButton cancel_btn = dialog
				.findViewById(R.id.cancel_btn);
		cancel_btn.setVisibility(View.GONE);

		dialog.show();
	}

	/**
	 * Reuses the OK-button layout with its texts as defined there. Its button dismisses the dialog
	 * and opens the share sheet, and its close button only dismisses.
	 */
	private void showShareNewsDialog() throws Exception {
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		dialog.setContentView(R.layout.customdialog_ok_btn);

		Button btn = dialog.findViewById(R.id.diag_bt);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showShareDialog();
			}
		});
		ImageButton cancel_btn = dialog
				.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void showShareDialog() {

		// Fixed text and subject passed to the utility that launches the share intent.
		String mTwitterSharetext = "DealsApp is doing great deeds!";

		SelreNoUtility.launchShareIntent(getActivity(), "DealsApp",
				mTwitterSharetext);

	}

	/**
	 * Builds one full-size ImageView per entry of mImageIds. Tapping page N sets a city title and
	 * coordinates, resets the filters, sends a new search and swaps the empty-state layout back to
	 * the list.
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(final ViewGroup container, final int position,
				final Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

		@Override
		public int getCount() {
			// Six entries, matching the six position branches in the click handler.
			return mImageIds.length;
		}

		@Override
		public Object instantiateItem(final ViewGroup container,
				final int position) {

			final ImageView view = new ImageView(getActivity());
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			if (position < getCount()) {
				view.setBackgroundResource(mImageIds[position]);
			}
			((ViewPager) container).addView(view, 0);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The index must stay in step with the order of mImageIds; a position without
					// a branch keeps the previous coordinates.
					if (position == 0) {
						title.setText("DALLAS");
						searchparam.setLat("32.813149");
						searchparam.setLng("-96.807161");
					} else if (position == 1) {
						title.setText("AUSTIN");
						searchparam.setLat("30.318132");
						searchparam.setLng("-97.719119");
					} else if (position == 2) {
						title.setText("OKLAHOMA CITY");
						searchparam.setLat("35.477339");
						searchparam.setLng("-97.521402");
					} else if (position == 3) {
						title.setText("NEW YORK");
						searchparam.setLat("40.809339");
						searchparam.setLng("-73.948631");
					} else if (position == 4) {
						title.setText("SAN DIEGO");
						searchparam.setLat("32.782686");
						searchparam.setLng("-117.178982");
					} else if (position == 5) {
						title.setText("SAN FRANSISCO");
						searchparam.setLat("37.757815");
						searchparam.setLng("-122.5076407");
					}

					// Fixed limit, a price range of 0 to 100 and cleared filters. The time window
					// and weekday from onCreateView are kept.
					searchparam.setLimit("100");
					searchparam.setRange_lower("0");
					searchparam.setRange_upper("100");
					searchparam.setCuisine_types("");
					searchparam.setDining_styles("");
					searchparam.settop_picks("");
					searchparam.setTerm("");
					searchparam.setTimezone("");

					String search_query = TTSearchRequest
							.generateSearchQury(searchparam);

					mSearchReq.getSearchResults(search_query);

					ll.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);

				}
			});

			return view;

		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// is enough.
			return view == ((ImageView) object);
		}

	}

	/**
	 * Order defines both the pager pages and the city chosen for each position.
	 */
	private Integer[] mImageIds = { R.drawable.ohno_dfw,
			R.drawable.ohno_austin,
			R.drawable.ohno_okc,
			R.drawable.ohno_newyork, R.drawable.ohno_sandiego,
			R.drawable.ohno_bay

	};

	@Override
	public boolean onBackPressed() {

		// Pops this screen's entry and then shows the new top entry without popping it, or a new
		// HomeFragment when the stack is empty. It returns true to mark the back press as handled.
		if (TTCustomBackStack.getFragmentStack().size() > 0) {
			TTCustomBackStack.getFragmentStack().pop();
		}
		Fragment mFragment;

		if (TTCustomBackStack.getFragmentStack().size() > 0) {
			mFragment = TTCustomBackStack.getFragmentStack().peek();
		} else {
			mFragment = new HomeFragment();
		}
			SelreNoUtility.bringPreviousFragment(
					getActivity(), mFragment, false);
		return true;
	}

	@Override
	public String getTagText() {

		return "CommonListFragment";
	}

}
