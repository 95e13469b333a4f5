/*
 * Runs one screen for both account paths, with the submit button checking the email first. A login
 * is a chain of Volley requests, each started from the previous one's success: the token request,
 * then the profile fetch, then either ForgotPassword for a temporary password or the impact fetch
 * followed by the home page. The steps share the "LoginDetails" preferences, which the chain
 * writes and later steps read, and the progress dialog, which is shown before the chain and
 * dismissed wherever the chain ends. homeExtras, built once in onCreate, is copied into every
 * onward intent.
 */
package com.selreno.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selreno.ForgotPassword;
import com.selreno.HomePageActivity;
import com.selreno.R;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.selreno.customviews.ProgressDialog;
import com.selreno.volleyhelper.VolleyCustomRequest;
import com.nortato.utility.SelreNoUtility;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in or sign up, by the "key" extra ("Signup" or "Login"). Sign up hands the details to
 * SignupReferralActivity. Log in runs the same password-grant login and profile fetch as
 * SignupReferralActivity, then goes home, back to the deal being claimed ("navigate_to"
 * "offerdetails" with "dealobj") or to My meals ("navigate_to" "myOffers").
 */
public class Login extends Activity {

	/**
	 * Only the exact extra "Signup" selects sign up; any other value, or none, gives the login
	 * form.
	 */
	boolean signup;
	EditText first_name, last_name, email, password, bday;
	RadioGroup gender;
	/**
	 * Created only on the login path; the sign up path never shows it.
	 */
	ProgressDialog pDialog;
	// What HomePageActivity is to open after the login
	Bundle homeExtras = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		signup = "Signup".equals(getIntent().getStringExtra("key"));
		String navigate_to = getIntent().getStringExtra("navigate_to");
		// "offerdetails" becomes a redirecting flag plus the deal object under "offerdetailsobj";
		// any other non-null value is passed on as "navigate_to" unchanged, and null adds nothing.
		if ("offerdetails".equals(navigate_to)) {
			homeExtras.putBoolean("redirecting", true);
			homeExtras.putSerializable("offerdetailsobj", getIntent().getSerializableExtra("dealobj"));
		} else if (navigate_to != null) {
			homeExtras.putString("navigate_to", navigate_to);
		}

		first_name = findViewById(R.id.first_name);
		last_name = findViewById(R.id.last_name);
		email = findViewById(R.id.email);
		password = findViewById(R.id.password);
		bday = findViewById(R.id.bday);
		gender = findViewById(R.id.gender);

