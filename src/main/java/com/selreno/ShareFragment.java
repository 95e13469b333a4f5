/*
 * Runs the screen for inviting others: it shows the user's invite code and offers email, Facebook,
 * Twitter and SMS shares. onCreateView reads the code from the "LoginDetails" preferences. If the
 * code is empty or the text "null", it fetches the user profile, stores its fields back into those
 * preferences and only then fills in the invite text. The promocode field is shared by the email
 * handlers, the server callback and onActivityResult, so a share made while the fetch is pending
 * uses whatever value the field holds at that moment. The SMS buttons start a contact picker with
 * CONTACT_PICKER_RESULT_SHARE, and onActivityResult handles that code.
 */
package com.selreno;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.selreno.customviews.ProgressDialog;
import com.selreno.login.FacebookShareActivity;
import com.selreno.volleyhelper.VolleyCustomRequest;
import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back navigation goes through onBackPressed, which pops the custom back stack and shows
 * HomeFragment; getTagText names this screen.
 */
public class ShareFragment extends BaseFragment{
	ImageView imageButton;
	ImageView back,email,facebook,twitter,sms;
	TextView title_text;
	TextView invite_tv,tv_email,tv_facebook,tv_twitter,tv_sms;
	/**
	 * Rebuilt on each contact-picker result and filled with every phone number of the picked
	 * contact.
	 */
	List<String>  allNumbers;

	private static final int CONTACT_PICKER_RESULT = 1001;
	/**
	 * Request code for the contact picker; onActivityResult acts only on this value and only when
	 * the result is RESULT_OK.
	 */
	public static final int CONTACT_PICKER_RESULT_SHARE = 1002;
	/**
	 * The initial value is overwritten from preferences in onCreateView before any button can be
	 * tapped, and again by the server response.
	 */
	String promocode = "******",userid;
	ProgressDialog pDialog;
	 Context c = null;
	 public String lang;
	 public String deviceLanguage = null;
	 /**
	  * Set on each email tap: empty for French, otherwise the invite code appended to the end of
	  * the body.
	  */
	 public String trailingPromocode = "";

		public ShareFragment() {
			
		}
	/**
	 * The Context kept in c is used for the progress dialog, the preference editor and
	 * onActivityResult. A fragment built with the no-argument constructor, as the system recreates
	 * it, gets its activity in c when its view is created.
	 */
	public ShareFragment(Context c) {
		this.c = c;
	}
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		 final View view = inflater.inflate(R.layout.share, container, false);
		 // Replaces any Context passed to the constructor, so c is the hosting activity from here
		 // on.
		 c = getActivity();
	 // Applied only when the invite text is set, either directly below or later in the server
	 // callback.
	 Typeface NormalFont = Typeface.createFromAsset(
	            getActivity().getAssets(), "fonts/Avenir-Book.ttf");
		
		 back = view.findViewById(R.id.back);
		 title_text = view.findViewById(R.id.title_text);
		 invite_tv  = view.findViewById(R.id.invite_tv);
		 email = view.findViewById(R.id.img_email);
		 facebook = view.findViewById(R.id.img_facebook);
		 twitter = view.findViewById(R.id.img_twitter);
		 sms = view.findViewById(R.id.img_sms);
		 tv_email = view.findViewById(R.id.tv_email);
		 tv_facebook = view.findViewById(R.id.tv_facebook);
		 tv_twitter= view.findViewById(R.id.tv_twitter);
		 tv_sms = view.findViewById(R.id.tv_sms);
		 
