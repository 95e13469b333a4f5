/*
 * Shows the user's reward points, fills a plate image in proportion to progress toward the next
 * reward, and lets the user redeem available rewards. onCreateView wires the views, copies the
 * last saved point count into the "val" preferences and calls updateui. updateui requests the
 * rewards summary, then fills the views, the shared fields and two preference files from the
 * response. The rewards button opens a selection dialog: a list tap sets list_position, a seek bar
 * picks the quantity, and redeem posts the request, shows a result dialog chosen by reward name
 * and calls updateui again. Fields such as count, awards, rewards_name and list_position are
 * shared across all these callbacks, and awards is set only by a successful updateui response.
 */
package com.selreno;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selreno.appclass.AppConstant;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.selreno.customviews.ProgressDialog;
import com.selreno.volleyhelper.VolleyCustomRequest;
import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose state lives in fields so the nested Volley, dialog and list callbacks can read
 * and change it after onCreateView returns.
 */
public class RewardsFragments extends BaseFragment {
	TextView tvpoints, textViewinvite, textViewinfo10points, textViewinfo50points;
	/**
	 * The "available_rewards" array from the last successful response; list_position indexes into
	 * it and into rewards_name alike.
	 */
	JSONArray awards;
	ListView lv;
	/**
	 * Total points from the last successful response, used both for display and as the dividend
	 * for the maximum redeemable quantity.
	 */
	int count;
	Button bt;
	Tracker mGaTracker;
	String deal_hash;
	Button rewards;
	ArrayList<String> rewards_name;
	View rootView;
	Typeface typeface;
	Boolean flag = false;
	JSONObject result;
	/**
	 * rem is the number of points past the last whole reward and per is that remainder as a whole
	 * percentage, the target for the plate animation.
	 */
	int per,rem;
	/**
	 * Index of the reward chosen in the selection dialog; it starts at 0 and is set back to 0
	 * after cancel or a successful redeem.
	 */
	int list_position;
	TextView tvnext;
	int next_reward_points,no_of_rewards;
	String points_per_reward;
	/**
	 * mImageDrawable clips the plate image by its level (0 to 10000 for a ClipDrawable), and
	 * mLevel is the level reached so far by the animation.
	 */
	ClipDrawable mImageDrawable;
	Handler mHandler;
	ImageView plateimg;
	int mLevel = 0;
	ProgressDialog mDialog;
	WebView webView;
	RelativeLayout main_layout;
	/**
	 * Runs one animation step and schedules the next; it reads per when it runs, so it uses the
	 * value updateui set most recently.
	 */
	private Runnable animateImage = new Runnable() {
		public void run() {
			doTheAnimation(per);
		}
	};

	/**
	 * Raises the clip level by 100, one percent, every 50 ms while the level is at most per * 100.
	 * For per = 40 the level goes 100, 200, up to 4000, posts once more, then reaches 4100 and
	 * stops. For per = 0 the first step sets 100 and stops.
	 */
	private void doTheAnimation(int per) {
		mLevel += 100;
		mImageDrawable.setLevel(mLevel);
		if (mLevel <= per * 100)
			mHandler.postDelayed(animateImage, 50);
		else
			mHandler.removeCallbacks(animateImage);

	}

	/**
	 * Drops the top entry of the custom back stack, then shows the new top entry, or a new
	 * HomeFragment when the stack is empty. Returning true marks the back press as handled here.
	 */
	@Override
	public boolean onBackPressed() {
		Fragment fragment = null;
		if (TTCustomBackStack.getFragmentStack().size() > 0) {
			TTCustomBackStack.getFragmentStack().pop();
		}
		if (TTCustomBackStack.getFragmentStack().size() > 0) {
			fragment = TTCustomBackStack.getFragmentStack().peek();
		} else {
			fragment = new HomeFragment();
		}
		SelreNoUtility
				.bringPreviousFragment(getActivity(), fragment, false);
		return true;
	}

