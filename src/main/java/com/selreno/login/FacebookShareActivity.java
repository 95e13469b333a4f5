/*
 * Logs the user into Facebook with read permissions as soon as the screen opens. Once a Graph "me"
 * request completes, it shares content chosen by the "origin" value stored in the "SharePrefs"
 * preferences. The origin "myimpact" shares a cached photo, while "sharescreen", "mymealsdetails"
 * and "offerdetails" share a link built from the invite code, restaurant name and deal hash. One
 * CallbackManager, created in signupFacebook, receives both login and share results through
 * onActivityResult. A cancel or error at login or share, or a reported share success, logs out and
 * closes the activity.
 */
package com.selreno.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.internal.ServerProtocol;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selreno.R;
import com.selreno.appclass.SelrenoApplicationClass;
import com.nortato.utility.SelreNoUtility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

// Logs in with Facebook, then shares a link or a photo
@SuppressLint("NewApi")
public class FacebookShareActivity extends Activity {

	/**
	 * Only read permissions are requested at login.
	 */
	List<String> permissionNeeds = Arrays.asList("email", "public_profile");
	ShareDialog shareDialog;
	/**
	 * Created in signupFacebook and used by the login callback and both share dialog callbacks;
	 * onActivityResult forwards results to it.
	 */
	CallbackManager mCallbackManager;
	SharedPreferences loginprefs;
	String promocode;
	String promoUpper;
	/**
	 * Set in onCreate from the device language; it ends in "code=" so the upper-case invite code
	 * can be appended in poststatus.
	 */
	String shareLink;
	ShareLinkContent linkContent;
	SharePhotoContent sharePhotoContent;
	Profile profile;
	private Tracker mGaTracker;

	/**
	 * Filled from the "deep_link_hash" preference in postStatusUpdate and read in poststatus, so
	 * it holds the value stored for the current share.
	 */
	static String deep_link_hash;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before the ShareDialog is created and before LoginManager is used
		// below.
		FacebookSdk.sdkInitialize(getApplicationContext());
		// This thread policy permits every operation on the main thread, including disk and
		// network access.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.facebook);
		shareDialog = new ShareDialog(this);
		// Get tracker.

		mGaTracker = ((SelrenoApplicationClass) getApplication())
				.getDefaultTracker();

		Log.i("NAME", "Setting screen name: FacebookShareActivity");
		mGaTracker.setScreenName("FacebookShareScreen");

		mGaTracker
				.send(new HitBuilders.ScreenViewBuilder().build());
		SharedPreferences sharedpreferences = getSharedPreferences(
				"LoginDetails", Context.MODE_PRIVATE);
		promocode = sharedpreferences.getString("invite_code", "");
		// Uses the default locale's case rules; a missing invite code gives an empty string here,
		// and the share text and URL then carry no code.
		promoUpper = promocode.toUpperCase();

		ServerProtocol.getAPIVersion();

		String deviceLang = Locale.getDefault().getLanguage();

		// For example, "el" picks the Greek path and "fr" the French path, while any other
		// language, such as "en", gets the base URL.
		if (deviceLang.equals("el"))

			shareLink = "http://signup.mealdeals.example/greek?code=";

		else if (deviceLang.equals("fr")) {

			shareLink = "http://signup.mealdeals.example/france?code=";

		} else {

			shareLink = "http://signup.mealdeals.example?code=";
		}