		((TextView) findViewById(R.id.title_text)).setText(signup ? R.string.login_signup_title : R.string.login_login_title);
		// Sign up shows the extra fields and hides the forgot-password link; login does the
		// reverse.
		findViewById(R.id.signup_fields).setVisibility(signup ? View.VISIBLE : View.GONE);
		TextView forgot = findViewById(R.id.forgot_password);
		forgot.setVisibility(signup ? View.GONE : View.VISIBLE);
		forgot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Login.this, ForgotPassword.class);
				// Whatever is typed in the email field so far is passed, which may be empty.
				i.putExtra("EMAIL", email.getText().toString());
				startActivity(i);
			}
		});

		Button submit = findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelreNoUtility.hideSoftKeyboard(Login.this);
				// The only check is for an "@", for both paths: "a@" passes, while "abc" shows the
				// email error and sends nothing.
				if (!email.getText().toString().contains("@")) {
					showDialog(getString(R.string.email_error));
				} else if (signup) {
					startSignup();
				} else {
					pDialog = new ProgressDialog(Login.this, getString(R.string.Loading));
					// Not cancelable, so it stays up until one of the response handlers dismisses
					// it.
					pDialog.setCancelable(false);
					pDialog.show();
					login(email.getText().toString(), password.getText().toString());
				}
			}
		});
	}

	/**
	 * SignupReferralActivity takes the city and referral code, signs up and logs in.
	 */
	private void startSignup() {
		int checked = gender.getCheckedRadioButtonId();
		// A copy of homeExtras, so the place to go after login travels through sign up.
		Bundle bundle = new Bundle(homeExtras);
		bundle.putString("first_name", first_name.getText().toString());
		bundle.putString("last_name", last_name.getText().toString());
		bundle.putString("email", email.getText().toString());
		bundle.putString("password", password.getText().toString());
		bundle.putString("facebook", "no");
		// -1 means no button is checked and gives an empty string; otherwise the checked button's
		// label text is what is sent.
		bundle.putString("gender", checked == -1 ? "" : ((RadioButton) findViewById(checked)).getText().toString());
		// dd/MM/yyyy, which SignupReferralActivity reorders for the server
		bundle.putString("bday", bday.getText().toString());
		Intent i = new Intent(this, SignupReferralActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}

	/**
	 * Password-grant login, as in SignupReferralActivity.
	 */
	private void login(final String email, String pass) {
		// VolleyCustomRequest sends these as form fields in the POST body through getParams.
		Map<String, String> params = new HashMap<>();
		params.put("client_id", "YOUR_CLIENT_ID");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("grant_type", "password");
		params.put("username", email);
		params.put("password", pass);
		params.put("facebook", "no");

		final SharedPreferences.Editor editor = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).edit();
		// Every stored key is removed, synchronously, before the request, so a failed login leaves
		// no token or profile from an earlier session.
		editor.clear();
		editor.commit();

		VolleyCustomRequest request = new VolleyCustomRequest(Request.Method.POST, WebserviceURLs.LOGIN_OATH2_BASE_URL,
				params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The token is the first element of the "result" array; a missing key
							// or element throws, and the dialog is closed.
							JSONObject jsonObject = ((JSONArray) response.get("result")).getJSONObject(0);
							String token = (String) jsonObject.get("access_token");
							editor.putString("email", email);
							editor.putString("accesstoken", token);
							editor.putString("facebook", "no");
							if (jsonObject.has("expires_in")) {
								// Expiry in epoch seconds: at a current time of 1,000,000 with
								// expires_in 3600, expires_by is 1,003,600 and expires_duration is
								// 3600.
								long current_sec = new Date().getTime() / 1000;
								long secs_validity = jsonObject.getInt("expires_in");
								editor.putLong("expires_by", (current_sec + secs_validity));
								editor.putLong("expires_duration", (secs_validity));
							}
							editor.apply();
							// The token is passed directly, so the profile request does not depend
							// on the asynchronous apply above.
							getUserProfileDetails(token, email);
						} catch (JSONException e) {
							pDialog.dismiss();
							e.printStackTrace();
						}
					}
				}, showErrorListener);
		// 10-second timeout with no retries, so a failure reaches the error listener after one
		// attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1));
		SelrenoApplicationClass.getInstance().addToRequestQueue(request);
	}

	/**
	 * Stores the first of "users" into LoginDetails under SignupReferralActivity's keys. A
	 * temporary password goes to ForgotPassword to be replaced.
	 */
	private void getUserProfileDetails(String token, String email) {
		final SharedPreferences.Editor editor = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).edit();
		// The email is URI-encoded so characters such as "+" and "@" survive in the query; the
		// token is appended as it is.
		String URL = WebserviceURLs.GET_USER_BASE_URL + "access_token=" + token + "&email=" + Uri.encode(email);
		VolleyCustomRequest request = new VolleyCustomRequest(URL, new HashMap<String, String>(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject user = response.getJSONObject("result").getJSONArray("users").getJSONObject(0);
							editor.putString("usrid", user.optString("id"));
							editor.putString("first_nm", user.optString("first_name"));
							editor.putString("last_nm", user.optString("last_name"));
							editor.putString("email", user.optString("email"));
							editor.putString("address", user.optString("address"));
							editor.putString("city_id", user.optString("city_id"));
							// City and state are joined with a comma, so "X" and "Y" give "X,Y"; a
							// missing state leaves "X," because optString returns "".
							editor.putString("city_name", user.optString("city_name") + "," + user.optString("state_name"));
							editor.putString("home_zip", user.optString("home_zip"));
							editor.putString("work_zip", user.optString("work_zip"));
							editor.putString("bday", user.optString("bday"));
							editor.putString("gender", user.optString("gender"));
							editor.putString("cellphone", user.optString("cellphone"));
							editor.putString("invite_code", user.optString("invite_code"));
							// Committed synchronously, so getImpactAndGoHome can read usrid
							// straight away.
							editor.commit();

							// A missing flag counts as "0"; only the exact string "1" sends the
							// user to replace the password.
							if (user.optString("is_password_temp", "0").equals("1")) {
								// On this branch the impact fetch is skipped and this call is made
								// instead.
								SelreNoUtility.getTTContributionDetails(Login.this);
								Bundle bundle = new Bundle(homeExtras);
								bundle.putString("password_temp", "1");
								Intent i = new Intent(Login.this, ForgotPassword.class);
								i.putExtras(bundle);
								pDialog.dismiss();
								startActivity(i);
								// Login leaves the back stack, so Back from ForgotPassword does
								// not return here.
								finish();
							} else {
								getImpactAndGoHome();
							}
						} catch (JSONException e) {
							pDialog.dismiss();
							e.printStackTrace();
						}
					}
				}, showErrorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1));
		SelrenoApplicationClass.getInstance().addToRequestQueue(request);
	}

	/**
	 * The philanthropy totals the home page shows, as SignupReferralActivity stores them. Home is
	 * opened whether or not they arrive.
	 */
	private void getImpactAndGoHome() {
		SharedPreferences login = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = login.edit();
		// The user id and token are read back from preferences, as written by the two steps
		// before.
		String URL = WebserviceURLs.GET_MYIMPACT_URL + login.getString("usrid", "") + "/philanthropy?access_token="
				+ login.getString("accesstoken", "");
		VolleyCustomRequest request = new VolleyCustomRequest(URL, new HashMap<String, String>(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Any missing field throws before the commit, so none of the totals
							// are saved, but home still opens.
							JSONObject philanthropy = response.getJSONObject("result").getJSONObject("philanthropy");
							// The totals are stored as strings, so 12 is stored as "12".
							editor.putString("my_total_impact", philanthropy.getInt("my_total_impact") + "");
							editor.putString("my_impact", philanthropy.getInt("user_impact") + "");
							editor.putString("friends_impact", philanthropy.getInt("friends_impact") + "");
							editor.putString("friends_impact_potential", philanthropy.getInt("friends_impact_potential") + "");
							editor.putString("tt_impact", philanthropy.getInt("our_impact") + "");
							editor.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						goHome();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed impact fetch still leads home, as the totals are not required
						// to go on.
						goHome();
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1));
		SelrenoApplicationClass.getInstance().addToRequestQueue(request);
	}

	/**
	 * A home page already open below (the deal being claimed) gets the new intent.
	 */
	private void goHome() {
		pDialog.dismiss();
		Intent intent = new Intent(this, HomePageActivity.class);
		intent.putExtras(homeExtras);
		// With these flags a HomePageActivity already in the task is brought back, with the
		// activities above it closed, and it receives these extras as a new intent; otherwise a
		// new one starts.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Shared by the token and profile requests; it closes the progress dialog before showing the
	 * message.
	 */
	private final Response.ErrorListener showErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			pDialog.dismiss();
			showError(error);
		}
	};

	/**
	 * The server's "message" from the error body, as SignupReferralActivity reads it.
	 */
	private void showError(VolleyError error) {
		String msg;
		// The error type is recognised from its text, since a connection failure has no response
		// body and reaches here unchanged.
		if (error.toString().contains("NoConnectionError")) {
			msg = getString(R.string.Connection_Problem);
		} else {
			// The fallback stays when the message is null, is not JSON, or has no "message" field,
			// since each of these throws in the try below.
			msg = "Error while login. Please retry.";
			try {
				msg = new JSONObject(error.getMessage()).getString("message");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		showDialog(msg);
	}

	private void showDialog(String message) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background, so only the layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.customdialog_ok_btn);
		TextView title = dialog.findViewById(R.id.title);
		title.setText(R.string.Error);
		TextView body = dialog.findViewById(R.id.body);
		body.setText(message);
		Button ok = dialog.findViewById(R.id.diag_bt);
		ok.setText(R.string.OK);

		// The font is loaded from assets each time a dialog is built.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
		title.setTypeface(tf);
		body.setTypeface(tf);
		ok.setTypeface(tf);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ImageButton cancel = dialog.findViewById(R.id.cancel_btn);
		// Only the OK button is offered.
		cancel.setVisibility(View.GONE);
		dialog.show();
	}
}