	/**
	 * Requests the rewards summary for userid with the access token in the query string, showing a
	 * progress dialog that both listeners dismiss. The response fills the views, shared fields and
	 * preferences; the error path only logs in live-debug mode.
	 */
	public void updateui(String access_token, String userid) {

		mDialog = new ProgressDialog(getActivity(),
				getString(R.string.Loading));
		if (mDialog != null && !mDialog.isShowing())
			mDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		String url = WebserviceURLs.REWARDS_DETAILS_URL + userid
				+ "/rewards?" + "access_token=" + access_token;
		// Editors are made up front and captured by the callback; the RewardsDetails values are
		// written only when commit runs after a 200 status.
		final SharedPreferences settings = getActivity().getSharedPreferences("RewardsDetails", Context.MODE_PRIVATE);
		final SharedPreferences.Editor rewardsEditor = settings.edit();
		final SharedPreferences settings1 = getActivity().getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
		final SharedPreferences.Editor loginEditor=settings1.edit();
		VolleyCustomRequest myReq = new VolleyCustomRequest(url,
				params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (SelreNoUtility.isLiveDebug()) {
							System.out
									.println("Response from TT server: "
											+ response);
						}
						mDialog.dismiss();
						tvnext.setVisibility(View.VISIBLE);
						// Clearing here means a response with no rewards, or a failed parse,
						// leaves the name list empty instead of stale.
						rewards_name.clear();
						try {
							// status comes from the response body, not the HTTP code; for any
							// status other than 200 nothing besides the lines above changes.
							String msg = (String) response.get("message");
							int status = (Integer) response.get("status");
							if (status == 200) {
								result = (JSONObject) response.get("result");
								count = (Integer) result.get("total_points");
								SharedPreferences prefs = null;
								// getActivity() is null once the fragment is detached; prefs then
								// stays null and all of the result handling below is skipped.
								if (getActivity() != null) {
									prefs = getActivity()
											.getSharedPreferences(
													"val",
													Context.MODE_PRIVATE);
								}
								if (prefs != null) {
									// Compares 500-point bands of the previous and current totals.
									// With oldval 480 and count 520, c2 is 0 and c3 is 1, so the
									// flag is reset. A drop to a total below 500 gives c3 = 0 and
									// leaves the flag alone.
									int preval = prefs.getInt("oldval", 0);
									int c2 = preval / 500;
									int c3 = count / 500;
									if (c2 != c3) {
										if (c3 != 0) {
											AppConstant.rewardsDialogShown = false;
										}
									}
									// Stored for onCreateView, which copies it to "oldval" the
									// next time the view is created.
									rewardsEditor.putInt("count", count);
									next_reward_points = (Integer) result
											.get("points_to_next_reward");
									points_per_reward = result
											.getString("points_per_reward");
									// Each response starts the animation over from level 0 with a
									// fresh handler and a reset drawable.
									mHandler = new Handler();
									mImageDrawable = (ClipDrawable) plateimg
											.getDrawable();
									mImageDrawable.setLevel(0);
									mLevel = 0;
									// With count 130 and points_per_reward "50", rem is 30 and per
									// is 60, so the plate animates to just past 60 percent.
									rem = count % Integer.parseInt(points_per_reward);
									// A total of zero sets per to 0 directly.
									if(count==0){
										per=0;
									}else{
									per = (rem * 100 / Integer .parseInt(points_per_reward));
									}
									mHandler.post(animateImage);
									no_of_rewards = (Integer) result
											.get("total_potential_rewards");
									tvpoints.setText(""
											+ count);
									tvnext.setText(getString(R.string.POINTS_TO_NEXT_REWARD)
											+ next_reward_points);
									awards = result
											.getJSONArray("available_rewards");
									// reward_count and count are written together by the single
									// commit below.
									rewardsEditor.putInt("reward_count",
											no_of_rewards);
									rewardsEditor.commit();
									// With zero rewards the button is hidden and no names are
									// collected, so rewards_name stays empty from the clear above.
									if (no_of_rewards == 0) {
										rewards.setVisibility(View.GONE);
									} else {
										if (no_of_rewards == 1) {
											rewards.setText(
													no_of_rewards
															+ getString(R.string.REWARD_AVAILABLE));
										} else {
											rewards.setText(
													no_of_rewards
															+ getString(R.string.REWARD_AVAILABLE));
										}
										if (no_of_rewards > 0) {
											rewards.setVisibility(View.VISIBLE);
										}
										// Names are added in array order, keeping rewards_name
										// aligned index by index with awards.
										for (int i = 0; i < awards.length(); i++) {
											String name_rewards = awards
													.getJSONObject(i)
													.getString("public_name");
											rewards_name.add(name_rewards);
										}
									}
									settings1.edit();
									// The philanthropy figures are read as ints and stored as
									// strings under LoginDetails keys, committed in one step.
									JSONObject philnt_result=(JSONObject)result.get("philanthropy");
									int user_impact = (Integer) philnt_result.get("user_impact");
									int friends_impact = (Integer) philnt_result.get("friends_impact");
									int friends_impact_potential = (Integer) philnt_result.get("friends_impact_potential");
									int our_impact = (Integer) philnt_result.get("our_impact");
									int my_total_impact=(Integer) philnt_result.get("my_total_impact");
									loginEditor.putString("my_total_impact",""+my_total_impact);
									loginEditor.putString("my_impact",""+user_impact);
									loginEditor.putString("friends_impact",""+friends_impact);
									loginEditor.putString("friends_impact_potential",""+friends_impact_potential);
									loginEditor.putString("tt_impact",""+our_impact);
									loginEditor.commit();


								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Dismissing first keeps the progress dialog from staying on screen after
						// a failed request.
						mDialog.dismiss();
						if (SelreNoUtility.isLiveDebug()) {
							System.out.println(""
									+ "ERR Response from TT server: "
									+ error);
						}

						// Error handling
						String msg = "";
						// msg is worked out for connection and timeout errors, but nothing here
						// displays it.
						String err = error.toString();
						if (err.contains("NoConnectionError")
								|| err.contains("TimeoutError")) {
							msg = getString(R.string.check_connection);
						}
					}
				});

		// Adding the request to the queue
		myReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The request is queued after setting a 10-second timeout with zero retries.
		SelrenoApplicationClass.getInstance().addToRequestQueue(myReq);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// Builds the screen, then at the end calls updateui so each new view fetches fresh data.
		View rootView = inflater.inflate(R.layout.reward, container, false);
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Avenir-Book.ttf");
		tvpoints = rootView.findViewById(R.id.tvrpoints);
		textViewinvite = rootView.findViewById(R.id.textViewinvite);
		textViewinfo10points = rootView.findViewById(R.id.textViewinfo10points);
		textViewinfo50points = rootView.findViewById(R.id.textViewinfo50points);
		textViewinfo10points=rootView.findViewById(R.id.textViewinfo10points);
		textViewinfo50points=rootView.findViewById(R.id.textViewinfo50points);
		tvnext = rootView.findViewById(R.id.textViewnext);
		rewards = rootView.findViewById(R.id.rewards_btn);
		rewards_name = new ArrayList<String>();
		plateimg = rootView.findViewById(R.id.imageViewplate);
		main_layout = rootView
				.findViewById(R.id.main_layout);
		textViewinvite.setTypeface(typeface);
		textViewinfo10points.setTypeface(typeface);
		textViewinfo50points.setTypeface(typeface);
		// The stored count is copied to "oldval" before updateui runs, so updateui compares the
		// new total against the total saved on the previous load.
		SharedPreferences pref = getActivity().getSharedPreferences("val",
				Context.MODE_PRIVATE);
		SharedPreferences settings = getActivity().getSharedPreferences("RewardsDetails", Context.MODE_PRIVATE);
		int getcount = settings.getInt("count", 0);
		final SharedPreferences.Editor mPrefs2 = pref.edit();
		mPrefs2.putInt("oldval", getcount);
		mPrefs2.commit();
		tvpoints.setTypeface(typeface);
		// Get tracker.
		mGaTracker = ((SelrenoApplicationClass) getActivity()
				.getApplication()).getDefaultTracker();

		// Screen-view hit sent through the application's analytics tracker each time the view is
		// created.
		Log.i("NAME", "Setting screen name: RewardsFragment");
		mGaTracker.setScreenName("RewardsScreen");
		mGaTracker
				.send(new HitBuilders.ScreenViewBuilder().build());

		// Missing values default to empty strings, which then go straight into the request URLs.
		final SharedPreferences settings1 = getActivity().getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
		final String access_token = settings1.getString("accesstoken", "");
		final String userid = settings1.getString("usrid", "");
		// ShareFragment is pushed onto the custom back stack so onBackPressed there can pop back
		// to this screen.
		textViewinvite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment fragment = new ShareFragment(getActivity());
				TTCustomBackStack.getFragmentStack().push(fragment);
				SelreNoUtility.bringNewFragment(getActivity(), fragment, false);

			}
		});

		// Builds the reward selection dialog from the current awards and rewards_name each time
		// the button is tapped.
		rewards.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				Drawable d = new ColorDrawable(Color.WHITE);
				dialog.getWindow().setBackgroundDrawable(d);
				dialog.setContentView(R.layout.reward_selection);
				lv = dialog.findViewById(R.id.listView);
				final SeekBar sb = dialog
						.findViewById(R.id.your_dialog_seekbar);
				Button cancel = dialog.findViewById(R.id.bt_cancel);
				final Button redeem = dialog.findViewById(R.id.bt_redeem);
				final TextView nm = dialog
						.findViewById(R.id.textViewname);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Resetting list_position makes the next dialog start on the first reward.
						list_position = 0;
					}

				});

				// The adapter gets its own copy, so later updateui clears of rewards_name do not
				// change the list on screen.
				ArrayList<String> data = new ArrayList<String>();
				data.addAll(rewards_name);

				RewardsApdapter adapter = new RewardsApdapter(getActivity(),data);
				lv.setAdapter(adapter);
				// The maximum quantity is the total divided by the points of the selected reward,
				// rounded down. With count 130 and a reward of 50 points the seek bar runs 0 to 2.
				int rew=0;
				try {
					rew=awards.getJSONObject(list_position).getInt("points");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final int no_of_rewards=count/rew;
				sb.setMax(no_of_rewards);
				// Starting at 1 keeps redeem enabled when the dialog opens.
				sb.setProgress(1);
				nm.setText(getString(R.string.Consume)+ sb.getProgress()+getString(R.string.Out_of)+ no_of_rewards +getString(R.string.reward));

				sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser) {
						nm.setText(getString(R.string.Consume)+" "+sb.getProgress()
								+ " " +getString(R.string.Out_of)+no_of_rewards
								+ " " +getString(R.string.reward));
						// A quantity of 0 disables redeem and shows its colour with reduced alpha
						// (0x70).
						if (progress == 0) {
							redeem.setEnabled(false);
							redeem.setBackgroundColor(0x70FF6600);
						} else {
							redeem.setEnabled(true);
							redeem.setBackgroundColor(0xFFFF6500);
						}
					}

					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					public void onStopTrackingTouch(SeekBar seekBar) {

					}

				});

				// Posts the chosen quantity for the selected reward, then shows a result dialog
				// and refreshes the screen.
				redeem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The app version code is sent in the source field with an "Android_App_"
						// prefix.
						String source = SelreNoUtility
								.getAppVersionCode(getActivity()
										.getApplicationContext());
						Map<String, String> params = new HashMap<String, String>();
						params.put("access_token", access_token);
						params.put("source", "Android_App_" + source);
						params.put("qty", "" + sb.getProgress());

						mDialog = new ProgressDialog(getActivity(),
								getString(R.string.Loading));
						if (mDialog != null && !mDialog.isShowing())
							mDialog.show();
						try {
							// The reward's private_name becomes the last path segment of the
							// redeem URL.
							deal_hash = awards.getJSONObject(list_position).getString("private_name");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String url = WebserviceURLs.REWARDS_REDEEM_URL
								+ userid + "/rewards/redeem/" + deal_hash;
						VolleyCustomRequest myReq = new VolleyCustomRequest(
								Request.Method.POST, url, params,
								new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject response) {
										if (SelreNoUtility.isLiveDebug()) {
											System.out
													.println("Response from TT server: "
															+ response);
										}
										mDialog.dismiss();
										try {
											String msg = (String) response
													.get("message");
											int status = (Integer) response
													.get("status");
											// On status 200 the result dialog is chosen by
											// comparing the public name of the selected reward
											// with fixed strings.
											if (status == 200) {
												JSONObject result = (JSONObject) response
														.get("result");
												mDialog.dismiss();
												dialog.dismiss();
												// This claim dialog's button opens MyImpactFragment
												// through the custom back stack.
												if (rewards_name.get(list_position).equals("Feed 50 people")) {
													final Dialog claim_dialog = new Dialog(getActivity());
													claim_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
													ColorDrawable cd = new ColorDrawable(android.graphics.Color.TRANSPARENT);
													claim_dialog.getWindow().setBackgroundDrawable(cd);
													claim_dialog.setContentView(R.layout.customdialog_rewards);
													Button btnclaim = claim_dialog.findViewById(R.id.btnclaim);
													btnclaim.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															claim_dialog.dismiss();
															Fragment fragment = new MyImpactFragment(getActivity());
															TTCustomBackStack.getFragmentStack().push(fragment);
															SelreNoUtility.bringNewFragment(getActivity(), fragment, false);
														}
													});

													claim_dialog.show();
													list_position=0;
													// Refreshing updates the points, plate and reward
													// list after the redeem.
													updateui(access_token, userid);
												} else if (rewards_name.get(list_position).equals("Get $5 Giftcard")) {
													final Dialog claim_dialog = new Dialog(getActivity());
													claim_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
													ColorDrawable cd = new ColorDrawable(android.graphics.Color.TRANSPARENT);
													claim_dialog.getWindow().setBackgroundDrawable(cd);
													claim_dialog.setContentView(R.layout.customdialog_rewards);
													TextView titletext=claim_dialog.findViewById(R.id.txttitle);
													TextView count=claim_dialog.findViewById(R.id.textcount);
													TextView fortext=claim_dialog.findViewById(R.id.textfed);
													TextView detail=claim_dialog.findViewById(R.id.textdetails);
													Button btnclaim = claim_dialog.findViewById(R.id.btnclaim);

													titletext.setText("You Chose A");
													count.setText("$5");
													fortext.setText("GIFT CARD");
													detail.setText("Be sure to use it at your favorite Platewise restaurant.\n");
													btnclaim.setText("CLAIM YOUR GIFT");

													btnclaim.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {

														claim_dialog.dismiss();
														final Dialog dialog = new Dialog(getActivity());
														dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
														Drawable d = new ColorDrawable(Color.WHITE);
														dialog.getWindow().setBackgroundDrawable(d);
														dialog.setContentView(R.layout.webview_rewards);
														webView = dialog.findViewById(R.id.webView);
														webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
														webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
														ImageView cross=dialog.findViewById(R.id.cross);

														cross.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																dialog.dismiss();
															}
														});
																// Hardware layers from KITKAT on, software layers
																// below it.
																if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
																	webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
																} else {
																	webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
																}
																webView.getSettings().setJavaScriptEnabled(true);
																webView.loadUrl("http://rewards.example/addons/reward-contactus.html?destination=ma");
																// startWebView installs its own client and loads the
																// page again; the setWebViewClient call below then
																// replaces that client with one that only keeps
																// links in the WebView.
																startWebView("http://rewards.example/addons/reward-contactus.html?destination=ma");
																webView.setWebViewClient(new WebViewClient(){
																	@Override
																	public boolean shouldOverrideUrlLoading(WebView view, String url) {
																		view.loadUrl(url);
																		return true;
																	}
																});
																dialog.show();
															}

													});
													claim_dialog.show();
													list_position = 0;
													updateui(access_token, userid);
												}  else {

													// Any other reward gets a generic success dialog
													// whose wording is singular for a quantity of 1 and
													// plural otherwise.
													final Dialog dialog = new Dialog(getActivity());
													dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
													ColorDrawable cd = new ColorDrawable(android.graphics.Color.TRANSPARENT);
													dialog.getWindow().setBackgroundDrawable(cd);
													dialog.setContentView(R.layout.customdialog_ok_btn);
													TextView title = dialog.findViewById(R.id.title);
													TextView body = dialog.findViewById(R.id.body);
													if(sb.getProgress()==1){
														body.setText(Html.fromHtml("You have redeemed " + sb.getProgress()
																+ " reward towards <b>" + rewards_name.get(list_position) + "</b> successfully!"));
													}else{
														body.setText(Html.fromHtml("You have redeemed " + sb.getProgress()
																+ " rewards towards <b>" + rewards_name.get(list_position) + "</b> successfully!"));
													}
													Button diag_bt = dialog.findViewById(R.id.diag_bt);
													diag_bt.setText(getString(R.string.OK));
													title.setText("Hurrah!");
													Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Avenir-Book.ttf");
													title.setTypeface(typeface);
													body.setTypeface(typeface);
													diag_bt.setTypeface(typeface);

													diag_bt.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															dialog.dismiss();
															// Here the refresh waits until the user taps OK,
															// unlike the two claim branches, which refresh at
															// once.
															updateui(access_token, userid);
														}
													});
													ImageButton cancel = dialog.findViewById(R.id.cancel_btn);
													cancel.setVisibility(View.GONE);
													dialog.show();
													list_position = 0;
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								mDialog.dismiss();
								if (SelreNoUtility.isLiveDebug()) {
									System.out.println(""
											+ "ERR Response from TT server: "
											+ error);
								}

								// Error handling
								String msg = "";
								String err = error.toString();
								if (err.contains("NoConnectionError")
										|| err.contains("TimeoutError")) {
									msg = getString(R.string.check_connection);
								}
							}
						});

						// Adding the request to the queue
						myReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
						SelrenoApplicationClass.getInstance().addToRequestQueue(myReq);


						// Cleared after each redeem tap; an item tap sets it back to true.
						flag = false;
					}

				});



				// Single choice mode makes getCheckedItemPosition return the row just tapped.
				lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						flag = true;
						// The selected row's index is used for awards, rewards_name and the redeem
						// request.
						list_position = lv.getCheckedItemPosition();
						// Reset every visible row, then highlight the tapped one
						for (int i = 0; i < lv.getChildCount(); i++) {
							View view1 = lv.getChildAt(i);
							TextView tv = view1.findViewById(R.id.rowListTextView);
							tv.setTextColor(Color.parseColor("#000000"));
							ImageView iv=view1.findViewById(R.id.imageViewtick);
							iv.setVisibility(View.GONE);
						}
						TextView tv2 = view.findViewById(R.id.rowListTextView);
						tv2.setTextColor(Color.parseColor("#ff6500"));
						ImageView iv=view.findViewById(R.id.imageViewtick);
						iv.setVisibility(View.VISIBLE);

						// The maximum is worked out again for the newly selected reward, and the
						// listener is replaced so the label shows that new maximum.
						int rew=0;
						try {
							rew=awards.getJSONObject(list_position).getInt("points");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						final int no_rw=count/rew;
						sb.setMax(no_rw);
						sb.setProgress(1);

						sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

							public void onProgressChanged(SeekBar seekBar,
														  int progress, boolean fromUser) {
								nm.setText(getString(R.string.Consume)+ " "+ sb.getProgress()
										+ getString(R.string.Out_of)+ no_rw + " " +getString(R.string.reward));
								if (progress == 0) {
									redeem.setEnabled(false);
									redeem.setBackgroundColor(0x70FF6600);
								} else {
									redeem.setEnabled(true);
									redeem.setBackgroundColor(0xFFFF6500);
								}
							}

							public void onStartTrackingTouch(SeekBar seekBar) {

							}

							public void onStopTrackingTouch(SeekBar seekBar) {

							}

						});

					}

				});
				// Not cancelable, so only the cancel button or a successful redeem closes the
				// dialog.
				dialog.setCancelable(false);
				dialog.show();
			}
		});

		updateui(access_token, userid);

		return rootView;
    }

	/**
	 * Sets a client that keeps links inside the WebView and shows a progress dialog while a page
	 * loads, then loads url with JavaScript on.
	 */
	private void startWebView(String url) {

		//Create new webview Client to show progress dialog
		//When opening a url or click on link
		webView.setWebViewClient(new WebViewClient() {
			ProgressDialog progressDialog;

			//Without this method url links are opened in a new browser, not in the webview
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			//Show loader on url load
			public void onLoadResource(WebView view, String url) {
				// onLoadResource runs for each resource, so the null check keeps it to one
				// progress dialog per page.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(getActivity(),getString(R.string.Loading));
					progressDialog.show();
				}
			}
			public void onPageFinished(WebView view, String url) {
				try{
					// Setting the field to null lets the next page load show a new dialog; the
					// catch also absorbs the case where no dialog was created.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}catch(Exception exception){
					exception.printStackTrace();
				}
			}

		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		// Load url in webview
		webView.loadUrl(url);


	}

	/**
	 * Returns null, so this fragment gives no tag text.
	 */
	@Override
	public String getTagText() {
		return null;
	}

}