		try {
			PackageInfo info;
			// The package is looked up by the literal name; if it is not found, the exception is
			// logged and startup continues to the login.
			info = getPackageManager().getPackageInfo("com.selreno",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md;
				// Each signing certificate is hashed with SHA and Base64 encoded; the result is
				// only logged, and Base64.DEFAULT adds line breaks.
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
				Log.d("KeyHash:", keyHash);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			Log.d("exception1:", "onCreate: " + e1);
		} catch (NoSuchAlgorithmException e) {
			Log.d("exception2:", "onCreate: " + e);
		}

		// Login starts at once; the rest of the flow runs in the login and share callbacks.
		signupFacebook();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forward, the SDK would never deliver login or share results to the
		// registered callbacks.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void signupFacebook() {
		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
		// The callback is registered right after login starts; the result arrives later through
		// onActivityResult, by which time the callback is in place.
		LoginManager.getInstance().registerCallback(mCallbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						// postStatusUpdate runs when the request completes; the returned object is
						// not read, and the response is only logged in debug builds.
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object,
											GraphResponse response) {
										if (SelreNoUtility.isLiveDebug()) {
											Log.v("FacebookShareActivity", response.toString());
										}

										postStatusUpdate();
									}
								});

						Bundle parameters = new Bundle();
						parameters.putString("fields",
								"id,name,email,gender, birthday");
						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onCancel() {
						if (SelreNoUtility.isLiveDebug()) {
							Log.e("dd", "facebook login canceled");
						}

						// Logging out here means the next visit starts a fresh login.
						LoginManager.getInstance().logOut();
						finish();
					}

					@Override
					public void onError(FacebookException error) {
						if (SelreNoUtility.isLiveDebug()) {
							Log.e("dd", "facebook login failed error");
						}
						LoginManager.getInstance().logOut();
						finish();
					}
				});



	}




	private void postStatusUpdate() {


		// Assigns the field that poststatus reads later, so this must run before any
		// non-"sharescreen" link share.
		loginprefs = getSharedPreferences("SharePrefs",
				Context.MODE_PRIVATE);

		// Missing keys default to empty strings; an origin matching none of the four cases shares
		// nothing and leaves the activity open.
		String origin=loginprefs.getString("origin", "");
		String path=loginprefs.getString("path", "");
		String resloc=loginprefs.getString("resloc", "");
		deep_link_hash=loginprefs.getString("deep_link_hash","");


		if (origin.equals("sharescreen")) {

			// With code "AB12", the description is object1 + "AB12" + object2 + object3 + "AB12",
			// and the fixed image URL becomes the share image.
			poststatus(
					getString(R.string.shareOnGmailSbject),
					getString(R.string.shareOnGmailObject1)
							+ promoUpper
							+ getString(R.string.shareOnGmailObject2)
							+ getString(R.string.shareOnGmailObject3)
							+ promoUpper,
					"http://invite.mealdeals.example/images/share.png","sharescreen");
		} else if (origin.equals("myimpact")) {

			postPhoto();

		} else if (origin.equals("mymealsdetails")) {
			// The stored path is passed as the image URL, and poststatus splits it on "/deals/" to
			// get the image name.
			poststatus(getString(R.string.feed_Person_mail) + " " + resloc, getString(R.string.dine_at) + resloc + getString(R.string.dine_at_message) + " http://pages.mealdeals.example/addons/deal.html?deal_id=" + deep_link_hash, path, "mymealsdetails");
		} else if (origin.equals("offerdetails")) {
			poststatus(getString(R.string.feed_Person_mail) + " " + resloc, "Dine at " + resloc + getString(R.string.dine_at_message) + "  http://pages.mealdeals.example/addons/deal.html?deal_id=" + deep_link_hash, path, "offerdetails");

		}
	}

	/**
	 * Returns true only when a current token exists and its permissions include "publish_actions";
	 * with no one logged in it returns false.
	 */
	private boolean hasPublishPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null
				&& accessToken.getPermissions().contains("publish_actions");
	}

	private void postPhoto() {
		SharedPreferences loginprefs = getSharedPreferences(
				"SharePrefs", Context.MODE_PRIVATE);
		String origin = loginprefs.getString("origin", "");

		// The origin is read again, so the photo content is built only while the stored origin is
		// still "myimpact".
		if (origin.equals("myimpact")) {

			// decodeFile returns null if the cached JPEG is missing or cannot be decoded.
			Bitmap image = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory().toString()
					+ "/Android/data/com.selreno/cache/myimpact.jpg");

			SharePhoto photo = new SharePhoto.Builder().setBitmap(image)
					.setCaption(getString(R.string.gmail_subject) + "\n\n"
							+ "\t" + getString(R.string.dine_at1) + "\n"
							+ " Visit http://www.mealdeals.example").build();
			List<SharePhoto> photos = new ArrayList<SharePhoto>();
			photos.add(photo);
			sharePhotoContent = new SharePhotoContent.Builder()
					.setPhotos(photos).build();
		}

		// Cancel, error and reported success each log out and close the activity.
		shareDialog.registerCallback(mCallbackManager,
				new FacebookCallback<Sharer.Result>() {

					@Override
					public void onCancel() {
						LoginManager.getInstance().logOut();
						finish();

					}

					@Override
					public void onError(FacebookException error) {
						LoginManager.getInstance().logOut();
						finish();
					}




					@Override
					public void onSuccess(Sharer.Result result) {
						if(!result.equals(null)){
							LoginManager.getInstance().logOut();
							finish();
						}
					}

				});
		shareDialog.show(sharePhotoContent);
	}

	private void poststatus(String subject, String shareMessage, String url,String Origin) {
		ShareLinkContent content=null;
		// The content is built and the callback registered only when the dialog can show link
		// content.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			if(Origin.equalsIgnoreCase("sharescreen")){
				// The shared URL is the language-specific link plus the code, for example
				// "http://signup.mealdeals.example?code=" + "AB12".
				content =new ShareLinkContent.Builder().setContentTitle(subject)
						.setContentDescription(shareMessage)
						.setContentUrl(Uri.parse(shareLink+promoUpper))
						.setImageUrl(Uri.parse(url)).build();
			}else{
				// Read from the field set in postStatusUpdate, not from a fresh preferences
				// lookup.
				String resloc = loginprefs.getString("resloc", "");
				String deal_name = loginprefs.getString("deal_name", "");
				String deal_image=url;
				String[] split = deal_image.split("/deals/");
				String deal_imgname = split[1];
				content =new ShareLinkContent.Builder().setContentTitle(subject)
						.setContentDescription(shareMessage)
						.setContentUrl(
								Uri.parse("http://deals.mealdeals.example/?deal_id="
										+ deep_link_hash
										+ "&rest_name="
										+ resloc
										+ "&deal_name="
										+ deal_name
										+ "&deal_imgname="
										+ deal_imgname))
										.setImageUrl(Uri.parse(url)).build();
			}

			shareDialog.registerCallback(mCallbackManager,
					new FacebookCallback<Sharer.Result>() {

						@Override
						public void onCancel() {
							LoginManager.getInstance().logOut();
							finish();
						}

						@Override
						public void onError(FacebookException error) {
							LoginManager.getInstance().logOut();
							finish();
						}


						@Override
						public void onSuccess(Sharer.Result result) {
							if(!result.equals(null)){
								LoginManager.getInstance().logOut();
								finish();
							}

						}

					});
		
		
		}

		// AUTOMATIC mode lets the SDK choose how to present the share dialog.
		shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
	
	}
}
