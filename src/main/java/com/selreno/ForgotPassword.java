/*
 * Screen for recovering an account password, running in one of two modes chosen by the launching
 * intent's "password_temp" extra. In the email mode the user enters an address and sendEmail sends
 * a GET to the forgot-password endpoint. In the other mode the user types a new password twice and
 * updatePassword sends it with a PUT, using the user id and access token saved in the
 * "LoginDetails" preferences. Both requests share the pDialog progress field, which their
 * callbacks or showDialog dismiss. Every outcome message goes through showDialog, which can also
 * leave the screen after its button is tapped.
 */
package com.selreno;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.selreno.customviews.ProgressDialog;
import com.selreno.volleyhelper.RequestSingleton;
import com.selreno.volleyhelper.VolleyCustomRequest;
import com.nortato.utility.SelreNoUtility;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends FragmentActivity
{
	LinearLayout email_layout;
	LinearLayout reenter_layout;

	TextView title;

	Button snd_email_btn;
	Button resetpassword;

	String name;
	String password;
	String first_name;
	String last_name;
	String gender;
	String bday;
	String facebook;

	String lat;

	String lang;
	String email;
	EditText et_name_login;
	EditText password1;
	EditText password2;

	/**
	 * Opened in onCreate; updatePassword reads the stored user id and token from it and, on
	 * success, removes the stored password through edit.
	 */
	SharedPreferences loginsp = null;
	SharedPreferences.Editor edit = null;

	String language = "";
	/**
	 * Language code sent to the forgot-password service; it starts as "en" and is recomputed from
	 * the device locale in onCreate.
	 */
	String langParameter = "en";

	/**
	 * Shared by both requests and by showDialog; each new request replaces it, so only the latest
	 * progress dialog is dismissed by later callbacks.
	 */
	ProgressDialog pDialog;

	private Tracker mGaTracker;

	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgot_password);

		title = findViewById(R.id.title_text);
		Typeface tf_avenir_book = Typeface.createFromAsset(getAssets(),
				"fonts/Avenir-Book.ttf");
		title.setTypeface(tf_avenir_book);

		et_name_login = findViewById(R.id.edNamelo);
		password1 = findViewById(R.id.edPass1);
		password2 = findViewById(R.id.edPass2);

		language = Locale.getDefault().getLanguage();

		// Maps the device language to the service code: Greek ("el") becomes "gk", French stays
		// "fr", and anything else, such as "de", falls back to "en".
		if (language.equals("el")) {
			langParameter = "gk";
		} else if (language.equals("fr")) {
			langParameter = "fr";
		} else {
			langParameter = "en";
		}

		loginsp = getSharedPreferences("LoginDetails", MODE_PRIVATE);
		edit = loginsp.edit();

		email_layout = findViewById(R.id.relativeLayout1);
		reenter_layout = findViewById(R.id.relativeLayout2);

		// Get tracker.
		mGaTracker = ((SelrenoApplicationClass) getApplication()).getDefaultTracker();
		// Set screen name.
		Log.i("NAME", "Setting screen name: " + "ForgotPassword");
		mGaTracker.setScreenName("ForgotPassword");
		mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		Bundle mainBundle = getIntent().getExtras();

		// Defaults to the email mode. With no extras mainBundle is null, getString throws, the
		// exception is caught and flag keeps "0"; a bundle without the key returns null, which the
		// check below also turns into "0".
		String flag = "0";
		try {
			flag = mainBundle.getString("password_temp");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (flag == null) {
			flag = "0";
		}

		// Only "0" selects the email form; any other value, for example "1", shows the two
		// new-password fields instead.
		if (flag.equals("0")) {
			reenter_layout.setVisibility(LinearLayout.GONE);
			title.setText(R.string.RESET_PASSWORD);
			email_layout.setVisibility(LinearLayout.VISIBLE);

			// Prefills the address passed as "EMAIL"; an empty value leaves the field as it is,
			// and a null bundle is absorbed by the empty catch.
			try {
				String temp = mainBundle.getString("EMAIL", "");
				if (temp != null && !temp.equals("")) {
					et_name_login.setText(temp);
				}
			} catch (Exception e) {
			}

		} else {
			reenter_layout.setVisibility(LinearLayout.VISIBLE);
			email_layout.setVisibility(LinearLayout.GONE);
		}

		snd_email_btn = findViewById(R.id.button1);
		snd_email_btn.setTypeface(tf_avenir_book);

		resetpassword = findViewById(R.id.button2);
		resetpassword.setTypeface(tf_avenir_book);

		snd_email_btn.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				sendEmail();
			}

		});

		et_name_login.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					SelreNoUtility.hideSoftKeyboard(ForgotPassword.this);
					sendEmail();
				}
				// Returning true consumes every editor action, but only Done hides the keyboard
				// and submits.
				return true;
			}
		});
		
		resetpassword.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				// mainBundle is passed on so that a successful update can forward the same extras
				// to the home page.
				updatePassword(mainBundle);
			}

		});
		
		password2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					SelreNoUtility.hideSoftKeyboard(ForgotPassword.this);
					updatePassword(mainBundle);
				}
				return true;
			}
		});
		
	}

	/**
	 * Checks the typed address and asks the server to mail a reset link. The check only requires a
	 * non-empty string containing "@", so "a@" passes.
	 */
	private void sendEmail()
	{
		name = et_name_login.getText().toString();

		if (name.equals("") || !name.contains("@")) {

			showDialog(getString(R.string.Oops), true,
					getString(R.string.email_error), getString(R.string.OK), false);

		} else {

			pDialog = new ProgressDialog(ForgotPassword.this, getString(R.string.Loading));
			pDialog.setCancelable(false);
			pDialog.show();

			// Stays empty; the email and language travel in the query string, with the address
			// percent-encoded so characters such as "+" reach the server intact.
			Map<String, String> params = new HashMap<String, String>();

			String strURL = WebserviceURLs.FORGOT_PASSWORD_BASE_URL
					+ "email=" + Uri.encode(name) + "&lang=" + langParameter;

			RequestQueue queue = RequestSingleton.getInstance(this).getRequestQueue();

			VolleyCustomRequest jsObjRequest = new VolleyCustomRequest(
					Request.Method.GET, strURL, params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							pDialog.dismiss();
							if (SelreNoUtility.isLiveDebug())
								System.out.println("Response from TT server: " + response);

							try {
								// Only 200 and 404 produce a message; any other status leaves the
								// progress dialog dismissed with no feedback.
								int status = (Integer) response.get("status");

								if (status == 200) {
									// Passing true makes the OK button call onBackPressed, so a
									// successful request also leaves this screen.
									showDialog(getString(R.string.success),
											true,
											getString(R.string.reset_pass),
											getString(R.string.OK), true);
								} else if (status == 404) {
									showDialog(getString(R.string.Oops), true,
											getString(R.string.email_not_found),
											getString(R.string.OK), false);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					// The error message is parsed as JSON for a status, and only 404 is reported
					// to the user; a null or non-JSON message, such as from a timeout, ends
					// without a dialog.
					try {
						if (error.getMessage() != null)
						{
							int status = (Integer) new JSONObject(error.getMessage()).get("status");
							if (SelreNoUtility.isLiveDebug())
								Log.d(status+"", "");
													
							if(status == 404)
								showDialog(getString(R.string.Oops), true,
										getString(R.string.email_not_found),
										getString(R.string.OK), false);
						}
						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
					// Runs after the parse, so the spinner goes away even when the message was not
					// JSON and the exception was caught.
					pDialog.dismiss();
					if (SelreNoUtility.isLiveDebug())
						System.out.println("ERR Response from TT server: " + error);
				}
			});

			// 10-second timeout with zero retries, so a slow server yields one error callback
			// instead of repeated requests.
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
			queue.add(jsObjRequest);
		}
	}

	/**
	 * The button is disabled and the progress dialog shown before the fields are compared, so
	 * every exit path, including a mismatch, re-enables the button and dismisses the dialog.
	 */
	private void updatePassword(final Bundle mainBundle)
	{
		resetpassword.setEnabled(false);
		pDialog = new ProgressDialog(ForgotPassword.this, getString(R.string.Loading));
		pDialog.setCancelable(false);
		pDialog.show();

		final String pass1 = password1.getText().toString();
		String pass2 = password2.getText().toString();

		// Only equality is compared here; no length or emptiness rule is applied to the new
		// password.
		if (!pass1.equals(pass2)) {
			resetpassword.setEnabled(true);
			pDialog.dismiss();
			showDialog(getString(R.string.Oops), true,
					getString(R.string.Pass_does_not_match),
					getString(R.string.OK), false);

		} else {

			// Missing preference entries come back as empty strings; an empty user id leaves the
			// URL at the bare base path.
			String userid = loginsp.getString("usrid", "");
			String accesstoken = loginsp.getString("accesstoken", "");

			Map<String, String> params = new HashMap<String, String>();
			params.put("password", pass1);
			params.put("access_token", accesstoken);

			String strURL = WebserviceURLs.UPDATE_USER_INFO_BASE_URL + userid;

			RequestQueue queue = RequestSingleton.getInstance(this).getRequestQueue();

			VolleyCustomRequest jsObjRequest = new VolleyCustomRequest(
					Request.Method.PUT, strURL, params,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							resetpassword.setEnabled(true);
							pDialog.dismiss();
							if (SelreNoUtility.isLiveDebug())
								System.out.println("UPDATE_USER_INFO_BASE_URL Response from TT server: " + response);

							try {
								int status = (Integer) response.get("status");
								// On 200 the locally stored password is removed with a synchronous
								// commit before the home page starts, and finish() takes this
								// screen off the back stack; any other status only re-enables the
								// button.
								if (status == 200) {

									edit.remove("password");
									edit.commit();

									Intent intent = new Intent(
											ForgotPassword.this,
											HomePageActivity.class);
									intent.putExtras(mainBundle);
									startActivity(intent);
									finish();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					resetpassword.setEnabled(true);
					pDialog.dismiss();
					if (SelreNoUtility.isLiveDebug())
						System.out.println("UPDATE_USER_INFO_BASE_URL ERR Response from TT server: " + error);

					// Unlike sendEmail, every failure here, timeouts included, shows a generic
					// message.
					showDialog(getString(R.string.Oops), true,
							getString(R.string.something_went_wrong),
							getString(R.string.OK), false);
				}
			});

			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
			queue.add(jsObjRequest);
		}
	}

	public void titlebackClicked(View view) {
		onBackPressed();
	}

	public void onBackPressed() {

		super.onBackPressed();

	}

	/**
	 * Shows a one-button message dialog after dismissing any progress dialog so the two never
	 * overlap; showTitle false hides the title view, and transitionReq true makes the button also
	 * navigate back after closing the dialog.
	 */
	private void showDialog(String titleText, boolean showTitle, String body,
			String buttonText, final boolean transitionReq) {

		if (pDialog != null)
			pDialog.dismiss();

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(R.layout.customdialog_ok_btn);

		TextView diag_title = dialog.findViewById(R.id.title);

		if (showTitle) {
			diag_title.setText(titleText);
		} else {
			diag_title.setVisibility(View.GONE);
		}

		TextView diag_body = dialog.findViewById(R.id.body);
		diag_body.setText(body);

		Button diag_bt = dialog.findViewById(R.id.diag_bt);
		diag_bt.setText(buttonText);

		Typeface tf_avenir_book = Typeface.createFromAsset(this.getAssets(),
				"fonts/Avenir-Book.ttf");
		diag_title.setTypeface(tf_avenir_book);
		diag_body.setTypeface(tf_avenir_book);
		diag_bt.setTypeface(tf_avenir_book);

		diag_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (transitionReq)
					ForgotPassword.this.onBackPressed();
			}
		});

		ImageButton cancelButton = dialog
				.findViewById(R.id.cancel_btn);
		// The layout's close icon is hidden, leaving the text button as the visible way to close
		// the dialog.
		cancelButton.setVisibility(View.GONE);

		// Network callbacks can arrive after the user has left, so the dialog is shown only while
		// the activity is not finishing.
		if (!this.isFinishing()) {
			dialog.show();
		}
	}
}