		 SharedPreferences prefs = getActivity().getSharedPreferences(
					"SharePrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed;
			 ed = prefs.edit();
				// commit writes synchronously, so the flag is stored before this method goes on.
				ed.putString("origin","sharescreen");
				ed.commit();
			 // Read once per view creation; the email handlers compare against this value, not the
			 // locale at tap time.
			 lang = Locale.getDefault().getLanguage();
			 
		 email.setOnClickListener(new View.OnClickListener() {
		 	    @Override
		 	    public void onClick(View v) {
		 		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		 		email.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.shareOnGmailSbject));

		 		
		 		// For code "ab12" in English the body is Object1 + "AB12" + Object2 + " " +
		 		// Object3 + "ab12". In French it ends after Object3, and the code appears only
		 		// once, upper-cased.
		 		if (lang.equals("fr")) {
		 			trailingPromocode="";
		 		}
		 		else{
		 			trailingPromocode = promocode;
		 		}
		 	    	
		 			String body = (getString(R.string.shareOnGmailObject1) + promocode.toUpperCase()+getString(R.string.shareOnGmailObject2) + " " + getString(R.string.shareOnGmailObject3)+trailingPromocode);
		 		
		 		email.putExtra(android.content.Intent.EXTRA_TEXT,body);
		 		// The message/rfc822 type limits the chooser to apps that handle email.
		 		email.setType("message/rfc822");
		 		 getActivity().startActivity(Intent.createChooser(email, "Choose an Email client :"));
		 	    }
		 	});
		 
		 facebook.setOnClickListener(new View.OnClickListener() {
		 	    @Override
		 	    public void onClick(View v) {
		 	    	Intent i = new Intent(getActivity(),FacebookShareActivity.class);
		 	    	getActivity().startActivity(i);
		 	
		 	    }
		 	});
		 twitter.setOnClickListener(new View.OnClickListener() {
		 	    @Override
		 	    public void onClick(View v) {
		 	    	// The Twitter screen receives the share image address under the "url" extra.
		 	    	Intent i = new Intent(getActivity(),TwitterLoginActivity.class);
		 	        String url = "http://invite.selreno.com/images/share.png";
		 	        i.putExtra("url", url);
		 	        // CLEAR_TOP: if a Twitter screen is already in the task, the activities above
		 	        // it are removed and that screen is reused.
		 	        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 	        getActivity().startActivity(i);
		 	    }
		 	});
		 sms.setOnClickListener(new View.OnClickListener() {
		 	    @Override
		 	    public void onClick(View v) {
		 	    	
		 	    	Intent contactPickerIntent = 
			                new Intent(Intent.ACTION_PICK, 
			                        ContactsContract.Contacts.CONTENT_URI); 
			        // Started on the activity with request code 1002; the picked contact comes
			        // back to onActivityResult.
			        getActivity().startActivityForResult
			                (contactPickerIntent, CONTACT_PICKER_RESULT_SHARE); 
		 	    }
		 	});
		 
		 // The text labels repeat their icons' handlers, so a change to one share path has to be
		 // made in both places.
		 tv_email.setOnClickListener(new View.OnClickListener() {
		 	    @Override
		 	    public void onClick(View v) {
		 		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		 		email.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.shareOnGmailSbject));

		 		
		 		if (lang.equals("fr")) {
		 			trailingPromocode="";
		 		}
		 		else{
		 			trailingPromocode = promocode;
		 		}
		 	    	
		 			String body = (getString(R.string.shareOnGmailObject1) + promocode.toUpperCase()+getString(R.string.shareOnGmailObject2) + " " + getString(R.string.shareOnGmailObject3)+trailingPromocode);
		 		
		 		email.putExtra(android.content.Intent.EXTRA_TEXT,body);
		 		email.setType("message/rfc822");
		 		 getActivity().startActivity(Intent.createChooser(email, "Choose an Email client :"));
		 	    }
		 	});
		 
		 tv_facebook.setOnClickListener(new View.OnClickListener() {
		 	    @Override
		 	    public void onClick(View v) {
		 	    	Intent i = new Intent(getActivity(),FacebookShareActivity.class);
		 	    	getActivity().startActivity(i);
		 	
		 	    }
		 	});
		 tv_sms.setOnClickListener(new View.OnClickListener() {
		 	    @Override
		 	    public void onClick(View v) {
		 	    	
		 	    	Intent contactPickerIntent = 
			                new Intent(Intent.ACTION_PICK, 
			                        ContactsContract.Contacts.CONTENT_URI); 
			        getActivity().startActivityForResult
			                (contactPickerIntent, CONTACT_PICKER_RESULT_SHARE); 
		 	    }
		 	});
		 
		 tv_twitter.setOnClickListener(new View.OnClickListener() {
		 	    @Override
		 	    public void onClick(View v) {
		 	    	Intent i = new Intent(getActivity(),TwitterLoginActivity.class);
		 	        String url = "http://invite.selreno.com/images/share.png";
		 	        i.putExtra("url", url);
		 	        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 	        getActivity().startActivity(i);
		 	    }
		 	});
		
		 SharedPreferences pref = getActivity().getSharedPreferences(
					"LoginDetails", Context.MODE_PRIVATE);
			promocode = pref.getString("invite_code", "");
			// The code is treated as missing when it is empty or the literal text "null". In that
			// case the invite text stays blank until the server answers.
			if(promocode.equals("null")||promocode.isEmpty()||promocode =="")
			{
				// Cancelable, so the user can dismiss it while the request is still running.
				pDialog =new ProgressDialog(c,getString(R.string.Loading));
				pDialog.setCancelable(true);
				pDialog.show();
				String accesstoken = pref.getString("accesstoken", "");
				String Email = pref.getString("email", "");
				// The map stays empty; the token and the URI-encoded email travel in the query
				// string.
				HashMap<String, String> postData = new HashMap<String, String>();
				SharedPreferences.Editor edit = c.getSharedPreferences(
						"LoginDetails", Context.MODE_PRIVATE).edit();
				 String url = WebserviceURLs.GET_USER_BASE_URL+"access_token="+accesstoken+"&email="+Uri.encode(Email);
				final VolleyCustomRequest postRequest = new VolleyCustomRequest(
						url, postData,
						new Response.Listener<JSONObject>() {
							@Override
                            public void onResponse(JSONObject response) {
								if(SelreNoUtility.isLiveDebug())
		    	    	        	System.out.println("Response from TT server getUserProfileDetails: " + response);
			                    try {
			                        // Only status 200 updates the preferences and the invite text.
			                        int responseStatus = (Integer) response.get("status");
			                        if (responseStatus == 200) {
				                        // The first user in the array is used. If the array is
				                        // empty, getJSONObject(0) throws a JSONException, which
				                        // the catch below handles by dismissing the dialog.
				                        JSONArray arr_user = response.getJSONObject("result").getJSONArray("users");
				                        String is_password_temp = "";String id = "";
				                    	String first_name = "",last_name = "",email = "";
				                    	String address = "";
				                    	String city = "";
				                    	String city_name = "";
				                    	String state_name = "";
				                    	String state = "";
				                    	String home_zip = "";
				                    	String work_zip = "";
				                    	String bday = "";
				                    	String gender = "";
				                    	String cellphone = "";
				                    	String invite_code = "";
				                    	
				                    	// Each field is optional and stays "" when the key is
				                    	// absent.
				                    	if(arr_user.getJSONObject(0).has("is_password_temp"))
				                    		is_password_temp = arr_user.getJSONObject(0).getString("is_password_temp");
				                    	if(arr_user.getJSONObject(0).has("id"))
				                    		id = arr_user.getJSONObject(0).getString("id");
				                    	if(arr_user.getJSONObject(0).has("first_name"))
				                    		first_name = arr_user.getJSONObject(0).getString("first_name");
				                    	if(arr_user.getJSONObject(0).has("last_name"))
				                    		last_name = arr_user.getJSONObject(0).getString("last_name");
				                    	if(arr_user.getJSONObject(0).has("email"))
				                    		email = arr_user.getJSONObject(0).getString("email");
				                    	if(arr_user.getJSONObject(0).has("address"))
				                    		address = arr_user.getJSONObject(0).getString("address");
				                    	if(arr_user.getJSONObject(0).has("city_id"))
				                    		city = arr_user.getJSONObject(0).getString("city_id");
				                    	if(arr_user.getJSONObject(0).has("city_name"))
				                    		city_name = arr_user.getJSONObject(0).getString("city_name");
				                    	if(arr_user.getJSONObject(0).has("state_id"))
				                    		state = arr_user.getJSONObject(0).getString("state_id");
				                    	if(arr_user.getJSONObject(0).has("state_name"))
				                    		state_name = arr_user.getJSONObject(0).getString("state_name");
				                    	if(arr_user.getJSONObject(0).has("home_zip"))
				                    		home_zip = arr_user.getJSONObject(0).getString("home_zip");
				                    	if(arr_user.getJSONObject(0).has("work_zip"))
				                    		work_zip = arr_user.getJSONObject(0).getString("work_zip");
				                    	if(arr_user.getJSONObject(0).has("bday"))
				                    		bday = arr_user.getJSONObject(0).getString("bday");
				                    	if(arr_user.getJSONObject(0).has("gender"))
				                    		gender = arr_user.getJSONObject(0).getString("gender");
				                    	if(arr_user.getJSONObject(0).has("cellphone"))
				                    		cellphone = arr_user.getJSONObject(0).getString("cellphone");
				                    	if(arr_user.getJSONObject(0).has("invite_code"))
				                    		invite_code = arr_user.getJSONObject(0).getString("invite_code");
				                    	
				                    	// Keys differ from the JSON names, such as usrid and
				                    	// first_nm. Other screens reading LoginDetails depend on
				                    	// these exact keys.
				                    	edit.putString("usrid",id);
										edit.putString("first_nm",first_name);
										edit.putString("last_nm",last_name);
										edit.putString("email",email);
										edit.putString("address", address);
										edit.putString("city_id", city);
										// Stored as "city,state": "Paris" and "IDF" give
										// "Paris,IDF", and two absent fields give ",".
										edit.putString("city_name", city_name+","+state_name);
										edit.putString("home_zip", home_zip);
										edit.putString("work_zip", work_zip);
										edit.putString("bday", bday);
										edit.putString("gender", gender);
										edit.putString("cellphone", cellphone);
										edit.putString("invite_code", invite_code);
										edit.commit();
										// From here the email handlers share the fetched code
										// instead of the empty one read at start.
										promocode = invite_code;
										pDialog.dismiss();
											// The code is placed inside <b> and quotes and parsed
											// as HTML, so markup characters in the code or the
											// strings are interpreted. The strings come from c, as
											// the user may have left this screen by now.
											String promocard = c.getString(R.string.sharetext1)+" '<b>"+promocode.toUpperCase()+"</b>' "+c.getString(R.string.sharetext2);
										invite_tv.setText(Html.fromHtml(promocard));
											invite_tv.setTypeface(NormalFont);
			                    
			                        
			                        }
			                    } 
			                    catch (JSONException e) {
			                        e.printStackTrace();
			                        pDialog.dismiss();
			                    }
			                }

						}, new Response.ErrorListener() {
							@Override
                            public void onErrorResponse(VolleyError error) {
								// On failure the dialog closes and the invite text is left unset;
								// nothing is retried.
								pDialog.dismiss();
								if(SelreNoUtility.isLiveDebug())
		    	    	            System.out.println("ERR Response from TT server: " + error);
			                }
						}
						);
				// 10 s timeout with 0 retries, so one attempt is made.
				postRequest.setRetryPolicy(new DefaultRetryPolicy(
						10000,
						0,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				
				SelrenoApplicationClass.getInstance().addToRequestQueue(postRequest);
			}
			else{
				// Cached path: the same invite markup as in the server callback, built right away.
				String promocard = getString(R.string.sharetext1)+" '<b>"+promocode.toUpperCase()+"</b>' "+getString(R.string.sharetext2);
				 invite_tv.setText(Html.fromHtml(promocard));
				 invite_tv.setTypeface(NormalFont);
					 
			}
			
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		 
			return view;
	}
	
	@Override
	public String getTagText() {
		return "ShareFragment";
	}
	
	
	@Override
	public boolean onBackPressed() {
		 // Pops the top entry of the custom back stack only when it is not empty, then shows
		 // HomeFragment; true marks the back press as handled.
		 if(TTCustomBackStack.getFragmentStack().size() > 0){
				TTCustomBackStack.getFragmentStack().pop();
			}
			
			HomeFragment fragment = new HomeFragment();
			
			SelreNoUtility.bringPreviousFragment(getActivity(), fragment, false);
			
			return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		SharedPreferences pref = c.getSharedPreferences(
				"LoginDetails", Context.MODE_PRIVATE);
		String number = "";
		// Re-read here so the SMS uses any code the server callback stored after the screen
		// opened.
		promocode = pref.getString("invite_code", "");
        
        // A cancelled picker returns a different result code, and nothing is sent.
        if (resultCode == Activity.RESULT_OK) {
        	
            switch (requestCode) {
            case CONTACT_PICKER_RESULT_SHARE:
            	deviceLanguage = Locale.getDefault().getLanguage();
            		String message;
            		// The subject is placed at the front, since an SMS has no subject field. In
            		// French the code appears twice, once as stored and once upper-cased;
            		// otherwise it appears upper-cased after Object1 and as stored at the end.
            		if(deviceLanguage.equals("fr")){
            			message =c.getString(R.string.shareOnGmailSbject)+c.getString(R.string.shareOnGmailObject1)+promocode+" "+c.getString(R.string.shareOnGmailObject2)+" "+promocode.toUpperCase()+" "+c.getString(R.string.shareOnGmailObject3);
            		}
            		else{
            			message =c.getString(R.string.shareOnGmailSbject)+c.getString(R.string.shareOnGmailObject1)+promocode.toUpperCase()+c.getString(R.string.shareOnGmailObject2)+" "+c.getString(R.string.shareOnGmailObject3)+promocode;
            		}
            	  allNumbers = new ArrayList<String>();    
            try {
                // If data or the cursor is null, the broad catch swallows the exception, number
                // stays "", and the SMS screen still opens with no recipient.
                Uri result = data.getData();

                // get the contact id from the Uri
                String id = result.getLastPathSegment();


                // query for phone numbers for the selected contact id
                Cursor cursor = c.getContentResolver().query(Phone.CONTENT_URI,
                    null, Phone.CONTACT_ID + "=?", 
                    new String[]{id}, null);

                // Phone.DATA is the column holding the phone number itself.
                int phoneIdx = cursor.getColumnIndex(Phone.DATA);

                // Every row is collected into allNumbers, and number is overwritten on each step.
                if(cursor.moveToFirst()) {
                   while(!cursor.isAfterLast()) {
                      number = cursor.getString(phoneIdx);
                      allNumbers.add(number);      
                      cursor.moveToNext();
                   }
                }
                cursor.close();
               
               } catch (Exception e) { }
            
                 // the SMS goes to the last number read from the contact
                 Uri smsUri = Uri.parse("smsto:"+number);
                 Intent intent = new Intent( Intent.ACTION_SENDTO,
                     smsUri);
                 // The number is passed both in the smsto URI and as the "address" extra.
                 intent.putExtra("address", number);
                 intent.putExtra("sms_body", message);
                
                 try {
                	    
                	 // If no app handles SENDTO for smsto, the exception is caught and only
                	 // logged.
                	 c.startActivity(intent);
                  } catch (ActivityNotFoundException e) {
                	  e.printStackTrace();
                 }
            	break;
            }
        }}
}
