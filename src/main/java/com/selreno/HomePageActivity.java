package com.selreno;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.selreno.commonlist.CommonListFragment;
import com.selreno.commonlist.SearchFragment;
import com.selreno.login.Login;
import com.selreno.mymeals.MymealDetailsFragment;
import com.selreno.mymeals.MymealsListFragment;
import com.selreno.offerdetails.OfferDetailsFragment;
import com.selreno.sharehandler.ShareVIADialog;
import com.selreno.webservice.TTDeviceInfoUpdateWebService;
import com.nortato.utility.SelreNoUtility;
import com.nortato.utility.TTCustomBackStack;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen. Every screen is a fragment shown in content_frame; the drawer on the right
 * lists the screens. The first screen follows the intent: a deal to claim after Login, My meals,
 * a push, or else the home page.
 */
public class HomePageActivity extends Activity {

	static DrawerLayout mDrawerLayout;
	static MobileAnalyticsManager analytics;
	ListView mDrawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);

		analytics = MobileAnalyticsManager.getOrCreateInstance(getApplicationContext(),
				"YOUR_AWS_APP_ID", "YOUR_IDENTITY_POOL_ID");

		mDrawerLayout = findViewById(R.id.drawer_layout);
		mDrawerList = findViewById(R.id.drawer_list);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item,
				getResources().getStringArray(R.array.drawer_items)));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
				onDrawerItemClick(position);
			}
		});

		// A logged-in user's device details are sent to the server, which the updater skips when
		// nothing has changed since the last send.
		SharedPreferences sp = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
		if (!sp.getString("accesstoken", "").equals("")) {
			TTDeviceInfoUpdateWebService updater = TTDeviceInfoUpdateWebService.getDeviceInfoUpdaterInstance();
			updater.setAppContext(getApplicationContext());
			updater.updateDeviceInfo();
		}

		// A recreated activity keeps the screen the fragment manager restores.
		if (savedInstanceState == null) {
			showFirstScreen();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showFirstScreen();
	}

	public static DrawerLayout getDrawerLayout() {
		return mDrawerLayout;
	}

	/**
	 * The screens read their data from this activity's intent: OfferDetailsFragment the deal
	 * under offerdetailsobj, CommonListFragment a push's search URL under search_url.
	 */
	private void showFirstScreen() {
		Intent intent = getIntent();
		String category = intent.getStringExtra("category");
		String url = intent.getStringExtra("url");
		Fragment fragment;

		if (intent.getBooleanExtra("redirecting", false) && intent.hasExtra("offerdetailsobj")) {
			fragment = new OfferDetailsFragment();
		} else if ("myOffers".equals(intent.getStringExtra("navigate_to"))) {
			fragment = new MymealsListFragment();
		} else if (intent.hasExtra("rev_id")) {
			// A push naming a reservation: My meals opens it once its list has loaded.
			fragment = new MymealsListFragment();
			fragment.setArguments(intent.getExtras());
		} else if ("search".equalsIgnoreCase(category) && url != null) {
			intent.putExtra("search_url", url);
			fragment = new CommonListFragment();
		} else if (category != null && url != null) {
			// A story push. The page goes in the fragment's arguments, so a later stories screen
			// is not held to it.
			Bundle bundle = new Bundle();
			bundle.putString("gcmpushurl", url);
			bundle.putString("category", category);
			fragment = new RealStoriesFragment();
			fragment.setArguments(bundle);
		} else {
			fragment = new HomeFragment();
		}
		TTCustomBackStack.getFragmentStack().push(fragment);
		SelreNoUtility.bringNewFragment(this, fragment, false);
	}

	/**
	 * The positions follow R.array.drawer_items.
	 */
	private void onDrawerItemClick(int position) {
		Fragment fragment;
		switch (position) {
			case 0: fragment = new HomeFragment(); break;
			case 1: fragment = new SearchFragment(); break;
			case 2: fragment = listFragment(getString(R.string.NEARBY)); break;
			case 3: fragment = new TopPicksFragment(); break;
			case 4: fragment = new MymealsListFragment(); break;
			case 5: fragment = new MyImpactFragment(this); break;
			case 6: fragment = new RewardsFragments(); break;
			case 7: fragment = new RewardsFragment(); break;
			case 8: fragment = new ShareFragment(this); break;
			case 9: fragment = new InviteByTextFragment(); break;
			case 10: fragment = new MyTeamsFragment(); break;
			case 11: fragment = new GetInvolvedFragment(); break;
			case 12: fragment = new DailyInspirationFragment(); break;
			case 13: fragment = new GiveAwayFragmentPage1(); break;
			case 14: fragment = new RealStoriesFragment(); break;
			case 15: fragment = new SuggestionFragment(); break;
			case 16: fragment = new SuggestCityFragment(); break;
			case 17: fragment = new SuggestRestaurantFragment(); break;
			case 18: fragment = new ProfileSettingFragment(); break;
			case 19:
				startActivity(new Intent(this, PushNotificationActivity.class));
				return;
			case 20: fragment = new TermsAndPrivacyFragment(); break;
			case 21: fragment = new AboutAndContactFragment(); break;
			case 22: fragment = new VersionFragment(); break;
			default:
				SelreNoUtility.clearSharedPrefs(this);
				startActivity(new Intent(this, RegistrationLogin.class));
				finish();
				return;
		}
		TTCustomBackStack.getFragmentStack().push(fragment);
		SelreNoUtility.bringNewFragment(this, fragment, false);
	}

	/**
	 * A deal list; CommonListFragment picks the deals' time window by the title.
	 */
	private Fragment listFragment(String title) {
		Bundle bundle = new Bundle();
		bundle.putString("Title", title);
		Fragment fragment = new CommonListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Landing page's nearby button.
	 */
	public void nearBy(View view) {
		onAWSAnalyticSubmit("nearbyButtonHome", new HashMap<String, String>());
		Fragment fragment = listFragment(getString(R.string.NEARBY));
		TTCustomBackStack.getFragmentStack().push(fragment);
		SelreNoUtility.bringNewFragment(this, fragment, false);
	}

	/**
	 * Landing page's other buttons. My meals needs a login.
	 */
	public void onLandingClick(View v) {
		Fragment fragment;
		switch (v.getId()) {
			case R.id.breakfast_btn: fragment = listFragment("BREAKFAST"); break;
			case R.id.lunch_btn: fragment = listFragment("LUNCH"); break;
			case R.id.dinner_btn: fragment = listFragment("DINNER"); break;
			case R.id.trending_btn: fragment = listFragment("TRENDING"); break;
			case R.id.search_btn: fragment = new SearchFragment(); break;
			case R.id.toppicks_btn: fragment = new TopPicksFragment(); break;
			case R.id.imageButton4: fragment = new MyImpactFragment(this); break;
			case R.id.myoffer_btn:
				SharedPreferences sp = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
				if (sp.getString("accesstoken", "").equals("")) {
					Intent intent = new Intent(this, Login.class);
					intent.putExtra("key", "Login");
					startActivity(intent);
					return;
				}
				fragment = new MymealsListFragment();
				break;
			default:
				return;
		}
		TTCustomBackStack.getFragmentStack().push(fragment);
		SelreNoUtility.bringNewFragment(this, fragment, false);
	}

	/**
	 * analytics must be initialized before this is called, or the first line throws. A failure
	 * while adding attributes is caught, and the event is still recorded.
	 */
	public static void onAWSAnalyticSubmit(String eventname,
			HashMap<String, String> eventObject) {

		AnalyticsEvent event = analytics.getEventClient().createEvent(eventname);

		try {
			// Iterate through the eventObject and add attributes for each
			// key-value pair
			for (Map.Entry<String, String> entry : eventObject.entrySet()) {
				event.addAttribute(entry.getKey(), entry.getValue());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		analytics.getEventClient().recordEvent(event);
	}

	/**
	 * The shown screen handles Back; it returns false (the home page) to leave the app.
	 */
	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			return;
		}
		BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentById(R.id.content_frame);
		if (!fragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * The back arrow of the offer and meal details layouts; both fragments' own onBackClick
	 * calls their onBackPressed.
	 */
	public void onBackClick(View view) {
		((BaseFragment) getFragmentManager().findFragmentById(R.id.content_frame)).onBackPressed();
	}

	/**
	 * Contact pickers started on this activity (ShareVIADialog, ShareFragment) answer here. Each
	 * goes to a fragment made with the Context constructor its onActivityResult needs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case ShareVIADialog.CONTACT_PICKER_RESULT_MYIMPACT:
				new MyImpactFragment(this).onActivityResult(requestCode, resultCode, data);
				break;
			case ShareVIADialog.CONTACT_PICKER_RESULT_SHARE:
				new ShareFragment(this).onActivityResult(requestCode, resultCode, data);
				break;
			case ShareVIADialog.CONTACT_PICKER_RESULT_MYMEALDETAIL:
				new MymealDetailsFragment(this).onActivityResult(requestCode, resultCode, data);
				break;
			case ShareVIADialog.CONTACT_PICKER_RESULT_OFFERDETAIL:
				new OfferDetailsFragment(this).onActivityResult(requestCode, resultCode, data);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Permissions asked on this activity (Utility.checkPermission) go to the shown screen.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		getFragmentManager().findFragmentById(R.id.content_frame)
				.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
